package DraveRia;

/**
 * Long range scan of the adjacent sectors from the main prompt or the autopilot's stop prompt
 * (where MoveScript calls it), ending back at that prompt: a holo scan when the game offers
 * one (holo scanners), otherwise the density scan the game runs at once. The lexer files the scan
 * into the sectors, where MoveScript.checkSituation reads it.
 */
class ScanScript extends TWScript
{
	public void executeScript(Yytoken t)
	{
		int start = t.id;
		if(start != Yytoken.MAIN_PROMPT && start != Yytoken.AUTOPILOT_CONTINUE_PROMPT)
		{
			setExitStatus(FAILURE);
			return;
		}

		writeResponse("S");
		t = getNextToken();
		if(t.id == Yytoken.SCAN_SELECT)
		{
			writeResponse("H");
			t = getNextToken();
		}
		if(t.id != start)
			setExitStatus(FAILURE);
	}
}
