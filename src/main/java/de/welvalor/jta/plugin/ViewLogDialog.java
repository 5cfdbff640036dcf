package de.welvalor.jta.plugin;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Shows the program's log: everything printed to System.out and System.err since install().
 */
class ViewLogDialog extends Dialog implements ActionListener {

  /** Only the last MAX characters are kept. */
  static final int MAX = 200000;
  static StringBuffer log = new StringBuffer();
  static boolean installed = false;

  TextArea ta;
  Button refresh, close;

  /**
   * Copies System.out and System.err into the log while they still print as before. Only the
   * first call does anything.
   */
  static synchronized void install() {
    if (installed)
      return;
    installed = true;
    System.setOut(new PrintStream(new LogStream(System.out), true));
    System.setErr(new PrintStream(new LogStream(System.err), true));
  }

  static void append(byte[] b, int off, int len) {
    synchronized (log) {
      log.append(new String(b, off, len));
      if (log.length() > MAX)
        log.delete(0, log.length() - MAX);
    }
  }

  /**
   * The log so far (empty until install() was called).
   */
  public static String getLog() {
    synchronized (log) {
      return log.toString();
    }
  }

  public ViewLogDialog(Frame f) {
    super(f, "J-TWAT Log", false);
    setLayout(new BorderLayout());

    ta = new TextArea("", 25, 80, TextArea.SCROLLBARS_BOTH);
    ta.setEditable(false);
    add(ta, BorderLayout.CENTER);

    Panel p = new Panel(new FlowLayout(FlowLayout.CENTER));
    p.add(refresh = new Button("Refresh"));
    refresh.addActionListener(this);
    p.add(close = new Button("Close"));
    close.addActionListener(this);
    add(p, BorderLayout.SOUTH);

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dispose();
      }
    });

    showLog();
    pack();
  }

  void showLog() {
    String s = getLog();
    ta.setText(s);
    ta.setCaretPosition(s.length());
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == refresh)
      showLog();
    else
      dispose();
  }

  /** Writes to the original stream and into the log. */
  static class LogStream extends OutputStream {
    OutputStream out;

    LogStream(OutputStream out) {
      this.out = out;
    }

    public void write(int b) {
      write(new byte[] { (byte) b }, 0, 1);
    }

    public void write(byte[] b, int off, int len) {
      try {
        out.write(b, off, len);
      } catch (java.io.IOException e) {
      }
      append(b, off, len);
    }

    public void flush() {
      try {
        out.flush();
      } catch (java.io.IOException e) {
      }
    }
  }
}
