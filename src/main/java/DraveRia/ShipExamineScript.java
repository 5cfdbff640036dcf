package DraveRia;

import java.util.Vector;

/** Walks through the ship catalogue so that all ship types get recorded. */
    
class ShipExamineScript extends TWScript {

    public ShipExamineScript() {
    }

    /**
     * Starts at the main prompt, clears the known ship types and examines every catalogue entry,
     * page by page.
     */
    public void executeScript(Yytoken firstToken) {
		if (firstToken.id != Yytoken.MAIN_PROMPT)
		{ setExitStatus(TWScript.FAILURE); return; }
	info.clearShipTypes();
	boolean firstPage=true;
	// move to a ship examine
	writeResponse("cc");
	helper.setShipExamine(0);
	getNextToken();
	while (true)
	{
		if (firstPage)
		{
			firstPage=false;
			// "?" is sent only before the first page.
			writeResponse("?");
		}
		Yytoken token = getNextToken();
		if (token.id != Yytoken.SHIP_EXAMINE)
		{ setExitStatus(TWScript.FAILURE); return; }
		System.out.println("here");
		if ( token.args!=null)
		{
			// we have a list of ships we got
			Vector entries = (Vector)token.args.clone();
			for (int i=0;i<entries.size();i++)
			{
				int typesBefore=info.getShipTypesSize();
				writeResponse((String)entries.elementAt(i));
				token=getNextToken();
				if (token.id != Yytoken.SHIP_EXAMINE)
				{ setExitStatus(TWScript.FAILURE); return; }
				// If examining an entry added no new ship type, the walk ends here with "qq".
				if (typesBefore==info.getShipTypesSize())
				{
					writeResponse("qq");
					getNextToken();
					return;
				}
			}
		}
		
		// "+" moves to the next page while more exist; otherwise it quits.
		if (info.getMultiShipPages())
		{
			writeResponse("+");
		}
		else
		{
			writeResponse("qq");
			getNextToken();
			return;
		}
	}
    }
}
