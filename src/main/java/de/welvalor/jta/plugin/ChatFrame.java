/*
 * Shows a chat window with a read-only transcript, a player list and an input line whose text is
 * sent through the TW object in FedComm, SubSpace or private mode. The player Vector passed to
 * setPlayerList fills the List and is read again on send, so both must keep the same order. The
 * Window/Dialog radio buttons only call tw.swapChats, and show() checks the Window button to match
 * while this frame is visible. Closing hides the frame, and reset clears the list and transcript
 * before hiding it.
 */
package de.welvalor.jta.plugin;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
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
 *
 * The ChatFrame shows the chat (all kinds of it: subspace, fedcom and
 * priv) as a Frame. The TW Plugin can swap this Frame with a dialog.
 */
class ChatFrame extends Frame implements ActionListener, KeyListener, ItemListener {

  TextArea ta;
  TextField tf;
  Button send;

  /**
   * fed, sub and priv form one radio group that picks the send mode; win and dlg form a second
   * group that picks the display.
   */
  Checkbox fed, sub, priv, win, dlg;

  Panel p1, p2, p2a, p2b;
  Panel p3 = new Panel();

  TW tw;

  List playerList;
  /**
   * Each element is a String[] whose [0] is the listed name and whose [1] is the target used for
   * private messages; index i here matches line i of playerList.
   */
  Vector players;

  public ChatFrame(String t, TW ctw) {
    super(t);

    p3.setLayout(new GridLayout(3,1));

    CheckboxGroup chatMode = new CheckboxGroup();
    fed = new Checkbox("FedComm", chatMode, true);
    sub = new Checkbox("SubSpace", chatMode, false);
    priv = new Checkbox("Private", chatMode, false);

    p3.add(fed);
    p3.add(sub);
    p3.add(priv);

    p2b = new Panel(new FlowLayout(FlowLayout.LEFT));
    CheckboxGroup chatDisplay = new CheckboxGroup();
    win = new Checkbox("Show as Window", chatDisplay, false);
    win.addItemListener(this);
    dlg = new Checkbox("Show as Dialog", chatDisplay, true);
    dlg.addItemListener(this);

    p2b.add(win);
    p2b.add(dlg);
    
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
    p2.add(p2a,BorderLayout.CENTER);
    p2.add(p2b,BorderLayout.SOUTH);
    ta = new TextArea("", 5, 80, TextArea.SCROLLBARS_BOTH);
    ta.setEditable(false);
    playerList = new List();

    p1.add(ta,BorderLayout.CENTER);
    p1.add(p2,BorderLayout.SOUTH);
    p1.add(playerList,BorderLayout.EAST);

    add(p1);

    tw = ctw;

    // Closing only hides the frame, so the transcript and players stay until reset.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
	hide();
      }
    });

    pack();
  }

  void setPlayerList(Vector pl) {
    players = pl;
    String selection;
    // The selected name is remembered so it can be selected again after the rebuild. For example,
    // with Bob selected and a new list of Ann and Bob, index 1 is selected again; a name no longer
    // present leaves nothing selected.
    if ((selection=playerList.getSelectedItem()) == null) {
      selection = new String("");
    }
    playerList.clear();
    for (int i=0; i<players.size(); i++) {
      String name = ((String[])players.elementAt(i))[0];
      playerList.add(name);
      if (selection.equals(name)) {
	playerList.select(i);
      }
    }
  }

  void addMessage(String s) {
    ta.append(s+"\n");
  }

  public void actionPerformed(ActionEvent e) {
    // Empty input is ignored. FedComm puts a backquote before the text and SubSpace a single
    // quote. Private sends = and the selected player's [1] entry, then a newline, the text and a
    // blank line. With no player selected, the private text stays in the field.
    if (!tf.getText().equals("")) {
      if (fed.getState()) {
	tw.WriteMessage("`"+tf.getText()+"\n");
	tf.setText("");
      } else if (sub.getState()) {
	tw.WriteMessage("'"+tf.getText()+"\n");
	tf.setText("");
      } else {
	int idx;
	if ( (idx = playerList.getSelectedIndex()) > -1 ) {
	  tw.WriteMessage("="+((String[])players.elementAt(idx))[1]+"\n"
			  +tf.getText()+"\n\n");
	  tf.setText("");
	}
      }
    }
  }

  /**
   * Enter in the input field acts like Send; the null event does no harm because actionPerformed
   * never reads it.
   */
  public void keyTyped(KeyEvent e) {if (e.getKeyChar() == '\n')
      actionPerformed(null);}
  
  public void keyPressed(KeyEvent e) {}
  public void keyReleased(KeyEvent e) {}

  public void itemStateChanged(ItemEvent e) {
    tw.swapChats();
  }

  public void show() {
    dlg.setState(false);
    win.setState(true);
    super.show();
  }

  /**
   * The players Vector is kept, but the emptied List has no selection that could index it.
   */
  public void reset() {
    playerList.clear();
    ta.setText("");
    hide();
  }
}
