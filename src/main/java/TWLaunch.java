/*
 * Starts the program after an optional self-update. main loads proxy settings and shows a splash.
 * Unless -noCheck is given, it opens a modal TWLaunch that compares the local and server version
 * numbers and lists the newer change-log entries. Choosing Yes runs getFiles, which rebuilds the
 * jar, downloads other files and writes the new version; on success the program exits. Otherwise
 * main goes on to Main.main, using the static version fields that checkVersion set.
 */
import de.welvalor.jta.Main;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TWLaunch extends JDialog implements ActionListener {

    static final String MANIFEST = "META-INF/MANIFEST.MF";
    static final String MANIFEST_DIR = "META-INF/";
    static final String REMOTE_URL =
	"jar:https://updates.example/jtwat.jar!/";
    static final String LOCAL_FILE = "jtwat.jar";
    static final String TEMP_FILE = "jtwat2.jar";
    static final String REMOTE_NONJAR_URL =
	"jar:https://updates.example/nonjar.jar!/";
    static final String VERSION_URL =
	"https://updates.example/version";
    static final String LOCAL_VERSION = "version";
    static final String CHANGES_URL =
	"https://updates.example/changes";

    JTextArea changes;
    JButton yes;
    JButton no;
    boolean result;
    /**
     * version is the installed number and currentVersion is the server's; checkVersion resets both
     * to 0 first, so a failed read leaves 0.
     */
    public static float version;
    public static float currentVersion;
    public static SplashScreen splash;

    public static void hideSplashScreen() {
	splash.hide();
    }

    public static void main(String[] aArgs) throws Exception {
	boolean checkForUpdate = true;

	/* setup proxy */
	Properties proxyProperties = new Properties();
	Hashtable properties = System.getProperties();
	// proxy.properties must exist in the working directory; if it does not, the exception leaves
	// main before the splash appears.
	FileInputStream proxyFile = new FileInputStream("proxy.properties");
	proxyProperties.load(proxyFile);
	proxyFile.close();
	// Every entry is copied into the system properties, so any standard networking properties it
	// holds apply to the later URL connections.
	for (Enumeration e = proxyProperties.keys(); e.hasMoreElements(); ) {
	    String key = (String)e.nextElement();
	    properties.put(key, proxyProperties.get(key));
	}

	splash = new SplashScreen();
	splash.show();

	if (aArgs.length >= 1)
	    if (aArgs[0].equalsIgnoreCase("-noCheck"))
		checkForUpdate = false;

	if (checkForUpdate) {
	    System.out.println("DOING UPDATE CHECK.  USE -noCheck TO DISABLE");

	    // Blocks while the modal dialog is open; when no newer version exists, show() returns at
	    // once.
	    new TWLaunch().show();
	} 

	String[] args = new String[2];
	args[0] = "-config";
	args[1] = "jtwat.conf";

	// Reached after a declined or failed update, or straight away with -noCheck; the splash stays
	// up until this returns.
	Main.main(args);
	hideSplashScreen();
    }

    public TWLaunch(Frame parent) {
	super(parent);

	init();
    }

    public TWLaunch() {
	init();
    }

    /**
     * checkVersion runs first, because the labels below print both version numbers and getChanges
     * filters on version.
     */
    public void init() {
	setTitle("Update Available");

	result = checkVersion();

	getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
	getContentPane().add(new JLabel("Changes since version " + version + ":"));
	getContentPane().add(new JScrollPane(changes = new JTextArea(10, 30)));
	getContentPane().add(new JLabel("Do you wish to upgrade to version " + currentVersion + "?"));
	
	Container panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	panel.add(yes = new JButton("Yes"));
	yes.addActionListener(this);
	panel.add(no = new JButton("No"));
	no.addActionListener(this);
	getContentPane().add(panel);

	setModal(true);

	getChanges();

	pack();
    }

    public boolean getResult() {
	return result;
    }

    /**
     * The dialog appears only when checkVersion found a newer server version; otherwise this call
     * does nothing and main moves on.
     */
    public void show() {
	if (result)
	    super.show();
    }

    void getChanges() {
	try {
	    StringBuffer changesText = new StringBuffer();
	    URL url = new URL(CHANGES_URL);
	    BufferedInputStream in = new BufferedInputStream(url.openConnection().getInputStream());

	    byte[] buf = new byte[512];
	    int len;
	    while ((len = in.read(buf, 0, buf.length)) != -1)
		changesText.append(new String(buf, 0, len));
	    in.close();

	    // the change log alternates version numbers and descriptions, separated by '~'
	    StringTokenizer st = new StringTokenizer(changesText.toString(),
						     "~", false);
	    StringBuffer good = new StringBuffer();
	    // Tokens are taken in pairs; e.g. "1.1~Fixed X~1.2~Added Y" with version 1.1 keeps only
	    // the 1.2 entry. A token that fails to parse, or a version with no text after it, throws;
	    // the catch prints an error and the text area stays empty.
	    while (st.hasMoreTokens()) {
		float entryVersion = Float.parseFloat(st.nextToken());
		String entryText = st.nextToken();
		if (entryVersion > version) {
		    good.append(entryVersion);
		    good.append(":\n");
		    good.append(entryText);
		    good.append("\n------------------------------------------------------------------\n");
		}
	    }

	    changes.setText(good.toString());
	} catch (Exception e) {
	    System.out.println("ERROR ACCESSING CHANGE LOG");
	}
    }

    public void actionPerformed(ActionEvent e) {
	if (e.getSource() == yes) {
	    version = currentVersion;
	    // made before getFiles() rewrites the jar this class is loaded from
	    ErrorMessage success = new ErrorMessage("Success", "Program sucessfully updated.  J-TWAT will now close.  Please restart the program.");
	    if (getFiles()) {
		success.show();
		// Exits once the modal success dialog is dismissed, so main never reaches Main.main in
		// this case.
		System.exit(0);
	    }
	}

	// Any other source, and a Yes whose download failed, ends here, so main continues.
	dispose();
    }

    /**
     * Returns true only when the server number is larger; e.g. local 1.2 and server 1.3 give true.
     * If the local file is unreadable, version stays 0 and any positive server number is offered.
     * If the server is unreachable, currentVersion stays 0 and no update is offered.
     */
    boolean checkVersion() {
	version = 0;
	currentVersion = 0;

	try {
	    DataInputStream in = new DataInputStream(new FileInputStream(LOCAL_VERSION));
	    String line = in.readLine();
	    in.close();
	    version = Float.parseFloat(line);
	} catch (Exception e) {
	    System.out.println("Error opening version file!!!");
	    e.printStackTrace();
	}

	try {
	    URL url = new URL(VERSION_URL);
	    DataInputStream in = new DataInputStream(url.openStream());
	    String line = in.readLine();
	    in.close();
	    currentVersion = Float.parseFloat(line);
	} catch (Exception e) {
	    new ErrorMessage("Error", "Unable to connect to server.  Please check internet connection and read proxy.properties in your J-TWAT directory.").show();
	    System.out.println("Error Connecting to Version Control!!!");
	    e.printStackTrace();
	}

	return (version < currentVersion);
    }
    
    /**
     * Returns true only after the jar is replaced, the other files are downloaded and the version
     * file is rewritten; any IOException on the way returns false.
     */
    boolean getFiles() {
	JarFile remoteJar, nonJar;
	JarFile localJar;

	StatusDialog status = new StatusDialog(this);
	status.setText("Connecting...");
	status.show();
	JarOutputStream tempOut;

	try {
	    JarURLConnection remoteConnection = (JarURLConnection)(new URL(REMOTE_URL)).
		openConnection();
	    remoteJar = remoteConnection.getJarFile();
	    nonJar = ((JarURLConnection)(new URL(REMOTE_NONJAR_URL)).
		openConnection()).getJarFile();
	    localJar = new JarFile(LOCAL_FILE);
	} catch (IOException e) {
	    new ErrorMessage("Error", "Unable to connect to server.  Please check internet connection and read proxy.properties in your J-TWAT directory.").show();
	    System.out.println("Error connecting!");
	    e.printStackTrace();
	    
	    return false;
	}

	status.setText("Connecting...connected.");

	try {
	    // rebuild the jar into a temp file, reusing local entries that are up to date
	    tempOut = new JarOutputStream(new FileOutputStream(TEMP_FILE));

	    for (Enumeration i = remoteJar.entries(); i.hasMoreElements(); ) {
		ZipEntry entry = (ZipEntry)i.nextElement();
		
		if (entry.getSize() == -1)
		    continue;
		
		ZipEntry local = localJar.getEntry(entry.getName());
		BufferedInputStream in;
		// A local entry at least as new as the remote one is copied from the local jar; any other
		// entry is fetched by its own URL inside the remote jar.
		if (local != null && local.getTime() >= entry.getTime()) {
		    in = new BufferedInputStream(localJar.getInputStream(local));
		} else {
		    URLConnection connection =
			new URL(REMOTE_URL + entry.getName()).openConnection();

		    in = new BufferedInputStream(connection.getInputStream());

		    status.setText("Downloading " + entry.getName());
		}

		// The new entry keeps the remote name, time and size, so the next update compares against
		// the server's timestamps.
		ZipEntry newEntry = new ZipEntry(entry.getName());
		newEntry.setTime(entry.getTime());
		newEntry.setSize(entry.getSize());
		tempOut.putNextEntry(newEntry);

		readAndWrite(in, tempOut, status, entry.getSize());
		
		in.close();
	    }
	    
	    tempOut.close();
	    localJar.close();

	    // the finished temp file takes the local jar's place, so a failure leaves the old jar whole
	    Files.move(new File(TEMP_FILE).toPath(), new File(LOCAL_FILE).toPath(),
		       StandardCopyOption.REPLACE_EXISTING);

	    // download the other files that are newer than the local copies
	    for (Enumeration i = nonJar.entries(); i.hasMoreElements(); ) {
		ZipEntry entry = (ZipEntry)i.nextElement();

		if (entry.getSize() == -1)
		    continue;

		File file = new File(entry.getName());
		// Entry names that resolve outside the working directory, such as ../x, are skipped.
		if (!isInsideBase(new File("."), file)) {
		    System.out.println("SKIPPING " + entry.getName());
		    continue;
		}
		if (file.exists() && file.lastModified() >= entry.getTime())
		    continue;

		// A failure to create the directory is only printed; the FileOutputStream below then
		// throws, and getFiles returns false.
		if (file.getParent() != null) {
		    File dir = new File(file.getParent());
		    if (!(dir.exists() || dir.mkdirs()) ||
			!(dir.isDirectory()))
			System.out.println("COULD NOT MAKE DIRECTORY");
		}
		FileOutputStream out = new FileOutputStream(file);
		
		URLConnection connection =
		    new URL(REMOTE_NONJAR_URL + entry.getName()).openConnection();
		
		BufferedInputStream in =
		    new BufferedInputStream(connection.getInputStream());

		status.setText("Downloading " + entry.getName());

		readAndWrite(in, out, status, entry.getSize());
	    
		in.close();
		out.close();
	    }
	    
	    // The version file is written last, so an interrupted update keeps the old number and is
	    // offered again on the next start.
	    PrintStream versionFile =
		new PrintStream(new FileOutputStream(LOCAL_VERSION));
	    versionFile.println(Float.toString(currentVersion));
	    versionFile.close();
	} catch (IOException e) {
	    System.out.println("Error downloading files!!!");
	    System.out.println(e);
	    return false;
	}

	status.dispose();

	return true;
    }

    /**
     * A trailing separator is added to the base, so for base /app a sibling such as /app2 is
     * rejected, and so is /app itself.
     */
    private static boolean isInsideBase(File base, File file) throws IOException {
	String basePath = base.getCanonicalPath();
	String path = file.getCanonicalPath();
	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
	return path.startsWith(prefix);
    }

    /**
     * Copies to the end of the stream without closing either stream; the callers close them.
     * Progress is amount*100/total, e.g. 1024 of 4096 bytes gives 25. A non-positive total counts
     * as 1, which avoids a division by zero.
     */
    static void readAndWrite(InputStream in, OutputStream out,
			     StatusDialog status, long total) throws IOException {
	byte[] buf = new byte[512];
	int len;
	long amount = 0;
	long nTotal = (total > 0) ? total : 1;
	
	if (status != null)
	    status.setProgress(0);

	while ((len = in.read(buf, 0, buf.length)) != -1) {
	    amount += len;

	    if (status != null)
		status.setProgress((int)(amount * 100 / nTotal));

	    out.write(buf, 0, len);
	}
    }
}
