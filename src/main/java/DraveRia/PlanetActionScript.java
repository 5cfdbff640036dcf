/*
 * Lands on one planet and sends a batch of planet commands built from the entries of actions, then
 * leaves and waits for the main prompt. executeScript must start at the main prompt, answers the
 * land or planet prompt, and collects every keystroke for the batch in one string before writing
 * it. While building, each product or colonist transfer is clamped against the cached planet from
 * info.getCP() and the trader's holds in info.ti, and both caches are updated to match. actions[i]
 * pairs with row actionargs[i]: product and colonist rows hold three per-index amounts, while
 * shield and fighter rows use only the first.
 */
package DraveRia;

class PlanetActionScript extends TWScript {

	// actions for below
	//
	// once again wish Java had typedef enum's
	public static int NO_ACTION = -1;
	public static int LEAVE_PRODUCT = 0;
	public static int TAKE_PRODUCT = 1;
	public static int LEAVE_COLONISTS = 2;
	public static int TAKE_COLONISTS = 3;
	public static int LEAVE_SHIELDS = 4;
	public static int TAKE_SHIELDS = 5;
	public static int LEAVE_FIGHTERS = 6;
	public static int TAKE_FIGHTERS = 7;
	
	int planet;
	int[] actions;
	int[][] actionargs;
	
	PlanetActionScript(int planetin, int[] actionsin, int[][] actionargsin) {
		planet = planetin;
		// clone copies only the outer arrays; the rows of actionargs stay shared with the caller,
		// so edits to a row after construction still reach this script.
		actions = actionsin.clone();
		actionargs = actionargsin.clone();
	}
	
	public void executeScript(Yytoken firstTok) {
		// Set to 1 by NO_ACTION and by each action that adds input; an unknown code sets it back
		// to 0, and a 0 at the end fails the script even if the game answered.
		int success = 0;
		// Tallies the pieces of input queued in inp; it is passed with MAIN_PROMPT to getNextToken
		// at the end.
		int inpcount = 0;
		
		// assume the main prompt is the first token
		if (firstTok.id != Yytoken.MAIN_PROMPT) {
			setExitStatus(FAILURE);
			return;
		}
		
		writeResponse("l");
		// the next token is either the land prompt or already the planet prompt
		Yytoken tok;
		tok = getNextToken();
		if (tok.id == Yytoken.LAND_PROMPT) {
			// Answer the land prompt with the planet number; anything but the planet prompt after
			// it is abandoned with Q.
			writeResponse(Integer.toString(planet) + "\n");
			if (getNextToken().id != Yytoken.PLANET_PROMPT) {
				writeResponse("Q\n");
				setExitStatus(FAILURE);
				return;
			}
		} else if (tok.id != Yytoken.PLANET_PROMPT) {
			setExitStatus(FAILURE);
			return;
		}
			
		// we're on the planet
		String inp = "";
		// cp is the cached current planet; it is read for clamping and written as transfers are
		// queued, before the game has run any of them.
		Planet cp = info.getCP();
		for (int i = 0; i < actions.length; i++) {	
			switch (actions[i]) {
				case -1:
					success = 1;
					break;
				case 0:
				case 1:
					// LEAVE_PRODUCT = 0, TAKE_PRODUCT = 1
					for (int j = 0; j < 3 && !checkStopped(); j++) {
						// A zero amount skips that product index; -1 means as much as fits when
						// taking, or everything carried when leaving.
						if (actionargs[i][j] == 0) continue;
						success = 1;
						inp += "TN";
						inpcount += 2;
						if (actions[i] == LEAVE_PRODUCT) {
							inp += "L";
						} else {
							inp += "T";
						}
						inpcount++;
						inp += Integer.toString(j + 1);
						inpcount++;
						// For TAKE_PRODUCT with -1, 20 empty holds and 12 of product 0 on the
						// planet, amount starts at 20, is cut to 12 by the planet and stays under
						// the 20 holds, giving TNT1, then 12 and a newline.
						int emptyHolds = info.ti.getHoldContents(TraderInfo.EMPTY);
						int amount = actionargs[i][j];
						if (actions[i] == TAKE_PRODUCT) {
							if (amount == -1) amount = emptyHolds;
							if (amount > cp.getProductAmount(j)) {
								amount = cp.getProductAmount(j);
							}
							if (amount > emptyHolds) {
								amount = emptyHolds;
							}
						} else {
							// Leaving is capped at what the holds carry of product j, so the
							// product index j doubles as the hold index.
							if (amount == -1 || amount > (info.ti.getHoldContents(j))) {
								amount = (info.ti.getHoldContents(j));
							}
						}
						inp += Integer.toString(amount) + "\n";
						inpcount++;
						// Mirror the transfer into the cached planet and holds so later clamps in
						// this batch read the moved amounts.
						if (actions[i] == TAKE_PRODUCT) {
							cp.setProductAmount(j, cp.getProductAmount(j) - amount);
							info.ti.setHoldContents(j, info.ti.getHoldContents(j) + amount);
						} else {
							cp.setProductAmount(j, cp.getProductAmount(j) + amount);
							info.ti.setHoldContents(j, info.ti.getHoldContents(j) - amount);
						}
					}
					break;
				case 2:
				case 3:
					// LEAVE_COLONISTS = 2, TAKE_COLONISTS = 3
					for (int j = 0; j < 3 && !checkStopped(); j++) {
						if (actionargs[i][j] == 0) continue;
						success = 1;
						inp += "SN";
						inpcount += 2;
						if (actions[i] == LEAVE_COLONISTS) {
							inp += "L";
						} else {
							inp += "T";
						}
						inpcount++;
						inp += Integer.toString(j + 1);
						inpcount++;
						int emptyHolds = info.ti.getHoldContents(TraderInfo.EMPTY);
						int amount = actionargs[i][j];
						if (actions[i] == TAKE_COLONISTS) {
							if (amount == -1) amount = emptyHolds;
							if (amount > cp.getColonistAmount(j)) {
								amount = cp.getColonistAmount(j);
							}
							if (amount > emptyHolds) {
								amount = emptyHolds;
							}
						} else {
							// Colonists from any planet group go to and from the single COLONISTS
							// hold slot, while j picks the planet group.
							if (amount == -1 || amount > (info.ti.getHoldContents(TraderInfo.COLONISTS))) {
								amount = (info.ti.getHoldContents(TraderInfo.COLONISTS));
							}
						}
						if (amount == -1) continue;
						inp += Integer.toString(amount) + "\n";
						inpcount++;
						if (actions[i] == TAKE_COLONISTS) {
							cp.setColonistAmount(j, cp.getColonistAmount(j) - amount);
							info.ti.setHoldContents(TraderInfo.COLONISTS, info.ti.getHoldContents(TraderInfo.COLONISTS) + amount);
						} else {
							cp.setColonistAmount(j, cp.getColonistAmount(j) + amount);
							info.ti.setHoldContents(TraderInfo.COLONISTS, info.ti.getHoldContents(TraderInfo.COLONISTS) - amount);
						}
					}
					break;
				case 4:
				case 5:
					// LEAVE_SHIELDS = 4, TAKE_SHIELDS = 5
					int count = actionargs[i][0];
					System.out.println(count);
					inp += "CG";
					inpcount += 2;
					if (actions[i] == LEAVE_SHIELDS) {
						inp += "T";
					} else {
						inp += "F";
					}
					inpcount++;
					inp += count + "\nQ";
					inpcount+=3;
					success = 1;
					break;
				case 6:
				case 7:
					// LEAVE_FIGHTERS = 6, TAKE_FIGHTERS = 7
					count = actionargs[i][0];
					System.out.println(count);
					inp += "MN";
					inpcount += 2;
					if (actions[i] == LEAVE_FIGHTERS) {
						inp += "L";
						inpcount++;
					} else {
						inp += "T";
						inpcount++;
					}
					inp += count + "\n";
					inpcount++;
					success = 1;
					break;
				default:
					success = 0;
			}
		}
		// A final Q leaves the planet; the whole batch goes out in a single write.
		inp += "Q";
		writeResponse(inp);
		// The script fails if the main prompt does not come back or success is 0.
		if (!getNextToken(Yytoken.MAIN_PROMPT, inpcount) || success == 0) {
			setExitStatus(FAILURE);
			return;
		}
	}
}
