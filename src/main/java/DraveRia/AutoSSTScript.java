/*
 * Automates a two-ship routine over a list of sector pairs. For each pair with neither sector
 * flagged busted, the active ship scouts both sectors and drops a fighter in each, then twarps
 * back to each parked ship and tows it into one sector of the pair. It then repeats SSTScript runs
 * with the two ships. When holds fall to a limit, the tow ship optionally fetches refurbs. After
 * each run, the ship in the player's sector hops to a port that can reach its partner's sector.
 * The arrays ships, passwords and shipSectors are indexed 0 and 1 in parallel, and shipSectors
 * carries positions from one pair to the next. getDialog must run before evaluateDialog, which
 * fills those arrays and writes the typed text back to the session's argument table.
 */
package DraveRia;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Hashtable;
import java.util.Vector;

public class AutoSSTScript extends TWScript {
	/**
	 * Each element is read as a Sector[] whose entries 0 and 1 are the two sectors of a pair;
	 * pairs are visited in list order.
	 */
	Vector evilPairs;
	/**
	 * Ship numbers at indexes 0 and 1; executeScript fails at once if the array holds fewer than
	 * two.
	 */
	int[] ships;
	String[] passwords;
	/**
	 * Where each ship was last left. Tows and port hops overwrite it, so the next pair's twarp
	 * retrieval goes to the latest positions rather than the dialog's.
	 */
	Sector[] shipSectors;
	/**
	 * Range handed to getNearestPorts in both the outward port search and the reach-back check.
	 */
	int hops;
	int towShip;
	String towPassword;
	boolean refurb;
	/**
	 * Compared with <=, so holds equal to this value also trigger a refurb.
	 */
	int minimumHolds;
	/**
	 * Passed unchanged to BuyRefurbScript.
	 */
	int refurbSector;

	/**
	 * Created by getDialog and read by evaluateDialog, so evaluateDialog depends on getDialog
	 * having run first.
	 */
	TextField s1, p1, s2, p2, ss1, ss2, sttf, hopstf, ts, tp, mhtf, rfsecttf;
	Checkbox refurbcb;

	public static String getName() {
		return "Auto SST";
	}

	public static String getCategory() {
		return "Evil";
	}

	public String getHelpString() {
		return "This script uses the list of ports from the Evil " + "Pair analysis and automatically moves "
				+ "around the universe running SST at the ports "
				+ "you've discovered.  This script takes the number "
				+ "and password of two ships, as well as thier "
				+ "current location.  You also provide a third ship, "
				+ "which must have a Type-2 transwarp drive (twarp "
				+ "tow).  When the script runs, the tow ship will go "
				+ "to the first pair of sectors on the list and drop "
				+ "a fighter.  It then will go back and retrieve the "
				+ "ships and twarp tow them into position.  You'll "
				+ "run SST until you bust.  At this point, several "
				+ "things can happen: if there is another xxB port " + "within the number of hops you specified"
				+ " in the \"Hops\" box, you will move your busted "
				+ "ship there and begin SST again.  (The value put in"
				+ " hops must be equal or less than the x-port power "
				+ "of all three ships, or the script will break.)  If"
				+ " there is no port in range, the script will go to "
				+ "the next evil pair in the list and begin again. "
				+ " If you checked \"Refurb when holds get below...\""
				+ " and the number of holds in the busted ship is "
				+ "less than the value given, then the script will "
				+ "send your tow ship to stardock (it will travel to "
				+ "the sector outside SD specified,  otherwise the "
				+ "first available) and bring back the number of "
				+ "refurbs necessary to restore your ship.  Then the "
				+ "process continues as stated above.";

	}

	/**
	 * refurb is stored as a Boolean and every other value as a String, which matches the casts in
	 * getDialog.
	 */
	public void setDefaultArguments() {
		System.out.println("GOT CALLED");
		setArgument("ship1", "");
		setArgument("password1", "");
		setArgument("ship2", "");
		setArgument("password2", "");
		setArgument("towship", "");
		setArgument("towshippassword", "");
		setArgument("hops", "7");
		setArgument("refurb", new Boolean(true));
		setArgument("minimumHolds", "210");
		setArgument("refurbSector", "0");
	}

	/**
	 * Sets every run parameter directly and leaves the arguments table untouched.
	 */
	public AutoSSTScript(Vector evilPairs, int[] ships, String[] passwords, int hops, int towShip, String towPassword,
			boolean refurb, int minimumHolds, int refurbSector) {
		this.evilPairs = evilPairs;
		this.ships = ships;
		this.passwords = passwords;
		this.hops = hops;
		this.towShip = towShip;
		this.towPassword = towPassword;
		this.refurb = refurb;
		this.minimumHolds = minimumHolds;
		this.refurbSector = refurbSector;
		// Without the dialog both ships are taken to sit in the player's sector, where the
		// dialog's sector fields start.
		shipSectors = new Sector[] { info.getCS(), info.getCS() };
	}

	public AutoSSTScript(Vector evilPairs) {
		this.evilPairs = evilPairs;
		// Two empty slots each, filled by evaluateDialog.
		ships = new int[2];
		passwords = new String[2];
		shipSectors = new Sector[2];
		// Built directly, not by getNewScript, so it takes the session's table itself (defaults
		// the first time): the dialog reads them and the next run reopens with what was typed.
		if ((arguments = (Hashtable) TWSession.getCurrentSession().scriptArguments.get("DraveRia.AutoSSTScript")) == null) {
			TWSession.getCurrentSession().scriptArguments.put("DraveRia.AutoSSTScript", arguments = new Hashtable());
			setDefaultArguments();
		}
	}

	/**
	 * Each helper runs through callScript. A step fails when the returned token is not the main
	 * prompt or, for moves, tows, transports and SST, when the helper's exit status is FAILURE.
	 * Any such failure ends the whole run with FAILURE. Leave-fighters and refurb calls are never
	 * checked, and refuels are checked only by token.
	 */
	public void executeScript(Yytoken token) {
		if (ships.length < 2 || token.id != Yytoken.MAIN_PROMPT) {
			setExitStatus(FAILURE);
			return;
		}
		// current is the ship chosen after each SST run and other is its partner; both keep their
		// values across pairs.
		int current = 0, other = 1;
		TWScript echo;

		boolean firstPair = true;
		for (int i = 0; i < evilPairs.size(); i++) {
			Sector sector1 = ((Sector[]) evilPairs.elementAt(i))[0];
			Sector sector2 = ((Sector[]) evilPairs.elementAt(i))[1];
			// A pair is skipped when either of its sectors is flagged busted.
			if (!info.ti.isBusted(sector1) && !info.ti.isBusted(sector2)) {
				TWScript move1 = TWScript.generateMoveScript(sector1.number, MoveScript.HOLO);
				if (!(callScript(move1).id == Yytoken.MAIN_PROMPT) || (move1.getExitStatus() == FAILURE)) {
					setExitStatus(FAILURE);
					return;
				}
				// drop the fighter
				echo = TWScript.generateLeaveFightersScript(1, true, LeaveFightersScript.DEFENSIVE);
				callScript(echo);

				TWScript move2 = TWScript.generateMoveScript(sector2.number, MoveScript.HOLO);
				if (!(callScript(move2).id == Yytoken.MAIN_PROMPT) || (move2.getExitStatus() == FAILURE)) {
					setExitStatus(FAILURE);
					return;
				}
				// drop the fighter
				echo = TWScript.generateLeaveFightersScript(1, true, LeaveFightersScript.DEFENSIVE);
				callScript(echo);
				// at this point both fighters should be dropped
				// refuel if necessary
				echo = TWScript.generateRefuelScript(0);
				if (!(callScript(echo).id == Yytoken.MAIN_PROMPT)) {
					setExitStatus(FAILURE);
					return;
				}
				// Returns to where ship 0 was last left; on the first pair this is the sector
				// typed in the dialog.
				move1 = TWScript.generateMoveScript(shipSectors[0].number, MoveScript.TWARP);
				if (!(callScript(move1).id == Yytoken.MAIN_PROMPT) || (move1.getExitStatus() == FAILURE)) {
					setExitStatus(FAILURE);
					return;
				}
				echo = TWScript.generateRefuelScript(0);
				if (!(callScript(echo).id == Yytoken.MAIN_PROMPT)) {
					setExitStatus(FAILURE);
					return;
				}
				// From the second pair on, a leave-fighters call with a count of 0 runs at each
				// parked ship's sector before it is towed.
				if (!firstPair) {
					echo = TWScript.generateLeaveFightersScript(0, true, LeaveFightersScript.DEFENSIVE);
					callScript(echo);
				}

				// lift ship
				echo = TWScript.generateTowScript(ships[0], passwords[0]);
				if (!(callScript(echo).id == Yytoken.MAIN_PROMPT) || (echo.getExitStatus() == FAILURE)) {
					setExitStatus(FAILURE);
					return;
				}

				// twarp it into position
				move2 = TWScript.generateMoveScript(sector1.number, MoveScript.TWARP_CONTINUE);
				if (!(callScript(move2).id == Yytoken.MAIN_PROMPT) || (move2.getExitStatus() == FAILURE)) {
					setExitStatus(FAILURE);
					return;
				}
				// Recorded only after the tow move succeeds, so a failed move returns before the
				// old position is overwritten.
				shipSectors[0] = sector1;

				// drop ship
				echo = TWScript.generateStopTowScript();
				if (!(callScript(echo).id == Yytoken.MAIN_PROMPT) || (echo.getExitStatus() == FAILURE)) {
					setExitStatus(FAILURE);
					return;
				}
				// refuel if necessary
				echo = TWScript.generateRefuelScript(0);
				if (!(callScript(echo).id == Yytoken.MAIN_PROMPT)) {
					setExitStatus(FAILURE);
					return;
				}

				move1 = TWScript.generateMoveScript(shipSectors[1].number, MoveScript.TWARP);
				if (!(callScript(move1).id == Yytoken.MAIN_PROMPT) || (move1.getExitStatus() == FAILURE)) {
					setExitStatus(FAILURE);
					return;
				}
				echo = TWScript.generateRefuelScript(0);
				if (!(callScript(echo).id == Yytoken.MAIN_PROMPT)) {
					setExitStatus(FAILURE);
					return;
				}
				if (!firstPair) {
					echo = TWScript.generateLeaveFightersScript(0, true, LeaveFightersScript.DEFENSIVE);
					callScript(echo);
				}

				// lift ship
				echo = TWScript.generateTowScript(ships[1], passwords[1]);
				if (!(callScript(echo).id == Yytoken.MAIN_PROMPT) || (echo.getExitStatus() == FAILURE)) {
					setExitStatus(FAILURE);
					return;
				}

				// twarp it into position
				move2 = TWScript.generateMoveScript(sector2.number, MoveScript.TWARP_CONTINUE);
				if (!(callScript(move2).id == Yytoken.MAIN_PROMPT) || (move2.getExitStatus() == FAILURE)) {
					setExitStatus(FAILURE);
					return;
				}
				shipSectors[1] = sector2;
				// Fixed to sector2 for this pair. Later hops change shipSectors but not this
				// value, so the parking branch below matches only while the current ship still
				// sits at sector2.
				Sector twarpLanding = sector2;

				// drop ship
				echo = TWScript.generateStopTowScript();
				if (!(callScript(echo).id == Yytoken.MAIN_PROMPT) || (echo.getExitStatus() == FAILURE)) {
					setExitStatus(FAILURE);
					return;
				}

				firstPair = false;
				// transport 2
				echo = TWScript.generateTransportScript(ships[1], passwords[1]);
				if (!(callScript(echo).id == Yytoken.MAIN_PROMPT) || (echo.getExitStatus() == FAILURE)) {
					setExitStatus(FAILURE);
					return;
				}

				if (!(callScript(TWScript.generateRefuelScript(2)).id == Yytoken.MAIN_PROMPT)) {
					setExitStatus(FAILURE);
					return;
				}

				// transport 1
				echo = TWScript.generateTransportScript(ships[0], passwords[0]);
				if (!(callScript(echo).id == Yytoken.MAIN_PROMPT) || (echo.getExitStatus() == FAILURE)) {
					setExitStatus(FAILURE);
					return;
				}

				if (!(callScript(TWScript.generateRefuelScript(2)).id == Yytoken.MAIN_PROMPT)) {
					setExitStatus(FAILURE);
					return;
				}

				boolean done = false;
				// Runs until no port qualifies or the script is stopped; a stop ends the script.
				while (!done && !checkStopped()) {
					// Rebuilt on every pass so that the current ship is listed first.
					Vector usedShips = new Vector();
					usedShips.addElement(new Integer(ships[current]));
					usedShips.addElement(new Integer(ships[other]));
					Vector shipPasses = new Vector();
					shipPasses.addElement(passwords[current]);
					shipPasses.addElement(passwords[other]);
					echo = new SSTScript(usedShips, shipPasses);
					if (!(callScript(echo).id == Yytoken.MAIN_PROMPT) || (echo.getExitStatus() == FAILURE)) {
						setExitStatus(FAILURE);
						return;
					}
					// The player's sector after SST decides which ship is current. For example,
					// ending in shipSectors[1] makes current 1 and other 0; any other sector
					// selects ship 0.
					if (info.getCS().number == shipSectors[1].number) {
						current = 1;
						other = 0;
					} else {
						current = 0;
						other = 1;
					}

					if (checkStopped())
						return;
					if (refurb && info.ti.getHolds() <= minimumHolds) {
						// Rounds up the division of the hold shortfall. For example, 200 holds
						// gives 50 / 22 = 2 with remainder 6, so 3 refurbs.
						int refurbsNeeded = (250 - info.ti.getHolds()) / 22;
						if ((250 - info.ti.getHolds()) % 22 > 0) {
							refurbsNeeded++;
						}
						// Switches to the tow ship, moves it to the current ship's sector, buys
						// the refurbs, moves it to the other ship's sector, and then boards the
						// current ship.
						echo = TWScript.generateTransportScript(towShip, towPassword);
						if (!(callScript(echo).id == Yytoken.MAIN_PROMPT) || (echo.getExitStatus() == FAILURE)) {
							setExitStatus(FAILURE);
							return;
						}

						echo = TWScript.generateMoveScript(shipSectors[current].number);
						if (!(callScript(echo).id == Yytoken.MAIN_PROMPT) || (echo.getExitStatus() == FAILURE)) {
							setExitStatus(FAILURE);
							return;
						}

						echo = new BuyRefurbScript(refurbSector, refurbsNeeded, "MY SHIP");
						if (!(callScript(echo).id == Yytoken.MAIN_PROMPT) || (echo.getExitStatus() == FAILURE)) {
							setExitStatus(FAILURE);
							return;
						}
						echo = TWScript.generateMoveScript(shipSectors[other].number);
						if (!(callScript(echo).id == Yytoken.MAIN_PROMPT) || (echo.getExitStatus() == FAILURE)) {
							setExitStatus(FAILURE);
							return;
						}
						echo = TWScript.generateTransportScript(ships[current], passwords[current]);
						if (!(callScript(echo).id == Yytoken.MAIN_PROMPT) || (echo.getExitStatus() == FAILURE)) {
							setExitStatus(FAILURE);
							return;
						}

						// Applies the refurb helper once per refurb bought; these calls are not
						// checked.
						for (int f = 0; f < refurbsNeeded; f++) {
							echo = TWScript.generateRefurbScript();
							callScript(echo);
						}
					}
					// the current ship sits where the second ship was towed to:
					// park the tow ship at the other ship's sector
					else if (twarpLanding.equals(shipSectors[current])) {
						// Parks the tow ship at the other ship's sector and returns to the current
						// ship. Both branches therefore finish aboard ships[current].
						echo = TWScript.generateTransportScript(towShip, towPassword);
						if (!(callScript(echo).id == Yytoken.MAIN_PROMPT) || (echo.getExitStatus() == FAILURE)) {
							setExitStatus(FAILURE);
							return;
						}
						echo = TWScript.generateMoveScript(shipSectors[other].number);
						if (!(callScript(echo).id == Yytoken.MAIN_PROMPT) || (echo.getExitStatus() == FAILURE)) {
							setExitStatus(FAILURE);
							return;
						}
						echo = TWScript.generateTransportScript(ships[current], passwords[current]);
						if (!(callScript(echo).id == Yytoken.MAIN_PROMPT) || (echo.getExitStatus() == FAILURE)) {
							setExitStatus(FAILURE);
							return;
						}
					}

					// Runs after either branch, or neither, before the port search.
					if (!(callScript(TWScript.generateRefuelScript(2)).id == Yytoken.MAIN_PROMPT)) {
						setExitStatus(FAILURE);
						return;
					}

					echo = TWScript.generateLeaveFightersScript(0, true, LeaveFightersScript.DEFENSIVE);
					callScript(echo);

					if (checkStopped())
						return;
					// port hopper segment

					Vector ports = info.getNearestPorts(shipSectors[other], hops, 2, 2, Port.BUY);
					Sector bestPort = null;
					int bestPortPower = 0;
					for (int j = 0; j < ports.size(); j++) {
						Sector port1 = (Sector) ((Object[]) ports.elementAt(j))[1];
						// Only a port whose product amount 2 beats the best so far pays for the
						// reach-back search. With amounts 300, 250 and 400, where 300 reaches
						// back, 250 is never checked and 400 replaces 300 only if it also reaches
						// back.
						if (bestPortPower < port1.port.getProductAmount(2)) {
							// check that the other ship's sector is within reach of this port
							Vector portsInReach = info.getNearestPorts(port1, hops, 2, 2, Port.BUY);
							for (int k = 0; k < portsInReach.size(); k++) {
								Sector port2 = (Sector) ((Object[]) portsInReach.elementAt(k))[1];
								if (port2.equals(shipSectors[other])) {
									bestPortPower = port1.port.getProductAmount(2);
									bestPort = port1;
									break;
								}
							}
						}
					}
					if (bestPort != null) {
						// move the current ship to the best port
						TWScript move = TWScript.generateMoveScript(bestPort.number);
						if (!(callScript(move).id == Yytoken.MAIN_PROMPT) || (move.getExitStatus() == FAILURE)) {
							setExitStatus(FAILURE);
							return;
						}
						// Keeps shipSectors accurate for the next SST pass and for the next pair's
						// retrieval.
						shipSectors[current] = bestPort;
						echo = TWScript.generateLeaveFightersScript(1, true, LeaveFightersScript.DEFENSIVE);
						callScript(echo);
					} else {
						// With no qualifying port, this pair's loop ends and the script moves on
						// to the next pair.
						done = true;
					}
				}
				// A stop returns here at once, skipping the final transport.
				if (checkStopped())
					return;
				// Boards the tow ship, so the next pair's scouting and towing start from it.
				echo = TWScript.generateTransportScript(towShip, towPassword);
				if (!(callScript(echo).id == Yytoken.MAIN_PROMPT) || (echo.getExitStatus() == FAILURE)) {
					setExitStatus(FAILURE);
					return;
				}
			}
		}

		return;
	}

	public Component getDialog() {
		// Six rows in a single column, each a left-aligned panel of labels and fields.
		Container c = new Panel(new GridLayout(6, 1));
		Container cc;

		cc = new Panel(new FlowLayout(FlowLayout.LEFT));
		cc.add(new Label("Ship #1: "));
		s1 = new TextField((String) getArgument("ship1"), 4);
		cc.add(s1);
		cc.add(new Label("Password: "));
		p1 = new TextField((String) getArgument("password1"), 12);
		cc.add(p1);
		cc.add(new Label("Sector: "));
		// The sector fields start at the player's current sector instead of a stored argument, and
		// their text is never saved.
		ss1 = new TextField(Integer.toString(info.getCS().number), 5);
		cc.add(ss1);
		c.add(cc);

		cc = new Panel(new FlowLayout(FlowLayout.LEFT));
		cc.add(new Label("Ship #2: "));
		s2 = new TextField((String) getArgument("ship2"), 4);
		cc.add(s2);
		cc.add(new Label("Password: "));
		p2 = new TextField((String) getArgument("password2"), 12);
		cc.add(p2);
		cc.add(new Label("Sector: "));
		ss2 = new TextField(Integer.toString(info.getCS().number), 5);
		cc.add(ss2);
		c.add(cc);

		cc = new Panel(new FlowLayout(FlowLayout.LEFT));
		cc.add(new Label("Tow Ship: "));
		ts = new TextField((String) getArgument("towship"), 4);
		cc.add(ts);
		cc.add(new Label("Password: "));
		tp = new TextField((String) getArgument("towshippassword"), 12);
		cc.add(tp);
		c.add(cc);

		cc = new Panel(new FlowLayout(FlowLayout.LEFT));
		cc.add(new Label("Hops: "));
		hopstf = new TextField((String) getArgument("hops"), 4);
		cc.add(hopstf);
		c.add(cc);

		cc = new Panel(new FlowLayout(FlowLayout.LEFT));

		// Relies on "refurb" holding a Boolean, as setDefaultArguments and evaluateDialog store
		// it.
		refurbcb = new Checkbox("Refub when holds get below ", ((Boolean) getArgument("refurb")).booleanValue());
		cc.add(refurbcb);
		mhtf = new TextField((String) getArgument("minimumHolds"), 3);
		cc.add(mhtf);
		c.add(cc);

		cc = new Panel(new FlowLayout(FlowLayout.LEFT));
		cc.add(new Label("    Sector to warp to: "));
		rfsecttf = new TextField((String) getArgument("refurbSector"), 5);
		cc.add(rfsecttf);
		c.add(cc);

		return c;
	}

	/**
	 * A result of -1 from processInteger rejects the entry and returns false before any argument
	 * is saved. Fields parsed earlier keep their new values.
	 */
	public boolean evaluateDialog() {

		ships[0] = processInteger(s1.getText(), "ship #1");
		if (ships[0] == -1) {
			return false;
		}

		int sectorNumber = processInteger(ss1.getText(), "ship #1 sector");
		if (sectorNumber == -1) {
			return false;
		}
		shipSectors[0] = info.getSector(sectorNumber);

		// A blank field gives an empty password.
		if (p1.getText() == null || p1.getText().equals("")) {
			passwords[0] = "";
		} else {
			passwords[0] = p1.getText();
		}

		ships[1] = processInteger(s2.getText(), "ship #2");
		if (ships[1] == -1) {
			return false;
		}

		if (p2.getText() == null || p2.getText().equals("")) {
			passwords[1] = "";
		} else {
			passwords[1] = p2.getText();
		}

		sectorNumber = processInteger(ss2.getText(), "ship sector #2");
		if (sectorNumber == -1) {
			return false;
		}
		shipSectors[1] = info.getSector(sectorNumber);

		towShip = processInteger(ts.getText(), "tow ship");
		if (towShip == -1) {
			return false;
		}

		if (tp.getText() == null || tp.getText().equals("")) {
			towPassword = "";
		} else {
			towPassword = tp.getText();
		}

		// Hops and minimum holds pass an extra value (7 and 220) to processInteger; the other
		// fields do not.
		hops = processInteger(hopstf.getText(), "hops", 7);
		if (hops == -1) {
			return false;
		}

		// When the box is unchecked, minimumHolds and refurbSector keep their previous values,
		// although their texts are still saved below.
		refurb = refurbcb.getState();
		if (refurb) {
			minimumHolds = processInteger(mhtf.getText(), "minimum holds", 220);
			if (minimumHolds == -1) {
				return false;
			}

			refurbSector = processInteger(rfsecttf.getText(), "refurb sector");
			if (refurbSector == -1) {
				return false;
			}
		}

		// Stores the raw field text, not the parsed numbers, so the next dialog reopens with
		// exactly what was typed.
		setArgument("ship1", s1.getText());
		setArgument("password1", p1.getText());
		setArgument("ship2", s2.getText());
		setArgument("password2", p2.getText());

		setArgument("towship", ts.getText());
		setArgument("towshippassword", tp.getText());

		setArgument("hops", hopstf.getText());
		setArgument("refurb", new Boolean(refurb));
		setArgument("minimumHolds", mhtf.getText());
		setArgument("refurbSector", rfsecttf.getText());

		return true;
	}
}
