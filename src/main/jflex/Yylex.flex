/*
 * The lexer over the game's text. Prompts and the messages scripts wait for become Yytokens; the
 * displays that fill the database (sector display, port report, CIM dumps, course, quick stats,
 * ship catalogue, planet display, scans, chat, who's online) are read line by line and update
 * TWInfo / TraderInfo / the client through helper. Escape sequences are dropped before the scanner
 * sees the text (Filter), so the rules match the plain text.
 *
 * Every rule ends on a fixed character, and no rule can go on past the end of another: a prompt
 * is returned as soon as its last character has arrived, without waiting for more input.
 */
package DraveRia;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

%%

%public
%unicode
%type Yytoken
%function scan

%init{
   in = new Filter(in);
%init}

%{
   /** Set by the helper before scanning; the database and the client are reached through it. */
   public TWHelper helper;

   private Vector pending = new Vector();      // tokens waiting behind the one just returned
   private StringBuffer line = new StringBuffer();
   private boolean cr;                         // a lone \r: the next character starts the line again
   private StringBuffer block = new StringBuffer(); // the lines since the last prompt
   private int last = -1;                      // the last token's kind

   private boolean remote;      // holo scan or probe: sector displays are not the current sector (until a main or autopilot stop prompt)
   private Sector sector;       // the sector display being read
   private String section;      // its current label (Traders, Ships, Planets ...)
   private Vector entry;        // the trader / ship entry a continuation line completes
   private Vector path;         // the course being read
   private int hops;            // the last "(N hops" seen
   private StringBuffer stats;  // the quick stats being read
   private Planet planet;       // the planet display being read
   private int colonistUnit = 1;
   private Port port;           // the port report being read
   private int portQuery = -1;  // the computer's port report asks for a sector
   private Vector players;      // the who's online list being read
   private String incoming;     // sender of the transmission being read
   private Hashtable catalog = new Hashtable(); // ship class -> catalogue key, from the list page

   /** The next token; null at the end of the input. */
   public Yytoken yylex() throws java.io.IOException
   {
      if (pending.size() > 0)
         return((Yytoken) pending.remove(0));
      return(scan());
   }

   /**
    * {index just past the next number at or after from, its value}, or {-1, 0} when none follows.
    * Thousands commas are read ("1,234,567"), and a '-' just before the digits makes it negative.
    */
   public static int[] readNumber(String s, int from)
   {
      if (s == null || from < 0)
         return(new int[] {-1, 0});
      int n = s.length(), i = from;
      while (i < n && !digit(s.charAt(i)))
         i++;
      if (i >= n)
         return(new int[] {-1, 0});
      boolean negative = i > from && s.charAt(i - 1) == '-';
      long v = 0;
      while (i < n)
      {
         char c = s.charAt(i);
         if (digit(c))
            v = Math.min(v * 10 + (c - '0'), Integer.MAX_VALUE);
         else if (!(c == ',' && i + 3 < n && digit(s.charAt(i + 1)) && digit(s.charAt(i + 2))
               && digit(s.charAt(i + 3)) && (i + 4 >= n || !digit(s.charAt(i + 4)))))
            break;
         i++;
      }
      return(new int[] {i, (int) (negative ? -v : v)});
   }

   private static boolean digit(char c)
   {
      return(c >= '0' && c <= '9');
   }

   private static int number(String s, int from)
   {
      return(readNumber(s, from)[1]);
   }

   private static Vector args(Object a)
   {
      Vector v = new Vector();
      v.addElement(a);
      return(v);
   }

   /* ---------------- characters and tokens ---------------- */

   private void add(String s)
   {
      if (cr)
         line.setLength(0);
      cr = false;
      line.append(s);
   }

   private Yytoken tok(int id)
   {
      return(tok(id, null));
   }

   /** The token for the text just matched. A prompt ends the displays read before it. */
   private Yytoken tok(int id, Vector a)
   {
      add(yytext());
      if (id != Yytoken.PAUSE && id != Yytoken.TIMEOUT_WARNING)
      {
         last = id;
         if (players != null && helper != null)
            helper.client.updatePlayerList(players);
         players = null;
         incoming = null;
         sector = null;
         path = null;
         stats = null;
         port = null;
         block.setLength(0);
      }
      return(new Yytoken(id, a));
   }

   /** The number in the matched text after the given string (or its first number). */
   private Vector numberArg(String after)
   {
      String s = yytext();
      int i = after == null ? 0 : Math.max(0, s.indexOf(after));
      return(args(new Integer(Math.max(0, number(s, i)))));
   }

   private Yytoken mainPrompt()
   {
      String s = yytext();
      if (helper != null)
         helper.info.setCS(number(s, s.lastIndexOf('[')));
      remote = false;
      planet = null;
      return(tok(Yytoken.MAIN_PROMPT));
   }

   /** SECTOR_HOPS, then the TransWarp answer behind it. */
   private Yytoken transwarp(int id)
   {
      Yytoken t = tok(id);
      pending.addElement(t);
      return(new Yytoken(Yytoken.SECTOR_HOPS, args(new Integer(hops))));
   }

   /** Attack NAME's DETAILS (F-S) ... ?  args name, details, fighters, shields. */
   private Yytoken attack()
   {
      Matcher m = ATTACK.matcher(yytext());
      m.find();
      String head = m.group(1).trim(), name = head, details = "";
      int i = head.indexOf("'s ");
      if (i > 0)
      {
         name = head.substring(0, i);
         details = head.substring(i + 3).trim();
      }
      if (name.startsWith("unmanned "))
      {
         name = name.substring(9);
         details = "unmanned " + details;
      }
      Vector a = new Vector();
      a.addElement(stripRank(name));
      a.addElement(details);
      a.addElement(new Integer(number(m.group(2), 0)));
      a.addElement(new Integer(number(m.group(3), 0)));
      return(tok(Yytoken.ATTACK_WHO, a));
   }

   /* ---------------- lines ---------------- */

   static final Pattern ATTACK = Pattern.compile("Attack (.*?)\\s*\\(([\\d,]+)-([\\d,]+)\\)");
   static final Pattern HOPS = Pattern.compile("(\\d+) hops?\\b");
   static final Pattern CIM_SECTOR = Pattern.compile("\\d+(\\s+\\d+)*");
   static final Pattern CIM_PORT = Pattern.compile(
      "(\\d+)\\s+(-?)\\s*(\\d+)\\s+(\\d+)%\\s+(-?)\\s*(\\d+)\\s+(\\d+)%\\s+(-?)\\s*(\\d+)\\s+(\\d+)%.*");
   static final Pattern LAND = Pattern.compile("\\s*<\\s*(\\d+)>.*");
   static final Pattern KEY = Pattern.compile("<([^>\\s])>\\s*(\\S.*?)(?=\\s{2,}<|\\s*$)");
   static final Pattern SHIP = Pattern.compile(
      "\\s*(\\d+)\\s+(\\d+)\\s+(.+?)\\s+([\\d,]+)\\s+([\\d,]+)\\s+(\\d+)(?:\\s+(\\S.*))?");
   static final String LABELS = "|Beacon|Ports|Planets|Traders|Ships|Aliens|Federals|Fighters|NavHaz"
      + "|Mines|Warps to Sector(s)|";
   static final String[] PRODUCTS = {"Fuel Ore", "Organics", "Equipment"};
   static final String[] RANKS = {"Civilian", "Private 1st Class", "Private", "Lance Corporal",
      "Corporal", "Staff Sergeant", "Gunnery Sergeant", "1st Sergeant", "Sergeant Major",
      "Sergeant", "Chief Warrant Officer", "Warrant Officer", "Ensign", "Lieutenant J.G.",
      "Lieutenant Commander", "Lieutenant", "Commander", "Captain", "Commodore", "Rear Admiral",
      "Vice Admiral", "Fleet Admiral", "Admiral", "Nuisance 3rd Class", "Nuisance 2nd Class",
      "Nuisance 1st Class", "Menace 3rd Class", "Menace 2nd Class", "Menace 1st Class",
      "Smuggler 3rd Class", "Smuggler 2nd Class", "Smuggler 1st Class", "Smuggler Savant",
      "Robber", "Terrorist", "Infamous Pirate", "Notorious Pirate", "Dread Pirate", "Pirate",
      "Galactic Scourge", "Enemy of the State", "Enemy of the People", "Enemy of Humankind",
      "Heinous Overlord", "Prime Evil"};

   /** "Captain Bob" -> "Bob"; names are kept without the game's rank titles. */
   static String stripRank(String s)
   {
      for (int i = 0; i < RANKS.length; i++)
      {
         if (s.startsWith(RANKS[i] + " "))
            return(s.substring(RANKS[i].length() + 1).trim());
      }
      return(s);
   }

   /** A whole line has arrived. Text the readers below cannot take is reported and skipped. */
   private Yytoken lineEnd()
   {
      try {
         return(endLine());
      }
      catch (RuntimeException e)
      {
         System.out.println("Yylex: could not read a line: " + e);
         return(null);
      }
   }

   /** The displays are read here, one line at a time. */
   private Yytoken endLine()
   {
      String s = line.toString();
      line.setLength(0);
      cr = false;
      if (helper == null)
         return(null);
      if (block.length() > 50000)
         block.setLength(0);
      block.append(s).append('\n');
      String t = s.trim();
      TWInfo info = helper.info;

      if (incoming != null)
      {
         if (t.length() == 0)
            incoming = null;
         else if (t.indexOf("J-TWAT COMMAND ::") != -1)
         {
            String command = t.substring(t.indexOf("J-TWAT COMMAND ::") + 17);
            int i = command.indexOf("::");
            Vector a = args(i < 0 ? command.trim() : command.substring(0, i).trim());
            a.addElement(i < 0 ? "" : command.substring(i + 2).trim());
            return(new Yytoken(Yytoken.RADIO_COMMAND, a));
         }
         else
            helper.client.writeChat(incoming + ": " + t);
         return(null);
      }
      if (t.startsWith("Incoming transmission from "))
      {
         incoming = t.substring(27);
         if (incoming.endsWith(":"))
            incoming = incoming.substring(0, incoming.length() - 1);
         return(null);
      }
      if (players != null)
      {
         if (t.length() > 0)
         {
            String name = t;
            if (name.endsWith("]") && name.lastIndexOf('[') > 0)
               name = name.substring(0, name.lastIndexOf('[')).trim();
            players.addElement(new String[] {t, stripRank(name)});
         }
         else if (players.size() > 0)
         {
            helper.client.updatePlayerList(players);
            players = null;
         }
         return(null);
      }
      if (t.startsWith("Who's Playing"))
      {
         players = new Vector();
         return(null);
      }

      // quick stats: Sect N | Turns ... | Ship N Abbr
      int at = t.indexOf("Sect ");
      if (stats == null && at != -1 && t.indexOf("Turns", at) != -1)
      {
         stats = new StringBuffer();
         t = t.substring(at);
      }
      if (stats != null)
      {
         stats.append(t).append(' ');
         String q = stats.toString();
         if (q.matches(".*Ship \\d.*"))
         {
            stats = null;
            info.setCS(number(q, 0));
            info.ti.processStatus(q.substring(q.indexOf("Turns")));
            return(new Yytoken(Yytoken.QUICK_STATS));
         }
         return(null);
      }

      if (helper.cimMode == TWHelper.CIMMODE_SECTOR && CIM_SECTOR.matcher(t).matches())
      {
         int[] n = readNumber(t, 0);
         Sector sec = sector(n[1]);
         while ((n = readNumber(t, n[0]))[0] != -1)
            sec.addWarp(sector(n[1]));
         sec.setVisited(true);
         return(null);
      }
      Matcher m;
      if (helper.cimMode == TWHelper.CIMMODE_PORT && (m = CIM_PORT.matcher(t)).matches())
      {
         Port p = port(sector(number(m.group(1), 0)));
         int[] kinds = new int[3];
         for (int i = 0; i < 3; i++)
         {
            kinds[i] = m.group(2 + 3 * i).length() > 0 ? Port.BUY : Port.SELL;
            p.setProductAmount(i, number(m.group(3 + 3 * i), 0));
            p.setProductPercentage(i, number(m.group(4 + 3 * i), 0));
         }
         p.setType(kinds);
         return(null);
      }

      // density scan: Sector ( 3) ==>   100  Warps : 4  NavHaz : 0%  Anom : No
      if (t.startsWith("Sector") && t.indexOf("==>") != -1)
      {
         Sector sec = sector(number(t, 0));
         sec.setDensityScan(number(t, t.indexOf("==>")));
         sec.setNavHaz(number(t, t.indexOf("NavHaz")));
         sec.setHasAnom(t.indexOf("Anom : Yes") != -1);
         return(null);
      }

      // course: The shortest path (N hops, M turns) from sector A to sector B is:  A > B > (C)
      if ((m = HOPS.matcher(t)).find())
         hops = number(m.group(1), 0);
      if (t.startsWith("The shortest path"))
      {
         path = new Vector();
         info.currentPath = path;
         return(null);
      }
      if (path != null)
      {
         if (t.length() == 0 && path.size() > 0)
            path = null;
         else
         {
            int[] n = {0, 0};
            while ((n = readNumber(t, n[0]))[0] != -1)
            {
               Sector sec = sector(n[1]);
               if (path.size() > 0)
                  ((Sector) path.lastElement()).addWarp(sec);
               path.addElement(sec);
            }
         }
         return(null);
      }

      if (sectorLine(s, t))
         return(null);

      // port report (Commerce report for NAME: ... then one row per product)
      if (t.startsWith("Commerce report for "))
      {
         Sector sec = portQuery > 0 ? sector(portQuery) : info.getCS();
         portQuery = -1;
         if (sec != null)
         {
            port = port(sec);
            int c = t.indexOf(':');
            port.name = t.substring(20, c > 20 ? c : t.length()).trim();
         }
         return(null);
      }
      if (t.indexOf("What sector is the port in?") != -1)
      {
         int i = t.indexOf('?');
         int[] n = readNumber(t, t.indexOf(']', i) + 1);
         portQuery = n[0] != -1 ? n[1] : number(t, i);
         return(null);
      }
      for (int i = 0; i < 3; i++)
      {
         if (!t.startsWith(PRODUCTS[i]))
            continue;
         boolean buying = t.indexOf("Buying") != -1;
         if (port != null && (buying || t.indexOf("Selling") != -1))
         {
            int[] kinds = new int[3];
            for (int j = 0; j < 3; j++)
               kinds[j] = port.getTransactionType(j);
            kinds[i] = buying ? Port.BUY : Port.SELL;
            port.setType(kinds);
            int[] n = readNumber(t, t.indexOf(buying ? "Buying" : "Selling"));
            port.setProductAmount(i, n[1]);
            port.setProductPercentage(i, number(t, n[0]));
         }
         else if (planet != null && !buying && t.indexOf("Selling") == -1)
         {
            // Colonists, Colonists 2 Build, Daily Product, Planet Amount, Ship Amount, Maximum
            String[] col = t.substring(PRODUCTS[i].length()).trim().split("\\s+");
            if (col.length >= 4)
            {
               planet.setColonistAmount(i, number(col[0], 0) * colonistUnit);
               planet.setProductAmount(i, number(col[3], 0));
            }
         }
         return(null);
      }

      // planet display: Planet #N in sector M: NAME
      if (t.startsWith("Planet #"))
      {
         int n = number(t, 0);
         planet = info.getPlanet(n);
         if (planet == null)
         {
            planet = new Planet(n);
            info.addPlanet(planet);
         }
         info.setCP(planet);
         colonistUnit = 1;
         return(null);
      }
      if (planet != null && t.indexOf("(1000s)") != -1)
         colonistUnit = 1000;

      if (t.startsWith("The StarDock is located in sector"))
         info.setSD(number(t, 0));
      else if (t.indexOf("Cargo holds") != -1 && t.indexOf("credits") != -1)
         info.ti.setTempSectorValue(lastNumber(t));
      else if (t.startsWith("Trader Name") && t.indexOf(':') != -1)
         info.ti.name = stripRank(t.substring(t.indexOf(':') + 1).trim());
      return(null);
   }

   private static int lastNumber(String t)
   {
      int v = 0;
      int[] n = {0, 0};
      while ((n = readNumber(t, n[0]))[0] != -1)
         v = n[1];
      return(v);
   }

   private Sector sector(int n)
   {
      Sector s = helper.info.getSector(n);
      if (s == null)
      {
         s = new Sector(n);
         helper.info.addSector(s);
      }
      return(s);
   }

   private Port port(Sector s)
   {
      if (s.port == null)
      {
         s.port = new Port(s);
         helper.info.addPort(s.port);
      }
      return(s.port);
   }

   /* ---------------- the sector display ---------------- */

   /** One line of a sector display (also the holo scan's); false when it is none. */
   private boolean sectorLine(String s, String t)
   {
      TWInfo info = helper.info;
      int c = s.indexOf(':');
      if (s.length() > 0 && !Character.isWhitespace(s.charAt(0)) && c > 0)
      {
         String label = s.substring(0, c).trim(), v = s.substring(c + 1).trim();
         if (label.equals("Sector"))
         {
            int[] n = readNumber(v, 0);
            if (n[0] == -1)
               return(false);
            sector = sector(n[1]);
            sector.setArea(v.substring(n[0]));
            sector.beacon = null;
            sector.setNavHaz(0);
            sector.setPlanetCount(0);
            sector.setHasPlanet(false);
            sector.setNumFighters(0);
            sector.setFighterType(Sector.FIG_TYPE_NONE);
            sector.setFighterOwner("");
            info.ti.deployedFtrs.remove(new Integer(sector.number));
            if (!remote)
            {
               sector.setVisited(true);
               info.setCS(sector);
               info.clearPlayersPresent();
               info.clearShipsPresent();
               info.clearAliensPresent();
               info.clearFedsPresent();
            }
            section = label;
            return(true);
         }
         if (sector == null)
            return(false);
         if (LABELS.indexOf("|" + label + "|") < 0)
         {
            sector = null;   // the display has ended without its warps line
            return(false);
         }
         section = label;
         entry = null;
         if (label.startsWith("Warps to Sector"))
         {
            int[] n = {0, 0};
            while ((n = readNumber(v, n[0]))[0] != -1)
               sector.addWarp(sector(n[1]));
            sector = null;
            section = null;
         }
         else if (label.equals("Beacon"))
            sector.beacon = v;
         else if (label.equals("Ports"))
            portLine(v);
         else if (label.equals("Planets"))
            planetLine();
         else if (label.equals("NavHaz"))
            sector.setNavHaz(number(v, 0));
         else if (label.equals("Fighters"))
         {
            sector.setNumFighters(number(v, 0));
            int a = v.indexOf('('), b = v.indexOf(')', a + 1);
            sector.setFighterOwner(a >= 0 && b > a ? v.substring(a + 1, b) : "");
            String type = v.indexOf('[') >= 0 ? v.substring(v.indexOf('[') + 1) : "";
            sector.setFighterType(type.startsWith("Def") ? Sector.FIG_TYPE_DEFENSE
               : type.startsWith("Off") ? Sector.FIG_TYPE_OFFENSE
               : type.startsWith("Toll") ? Sector.FIG_TYPE_TOLL : Sector.FIG_TYPE_NONE);
            if (sector.getFighterFriendly())
               info.ti.addDeployedFtr(sector.number);
         }
         else
            presentLine(label, v);
         return(true);
      }
      if (sector == null || section == null || t.length() == 0)
         return(false);
      if (section.equals("Planets"))
         planetLine();
      else if (entry != null && (t.startsWith("in ") || t.startsWith("(")) && t.endsWith(")"))
         entry.setElementAt(shipType(t.substring(t.lastIndexOf('(') + 1, t.length() - 1)), 2);
      else
         presentLine(section, t);
      return(true);
   }

   /** Ports   : NAME, Class N (BSB) */
   private void portLine(String v)
   {
      int k = v.indexOf(", Class");
      if (k < 0)
         return;
      Port p = port(sector);
      p.name = v.substring(0, k).trim();
      int cls = number(v, k);
      int a = v.indexOf('(', k);
      String kinds = a >= 0 && a + 4 <= v.length() ? v.substring(a + 1, a + 4) : "";
      if (kinds.matches("[BS]{3}"))
      {
         int[] types = new int[3];
         for (int i = 0; i < 3; i++)
            types[i] = kinds.charAt(i) == 'B' ? Port.BUY : Port.SELL;
         p.setType(types);
      }
      else
         p.type = cls;
      if (cls == 9)
         helper.info.setSD(sector.number);
   }

   private void planetLine()
   {
      sector.setPlanetCount(sector.getPlanetCount() + 1);
      sector.setHasPlanet(true);
   }

   /**
    * Traders / Aliens / Federals : NAME [corp], w/ N ftrs   (then "in SHIP (CLASS)")
    * Ships : SHIPNAME [Owned by] OWNER, w/ N ftrs   (then "(CLASS)")
    * Entries: {name, Integer fighters, ShipType, [Integer corp]}; ships {owner, fighters, ShipType,
    * ship name, [Integer corp]}. Not kept for holo-scanned or probed sectors.
    */
   private void presentLine(String label, String v)
   {
      TWInfo info = helper.info;
      boolean ship = label.equals("Ships");
      if (remote || !(ship || label.equals("Traders") || label.equals("Aliens")
         || label.equals("Federals")))
         return;
      String shipName = null;
      int o = v.indexOf("[Owned by]");
      if (ship && o >= 0)
      {
         shipName = v.substring(0, o).trim();
         v = v.substring(o + 10).trim();
      }
      int w = v.indexOf(", w/");
      String name = (w < 0 ? v : v.substring(0, w)).trim();
      int corp = -1;
      if (name.endsWith("]") && name.lastIndexOf('[') > 0)
      {
         corp = number(name, name.lastIndexOf('['));
         name = name.substring(0, name.lastIndexOf('[')).trim();
      }
      name = stripRank(name);
      entry = new Vector();
      entry.addElement(name);
      entry.addElement(new Integer(w < 0 ? 0 : number(v, w)));
      entry.addElement(shipType(""));
      if (ship)
         entry.addElement(shipName == null ? "" : shipName);
      if (corp >= 0)
         entry.addElement(new Integer(corp));
      if (ship)
         info.addShipPresent(entry);
      else if (label.equals("Federals"))
         info.addFedPresent(entry);
      else if (label.equals("Aliens") || info.isAlien(name))
         info.addAlienPresent(entry);
      else
         info.addPlayerPresent(entry);
   }

   /** The catalogue's type for a class name, or a stand-in with even odds. */
   private ShipType shipType(String cls)
   {
      ShipType st = cls.length() == 0 ? null : helper.info.getShipType(helper.info.getShipTypeNumber(cls));
      if (st == null)
      {
         st = new ShipType();
         st.className = cls;
         st.number = -1;
         st.offense = 1;
         st.defense = 1;
      }
      return(st);
   }

   /* ---------------- screens read at their prompt ---------------- */

   /** The land list (   <  12> Earth ...) goes on the current sector. */
   private void landList()
   {
      Sector cs = helper == null ? null : helper.info.getCS();
      String[] lines = block.toString().split("\n");
      boolean first = true;
      for (int i = 0; cs != null && i < lines.length; i++)
      {
         Matcher m = LAND.matcher(lines[i]);
         if (!m.matches())
            continue;
         int n = number(m.group(1), 0);
         if (first)
            cs.setFirstPlanetNum(n);
         else
            cs.addPlanetNum(n);
         first = false;
      }
   }

   /** The transporter's list of own ships: Ship Sect Name Fighters Shields Hops Type. */
   private void shipList()
   {
      if (helper == null)
         return;
      TWInfo info = helper.info;
      String[] lines = block.toString().split("\n");
      boolean first = true;
      for (int i = 0; i < lines.length; i++)
      {
         Matcher m = SHIP.matcher(lines[i]);
         if (!m.matches())
            continue;
         if (first)
            info.clearShips();
         first = false;
         Ship s = new Ship();
         s.number = number(m.group(1), 0);
         s.sector = sector(number(m.group(2), 0));
         s.name = m.group(3).trim();
         s.fighters = number(m.group(4), 0);
         s.shields = number(m.group(5), 0);
         s.hops = number(m.group(6), 0);
         s.shiptype = m.group(7) == null ? -1 : info.getShipTypeNumber(m.group(7));
         info.addShip(s);
         if (s.number == info.ti.getCurrentShip() && s.shiptype != -1)
            info.ti.setShipType(s.shiptype);
      }
   }

   /**
    * At the catalogue prompt: after a list page the token carries its keys (and the class names
    * get their key); after a ship's page its ShipType is added and the args are null. Only while
    * helper.shipExamine is 0.
    */
   private Yytoken shipPrompt()
   {
      if (helper == null || helper.shipExamine != 0)
      {
         add(yytext());
         return(null);
      }
      TWInfo info = helper.info;
      String page = block.toString();
      Vector keys = new Vector();
      boolean more = false;
      String[] lines = page.split("\n");
      for (int i = 0; i < lines.length; i++)
      {
         Matcher m = KEY.matcher(lines[i]);
         while (m.find())
         {
            String key = m.group(1), name = m.group(2).trim();
            if (key.equals("+"))
               more = true;
            else if (Character.isLetterOrDigit(key.charAt(0)) && !name.startsWith("Quit"))
            {
               keys.addElement(key);
               catalog.put(name, key);
               ShipType st = info.getShipType(info.getShipTypeNumber(name));
               if (st != null && name.equals(st.className))
                  st.catalog = key;
            }
         }
      }
      if (keys.size() > 0)
      {
         info.setMultiShipPages(more);
         return(tok(Yytoken.SHIP_EXAMINE, keys));
      }
      if (page.indexOf("Offensive Odds") != -1)
      {
         ShipType st = new ShipType();
         for (int i = 0; i < lines.length && st.className == null; i++)
         {
            String t = lines[i].trim();
            if (t.length() > 2 && t.indexOf(':') < 0 && t.indexOf('?') < 0)
               st.className = t;
         }
         st.catalog = (String) catalog.get(st.className);
         st.offense = odds(page, "Offensive Odds");
         st.defense = odds(page, "Defensive Odds");
         st.fighters = spec(page, "Max Fighters");
         st.shields = spec(page, "Maximum Shields");
         st.turnsPerWarp = spec(page, "Turns Per Warp");
         st.fightersPerAttack = spec(page, "Max Figs Per Attack");
         st.startHolds = spec(page, "Initial Holds");
         st.maxHolds = spec(page, "Maximum Holds");
         st.transportRange = spec(page, "Transport Range");
         st.transwarp = specText(page, "TransWarp Drive").startsWith("Yes");
         st.longRangeScanners = specText(page, "Long Range Scan").startsWith("Yes");
         st.photonMissles = specText(page, "Photon Missiles").startsWith("Yes");
         int max = 0;
         for (Enumeration e = ((Vector) info.getAllShipTypes()).elements(); e.hasMoreElements(); )
         {
            ShipType o = (ShipType) e.nextElement();
            if (o.className != null && o.className.equals(st.className))
               st.number = o.number;
            max = Math.max(max, o.number);
         }
         if (st.number == 0)
            st.number = max + 1;
         info.addShip(st);
      }
      return(tok(Yytoken.SHIP_EXAMINE));
   }

   /** The text after "Label:" on a spec page, "" when the label is absent. */
   private static String specText(String page, String label)
   {
      int i = page.indexOf(label + ":");
      return(i < 0 ? "" : page.substring(i + label.length() + 1).trim());
   }

   private static int spec(String page, String label)
   {
      String s = specText(page, label);
      return(s.length() > 0 && digit(s.charAt(0)) ? number(s, 0) : 0);
   }

   /** "1.3:1" -> 1.3 */
   private static float odds(String page, String label)
   {
      String s = specText(page, label);
      int k = 0;
      while (k < s.length() && (digit(s.charAt(k)) || s.charAt(k) == '.'))
         k++;
      try {
         return(Float.parseFloat(s.substring(0, k)));
      }
      catch (NumberFormatException e)
      {
         return(1);
      }
   }

   /** Drops escape sequences (ESC [ ... final, ESC x) and NULs from the game's text. */
   static class Filter extends java.io.FilterReader
   {
      int state;   // 0 text, 1 after ESC, 2 inside ESC [

      Filter(java.io.Reader in)
      {
         super(in);
      }

      public int read() throws java.io.IOException
      {
         char[] c = new char[1];
         return(read(c, 0, 1) < 0 ? -1 : c[0]);
      }

      public int read(char[] b, int off, int len) throws java.io.IOException
      {
         while (true)
         {
            int n = in.read(b, off, len), k = off;
            if (n <= 0)
               return(n);
            for (int i = off; i < off + n; i++)
            {
               char c = b[i];
               if (state == 1)
                  state = c == '[' ? 2 : 0;
               else if (state == 2)
                  state = c >= '@' && c <= '~' ? 0 : 2;
               else if (c == 27)
                  state = 1;
               else if (c != 0)
                  b[k++] = c;
            }
            if (k > off)
               return(k - off);
         }
      }
   }
%}

NUM = [0-9][0-9,]*
TEXT = [^?\n]*

%%

"Command [" ("TL=" [0-9:]* "]:[")? [0-9]+ "] (?=Help)? :"   { return mainPrompt(); }
"Enter your choice [" [^\]\n]* "]"                            { return tok(Yytoken.PORT_PROMPT); }
"Which item do you wish to buy?"                              { return tok(Yytoken.PCLASS); }
"How many " ("Cargo ")? [Hh] "olds do you want to buy" {TEXT} "?"
      { int n = number(yytext(), 0);
        if (n > 0) helper.info.ti.setTempSectorValue(n);
        return tok(Yytoken.SDHOLDS); }
"How many " [Ff] "ighters do you want to buy" {TEXT} "?"      { return tok(Yytoken.SDFIGHTERS, numberArg(null)); }
"How many " [Ss] "hield" {TEXT} "buy" {TEXT} "?"              { return tok(Yytoken.SDSHIELDS, numberArg(null)); }
"(Y/N)"   { if (last == Yytoken.SDHOLDS) return tok(Yytoken.HOLDS_CONFIRM);
            if (last == Yytoken.SHIPYARD) return tok(Yytoken.SHIPYARD_CONFIRM); add(yytext()); }
"<Shipyards> Your option"                                     { return tok(Yytoken.SHIPYARD); }
"<StarDock> Where to?"                                        { return tok(Yytoken.STARDOCK); }
"How many holds of " {TEXT} " do you want to " ("buy"|"sell") {TEXT} "?"
                                                              { return tok(Yytoken.TRANSACTION_AMOUNT); }
"Your offer [" {NUM} "]"                                      { return tok(Yytoken.OFFER_AMOUNT, numberArg(null)); }
"We're not interested"                                        { return tok(Yytoken.NOT_INTERESTED); }
"How many holds of " {TEXT} " do you want to steal" {TEXT} "?"
                                                              { return tok(Yytoken.STEAL_AMOUNT, numberArg("steal")); }
"Success!"   { if (helper != null && helper.info.getCS() != null)
                  helper.info.ti.setLastSteal(helper.info.getCS().number);
               return tok(Yytoken.STEAL_SUCCESS); }
"Suddenly you're Busted!"                                     { return tok(Yytoken.STEAL_FAILURE); }
"Land on which planet <Q to abort>"                           { landList(); return tok(Yytoken.LAND_PROMPT); }
"Planet command (?=help)"                                     { return tok(Yytoken.PLANET_PROMPT); }
^ ": "                                                        { return tok(Yytoken.CIM_PROMPT); }
"Which ship are you interested in"                            { Yytoken t = shipPrompt(); if (t != null) return t; }
"Attack " {TEXT} "(" {NUM} "-" {NUM} ")" {TEXT} "?"           { return attack(); }
"How many fighters do you wish to use" {TEXT} "?"             { return tok(Yytoken.ATTACK_AMOUNT); }
[Ss] "afety " [Oo] "verride"                                  { return tok(Yytoken.SAFETY_OVERRIDE); }
"You lost " {NUM} " fighter"                                  { return tok(Yytoken.FTRS_YOU_LOST); }
"You destroyed " {NUM} " enemy fighter"                       { return tok(Yytoken.ENEMY_FTR_DESTROYED); }
"has been destroyed" | "You destroyed the "                   { return tok(Yytoken.SHIP_DESTROYED); }
"has been captured" | "You have captured"                     { return tok(Yytoken.SHIP_CAPTURED); }
"engage the " [Tt] "rans" [Ww] "arp drive?"                   { hops = 0; return tok(Yytoken.ENGAGE_TRANSWARP); }
"TransWarp Locked"                                            { return transwarp(Yytoken.ENGAGE_TRANSWARP_CONFIRM); }
"No locating beam found"                                      { return transwarp(Yytoken.BLIND_TRANSWARP); }
"really want to warp"                                         { return tok(Yytoken.REALLY_WANT_TO_WARP); }
"clear some avoids"                                           { return tok(Yytoken.CLEAR_AVOIDS); }
"Engage the Autopilot?"                                       { return tok(Yytoken.ENGAGE_AUTOPILOT_PROMPT); }
"Stop in this sector"                                         { remote = false; return tok(Yytoken.AUTOPILOT_CONTINUE_PROMPT); }
"Option? ("                                                   { return tok(Yytoken.FIG_ENCOUNTER); }
"retreat?"                                                    { return tok(Yytoken.MINE_ENCOUNTER); }
"Beam to what ship?"                                          { shipList(); return tok(Yytoken.TRANSPORT_WHICH_SHIP); }
[Pp] "assword" [^?:\n]* [?:]                                  { return tok(Yytoken.TRANSPORT_PASSWORD); }
"engaging transporter control"                                { return tok(Yytoken.TRANSPORT_SUCCESS); }
"tow a manned ship"                                           { return tok(Yytoken.TOW_MANNED); }
"which ship to tow"                                           { return tok(Yytoken.TOW_WHICH_SHIP); }
"Tractor Beam"   { add(""); if (!line.toString().endsWith("shut off your ")) return tok(Yytoken.TOW_SUCCESS); add(yytext()); }
"[Pause]"                                                     { return tok(Yytoken.PAUSE); }
[Ii] "nactivity"                                              { return tok(Yytoken.TIMEOUT_WARNING); }
"How many fighters do you want defending this sector?"        { return tok(Yytoken.FIGHTER_DEPLOY_AMOUNT); }
"(C)orporate fighters"                                        { return tok(Yytoken.FIGHTER_CORP_PERSONAL); }
"(D)efensive, (O)ffensive"                                    { return tok(Yytoken.FIGHTER_TYPE); }
"jettison all cargo?"                                         { return tok(Yytoken.JETTISON_CONFIRM); }
"Select (H)olo Scan"                                          { remote = true; return tok(Yytoken.SCAN_SELECT); }
"So what are you looking for"                                 { return tok(Yytoken.HARDWARE_PROMPT); }
"How many " {TEXT} "(Max " {NUM} ")" {TEXT} "?"               { return tok(Yytoken.HARDWARE_AMOUNT, numberArg("(Max ")); }
"destination for this probe"                                  { remote = true; return tok(Yytoken.EPROBE_DESTINATION); }
"Probe Destroyed"                                             { return tok(Yytoken.EPROBE_DESTROYED); }
"Citadel command (?=help)"                                    { return tok(Yytoken.CITADEL_PROMPT); }
"(L)eave or (T)ake Colonists?"                                { return tok(Yytoken.TERRA_PROMPT); }
"How many groups of Colonists do you want to take" {TEXT} "?" { return tok(Yytoken.TERRA_TAKE_AMOUNT, numberArg(null)); }
"Beam to what sector?"                                        { return tok(Yytoken.PLANET_BEAM_SECTOR); }

\r        { cr = true; }
\x08      { if (line.length() > 0) line.setLength(line.length() - 1); }
\n        { Yytoken t = lineEnd(); if (t != null) return t; }
[^]       { add(yytext()); }
