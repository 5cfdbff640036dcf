/*
 * Holds one bubble as plain sector numbers: a door, a list of dead ends, a list of all sectors, a
 * declared size and a free-text note. toString packs these into one tilde-separated string of
 * tagged fields (fd, sd, de, sa, as, optional n), and fromString reads them back in that same
 * order. addSector does not change size. fromString sets size from the sa count before reading
 * sectors, and that count decides how many sector tokens it reads.
 */
package DraveRia;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/** This class represents a bubble in the map.

        A bubble actually consists of the door to the bubble and the 
        rooms contained in the bubble.
**/

public class Bubble implements Serializable {
    int size;
    int door;
    Vector deadends = new Vector();
    Vector totalSectors = new Vector();
    /**
     * Starts empty so toString leaves out the n field until a note is set.
     */
    String note = "";

    public Bubble() { }

    public void setDoor(int door) { this.door = door; }

    public int getDoor() { return door; }

    public void addDeadend(int sector) { 
	deadends.addElement(new Integer(sector)); 
    }

    public Vector getDeadend() { return deadends; }

    public void addSector(int sector) { 
	totalSectors.addElement(new Integer(sector)); 
    }
    
    public Vector getSectors() { return totalSectors; }

    public void setSize(int size) { this.size = size; }
    
    public int getSize() { return size; }

    public int getNumberOfDeadends() {
       return deadends.size();
    }

    public void setNote(String note) { this.note = note; }
    public void appendNote(String note) { 
	// Joins with a newline, which is not a field separator, so appended notes survive a round
	// trip.
	this.note = this.note + "\n" + note; 
    }

    public String getNote() { return note; }
    
    /**
     * Example: door 5, dead end 7, sectors 7 and 8, no note gives "fd~5~sd~1~de~7~sa~2~as~7~8~". A
     * note is written with a trailing period, so each save and load cycle adds one. A tilde inside
     * a note ends the note when read back.
     */
    public String toString() {
	// represents the bubble as:
	// door~value~deadendsize~number~deadend values~total number~sectors
        String value = "fd~"+Integer.toString(door)+"~";
	value = value + "sd~" + Integer.toString(deadends.size()) + "~";
	value = value+"de~";
        for(int i=0; i<deadends.size(); i++)
	    value = value + deadends.elementAt(i).toString() + "~";
	value = value+"sa~" + Integer.toString(totalSectors.size()) + "~";
	value = value+"as~";
        for(int i=0; i<totalSectors.size(); i++)
	    value = value + totalSectors.elementAt(i).toString() + "~";

	if(note != null && !note.equals("")) 
	    value = value + "n~" + note + "." + "~";

	return value;
    }

    /**
     * Returns null when the first token is not fd. A string that ends early throws
     * NoSuchElementException, and a non-numeric count or sector number throws
     * NumberFormatException.
     */
    public static Bubble fromString(String s) {

	StringTokenizer st = new StringTokenizer(s, "~", false);
	
	String token = st.nextToken();
	if(!token.equals("fd")) return null;

	Bubble b = new Bubble();

	token = st.nextToken();
	b.setDoor(Integer.parseInt(token));

	token = st.nextToken();

	int size=0;
	if(token.equals("sd")) {
	    token = st.nextToken();           // size of deadend
	    size = Integer.parseInt(token);
	}
	token = st.nextToken();  // "de"
	if(token.equals("de")) {
	    // The dead-end count read after sd decides how many tokens are consumed here; if sd was
	    // absent the count stays 0 and no dead ends are read.
	    for(int i=0; i<size; i++) {
		token = st.nextToken();
		b.addDeadend(Integer.parseInt(token));
	    }
	}
	token = st.nextToken();
	if(token.equals("sa")) {
	    token = st.nextToken(); // number of sectors
	    b.setSize(Integer.parseInt(token));
	}
	token = st.nextToken()  ;// "as"
	if(token.equals("as")) {
	    for(int i=0; i<b.getSize(); i++) {
		token = st.nextToken();
		b.addSector(Integer.parseInt(token));
	    }
	}
	if(st.hasMoreTokens()) {
	    // might have notes
	    token = st.nextToken();
	    if(token.equals("n")) {
		// has note
		token = st.nextToken();
		b.setNote(token);
	    }
	}
	return b;
    }
	
}
