/*
 * Receives each token the helper's event loop takes from its queue.
 */
package DraveRia;

public interface TWEventListener {
	
	public void handleTWEvent(Yytoken t); 
}
