/*
 * Stands in for the plug-in's client: game text waits in input until the session reads it through
 * getInputStream(), and everything the program writes collects in output. reply() queues steps,
 * and every write and every new step runs matchSteps, which feeds a step's game text once its
 * trigger turns up in output, so one script run can follow a whole dialogue. Script starts and
 * stops are counted, and run() waits on the stop count. Script dialogs are filled from texts and
 * toggles and answered with dialogAnswer instead of being shown. All buffers are guarded by the
 * FakeClient monitor, which also carries the wait and notify calls between the reading thread and
 * the writers.
 */
package DraveRia;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextField;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Test double for the plug-in: game text goes in through feed() and reply(), what the program
 * types is kept in written().
 */
public class FakeClient implements TWClient
{
   private StringBuffer input = new StringBuffer();
   private StringBuffer output = new StringBuffer();
   /**
    * Pending {trigger, gameText} pairs, first in first out.
    */
   private Vector steps = new Vector();
   /**
    * Index in output where the next trigger search starts, so keys already matched by one step
    * cannot match the next one.
    */
   private int matchFrom = 0;
   public Vector chats = new Vector();
   public Vector players = new Vector();
   public Vector messages = new Vector();
   public int messageAnswer = OK;
   public boolean dialogAnswer = true;
   /** The script dialog as a user fills it: text fields in order (null: as shown), the
       checkboxes and lists counted in order whose box is flipped or whose first line is picked. */
   public String[] texts = {};
   public int[] toggles = {};
   public String help;
   private int field, box;
   public Hashtable staticInfo = new Hashtable();
   /**
    * Counts of scriptStarted and scriptStopped calls; run() compares stopped before and after.
    */
   public int started, stopped;

   /** A new session on a new client, started as the plug-in starts it. */
   public static FakeClient startSession()
   {
      FakeClient c = new FakeClient();
      TWSession s = TWSession.getCurrentSession();
      // The current session object is reused, so it is reset before this client is attached and
      // init runs.
      s.resetSession();
      s.setClient(c);
      s.init();
      return(c);
   }

   public static TWHelper helper()
   {
      return(TWSession.getCurrentSession().getHelper());
   }

   public synchronized void feed(String text)
   {
      input.append(text);
      // Wakes a reader blocked in the stream's read().
      notifyAll();
   }

   /** Once the program has typed whenSent (after the previous step), gameText is fed. */
   public synchronized void reply(String whenSent, String gameText)
   {
      steps.addElement(new String[] {whenSent, gameText});
      matchSteps();
   }

   /**
    * Only the first pending step is tried, so a later trigger waits for the earlier ones. Typing
    * "F5\nCT" against steps F, "5\n", C, T moves matchFrom to 1, 3, 4 and 5. Called with the
    * monitor held; feed re-enters it.
    */
   private void matchSteps()
   {
      int at;
      while (steps.size() > 0
         && (at = output.indexOf(((String[]) steps.elementAt(0))[0], matchFrom)) != -1)
      {
         String[] step = (String[]) steps.elementAt(0);
         steps.removeElementAt(0);
         matchFrom = at + step[0].length();
         feed(step[1]);
      }
   }

   public synchronized String written()
   {
      return(output.toString());
   }

   public synchronized void clearWritten()
   {
      output.setLength(0);
      // Resetting matchFrom keeps it inside the emptied buffer.
      matchFrom = 0;
   }

   public synchronized boolean waitWritten(String s, long ms)
   {
      long end = System.currentTimeMillis() + ms;
      try {
         while (output.indexOf(s) == -1 && System.currentTimeMillis() < end)
            wait(20);
      }
      catch (InterruptedException e)
      {
      }
      // Reports whether s is in output after the wait, even if the deadline has passed.
      return(output.indexOf(s) != -1);
   }

   public static Yytoken waitToken(int id, long ms) throws InterruptedException
   {
      long end = System.currentTimeMillis() + ms;
      while (helper().getCurrentToken().id != id && System.currentTimeMillis() < end)
         Thread.sleep(20);
      // After a timeout this is whatever token is current, so callers must check its id.
      return(helper().getCurrentToken());
   }

   /** Runs the script as the menus do and waits until it has ended. */
   public boolean run(TWScript script, long ms) throws InterruptedException
   {
      int before;
      synchronized(this)
      {
         // Reads the stop count before starting, so a stop from an earlier script is not taken for
         // this one; returns false on timeout.
         before = stopped;
      }
      helper().runScript(script);
      long end = System.currentTimeMillis() + ms;
      synchronized(this)
      {
         while (stopped == before && System.currentTimeMillis() < end)
            wait(20);
         return(stopped > before);
      }
   }

   public synchronized void write(String in) throws IOException
   {
      output.append(in);
      notifyAll();
      // Writing can complete a trigger, so pending replies are fed here.
      matchSteps();
   }

   public void write(byte[] in) throws IOException
   {
      // ISO-8859-1 turns each byte into one char, matching read(), which returns c & 0xff.
      write(new String(in, "ISO-8859-1"));
   }

   public void writeChat(String in)
   {
      chats.addElement(in);
   }

   public void updateStatus()
   {
   }

   public void updatePlayerList(Vector v)
   {
      players = v;
   }

   public boolean prepareScript(Component c, String s)
   {
      help = s;
      field = box = 0;
      fill(c);
      return(dialogAnswer);
   }

   private void fill(Component c)
   {
      // field counts every TextField in tree order, so texts[i] goes to the i-th field and a null
      // entry leaves it as shown.
      if (c instanceof TextField && texts != null && field++ < texts.length && texts[field - 1] != null)
         ((TextField) c).setText(texts[field - 1]);
      // box counts every Checkbox and List; toggles must be sorted ascending for binarySearch,
      // e.g. {1} flips or selects in the second one.
      if ((c instanceof Checkbox || c instanceof List) && toggles != null
         && java.util.Arrays.binarySearch(toggles, box++) >= 0)
      {
         if (c instanceof List)
            ((List) c).select(0);
         else
            ((Checkbox) c).setState(!((Checkbox) c).getState());
      }
      for (int i = 0; c instanceof Container && i < ((Container) c).getComponentCount(); i++)
         fill(((Container) c).getComponent(i));
   }

   public boolean writeStaticInfo(String key, String value)
   {
      staticInfo.put(key, value);
      return(true);
   }

   public String readStaticInfo(String key)
   {
      return((String) staticInfo.get(key));
   }

   public synchronized void scriptStarted()
   {
      started++;
   }

   public synchronized void scriptStopped()
   {
      stopped++;
      // Wakes run(), which waits for stopped to grow.
      notifyAll();
   }

   public Frame getFrame()
   {
      return(null);
   }

   public InputStream getInputStream()
   {
      // Each call gives a new stream, but all of them drain the same input buffer.
      return(new InputStream()
      {
         public int read() throws IOException
         {
            synchronized(FakeClient.this)
            {
               try {
                  // Blocks until feed() adds text; an interrupt ends the read with
                  // InterruptedIOException.
                  while (input.length() == 0)
                     FakeClient.this.wait();
               }
               catch (InterruptedException e)
               {
                  throw new InterruptedIOException();
               }
               char c = input.charAt(0);
               input.deleteCharAt(0);
               return(c & 0xff);
            }
         }

         public int read(byte[] b, int off, int len) throws IOException
         {
            int n = 0;
            // Blocks only for the first byte, then takes what is already queued, up to len,
            // without waiting for more.
            b[off] = (byte) read();
            n++;
            synchronized(FakeClient.this)
            {
               while (n < len && input.length() > 0)
                  b[off + n++] = (byte) read();
            }
            return(n);
         }
      });
   }

   public boolean isOnline()
   {
      return(true);
   }

   public int showMessageBox(String message, int type)
   {
      // Records the message and answers with messageAnswer instead of showing a box.
      messages.addElement(message);
      return(messageAnswer);
   }
}
