/*
 * A small non-modal dialog with a text label above a progress bar that runs from 0 to 100. setText
 * and setProgress update them while the owner keeps working.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

class StatusDialog extends JDialog {

    JLabel statusText;
    JProgressBar progressBar;

    public StatusDialog(Dialog parent) {
	super(parent);

	setTitle("Update Status");

        getContentPane().setLayout(new BorderLayout());
	getContentPane().add(statusText = new JLabel(""), BorderLayout.NORTH);
	getContentPane().add(progressBar = new JProgressBar(), BorderLayout.CENTER);
	progressBar.setMinimum(0);
	progressBar.setMaximum(100);
	progressBar.setValue(0);

	// Non-modal, so show() returns and the download loop can keep updating the dialog.
	setModal(false);
	setSize(250, 75);
    }

    public void setText(String text) {
	statusText.setText(text);
    }

    public void setProgress(int progress) {
	progressBar.setValue(progress);
    }
}
