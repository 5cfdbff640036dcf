/*
 * Modal dialog for picking or typing a server address and port, backed by an editable address
 * book. The book is loaded at construction from Main.addressBookURL when it is set, otherwise from
 * the file .jtwataddresses, and it is written back only to that file. addressesData and the
 * addresses List run in parallel: entry i of the Vector is shown as line i of the List, so each
 * add and remove changes both. Once show() returns, the caller reads getAddress(): null after
 * Cancel, otherwise a ServerAddress with an empty description and the typed address and port.
 */
package de.welvalor.jta.plugin;

import de.welvalor.jta.Main;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.util.Vector;

/**
 * Dialog, to select a server address to connect to.
 */
class ConnectionDialog extends Dialog implements ActionListener, ItemListener {

  TextField address;
  TextField port;
  Button ok, cancel, addb, removeb;

  List addresses;
  Vector addressesData = new Vector();

  ServerAddress result = null;
  /**
   * Set by Add and Remove even when nothing changes, such as a cancelled Add. Connect and Cancel
   * save the book only when it is set.
   */
  boolean dirty = false;

  public ConnectionDialog(Frame f) {
    super(f, "Connect...", true);

    setLayout(new BorderLayout());

    // add panel for address and port
    Panel p = new Panel(new FlowLayout(FlowLayout.LEFT));
    p.add(new Label("Address: "));
    address = new TextField("", 20);
    p.add(address);
    p.add(new Label("   Port: "));
    port = new TextField("", 6);
    p.add(port);
    this.add(p,BorderLayout.NORTH);

    // add panel for addresses
    p = new Panel(new BorderLayout());
    Panel p2 = new Panel(new FlowLayout(FlowLayout.CENTER));
    addb = new Button("Add...");
    addb.addActionListener(this);
    p2.add(addb);
    removeb = new Button("Remove");
    removeb.addActionListener(this);
    p2.add(removeb);
    p.add(p2,BorderLayout.NORTH);
    addresses = new List();
    addresses.addItemListener(this);
    p.add(addresses,BorderLayout.CENTER);
    this.add(p,BorderLayout.CENTER);

    p = new Panel(new FlowLayout(FlowLayout.CENTER));
    ok = new Button("Connect");
    p.add(ok);
    ok.addActionListener(this);
    cancel = new Button("Cancel");
    p.add(cancel);
    cancel.addActionListener(this);
    this.add(p,BorderLayout.SOUTH);

    readAddressBook();

    pack();
  }

  public void itemStateChanged(ItemEvent e) {
    // Looks up the entry at the selected index in the parallel Vector and copies its address and
    // port into the fields, so Connect uses them.
    ServerAddress selected = (ServerAddress)(addressesData.elementAt(addresses.getSelectedIndex()));
    address.setText(selected.getAddress());
    port.setText(Integer.toString(selected.getPort()));
  }
  
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == addb) {
      dirty = true;
      AddAddressDialog aad;
      (aad=new AddAddressDialog(this)).show();

      // When the add dialog yields no address, nothing is added to either collection.
      if (aad.getAddress() != null) {
	addressesData.addElement(aad.getAddress());
	addresses.add(aad.getAddress().getDescription());
      }
    } else if (e.getSource() == removeb) {
      dirty = true;
      if (addresses.getSelectedIndex() > -1) {
	// Removes from the Vector first, while the List still reports the same selected index, and
	// then from the List.
	addressesData.removeElementAt(addresses.getSelectedIndex());
	addresses.remove(addresses.getSelectedIndex());
      }
    } else if (e.getSource() == ok) {
      if (dirty)
	writeAddressBook();
      // The typed fields are used as they stand rather than the list entry, and the description is
      // left empty.
      result = new ServerAddress("", address.getText(), port.getText());
      dispose();
    } else if (e.getSource() == cancel) {
      if (dirty)
	writeAddressBook();
      result = null;
      dispose();
    }
  }

  ServerAddress getAddress() {
    return result;
  }

  /**
   * Overwrites .jtwataddresses in the working directory with one toString line per entry; a
   * failure is only printed.
   */
  void writeAddressBook() {
    // write addresses out to disk
    try {
      PrintStream out;
      out = new PrintStream(
			    new FileOutputStream(".jtwataddresses"));

      for (int x=0; x<addressesData.size(); x++) {
	ServerAddress entry = (ServerAddress)(addressesData.elementAt(x));
	out.println(entry.toString());
      }
      out.close();
    } catch (Exception ex) {
      System.out.println("Could not write addresses to disk.");
      ex.printStackTrace();
    }
  }

  void readAddressBook() {
    // read addresses from the address book URL, or else from disk
    try {

      BufferedReader in;
      
      // With an address book URL, entries are read from there, yet writeAddressBook still writes
      // the local file.
      if (Main.addressBookURL != null)
	in = new BufferedReader(
			      new InputStreamReader(new URL(Main.addressBookURL).openStream()));
      else
	in = new BufferedReader(
				new InputStreamReader(new FileInputStream(".jtwataddresses")));
      
      ServerAddress entry = null;
      String line = null;
      String addressEntry[];
      while ((line = in.readLine()) != null) {
	// Each line holds description, address and port separated by tabs; the description may be
	// empty. Fields after the third are ignored, and only the description is listed.
	addressEntry = line.split("\t");
	
	// A line with fewer than three fields throws, the catch below ends the reading, and entries
	// read before it stay loaded.
	entry = new ServerAddress(addressEntry[0], addressEntry[1], addressEntry[2]);
	addressesData.addElement(entry);
	addresses.add(addressEntry[0]);
      }
      in.close();
    } catch (Exception ex) {
      System.out.println("Could not read addresses from disk.");
      ex.printStackTrace();
    }
  }
}
