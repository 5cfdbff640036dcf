package DraveRia;

import java.util.Vector;

/**
 * Sell-steal-transport between two ships, each at its own port, from the main prompt: sells the
 * equipment aboard, steals it back and beams to the other ship, until a steal is caught. The bust
 * is recorded for the sector and the script ends there, in the busted ship, with its stats read
 * anew (a bust costs holds).
 */
class SSTScript extends TWScript
{
	// Integer ship numbers and their String passwords, the ship boarded now first.
	Vector ships;
	Vector passwords;

	SSTScript(Vector ships, Vector passwords)
	{
		this.ships = ships;
		this.passwords = passwords;
	}

	public void executeScript(Yytoken t)
	{
		if(t.id != Yytoken.MAIN_PROMPT || ships.size() < 2)
		{
			setExitStatus(FAILURE);
			return;
		}

		int current = 0;
		while(!checkStopped())
		{
			// the holds of the ship boarded now
			if(!updateStats())
				return;

			// sell the equipment aboard
			if(info.ti.getHoldContents(TraderInfo.EQUIPMENT) > 0)
			{
				TWScript sell = TWScript.generateTradeScript(new int[] {0, 0, -1});
				if(callScript(sell).id != Yytoken.MAIN_PROMPT || sell.getExitStatus() == FAILURE)
				{
					setExitStatus(FAILURE);
					return;
				}
			}

			// and steal it back
			TWScript steal = TWScript.generateStealScript(TraderInfo.EQUIPMENT, info.ti.getHolds());
			t = callScript(steal);
			if(steal.getExitStatus() == StealScript.CAUGHT)
			{
				info.ti.addBust(info.getCS().number);
				updateStats();
				return;
			}
			if(t.id != Yytoken.MAIN_PROMPT || steal.getExitStatus() != SUCCESS)
			{
				setExitStatus(FAILURE);
				return;
			}

			// over to the other ship
			current = 1 - current;
			TWScript beam = TWScript.generateTransportScript(
				((Integer) ships.elementAt(current)).intValue(), (String) passwords.elementAt(current));
			if(callScript(beam).id != Yytoken.MAIN_PROMPT || beam.getExitStatus() == FAILURE)
			{
				setExitStatus(FAILURE);
				return;
			}
		}
	}

	/**
	 * Quick stats, then the main prompt again.
	 */
	private boolean updateStats()
	{
		helper.doUpdate(true);
		if(!getNextToken(Yytoken.MAIN_PROMPT, 1))
		{
			setExitStatus(FAILURE);
			return(false);
		}
		return(true);
	}
}
