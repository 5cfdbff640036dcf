package DraveRia;

/**
 * Jettisons all cargo from the main prompt. With empty holds the game asks nothing and the script
 * only sees the main prompt again.
 */
class JettisonScript extends TWScript
{
	public void executeScript(Yytoken t)
	{
		if(t.id != Yytoken.MAIN_PROMPT)
		{
			setExitStatus(FAILURE);
			return;
		}

		writeResponse("J");
		t = getNextToken();
		if(t.id == Yytoken.JETTISON_CONFIRM)
		{
			writeResponse("Y");
			t = getNextToken();
			info.ti.clearHolds();
			info.ti.updateStatus();
		}
		if(t.id != Yytoken.MAIN_PROMPT)
			setExitStatus(FAILURE);
	}
}
