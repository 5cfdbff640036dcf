package de.welvalor.jta.plugin;

import DraveRia.TWClient;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Dialog, to submit a feature report to sourceforge.
 */
class FeatureRequestDialog extends Dialog implements ActionListener {
  
  String description;
  TextField emailtf, summarytf;
  TextArea descriptionta;
  Button ok, cancel;
  
  
  public FeatureRequestDialog(Frame f) {
    super(f, "Submit a Feature Request", true);
    
    // Panel with all the below Panels
    Panel p = new Panel(new BorderLayout());
    
    // Labels/TextFields
    Panel p2 = new Panel(new FlowLayout());
    p2.add(new Label("E-mail Address: "));
    p2.add(emailtf = new TextField("", 30));
    p.add(p2, BorderLayout.NORTH);
    p2 = new Panel(new FlowLayout());
    p2.add(new Label("Summary: "));
    p2.add(summarytf = new TextField("", 30));
    p.add(p2, BorderLayout.SOUTH);
    this.add(p, BorderLayout.NORTH);
    
    // Request dialog
    p = new Panel(new BorderLayout());
    p.add(new Label("Feature Request:"), BorderLayout.NORTH);
    p.add(descriptionta = new TextArea("", 10, 30), BorderLayout.SOUTH);
    this.add(p, BorderLayout.CENTER);
    
    // Ok/Cancel
    p = new Panel(new FlowLayout(FlowLayout.CENTER));
    p.add(ok = new Button("Ok"));
    ok.addActionListener(this);
    p.add(cancel = new Button("Cancel"));
    cancel.addActionListener(this);
    this.add(p, BorderLayout.SOUTH);
    
    pack();
  }
  
  /**
   * Ok submits and then closes; Cancel only closes. A submission error is printed and shown, and
   * the dialog stays open with the request.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == ok) {
      // Send report to sourceforge
      try {
	// The details start with the sender's e-mail address,
	// followed by the request text
	description = new StringBuffer("From ").append(emailtf.getText()).append(":\n\n").append(descriptionta.getText()).toString();
	
	System.out.println("Sending Bug report");
	
	String urlString = new StringBuffer("http://www.sourceforge.net/tracker/index.php?").append("group_id=20229&atid=370229&func=postadd").toString();

	// Add summary and description
	urlString = new StringBuffer(urlString).
	  append("&summary=").append(URLEncoder.encode(summarytf.getText())).
	  append("&details=").append(URLEncoder.encode(description)).
	  toString();
    
  URL url = new URL(urlString);
  HttpURLConnection uc = (HttpURLConnection)url.openConnection();
	uc.setRequestMethod("POST");
	uc.setDoOutput(true);
	// The request body is written empty; all fields are in the query string.
	new PrintStream(uc.getOutputStream()).close();

	// Print the response
	BufferedReader in = new BufferedReader(
					       new InputStreamReader(uc.getInputStream()));
	String line;
	try {
	  while ((line = in.readLine()) != null) {
	    System.out.println(line);
	  }
	} finally {
	  in.close();
	}
      } catch (Exception ee) {
	System.out.println(ee);
	new MessageBox((Frame) getOwner(),
		       "The feature request could not be sent; Report > View Log shows why.", TWClient.OK).show();
	return;
      }
    }
    dispose();
  }
}
