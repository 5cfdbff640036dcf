package DraveRia;

/** Steal script, assumes that we are in the port. */
class StealScript extends TWScript {

    int product;
    int amount;	

    /**
     * Exit statuses this script sets besides TWScript.FAILURE: caught stealing, or nothing on the
     * dock.
     */
    static int CAUGHT=1000;
    static int EMPTY=1001;

    StealScript(int product, int amount) {
	this.product=product;
	this.amount=amount;
    }

    public void executeScript(Yytoken firstToken) {
	// check that we are at the main prompt
	if (firstToken.id != Yytoken.MAIN_PROMPT) {
	    setExitStatus(TWScript.FAILURE); return;}

	//attempts to steal in the port
	helper.handlePauses(false);
	// product is zero-based and the menu key is one higher, so product 0 sends "s1".
	String command="pr\n"+"s"+Integer.toString(product+1);
	writeResponse(command);
	if (getNextToken(Yytoken.STEAL_AMOUNT,3)==false){
	    helper.handlePauses(true);
	    setExitStatus(TWScript.FAILURE);
	    return;
	}
	helper.handlePauses(true);
	
	
	int stealamount=((Integer)helper.getCurrentToken().args.elementAt(0)).intValue();
	// First lets make sure we don't exceed what is on the dock
	int onDock = info.getCS().port.getProductOnDock(product);
	// For example, an offer of 300, a dock of 200 and a request of 500 sends 200.
	if (stealamount>onDock) stealamount=onDock;
	
	
	if (amount>stealamount) amount=stealamount;
	
	command=Integer.toString(amount)+"\n";
	writeResponse(command);
	
	// Make sure we have amount
	if (onDock==0) 
	{ 
			getNextToken();
			setExitStatus(EMPTY); return;
	}

	if (getNextToken(Yytoken.STEAL_SUCCESS,0)==false) {
	    if (getCurrentToken().id==Yytoken.STEAL_FAILURE)
		setExitStatus(CAUGHT);
	    else
		setExitStatus(TWScript.FAILURE);
	}
	else {
	    // Keeps the cached dock amount in step after a success.
	    info.getCS().port.setProductOnDock(product,onDock-amount);
	}
	getNextToken();
    }   
}
