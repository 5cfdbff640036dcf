/*
 * Automates buying a batch of ships at stardock and delivering each one, with holds bought on it,
 * to every sector in a list by towing it with the ship the script starts in. executeScript refuels
 * and tries a safe transwarp to stardock. If that ends in failure it switches to a staging sector
 * beside stardock, reached by transwarp or by plain moves plus one fighter. Per destination it
 * moves to stardock, buys numShips ships, then for each ship transports over, buys holds,
 * transports back, tows it out and returns. getDialog, actionPerformed and evaluateDialog fill the
 * fields executeScript reads, and any sub-script not ending at the main prompt stops the run with
 * FAILURE.
 */
package DraveRia;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class BuyRefurbScript extends TWScript implements ActionListener{
	/**
	 * Ships bought per destination sector; -1 until the dialog or the second constructor sets it.
	 */
	int numShips;
	String refurbName;
	/**
	 * towShip is the ship number captured at start, boarded again after loading each new ship;
	 * warpTo overrides the staging sector, with 0 meaning stardock's first listed warp.
	 */
	int towShip, warpTo;
	/**
	 * Holds bought on each new ship; the argument default is 33 while the constructors use 35, and
	 * evaluateDialog overwrites both.
	 */
	int buyHolds;
	/**
	 * Integer destination sector numbers, kept index-aligned with sectorList so Remove can delete
	 * the same index from both.
	 */
	Vector sectors;

	Panel mainp = null;
	TextField rfntf, ntf, estf;
	List sectorList;
	TextField addSector;	//Sector component text fields
	Button add, remove;	//Buttons to modify sectorList

	public static String getName() { 
		return "Buy Refurbs";
	}
	public static String getCategory() {
		return "Evil";
	}
	public String getHelpString() {
		return "You'll want lots of these suckers for busting, "
			+"so you hop in your twarp-type 2-ship and hit go."
			+" Type in how many ships you want and the name. "
			+"Also, specify a sector to warp to if you're an evil guy."
			+" (If you leave it at 0, the script will choose a sector "
			+"for you and put a fig there). The script will take you to "
			+"SD, port, buy ships, xport to the ships, buy full holds, "
			+"and twarp tow them home. ";
	}
	
	/**
	 * Stored as strings; getDialog reads them back to prefill its text fields.
	 */
	public void setDefaultArguments() {
		setArgument("numShips", "1");
		setArgument("refurbName", "MY SHIP");
		setArgument("warpTo", "0");
		setArgument("buyHolds", "33");
	}
	public BuyRefurbScript() {
		numShips = -1;
		refurbName = null;
		warpTo = 0;
		sectors = new Vector();
		buyHolds = 35;
	}
	/**
	 * Sets up a run whose only destination is the current sector.
	 */
	public BuyRefurbScript(int warpSector, int ships, String name) {
		warpTo = warpSector;
		numShips = ships;
		refurbName = name;
		buyHolds=35;
		sectors = new Vector();
		sectors.addElement(new Integer(info.getCS().number));
	}

	public void executeScript(Yytoken tok) {
		TWScript script;
		helper.doUpdate(true);
		// These two tokens are discarded; the prompt check below looks at the token passed in.
		getNextToken();
		getNextToken();
		// Remembered so the script can transport back to this ship after visiting each new one.
		towShip = info.ti.getCurrentShip();
		if(tok.id != Yytoken.MAIN_PROMPT) {
			client.showMessageBox("Start at the main prompt.", 1); 
			System.out.println("Start at the main prompt.");
			setExitStatus(TWScript.FAILURE);
			return;
		}
		tok = callScript(TWScript.generateRefuelScript(0));
		if(tok.id != Yytoken.MAIN_PROMPT) {
			setExitStatus(TWScript.FAILURE);
			return;
		}
		Sector sd;
		Sector warpSector = new Sector();
		// sd is kept so its warp list can pick a staging sector if this transwarp fails.
		script = TWScript.generateMoveScript((sd=info.getSector(info.getSD())).number,MoveScript.TWARP_SAFE);
		tok = callScript(script);
		if(tok.id != Yytoken.MAIN_PROMPT) {
			setExitStatus(TWScript.FAILURE);
			return;
		}
		boolean directWarp = true, sellsAtWarp=false;
		// Failure with a main prompt means stardock was not reached directly; the staging sector
		// is stardock's first warp unless warpTo is positive, and sellsAtWarp records whether its
		// port sells product 0.
		if(script.getExitStatus() == TWScript.FAILURE) {
			directWarp = false;
			warpSector=(Sector)sd.getWarps(info).elementAt(0);
			if(warpTo >0) warpSector = info.getSector(warpTo);
			if(warpSector.port != null && warpSector.port.getTransactionType(0) == Port.SELL) sellsAtWarp = true;
		}
		// The staging move is only made for more than one ship or an explicit warpTo; otherwise
		// the loop below walks to stardock from wherever the failed transwarp left the ship.
		if(numShips > 1 || warpTo > 0) { 
			tok = callScript(TWScript.generateRefuelScript(0, false));
			if(tok.id != Yytoken.MAIN_PROMPT) {
				setExitStatus(TWScript.FAILURE);
				return;
			}
			if(!directWarp) {
				script = TWScript.generateMoveScript(warpSector.number,MoveScript.TWARP);
				tok = callScript(script);
				if(tok.id != Yytoken.MAIN_PROMPT) {
					System.out.println("NO MAIN PROMPT");
					setExitStatus(TWScript.FAILURE);
					return;
				}
				// If transwarp to the staging sector fails, the script walks there and leaves one
				// toll fighter.
				if(script.getExitStatus() == TWScript.FAILURE) {
					TWScript scrip = TWScript.generateMoveScript(warpSector.number);
					tok = callScript(scrip);
					if(tok.id != Yytoken.MAIN_PROMPT || scrip.getExitStatus() == TWScript.FAILURE) {
						setExitStatus(TWScript.FAILURE);
						return;
					}
					tok = callScript(TWScript.generateLeaveFightersScript(1, true, LeaveFightersScript.TOLL));
					if(tok.id != Yytoken.MAIN_PROMPT) {
						setExitStatus(TWScript.FAILURE);
						return; 
					}
				}
			}
		}
		// Refuelling at the staging port only happens when that port sells product 0.
		if(sellsAtWarp && !directWarp) {
			tok = callScript(TWScript.generateRefuelScript(0));
			if(tok.id != Yytoken.MAIN_PROMPT) {
				setExitStatus(TWScript.FAILURE);
				return;
			}
		}
		// One pass per destination; each pass buys and delivers numShips ships.
		for(int i=0; i < sectors.size(); i++) {
			int destination = ((Integer)sectors.elementAt(i)).intValue();
			// The staging route uses a plain move to stardock, the direct route a TWARP_CONTINUE
			// transwarp.
			if(!directWarp) script = TWScript.generateMoveScript(info.getSD());
			else script = TWScript.generateMoveScript(info.getSD(),MoveScript.TWARP_CONTINUE);
			if( callScript(script).id != Yytoken.MAIN_PROMPT || (script.getExitStatus() == TWScript.FAILURE)) {
				setExitStatus(TWScript.FAILURE);
				return;
			}
			// One buy script is reused numShips times, each naming the ship refurbName as personal
			// with no password; purchase results are not checked here, the ship lookup below finds
			// missing ones.
			script = TWScript.generateBuyShipScript((String)TWSession.getCurrentSession().getOptionManager().getOptionValue("REFURB"),true, true, refurbName, "");
			for (int j=0; j< numShips; j++) tok = callScript(script);
			// Ship numbers already claimed in this pass, so ships with the same name prefix are
			// never picked twice.
			Vector usedShips = new Vector();
			for(int j=0; j < numShips; j++) {
				writeResponse("X");
				getNextToken();
				int shipNo = -1;
				Vector allShips = info.getAllShips();
				// First unclaimed ship in the current sector whose name starts with refurbName;
				// for "MY SHIP", "MY SHIP 2" matches but "A MY SHIP" does not.
				for(int k=0; k < allShips.size() && shipNo ==-1;k++) {
					Ship ship = (Ship)allShips.elementAt(k);
					Integer number = new Integer(ship.number);
					if(ship.name.indexOf(refurbName)==0 && (ship.sector.equals(info.getCS())) && !usedShips.contains(number)) {
						shipNo = ship.number;
						usedShips.addElement(number);
					}
				}
				writeResponse("Q");
				// No match aborts the run; the extra token is only read when a ship was found.
				if(shipNo == -1) {
					setExitStatus(TWScript.FAILURE);
					return;
				} else {
					getNextToken();
				}
				tok = callScript(TWScript.generateTransportScript(shipNo));
				if(tok.id != Yytoken.MAIN_PROMPT) {
					setExitStatus(TWScript.FAILURE);
					return;
				}
				// Buys buyHolds holds on the new ship; its returned token is not checked.
				callScript(TWScript.generatePClassPortScript(buyHolds,0,0, true));
				
				tok = callScript(TWScript.generateTransportScript(towShip));
				if(tok.id != Yytoken.MAIN_PROMPT) {
					setExitStatus(TWScript.FAILURE);
					return;
				}
				// TWARP_TEST only measures the route to destination. At 6 per hop, 5 hops need 30 in hold 0.
				// The tow ship refuels only if it has less and the staging sector does not sell.
				TWScript mscrip = TWScript.generateMoveScript(destination, MoveScript.TWARP_TEST);
				tok = callScript(mscrip);
				if(tok.id != Yytoken.MAIN_PROMPT) {
					setExitStatus(TWScript.FAILURE);
					return;
				}
				int fuelNeeded = ((MoveScript)mscrip).hopsAway() * 6;
				System.out.println(fuelNeeded);
				System.out.println(info.ti.getHoldContents(TraderInfo.FUEL));
				if( fuelNeeded > info.ti.getHoldContents(TraderInfo.FUEL) && !sellsAtWarp) {
					tok = callScript(TWScript.generateRefuelScript(0));
					if(tok.id != Yytoken.MAIN_PROMPT) {
						setExitStatus(TWScript.FAILURE);
						return;
					}
				}
				// The new ship is towed with the empty string as the second argument.
				tok = callScript(TWScript.generateTowScript(shipNo, ""));
				if(tok.id != Yytoken.MAIN_PROMPT) {
					setExitStatus(TWScript.FAILURE);
					return;
				}
				TWScript scrip = TWScript.generateMoveScript(destination, MoveScript.TWARP_CONTINUE);
				tok = callScript(scrip);
				if(tok.id != Yytoken.MAIN_PROMPT || (scrip.getExitStatus() == TWScript.FAILURE)) {
					setExitStatus(TWScript.FAILURE);
					return;
				}
				// Releasing the tow leaves the new ship in destination before the tow ship heads back.
				tok = callScript(TWScript.generateStopTowScript());
				if(tok.id != Yytoken.MAIN_PROMPT) {
					setExitStatus(TWScript.FAILURE);
					return;
				}
				// The trip back is only made between ships; after the last ship of a pass the tow
				// ship stays at the destination. It ends at stardock, where the remaining bought
				// ships wait to be boarded.
				if(j < numShips - 1) {
					if ((tok = callScript(TWScript.generateRefuelScript(0, false))).id != Yytoken.MAIN_PROMPT) {
						setExitStatus(TWScript.FAILURE);
						return;
					}
					if(!directWarp) {
						scrip=TWScript.generateMoveScript(warpSector.number, MoveScript.TWARP_CONTINUE);
						if((tok = callScript(scrip)).id != Yytoken.MAIN_PROMPT || scrip.getExitStatus() == TWScript.FAILURE) {
							setExitStatus(TWScript.FAILURE);
							return;
						}
						if(sellsAtWarp) {
							tok = callScript(TWScript.generateRefuelScript(0));
							if(tok.id != Yytoken.MAIN_PROMPT) {
								setExitStatus(TWScript.FAILURE);
								return;
							}
						}
					}
					if(!directWarp) scrip = TWScript.generateMoveScript(info.getSD());
					else scrip = TWScript.generateMoveScript(info.getSD(),MoveScript.TWARP_CONTINUE);
					if( callScript(scrip).id != Yytoken.MAIN_PROMPT || (scrip.getExitStatus() == TWScript.FAILURE)) {
						setExitStatus(TWScript.FAILURE);
						return;
					}
				}
			}
			// Between destinations the tow ship refuels and returns to the staging sector; the
			// next pass then moves it to stardock. After the last destination the run ends there.
			if(i<sectors.size()-1) {
				if ((tok = callScript(TWScript.generateRefuelScript(0, false))).id != Yytoken.MAIN_PROMPT) {
					setExitStatus(TWScript.FAILURE);
					return;
				}
				if(!directWarp) {
					TWScript scrip=TWScript.generateMoveScript(warpSector.number, MoveScript.TWARP_CONTINUE);
					if((tok = callScript(scrip)).id != Yytoken.MAIN_PROMPT || scrip.getExitStatus() == TWScript.FAILURE) {
						setExitStatus(TWScript.FAILURE);
						return;
					}
					if(sellsAtWarp) {
						tok = callScript(TWScript.generateRefuelScript(0));
						if(tok.id != Yytoken.MAIN_PROMPT) {
							setExitStatus(TWScript.FAILURE);
							return;
						}
					}
				}
			}
		}	
	}

	/**
	 * Built once and cached in mainp; the first build also appends the current sector to sectors,
	 * matching the first row of sectorList.
	 */
	public Component getDialog() {
		if (mainp != null) return mainp;
		mainp = new Panel(new BorderLayout());
		sectorList = new List();
		sectorList.add(Integer.toString(info.getCS().number));
		sectors.addElement(new Integer(info.getCS().number));
		mainp.add(sectorList, "Center");
		// Five rows: sector entry, staging sector, ship count, ship name, holds.
		Panel bot = new Panel(new GridLayout(5,1));
		Panel sectorListPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
		sectorListPanel.add(new Label("Sector:"));
		addSector = new TextField("", 5);
		sectorListPanel.add(addSector);
		add = new Button("Add");
		add.addActionListener(this);
		sectorListPanel.add(add);
		remove = new Button("Remove");
		remove.addActionListener(this);
		sectorListPanel.add(remove);
		bot.add(sectorListPanel);
		Panel p = new Panel(new FlowLayout(FlowLayout.LEFT));
		p.add(new Label("Sector to warp to next to stardock for evils (0 to auto choose): "));
		estf = new TextField(
			(String) getArgument("warpTo"), 5);
		p.add(estf);
		bot.add(p);
		p = new Panel(new FlowLayout(FlowLayout.LEFT));
		p.add(new Label("Number of Refurbs: "));
		ntf = new TextField(
			(String) getArgument("numShips"), 4);
		p.add(ntf);
		bot.add(p);
		p = new Panel(new FlowLayout(FlowLayout.LEFT));
		p.add(new Label("Name of Refurbs: "));
		rfntf = new TextField(
			(String) getArgument("refurbName"), 15);
		p.add(rfntf);
		bot.add(p);
		p = new Panel(new FlowLayout(FlowLayout.LEFT));
		p.add(new Label("Number of holds to put on furb: "));
		textBuyHolds = new TextField(
			(String) getArgument("buyHolds"), 4);
		p.add(textBuyHolds);
		bot.add(p);
		mainp.add(bot, "South");

		mainp.setSize(350,250);
		return mainp;
	}
	TextField textBuyHolds;
	public void actionPerformed(ActionEvent a) {
		// new Integer parses before the list is touched, so text that is not a number throws and
		// leaves both lists unchanged.
		if(a.getSource() == add) {
			if(!addSector.getText().equals("")) {
				sectors.addElement(new Integer(addSector.getText()));
				sectorList.add(addSector.getText());
			}
			System.out.println(sectors);
		}
		else if(a.getSource() == remove) {
			int idx = sectorList.getSelectedIndex();
			if(idx >-1) {
				// Removing the same index from both keeps sectors and sectorList aligned.
				sectors.removeElementAt(idx);
				sectorList.remove(idx);
			}
			System.out.println(sectors);
		}
	}
	/**
	 * A -1 from processInteger is treated as rejected input and keeps the dialog from being
	 * accepted.
	 */
	public boolean evaluateDialog() {
		if ((warpTo = processInteger(estf.getText(),
			"Sector to warp to", 0)) == -1)
			return false;
		if ((numShips = processInteger(ntf.getText(),
			"number of ships")) == -1)
			return false;
		// An empty name falls back to "MY SHIP" for the run, but the raw field text is what gets
		// saved as the argument.
		if (!rfntf.getText().equals(""))
			refurbName = rfntf.getText();
		else refurbName = "MY SHIP";
		if ((buyHolds = processInteger(textBuyHolds.getText(),
			"number of holds to buy", 0)) == -1)
			return false;
		setArgument("warpTo", new Integer(warpTo).toString());
		setArgument("numShips", new Integer(numShips).toString());
		setArgument("refurbName", rfntf.getText());
		setArgument("buyHolds", textBuyHolds.getText());
		return true;
	}
}
