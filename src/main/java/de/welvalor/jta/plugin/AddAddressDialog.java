/*
 * Modal form that collects a description, host address and port as text. On Add it packs them into
 * a ServerAddress, which the caller reads back with getAddress once the dialog has closed; Cancel
 * leaves the result null.
 */
package de.welvalor.jta.plugin;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog to prompt you for a new server to add.
 */
class AddAddressDialog extends Dialog implements ActionListener {

    TextField description, address, port;
    Button ok, cancel;
    /**
     * Stays null unless the Add button was pressed, so a caller can treat null as nothing to add.
     */
    ServerAddress result;

    /**
     * Constructor
     */
    public AddAddressDialog(Dialog parent) {
	// Modal, so showing it blocks the caller until actionPerformed calls dispose().
	super(parent, "Add Address...", true);

	result = null;

	setLayout(new GridLayout(4, 1));

	Panel dp = new Panel( new FlowLayout(FlowLayout.LEFT) );
	dp.add(new Label("Description: "));
	description = new TextField("", 20);
	dp.add(description);
	add(dp);

	Panel ap = new Panel( new FlowLayout(FlowLayout.LEFT) );
	ap.add(new Label("Address: "));
	address = new TextField("", 20);
	ap.add(address);
	add(ap);

	Panel pp = new Panel( new FlowLayout(FlowLayout.LEFT) );
	pp.add(new Label("Port: "));
	port = new TextField("", 5);
	pp.add(port);
	add(pp);

	Panel bp = new Panel( new FlowLayout(FlowLayout.CENTER) );
	ok = new Button("Add");
	ok.addActionListener(this);
	bp.add(ok);

	cancel = new Button("Cancel");
	cancel.addActionListener(this);
	bp.add(cancel);

	add(bp);

	setSize(275, 250);
    }

    /**
     * Do Dialog Tasks
     */
    public void actionPerformed(ActionEvent e) {
	if (e.getSource() == ok) {
	    // The port goes on as the raw text typed; nothing here parses or checks it.
	    result = new ServerAddress(description.getText(), address.getText(), port.getText());
	    dispose();
	} else if (e.getSource() == cancel) {
	    result = null;
	    dispose();
	}
    }

    /**
     * Get the results of the dialog
     */
    public ServerAddress getAddress() {
	return result;
    }
}
