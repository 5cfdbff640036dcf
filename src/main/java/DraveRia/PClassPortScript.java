/*
 * Buys holds, fighters and shields through the port class menu, reached from the port prompt or,
 * at the stardock, through extra menus. Each quantity is handled in turn: 0 skips it and -1 buys
 * the amount given by info.ti.getTempSectorValue(). A request above what is available sends 0,
 * shows a message, backs out through cancelPurchase and ends with FAILURE. Any unexpected prompt
 * also ends with FAILURE, and a completed run returns to the main prompt.
 */
package DraveRia;

class PClassPortScript extends TWScript
{
	int holds;
	int fighters;
	int shields;
	boolean atStardock;

	PClassPortScript(int holds, int fighters, int shields, boolean atStardock)
	{
		this.holds = holds;
		this.fighters = fighters;
		this.shields = shields;
		this.atStardock = atStardock;
	}

	public void executeScript(Yytoken t)
	{
		System.out.println(this.fighters);
		if(t.id != Yytoken.MAIN_PROMPT)
		{
			setExitStatus(FAILURE);
			return;
		}

		writeResponse("p");
		t = getNextToken();
		if(t.id != Yytoken.PORT_PROMPT)
		{
			setExitStatus(FAILURE);
			return;
		}

		// At the stardock, S is sent twice and two listing tokens are read before P; a plain port
		// goes straight to T.
		if(atStardock)
		{
			writeResponse("S");
			writeResponse("S");
			t = getNextToken(); //port list
			t = getNextToken(); //info on ports
			writeResponse("P");
		}
		else
		{
			writeResponse("T");
		}

		t = getNextToken();
		if(t.id != Yytoken.PCLASS)
		{
			setExitStatus(FAILURE);
			return;
		}

		if(this.holds != 0)
		{
			writeResponse("A"); //holds
			t = getNextToken();
			if(t.id != Yytoken.SDHOLDS)
			{
				setExitStatus(FAILURE);
				return;
			}
			// Holds are checked against getTempSectorValue. Because -1 is never above a
			// non-negative value, the buy-maximum case passes this check.
			if (this.holds > this.info.ti.getTempSectorValue())
			{
				setExitStatus(FAILURE);
				writeResponse("0\n");
				client.showMessageBox("Unable to purchase "+holds+" holds",1);
				t = getNextToken(); //qty holds
				cancelPurchase(atStardock);
				return;
			}
			int tempNum = this.holds;

			if(this.holds == -1)
			{
				tempNum = this.info.ti.getTempSectorValue();
			}

			writeResponse(tempNum+"\n");
			t = getNextToken();
			// A confirmation may come before the menu returns; it is accepted with Y.
			if(t.id == Yytoken.HOLDS_CONFIRM)
			{
				writeResponse("Y");
				if(getNextToken().id != Yytoken.PCLASS)
				{
					setExitStatus(FAILURE);
					return;
				}
			}
			else if(t.id != Yytoken.PCLASS)
			{
				setExitStatus(FAILURE);
				return;
			}
		}
		if(this.fighters != 0)
		{
			int tempNum;
			writeResponse("b");
			t = getNextToken(); //fighters
			if(t.id != Yytoken.SDFIGHTERS)
			{
				setExitStatus(FAILURE);
				return;
			}
			// The fighter limit comes from the prompt's first argument, but the -1 case still
			// takes its amount from getTempSectorValue.
			tempNum = ((Integer) t.args.elementAt(0)).intValue();
			System.out.println(tempNum);
			if (this.fighters > tempNum)
			{
				setExitStatus(FAILURE);
				writeResponse("0\n");
				client.showMessageBox("Unable to purchase "+fighters+" fighters",1);
				t = getNextToken(); //qty figs
				cancelPurchase(atStardock);
				return;
			}
			tempNum = this.fighters;

			if(this.fighters == -1)
			{
				tempNum = this.info.ti.getTempSectorValue();
			}

			writeResponse(""+tempNum+"\n");
			if(getNextToken().id != Yytoken.PCLASS)
			{
				setExitStatus(FAILURE);
				return;
			}
		}
		if(this.shields != 0)
		{
			int tempNum;
			writeResponse("c"); //shields
			t = getNextToken();
			if(t.id != Yytoken.SDSHIELDS)
			{
				setExitStatus(FAILURE);
				return;
			}
			tempNum = ((Integer) t.args.elementAt(0)).intValue();
			System.out.println(tempNum);
			if (this.shields > tempNum)
			{
				setExitStatus(FAILURE);
				writeResponse("0\n");
				client.showMessageBox("Unable to purchase "+shields+" shields",1);
				t = getNextToken(); //qty shields
				cancelPurchase(atStardock);
				return;
			}
			tempNum = this.shields;

			if(this.shields == -1)
			{
				tempNum = this.info.ti.getTempSectorValue();
			}

			writeResponse(""+tempNum+"\n");
			if(getNextToken().id != Yytoken.PCLASS)
			{
				setExitStatus(FAILURE);
				return;
			}
		}
		// At the stardock, two Q presses step back through two menus before the last Q reaches the
		// command prompt.
		if(atStardock)
		{
			writeResponse("Q"); //purchase list
			if(getNextToken().id != Yytoken.SHIPYARD)
			{
				setExitStatus(FAILURE);
				return;
			}
			writeResponse("Q");
			if(getNextToken().id != Yytoken.STARDOCK)
			{
				setExitStatus(FAILURE);
				return;
			}
		}
		writeResponse("Q"); //Command Prompt
		if(getNextToken().id != Yytoken.MAIN_PROMPT)
		{
			setExitStatus(FAILURE);
			return;
		}
	}

	/**
	 * Backs out with one Q per menu level and reads each reply without checking it: three at the
	 * stardock, one at a port.
	 */
	private void cancelPurchase(boolean atStardock)
	{
		if(atStardock)
		{
			writeResponse("Q"); //cancel purchase
			getNextToken();
			writeResponse("Q");
			getNextToken();
		}

		writeResponse("Q"); //to command
		getNextToken();

	}
}
