/*
 * Fires a photon into an adjacent sector, optionally transports to another owned ship in the
 * current sector, moves into the target and optionally lands on a planet there. executeScript
 * checks every precondition first. It then sends the keystrokes in one batch with pause handling
 * off and turns it back on before returning. The sector, landing choice and ship number come from
 * the dialog through evaluateDialog.
 */
package DraveRia;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

public class PhotonEnterScript extends TWScript
{

	public static String getName()
	{
		return "Photon and Enter Sector";
	}
	public static String getCategory()
	{
		return "Offensive";
	}
	public String getHelpString()
	{
		return "This script will photon a sector. It will then enter the sector and do as commanded";
	}

	int sector;
	int planetNumber;
	int shipNum;

	boolean land;
	boolean usePlanetNumber;
	boolean secondShip = false;

	public PhotonEnterScript()
	{
		usePlanetNumber = false;
		land = false;
	}

	public void executeScript(Yytoken t)
	{
		if(t.id != Yytoken.MAIN_PROMPT)
		{
			client.showMessageBox("Start at command prompt.",1);
			setExitStatus(FAILURE);
			return;
		}
		Sector cs = info.getCS();
		Vector warps = cs.getWarps();
		// The target must be one of the current sector's warps; a null warp list counts as not
		// adjacent.
		boolean adjacent = false;
		if(warps != null)
			for(int w = 0; w < warps.size(); w++)
				if(( (Sector)warps.elementAt(w)).number == sector)
					adjacent = true;
		if(!adjacent)
		{
			client.showMessageBox("Sector to fire photon too is not adjacent to the current sector",1);
			setExitStatus(FAILURE);
			return;
		}
		if(info.ti.getPhotons() == 0)
		{
			client.showMessageBox("Need Photons",1);
			setExitStatus(FAILURE);
			return;
		}
		if(info.ti.getScanners() != TraderInfo.HOLO)
		{
			client.showMessageBox("Need HoloScanners",1);
			setExitStatus(FAILURE);
			return;
		}
		// The transport ship must be listed by info.getAllShips() as sitting in the current
		// sector.
		if(secondShip)
		{
			boolean ownsShip = false;
			Vector allShips = info.getAllShips();
			for(int s = 0; s < allShips.size(); s++)
			{
				Ship ship = (Ship) allShips.elementAt(s);
				if(ship.number == shipNum)
					if(ship.sector.number == cs.number)
						ownsShip = true;
			}
			if(!ownsShip)
			{
				client.showMessageBox("You don't appear to own ship "+shipNum+" or not in current sector. Please display your ships to confirm(x from command prompt)"
					,1);
				setExitStatus(FAILURE);
				return;
			}
		}
		Sector target = info.getSector(sector);
		writeResponse("sh");
		// The planet checks below read the target sector only after this exchange has returned to
		// the main prompt.
		getNextToken(Yytoken.MAIN_PROMPT);
		if(land)
		{
			int planetCount = target.getPlanetCount();
			// Landing fails when there are no planets. When landing by order, an order above the
			// planet count fails, for example order 3 with 2 planets.
			if(planetCount == 0 || (!usePlanetNumber && planetNumber > planetCount) )
			{
				client.showMessageBox("Not enought planets in target sector for desired attack",1);
				setExitStatus(FAILURE);
				return;
			}
		}

		// With pause handling off, the keystrokes below are sent without waiting for replies in
		// between.
		helper.handlePauses(false);
		writeResponse("cpy"+sector+"\nq");
		if(secondShip)
		{
			writeResponse("x");
			// In sectors 1 to 10 and the stardock sector, an extra Enter is sent before the ship
			// number.
			if((cs.number >= 1 && cs.number <= 10) ||(cs.number == info.getSD()))
				writeResponse("\n"+shipNum+"\nq");
			else
				writeResponse(""+shipNum+"\nq");
		}
		writeResponse(""+sector+"\n\n");
		// More than five planets in the target adds one more Enter.
		if(target.getPlanetCount() > 5)
			writeResponse("\n");

		if(land)
		{
			// By number, the planet id is typed straight after l. By order, the land prompt is
			// awaited and getPlanetNum turns the position into the value typed.
			if(usePlanetNumber)
				writeResponse("l"+planetNumber+"\n\n\n");
			else
			{
				writeResponse("l");
				// Waits for the land prompt with a limit of 15. Without it, two Enters are sent,
				// pauses are handled again and the script fails.
				if(!getNextToken(Yytoken.LAND_PROMPT, 15))
				{
					writeResponse("\n\n");
					helper.handlePauses(true);
					setExitStatus(FAILURE);
					return;
				}
				writeResponse(target.getPlanetNum(planetNumber)+"\n\n\n");
			}
		}
		helper.handlePauses(true);
	 }

	TextField textSector;
	TextField textPlanetNumber;
	Checkbox chkLand;
	Checkbox chkPlanetNumber;
	Checkbox chkPlanetOrder;
	Checkbox chkSecondShip;
	TextField textShipNum;

	Panel mainp;
	public Component getDialog()
	{
		if(mainp != null)
			return mainp;

		// Fourteen grid rows; the checkboxes default to landing and to choosing the planet by
		// number.
		mainp = new Panel(new GridLayout(14,1));

		mainp.add(new Label("Photon and Move Script"));
		mainp.add(new Label("Photon Sector:"));
		textSector = new TextField("", 6);
		mainp.add(textSector);

		chkLand = new Checkbox("Should we land on a planet?", true);
		mainp.add(chkLand);

		CheckboxGroup landOn = new CheckboxGroup();
		chkPlanetNumber = new Checkbox("Land on planet by number", landOn, true);
		chkPlanetOrder = new Checkbox("Land on planet by order", landOn, false);
		mainp.add(chkPlanetNumber);
		mainp.add(chkPlanetOrder);

		textPlanetNumber = new TextField("",6);
		mainp.add(new Label("Enter number for above option"));
		mainp.add(textPlanetNumber);

		chkSecondShip = new Checkbox("Fire photon from this ship and transport to another?", false);
		mainp.add(chkSecondShip);
		mainp.add(new Label("Enter number of ship to transport too if applicable"));
		textShipNum = new TextField("", 7);
		mainp.add(textShipNum);

		mainp.setSize(300,250);
		return mainp;
	}

	/**
	 * planetNumber holds either a planet id or a position, told apart by usePlanetNumber. A -1
	 * from processInteger rejects the dialog.
	 */
	public boolean evaluateDialog()
	{
		sector = processInteger(textSector.getText(), "photon sector");
		if(sector == -1)
			return false;

		land = chkLand.getState();
		if(land)
		{
			if(chkPlanetNumber.getState())
			{
				planetNumber = processInteger(textPlanetNumber.getText(), "planet number");
				if(planetNumber == -1)
					return false;

				usePlanetNumber = true;
			}
			else
			{
				planetNumber = processInteger(textPlanetNumber.getText(), "planet order");
				if(planetNumber == -1)
					return false;

				usePlanetNumber = false;
			}
		}

		secondShip = chkSecondShip.getState();
		if(secondShip)
		{
			shipNum = processInteger(textShipNum.getText(), "Transport Ship");
			if(shipNum == -1)
				return false;
		}
		return true;
	}

}
