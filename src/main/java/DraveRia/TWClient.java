/*
 * Operations a client front end provides: connection writes, chat, status and player-list updates,
 * key/value storage, script start and stop notices, and message boxes.
 */
package DraveRia;

import java.awt.Component;
import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public interface TWClient {
	/**
	 * OK, CANCEL, YES and NO are distinct single bits: 1, 2, 4 and 8.
	 */
	public static final int OK = 1;
	public static final int CANCEL = 2;
	public static final int YES = 4;
	public static final int NO = 8;
	
	public void write(String in) throws IOException;
	public void write(byte[] in) throws IOException;
	public void writeChat(String in);
	public void updateStatus();
	public void updatePlayerList(Vector v);
	public boolean prepareScript(Component c, String s);
	
	public boolean writeStaticInfo(String key, String value);
	public String readStaticInfo(String key);

	public void scriptStarted();
	public void scriptStopped();
	
	public Frame getFrame();
	public InputStream getInputStream();
	public boolean isOnline();
	
	public int showMessageBox(String message, int type);		    
}
