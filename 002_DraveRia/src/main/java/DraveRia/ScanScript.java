package DraveRia;

/**
 * Long range scan of the adjacent sectors from the main prompt: a holo scan when the game offers
 * one (holo scanners), otherwise the density scan the game runs at once. The lexer files the scan
 * into the sectors, where MoveScript.checkSituation reads it.
 */
class ScanScript extends TWScript
{
	public void executeScript(Yytoken t)
	{
		if(t.id != Yytoken.MAIN_PROMPT)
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
		if(t.id != Yytoken.MAIN_PROMPT)
			setExitStatus(FAILURE);
	}
}
