package DraveRia;

/**
 * Lands on Terra (sector 1) from the main prompt and takes as many groups of colonists as the game
 * offers, which is one for each empty hold.
 */
class ColonistsFromTerraScript extends TWScript
{
	// Kept as TWScript gives it; no caller shows what it changes, so nothing reads it.
	boolean xummitMode;

	ColonistsFromTerraScript()
	{
		this(false);
	}

	ColonistsFromTerraScript(boolean xummitMode)
	{
		this.xummitMode = xummitMode;
	}

	public void executeScript(Yytoken t)
	{
		if(t.id != Yytoken.MAIN_PROMPT)
		{
			setExitStatus(FAILURE);
			return;
		}

		writeResponse("L");
		t = getNextToken();
		// Terra is planet 1, asked for only when the sector has more than one planet.
		if(t.id == Yytoken.LAND_PROMPT)
		{
			writeResponse("1\n");
			t = getNextToken();
		}
		if(t.id != Yytoken.TERRA_PROMPT)
		{
			// not Terra: off the planet again
			if(t.id == Yytoken.PLANET_PROMPT)
			{
				writeResponse("Q");
				getNextToken();
			}
			setExitStatus(FAILURE);
			return;
		}

		writeResponse("T");
		t = getNextToken();
		if(t.id != Yytoken.TERRA_TAKE_AMOUNT)
		{
			setExitStatus(FAILURE);
			return;
		}
		int groups = ((Integer) t.args.elementAt(0)).intValue();
		writeResponse(Integer.toString(groups) + "\n");

		t = getNextToken();
		// should Terra ask again, leave it
		if(t.id == Yytoken.TERRA_PROMPT)
		{
			writeResponse("Q");
			t = getNextToken();
		}
		if(t.id != Yytoken.MAIN_PROMPT)
		{
			setExitStatus(FAILURE);
			return;
		}
		info.ti.setHoldContents(TraderInfo.COLONISTS,
			info.ti.getHoldContents(TraderInfo.COLONISTS) + groups);
	}
}
