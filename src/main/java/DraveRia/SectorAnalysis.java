package DraveRia;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Sector Journal view. It lists every known sector and shows the data and editable note of the one
 * selected.
 */
public class SectorAnalysis extends TWAnalysis implements ActionListener,
														  ItemListener,
														  TextListener
{
	protected static TWAnalysis theInstance=null;

	Sector theSector=null;
	
	Vector result;
	List sectorList;
	TextArea sectorData;
	TextArea sectorNote;
	Button getSector;
	Button mapSector;
	
	public static String getName()
	{
		return "Sector Journal";
	}
	
	public static boolean isSingular() 
	{
		return true;
	}

	
	/**
	 * Lazily created single instance. Creation is not synchronized.
	 */
	public static TWAnalysis getInstance()
	{
		if (theInstance==null)
		{
			theInstance=new SectorAnalysis();
		}
		return theInstance;
	}

	/* only allow analysis to create itself */
	protected SectorAnalysis() {}

	public Vector getResult()
	{
		return result;
	}
	
	public void setResult(Vector newResult)
	{
		result=newResult;
	}

	/* perform analysis, put result in result */	
	public void executeAnalysis()
	{
		// A snapshot taken at execute time. The list shows sectors added later only after this
		// runs again and the display is rebuilt.
		Enumeration sectorList=info.getAllSectors();
		
		Vector newResult=new Vector();
		
		while (sectorList.hasMoreElements())
		{
			Sector s=(Sector)sectorList.nextElement();
			newResult.add(s);
		}
	
		setResult(newResult);
	}

	/**
	 * Each call creates new components and replaces the fields, so events are matched against the
	 * latest ones. executeAnalysis must have run first, because the list is filled from
	 * getResult().
	 */
	public Component getResultDisplay()
	{
		Container mainPanel = new Panel(new BorderLayout());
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
		populateSectorList();
		mainPanel.add(sectorList, BorderLayout.WEST);
		Container buttonPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
		getSector = new Button("Lookup Sector");
		getSector.addActionListener(this);
		buttonPanel.add(getSector);
		mapSector = new Button("Map this Sector");
		mapSector.addActionListener(this);
		buttonPanel.add(mapSector);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		return mainPanel;
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == getSector) {
			SectorLookupDialog theDialog = new SectorLookupDialog(helper.getFrame());
			int search = theDialog.doDialog();
			if (search != -1) {
				showSector(search);
			}
		}	
		else {
			if (evt.getSource() == mapSector) {
				if (theSector != null) {
					TWSession.getCurrentSession().getMap().mapSector(theSector, 4);
				}
				
			}
		}				
	}
	
	public void itemStateChanged(ItemEvent evt) {
		if (evt.getSource() == sectorList) {
			String selected = sectorList.getSelectedItem();
			// List items are sector numbers stored as strings.
			showSector((new Integer(selected)).intValue());
		}
	}
	
	/**
	 * Every edit writes the whole text area back as the note of the shown sector.
	 */
	public void textValueChanged(TextEvent evt) {
		if (theSector != null) {
			theSector.setNote(sectorNote.getText());
		}
	}
	
	private void populateSectorList() {
		
		if (sectorList != null) {
			sectorList.removeAll();
			Enumeration list = getResult().elements();
			while (list.hasMoreElements()) {
				Sector s = (Sector)list.nextElement();
				sectorList.addItem((new Integer(s.number)).toString());
			}
		}		
	}
		
	/**
	 * If the number has no sector, the sector shown before stays selected, and with none shown
	 * before nothing is shown.
	 */
	private void showSector(int sectorNum) {
		Sector thisSector = info.getSector(sectorNum);
		if (thisSector != null) {
			theSector = thisSector;
		}
		if (theSector == null) {
			return;
		}
		
		sectorData.setText("");
		String printString = "Sector  : " + theSector.number + theSector.getArea();
		if (theSector.getVisited()) {
			printString += " (Explored)\n";
		} else {
			printString += " (Unexplored)\n";
		}
		if (theSector.port != null) {
			printString += " Ports   : ";
			if (theSector.port.name != null 
			&& theSector.port.name.length() > 0) {
				printString += theSector.port.name+" "; 
			}
			printString +="("+theSector.port.getTypeString()+")\n";
		}
		printString += "Warps to Sector(s) : ";
		
		Vector warps = theSector.getWarps(info);
		
		for (int i = 0; i < warps.size(); i++) {
			Sector s = (Sector)warps.elementAt(i);
			if (s.getVisited()) {
				printString += Integer.toString(s.number);
			} else {
				// Unexplored neighbours are shown in parentheses, e.g. "3 - (8)".
				printString += "("+Integer.toString(s.number)+")";
			}
			if (i < warps.size() - 1) {
				printString += " - ";
			}
		}
		printString += "\n";
		sectorData.setText(printString);
		sectorNote.setText(theSector.getNote());
	}
}
