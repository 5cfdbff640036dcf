package DraveRia;

/**
 * Deploys fighters in the current sector from the main prompt. The number given becomes the
 * sector's total of our fighters, so 0 takes them all back aboard. The sector and the deployed
 * fighter table are updated once the game is back at the main prompt.
 */
class LeaveFightersScript extends TWScript
{
	// the kinds, as the sector records them
	static int OFFENSIVE = Sector.FIG_TYPE_OFFENSE;
	static int DEFENSIVE = Sector.FIG_TYPE_DEFENSE;
	static int TOLL = Sector.FIG_TYPE_TOLL;

	int number;
	// Kept as the callers give it; no caller shows what it changes, so nothing reads it.
	boolean fight;
	int kind;

	LeaveFightersScript(int number, boolean fight, int kind)
	{
		this.number = number;
		this.fight = fight;
		this.kind = kind;
	}

	public void executeScript(Yytoken t)
	{
		if(t.id != Yytoken.MAIN_PROMPT)
		{
			setExitStatus(FAILURE);
			return;
		}

		writeResponse("F");
		if(getNextToken().id != Yytoken.FIGHTER_DEPLOY_AMOUNT)
		{
			setExitStatus(FAILURE);
			return;
		}
		writeResponse(Integer.toString(number) + "\n");

		// The game asks corporate or personal only of corp members, and the kind only when some
		// are left in the sector.
		boolean corp = false;
		t = getNextToken();
		if(t.id == Yytoken.FIGHTER_CORP_PERSONAL)
		{
			writeResponse("C");
			corp = true;
			t = getNextToken();
		}
		if(t.id == Yytoken.FIGHTER_TYPE)
		{
			if(kind == TOLL)
				writeResponse("T");
			else if(kind == OFFENSIVE)
				writeResponse("O");
			else
				writeResponse("D");
			t = getNextToken();
		}
		if(t.id != Yytoken.MAIN_PROMPT)
		{
			setExitStatus(FAILURE);
			return;
		}

		Sector s = info.getCS();
		if(s == null)
			return;
		s.setNumFighters(number);
		if(number == 0)
		{
			s.setFighterType(Sector.FIG_TYPE_NONE);
			info.ti.deployedFtrs.remove(new Integer(s.number));
		}
		else
		{
			s.setFighterType(kind);
			s.setFighterOwner(corp ? "belong to your Corp" : "yours");
			info.ti.addDeployedFtr(s.number);
		}
	}
}
