/*
 * Joins the parser thread, then clears the helper's parser references and flags, tells the client
 * the script stopped and wakes every waiter on scriptSynch. An interrupt skips all of this.
 */
package DraveRia;

class TWHelperCleanup implements Runnable {
    private final TWHelper helper;

    TWHelperCleanup(TWHelper helper) { this.helper = helper; }
	
    public void run() {
		try {
			helper.inputParser.join();
			helper.inputThread = null;
			helper.inputParser = null;
			helper.connectedToParser=false;
      		helper.turnStopMessageShown=false;
			helper.client.scriptStopped();
			synchronized(helper.scriptSynch) {
				helper.scriptSynch.notifyAll();
			}
			System.out.println("EXIT");
		} catch(InterruptedException e) {
		System.err.println(e);
		}
    }
}
