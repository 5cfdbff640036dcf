/*
 * Collects an e-mail address, summary and description in a modal dialog and, on Ok, sends them
 * with the log from ViewLogDialog as one HTTP POST. The summary and the combined details go
 * URL-encoded into the query string. The server's reply is only echoed to standard output.
 */
package de.welvalor.jta.plugin;

import DraveRia.TWClient;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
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
import java.net.URLConnection;
import java.net.URLEncoder;

class SubmitBugDialog extends Dialog implements ActionListener
{
	/**
	 * Rebuilt on each Ok press from the current fields, so a retry after a failure picks up any
	 * edits.
	 */
	String description;
	TextField emailtf, summarytf;
	TextArea descriptionta;
	Button ok, cancel;
	public SubmitBugDialog(Frame owner)
	{
		super(owner, "Submit a Bug", true);

		Container p;
		Container p1 = new Panel(new BorderLayout());

		p = new Panel(new FlowLayout());
		p.add(new Label("E-mail Address: "));
		emailtf = new TextField("",30); p.add(emailtf);
		p1.add(p, BorderLayout.NORTH);

		p = new Panel(new FlowLayout());
		p.add(new Label("Summary: "));
		summarytf = new TextField("", 30); p.add(summarytf);
		p1.add(p, BorderLayout.SOUTH);

		add(p1, BorderLayout.NORTH);

		p = new Panel(new BorderLayout());
		p.add(new Label("Bug Description:"), BorderLayout.NORTH);
		descriptionta = new TextArea("", 10, 30); p.add(descriptionta, BorderLayout.CENTER);

		p.add(new Label("Note: Your error log will automatically be submitted for you."), BorderLayout.SOUTH);

		add(p, BorderLayout.CENTER);

		p = new Panel(new FlowLayout(FlowLayout.CENTER));
		ok = new Button("Ok"); p.add(ok);
		ok.addActionListener(this);
		cancel = new Button("Cancel"); p.add(cancel);
		cancel.addActionListener(this);

		add(p, BorderLayout.SOUTH);

		pack();
	}

	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == ok)
		{
			try
			{
				// The sender's address heads the text, followed by the description and a banner
				// that marks where the appended log starts.
				description = "From " + emailtf.getText()+ ":\n\n" + descriptionta.getText() + "\n\n";
				description += "\n-------------------------------------------------\n";
				description += "-----------------BEGIN ERROR LOG---------------\n";
				description += "-------------------------------------------------\n";
				description += ViewLogDialog.getLog();

				System.out.println("Sending Bug report");
				String uri = "http://www.sourceforge.net/tracker/index.php?"
					+"group_id=20229&atid=120229&func=postadd";

				// The one-argument encode uses the platform's default charset, turning spaces into
				// plus signs and newlines into %0A.
				uri += "&summary=" + URLEncoder.encode(summarytf.getText());
				uri += "&details=" + URLEncoder.encode(description);

				URL url = new URL(uri);

				// For an http URL this returns an HttpURLConnection, which the cast below needs to
				// switch to POST; setDoOutput has to come before the output stream is requested.
				URLConnection con = url.openConnection();
				((HttpURLConnection)con).setRequestMethod("POST");
				con.setDoOutput(true);
				// the report travels in the query string, so the body stays empty
				new PrintStream(con.getOutputStream()).close();

				// Reading the response completes the request and throws for an error status, which
				// lands in the outer catch.
				BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
				String line;
				try
				{
					while((line = rd.readLine()) != null)
						System.out.println(line);
				}
				finally
				{
					rd.close();
				}
			}
			catch (Exception e1)
			{
				// A failure is printed and shown, nothing is retried, and the dialog stays open
				// with the report, to send again or cancel.
				System.out.println(e1);
				// The cast holds because the constructor only accepts a Frame owner.
				new MessageBox((Frame) getOwner(),
					"The bug report could not be sent; Report > View Log shows why.", TWClient.OK).show();
				return;
			}
		}

		// Cancel sends nothing; Ok closes once the report is sent.
		dispose();
	}
}
