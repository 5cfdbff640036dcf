/*
 * Buys one ship through the stardock port menu by sending keystrokes and reading tokens; it fails
 * at once unless started at the main prompt in the stardock sector. The ship letter comes from the
 * catalog of shipType when any ship types are known, otherwise it stays 'h'. Answers to the
 * new-ship, corp, name and password prompts follow the fields, and pauses are disabled until the
 * main prompt returns.
 */
package DraveRia;

import java.util.Vector;

class BuyShipScript extends TWScript {
	/**
	 * True sends "ny" at the menu and an extra newline at the end; false sends "y" twice.
	 */
	boolean buyNewShip;
	char shipLetter;
	boolean personalShip;
	String password;
	String shipName;
	/** 
	 * The type of ship to buy.
	 */
	String shipType;

	/**
	 * Default constructor-- buys a ship of the configured refurb type.
	 */
	public BuyShipScript() {
		shipType = (String)TWSession.getCurrentSession().getOptionManager().getOptionValue("REFURB");
		shipLetter = 'h';
		buyNewShip = true;
		personalShip = true;
		shipName = "Get J-twat today!";
		password = "";
	}
	/**
	 * Full control constructor
	 */
	public BuyShipScript(String type, boolean buyNew, boolean personal, String name, String pass) {
		shipLetter = 'h';
		shipType = type;
		buyNewShip = buyNew;
		personalShip = personal;
		shipName = name;
		password = pass;
	}
	/**
	 * Script will buy a ship according to the shipType specification set 
	 * earlier.
	 */
	public void executeScript(Yytoken firstToken) {
		if(firstToken.id != Yytoken.MAIN_PROMPT) {
			 setExitStatus(TWScript.FAILURE);
			return;
		}
		if (info.getCS().number != info.getSD()) {
			setExitStatus(TWScript.FAILURE);
			return;
		}

		helper.handlePauses(false);
		writeResponse("pssb");
		getNextToken();
		getNextToken();
		getNextToken(); // port > prompt
		getNextToken(); // ? >
		if (buyNewShip)	writeResponse("ny");
		else {
			writeResponse("y");
			writeResponse("y");
		}
		helper.setShipExamine(0);
		getNextToken();
		writeResponse("?");
		getNextToken();
		helper.setShipExamine(1);
		
		// With no known ship types the default letter 'h' is sent.
		if(((Vector)info.getAllShipTypes()).size() != 0) {int shipClass = info.getShipTypeNumber(shipType);
			shipLetter = info.getShipType(shipClass).catalog.charAt(0);
		}
		char[] temp = {shipLetter};
		writeResponseWait(new String(temp), 0);
		writeResponseWait("y");
		// The corp-or-personal prompt is only answered when the trader is on a corp: "c" for
		// corporate, "p" for personal.
		if (info.ti.getOnCorp()) {
			if (personalShip==false)
				writeResponseWait("c", 0);
			else
				writeResponseWait("p", 0);
		}
		
		writeResponseWait(shipName + "\n" );
		// An empty password answers "n"; otherwise "y" is followed by the password and a newline.
		if (!password.equals("")) {
			writeResponseWait("y" + password + "\n");
		} else {
			writeResponseWait("n");
		}
		if (buyNewShip) {
			writeResponseWait("\n", 0);
		}

		writeResponseWait("qq", 2);
		getNextToken(Yytoken.MAIN_PROMPT);
		helper.handlePauses(true);
	}
}
