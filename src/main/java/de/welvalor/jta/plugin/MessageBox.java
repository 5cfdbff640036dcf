/*
 * Modal box with a one-line message and the buttons whose bits are set in the mask, tested against
 * TWClient's constants. All four buttons are created and wired, but only the selected ones are
 * added, in the order Ok, Yes, No, Cancel. Any button stores its constant in result and disposes
 * the box, so getResult is read after show() returns.
 */
package de.welvalor.jta.plugin;

import DraveRia.TWClient;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A modal message box that gives access to the button pressed by the
 * user. The buttons are chosen by a bit mask: 1 = Ok, 2 = Cancel,
 * 4 = Yes, 8 = No.
 */
class MessageBox extends Dialog implements ActionListener {

  Button ok, cancel, yes, no;

  /**
   * Stays 0 until a button is pressed.
   */
  int result;

  public MessageBox(Frame f, String message, int buttons) {
    super(f, "J-TWAT Message", true);

    setLayout(new GridLayout(2,1));

    Panel p = new Panel(new FlowLayout(FlowLayout.CENTER));
    p.add(new Label(message));
    this.add(p);

    p = new Panel(new FlowLayout(FlowLayout.CENTER));
    ok = new Button("Ok");
    ok.addActionListener(this);
    // A mask of TWClient.YES | TWClient.NO shows only Yes and then No.
    if ((buttons&TWClient.OK)>0)
      p.add(ok);
    yes = new Button("Yes");
    yes.addActionListener(this);
    if ((buttons&TWClient.YES)>0)
      p.add(yes);
    no = new Button("No");
    no.addActionListener(this);
    if ((buttons&TWClient.NO)>0)
      p.add(no);
    cancel = new Button("Cancel");
    cancel.addActionListener(this);
    if ((buttons&TWClient.CANCEL)>0)
      p.add(cancel);
    this.add(p);

    pack();
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == ok) {
      result = TWClient.OK;
    } else if (e.getSource() == cancel) {
      result = TWClient.CANCEL;
    } else if (e.getSource() == yes) {
      result = TWClient.YES;
    } else if (e.getSource() == no) {
      result = TWClient.NO;
    }

    this.dispose();
  }
  
  public int getResult() {
    return result;
  }
}
