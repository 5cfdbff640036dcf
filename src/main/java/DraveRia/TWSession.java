/*
 * Keeps one process-wide session that registers classes by name and creates their instances by
 * reflection. For classes whose static isSingular() returns true, it reuses one live instance and
 * saves and restores its state. The constructor registers six core classes, then resetSession()
 * creates fresh instances of them. init() must be called afterwards to initialise them and start
 * the helper thread. Scripts get their arguments from a per-class Hashtable that is saved with the
 * rest of the session.
 */
package DraveRia;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  Class to manage objects associated with a trading session
 */

public class TWSession
{
   private static TWSession instance = null;
   TWClient client;
   TWHelper helper;
   /**
    * Static so TWInfo can be read without the instance through getInfo(); resetSession replaces
    * it.
    */
   static TWInfo info;
   TraderInfo ti;
   TWMacro macros;
   TWOptionManager options;
   TWMap map;
   Hashtable scripts;
   Hashtable scriptArguments;
   Hashtable analysis;
   Hashtable modules;
   /**
    * Registry of class name to Class; only names registered here can be created or checked for
    * singularity.
    */
   Hashtable allObjects = new Hashtable();
   /**
    * Latest instance per class name; for non-singular classes, each getNewObject replaces it.
    */
   Hashtable currentObjects;
   /**
    * Saved state per singular class, applied by getNewObject when it creates that class.
    */
   Hashtable persistantObjects;

   public static TWSession getCurrentSession()
   {
      if (instance == null)
         instance = new TWSession();
      return instance;
   }

   /**
    * Returns a two-element Vector: element 0 maps each singular class with a live object and
    * non-null state to that state, element 1 is the script-argument table. setPersistantInfo reads
    * the same positions.
    */
   public Object getPersistantInfo()
   {
      Hashtable hash = new Hashtable();
      Vector vect = new Vector();
      Enumeration en;
      Object state;
      String key;

      en = allObjects.keys();
      while (en.hasMoreElements())
      {
         key = (String) en.nextElement();
         if (isSingular(key))
         {
            if ((getCurrentObject(key) != null) &&
                ((state = getCurrentObject(key).getPersistantInfo()) != null))
            {
               hash.put(key, state);
            }
         }
      }
      vect.addElement(hash);
      vect.addElement(scriptArguments);
      return(vect);
   }

   public Object getPersistantInfoNoSectors()
   {
      Hashtable hash = new Hashtable();
      Vector vect = new Vector();
      Enumeration en;
      Object state;
      String key;

      en = allObjects.keys();
      while (en.hasMoreElements())
      {
         key = (String) en.nextElement();
         // Same layout as getPersistantInfo(), but DraveRia.TWInfo's state is left out.
         if (isSingular(key) && (getCurrentObject(key) != null)
            && (!key.equals("DraveRia.TWInfo")))
         {
            if ((state = getCurrentObject(key).getPersistantInfo()) != null)
               hash.put(key, state);
         }
      }
      vect.addElement(hash);
      vect.addElement(scriptArguments);
      return(vect);
   }

   public void setPersistantInfo(Object data)
   {
      Vector vect;
      Hashtable hash;
      Enumeration en;
      String key;

      // Element order must match getPersistantInfo: state table first, script arguments second.
      // Scripts already created keep the argument tables they were given before this replacement.
      vect = (Vector) data;
      hash = (Hashtable) vect.elementAt(0);
      scriptArguments = (Hashtable)vect.elementAt(1);
      en = hash.keys();
      while (en.hasMoreElements())
      {
         key = (String) en.nextElement();
         // Entries for registered singular classes are kept for getNewObject and applied at once to
         // a live object; all others are dropped.
         if (isSingular(key))
         {
            persistantObjects.put(key, hash.get(key));
            if (getCurrentObject(key) != null)
               getCurrentObject(key).setPersistantInfo(persistantObjects.get(key));
         }
      }
   }

   /**
    * Protected so outside code goes through getCurrentSession(). If any core class cannot be
    * loaded, the whole process exits with status 1.
    */
   protected TWSession()
   {
      try {
         allObjects.put("DraveRia.TWHelper", Class.forName("DraveRia.TWHelper"));
         allObjects.put("DraveRia.TWInfo", Class.forName("DraveRia.TWInfo"));
         allObjects.put("DraveRia.TraderInfo", Class.forName("DraveRia.TraderInfo"));
         allObjects.put("DraveRia.TWMacro", Class.forName("DraveRia.TWMacro"));
         allObjects.put("DraveRia.TWOptionManager", Class.forName("DraveRia.TWOptionManager"));
         allObjects.put("DraveRia.TWMap", Class.forName("DraveRia.TWMap"));
      }  // end try
      catch (Exception e)
      {
         e.printStackTrace();
         System.out.println("Core classes not found.  We're done...");
         System.exit(1);
      }  // end catch

      resetSession();
   }  // end TWSession()

   /**
    * Order matters: helper, info and trader info are initialised before the helper starts running
    * on its own thread.
    */
   public void init()
   {
      helper.init();
      info.init();
      ti.init();
      new Thread(helper).start();
   }

   /**
    * Shuts down the old helper, then clears arguments, instances and saved state before creating
    * new objects, so the new core objects receive no earlier state. TWInfo is created before the
    * option manager, whose constructor reads the static info.
    */
   public void resetSession()
   {
      if (helper != null)
         helper.shutdown();

      scriptArguments = new Hashtable();
      currentObjects = new Hashtable();
      persistantObjects = new Hashtable();

      helper = (TWHelper) getNewObject("DraveRia.TWHelper");
      info = (TWInfo) getNewObject("DraveRia.TWInfo");
      ti = (TraderInfo) getNewObject("DraveRia.TraderInfo");
      macros = (TWMacro) getNewObject("DraveRia.TWMacro");
      options = (TWOptionManager) getNewObject("DraveRia.TWOptionManager");
      map = (TWMap) getNewObject("DraveRia.TWMap");
   }  // end resetSession()

   public void setClient(TWClient client)
   {
      this.client = client;
   }  // end setClient()

   public TWClient getClient()
   {
      return(client);
   }  // end getClient()


   public TWHelper getHelper()
   {
      return(helper);
   }  // end getHelper()


   public static TWInfo getInfo() {
      return info;
   }  // end getInfo()

   public TraderInfo getTraderInfo()
   {
      return(ti);
   }  // end getTraderInfo()

   public TWMacro getMacroManager()
   {
      return(macros);
   }  // end getMacroManager()

   public TWOptionManager getOptionManager()
   {
      return(options);
   }  // end getOptionManager()

   public TWMap getMap()
   {
      return(map);
   }  // end getMap()

   /**
    * The class stays registered even if its getName call then fails. In that case null is returned
    * and the stack trace is printed.
    */
   public String addObject(String className)
   {
      Class theClass;
      String retval = null;

      try {
         theClass = Class.forName(className);
         allObjects.put(className, theClass);
         retval = (String) theClass.getMethod("getName", null).invoke(null, null);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return(retval);
   }  // end addObject()

   /**
    * Creates an instance only to let the script fill its default arguments into the shared
    * per-class table; that instance remains as the current object.
    */
   public String addScript(String className)
   {
      String retval;

      if ((retval = addObject(className)) != null)
         getNewScript(className).setDefaultArguments();
      return(retval);
   }  // end addScript()

   public String addAnalysis(String className)
   {
      return(addObject(className));
   }  // end addAnalysis()

   public String addModule(String className)
   {
      return(addObject(className));
   }  // end addModule()

   /**
    * An unregistered name leads to a caught exception, a printed stack trace and false.
    */
   public boolean isSingular(String className)
   {
      boolean retval = false;

      try {
         retval = ((Boolean) ((Class)allObjects.get(className)).getMethod("isSingular", null).invoke(null, null)).booleanValue();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      return(retval);
   }  // end isSingular()

   /**
    * A singular class returns its live instance when one exists. Otherwise newInstance() builds an
    * object through the public no-argument constructor, records it as current and, for a singular
    * class, applies any saved state. An unknown name or a failed construction yields null.
    */
   public TWObject getNewObject(String name)
   {
      TWObject obj = null;

      Class theClass;
      boolean singular;
      Object persisted;

      try {
         theClass = (Class)allObjects.get(name);

         singular = ((Boolean) theClass.getMethod("isSingular", null).invoke(null, null)).booleanValue();

         if (singular && ((obj = getCurrentObject(name)) != null))
            return(obj);

         if ((obj = (TWObject) theClass.newInstance()) != null)
         {
            currentObjects.put(name, obj);
            if (singular && ((persisted = persistantObjects.get(name)) != null))
               obj.setPersistantInfo(persisted);
         }
      }
      catch (Exception e)
      {
         obj = null;
         e.printStackTrace();
      }
      return(obj);
   }  // end getNewObject()

   public TWObject getCurrentObject(String name)
   {
      return((TWObject)currentObjects.get(name));
   }  // end getCurrentObject()

   public TWScript getNewScript(String name)
   {
      TWScript script;
      Hashtable hash;

      // Every instance of one script class gets the same argument Hashtable, which is created
      // empty on first use and kept in scriptArguments.
      if ((script = (TWScript) getNewObject(name)) != null)
      {
         // Find the arguments for the new script
         if ((hash = (Hashtable) scriptArguments.get(name)) == null)
         {
            hash = new Hashtable();    // it doesn't have any arguments yet
            scriptArguments.put(name, hash);
         }

         // Set the script's arguments
         script.setAllArguments(hash);
      }
      return(script);
   }  // end getNewScript()

   public TWAnalysis getNewAnalysis(String name)
   {
      return((TWAnalysis) getNewObject(name));
   }  // end getNewAnalysis()

   public TWStorageModule getNewStorageModule(String name)
   {
      return((TWStorageModule) getNewObject(name));
   }  // end getNewStorageModule()

   public TWScript getCurrentScript(String name)
   {
      return((TWScript) getCurrentObject(name));
   }  // end getCurrentScript()

   public TWAnalysis getCurrentAnalysis(String name)
   {
      return((TWAnalysis) getCurrentObject(name));
   }  // end getCurrentAnalysis()

   public TWStorageModule getCurrentStorageModule(String name)
   {
      return((TWStorageModule) getCurrentObject(name));
   }  // end getCurrentStorageModule()

   /**
    * Returns null for an unregistered name or when the call fails; TWScript's own getCategory also
    * returns null.
    */
   public String getScriptCategory(String name)
   {
      String retval = null;
      Class c;
      if ((c = (Class) allObjects.get(name)) != null)
      {
         try {
            retval = (String) c.getMethod("getCategory", null).invoke(null, null);
         }
         catch (Exception e)
         {
            System.out.println("Error getting script category.");
            System.out.println(e);
         }
      }
      return(retval);
   }  // end getScriptCategory()

}  // end TWSession class
