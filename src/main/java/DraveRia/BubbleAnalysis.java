/*
 * Finds bubbles in the known sector map and shows them in a list with sector details, a note
 * editor and buttons to map or probe them. executeAnalysis first walks from sector 1, recording in
 * each sector's warpTrace the sector it was first reached from, which builds a tree. It then
 * visits sectors outward from sector 1's warps and treats each one as a candidate door: the
 * sectors beyond it form a bubble if each one found passes checkTrace for the door's number or is
 * a direct warp of the door. The search state lives in the Sector fields warpTrace, inBubble and
 * bubbleChecked, which are reset at the start of every run. The display lists bubbles larger than
 * filterLevel; selection, note edits and buttons act on the chosen bubble through theBubble and
 * theSector.
 */
package DraveRia;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BubbleAnalysis extends SectorAnalysis implements ActionListener, 
							      ItemListener {
    
    Sector theSector = null;
    NewBubble theBubble = null;
    /**
     * Bubbles must have strictly more sectors than this to be listed; the default 3 shows bubbles
     * of four or more sectors.
     */
    int filterLevel = 3;
    
    Vector result;
    List sectorList;
    TextArea sectorData;
    TextArea sectorNote;
    TextField filterLevelTF;
    Button filterData;
    Button mapSector;
    Button eprobeThisBubble;
    Button eprobeAllBubbles;

    Hashtable sectorsListed;

    public static String getName() {
	return "Bubble Analysis";
    }

    public static boolean isSingular(){
	return true;
    }

    public Vector getResult(){
	return result;
    }

    public void setResult(Vector result){
	this.result = result;
    }

    public void executeAnalysis() {
	executeAnalysis(true);
	System.gc();
    }

    /**
     * Only sectors with warpTrace -1 are pushed, and each gets its parent's number at that moment,
     * so no sector is pushed twice. Pushing to the front makes the vector a stack, giving a
     * depth-first order.
     */
    void pushChildren(Sector top, Vector stack){
	// push children onto the stack
	Vector warps = top.getWarps(false);
	for(int i=0; i<warps.size(); i++){
	    Sector child = (Sector)warps.elementAt(i);
	    if(child.warpTrace == -1){
		child.warpTrace = top.number;
		stack.insertElementAt(child, 0);
	    }
	}
    }

    /**
     * Records top as done and pushes every warp except the sector top was reached from, skipping
     * any already waiting or done, so a cycle cannot keep a sector coming back.
     */
    void pushChildrenTrace(Sector top, Vector stack, Hashtable done){
	// push children onto the stack
	Vector warps = top.getWarps(false);
	boolean going = true;
	int parentNumber = top.warpTrace;

	done.put(top, top);

	for(int i=0; i<warps.size() && going == true; i++){
	    Sector child = (Sector)warps.elementAt(i);
	    if(child.number != parentNumber && 
	       stack.contains(child) == false && 
	       done.get(child) == null){
		stack.insertElementAt(child, 0);
	    } 
	}
    }

    public void executeAnalysis(boolean update) {
	
	Vector bubbles = new Vector();
	Sector root = info.getSector(1);
	
	if(root == null) {
	    System.out.println("No Nodes");
	    setResult(bubbles);
	    return;
	}
	
	// reset the search state of all sectors
	Enumeration sectors = info.getAllSectors();
	Sector sector;
	while(sectors.hasMoreElements()){
	    sector = (Sector)(sectors.nextElement());
	    sector.warpTrace = -1;
	    sector.inBubble = false;
	    sector.bubbleChecked = false;
	}
	

	// using a stack based dfs with root as sector 1
	Vector stack = new Vector();
	Sector top;
	// Giving the root a warpTrace other than -1 keeps its own neighbours from pushing it back onto
	// the stack.
	root.warpTrace = 1;
	stack.addElement(root);
	while(stack.size() > 0) {
	    top = (Sector)stack.elementAt(0);
	    stack.removeElementAt(0);
	    pushChildren(top, stack);
	}

	System.out.println("BUILT TREE");
	// ok now we have a tree
	Vector starts = root.getWarps(false);
	Sector start;
	for(int i=0; i<starts.size(); i++){
	    start = (Sector)starts.elementAt(i);
	    stack.addElement(start);
	    start.bubbleChecked = true;
	}
	// Sector 1 is marked checked so it is never queued as a candidate door itself.
	root.bubbleChecked = true;

	Hashtable done = new Hashtable();

	while(stack.size() > 0){
	    top = (Sector)stack.elementAt(0);
	    stack.removeElementAt(0);
	    
	    // gray paint all the elements which are
	    // children of top, these are potential
	    // bubbles
	    Vector bubble = new Vector();
	    Vector graypaint = new Vector();

	    // A fresh done table per candidate door, so sectors seen while testing one door do not
	    // block the search for the next.
	    done = new Hashtable();
	    pushChildrenTrace(top, graypaint, done);

	    int doorNumber = top.number;
	    boolean isBubble = true;
	    Vector warps = top.getWarps(false);
	    Sector wsect;
	    while(isBubble && graypaint.size() > 0){
		wsect = (Sector)graypaint.elementAt(0);
		graypaint.removeElementAt(0);

		// The first sector that fails checkTrace and is not one of the door's own warps ends the
		// search and rejects the candidate.
		if(wsect.checkTrace(doorNumber)){
		    // ok just drop it in
		    pushChildrenTrace(wsect, graypaint, done);
		    bubble.addElement(wsect);
		} else {
		    // see if wsect is a warp
		    if(warps.contains(wsect) == false) isBubble = false;
		}
	    }
	   
	    // A door with nothing beyond it still yields a bubble with no sectors; addEprobeList
	    // probes the door itself in that case.
	    if(isBubble){
		// add a bubble with top as its door
		bubbles.addElement(new NewBubble(top, bubble));

		for(int i=0; i<bubble.size(); i++)
		    ((Sector)bubble.elementAt(i)).inBubble = true;
	    }
	    
	    // here we're done with top so put on warps
	    top.bubbleChecked = true;
	    warps = top.getWarps(false);
	    // Sectors already placed in a bubble are never queued, so no door inside an accepted
	    // bubble is tested and no nested bubble is reported.
	    for(int i=0; i<warps.size(); i++) {
		Sector warp = (Sector)warps.elementAt(i);
		if(warp.inBubble == false && 
		   warp.bubbleChecked == false){
		    stack.addElement(warp);
		    warp.bubbleChecked = true;
		}
	    }
	}
		
	setResult(bubbles);
    }

    public Component getResultDisplay(){

	Container mainPanel = new Panel(new BorderLayout());

	// do the sector listing
	Container textPanel = new Panel(new BorderLayout());

	sectorData = new TextArea();
	sectorData.setEditable(false);
	sectorNote = new TextArea();
	sectorNote.addTextListener(this);
	
	textPanel.add(sectorData, BorderLayout.CENTER);
	textPanel.add(sectorNote, BorderLayout.SOUTH);
	
	mainPanel.add(textPanel, BorderLayout.CENTER);

	sectorList = new List();
	sectorList.addItemListener(this);

	// Must follow the creation of sectorList, because fillSectorList only fills the list when it
	// exists.
	fillSectorList();

	mainPanel.add(sectorList, BorderLayout.WEST);

	// OK add the buttons
	Container buttons = new Panel(new FlowLayout(FlowLayout.LEFT));
	buttons.add(new Label("Show Bubble Sizes Greater Than"));
	buttons.add(filterLevelTF = new TextField("3", 3));
	buttons.add(filterData = new Button("Filter"));
	filterData.addActionListener(this);
	buttons.add(mapSector = new Button("Map This Bubble"));
	mapSector.addActionListener(this);
	buttons.add(eprobeThisBubble = new Button("Eprobe This Bubble"));
	eprobeThisBubble.addActionListener(this);
	buttons.add(eprobeAllBubbles = new Button("Eprobe Bubbles in List"));
	eprobeAllBubbles.addActionListener(this);

	mainPanel.add(buttons, BorderLayout.SOUTH);

	return mainPanel;
    }

    public void actionPerformed(ActionEvent ae){
	if(ae.getSource() == mapSector){
	    if(theBubble != null){
		TWSession.getCurrentSession().
		    getMap().showWindow();
		TWSession.getCurrentSession().
		    getMap().mapBubble(theBubble);
	    } 
	} else if(ae.getSource() == filterData){
	    
	    // Anything but a number is refused with a message, and the list stays as it is.
	    try {
		filterLevel = 
		    Integer.parseInt(filterLevelTF.getText());
	    } catch(NumberFormatException e) {
		helper.client.showMessageBox("Enter a bubble size to filter by.", TWClient.OK);
		return;
	    }
	    fillSectorList();
	} else if(ae.getSource() == eprobeThisBubble){
	    Vector eprobeList = new Vector();
	    if(theBubble != null){
		addEprobeList(eprobeList, theBubble);
		// Only the bubble currently selected in the list is probed; with no selection the button
		// does nothing.
		helper.runScript(new EprobeExplore(2, eprobeList));
	    } 
	} else if(ae.getSource() == eprobeAllBubbles){
	    // Uses the filtered table, so only bubbles now shown in the list are probed. Their sectors
	    // are gathered into one list without removing repeats.
	    Enumeration bubbles = 
		sectorsListed.elements();
	    Vector eprobeList = new Vector();
	    while(bubbles.hasMoreElements())
		addEprobeList(eprobeList, (NewBubble)bubbles.nextElement());
	    
	    helper.runScript(new EprobeExplore(2, eprobeList));
	}
    }

    /**
     * A dead end is a sector with exactly one warp. Example: a bubble whose three sectors have 2,
     * 1 and 1 warps adds the last two. If no sector has a single warp, every sector in the bubble
     * is added instead.
     */
    public void addEprobeList(Vector eprobeList, NewBubble b) {
	// probe the dead ends of the bubble, or its door if it has no sectors
	int size = b.sectors.size(), count=0;
	Sector sect;
	
	if(size == 0)
	    eprobeList.addElement(new Integer(b.door.number));
	else {
	    for(int i=0; i<size; i++) {
		sect = (Sector)b.sectors.elementAt(i);
		if(sect.getWarps(false).size() == 1) {
		    // dead end
		    eprobeList.addElement(new Integer(sect.number));
		    count++;
		}
	    }
	    if(count == 0) {
		// nothing, so just do Everything
		for(int i=0; i<b.sectors.size(); i++)
		    eprobeList.addElement(new 
			Integer(((Sector)b.sectors.elementAt(i)).number));
	    }
	}
	
    }
	
    public void itemStateChanged(ItemEvent ie){
	if(ie.getSource() == sectorList){

	    // The list label is the key into sectorsListed, and the door of the chosen bubble becomes
	    // the sector whose details and note are shown.
	    theBubble = (NewBubble)sectorsListed.get(sectorList.getSelectedItem());
	    theSector = theBubble.door;
	    showSector();
	}
    }

    /**
     * Each edit writes the note text straight into the door sector, so there is no separate save
     * step.
     */
    public void textValueChanged(TextEvent te){
	if(theSector != null)
	    theSector.setNote(sectorNote.getText());
    }

    /**
     * Rebuilds the label table on every call, so labels from an earlier filter no longer map to
     * bubbles. Each label reads "door - size", for example "120 - 5".
     */
    private void fillSectorList(){
	sectorsListed = new Hashtable();
	if(sectorList != null){
	    sectorList.removeAll();
	    Enumeration e = getResult().elements();
	    while(e.hasMoreElements()){
		NewBubble bubble = (NewBubble)e.nextElement();
		if(bubble.sectors.size() > filterLevel) {
		    String label = bubble.door.number+" - "+bubble.sectors.size();
		    sectorList.addItem(label);
		    sectorsListed.put(label, bubble);
		}
	    }
	}
    }

    private void showSector(){
	sectorData.setText("");
	
	String t = "Sector  : "+theSector.number+theSector.getArea();
	
	if(theSector.getVisited()) t = t+" (Explored)\n";
	else t = t+" (Unexplored)\n";

	if(theSector.port != null){
	    t = t+" Ports   : ";
	    if(theSector.port.name != null && theSector.port.name.length() > 0) 
		t = t+theSector.port.name+" ";
	    t = t+"("+theSector.port.getTypeString()+")\n";
	}
	
	t = t+"Warps to Sector(s) : ";
	
	Vector warps = theSector.getWarps(info);
	Sector current;
	for(int i=0; i<warps.size(); i++){
	    current = (Sector)warps.elementAt(i);
	    // Unvisited warps are shown in parentheses, so the map's unexplored sectors stand out at a
	    // glance.
	    if(current.getVisited())
		t = t+Integer.toString(current.number);
	    else
		t = t+"("+Integer.toString(current.number)+")";
	    if(i < warps.size()-1)
		t = t + " - ";
	}
	
	t = t+"\n";
	t = t+"\n";
	t = t + "Bubble Info:  "+theBubble.sectors.size();
	sectorData.setText(t);
	
	sectorNote.setText(theSector.getNote());
    }
}
