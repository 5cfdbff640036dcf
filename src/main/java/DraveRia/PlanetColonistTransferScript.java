/*
 * Shuttles colonists from one group on planet1 in sector1 to a group on planet2 in sector2 by
 * chaining move and planet-action scripts through callScript. executeScript first makes sure the
 * ship is in sector2 and, with T-warp, measures the hop count to sector1 to size the product-0
 * fuel taken on each unload. It then unloads once at planet2, travels to sector1 and repeats grab,
 * move, unload, move until got reaches amount, the source group reads zero, or the script is
 * stopped. getDialog builds the input form and evaluateDialog copies it into the fields the full
 * constructor sets; the no-argument constructor leaves both sectors at -1, which executeScript
 * rejects.
 */
package DraveRia;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class PlanetColonistTransferScript extends TWScript {
	int sector1;
	int sector2;
	int planet1;
	int planet2;
	
	// the group number to transfer from, to, and the amount
	// 0 -> F, 1 -> O, 2 -> E
	int group1;
	int group2;
	int amount;
	/**
	 * twarp turns the sector moves into T-warp moves and adds a fuel pickup at planet 2.
	 */
	boolean twarp;
	
	TextField s1tf;
	TextField s2tf;
	TextField p1tf;
	TextField p2tf;
	Checkbox[] g1cb;
	Checkbox[] g2cb;
	Checkbox twarpcb;
	TextField amounttf;

	public static String getName() {
		return "Colonist Transfer";
	}
	
	public static String getCategory() {
		return "Planet";
	}
	
	public String getHelpString() {
		return "No help on this topic.";
	}
	
	public PlanetColonistTransferScript(int s1in, int s2in, int p1in, int p2in, int g1in, int g2in, int ain, boolean twarpin) {
		sector1 = s1in;
		sector2 = s2in;
		planet1 = p1in;
		planet2 = p2in;
		group1 = g1in;
		group2 = g2in;
		amount = ain;
		twarp = twarpin;
	}

	public PlanetColonistTransferScript() {
		sector1 = -1;
		sector2 = -1;
	}
	
	public void executeScript(Yytoken firstTok) {
		// T-warp test move towards sector 1, kept for its hop count
		TWScript twarptest = null;
		// A sector still at -1 means no valid sectors were supplied.
		if (sector1 == -1 || sector2 == -1) {
			setExitStatus(FAILURE);
			return;
		}
		
		if (firstTok.id != Yytoken.MAIN_PROMPT) {
			setExitStatus(FAILURE);
			return;
		}
		
		// -1 in the chosen group asks PlanetActionScript to take as many colonists as fit, capped
		// by that group, and on the put side to drop every colonist carried.
		int[] takeacts = { PlanetActionScript.TAKE_COLONISTS };
		int args1[][] = { { 0, 0, 0 } };
		args1[0][group1] = -1;
		int[] putacts = { PlanetActionScript.LEAVE_COLONISTS };
		int args2[][] = { { 0, 0, 0 } };
		args2[0][group2] = -1;
		boolean moving = true;
		// With both planets in one sector no moves are made and grab and put run back to back.
		if (sector1 == sector2) moving = false;
		
		TWScript go2s2 = TWScript.generateMoveScript(sector2);
		TWScript go2s1 = TWScript.generateMoveScript(sector1);
		TWScript grab = TWScript.generatePlanetActionScript(planet1, takeacts, args1);
		TWScript put = TWScript.generatePlanetActionScript(planet2, putacts, args2);
		
		// contacts drives the first unload at planet2: drop colonists into group2, leave all three
		// products (-1 each), and a third slot that stays NO_ACTION unless T-warp turns it into a
		// fuel pickup.
		int[] contacts = new int[3];
		int[][] conargs = new int[3][3];
		contacts[0] = PlanetActionScript.LEAVE_COLONISTS;
		conargs[0][0] = conargs[0][1] = conargs[0][2] = 0;
		conargs[0][group2] = -1;
		contacts[1] = PlanetActionScript.LEAVE_PRODUCT;
		conargs[1][0] = conargs[1][1] = conargs[1][2] = -1;		
		contacts[2] = PlanetActionScript.NO_ACTION;
		TWScript grabandput;
		
		// The first unload runs at planet2, so the ship goes to sector2 unless it is already
		// there.
		if (info.getCS().number != sector2) {
			Yytoken yy = callScript(go2s2);
			if (yy.id != Yytoken.MAIN_PROMPT || go2s2.getExitStatus() != SUCCESS) {
				setExitStatus(FAILURE);
				return;
			}
		}
		if (moving && twarp) {
			// The test move toward sector1 is used only for hopsAway, read below as the outbound
			// leg.
			twarptest = TWScript.generateMoveScript(sector1, MoveScript.TWARP_TEST);
			Yytoken yy = callScript(twarptest);
			if (yy.id != Yytoken.MAIN_PROMPT || twarptest.getExitStatus() != SUCCESS) {
				setExitStatus(FAILURE);
				return;
			}
			// The cost is three per hop for each leg. With 5 hops fuelPerLeg is 15, so each delivery
			// takes 30 of product 0 and the first unload takes 60.
			int fuelPerLeg = ((MoveScript)twarptest).hopsAway() * 3;
			// With T-warp each regular unload also takes product 0 for the next round trip, and
			// both moves switch to T-warp mode.
			putacts = new int[] { PlanetActionScript.LEAVE_COLONISTS, PlanetActionScript.TAKE_PRODUCT };
			args2 = new int[2][3];
			args2[0][0] = args2[0][1] = args2[0][2] = 0;
			args2[0][group2] = -1;
			args2[1][0] = fuelPerLeg + fuelPerLeg;
			args2[1][1] = args2[1][2] = 0;
			put = TWScript.generatePlanetActionScript(planet2, putacts, args2);
			go2s2 = TWScript.generateMoveScript(sector2, MoveScript.TWARP);
			go2s1 = TWScript.generateMoveScript(sector1, MoveScript.TWARP);
			contacts[2] = PlanetActionScript.TAKE_PRODUCT;
			conargs[2][0] = fuelPerLeg + fuelPerLeg + 30;
			conargs[2][1] = conargs[2][2] = 0;
		}

		int loaded = 0;
		int got = 0;
		boolean togo = true;
		Planet sourcePlanet = null;
		Planet destPlanet = null;
		
		// Unloads at planet2 before the first trip, so colonists and products are put down before
		// the first grab, apart from any fuel it takes.
		grabandput = TWScript.generatePlanetActionScript(planet2, contacts, conargs);
		{
			Yytoken yy = callScript(grabandput);
			if (yy.id != Yytoken.MAIN_PROMPT || grabandput.getExitStatus() != SUCCESS) {
				setExitStatus(FAILURE);
				return;
			}
		}
		if (moving) {
			Yytoken yy;
			if (checkStopped() || (yy = callScript(go2s1)).id != Yytoken.MAIN_PROMPT || go2s1.getExitStatus() != SUCCESS) {
				setExitStatus(FAILURE);
				return;
			}
			// From sector1, a second test toward sector2 measures the return leg, which can differ
			// from the outbound one.
			if (twarp) {
				TWScript returnTest = TWScript.generateMoveScript(sector2, MoveScript.TWARP_TEST);
				if (checkStopped() || (yy = callScript(returnTest)).id != Yytoken.MAIN_PROMPT || returnTest.getExitStatus() != SUCCESS) {
					setExitStatus(FAILURE);
					return;
				}
				// Unequal legs size the fuel as the sum of both: 5 hops out and 6 back gives 15 +
				// 18 = 33 of product 0 per unload.
				if (((MoveScript)twarptest).hopsAway() != ((MoveScript)returnTest).hopsAway())
				{
					args2[1][0] = ((MoveScript)twarptest).hopsAway() * 3;
					args2[1][0] += ((MoveScript)returnTest).hopsAway() * 3;
					put = TWScript.generatePlanetActionScript(planet2, putacts, args2);
				}
				// The first delivery in the loop takes the same fuel as put; with 5 hops each way
				// conargs drops from 60 to 30.
				conargs[2][0] = args2[1][0];
				grabandput = TWScript.generatePlanetActionScript(planet2, contacts, conargs);
			}
		}
		boolean firstDelivery = true;
		// With amount 0 the loop never runs, though the first unload and the move to sector1 have
		// already happened.
		while (!checkStopped() && got < amount && togo) {
			Yytoken yy;
			if ((yy = callScript(grab)).id != Yytoken.MAIN_PROMPT || grab.getExitStatus() != SUCCESS) {
				setExitStatus(FAILURE);
				return;
			}
			if (moving) {
				if (checkStopped() || (yy = callScript(go2s2)).id != Yytoken.MAIN_PROMPT || go2s2.getExitStatus() != SUCCESS) {
					setExitStatus(FAILURE);
					return;
				}
			}
			// got adds the colonists in the holds on arrival at sector2, before they are unloaded.
			loaded = info.ti.getHoldContents(TraderInfo.COLONISTS);
			got += loaded;
			System.out.println(got);
			// The first delivery reuses grabandput, which also leaves products; later ones use
			// put.
			if (firstDelivery) {
				if ((yy = callScript(grabandput)).id != Yytoken.MAIN_PROMPT || grabandput.getExitStatus() != SUCCESS) {
					setExitStatus(FAILURE);
					return;
				}
				firstDelivery = false;
			} else {
				if (checkStopped() || (yy = callScript(put)).id != Yytoken.MAIN_PROMPT || put.getExitStatus() != SUCCESS) {
					setExitStatus(FAILURE);
					return;
				}
			}
			if (moving && (checkStopped() || (yy = callScript(go2s1)).id != Yytoken.MAIN_PROMPT || go2s1.getExitStatus() != SUCCESS)) {
				setExitStatus(FAILURE);
				return;
			}
			// sourcePlanet holds planet 1 and destPlanet holds planet 2.
			if (sourcePlanet == null) sourcePlanet = info.getPlanet(planet1);
			if (destPlanet == null) destPlanet = info.getPlanet(planet2);
			// The source group is checked after returning to sector1; a zero count ends the loop
			// without setting a failure status.
			if (sourcePlanet.getColonistAmount(group1) == 0) {
				System.out.println("Out of Product");
				togo = false;
				continue;
			}
			// Shrink the last grab to the remainder: amount 1000 with 750 got and 300 holds gives
			// 250 < 300, so the next grab asks for 250.
			if (amount - got < info.ti.getHolds()) {
				args1[0][group1] = amount - got;
				grab = TWScript.generatePlanetActionScript(planet1, takeacts, args1);
			}
		}
	}

	public Component getDialog() {
		// Six rows: planet 1 sector and number, source group, planet 2 sector and number,
		// destination group, amount, then the T-warp box; both sector fields start at the current
		// sector.
		Panel p = new Panel(new GridLayout(6, 1));
		
		Panel p1 = new Panel(new FlowLayout(FlowLayout.LEFT));
		p1.add(new Label("Planet 1: Sector "));
		s1tf = new TextField(Integer.toString(info.getCS().number), 5);
		p1.add(s1tf);
		p1.add(new Label("Planet #"));
		p1tf = new TextField("", 4);
		p1.add(p1tf);
		p.add(p1);
		
		Panel p3 = new Panel(new FlowLayout(FlowLayout.LEFT));
		// The CheckboxGroup makes the three boxes exclusive, with F selected at start.
		CheckboxGroup cbg3 = new CheckboxGroup();
		g1cb = new Checkbox[3];
		p3.add(new Label("Transfer From: "));
		g1cb[0] = new Checkbox("F", true, cbg3);
		p3.add(g1cb[0]);
		g1cb[1] = new Checkbox("O", false, cbg3);
		p3.add(g1cb[1]);
		g1cb[2] = new Checkbox("E", false, cbg3);
		p3.add(g1cb[2]);
		p.add(p3);
		
		Panel p2 = new Panel(new FlowLayout(FlowLayout.LEFT));
		p2.add(new Label("Planet 2: Sector "));
		s2tf = new TextField(Integer.toString(info.getCS().number), 5);
		p2.add(s2tf);
		p2.add(new Label("Planet #"));
		p2tf = new TextField("", 4);
		p2.add(p2tf);
		p.add(p2);
		
		Panel p4 = new Panel(new FlowLayout(FlowLayout.LEFT));
		CheckboxGroup cbg4 = new CheckboxGroup();
		g2cb = new Checkbox[3];
		p4.add(new Label("Transfer To: "));
		g2cb[0] = new Checkbox("F", true, cbg4);
		p4.add(g2cb[0]);
		g2cb[1] = new Checkbox("O", false, cbg4);
		p4.add(g2cb[1]);
		g2cb[2] = new Checkbox("E", false, cbg4);
		p4.add(g2cb[2]);
		p.add(p4);
		
		Panel p6 = new Panel(new FlowLayout(FlowLayout.LEFT));
		p6.add(new Label("Amount to transfer: "));
		amounttf = new TextField("0", 7);
		p6.add(amounttf);
		p.add(p6);
		
		twarpcb = new Checkbox("Use T-Warp", false);
		p.add(twarpcb);
		
		p.setSize(350, 200);
		return p;
	}

	public boolean evaluateDialog() {
		// Fields are read in order and the first -1 from processInteger returns false, leaving any
		// earlier fields already updated.
		sector1 = processInteger(s1tf.getText(), "sector 1");
		if (sector1 == -1) return false;
		planet1 = processInteger(p1tf.getText(), "planet 1");
		if (planet1 == -1) return false;
		// The first selected box decides the group; if neither F nor O is set the group is 2.
		if (g1cb[0].getState()) group1 = 0;
		else if (g1cb[1].getState()) group1 = 1;
		else group1 = 2;
		sector2 = processInteger(s2tf.getText(), "sector 2");
		if (sector2 == -1) return false;
		planet2 = processInteger(p2tf.getText(), "planet 2");
		if (planet2 == -1) return false;
		if (g2cb[0].getState()) group2 = 0;
		else if (g2cb[1].getState()) group2 = 1;
		else group2 = 2;
		amount = processInteger(amounttf.getText(), "amount to transfer");
		if (amount == -1) return false;
		twarp = twarpcb.getState();
		return true;
	}

}
