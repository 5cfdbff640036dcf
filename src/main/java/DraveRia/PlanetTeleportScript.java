package DraveRia;

/**
 * Lands on the planet from the main prompt, enters its citadel and beams the ship to the sector
 * with the planetary transporter. The game then shows the new sector and the main prompt. When
 * the citadel has no transporter or the sector is out of its range, the script leaves the citadel
 * and the planet and ends as FAILURE.
 */
class PlanetTeleportScript extends TWScript
{
	int planet;
	int sector;

	PlanetTeleportScript(int planet, int sector)
	{
		this.planet = planet;
		this.sector = sector;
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
		// The planet is asked for only when the sector has more than one.
		if(t.id == Yytoken.LAND_PROMPT)
		{
			writeResponse(Integer.toString(planet) + "\n");
			t = getNextToken();
		}
		if(t.id != Yytoken.PLANET_PROMPT)
		{
			setExitStatus(FAILURE);
			return;
		}

		writeResponse("C");
		if(getNextToken().id != Yytoken.CITADEL_PROMPT)
		{
			// no citadel: off the planet again
			writeResponse("Q");
			getNextToken();
			setExitStatus(FAILURE);
			return;
		}

		writeResponse("B");
		if(getNextToken().id == Yytoken.PLANET_BEAM_SECTOR)
		{
			writeResponse(Integer.toString(sector) + "\n");
			if(getNextToken().id == Yytoken.MAIN_PROMPT)
				return;
		}

		// still in the citadel: leave it and the planet
		writeResponse("QQ");
		getNextToken(Yytoken.MAIN_PROMPT, 2);
		setExitStatus(FAILURE);
	}
}
