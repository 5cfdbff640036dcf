package DraveRia;

import java.util.Vector;

/**
 * Sends an ether probe to each sector in the list (Integer sector numbers), in order. A probe shot
 * down does not stop the run; a probe that cannot be launched does, as FAILURE.
 */
class EprobeExplore extends TWScript
{
	// Kept as BubbleAnalysis gives it; no caller shows what it changes, so nothing reads it.
	int mode;
	Vector sectors;

	EprobeExplore(int mode, Vector sectors)
	{
		this.mode = mode;
		this.sectors = sectors;
	}

	public void executeScript(Yytoken t)
	{
		if(t.id != Yytoken.MAIN_PROMPT)
		{
			setExitStatus(FAILURE);
			return;
		}

		for(int i = 0; i < sectors.size() && !checkStopped(); i++)
		{
			TWScript probe = TWScript.generateEprobeScript(((Integer) sectors.elementAt(i)).intValue());
			if(callScript(probe).id != Yytoken.MAIN_PROMPT || probe.getExitStatus() == FAILURE)
			{
				setExitStatus(FAILURE);
				return;
			}
		}
	}
}
