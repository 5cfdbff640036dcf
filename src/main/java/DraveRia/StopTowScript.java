/*
 * Sends "W" from the main prompt; the exit status is FAILURE unless both the first token and the
 * reply are the main prompt.
 */
package DraveRia;

class StopTowScript extends TWScript {


    public StopTowScript() {
    }

    public void executeScript(Yytoken firstToken) {
		if (firstToken.id != Yytoken.MAIN_PROMPT)
		{ setExitStatus(TWScript.FAILURE); return; }
	
	// Stop a tow
	writeResponse("W");
	Yytoken token = getNextToken();

	if (token.id != Yytoken.MAIN_PROMPT)
	{ setExitStatus(TWScript.FAILURE); return; }
    }
}
