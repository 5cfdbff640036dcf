/*
 * Stand-in for the terminal host program (de.welvalor.jta.Main): a plain window with a text
 * terminal, one TCP connection, and the plug-in named in the config between the two.
 */
package de.welvalor.jta;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuBar;
import java.awt.TextArea;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Properties;

public class Main
{
   /** Where ConnectionDialog reads its address book from; config key addressBookURL. */
   public static String addressBookURL;

   static final int KEEP = 60000;    // characters the terminal keeps

   Properties config;
   Frame frame;
   TextArea terminal;
   Label status;
   Plugin plugin;

   Socket socket;
   OutputStream out;

   // terminal text; the reader thread changes it, refresh() copies the changed part to the TextArea
   StringBuffer text = new StringBuffer();
   int shown = 0;          // length of the text the TextArea holds
   int dirty = -1;         // first changed position since the last refresh, -1 if none
   boolean carriage;       // a \r came and no \n followed yet
   int escape;             // 0 plain, 1 after ESC, 2 inside ESC [ ...
   Charset charset = Charset.isSupported("IBM437") ? Charset.forName("IBM437")
                                                    : Charset.forName("ISO-8859-1");

   /** "-config FILE": loads the Properties file and opens the window; returns once it is up. */
   public static void main(String[] args)
   {
      String file = "jtwat.conf";
      for (int i = 0; i < args.length - 1; i++)
         if (args[i].equals("-config"))
            file = args[i + 1];

      Properties props = new Properties();
      try
      {
         FileInputStream in = new FileInputStream(file);
         props.load(in);
         in.close();
      }
      catch (IOException e)
      {
         System.out.println("Could not read config " + file + ": " + e);
      }
      new Main(props);
   }

   public Main(Properties config)
   {
      this.config = config;
      addressBookURL = config.getProperty("addressBookURL");
      if (addressBookURL != null && addressBookURL.trim().length() == 0)
         addressBookURL = null;

      frame = new Frame("J-TWAT");
      frame.setMenuBar(new MenuBar());
      terminal = new TextArea("", 25, 80, TextArea.SCROLLBARS_VERTICAL_ONLY);
      terminal.setEditable(false);
      terminal.setFont(new Font("Monospaced", Font.PLAIN, 12));
      terminal.setBackground(Color.black);
      terminal.setForeground(Color.lightGray);
      terminal.addKeyListener(new KeyAdapter()
      {
         public void keyTyped(KeyEvent e)
         {
            char c = e.getKeyChar();
            if (c != KeyEvent.CHAR_UNDEFINED)
               typed(new byte[] { (byte) c });
            e.consume();
         }
      });
      status = new Label("Not connected");
      frame.add(terminal, BorderLayout.CENTER);
      frame.add(status, BorderLayout.SOUTH);
      frame.addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            System.exit(0);
         }
      });
      frame.pack();
      frame.setVisible(true);
      terminal.requestFocus();

      String name = config.getProperty("plugin");
      if (name != null)
      {
         try
         {
            plugin = (Plugin) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
            plugin.start(this);
         }
         catch (Exception e)
         {
            System.out.println("Could not start plug-in " + name + ": " + e);
            e.printStackTrace();
            plugin = null;
         }
      }
   }

   public Properties getConfig()
   {
      return config;
   }

   public Frame getFrame()
   {
      return frame;
   }

   public Plugin getPlugin()
   {
      return plugin;
   }

   /** Closes any old connection, opens the new one and starts its reader thread. */
   public void connect(String host, int port)
   {
      close();
      final Socket s;
      try
      {
         s = new Socket(host, port);
      }
      catch (IOException e)
      {
         setStatus("Could not connect to " + host + ":" + port + ": " + e.getMessage());
         return;
      }
      try
      {
         synchronized (this)
         {
            socket = s;
            out = s.getOutputStream();
         }
         final InputStream in = s.getInputStream();
         setStatus("Connected to " + host + ":" + port);
         Thread reader = new Thread("host reader")
         {
            public void run()
            {
               read(s, in);
            }
         };
         reader.setDaemon(true);
         reader.start();
      }
      catch (IOException e)
      {
         setStatus("Connection failed: " + e.getMessage());
         close();
      }
   }

   public synchronized boolean isConnected()
   {
      return socket != null && !socket.isClosed();
   }

   /** To the game. */
   public synchronized void send(byte[] data) throws IOException
   {
      if (!isConnected())
         throw new IOException("Not connected");
      out.write(data);
      out.flush();
   }

   public void setStatus(final String s)
   {
      EventQueue.invokeLater(new Runnable()
      {
         public void run()
         {
            status.setText(s);
         }
      });
   }

   synchronized void close()
   {
      if (socket != null)
      {
         try
         {
            socket.close();
         }
         catch (IOException e)
         {
         }
      }
      socket = null;
      out = null;
   }

   /** Keys typed in the terminal go through the plug-in to the game; they are not echoed here. */
   void typed(byte[] data)
   {
      if (plugin != null)
         data = plugin.fromKeyboard(data);
      if (data == null || data.length == 0)
         return;
      try
      {
         send(data);
      }
      catch (IOException e)
      {
         setStatus("Not connected");
      }
   }

   /** The reader thread: drops telnet commands, hands the rest to the plug-in, shows its answer. */
   void read(Socket s, InputStream in)
   {
      byte[] buf = new byte[4096];
      byte[] data = new byte[4096];
      int iac = 0;   // 0 plain, 1 after IAC, 2 after IAC WILL/WONT/DO/DONT, 3 in SB, 4 IAC in SB
      try
      {
         int len;
         while ((len = in.read(buf)) != -1)
         {
            int n = 0;
            for (int i = 0; i < len; i++)
            {
               int b = buf[i] & 0xff;
               if (iac == 0)
               {
                  if (b == 255)
                     iac = 1;
                  else
                     data[n++] = (byte) b;
               }
               else if (iac == 1)
               {
                  if (b == 255)
                  {
                     data[n++] = (byte) b;
                     iac = 0;
                  }
                  else if (b >= 251)
                     iac = 2;
                  else if (b == 250)
                     iac = 3;
                  else
                     iac = 0;
               }
               else if (iac == 2)
                  iac = 0;
               else if (iac == 3)
               {
                  if (b == 255)
                     iac = 4;
               }
               else
                  iac = (b == 240) ? 0 : 3;
            }
            if (n == 0)
               continue;
            byte[] chunk = new byte[n];
            System.arraycopy(data, 0, chunk, 0, n);
            if (plugin != null)
               chunk = plugin.fromGame(chunk);
            if (chunk != null)
               show(chunk);
         }
      }
      catch (IOException e)
      {
      }
      synchronized (this)
      {
         if (socket != s)
            return;   // an old connection, replaced by connect
      }
      close();
      setStatus("Disconnected");
   }

   /** Adds game text to the terminal: ANSI escape sequences dropped, \r starts the line over. */
   void show(byte[] data)
   {
      String s = new String(data, charset);
      synchronized (text)
      {
         for (int i = 0; i < s.length(); i++)
         {
            char c = s.charAt(i);
            if (escape == 1)
               escape = (c == '[') ? 2 : 0;
            else if (escape == 2)
            {
               if (c >= 0x40 && c <= 0x7e)
                  escape = 0;
            }
            else if (c == 27)
               escape = 1;
            else if (c == '\r')
               carriage = true;
            else if (c == '\n')
            {
               carriage = false;
               put(c);
            }
            else if (c == '\b')
            {
               int end = text.length();
               if (end > 0 && text.charAt(end - 1) != '\n')
               {
                  text.setLength(end - 1);
                  changed(end - 1);
               }
            }
            else if (c >= ' ' || c == '\t')
            {
               if (carriage)
               {
                  // a lone \r: what follows writes the line over
                  int start = text.lastIndexOf("\n") + 1;
                  text.setLength(start);
                  changed(start);
                  carriage = false;
               }
               put(c);
            }
         }
         if (text.length() > KEEP)
         {
            int cut = text.indexOf("\n", text.length() - KEEP * 2 / 3);
            text.delete(0, cut < 0 ? text.length() - KEEP * 2 / 3 : cut + 1);
            changed(0);
         }
      }
      EventQueue.invokeLater(new Runnable()
      {
         public void run()
         {
            refresh();
         }
      });
   }

   void put(char c)
   {
      text.append(c);
      changed(text.length() - 1);
   }

   void changed(int from)
   {
      if (dirty == -1 || from < dirty)
         dirty = from;
   }

   void refresh()
   {
      synchronized (text)
      {
         if (dirty == -1)
            return;
         int from = Math.min(dirty, shown);
         terminal.replaceRange(text.substring(from), from, shown);
         shown = text.length();
         dirty = -1;
         terminal.setCaretPosition(shown);
      }
   }
}
