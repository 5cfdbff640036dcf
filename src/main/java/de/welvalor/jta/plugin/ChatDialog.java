/*
 * Non-modal chat window with a read-only transcript, a text field with Send, a
 * FedComm/SubSpace/Private radio group and a player list on the right. Text sent by Send or Enter
 * is framed with a channel prefix and passed to tw.WriteMessage; private messages are addressed
 * through the selected player's entry in the players vector. setPlayerList rebuilds the visible
 * list from that vector, and the window/dialog radio pair hands the display switch to
 * tw.swapChats.
 */
package de.welvalor.jta.plugin;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Chat Dialog
 */
class ChatDialog extends Dialog implements ActionListener, KeyListener, ItemListener {

    TextArea ta;
    TextField tf;
    Button send;
    Checkbox fed, sub, priv, win, dlg;
    Panel p1, p3, p2, p2a, p2b;
    TW tw;
    List playerList;
    /**
     * Holds String arrays whose element 0 is the name shown and element 1 the address written in a
     * private message; its order must match playerList, which the private branch relies on.
     */
    Vector players;

    /**
     * Constructor
     */
    public ChatDialog(Frame parent, String title, TW tw) {
	super(parent, title, false);

	/* Bottom panel */
	p3 = new Panel();
	p3.setLayout(new GridLayout(3, 1));

	CheckboxGroup chatMode = new CheckboxGroup();
	fed = new Checkbox("FedComm", chatMode, true);
	sub = new Checkbox("SubSpace", chatMode, false);
	priv = new Checkbox("Private", chatMode, false);
	
	p3.add(fed);
	p3.add(sub);
	p3.add(priv);
	
	/* Even lower bottom panel */

	p2b = new Panel(new FlowLayout(FlowLayout.LEFT));
	CheckboxGroup chatDisplay = new CheckboxGroup();
	win = new Checkbox("Show as Window", chatDisplay, false);
	win.addItemListener(this);
	dlg = new Checkbox("Show as Dialog", chatDisplay, true);
	dlg.addItemListener(this);

	p2b.add(win);
	p2b.add(dlg);

	/* Lower Panel */

	p1 = new Panel();
	p1.setLayout(new BorderLayout());
	p2a = new Panel();
	p2a.setLayout(new FlowLayout(FlowLayout.LEFT));
	tf = new TextField("", 60);
	tf.addKeyListener(this);
	send = new Button("Send");
	send.addActionListener(this);
	p2a.add(tf);
	p2a.add(send);
	p2a.add(p3);

	p2 = new Panel(new BorderLayout());
	p2.add(p2a, BorderLayout.CENTER);
	p2.add(p2b, BorderLayout.SOUTH);

	ta = new TextArea("", 5, 80, TextArea.SCROLLBARS_BOTH);
	ta.setEditable(false);

	playerList = new List();

	p1.add(ta, BorderLayout.CENTER);
	p1.add(p2, BorderLayout.SOUTH);
	p1.add(playerList, BorderLayout.EAST);

	add(p1);

	this.tw = tw;

        addWindowListener (new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		hide();
	    }
	});

	pack();
    }

    /**
     * Append a message to the display
     */
    void addMessage(String m) {
	ta.append(m + "\n");
    }

    /**
     * Passes a pointer to the list of currently-logged-in players
     */
    void setPlayerList(Vector players) {
	this.players = players;
	String selection;

	// Remembers the selected name so the same player stays selected after the rebuild, e.g. if
	// "Bob" was selected and now lands at index 2, select(2) restores it.
	if ((selection = playerList.getSelectedItem()) == null) {
	    selection = new String("");
	}

	playerList.clear();
	for (int x = 0; x < this.players.size() ; x++) {
	    String thisPlayer = ((String[]) this.players.elementAt(x))[0];

	    playerList.add(thisPlayer);
	    if (selection.equals(thisPlayer)) {
		playerList.select(x);
	    }
	}
    }

    /**
     * Action performed (for Dialog)
     */
    public void actionPerformed(ActionEvent evt) {
	// Empty input sends nothing in any mode.
	if (!tf.getText().equals("")) {
	    if (fed.getState()) {
		// FedComm text is prefixed with a backquote, SubSpace text with a single quote, and each
		// ends with a newline.
		tw.WriteMessage('`' + tf.getText() + '\n');
		tf.setText("");

	    } else if (sub.getState()) {
		tw.WriteMessage('\'' + tf.getText() + '\n');
		tf.setText("");

	    } else {            /* Private message to the selected player */
		// With no player selected the index is -1, so nothing is sent and the text stays in the
		// field.
		int selected = playerList.getSelectedIndex();
		if (selected > -1) {
		    // The list index works as an index into players because setPlayerList adds the names
		    // in vector order.
		    tw.WriteMessage("="+((String[]) players.elementAt(selected))[1]+"\n"
				    + tf.getText() + "\n\n");
		    tf.setText("");
		}
	    }
	}
    }

    /**
     * Key Typed (for Dialog)
     */
    public void keyTyped(KeyEvent evt) {
	if (evt.getKeyChar() == '\n') {
	    // Reuses the Send path; actionPerformed never reads its event argument, so null is passed.
	    actionPerformed(null);
	}
    }

    /**
     * Key Pressed (for Dialog)
     */
    public void keyPressed(KeyEvent evt) {
    }

    /**
     * Key Released (for Dialog)
     */
    public void keyReleased(KeyEvent evt) {
    }

    /**
     * Item State Changed (for Dialog)
     */
    public void itemStateChanged(ItemEvent thisItem) {
	// Fires for either checkbox of the window/dialog pair; the switch itself is left to tw.
	tw.swapChats();
    }

    /**
     * Show - resets the default chat mode
     */
    public void show() {
	// Reselects "Show as Dialog" each time the window is shown.
	dlg.setState(true);
	win.setState(false);
	super.show();
    }

    /**
     * Reset after load
     */
    public void reset() {
	playerList.clear();
	ta.setText("");
	hide();
    }
}
