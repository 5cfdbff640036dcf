/*
 * Shows a small non-modal window with a one-line status label above a progress bar, so the caller
 * keeps running while it pushes text through setText and values through setProgress.
 */
package de.welvalor.jta.plugin;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

class StatusDialog extends JDialog
{
  JLabel statusText;
  JProgressBar progressBar;

  public StatusDialog(Dialog owner)
  {
    super(owner);
    setTitle("Update Status");
    getContentPane().setLayout(new BorderLayout());

    getContentPane().add(statusText = new JLabel(""), BorderLayout.NORTH);
    getContentPane().add(progressBar = new JProgressBar(), BorderLayout.CENTER);
    // The bar spans 0 to 100, so setProgress takes a percentage; JProgressBar clamps any value
    // outside that range.
    progressBar.setMinimum(0);
    progressBar.setMaximum(100);
    progressBar.setValue(0);

    setModal(false);
    this.setSize(250,75);
  }

  public void setText(String text)
  {
    statusText.setText(text);
  }

  public void setProgress(int progress)
  {
    progressBar.setValue(progress);
  }
}
