/*
 * Runs the TW plug-in end to end against a fake game. Each test gets a fresh TWSession and a Main
 * host built from a "plugin" property naming TW, connected to a Game that listens on a free local
 * port. Tests write raw game text into the socket and check two things: what the session parsed,
 * and what the client wrote back. The session is static and shared, so start() resets it, and
 * start()/stop() can be called again within one test to simulate a restart.
 */
package de.welvalor.jta.plugin;

import static org.junit.Assert.*;

import DraveRia.TWInfo;
import DraveRia.TWSession;
import DraveRia.Yytoken;
import de.welvalor.jta.Main;

import java.awt.Container;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The plug-in as the program runs it: the host stand-in loads TW from the configuration, and a
 * game on a local socket talks to it.
 */
public class TWTest
{
   /**
    * A sector display followed by the command prompt; once parsed, the session's current token
    * becomes MAIN_PROMPT.
    */
   static final String SECTOR_1 = "Sector  : 1 in The Federation.\r\n"
      + "Warps to Sector(s) :  2 - 3\r\n\r\n"
      + "Command [TL=00:00:00]:[1] (?=Help)? : ";

   Main host;
   TW tw;
   Game game;

   @Before
   public void setUp() throws Exception
   {
      // Only setUp deletes this file; stop() and start() inside a test leave it in place.
      new File(TW.STATIC_FILE).delete();
      start();
   }

   @After
   public void tearDown() throws Exception
   {
      stop();
   }

   /** A new session and a new host with the plug-in, connected to a new game. */
   void start() throws Exception
   {
      // The current session is a static singleton, so data from a previous test or run would
      // otherwise still be there.
      TWSession.getCurrentSession().resetSession();
      Properties p = new Properties();
      p.setProperty("plugin", "de.welvalor.jta.plugin.TW");
      host = new Main(p);
      tw = (TW) host.getPlugin();
      game = new Game();
      // The Game's ServerSocket was opened on port 0, so the system chose a free port; this must
      // run before game.accept(), which blocks on this same thread until a client connects.
      host.connect("localhost", game.server.getLocalPort());
      game.accept();
   }

   void stop() throws Exception
   {
      // The game socket is closed before the host frame is disposed; close() also tolerates a
      // socket that accept never set.
      game.close();
      host.getFrame().dispose();
   }

   static TWInfo info()
   {
      return(TWSession.getInfo());
   }

   /**
    * Polls up to 250 times with 20 ms sleeps, so it gives up after about 5 seconds and the
    * caller's assertTrue fails.
    */
   static boolean eventually(Check c) throws Exception
   {
      for (int i = 0; i < 250; i++)
      {
         if (c.ok())
            return(true);
         Thread.sleep(20);
      }
      return(false);
   }

   /**
    * A condition re-evaluated by eventually; the lambdas in the tests supply it.
    */
   interface Check
   {
      boolean ok();
   }

   @Test
   public void gameTextReachesTheWaitingScript() throws Exception
   {
      game.send(SECTOR_1);
      // The CIM action is only triggered once the session has reached the main prompt.
      assertTrue(eventually(() -> TWSession.getCurrentSession().getHelper().getCurrentToken().id
         == Yytoken.MAIN_PROMPT));

      // Scripts > CIM Download (no turn check); the script waits for each answer of the computer
      TWSession.getCurrentSession().getOptionManager().setOptionValue("TURN_MINIMUM", "0");
      tw.actionPerformed(new ActionEvent(this, 0, "cim"));
      // Each waitFor consumes client output up to the awaited text, so "I", "R" and "Q" are only
      // searched for in what came after the previous answer.
      game.waitFor("^");
      game.send("\r\n: ");
      game.waitFor("I");
      // Warp list: sector 4 warps to 5 and 6, which is where the two warps asserted below come
      // from.
      game.send("\r\n    4     5     6\r\n    5     4\r\n\r\n: ");
      game.waitFor("R");
      // Port report for sector 5; the first amount, 2310, is product 0 in the assertion below.
      game.send("\r\n    5 - 2310 100%   1940  98% -  320  45%\r\n\r\n: ");
      game.waitFor("Q");

      // The parsed data may not be stored yet when Q arrives, so it is polled rather than read at
      // once.
      assertTrue(eventually(() -> info().getSector(5) != null && info().getSector(5).port != null));
      assertEquals(2, info().getSector(4).getWarps(info()).size());
      assertEquals(2310, info().getSector(5).port.getProductAmount(0));
   }

   @Test
   public void chatLinesReachTheChatViewAndTheGame() throws Exception
   {
      game.send("\r\nIncoming transmission from Vasquez on Federation comm-link:\r\n"
         + "anyone selling fuel?\r\n\r\n");
      // both views (dialog and window) get the line
      assertTrue(eventually(() -> tw.chatFrame.ta.getText().indexOf("anyone selling fuel?") != -1));
      // Both the chat window and the chat dialog must have received the identical text.
      assertEquals(tw.chatFrame.ta.getText(), tw.chatDialog.ta.getText());

      tw.chatDialog.tf.setText("sector 5");
      tw.chatDialog.actionPerformed(null);
      // The typed line has to reach the game prefixed with a backquote and ended by "\n".
      game.waitFor("`sector 5\n");
   }

   @Test
   public void bustsSurviveARestart() throws Exception
   {
      TWSession.getCurrentSession().getTraderInfo().addBust(812);
      stop();
      // start() resets the session, so the bust can only be present again if it was kept across
      // the restart.
      start();
      assertTrue(eventually(() -> TWSession.getCurrentSession().getTraderInfo().isBusted(812)));
   }

   @Test
   public void aSavedDatabaseLoadsIntoANewSession() throws Exception
   {
      game.send(SECTOR_1);
      assertTrue(eventually(() -> info().getSector(1) != null
         && info().getSector(1).getWarps(info()).size() == 2));
      TWSession.getCurrentSession().getMacroManager().createMacro("land", "l1~");
      File all = File.createTempFile("jtwat", ".db");
      File noSectors = File.createTempFile("jtwat", ".db");
      assertTrue(tw.saveDatabase(all, true));
      // With false, sectors are left out, which is why sector 1 is null after loading this file
      // while the macro survives.
      assertTrue(tw.saveDatabase(noSectors, false));

      stop();
      start();
      assertTrue(tw.loadDatabase(noSectors));
      assertEquals("l1~", TWSession.getCurrentSession().getMacroManager().getMacro("land"));
      assertNull(info().getSector(1));
      assertTrue(tw.loadDatabase(all));
      assertEquals(2, info().getSector(1).getWarps(info()).size());
      all.delete();
      noSectors.delete();
   }

   @Test
   public void aRefusedAnalysisParameterBringsItsDialogBackAsTyped() throws Exception
   {
      // Analysis..., Port Pair Analysis, New Analysis..., hops "x", Ok
      tw.analysisDialog.addAnalysis("DraveRia.PortPairAnalysis");
      ConnectAndProxyTest.menu(tw, "analysis");
      AnalysisDialog a = (AnalysisDialog) ConnectAndProxyTest.window(AnalysisDialog.class);
      ConnectAndProxyTest.press(a, a.newAnalysis);
      ScriptDialog d = (ScriptDialog) ConnectAndProxyTest.window(ScriptDialog.class);
      // The hops field is found by position: the second component inside the first child of the
      // dialog's first child.
      TextField hops = (TextField) ((Container) ((Container) d.getComponent(0)).getComponent(0))
         .getComponent(1);
      hops.setText("x");
      ConnectAndProxyTest.press(d, d.ok);
      MessageBox m = (MessageBox) ConnectAndProxyTest.window(MessageBox.class);
      ConnectAndProxyTest.press(m, m.ok);
      // After the refusal and its message box, the same dialog object must be shown again, still
      // holding the typed value.
      assertSame(d, ConnectAndProxyTest.window(ScriptDialog.class));
      assertEquals("x", hops.getText());
      ConnectAndProxyTest.press(d, d.cancel);
      assertTrue(eventually(() -> !d.isShowing()));
      a.dispose();
   }

   /** The game: one client on a local port; what the client sends is collected. */
   static class Game
   {
      /**
       * Port 0 lets the system choose; tests read the actual port through getLocalPort.
       */
      ServerSocket server = new ServerSocket(0);
      Socket socket;
      StringBuffer received = new StringBuffer();

      Game() throws Exception
      {
      }

      void accept() throws Exception
      {
         socket = server.accept();
         final InputStream in = socket.getInputStream();
         // The reader thread ends silently on end of stream or on any exception, such as the
         // socket being closed by close().
         new Thread()
         {
            public void run()
            {
               try {
                  int b;
                  while ((b = in.read()) != -1)
                     synchronized(received)
                     {
                        // Each byte 0–255 becomes the char of the same value, matching the
                        // ISO-8859-1 encoding that send uses.
                        received.append((char) b);
                     }
               }
               catch (Exception e)
               {
               }
            }
         }.start();
      }

      void send(String s) throws Exception
      {
         OutputStream out = socket.getOutputStream();
         out.write(s.getBytes("ISO-8859-1"));
         out.flush();
      }

      /** Waits until the client has sent s, and forgets what came up to it. */
      void waitFor(final String s) throws Exception
      {
         // The failure message includes everything received and not yet consumed.
         assertTrue("game waits for " + s + ", got " + received, eventually(() -> {
            synchronized(received)
            {
               int at = received.indexOf(s);
               if (at == -1)
                  return(false);
               // Example: with "ab^cd" received, waitFor("^") leaves "cd".
               received.delete(0, at + s.length());
               return(true);
            }
         }));
      }

      void close() throws Exception
      {
         if (socket != null)
            socket.close();
         server.close();
      }
   }
}
