/*
 * Moves the ship to a target sector by sending the move command and answering each prompt the game
 * returns, choosing the answers by mode: express autopilot, holo-scan-guarded steps, or several
 * transwarp variants. executeScript drives the exchange and calls checkSituation before entering a
 * risky next sector. When that check fails, checkSituation backs out and either starts a fresh
 * MoveScript toward the same target or ends with AVOIDED. nextDoor is computed at the start of
 * each run and read by both methods.
 */
package DraveRia;

import java.util.Vector;

class MoveScript extends TWScript
{
	/**
	 * Move modes stored in mode; AVOIDED is an extra exit status used when the move is declined or
	 * the next sector is judged unsafe.
	 */
	static int EXPRESS = 0;
	static int HOLO = 1;
	static int TWARP = 2;
	static int TWARP_TEST = 3;
	static int TWARP_CONTINUE = 4;
	static int TWARP_SAFE = 5;
	static int AVOIDED = 1001;

	int target;
	int mode;
	/**
	 * Hop count read from the transwarp prompt; it stays -1 until one is read and is what hopsAway
	 * returns.
	 */
	int thops;
	boolean nextDoor;

	MoveScript(int target)
	{
		this.mode = EXPRESS;
		this.target = target;
		this.thops = -1;
		this.nextDoor = false;
	}
	MoveScript(int target, int mode)
	{
		this.target = target;
		this.mode = mode;
		this.thops = -1;
		this.nextDoor = false;
	}
	public void executeScript(Yytoken t)
	{
		String ts = Integer.toString(target);
		// Reset on each run because checkSituation picks the next sector from it.
		nextDoor = false;
		Vector warps = info.getCS().getWarps();
		for(int i = 0; i < warps.size(); i++)
		{
			if( ((Sector) warps.elementAt(i)).number == this.target)
				nextDoor = true;
		}


		// If the script starts away from the main prompt, nothing is sent and no exit status is
		// set.
		if(t.id == Yytoken.MAIN_PROMPT)
		{
			if(this.mode != EXPRESS)
			{
				// Scans before moving when the target is adjacent or the mode is HOLO. Only the
				// adjacent case checks safety here, because otherwise the next sector comes from
				// the path once the autopilot prompt appears.
				if( (nextDoor || mode == HOLO))
				{
					callScript(TWScript.generateScanScript());
					if(nextDoor)
						if(!checkSituation())
						return;
				}
			}

			writeResponse("m"+ts+"\n");
			t = getNextToken();
			if(t.id != Yytoken.MAIN_PROMPT)
			{
				if(t.id == Yytoken.ENGAGE_TRANSWARP &&
					(mode == TWARP || mode == TWARP_TEST || mode == TWARP_CONTINUE || mode == TWARP_SAFE))
				{
					writeResponse("y");
					t = getNextToken();
					if(t.id != Yytoken.SECTOR_HOPS)
					{
						setExitStatus(FAILURE);
						return;
					}
					thops = ((Integer) t.args.elementAt(0)).intValue();
					t = getNextToken();
					// Test mode only records thops and declines the transwarp confirmation.
					if(mode == TWARP_TEST)
					{
						if(t.id == Yytoken.BLIND_TRANSWARP || t.id == Yytoken.ENGAGE_TRANSWARP_CONFIRM)
						{
							writeResponse("N");
							t = getNextToken();
							return;
						}
						else
							return;
					}
					else if(mode == TWARP_SAFE)
					{
						// Safe mode never jumps: a confirmation prompt gives SUCCESS and a
						// blind-transwarp prompt gives FAILURE, and both are declined with N.
						if(t.id == Yytoken.ENGAGE_TRANSWARP_CONFIRM)
						{
							writeResponse("N");
							setExitStatus(SUCCESS);
							t = getNextToken();
							return;
						}
						else if(t.id == Yytoken.BLIND_TRANSWARP)
						{
							writeResponse("N");
							t = getNextToken();
							setExitStatus(FAILURE);
							return;
						}
						else
							return;
					}
					else if(t.id == Yytoken.ENGAGE_TRANSWARP_CONFIRM)
					{
						writeResponse("Y");
						// Fuel in the cached hold contents drops by three per hop, so 4 hops takes
						// 12.
						info.ti.setHoldContents(TraderInfo.FUEL, info.ti.getHoldContents(TraderInfo.FUEL) - 3*thops);
						t = getNextToken();
						return;
					}
					else if(t.id == Yytoken.BLIND_TRANSWARP)
					{
						writeResponse("N");
						t = getNextToken();
						setExitStatus(FAILURE);
						return;
					}
					else if(mode == TWARP_CONTINUE)
					{
						// TWARP_CONTINUE reaches here when the reply after the hop count is
						// neither a confirmation nor a blind warning. It scans, re-sends the move
						// and falls through to the normal prompt handling.
						callScript(TWScript.generateScanScript());
						writeResponse("m"+ts+"\n");
						t = getNextToken();
					}
					else
					{
						setExitStatus(FAILURE);
						return;
					}
				}
				else if(mode == TWARP || mode == TWARP_TEST || mode == TWARP_SAFE)
				{
					// The transwarp-only modes fail when no transwarp prompt follows the move
					// command.
					setExitStatus(FAILURE);
					return;
				}
				if(t.id == Yytoken.REALLY_WANT_TO_WARP)
				{
					writeResponse("n");
					t = getNextToken();
					setExitStatus(AVOIDED);
					return;
				}
				// Express and holo moves decline a transwarp offer and go on with the normal move.
				if(t.id == Yytoken.ENGAGE_TRANSWARP)
				{
					writeResponse("n");
					t = getNextToken();
				}
				if(t.id == Yytoken.CLEAR_AVOIDS)
				{
					writeResponse("n");
					t = getNextToken();
					setExitStatus(AVOIDED);
					return;
				}
				if(t.id == Yytoken.ENGAGE_AUTOPILOT_PROMPT)
				{
					if(this.mode == EXPRESS)
					{
						writeResponse("e");
					}
					else if(this.mode == HOLO || this.mode == TWARP_CONTINUE)
					{
						if(!checkSituation())
							return;
						writeResponse("s");
					}
				}
				if(t.id == Yytoken.FIG_ENCOUNTER)
				{
					// Answers with A100, then reads two more tokens before going on.
					System.out.println("Attacing figs!!!");
					writeResponse("A100\n");
					t = getNextToken();
					t = getNextToken();
				}
				if(t.id == Yytoken.MINE_ENCOUNTER)
				{
					writeResponse("N");
				}

				// Reads prompts until the main prompt returns or the script is stopped; any token
				// not handled below ends the move with FAILURE.
				while((t = getNextToken()).id != Yytoken.MAIN_PROMPT && !checkStopped())
				{
					if(t.id == Yytoken.AUTOPILOT_CONTINUE_PROMPT)
					{
						if((this.mode == HOLO || this.mode == TWARP_CONTINUE) && info.ti.getScanners() != 0)
						{
							callScript(TWScript.generateScanScript());
							if(!checkSituation())
								return;
						}

						if(mode != TWARP_CONTINUE)
							writeResponse("N");
						else
						{
							// Continue mode answers Y, then runs a new MoveScript for the same
							// target and mode and takes on its exit status.
							writeResponse("Y");
							t = getNextToken();
							TWScript tempS;
							tempS = TWScript.generateMoveScript(this.target, this.mode);
							this.callScript(tempS);
							this.setExitStatus(tempS.getExitStatus());
							return;
						}
					}
					else if(t.id == Yytoken.FIG_ENCOUNTER)
					{
						writeResponse("A100\n");
						t = getNextToken();
						t = getNextToken();
					}
					else if(t.id == Yytoken.MINE_ENCOUNTER)
					{
						writeResponse("N");
					}
					else
					{
						setExitStatus(FAILURE);
						return;
					}
				}
			}
		}
	}

	/**
	 * Judges the sector about to be entered and returns false when it is unsafe, after backing out
	 * to the main prompt; callers return at once on false. Without holo scanners the density scan
	 * decides, so a density of 2100 is unsafe. With holo scanners, a sector not marked
	 * fighter-friendly is unsafe if it holds more than 50 fighters or more than the ship carries,
	 * for example 40 against 30.
	 */
	public boolean checkSituation()
	{
		boolean safe = true;
		Sector nextSector = null;
		int density;

		if(!nextDoor)
		{
			System.out.println(info.getCS().number);
			// When the target is not adjacent, the next sector is the element after the current
			// sector in info.currentPath.
			for(int i = 0; i < info.currentPath.size(); i++)
			{
				if(((Sector) info.currentPath.elementAt(i)).equals(info.getCS()))
				{
					nextSector = (Sector) info.currentPath.elementAt(i+1);
				}
			}
		}
		else
			nextSector = info.getSector(this.target);

		density = nextSector.getDensityScan();

		if(info.ti.getScanners() != TraderInfo.HOLO)
		{
			if(density > 2000)
				safe = false;
		}
		else
		{
			if(!nextSector.getFighterFriendly() && (nextSector.getNumFighters() > 50 || nextSector.getNumFighters() > info.ti.getFighters()))
			{
				safe = false;
			}
		}
		if(!safe)
		{
			// The pending autopilot prompt is answered first, so the game is back at the main
			// prompt before CV is sent.
			if(this.getCurrentToken().id == Yytoken.AUTOPILOT_CONTINUE_PROMPT)
			{
				writeResponseWait("Y");
				getNextToken(Yytoken.MAIN_PROMPT);
			}
			else if(this.getCurrentToken().id == Yytoken.ENGAGE_AUTOPILOT_PROMPT)
			{
				writeResponseWait("N");
				getNextToken(Yytoken.MAIN_PROMPT);
			}

			writeResponseWait("CV"+nextSector.number+"\nQ");
			this.getNextToken(Yytoken.MAIN_PROMPT);
			// If the unsafe sector is only on the way, a new MoveScript retries the same target;
			// if it is the target itself, the move ends as AVOIDED.
			if(nextSector.number != this.target)
			{
				TWScript tempS = TWScript.generateMoveScript(this.target, this.mode);
				this.callScript(tempS);
				this.setExitStatus(tempS.getExitStatus());
			}
			else
				this.setExitStatus(AVOIDED);
		}

		return safe;

	}

	public int hopsAway()
	{
		return thops;
	}
}
