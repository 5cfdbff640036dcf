/*
 * Holds the user options in a table keyed by option key, fills it with a fixed set on
 * construction, then resets each option to its default. Two options are bound to public int fields
 * of the session's TWInfo, so reading or setting them goes through that object. Persistence saves
 * and restores a plain key-to-value table.
 */
package DraveRia;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TWOptionManager extends TWObject
{
   /**
    * Maps each option key to its TWOption; a later addOption with the same key replaces the
    * earlier entry.
    */
   Hashtable options;

   public static boolean isSingular()
   {
      return(true);
   }

   public static String getName() {
      return("TWOptionManager");
   }

   /**
    * For an INTVAL option, getValue reads the bound TWInfo field, so the saved value is that field
    * as a decimal string. Hashtable.put rejects null, so every option must hold a value here;
    * setAllDefault gives each one a non-null default.
    */
   public Object getPersistantInfo()
   {
      Hashtable hash = new Hashtable();
      Enumeration en;
      String key;

      en = getAllOptions();
      while (en.hasMoreElements())
      {
         key = (String) en.nextElement();
         hash.put(key, getOptionValue(key));
      }
      return(hash);
   }  // end getPersistantInfo()

   /**
    * Keys with no registered option are skipped by setOptionValue. Restoring an INTVAL option also
    * writes the parsed number into its TWInfo field.
    */
   public void setPersistantInfo(Object obj)
   {
      Hashtable hash;
      Enumeration en;
      String key;

      hash = (Hashtable) obj;
      en = hash.keys();
      while (en.hasMoreElements())
      {
         key = (String) en.nextElement();
         setOptionValue(key, hash.get(key));
      }
   }  // end setPersistantInfo()

   public TWOptionManager()
   {
      String[] values;
      TWInfo info;
      options = new Hashtable();


      // Read from the static session field, so TWInfo must exist before this constructor runs.
      info = TWSession.getInfo();

      try {
         // getField finds only public fields. The empty default leaves the stardock field
         // untouched, because setValue writes the field only for a non-empty string.
         addOption(new TWOption("STARDOCK", "Stardock Location",
            "The sector number where stardock is located", TWOption.SINGLE,
            null, "", info, info.getClass().getField("stardock"), TWOption.INTVAL));
      }
      catch (java.lang.NoSuchFieldException e)
      {
         // If the field is missing, the option is never added, and lookups for its key return
         // null.
         e.printStackTrace();
      }

      addOption(new TWOption("STEAL_FACTOR", "Stealing Factor",
         "Exp. divided by this = # of holds to steal", TWOption.SINGLE, null, "30"));

      addOption(new TWOption("ROB_FACTOR", "Robbing Factor",
         "Exp. multiplied by this = # of credits to steal", TWOption.SINGLE, null, "7"));

      values = new String[4];
      values[0] = "Proceed";
      values[1] = "Go around";
      values[2] = "Stop";
      values[3] = "Prompt";
      // The default must match one of the four choices above.
      addOption(new TWOption("SECTOR_HANDLING", "Adverse Sector Handling",
         "How to behave when an adverse sector (mines, figs, etc) is encountered"
         + " in a script", TWOption.CHOICE, values, "Go around"));

      // setDefaultValue passes this same Vector to setValue, so the value and the default share
      // one instance until a new Vector is set.
      addOption(new TWOption("FRIENDLIES", "Friendly List",
         "The players on this list will not be attacked during offensive scripts",
         TWOption.LIST, null, new Vector()));

      addOption(new TWOption("REFURB", "Refurb Ship Type",
         "Type of ship the auto refurb scripts will search for when attacking",
         TWOption.SINGLE, null, "Merchant Freighter"));

      addOption(new TWOption("KEEPALIVE", "Keep Alive Option",
         "Send a '#' whenever timeout warnings occur", TWOption.BOOLEAN,
         null, new Boolean(true)));

      // Kept as the string "0.94", not a number; getIntOption would fail on it.
      addOption(new TWOption("TRADE_FACTOR", "Trading Percentage",
         "This percentage is used to calculate the starting haggle price.  Closer"
         + " to 100% means a safer haggle.", TWOption.SINGLE, null, "0.94"));

      try {
         // Its default "50" is parsed by setAllDefault and written into info.turnlimit as 50.
         addOption(new TWOption("TURN_MINIMUM", "Turn Checker",
            "Scripts will not run if turns go below this value. (Set to 0 to turn this feature off)",
            TWOption.SINGLE, null, "50", info, info.getClass().getField("turnlimit"), TWOption.INTVAL));
      }
      catch (java.lang.NoSuchFieldException e)
      {
         e.printStackTrace();
      }

      // Runs after every option is added, so each option starts at its default and the two bound
      // fields are synced where their defaults are non-empty.
      setAllDefault();

   }  // end TWOptionManager()

   public void addOption(TWOption two)
   {
      options.put(two.key, two);
   }  // end addOption()

   /**
    * Returns null for an unknown key.
    */
   public Object getOptionValue(String key)
   {
      Object value = null;
      TWOption twoption;

      if ((twoption = (TWOption)options.get(key)) != null)
         value = twoption.getValue();
      return(value);
   }  // end getOptionValue()

   public void setOptionValue(String key, Object value)
   {
      TWOption twoption;

      if ((twoption = (TWOption)options.get(key)) != null)
         twoption.setValue(value);
   }  // end setOptionValue()

   public TWOption getOption(String key)
   {
      return((TWOption) options.get(key));
   }  // end getOption()

   public void setDefaultValue(String key)
   {
      TWOption twoption;

      if ((twoption = (TWOption)options.get(key)) != null)
         twoption.setValue(twoption.getDefaultValue());
   }  // end setDefaultValue()

   public void setAllDefault()
   {
      Enumeration en;

      en = options.keys();
      while (en.hasMoreElements())
      {
         setDefaultValue((String) en.nextElement());
      }

   }  // end setAllDefault()

   /**
    * Enumerates only the keys; use getOption to reach each TWOption.
    */
   public Enumeration getAllOptions()
   {
      return(options.keys());
   }  // end getAllOptions()

}  // end TWOptionManager class
