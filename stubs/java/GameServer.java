/*
 * Stand-in for the TradeWars 2002 game server: listens on localhost and plays a session file to
 * each client that connects, logging what the client sends.
 *
 *   java -cp jtwat.jar GameServer SESSIONFILE [port]      (port 2002 by default)
 *
 * Session file, one step a line:
 *   # ...       a comment (blank lines are skipped too)
 *   > TEXT      wait until the client has sent TEXT (letter case ignored; the client's \r\n, \r\0
 *               and lone \r count as \n)
 *   < TEXT      send TEXT and a line end (\r\n); a "<" alone sends an empty line
 *   <- TEXT     send TEXT with no line end (prompts, telnet bytes)
 *   sleep MS    wait MS milliseconds
 * TEXT runs from after the one space to the end of the line; escapes: \n \r \t \e (ESC), \s
 * (space, for a trailing one), \\ and \xHH (a byte). After the last step the connection stays
 * open, and what the client sends is still logged, until the client closes it.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class GameServer
{
   static Vector steps = new Vector();   // String[] {kind, text, line number}
   static int clients;

   public static void main(String[] args) throws IOException
   {
      if (args.length < 1)
      {
         System.out.println("usage: java GameServer SESSIONFILE [port]");
         System.exit(1);
      }
      int port = args.length > 1 ? Integer.parseInt(args[1]) : 2002;

      BufferedReader in = new BufferedReader(
         new InputStreamReader(new FileInputStream(args[0]), "ISO-8859-1"));
      String line;
      int number = 0;
      while ((line = in.readLine()) != null)
      {
         number++;
         if (line.trim().length() == 0 || line.startsWith("#"))
            continue;
         int space = line.indexOf(' ');
         String kind = space < 0 ? line : line.substring(0, space);
         String text = space < 0 ? "" : line.substring(space + 1);
         if (!kind.equals(">") && !kind.equals("<") && !kind.equals("<-") && !kind.equals("sleep"))
         {
            System.out.println(args[0] + ":" + number + ": unknown step: " + line);
            System.exit(1);
         }
         text = kind.equals("sleep") ? text.trim() : unescape(text);
         steps.addElement(new String[] { kind, text, "" + number });
      }
      in.close();

      ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
      System.out.println("Game server stand-in on localhost:" + port + " playing " + args[0]);
      while (true)
      {
         final Socket s = server.accept();
         final int id = ++clients;
         new Thread("client " + id)
         {
            public void run()
            {
               play(s, id);
            }
         }.start();
      }
   }

   static String unescape(String s)
   {
      StringBuffer b = new StringBuffer();
      for (int i = 0; i < s.length(); i++)
      {
         char c = s.charAt(i);
         if (c != '\\' || i + 1 == s.length())
         {
            b.append(c);
            continue;
         }
         c = s.charAt(++i);
         if (c == 'n')
            b.append('\n');
         else if (c == 'r')
            b.append('\r');
         else if (c == 't')
            b.append('\t');
         else if (c == 'e')
            b.append((char) 27);
         else if (c == 's')
            b.append(' ');
         else if (c == 'x' && i + 2 < s.length())
         {
            b.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
            i += 2;
         }
         else
            b.append(c);
      }
      return b.toString();
   }

   /** Shows control characters as escapes in the log. */
   static String visible(String s)
   {
      StringBuffer b = new StringBuffer();
      for (int i = 0; i < s.length(); i++)
      {
         char c = s.charAt(i);
         if (c == '\n')
            b.append("\\n");
         else if (c == '\r')
            b.append("\\r");
         else if (c == '\\')
            b.append("\\\\");
         else if (c < ' ' || c > '~')
            b.append("\\x").append(Integer.toHexString(0x100 | c).substring(1));
         else
            b.append(c);
      }
      return b.toString();
   }

   static void play(Socket s, int id)
   {
      System.out.println("client " + id + " connected");
      try
      {
         Client c = new Client(s.getInputStream(), id);
         c.setDaemon(true);
         c.start();
         OutputStream out = s.getOutputStream();
         for (int i = 0; i < steps.size(); i++)
         {
            String[] step = (String[]) steps.elementAt(i);
            if (step[0].equals(">"))
            {
               if (!c.waitFor(step[1]))
                  break;
               System.out.println("client " + id + " line " + step[2] + ": got \""
                                  + visible(step[1]) + "\"");
            }
            else if (step[0].equals("sleep"))
               Thread.sleep(Long.parseLong(step[1]));
            else
            {
               String text = step[0].equals("<") ? step[1] + "\r\n" : step[1];
               out.write(text.getBytes("ISO-8859-1"));
               out.flush();
            }
         }
         c.join();
      }
      catch (Exception e)
      {
         System.out.println("client " + id + ": " + e);
      }
      try
      {
         s.close();
      }
      catch (IOException e)
      {
      }
      System.out.println("client " + id + " gone");
   }

   /** Reads what a client sends, logs it and keeps it (lower case) for waitFor. */
   static class Client extends Thread
   {
      InputStream in;
      int id;
      StringBuffer got = new StringBuffer();
      boolean closed;

      Client(InputStream in, int id)
      {
         this.in = in;
         this.id = id;
      }

      public void run()
      {
         byte[] buf = new byte[1024];
         int iac = 0;
         boolean cr = false;
         try
         {
            int len;
            while ((len = in.read(buf)) != -1)
            {
               StringBuffer b = new StringBuffer();
               for (int i = 0; i < len; i++)
               {
                  char c = (char) (buf[i] & 0xff);
                  // telnet commands: IAC x, IAC WILL/WONT/DO/DONT x (sub-negotiation is not used)
                  if (iac > 0)
                  {
                     iac = (iac == 1 && c >= 251 && c <= 254) ? 2 : 0;
                     continue;
                  }
                  if (c == 255)
                  {
                     iac = 1;
                     continue;
                  }
                  if (cr && (c == '\n' || c == 0))
                  {
                     cr = false;
                     continue;
                  }
                  cr = c == '\r';
                  b.append(cr ? '\n' : c);
               }
               System.out.println("client " + id + " sent: \"" + visible(b.toString()) + "\"");
               synchronized (this)
               {
                  got.append(b.toString().toLowerCase());
                  notifyAll();
               }
            }
         }
         catch (IOException e)
         {
         }
         synchronized (this)
         {
            closed = true;
            notifyAll();
         }
      }

      /** Waits until text came; what came up to its end is used up. False if the client left. */
      synchronized boolean waitFor(String text) throws InterruptedException
      {
         text = text.toLowerCase();
         int at;
         while ((at = got.indexOf(text)) < 0)
         {
            if (closed)
               return false;
            wait();
         }
         got.delete(0, at + text.length());
         return true;
      }
   }
}
