/*
 * Sleeps in ten-second steps while connectedToParser holds, so it may see the flag clear up to ten
 * seconds late. An interrupt ends it.
 */
package DraveRia;

class TWHelperWatcher implements Runnable {
    private final TWHelper helper;
	
	TWHelperWatcher(TWHelper helper) { this.helper = helper;}

    public void run() {
		
		while (helper.connectedToParser) {
		  try {
		  	Thread.currentThread().sleep(10000);
		  } catch(InterruptedException e) {
			break;
		  }
		}
		System.out.println("I'm done!!");
    }
}
