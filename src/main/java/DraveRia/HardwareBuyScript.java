package DraveRia;

/**
 * Buys hardware at the Stardock's Hardware Emporium, from the main prompt in the Stardock sector.
 * items[i] is an item number below and amounts[i] how many of it; the game's Max caps each
 * amount. Buying fewer than asked, or a prompt that does not fit, leaves the Stardock and ends as
 * FAILURE.
 */
class HardwareBuyScript extends TWScript
{
	/**
	 * The Emporium's key for each item number: 0 Ether Probes, 1 Marker Beacons, 2 Genesis
	 * Torpedoes, 3 Atomic Detonators, 4 Photon Missiles, 5 Armid Mines, 6 Limpet Mines, 7 Mine
	 * Disruptors, 8 Cloaking Devices, 9 Corbomite. BustPlanets buys 2 and 3.
	 */
	static String[] KEYS = {"E", "B", "T", "A", "P", "M", "L", "S", "D", "C"};

	int[] items;
	int[] amounts;

	HardwareBuyScript(int[] items, int[] amounts)
	{
		this.items = items;
		this.amounts = amounts;
	}

	public void executeScript(Yytoken t)
	{
		if(t.id != Yytoken.MAIN_PROMPT)
		{
			setExitStatus(FAILURE);
			return;
		}

		// port, Stardock, Hardware Emporium
		writeResponse("P");
		if(getNextToken().id != Yytoken.PORT_PROMPT)
		{
			setExitStatus(FAILURE);
			return;
		}
		writeResponse("S");
		if(getNextToken().id != Yytoken.STARDOCK)
		{
			setExitStatus(FAILURE);
			return;
		}
		writeResponse("H");
		boolean ok = (getNextToken().id == Yytoken.HARDWARE_PROMPT);

		// each item: its key, the amount, and the Emporium's prompt again
		for(int i = 0; ok && i < items.length && !checkStopped(); i++)
		{
			writeResponse(KEYS[items[i]]);
			t = getNextToken();
			if(t.id != Yytoken.HARDWARE_AMOUNT)
			{
				ok = false;
				break;
			}
			int amount = amounts[i];
			int max = ((Integer) t.args.elementAt(0)).intValue();
			if(amount > max)
			{
				amount = max;
				setExitStatus(FAILURE);
			}
			writeResponse(Integer.toString(amount) + "\n");
			ok = (getNextToken().id == Yytoken.HARDWARE_PROMPT);
		}
		if(!ok)
			setExitStatus(FAILURE);

		// back to the Stardock and out to the main prompt
		writeResponse("Q");
		if(getNextToken().id != Yytoken.STARDOCK)
		{
			setExitStatus(FAILURE);
			return;
		}
		writeResponse("Q");
		if(getNextToken().id != Yytoken.MAIN_PROMPT)
			setExitStatus(FAILURE);
	}
}
