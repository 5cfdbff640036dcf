/*
 * Tests the launcher's update path from end to end, with UpdateServer serving a temporary
 * directory and all HTTP and HTTPS traffic routed to it as a proxy. The served side holds version
 * 1.1, change notes and jars. The working directory holds version 1.0 and an older jtwat.jar. A
 * TWLaunch built while HTTPS trusts only the JDK's own certificates must offer nothing and leave
 * the local files as they were. With the generated key store trusted, a second TWLaunch must show
 * only the newer change notes and download the jars and the version file. The system properties
 * set here stay set for the rest of the JVM.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import org.junit.Test;

public class TWLaunchTest
{
   /**
    * Names come in pairs: an even index is an entry name and the next index is its content. For
    * example, {"A.txt", "new A", "B.txt", "B"} gives two entries. An odd-length array fails on its
    * last name with ArrayIndexOutOfBoundsException.
    */
   static void jar(File f, String[] names, long time) throws Exception
   {
      JarOutputStream out = new JarOutputStream(new FileOutputStream(f));
      for (int i = 0; i < names.length; i += 2)
      {
         ZipEntry e = new ZipEntry(names[i]);
         // Every entry shares one time, so the local jar can be dated a day (86400000 ms) before
         // the served ones.
         e.setTime(time);
         out.putNextEntry(e);
         out.write(names[i + 1].getBytes());
      }
      out.close();
   }

   static void write(File f, String text) throws Exception
   {
      PrintStream out = new PrintStream(new FileOutputStream(f));
      out.print(text);
      out.close();
   }

   /**
    * The entry must exist; for a missing name getEntry gives null and the read fails instead of
    * returning text.
    */
   static String read(JarFile jar, String name) throws Exception
   {
      return(new String(jar.getInputStream(jar.getEntry(name)).readAllBytes()));
   }

   /** Runs the JDK's keytool on the key file KEYS (password "changeit"). */
   static void keytool(File keys, String... args) throws Exception
   {
      ArrayList<String> command = new ArrayList<String>();
      // The keytool used is the one from the JDK running the tests, found under java.home.
      command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
      command.addAll(Arrays.asList(args));
      // The store and its password go after the caller's arguments, so every call works on the
      // same file.
      command.addAll(Arrays.asList("-keystore", keys.getPath(), "-storepass", "changeit"));
      // A non-zero exit code from keytool fails the test at once.
      assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
   }

   /** Closes the (modal) error messages shown until the thread is interrupted. */
   static Thread closeErrorMessages()
   {
      // Polls every 100 ms and disposes each showing ErrorMessage, so a modal message raised by a
      // refused update cannot block the test.
      Thread closer = new Thread()
      {
         public void run()
         {
            try
            {
               while (true)
               {
                  for (Window w : Window.getWindows())
                     if (w instanceof ErrorMessage && w.isShowing())
                        w.dispose();
                  Thread.sleep(100);
               }
            }
            catch (InterruptedException e)
            {
            }
         }
      };
      // As a daemon thread, a closer that is never interrupted does not keep the JVM alive.
      closer.setDaemon(true);
      closer.start();
      return(closer);
   }

   @Test
   public void updateOffersTheChangesAndDownloadsTheNewerFiles() throws Exception
   {
      final File served = Files.createTempDirectory("updates").toFile();
      // The launcher's local files are read from and written to the current directory.
      File here = new File(".").getCanonicalFile();
      long now = System.currentTimeMillis();
      write(new File(served, "version"), "1.1\n");
      // Entries alternate between version and text, separated by '~'; only the text for versions
      // after the local 1.0 may be offered.
      write(new File(served, "changes"), "1.0~old things~1.1~new things");
      jar(new File(served, "jtwat.jar"), new String[] {"A.txt", "new A", "B.txt", "B"}, now);
      jar(new File(served, "nonjar.jar"), new String[] {"notes.txt", "notes"}, now);
      write(new File(here, "version"), "1.0\n");
      jar(new File(here, "jtwat.jar"), new String[] {"A.txt", "old A"}, now - 86400000L);
      // The file is deleted first, so its existence after the update shows that the download
      // unpacked it.
      new File(here, "notes.txt").delete();
      // the stand-in's key pair for updates.example, also trusted under a second alias
      File keys = new File(served, "updates.p12");
      File cert = new File(served, "updates.cer");
      // The single key pair serves as the server identity, and its SAN gives hostname verification
      // a DNS name to match.
      keytool(keys, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=updates.example",
              "-ext", "SAN=dns:updates.example");
      keytool(keys, "-exportcert", "-alias", "server", "-file", cert.getPath());
      // The same certificate, imported as a trusted entry, lets this one file act as both key
      // store and trust store.
      keytool(keys, "-importcert", "-alias", "trusted", "-file", cert.getPath(), "-noprompt");
      // These properties must be set before the default SSL context is first created, or they have
      // no effect.
      System.setProperty("javax.net.ssl.keyStore", keys.getPath());
      System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
      System.setProperty("javax.net.ssl.trustStore", keys.getPath());
      System.setProperty("javax.net.ssl.trustStorePassword", "changeit");

      // The OS chooses a free port, which is released again so that UpdateServer can bind it.
      ServerSocket free = new ServerSocket(0);
      final int port = free.getLocalPort();
      free.close();
      Thread server = new Thread()
      {
         public void run()
         {
            try {
               UpdateServer.main(new String[] {served.getPath(), Integer.toString(port)});
            }
            catch (Exception e)
            {
            }
         }
      };
      server.setDaemon(true);
      server.start();
      // There is no readiness check; the 300 ms sleep only gives the server time to bind.
      Thread.sleep(300);
      // The proxy settings send every request, whatever its host, to the local server.
      System.setProperty("http.proxyHost", "localhost");
      System.setProperty("http.proxyPort", Integer.toString(port));
      System.setProperty("https.proxyHost", "localhost");
      System.setProperty("https.proxyPort", Integer.toString(port));

      // a server the client does not trust (the JDK's usual trust store lacks its certificate) gives
      // no update; run first, as downloaded jars are cached
      TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // Only the JDK's cacerts file is trusted here, and it does not hold the generated
      // certificate.
      trust.init(KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"),
                                      "changeit".toCharArray()));
      SSLContext untrusting = SSLContext.getInstance("TLS");
      untrusting.init(null, trust.getTrustManagers(), null);
      // The current default factory is kept so that it can be restored once the refused attempt is
      // done.
      SSLSocketFactory trusting = HttpsURLConnection.getDefaultSSLSocketFactory();
      HttpsURLConnection.setDefaultSSLSocketFactory(untrusting.getSocketFactory());
      Thread closer = closeErrorMessages();
      TWLaunch refused = new TWLaunch();
      // Both calls fail because the TLS handshake with the untrusted certificate fails.
      assertFalse(refused.getResult());
      assertFalse(refused.getFiles());
      closer.interrupt();
      refused.dispose();
      HttpsURLConnection.setDefaultSSLSocketFactory(trusting);
      // The local jar and version must be unchanged after the refused attempt.
      JarFile old = new JarFile(new File(here, "jtwat.jar"));
      assertEquals("old A", read(old, "A.txt"));
      assertNull(old.getEntry("B.txt"));
      old.close();
      assertEquals("1.0", new String(Files.readAllBytes(new File(here, "version").toPath())).trim());

      TWLaunch launch = new TWLaunch();
      assertTrue(launch.getResult());
      assertTrue(launch.changes.getText().indexOf("new things") != -1);
      assertEquals(-1, launch.changes.getText().indexOf("old things"));

      // TWLaunch.version is static, so this value carries over to any later TWLaunch in the same
      // JVM.
      TWLaunch.version = TWLaunch.currentVersion;
      assertTrue(launch.getFiles());
      // The downloaded jar replaces the local one completely: the changed entry is updated and the
      // new entry is added.
      JarFile updated = new JarFile(new File(here, "jtwat.jar"));
      assertEquals("new A", read(updated, "A.txt"));
      assertEquals("B", read(updated, "B.txt"));
      updated.close();
      assertTrue(new File(here, "notes.txt").exists());
      assertEquals("1.1", new String(Files.readAllBytes(new File(here, "version").toPath())).trim());
      launch.dispose();
   }
}
