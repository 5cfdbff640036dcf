package DraveRia;

/**
 * Launches one ether probe at the sector from the main prompt. The lexer files the sectors the
 * probe passes through. A probe shot down on the way ends the script as DESTROYED; no probe
 * aboard, or a prompt that does not fit, as FAILURE.
 */
class EprobeScript extends TWScript
{
	static int DESTROYED = 1001;

	int sector;

	EprobeScript(int sector)
	{
		this.sector = sector;
	}

	public void executeScript(Yytoken t)
	{
		if(t.id != Yytoken.MAIN_PROMPT)
		{
			setExitStatus(FAILURE);
			return;
		}

		writeResponse("E");
		if(getNextToken().id != Yytoken.EPROBE_DESTINATION)
		{
			setExitStatus(FAILURE);
			return;
		}
		writeResponse(Integer.toString(sector) + "\n");

		t = getNextToken();
		if(t.id == Yytoken.EPROBE_DESTROYED)
		{
			setExitStatus(DESTROYED);
			t = getNextToken();
		}
		if(t.id != Yytoken.MAIN_PROMPT)
			setExitStatus(FAILURE);
	}
}
