/*
 * Base for game scripts, run on their own thread. The constructor takes the helper, info, client
 * and option manager from the current session. run() registers the script as an event listener,
 * passes the helper's current token to executeScript(), and always unregisters afterwards.
 * Subclasses override the empty hooks, such as executeScript, handleTWEvent, stop and the dialog
 * methods. The remaining methods delegate token reading and writing to the helper, and the static
 * factories build the concrete scripts.
 */
package DraveRia;

import java.awt.Component;
import java.util.Hashtable;

/**
 *  The base class for all TradeWars scripts
 */

public class TWScript extends TWObject implements Runnable, TWEventListener
{
   /**
    * TWSession hands in the Hashtable it keeps per script class, so writes through setArgument
    * land in the session's saved arguments and persist with them.
    */
   protected Hashtable arguments;
   public TWHelper helper = null;
   public TWInfo info = null;
   public TWClient client = null;
   public TWOptionManager options = null;
   static int SUCCESS = 0;
   static int FAILURE = 1;
   /**
    * Starts as SUCCESS; a script sets FAILURE through setExitStatus.
    */
   int exitStatus = SUCCESS;

   public static String getCategory()
   {
      return(null);
   }

   public void setAllArguments(Hashtable args)
   {
      arguments = args;
   }

   public void setDefaultArguments()
   {
   }

   protected void setArgument(String key, Object value)
   {
      arguments.put(key, value);
   }

   protected Object getArgument(String key)
   {
      // Returns null when the key was never set.
      return(arguments.get(key));
   }

   /**
    * Needs an existing session with its helper, info and option manager; each is looked up once
    * here and kept.
    */
   TWScript()
   {
      arguments = new Hashtable();
      helper = TWSession.getCurrentSession().getHelper();
      info = TWSession.getCurrentSession().getInfo();
      client = TWSession.getCurrentSession().getClient();
      options = TWSession.getCurrentSession().getOptionManager();
   }

   public void setExitStatus(int x)
   {
      exitStatus = x;
   }

   public int getExitStatus()
   {
      return(exitStatus);
   }

   public String getHelpString()
   {
      return("No help on this topic.");
   }

   public Component getDialog()
   {
      return(null);
   }

   public boolean evaluateDialog()
   {
      return(false);
   }

   public void run()
   {
      Yytoken tok;

      // The listener is attached only for the span of executeScript() and removed afterwards,
      // also when executeScript() ends by an exception (a stopped script's wait throws one).
      helper.addTWEventListener(this);

      try {
         // Execute only if the helper is not null
         if (helper != null)
         {
            // The script starts from the token the helper holds at launch, not from a fresh read.
            tok = helper.getCurrentToken();
            executeScript(tok);    // pass the token to the new script
         }
      }
      finally
      {
         helper.removeTWEventListener(this);
      }
   }

   public void executeScript(Yytoken tok)
   {
   }

   public void stop()
   {
   }

   public boolean checkStopped()
   {
      // Reports the helper's stop flag, which a script is expected to poll in long loops.
      return(helper.checkStopped());
   }

   public void handleTWEvent(Yytoken tok)
   {
   }

   public void writeResponse(String response)
   {
      helper.writeResponse(response);
   }

   public void writeResponseWait(String response)
   {
      helper.writeResponseWait(response);
   }

   public void writeResponseWait(String response, int timeout)
   {
      helper.writeResponseWait(response, timeout);
   }

   public Object getOption(String name)
   {
      return(options.getOptionValue(name));
   }

   /**
    * Works only for options whose value is a decimal integer string, such as STEAL_FACTOR "30" or
    * an INTVAL option. "0.94" throws NumberFormatException, and a Boolean or Vector value throws
    * ClassCastException.
    */
   public int getIntOption(String name)
   {
      return(Integer.parseInt((String)options.getOptionValue(name)));
   }

   public Yytoken getNextToken()
   {
      return(helper.getNextToken());
   }

   public boolean getNextToken(int tokenId, int extraTokens)
   {
      return(helper.getNextToken(tokenId, extraTokens));
   }

   public boolean getNextToken(int tokenId)
   {
      return(helper.getNextToken(tokenId));
   }

   public Yytoken getCurrentToken()
   {
      return(helper.getCurrentToken());
   }

   public Yytoken callScript(TWScript script)
   {
      return(helper.callScript(script));
   }

   public int processInteger(String s)
   {
      return(processInteger(s, "", -1));
   }

   public int processInteger(String s, String varName)
   {
      return(processInteger(s, varName, -1));
   }

   /**
    * Keeps only the digit characters, so signs and separators vanish: "Sector 1,234" gives 1234,
    * "-5" gives 5 and "3.7" gives 37. With no digits, it returns defaultValue, or -1 when
    * defaultValue is -1. In that case, a non-empty varName also shows a message box first. So -1
    * is both the error result and unusable as a real default.
    */
   public int processInteger(String s, String varName, int defaultValue)
   {
      int tmp;
      StringBuffer sb = new StringBuffer();
      String error;

      // Copy out the numbers in the input string into a string buffer
      for(int i = 0; i < s.length(); i++)
      {
         if (Character.isDigit(s.charAt(i)))
            sb.append(s.charAt(i));
      }

      // Try to convert the digits to a number
      s = sb.toString();
      if (s.length() == 0)
      {
         if (defaultValue == -1)
         {
            // signal error!
            if (varName.length() != 0)
            {
               error = "Please enter a valid number for " + varName;
               client.showMessageBox(error, 1);
            }
            tmp = -1;
         }  // end if no default value
         else
            tmp = defaultValue;
      }  // end if need default value for an empty string
      else
         tmp = Integer.parseInt(s);

      return(tmp);
   }


   public static TWScript generateTradeScript(int[] amount)
   {
      return(new TradeScript(amount));
   }
   
   public static TWScript generateTradeScript(int[] amount, boolean haggle)
   {
      return(new TradeScript(amount, haggle));
   }

   public static TWScript generateTradeScript(int[] amount, boolean haggle, boolean forceTrade)
   {
      return(new TradeScript(amount, haggle, forceTrade));
   }

   public static TWScript generateTradeScript(int[] amount, boolean haggle, boolean forceTrade,
      boolean planetTrade, int planetNumber) throws java.lang.CloneNotSupportedException
   {
      return(new TradeScript(amount, haggle, forceTrade,
         planetTrade, planetNumber));
   }
   
   public static TWScript generateTradeScript(boolean xummitMode, int[] amount) throws java.lang.CloneNotSupportedException
   {
      return(new TradeScript(xummitMode, amount));
   }

   public static TWScript generatePlanetTradeScript(int[] amount, boolean haggle,
      boolean forceTrade, int planet)
   {
      return(new PlanetTradeScript(amount, haggle, forceTrade, planet));
   }

   public static TWScript generateShipExamineScript()
   {
      return(new ShipExamineScript());
   }

   public static TWScript generateMoveScript(int dest)
   {
      return(new MoveScript(dest));
   }

   public static TWScript generateMoveScript(int dest, int mode)
   {
      return(new MoveScript(dest, mode));
   }

   public static TWScript generateCIMScript()
   {
      return(new CIMScript());
   }

   public static TWScript generateCIMScript(boolean ports, boolean sectors)
   {
      return(new CIMScript(ports, sectors));
   }

   public static TWScript generatePlanetActionScript(int planet, int[] actions, int[][] actionArgs)
   {
      return(new PlanetActionScript(planet, actions, actionArgs));
   }

   public static TWScript generateColonistsFromTerraScript()
   {
      return(new ColonistsFromTerraScript());
   }

   public static TWScript generateColonistsFromTerraScript(boolean xummit_mode)
   {
      return(new ColonistsFromTerraScript(xummit_mode));
   }

   public static TWScript generateStealScript(int product, int amount)
   {
      return(new StealScript(product, amount));
   }

   /**
    * No password.
    */
   public static TWScript generateTransportScript(int ship)
   {
      return(new TransportScript(ship, null));
   }

   public static TWScript generateTransportScript(int ship, String password)
   {
      return(new TransportScript(ship, password));
   }

   public static TWScript generateTowScript(int ship, String password)
   {
      return(new TowScript(ship, password));
   }

   public static TWScript generateStopTowScript()
   {
      return(new StopTowScript());
   }

   public static TWScript generateLeaveFightersScript(int num_fighters)
   {
      // Defaults to not fighting and to LeaveFightersScript.DEFENSIVE fighters.
      return(generateLeaveFightersScript(num_fighters, false, LeaveFightersScript.DEFENSIVE));
   }

   public static TWScript generateLeaveFightersScript(int num_fighters,
      boolean fight, int fighter_type)
   {
      return(new LeaveFightersScript(num_fighters, fight, fighter_type));
   }

   /**
    * Going back is on by default.
    */
   public static TWScript generateRefuelScript(int product)
   {
      return(new RefuelScript(product, true));
   }

   public static TWScript generateRefuelScript(int product, boolean goBack)
   {
      return(new RefuelScript(product, goBack));
   }

   public static TWScript generateJettisonScript()
   {
      return(new JettisonScript());
   }

   public static TWScript generateRefurbScript(String refurb_type)
   {
      return(new RefurbScript(refurb_type));
   }

   public static TWScript generateRefurbScript()
   {
      // Uses the fixed ship type "Merchant Freighter", not the REFURB option's current value.
      return(new RefurbScript("Merchant Freighter"));
   }

   public static TWScript generateEprobeScript(int sector)
   {
      return(new EprobeScript(sector));
   }

   /**
    * atStardock defaults to false.
    */
   public static TWScript generatePClassPortScript(int holds, int fighters,
      int shields)
   {
      return(new PClassPortScript(holds, fighters, shields, false));
   }

   public static TWScript generatePClassPortScript(int holds, int fighters,
      int shields, boolean atStardock)
   {
      return(new PClassPortScript(holds, fighters, shields, atStardock));
   }

   public static TWScript generateHardwareBuyScript(int[] hardware, int[] amount)
   {
      return(new HardwareBuyScript(hardware, amount));
   }

   public static TWScript generateBuyShipScript()
   {
      return(new BuyShipScript());
   }

   public static TWScript generateBuyShipScript(String shipType, boolean buyNew, boolean personal,
      String name, String password)
   {
      return(new BuyShipScript(shipType, buyNew, personal, name, password));
   }

   public static TWScript generatePlanetTeleportScript(int from, int to)
   {
      return(new PlanetTeleportScript(from, to));
   }

   public static TWScript generateShipAttackScript(String name, int amount)
   {
      return(new ShipAttackScript(name, amount));
   }

   public static TWScript generateShipAttackScript(String name, int amount, boolean isTrader,
      ShipType yours, ShipType theirs)
   {
      return(new ShipAttackScript(name, amount, isTrader, yours, theirs));
   }

   public static TWScript generateShipAttackScript(String name, int amount, boolean isTrader)
   {
      return(new ShipAttackScript(name, amount, isTrader));
   }

   public static TWScript generateScanScript()
   {
      return(new ScanScript());
   }
   
}  // end TWScript class
