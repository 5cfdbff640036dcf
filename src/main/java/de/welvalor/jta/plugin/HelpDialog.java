package de.welvalor.jta.plugin;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog, to show a help text.
 */
class HelpDialog extends Dialog implements ActionListener {

  Button ok;

  public HelpDialog(Dialog d, String help) {
    // Not modal, so the parent dialog stays usable while help is open.
    super(d, "Help", false);

    setLayout(new BorderLayout());

    // add text field
    TextArea ta = new TextArea(wrapString(help, 40), 10, 40);
    this.add(ta, BorderLayout.CENTER);

    // add button
    Panel p = new Panel(new FlowLayout());
    ok = new Button("Ok");
    ok.addActionListener(this);
    p.add(ok);
    this.add(p, BorderLayout.SOUTH);

    pack();
  }

  public void actionPerformed(ActionEvent e) {
    dispose();
  }

  /* bummer - TextArea does not wrap text itself */
  public String wrapString(String in, int margin) {
    StringBuffer sb = new StringBuffer(in);
    for (int i = margin; i < sb.length(); i += margin + 1) {
      // find the next position where to insert the '\n'
      int atMargin = i;
      // a line break of the text's own within this line: the next line is counted from there
      int own = sb.lastIndexOf("\n", i);
      if (own >= atMargin - margin) { i = own; continue; }
      while (sb.charAt(i) != ' ' && sb.charAt(i) != '\n') i--;
      if (sb.charAt(i) == '\n') i = atMargin;

      // insert the newLine
      sb.insert(++i, '\n');
    }

    return sb.toString();
  }
}
