/*
 * Drives the tow dialogue from the main prompt: sends W, N and the ship number, answers a password
 * prompt if one appears, and sets FAILURE whenever an expected prompt does not arrive.
 */
package DraveRia;

class TowScript extends TWScript
{
    int ship;
    String password = null;
    
    TowScript(int ship, String password)
    {
        this.ship = ship;
        this.password = password;
        // A null password becomes empty, so the password reply is just a newline.
        if(this.password==null)
            this.password = new String("");
    }
    
    public void executeScript(Yytoken token)
	{
		if(token.id != Yytoken.MAIN_PROMPT)
		{
			setExitStatus(FAILURE);
			return;
		}
	
        // Tow option
		writeResponse("W");
		if(getNextToken().id != Yytoken.TOW_MANNED)
		{
			setExitStatus(FAILURE);
			return;
		}
		
        // Manned ship
		writeResponse("N");
		if(getNextToken().id != Yytoken.TOW_WHICH_SHIP)
		{
			setExitStatus(FAILURE);
			return;
		}
	
        // Ship number
		writeResponse(Integer.toString(ship) + "\n");
		token = getNextToken();
		// The password prompt is optional; whichever token follows is then checked for
		// TOW_SUCCESS.
		if(token.id == Yytoken.TRANSPORT_PASSWORD)
		{
			writeResponse(password + "\n");
			token = getNextToken();
		}
	
        // Acknowledge tow
		if(token.id != Yytoken.TOW_SUCCESS)
		{
			setExitStatus(FAILURE);
			return;
		}

		token = getNextToken();
	}
}
