/*
 * Runs a CIM download by switching the helper's CIM mode and reading tokens. It needs the main
 * prompt first and a CIM prompt after switching to normal mode, or it fails. Sector and port parts
 * then each take one mode change and one token read, and a run that gets past the prompt checks
 * ends in END mode.
 */
package DraveRia;

class CIMScript extends TWScript {
	boolean ports;
	boolean sectors;
	CIMScript() {
		ports = true;
		sectors = true;
	}
	CIMScript(boolean ports, boolean sectors) {
		this.ports = ports;
		this.sectors = sectors;
	}
	public void executeScript(Yytoken tok) {
		if(tok.id != Yytoken.MAIN_PROMPT) {
			System.out.println("Start on the main prompt");
			setExitStatus(TWScript.FAILURE);
			return;
		}
		helper.setCIMMode(TWHelper.CIMMODE_NORM);
		if((tok = getNextToken()).id != Yytoken.CIM_PROMPT) {
			System.out.println("Needs CIM PROMPT");
			System.out.println(tok);
			setExitStatus(TWScript.FAILURE);
			return;
		}
		if(sectors) {
			helper.setCIMMode(TWHelper.CIMMODE_SECTOR);
			getNextToken();
		}
		if(ports) {
			helper.setCIMMode(TWHelper.CIMMODE_PORT);
			getNextToken();
		}
		helper.setCIMMode(TWHelper.CIMMODE_END);
	}
}
