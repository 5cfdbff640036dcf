package de.welvalor.jta.plugin;

import DraveRia.TWClient;
import DraveRia.TWHelper;
import DraveRia.TWScript;
import DraveRia.TWSession;
import DraveRia.TWStorageModule;
import de.welvalor.jta.Main;
import de.welvalor.jta.Plugin;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The J-TWAT plug-in: sits between the terminal host and the game, hands a copy of the game's
 * text to the session's helper, and is the session's client (writes to the game, chat, status,
 * dialogs). It adds the J-TWAT menus to the host window.
 */
public class TW implements Plugin, TWClient, ActionListener {

  /** Static info (busts...) is kept in this file in the working folder. */
  static final String STATIC_FILE = ".jtwatstatic";
  /** The proxy's port unless jtwat.conf sets proxyPort. */
  static final int PROXY_PORT = 2300;

  Main host;
  TWSession session;
  GameText gameText = new GameText();

  ChatDialog chatDialog;
  ChatFrame chatFrame;
  boolean chatAsWindow = false;
  MacroDialog macroDialog;
  AnalysisDialog analysisDialog;
  ProxyServer proxy;
  Vector modules = new Vector();

  MenuItem stopScript, proxyItem;
  boolean lastKeyCR = false;

  public TW() {
  }

  /**
   * Becomes the session's client, starts the helper, registers the classes listed in the
   * configuration (scripts, analyses, modules) and builds the menus.
   */
  public void start(Main host) {
    this.host = host;
    ViewLogDialog.install();

    // The views exist before the helper runs, since it writes chat and status into them.
    Frame f = host.getFrame();
    chatDialog = new ChatDialog(f, "Chat", this);
    chatFrame = new ChatFrame("J-TWAT Chat", this);
    macroDialog = new MacroDialog(f, this);
    analysisDialog = new AnalysisDialog(f);

    session = TWSession.getCurrentSession();
    session.setClient(this);
    session.init();

    Properties conf = host.getConfig();
    if (conf == null)
      conf = new Properties();

    String[] analyses = list(conf, "analyses");
    for (int i = 0; i < analyses.length; i++)
      analysisDialog.addAnalysis(analyses[i]);
    String[] mods = list(conf, "modules");
    for (int i = 0; i < mods.length; i++)
      modules.addElement(mods[i]);

    MenuBar mb = f.getMenuBar();
    if (mb == null) {
      mb = new MenuBar();
      f.setMenuBar(mb);
    }

    Menu m = new Menu("J-TWAT");
    item(m, "Connect...", "connect");
    m.addSeparator();
    item(m, "Save Database...", "save");
    item(m, "Save Database without Sectors...", "saveNoSectors");
    item(m, "Load Database...", "load");
    m.addSeparator();
    item(m, "Export...", "export");
    item(m, "Import...", "import");
    m.addSeparator();
    proxyItem = item(m, "Start Proxy", "proxy");
    mb.add(m);

    mb.add(scriptMenu(list(conf, "scripts")));

    m = new Menu("Tools");
    item(m, "Analysis...", "analysis");
    item(m, "Show/Hide Map", "map");
    item(m, "Map Current Sector", "mapSector");
    item(m, "Macros...", "macros");
    item(m, "Chat...", "chat");
    item(m, "Options...", "options");
    mb.add(m);

    m = new Menu("Report");
    item(m, "Submit Bug...", "bug");
    item(m, "Feature Request...", "feature");
    item(m, "View Log...", "log");
    mb.add(m);

    // The window is already up: set the bar again so that every new menu gets drawn.
    f.setMenuBar(null);
    f.setMenuBar(mb);
  }

  /**
   * The Scripts menu: one submenu per category, scripts without one directly in the menu, then
   * Stop Script, CIM Download and Ship Catalogue.
   */
  Menu scriptMenu(String[] scripts) {
    Menu m = new Menu("Scripts");
    Hashtable categories = new Hashtable();
    for (int i = 0; i < scripts.length; i++) {
      String name = session.addScript(scripts[i]);
      if (name == null) {
        System.out.println("Script not found: " + scripts[i]);
        continue;
      }
      String category = session.getScriptCategory(scripts[i]);
      Menu sub = m;
      if (category != null) {
        if ((sub = (Menu) categories.get(category)) == null) {
          categories.put(category, sub = new Menu(category));
          m.add(sub);
        }
      }
      item(sub, name, "script:" + scripts[i]);
    }
    m.addSeparator();
    stopScript = item(m, "Stop Script", "stop");
    stopScript.setEnabled(false);
    item(m, "CIM Download", "cim");
    item(m, "Ship Catalogue", "shipCatalogue");
    return m;
  }

  MenuItem item(Menu m, String label, String command) {
    MenuItem mi = new MenuItem(label);
    mi.setActionCommand(command);
    mi.addActionListener(this);
    m.add(mi);
    return mi;
  }

  /** A comma separated list from the configuration. */
  static String[] list(Properties conf, String key) {
    StringTokenizer tok = new StringTokenizer(conf.getProperty(key, ""), ", \t");
    String[] result = new String[tok.countTokens()];
    for (int i = 0; i < result.length; i++)
      result[i] = tok.nextToken();
    return result;
  }

  /**
   * The menu items. A failure (a script that cannot start here, say) is shown, not swallowed.
   */
  public void actionPerformed(ActionEvent e) {
    try {
      command(e.getActionCommand());
    } catch (RuntimeException ex) {
      ex.printStackTrace();
      showMessageBox("That did not work here; Report > View Log shows why.", OK);
    }
  }

  void command(String c) {
    TWHelper helper = session.getHelper();
    Frame f = getFrame();

    if (c.startsWith("script:")) {
      helper.runScript(session.getNewScript(c.substring(7)));
    } else if (c.equals("stop")) {
      helper.stopScript();
    } else if (c.equals("cim")) {
      helper.runScript(TWScript.generateCIMScript());
    } else if (c.equals("shipCatalogue")) {
      helper.runScript(TWScript.generateShipExamineScript());
    } else if (c.equals("connect")) {
      connect();
    } else if (c.equals("save") || c.equals("saveNoSectors")) {
      File file = chooseFile("Save Database", FileDialog.SAVE);
      if (file != null && !saveDatabase(file, c.equals("save")))
        showMessageBox("Could not save the database to " + file, OK);
    } else if (c.equals("load")) {
      File file = chooseFile("Load Database", FileDialog.LOAD);
      if (file != null && !loadDatabase(file))
        showMessageBox("Could not load the database from " + file, OK);
    } else if (c.equals("export") || c.equals("import")) {
      storage(c.equals("export"));
    } else if (c.equals("proxy")) {
      proxy();
    } else if (c.equals("analysis")) {
      if (analysisDialog.aList.getItemCount() == 0)
        showMessageBox("No analyses are configured.", OK);
      else
        analysisDialog.show();
    } else if (c.equals("map")) {
      session.getMap().flipWindow();
    } else if (c.equals("mapSector")) {
      session.getMap().showWindow();
      session.getMap().mapCurrentSector(4);
    } else if (c.equals("macros")) {
      macroDialog.show();
    } else if (c.equals("chat")) {
      if (chatAsWindow)
        chatFrame.show();
      else
        chatDialog.show();
    } else if (c.equals("options")) {
      new OptionsDialog(f).show();
    } else if (c.equals("bug")) {
      closable(new SubmitBugDialog(f)).show();
    } else if (c.equals("feature")) {
      closable(new FeatureRequestDialog(f)).show();
    } else if (c.equals("log")) {
      new ViewLogDialog(f).show();
    }
  }

  /**
   * Asks for an address and lets the host connect to it (in its own thread, so a slow connect
   * does not block the window).
   */
  void connect() {
    ConnectionDialog d = new ConnectionDialog(getFrame());
    closable(d).show();
    final ServerAddress a = d.getAddress();
    if (a == null)
      return;
    if (a.getAddress().length() == 0 || a.getPort() <= 0) {
      showMessageBox("Please give an address and a port.", OK);
      return;
    }
    new Thread("Connect") {
      public void run() {
        host.connect(a.getAddress(), a.getPort());
      }
    }.start();
  }

  File chooseFile(String title, int mode) {
    FileDialog d = new FileDialog(getFrame(), title, mode);
    d.setDirectory(new File("").getAbsolutePath());
    if (mode == FileDialog.SAVE)
      d.setFile("jtwat.db");
    d.show();
    if (d.getFile() == null)
      return null;
    return new File(d.getDirectory(), d.getFile());
  }

  /**
   * Writes the session's persistant info (optionally without the sector database) to a file.
   */
  boolean saveDatabase(File file, boolean withSectors) {
    try {
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
      try {
        out.writeObject(withSectors ? session.getPersistantInfo()
                        : session.getPersistantInfoNoSectors());
      } finally {
        out.close();
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Reads a file written by saveDatabase into the session, then resets the views.
   */
  boolean loadDatabase(File file) {
    try {
      ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
      try {
        session.setPersistantInfo(in.readObject());
      } finally {
        in.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    chatDialog.reset();
    chatFrame.reset();
    macroDialog.reset();
    analysisDialog.reset();
    updateStatus();
    return true;
  }

  /**
   * Export or import through a storage module chosen by the user.
   */
  void storage(boolean export) {
    StorageModuleSelectDialog d =
      new StorageModuleSelectDialog(getFrame(), export ? "Export to..." : "Import from...");
    for (int i = 0; i < modules.size(); i++)
      d.addStorageModule((String) modules.elementAt(i));
    d.show();
    if (d.getSelection() == null)
      return;
    TWStorageModule m = session.getNewStorageModule(d.getSelection());
    if (m == null)
      return;
    boolean done = export ? m.write(false) : m.read();
    System.out.println((export ? "Export" : "Import") + (done ? " done" : " not done"));
  }

  /**
   * Starts the proxy server, or stops it when it runs.
   */
  void proxy() {
    if (proxy != null) {
      proxy.shutdown();
      proxy = null;
      proxyItem.setLabel("Start Proxy");
      return;
    }
    int port = PROXY_PORT;
    try {
      port = Integer.parseInt(host.getConfig().getProperty("proxyPort", "" + PROXY_PORT).trim());
      proxy = new ProxyServer(this, port);
      proxyItem.setLabel("Stop Proxy (port " + port + ")");
    } catch (Exception e) {
      showMessageBox("Could not start the proxy on port " + port + ": " + e.getMessage(), OK);
    }
  }

  /** The X button of dialogs that have no close handling of their own closes them. */
  Window closable(final Window w) {
    w.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        w.dispose();
      }
    });
    return w;
  }

  /* ---------------- Plugin ---------------- */

  /**
   * Game text: copied for the helper's parser and the proxy clients, shown unchanged.
   */
  public byte[] fromGame(byte[] data) {
    gameText.put(data);
    ProxyServer p = proxy;
    if (p != null)
      p.fromGame(data);
    return data;
  }

  /**
   * Typed keys go to the game unchanged; while the macro dialog records they are added to the
   * macro too (Enter as a newline, CR LF counted once).
   */
  public byte[] fromKeyboard(byte[] data) {
    if (macroDialog != null && macroDialog.isRecording()) {
      for (int i = 0; i < data.length; i++) {
        char ch = (char) (data[i] & 0xff);
        if (ch == '\n' && lastKeyCR) {
          lastKeyCR = false;
          continue;
        }
        lastKeyCR = (ch == '\r');
        macroDialog.addCharacter(lastKeyCR ? "\n" : String.valueOf(ch));
      }
    }
    return data;
  }

  /* ---------------- TWClient ---------------- */

  public void write(String in) throws IOException {
    write(in.getBytes("ISO-8859-1"));
  }

  public void write(byte[] in) throws IOException {
    if (host == null)
      throw new IOException("Not started");
    host.send(in);
  }

  /** A chat line typed by the user, sent to the game. */
  public void WriteMessage(String s) {
    try {
      write(s);
    } catch (IOException e) {
      System.out.println("Could not send the message: " + e);
    }
  }

  /** Both chat views get every line, so a swap keeps the history. */
  public void writeChat(String in) {
    chatDialog.addMessage(in);
    chatFrame.addMessage(in);
  }

  /** Chat as dialog <-> chat as window. */
  public void swapChats() {
    if (chatFrame.isShowing()) {
      chatFrame.hide();
      chatAsWindow = false;
      chatDialog.show();
    } else {
      chatDialog.hide();
      chatAsWindow = true;
      chatFrame.show();
    }
  }

  public void updatePlayerList(Vector v) {
    chatDialog.setPlayerList(v);
    chatFrame.setPlayerList(v);
  }

  /** The trader's status, on one line, in the host's status line. */
  public void updateStatus() {
    if (host == null)
      return;
    String status;
    try {
      status = TWSession.getCurrentSession().getTraderInfo().toString();
    } catch (RuntimeException e) {
      return; // not initialised yet
    }
    host.setStatus(status.replace('\n', ' ').trim());
  }

  /** Shows the prompt with Ok, Cancel and Help; true on Ok (or when there is no prompt). */
  public boolean prepareScript(Component c, String help) {
    if (c == null)
      return true;
    return new ScriptDialog(getFrame(), c, help).doDialog();
  }

  public synchronized boolean writeStaticInfo(String key, String value) {
    Properties p = loadStaticInfo();
    if (value == null)
      p.remove(key);
    else
      p.setProperty(key, value);
    try {
      FileOutputStream out = new FileOutputStream(STATIC_FILE);
      try {
        p.store(out, "J-TWAT static info");
      } finally {
        out.close();
      }
      return true;
    } catch (IOException e) {
      System.out.println("Could not write " + STATIC_FILE + ": " + e);
      return false;
    }
  }

  public synchronized String readStaticInfo(String key) {
    return loadStaticInfo().getProperty(key);
  }

  Properties loadStaticInfo() {
    Properties p = new Properties();
    if (new File(STATIC_FILE).exists()) {
      try {
        FileInputStream in = new FileInputStream(STATIC_FILE);
        try {
          p.load(in);
        } finally {
          in.close();
        }
      } catch (IOException e) {
        System.out.println("Could not read " + STATIC_FILE + ": " + e);
      }
    }
    return p;
  }

  public void scriptStarted() {
    if (stopScript != null)
      stopScript.setEnabled(true);
  }

  public void scriptStopped() {
    if (stopScript != null)
      stopScript.setEnabled(false);
  }

  public Frame getFrame() {
    return (host == null) ? null : host.getFrame();
  }

  public InputStream getInputStream() {
    return gameText;
  }

  public boolean isOnline() {
    return host != null && host.isConnected();
  }

  public int showMessageBox(String message, int type) {
    if ((type & (OK | CANCEL | YES | NO)) == 0)
      type = OK;
    MessageBox m = new MessageBox(getFrame(), message, type);
    closable(m);
    if (getFrame() != null)
      m.setLocation(getFrame().getX() + 60, getFrame().getY() + 60);
    m.show();
    return m.getResult();
  }

  /**
   * The copy of the game's text the helper's parser reads: a growing byte queue. read blocks
   * until bytes arrive; it never ends, so the parser keeps reading across reconnects.
   */
  static class GameText extends InputStream {
    byte[] buf = new byte[8192];
    int head = 0, count = 0;

    synchronized void put(byte[] data) {
      if (count + data.length > buf.length) {
        byte[] n = new byte[Math.max(buf.length * 2, count + data.length)];
        for (int i = 0; i < count; i++)
          n[i] = buf[(head + i) % buf.length];
        buf = n;
        head = 0;
      }
      for (int i = 0; i < data.length; i++)
        buf[(head + count + i) % buf.length] = data[i];
      count += data.length;
      notifyAll();
    }

    public synchronized int read() throws IOException {
      waitForData();
      int b = buf[head] & 0xff;
      head = (head + 1) % buf.length;
      count--;
      return b;
    }

    public synchronized int read(byte[] b, int off, int len) throws IOException {
      if (len == 0)
        return 0;
      waitForData();
      int n = Math.min(len, count);
      for (int i = 0; i < n; i++)
        b[off + i] = buf[(head + i) % buf.length];
      head = (head + n) % buf.length;
      count -= n;
      return n;
    }

    public synchronized int available() {
      return count;
    }

    void waitForData() throws IOException {
      try {
        while (count == 0)
          wait();
      } catch (InterruptedException e) {
        throw new java.io.InterruptedIOException();
      }
    }
  }
}
