/*
 * A modal dialog showing one message above a centred Ok button. The dialog listens to its own
 * button, so pressing Ok disposes it and releases the caller that is blocked in show().
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ErrorMessage extends JDialog implements ActionListener {

    String message;
    JButton ok;

    public ErrorMessage(String title, String message) {
        setTitle(title);
        setModal(true);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel(message), BorderLayout.CENTER);
        Container panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.add(ok = new JButton("Ok"));
        getContentPane().add(panel, BorderLayout.SOUTH);

        ok.addActionListener(this);

        pack();
    }

    /**
     * Only the Ok button is registered, so any action closes the dialog.
     */
    public void actionPerformed(ActionEvent e) {
        dispose();
    }
}
