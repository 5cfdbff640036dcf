package de.welvalor.jta.plugin;

import static org.junit.Assert.*;

import DraveRia.TWSession;
import de.welvalor.jta.Main;

import java.awt.EventQueue;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J-TWAT > Connect (address book) and J-TWAT > Start/Stop Proxy, with the host stand-in. */
public class ConnectAndProxyTest
{
   static final File BOOK = new File(".jtwataddresses");
   Main host;
   TW tw;
   TWTest.Game game;

   @Before
   public void setUp() throws Exception
   {
      BOOK.delete();
      TWSession.getCurrentSession().resetSession();
      Properties p = new Properties();
      p.setProperty("plugin", "de.welvalor.jta.plugin.TW");
      p.setProperty("proxyPort", "" + freePort());
      host = new Main(p);
      tw = (TW) host.getPlugin();
      game = new TWTest.Game();
   }

   @After
   public void tearDown() throws Exception
   {
      Main.addressBookURL = null;
      if (tw.proxy != null)
         tw.proxy.shutdown();
      game.close();
      host.getFrame().dispose();
      BOOK.delete();
   }

   static int freePort() throws Exception
   {
      ServerSocket s = new ServerSocket(0);
      s.close();
      return(s.getLocalPort());
   }

   /** A menu command, in the event thread as a click runs it (its modal dialog pumps events). */
   static void menu(final TW tw, final String command)
   {
      EventQueue.invokeLater(() -> tw.actionPerformed(new ActionEvent(tw, 0, command)));
   }

   /** The showing window of that class, once it is up. */
   static Window window(Class c) throws Exception
   {
      for (int i = 0; i < 250; i++, Thread.sleep(20))
         for (Window w : Window.getWindows())
            if (c.isInstance(w) && w.isShowing())
               return(w);
      throw new AssertionError("no " + c.getName() + " shown");
   }

   /** A button press, as a click makes it, in the event thread. */
   static void press(final ActionListener l, final Object button) throws Exception
   {
      EventQueue.invokeLater(() -> l.actionPerformed(new ActionEvent(button, 0, "")));
   }

   static String read(File f) throws Exception
   {
      return(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1"));
   }

   @Test
   public void anAddedAddressIsPickedAndConnectedTo() throws Exception
   {
      menu(tw, "connect");
      ConnectionDialog d = (ConnectionDialog) window(ConnectionDialog.class);
      press(d, d.addb);
      AddAddressDialog a = (AddAddressDialog) window(AddAddressDialog.class);
      a.description.setText("Local game");
      a.address.setText("localhost");
      a.port.setText("" + game.server.getLocalPort());
      press(a, a.ok);
      assertTrue(TWTest.eventually(() -> d.addresses.getItemCount() == 1));
      EventQueue.invokeAndWait(() -> {
         d.addresses.select(0);
         d.itemStateChanged(null);
      });
      press(d, d.ok);

      game.accept();
      game.send(TWTest.SECTOR_1);
      TextArea terminal = (TextArea) host.getFrame().getComponent(0);
      assertTrue(TWTest.eventually(() -> terminal.getText().indexOf("Sector  : 1 in") != -1));
      terminal.getKeyListeners()[0].keyTyped(
         new KeyEvent(terminal, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'm'));
      game.waitFor("m");
      assertEquals("Local game\tlocalhost\t" + game.server.getLocalPort(), read(BOOK).trim());
   }

   @Test
   public void removeKeepsListAndEntriesInStepAndAnAddressBookURLReplacesTheFile() throws Exception
   {
      Files.write(BOOK.toPath(), "A\ta\t1\nB\tb\t2\nC\tc\t3\n".getBytes());
      ConnectionDialog d = new ConnectionDialog(host.getFrame());
      d.addresses.select(1);
      d.actionPerformed(new ActionEvent(d.removeb, 0, ""));
      d.addresses.select(1);
      d.itemStateChanged(null);
      assertEquals("c", d.address.getText());
      assertEquals("3", d.port.getText());
      // Cancel after a change still saves the book
      d.actionPerformed(new ActionEvent(d.cancel, 0, ""));
      assertEquals("A\ta\t1\nC\tc\t3\n", read(BOOK).replace("\r", ""));

      File remote = File.createTempFile("book", ".txt");
      Files.write(remote.toPath(), "Remote\tremote.example\t2002\n".getBytes());
      Main.addressBookURL = remote.toURI().toString();
      d = new ConnectionDialog(host.getFrame());
      assertArrayEquals(new String[] {"Remote"}, d.addresses.getItems());
      remote.delete();
   }

   @Test
   public void anAddressAddedWithoutDescriptionIsReadBackWithTheEntriesAfterIt() throws Exception
   {
      Files.write(BOOK.toPath(), "\ta\t1\nB\tb\t2\n".getBytes());
      ConnectionDialog d = new ConnectionDialog(host.getFrame());
      assertArrayEquals(new String[] {"", "B"}, d.addresses.getItems());
   }

   @Test
   public void proxyClientsSeeTheGameAndTypeIntoItUntilStopped() throws Exception
   {
      host.connect("localhost", game.server.getLocalPort());
      game.accept();
      int port = Integer.parseInt(host.getConfig().getProperty("proxyPort"));

      // a port in use: the proxy does not start and says so
      ServerSocket taken = new ServerSocket(port);
      menu(tw, "proxy");
      MessageBox m = (MessageBox) window(MessageBox.class);
      assertNull(tw.proxy);
      m.dispose();
      taken.close();

      tw.actionPerformed(new ActionEvent(tw, 0, "proxy"));
      Socket first = new Socket("localhost", port);
      Socket second = new Socket("localhost", port);
      DataInputStream in = new DataInputStream(second.getInputStream());
      byte[] b = new byte[3];
      in.readFully(b);
      assertEquals((byte) 255, b[0]);   // IAC WILL ECHO
      first.close();
      assertTrue(TWTest.eventually(() -> tw.proxy.connections.size() == 1));
      String prompt = "Command [TL=00:00:00]:[1] (?=Help)? : ";
      game.send(prompt);
      in.readFully(b = new byte[prompt.length()]);
      assertEquals(prompt, new String(b));

      // the client's telnet answers and line feeds are not passed on to the game
      second.getOutputStream().write("\u00ff\u00fd\u0001d\r\n".getBytes("ISO-8859-1"));
      assertTrue(TWTest.eventually(() -> game.received.toString().equals("d\r")));

      tw.actionPerformed(new ActionEvent(tw, 0, "proxy"));
      assertEquals(-1, in.read());
      assertEquals("Start Proxy", tw.proxyItem.getLabel());
      // the port is closed (a connect racing the close may still get in once)
      assertTrue(TWTest.eventually(() -> {
         try {
            new Socket("localhost", port).close();
            return(false);
         }
         catch (java.io.IOException e)
         {
            return(true);
         }
      }));
   }
}
