/*
 * Non-modal editor for the macros held by the current TWSession's macro manager, with a Choice of
 * macro names, a name field and a macro text field. Choosing a name loads its text, Execute runs
 * whatever is in the macro field, and Add to List stores the name and text, then reloads the
 * Choice and selects the new name. Start/Stop Record only flips isRecord and the button label;
 * while recording, keys passed to addCharacter are appended to the macro field. The Choice is
 * refilled from the manager on each show(), so it follows the current session.
 */
package de.welvalor.jta.plugin;

import DraveRia.TWSession;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

/**
 * The MacroDialog is the front end to TW Macros. The macros are kept
 * and executed by the macro manager of the current session.
 */
public class MacroDialog extends Dialog implements ActionListener, ItemListener {

  Choice macroList;
  TextField description, macro;
  Button execute, addtolist, record, stop;

  TW tw;

  boolean isRecord;

  public MacroDialog(Frame f, TW ctw) {
    super(f, "Macro Manager");

    tw = ctw;
    
    setLayout(new GridLayout(4,1));

    macroList = new Choice();
    macroList.addItemListener(this);
    this.add(macroList);

    Panel p = new Panel(new FlowLayout(FlowLayout.LEFT));
    p.add(new Label("Name: "));
    description = new TextField("", 20);
    p.add(description);
    this.add(p);

    p = new Panel(new FlowLayout(FlowLayout.LEFT));
    p.add(new Label("Macro"));
    macro = new TextField("", 20);
    p.add(macro);
    this.add(p);

    p = new Panel(new FlowLayout(FlowLayout.CENTER));
    execute = new Button("Execute");
    execute.addActionListener(this);
    p.add(execute);
    addtolist = new Button("Add to List");
    addtolist.addActionListener(this);
    p.add(addtolist);
    record = new Button("Start Record");
    record.addActionListener(this);
    p.add(record);
    this.add(p);

    // Closing only hides the dialog, so the typed name and macro text remain for the next show.
    this.addWindowListener(new WindowAdapter() {
	public void windowClosing(WindowEvent e) {
	  hide();
	}
      });

    pack();
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == execute) {
       TWSession.getCurrentSession().getMacroManager().execute(macro.getText());
    } else if (e.getSource() == addtolist) {
      // Both fields must be non-empty. The Choice is rebuilt from getAllMacros rather than
      // appended to, so it lists exactly what the manager holds.
      if (!macro.getText().equals("") && !description.getText().equals("")) {
	TWSession.getCurrentSession().getMacroManager().createMacro(description.getText(), macro.getText());
	macroList.removeAll();
	Enumeration list = TWSession.getCurrentSession().getMacroManager().getAllMacros();
	while (list.hasMoreElements()) {
	  macroList.addItem((String)(list.nextElement()));
	}
	macroList.select(description.getText());
      }
    } else if (e.getSource() == record) {
      if (isRecord) {
	record.setLabel("Start Record");
	isRecord = false;
      } else {
	record.setLabel("Stop Record");
	isRecord = true;
      }
    }
  }

  public void itemStateChanged(ItemEvent e) {
    // The selected name goes into the name field first, and that field's text is then the key for
    // fetching the macro body.
    description.setText(macroList.getSelectedItem());
    macro.setText(TWSession.getCurrentSession().getMacroManager().getMacro(description.getText()));
  }


  public void show() {
    macroList.removeAll();
    Enumeration list = TWSession.getCurrentSession().getMacroManager().getAllMacros();
    while (list.hasMoreElements()) {
      macroList.addItem((String)(list.nextElement()));
    }
    super.show();
  }

  /**
   * Empties the fields and the Choice, then hides; the macros themselves stay in the manager.
   */
  public void reset() {
    macroList.removeAll();
    description.setText("");
    macro.setText("");

    hide();
  }

  /**
   * keys must be non-empty. When its first character is a newline, the whole string becomes "~";
   * for example, macro "abc" plus "\n" gives "abc~".
   */
  public void addCharacter(String keys) {
    // a newline is recorded as '~'
    if (keys.charAt(0) == '\n')
      keys = "~";

    macro.setText(macro.getText()+keys);
  }

  public boolean isRecording() {
    return isRecord;
  }
}
