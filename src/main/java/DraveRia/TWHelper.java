package DraveRia;

import java.awt.Component;
import java.awt.Frame;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The hub between the client, the lexer, the event listeners and the scripts. run() is the
 * parser: it reads the client's copy of the game text through Yylex, queues each token for the
 * listeners and hands it to the running script.
 */
public class TWHelper extends TWObject implements Runnable
{
   public static final int CIMMODE_NORM = 0;
   public static final int CIMMODE_SECTOR = 1;
   public static final int CIMMODE_PORT = 2;
   public static final int CIMMODE_END = 3;

   public TWInfo info;
   public TWClient client;
   Thread inputParser;
   Yylex inputThread;
   boolean connectedToParser = false;
   boolean turnStopMessageShown = false;
   Object scriptSynch = new Object();
   Object eventSynch = new Object();
   Vector eventQueue = new Vector();
   Vector eventListeners = new Vector();
   boolean stopEventLoop = false;

   // read by the lexer
   int cimMode = CIMMODE_END;
   int shipExamine = 0;
   boolean handlePauses = true;

   // the running script's thread, its unread tokens and the token it took last
   private Thread scriptThread = null;
   private Vector scriptTokens = new Vector();
   private Yytoken currentToken = new Yytoken(-1);
   private boolean stopped = false;
   private volatile long lastInput = 0;
   private volatile long inputCount = 0;
   private Sector mapped = null;

   /** Thrown out of a stopped script's wait; runScript's thread ends on it. */
   private static class ScriptStopped extends RuntimeException
   {
   }

   public static boolean isSingular()
   {
      return(true);
   }

   public void init()
   {
      info = TWSession.getInfo();
      client = TWSession.getCurrentSession().getClient();
   }

   public void run()
   {
      Yytoken t;

      info.ti.importBusts(client.readStaticInfo("busts"));
      new Thread(new TWHelperEventLoop(this)).start();

      // counts what arrives, so writeResponseWait knows when the game has answered
      InputStream in = new FilterInputStream(client.getInputStream())
      {
         public int read(byte[] b, int off, int len) throws IOException
         {
            int n = super.read(b, off, len);
            inputCount++;
            lastInput = System.currentTimeMillis();
            return(n);
         }
      };
      try {
         inputThread = new Yylex(new InputStreamReader(in, "ISO-8859-1"));
         inputThread.helper = this;
         inputParser = Thread.currentThread();
         connectedToParser = true;
         new Thread(new TWHelperWatcher(this)).start();
         new Thread(new TWHelperCleanup(this)).start();
         while (!stopEventLoop && (t = inputThread.yylex()) != null)
            handleToken(t);
      }
      catch (IOException e)
      {
         System.out.println("Parser stopped: " + e);
      }
      connectedToParser = false;
   }  // end run()

   void handleToken(Yytoken t)
   {
      if (t.id == Yytoken.PAUSE && handlePauses)
      {
         writeResponse("\n");
         return;
      }
      if (t.id == Yytoken.TIMEOUT_WARNING)
      {
         // the default is Boolean.TRUE, the Options dialog stores its choice text ("True"/"False")
         if ("true".equalsIgnoreCase(String.valueOf(TWSession.getCurrentSession().getOptionManager().getOptionValue("KEEPALIVE"))))
            writeResponse("#");
         return;
      }
      // the map follows the player; by the next token the new sector's display has been read
      if (info.getCS() != mapped)
      {
         mapped = info.getCS();
         if (TWSession.getCurrentSession().getMap().gw != null)
            TWSession.getCurrentSession().getMap().update();
      }

      synchronized(eventSynch)
      {
         eventQueue.addElement(t);
         eventSynch.notify();
      }
      synchronized(scriptSynch)
      {
         if (scriptThread != null)
            scriptTokens.addElement(t);
         else
            currentToken = t;
         scriptSynch.notifyAll();
      }
   }  // end handleToken()

   public void shutdown()
   {
      stopScript();
      stopEventLoop = true;
      synchronized(eventSynch)
      {
         eventSynch.notify();
      }
      if (inputParser != null)
         inputParser.interrupt();
   }

   public void addTWEventListener(TWEventListener l)
   {
      synchronized(eventSynch)
      {
         eventListeners.addElement(l);
      }
   }

   public void removeTWEventListener(TWEventListener l)
   {
      synchronized(eventSynch)
      {
         eventListeners.removeElement(l);
      }
   }

   /**
    * Shows the script's dialog until it accepts or the user cancels, then runs the script on its
    * own thread, unless another one runs or turns are below the TURN_MINIMUM option.
    */
   public void runScript(final TWScript script)
   {
      Component dialog = script.getDialog();

      if (dialog != null)
      {
         do {
            if (!client.prepareScript(dialog, script.getHelpString()))
               return;
         } while (!script.evaluateDialog());
      }

      synchronized(scriptSynch)
      {
         if (scriptThread != null)
         {
            client.showMessageBox("A script is already running.", TWClient.OK);
            return;
         }
         stopped = false;
         scriptTokens.removeAllElements();
         scriptThread = new Thread()
         {
            public void run()
            {
               try {
                  client.scriptStarted();
                  if (turnsAllowed())
                     script.run();
               }
               catch (ScriptStopped e)
               {
                  System.out.println("Script stopped.");
               }
               finally
               {
                  synchronized(scriptSynch)
                  {
                     scriptThread = null;
                     scriptTokens.removeAllElements();
                  }
                  removeTWEventListener(script);
                  client.scriptStopped();
               }
            }
         };
         scriptThread.start();
      }
   }  // end runScript()

   /**
    * Turns are known only from the quick stats, so below the minimum at the command prompt they
    * are asked for once before the check.
    */
   private boolean turnsAllowed()
   {
      if (info.ti.getTurns() < info.getTurnLimit() && getCurrentToken().id == Yytoken.MAIN_PROMPT)
      {
         doUpdate(true);
         getNextToken(Yytoken.QUICK_STATS);
         getNextToken(Yytoken.MAIN_PROMPT);
      }
      if (info.ti.getTurns() < info.getTurnLimit())
      {
         if (!turnStopMessageShown)
         {
            turnStopMessageShown = true;
            client.showMessageBox("Turns are below the turn minimum of " + info.getTurnLimit()
               + ".  Scripts will not run.", TWClient.OK);
         }
         return(false);
      }
      return(true);
   }

   /**
    * Runs a script inside the running one, on the same thread and token queue.
    */
   public Yytoken callScript(TWScript script)
   {
      script.run();
      return(getCurrentToken());
   }

   public void stopScript()
   {
      synchronized(scriptSynch)
      {
         if (scriptThread == null)
            return;
         stopped = true;
         scriptThread.interrupt();
         scriptSynch.notifyAll();
      }
   }

   public boolean checkStopped()
   {
      return(stopped);
   }

   /**
    * The next token after the last one the script took. A stopped script, or one whose game has
    * gone, ends here.
    */
   public Yytoken getNextToken()
   {
      synchronized(scriptSynch)
      {
         while (scriptTokens.size() == 0)
         {
            if (stopped || !connectedToParser)
               throw new ScriptStopped();
            try {
               scriptSynch.wait();
            }
            catch (InterruptedException e)
            {
               stopped = true;
            }
         }
         currentToken = (Yytoken) scriptTokens.elementAt(0);
         scriptTokens.removeElementAt(0);
         return(currentToken);
      }
   }

   /**
    * Reads tokens until one of the given kind.
    */
   public boolean getNextToken(int id)
   {
      while (getNextToken().id != id)
         ;
      return(true);
   }

   /**
    * Reads at most n+1 tokens and says whether one of the given kind came.
    */
   public boolean getNextToken(int id, int n)
   {
      for (int i = 0; i <= n; i++)
      {
         if (getNextToken().id == id)
            return(true);
      }
      return(false);
   }

   public Yytoken getCurrentToken()
   {
      synchronized(scriptSynch)
      {
         return(currentToken);
      }
   }

   public void writeResponse(String response)
   {
      try {
         client.write(response);
      }
      catch (IOException e)
      {
         System.out.println("Could not write to the game: " + e);
      }
   }

   public void writeResponseWait(String response)
   {
      writeResponseWait(response, 1);
   }

   /**
    * Writes, then waits at most the given seconds for the game's answer to start, and until the
    * answer has been quiet for a moment.
    */
   public void writeResponseWait(String response, int seconds)
   {
      long start = System.currentTimeMillis();
      long count = inputCount;

      writeResponse(response);
      try {
         while (inputCount == count && System.currentTimeMillis() - start < seconds * 1000L)
            Thread.sleep(20);
         while (System.currentTimeMillis() - lastInput < 300)
            Thread.sleep(20);
      }
      catch (InterruptedException e)
      {
         stopped = true;
      }
   }

   public void handlePauses(boolean handle)
   {
      handlePauses = handle;
   }

   /**
    * The computer's keys: ^ enters it, I dumps the sectors' warps, R the port reports, Q leaves.
    */
   public void setCIMMode(int mode)
   {
      cimMode = mode;
      writeResponse(new String[] {"^", "I", "R", "Q"}[mode]);
   }

   public void setShipExamine(int mode)
   {
      shipExamine = mode;
   }

   public void doUpdate(boolean update)
   {
      if (update)
         writeResponse("/");
   }

   public void updateStatus()
   {
      if (client != null)
         client.updateStatus();
   }

   public Frame getFrame()
   {
      return(client.getFrame());
   }

   public void writeStaticInfo()
   {
      client.writeStaticInfo("busts", info.ti.exportBusts());
   }

   /**
    * A sub-space radio line that other players' lexers turn into RADIO_COMMAND.
    */
   public void sendRadioCommand(String type, String arg)
   {
      writeResponse("'J-TWAT COMMAND :: " + type + " :: " + arg + "\n");
   }
}  // end TWHelper class
