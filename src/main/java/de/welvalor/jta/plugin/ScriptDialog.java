package de.welvalor.jta.plugin;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal dialog around a script's or analysis' prompt, with Ok, Cancel and Help.
 */
class ScriptDialog extends Dialog implements ActionListener {

  Button ok, cancel, help;
  String helpText;
  boolean result = false;

  public ScriptDialog(Frame f, Component prompt, String helpText) {
    super(f, "Script", true);
    this.helpText = helpText;

    setLayout(new BorderLayout());
    add(prompt, BorderLayout.CENTER);

    Panel p = new Panel(new FlowLayout(FlowLayout.CENTER));
    p.add(ok = new Button("Ok"));
    ok.addActionListener(this);
    p.add(cancel = new Button("Cancel"));
    cancel.addActionListener(this);
    p.add(help = new Button("Help"));
    help.addActionListener(this);
    add(p, BorderLayout.SOUTH);

    // Closing the window counts as Cancel.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dispose();
      }
    });

    pack();
    if (f != null)
      setLocation(f.getX() + 40, f.getY() + 40);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == help) {
      new HelpDialog(this, (helpText == null) ? "No help on this topic." : helpText).show();
      return;
    }
    result = (e.getSource() == ok);
    dispose();
  }

  /**
   * Shows the dialog and blocks until it is closed; true when Ok was pressed.
   */
  public boolean doDialog() {
    result = false;
    show();
    return result;
  }
}
