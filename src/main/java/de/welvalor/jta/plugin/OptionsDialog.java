/*
 * Shows a modal editor for the current session's options. The constructor builds one TWOption per
 * tag from the session's option manager, lists their names, and builds three swappable panels for
 * single-value, choice and list options. Selecting a name calls loadOption, which first writes the
 * visible panel's widgets back into the previously selected option and then fills and shows the
 * panel for the new one. Edits stay in the options vector until Save, which flushes the visible
 * panel and hands every option back to the manager; Cancel only disposes the dialog. The options
 * vector and optionList share indices, so both are filled in the same order.
 */
package de.welvalor.jta.plugin;

import DraveRia.TWOption;
import DraveRia.TWOptionManager;
import DraveRia.TWSession;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

public class OptionsDialog
    extends Dialog
    implements ActionListener, ItemListener {
  // a panel for each option type:
  // single, boolean/choice or list.
  Panel singular;
  TextField s_name;
  TextField s_value;
  TextArea  s_desc;

  Panel choice;
  TextField c_name;
  TextArea  c_desc;
  Choice    c_value;

  Panel list;
  TextField l_name;
  TextField l_valueString;
  TextArea  l_desc;
  List l_value;
  Button l_add;
  Button l_remove;

  Button save;
  Button cancel;

  List optionList;
  /**
   * Parallel to optionList: element i is the TWOption whose name is item i.
   */
  Vector options;
  Panel currentOptionPanel;
  /**
   * Index whose widgets loadOption saves before switching; it starts at 0, as does
   * currentSelected, matching the first option the constructor loads.
   */
  int lastSelected = 0;
  int currentSelected;

  public OptionsDialog(Frame parent) {
    super(parent, "Options", true);
    setLayout(new BorderLayout());

    // create option list
    optionList = new List();
    options = new Vector();

    optionList.addItemListener(this);
    TWOptionManager options_manager = TWSession.getCurrentSession().getOptionManager();
    Enumeration options_tags = options_manager.getAllOptions();
    while(options_tags.hasMoreElements()){
      String tag = (String) options_tags.nextElement();
      // Editing works on these new TWOption objects built from the manager's entries, and the
      // manager only receives them again through addOption on Save.
      options.addElement(new TWOption(options_manager.getOption(tag)));
      optionList.addItem(options_manager.getOption(tag).getName());
    }
    add(optionList, "North");

    // create singular option panel
    singular = new Panel(new GridLayout(3,1));
    Panel sPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
    sPanel.add(new Label("Name: "));
    s_name = new TextField("", 20);
    s_name.setEditable(false);
    sPanel.add(s_name);
    singular.add(sPanel);
    sPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
    sPanel.add(new Label("Description: "));
    s_desc = new TextArea("", 1, 40, TextArea.SCROLLBARS_HORIZONTAL_ONLY);
    s_desc.setEditable(false);
    sPanel.add(s_desc);
    singular.add(sPanel);
    sPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
    sPanel.add(new Label("Value: "));
    s_value = new TextField("", 15);
    sPanel.add(s_value);
    singular.add(sPanel);

    // create choice option panel
    choice = new Panel(new GridLayout(3,1));
    Panel cPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
    cPanel.add(new Label("Name: "));
    c_name = new TextField("", 20);
    c_name.setEditable(false);
    cPanel.add(c_name);
    choice.add(cPanel);
    cPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
    cPanel.add(new Label("Description: "));
    c_desc = new TextArea("", 1, 40, TextArea.SCROLLBARS_HORIZONTAL_ONLY);
    c_desc.setEditable(false);
    cPanel.add(c_desc);
    choice.add(cPanel);
    cPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
    cPanel.add(new Label("Value: "));
    c_value = new Choice();
    cPanel.add(c_value);
    choice.add(cPanel);

    // create list option panel
    list = new Panel(new BorderLayout());
    Panel lPanel = new Panel(new GridLayout(2,1));
    Panel name = new Panel(new FlowLayout(FlowLayout.LEFT));
    name.add(new Label("Name: "));
    l_name = new TextField("", 20);
    l_name.setEditable(false);
    name.add(l_name);
    lPanel.add(name);
    Panel desc = new Panel(new FlowLayout(FlowLayout.LEFT));
    desc.add(new Label("Description: "));
    l_desc = new TextArea("", 1, 40, TextArea.SCROLLBARS_HORIZONTAL_ONLY);
    l_desc.setEditable(false);
    desc.add(l_desc);
    lPanel.add(desc);
    list.add(lPanel, "North");

    l_value = new List();
    l_value.addItemListener(this);

    list.add(l_value, "Center");

    lPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
    l_valueString = new TextField("", 20);
    lPanel.add(l_valueString);
    l_add = new Button("Add");
    l_add.addActionListener(this);
    lPanel.add(l_add);
    l_remove = new Button("Remove");
    l_remove.addActionListener(this);
    lPanel.add(l_remove);

    list.add(lPanel, "South");

    // select first and load
    optionList.select(0);
    // Requires at least one option, since with none elementAt(0) throws; currentOptionPanel is
    // still null here, so nothing is saved before this first load.
    loadOption((TWOption) options.elementAt(0));

    // buttons
    Panel buttons = new Panel(new FlowLayout());
    save = new Button("Save");
    save.addActionListener(this);
    buttons.add(save);
    cancel = new Button("Cancel");
    cancel.addActionListener(this);
    buttons.add(cancel);
    add(buttons, "South");

    setSize(350, 275);
  }

  public void itemStateChanged(ItemEvent evt) {
    if(evt.getSource() == optionList) {
      // Reselecting the shown item is ignored, so its widgets are not saved onto itself and
      // reloaded.
      if(optionList.getSelectedIndex() != currentSelected) {
        // lastSelected must be set before loadOption, which saves the visible widgets into that
        // index before filling them from the new option.
        lastSelected = currentSelected;
        currentSelected = optionList.getSelectedIndex();
        loadOption((TWOption) options.elementAt(currentSelected));
      }
    }
    else if(evt.getSource() == l_value) {

    }
  }

  public void actionPerformed(ActionEvent ae) {
    if(ae.getSource() == save) {
      // The visible panel's edits reach its option only through saveOption, so that option is
      // flushed here before all options are stored.
      saveOption((TWOption) options.elementAt(currentSelected));

      for(int i=0; i<options.size(); i++) { // store options
        TWSession.getCurrentSession().getOptionManager().addOption((TWOption) options.elementAt(i));
      }
      dispose(); // destroy dialog via save
    }
    else if(ae.getSource() == cancel) {
      dispose(); // destroy dialog via cancel
    }
    else if(ae.getSource() == l_add) {
      // Entries go only into the widget and become the option's Vector value when saveOption runs
      // on a switch or on Save; empty text adds an empty entry.
      l_value.addItem(l_valueString.getText());
    }
    else if(ae.getSource() == l_remove) {
      // Does nothing if the list is empty or nothing is selected, since getSelectedIndex then
      // returns -1.
      if(l_value.getItemCount() > 0) {
        if(l_value.getSelectedIndex() > -1) {
          l_value.remove(l_value.getSelectedIndex());
        }
      }
    }
  }

  void loadOption(TWOption o) {
    System.out.println("VALUE: "+o.getValue());
    // Null only on the constructor's first load; afterwards the old panel is saved and removed so
    // that one panel sits in "Center".
    if(currentOptionPanel != null) {
      saveOption((TWOption) options.elementAt(lastSelected));
      remove(currentOptionPanel);
    }

    if(o.getType() == TWOption.SINGLE) {
      s_name.setText(o.getName());
      s_desc.setText(o.getDescription());
      // A SINGLE option's value must be a String, or this cast fails.
      s_value.setText((String) o.getValue());

      currentOptionPanel = singular;
      add(currentOptionPanel, "Center");
      pack();
      s_value.requestFocus();
      s_value.transferFocus();

    }
    else if(o.getType() == TWOption.BOOLEAN || o.getType() == TWOption.CHOICE) {
      c_name.setText(o.getName());
      c_desc.setText(o.getDescription());
      c_value.removeAll();
      for(int i=0; i<o.getChoices().length; i++) {
        c_value.addItem(o.getChoices()[i]);
        // A yes/no option holds its Boolean default until a Save stores the choice's text.
        if(o.getChoices()[i].equalsIgnoreCase(String.valueOf(o.getValue())))
          c_value.select(i);
      }

      currentOptionPanel = choice;
      add(currentOptionPanel, "Center");
      pack();
      c_value.requestFocus();
      c_value.transferFocus();

    }
    else if(o.getType() == TWOption.LIST) {
      l_name.setText(o.getName());
      l_desc.setText(o.getDescription());
      l_valueString.setText("");
      l_value.clear();

      // A LIST option's value must be a Vector of Strings.
      Vector v = (Vector) o.getValue();
      for(int i=0; i<v.size(); i++)
        l_value.addItem((String) v.elementAt(i));
      if(v.size() > 0)
        l_value.select(0);

      currentOptionPanel = list;
      add(currentOptionPanel, "Center");
      pack();
      l_value.requestFocus();
      l_value.transferFocus();

    }
  }

  void saveOption(TWOption o) {
    if(o.getType() == TWOption.SINGLE)
      o.setValue(s_value.getText());
    else if(o.getType() == TWOption.BOOLEAN || o.getType() == TWOption.CHOICE) {
      // getSelectedItem returns null when the Choice has no items, and that null is stored as the
      // value.
      o.setValue(c_value.getSelectedItem());
    }
    else if(o.getType() == TWOption.LIST) {
      // Builds a fresh Vector from the widget's items in display order rather than changing the
      // option's existing one.
      Vector v = new Vector();
      for(int i=0; i<l_value.getItemCount(); i++) {
        v.addElement(l_value.getItem(i));
      }
      o.setValue(v);
    }
  }

  public void show() {
    // Packing before showing sizes the dialog to the panel loaded last, replacing the 350 by 275
    // size set in the constructor.
    pack();
    super.show();
  }

}
