/*
 * Lets the user pick an analysis by name, start a new one or rerun the current one, and shows that
 * analysis's result component in the dialog's centre. Display names in the Choice map to class
 * names through analysisClasses, and the session from TWSession.getCurrentSession() is asked for
 * the analysis on each action. Each change ends in hide() then show(), because the overridden
 * show() swaps in the result component, so the display is rebuilt from the session every time.
 */
package de.welvalor.jta.plugin;

import DraveRia.TWAnalysis;
import DraveRia.TWSession;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

/**
 * Analysis Dialog
 */
class AnalysisDialog extends Dialog
    implements ActionListener, ItemListener {

    Button refresh, newAnalysis;
    Panel analysisButtons;
    Choice aList;
    Component result;
    List dummyList;
    /**
     * Maps each name shown in aList to the class name registered with the session; only
     * addAnalysis fills it.
     */
    Hashtable analysisClasses;
    Frame parent;

    /**
     * Constructor
     */
    public AnalysisDialog(Frame parent) {
	super(parent, "Analysis");

	this.parent = parent;
	analysisClasses = new Hashtable();
	setLayout(new BorderLayout());

	analysisButtons = new Panel(new FlowLayout(FlowLayout.LEFT));
	aList = new Choice();
	aList.addItemListener(this);
	analysisButtons.add(aList);

	newAnalysis = new Button("New Analysis...");
	newAnalysis.addActionListener(this);
	analysisButtons.add(newAnalysis);

	refresh = new Button("Refresh");
	refresh.addActionListener(this);
	analysisButtons.add(refresh);

	add(analysisButtons, BorderLayout.NORTH);

	// result always points at the component in CENTER, so it can be removed before the next one is
	// added; the placeholder list is reused whenever no analysis exists.
	result = dummyList = new List();
	dummyList.addItem("No results yet.  Run new analysis");
	add(result, BorderLayout.CENTER);

	setSize(500, 200);

	addWindowListener (new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		hide();
	    }
	});
    }

    /**
     * Action performed (for Dialog)
     */
    public void actionPerformed(ActionEvent evt) {
	if (evt.getSource() == newAnalysis) {
	    String aName = (String) analysisClasses.get(aList.getSelectedItem());
	    TWSession currentSession = TWSession.getCurrentSession();
	    TWAnalysis newA = currentSession.getNewAnalysis(aName);
	    Component prompt = newA.getDialog();
	    ScriptDialog d = null;

	    if (prompt != null) {
		d = new ScriptDialog(parent, prompt, newA.getHelpString());
		// Like a script's dialog, it comes back until the analysis accepts what was entered.
		while (d.doDialog() && !newA.evaluateDialog()) {
		}
	    }

	    // Short-circuit keeps d from being used when there is no prompt. Without a prompt the
	    // analysis runs at once; with one, it runs only if the dialog ended with Ok.
	    if ((prompt == null) || d.result) {
		newA.executeAnalysis();
		hide();
		// Re-showing puts the new analysis's result display in the centre.
		show();
	    }
	} else if (evt.getSource() == refresh) {
	    String aName = (String) analysisClasses.get(aList.getSelectedItem());
	    TWSession currentSession = TWSession.getCurrentSession();
	    TWAnalysis currentA = currentSession.getCurrentAnalysis(aName);

	    if (currentA != null) {
		currentA.executeAnalysis();
	    }

	    // Runs even when there is no current analysis, so the placeholder list comes back.
	    hide();
	    show();
	}
    }

    /**
     * Item State Changed (for Dialog)
     */
    public void itemStateChanged(ItemEvent evt) {
	hide();
	show();
    }

    /**
     * Show
     */
    public void show() {
	String aName = (String) analysisClasses.get(aList.getSelectedItem());
	TWSession currentSession = TWSession.getCurrentSession();
	TWAnalysis currentA = currentSession.getCurrentAnalysis(aName);

	// A singular analysis is created and run on first display, so there is always one to show; the
	// newAnalysis button is disabled for such analyses below.
	if ((currentA == null) && currentSession.isSingular(aName)) {
	    currentA = currentSession.getNewAnalysis(aName);
	    currentA.executeAnalysis();
	}

	remove(result);
	if (currentA != null) {
	    result = currentA.getResultDisplay();
	} else {
	    result = dummyList;
	}

	newAnalysis.setEnabled(! (currentSession.isSingular(aName)));
	add(result, BorderLayout.CENTER);
	// Resizes the dialog to fit whichever result component was just added.
	pack();
	super.show();
    }

    /**
     * Add an analysis class to list
     */
    public void addAnalysis(String className) {
	String name;
	// The session returns the display name, or null when it does not take the class, in which case
	// nothing is listed.
	if ((name = TWSession.getCurrentSession().addAnalysis(className)) != null) {
	    aList.add(name);               /* name = displayed name */
	    analysisClasses.put(name, className);
	}
    }

    /**
     * Reset after load
     */
    public void reset() {
	/* will get updated when show() is called. */
	remove(result);
	result = dummyList;
	add(result, BorderLayout.CENTER);
	hide();
    }
}
