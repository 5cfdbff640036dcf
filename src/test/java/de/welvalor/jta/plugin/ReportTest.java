/*
 * Tests the bug report, feature request and log viewer dialogs, with UpdateServer started once for
 * the class and used as the HTTP proxy for every post. Posts are read back from posted.log in the
 * server's directory. Each test deletes that file first, so posted() returns only the current
 * test's posts, or "" when there are none. The last test points the proxy at a port with nothing
 * listening, to check that errors are shown and logged.
 */
package de.welvalor.jta.plugin;

import static org.junit.Assert.*;

import DraveRia.TWSession;
import de.welvalor.jta.Main;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Report > Submit Bug, Feature Request and View Log, posting to the bug tracker stand-in. */
public class ReportTest
{
   static File served;
   static int port;
   File posted;

   @BeforeClass
   public static void startTracker() throws Exception
   {
      served = Files.createTempDirectory("tracker").toFile();
      port = ConnectAndProxyTest.freePort();
      // Reflection is needed because UpdateServer is in the default package, which cannot be
      // imported from a named package.
      Thread t = new Thread(() -> {
         try {
            Class.forName("UpdateServer").getMethod("main", String[].class)
               .invoke(null, (Object) new String[] {served.getPath(), "" + port});
         }
         catch (Exception e)
         {
         }
      });
      t.setDaemon(true);
      t.start();
      // There is no readiness check; the 300 ms sleep only gives the server time to bind.
      Thread.sleep(300);
   }

   @Before
   public void setUp() throws Exception
   {
      // The proxy is set again before each test because the last test moves it to a dead port.
      System.setProperty("http.proxyHost", "localhost");
      System.setProperty("http.proxyPort", "" + port);
      posted = new File(served, "posted.log");
      posted.delete();
   }

   String posted() throws Exception
   {
      // An empty string means that nothing has been posted since setUp.
      return(posted.exists() ? new String(Files.readAllBytes(posted.toPath()), "ISO-8859-1") : "");
   }

   @Test
   public void aBugReportPostsTheSummaryTheTextAndTheLog() throws Exception
   {
      TWSession.getCurrentSession().resetSession();
      Properties p = new Properties();
      p.setProperty("plugin", "de.welvalor.jta.plugin.TW");
      Main host = new Main(p);
      // This console line must show up in the posted log, after the log marker.
      System.out.println("what went before the bug");
      ConnectAndProxyTest.menu((TW) host.getPlugin(), "bug");
      SubmitBugDialog d = (SubmitBugDialog) ConnectAndProxyTest.window(SubmitBugDialog.class);
      d.emailtf.setText("me@example.org");
      d.summarytf.setText("Crash & burn");
      d.descriptionta.setText("It fell over");
      ConnectAndProxyTest.press(d, d.ok);
      assertTrue(TWTest.eventually(() -> !d.isShowing()));
      host.getFrame().dispose();

      String s = posted();
      assertTrue(s, s.indexOf("atid = 120229") != -1);
      assertTrue(s, s.indexOf("summary = Crash & burn\n") != -1);
      // The details are the "From" line, a blank line and the description, and the log must come
      // after them.
      int text = s.indexOf("details = From me@example.org:\n\nIt fell over\n");
      int log = s.indexOf("BEGIN ERROR LOG");
      assertTrue(s, text != -1 && text < log);
      assertTrue(s, s.indexOf("what went before the bug", log) != -1);
   }

   @Test
   public void aFeatureRequestPostsToItsTrackerAndCancelPostsNothing() throws Exception
   {
      // A bug form that is cancelled must post nothing, even with a summary filled in.
      SubmitBugDialog bug = new SubmitBugDialog(new Frame());
      bug.summarytf.setText("not this");
      bug.actionPerformed(new ActionEvent(bug.cancel, 0, ""));
      FeatureRequestDialog f = new FeatureRequestDialog(new Frame());
      f.emailtf.setText("me@example.org");
      f.summarytf.setText("More maps");
      f.descriptionta.setText("A bigger map");
      f.actionPerformed(new ActionEvent(f.ok, 0, ""));

      String s = posted();
      assertEquals(s, -1, s.indexOf("not this"));
      assertTrue(s, s.indexOf("atid = 370229") != -1);
      assertTrue(s, s.indexOf("summary = More maps\n") != -1);
      assertTrue(s, s.indexOf("details = From me@example.org:\n\nA bigger map\n") != -1);
   }

   @Test
   public void aTrackerThatIsDownIsShownAndLoggedAndTheFormsStayOpen() throws Exception
   {
      // A free port with nothing listening gives "Connection refused" when the forms try to post.
      System.setProperty("http.proxyPort", "" + ConnectAndProxyTest.freePort());
      // Installing the log viewer first means the post errors end up in its text.
      ViewLogDialog.install();
      ViewLogDialog v = new ViewLogDialog(new Frame());
      // Only text added after this length is searched, so the error found must come from these
      // posts.
      int shown = v.ta.getText().length();
      SubmitBugDialog d = new SubmitBugDialog(new Frame());
      d.summarytf.setText("Crash");
      FeatureRequestDialog f = new FeatureRequestDialog(new Frame());
      Dialog[] forms = {d, f};
      Button[] oks = {d.ok, f.ok};
      // For each form, OK shows an error MessageBox; after it is closed, the form must still be
      // displayable.
      for (int i = 0; i < 2; i++)
      {
         ConnectAndProxyTest.press((ActionListener) forms[i], oks[i]);
         MessageBox m = (MessageBox) ConnectAndProxyTest.window(MessageBox.class);
         ConnectAndProxyTest.press(m, m.ok);
         assertTrue(TWTest.eventually(() -> !m.isShowing()));
         assertTrue(forms[i].isDisplayable());
      }
      // The fields are kept, so the user can send again without retyping.
      assertEquals("Crash", d.summarytf.getText());
      v.actionPerformed(new ActionEvent(v.refresh, 0, ""));
      assertTrue(v.ta.getText().indexOf("Connection refused", shown) != -1);
   }
}
