/*
 * Feeds game text to the Yylex lexer with the session helper attached, so the lexer's actions
 * update its TWInfo and TraderInfo, and checks the tokens returned and the state left behind. Most
 * tests use scan, which lexes a whole string to its end; the kind table uses EndReader so any kind
 * that needs more than its own text fails. State carries across scans within a test: a PROMPT
 * naming sector 12 makes it the current sector that later text relies on. kinds turns token ids
 * into a space-separated string for comparison.
 */
package DraveRia;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

/** Game text in, tokens and database state out. */
public class YylexTest
{
   /**
    * The 12 in its brackets becomes the current sector when lexed.
    */
   static final String PROMPT = "Command [TL=00:00:00]:[12] (?=Help)? : ";

   FakeClient client;
   TWHelper helper;
   TWInfo info;

   @Before
   public void setUp()
   {
      client = FakeClient.startSession();
      helper = FakeClient.helper();
      info = helper.info;
   }

   /** A reader that fails once its text is used up: a lexer waiting for more text fails. */
   static class EndReader extends Reader
   {
      StringReader in;

      EndReader(String s)
      {
         in = new StringReader(s);
      }

      /**
       * Hands over the text, then throws instead of returning -1, so the lexer never sees end of
       * input.
       */
      public int read(char[] b, int off, int len) throws IOException
      {
         int n = in.read(b, off, len);
         if (n < 0)
            throw new IOException("the lexer waited for more text");
         return(n);
      }

      public void close()
      {
      }
   }

   /**
    * Lexes to end of input, where yylex returns null, collecting every token; the helper must be
    * set for the lexer's actions to write to its info.
    */
   Vector scan(String text) throws IOException
   {
      Yylex y = new Yylex(new StringReader(text));
      y.helper = helper;
      Vector v = new Vector();
      Yytoken t;
      while ((t = y.yylex()) != null)
         v.addElement(t);
      return(v);
   }

   /**
    * Joins token ids with single spaces; no tokens gives the empty string, which tests use to
    * assert that text produced no token.
    */
   static String kinds(Vector tokens)
   {
      String s = "";
      for (int i = 0; i < tokens.size(); i++)
         s += ((Yytoken) tokens.elementAt(i)).id + " ";
      return(s.trim());
   }

   /**
    * Same format for expected ids, so both sides of an assertion compare as equal strings.
    */
   static String kinds(int[] ids)
   {
      String s = "";
      for (int i = 0; i < ids.length; i++)
         s += ids[i] + " ";
      return(s.trim());
   }

   /**
    * Returns the first token with the id, or null when none matches.
    */
   static Yytoken get(Vector tokens, int id)
   {
      for (int i = 0; i < tokens.size(); i++)
         if (((Yytoken) tokens.elementAt(i)).id == id)
            return((Yytoken) tokens.elementAt(i));
      return(null);
   }

   /** Each kind from the game's text, returned as soon as that text is in, with its args. */
   @Test
   public void everyKindComesFromItsTextWithoutWaitingForMore() throws Exception
   {
      // Each row is the text, the kind it must yield, and the args as printed by toString, or null
      // for none.
      Object[][] table = {
         {PROMPT, Yytoken.MAIN_PROMPT, null},
         {"Enter your choice [T] ?", Yytoken.PORT_PROMPT, null},
         {"Which item do you wish to buy? (A,B,C,Q,?) ", Yytoken.PCLASS, null},
         {"How many Cargo Holds do you want to buy [0]?", Yytoken.SDHOLDS, null},
         {"How many fighters do you want to buy (Max 120) ?", Yytoken.SDFIGHTERS, "[120]"},
         {"How many shield armour points do you want to buy (Max 45) ?", Yytoken.SDSHIELDS, "[45]"},
         {"How many Cargo Holds do you want to buy [0]? 5\nBuy 5 holds for 3,000 credits (Y/N)",
            Yytoken.HOLDS_CONFIRM, null},
         {"<Shipyards> Your option (?) ?", Yytoken.SHIPYARD, null},
         {"<Shipyards> Your option (?) ? B\nDo you wish to trade in your ship (Y/N)",
            Yytoken.SHIPYARD_CONFIRM, null},
         {"<StarDock> Where to? (?=Help) ?", Yytoken.STARDOCK, null},
         {"How many holds of Fuel Ore do you want to sell [20]?", Yytoken.TRANSACTION_AMOUNT, null},
         {"We'll buy them for 1,280 credits.\nYour offer [1,280] ?", Yytoken.OFFER_AMOUNT, "[1280]"},
         {"We're not interested.", Yytoken.NOT_INTERESTED, null},
         {"How many holds of Equipment do you want to steal ([50] max) ?", Yytoken.STEAL_AMOUNT, "[50]"},
         {"Success! You stole the goods.", Yytoken.STEAL_SUCCESS, null},
         {"Suddenly you're Busted!", Yytoken.STEAL_FAILURE, null},
         {"Land on which planet <Q to abort> ?", Yytoken.LAND_PROMPT, null},
         {"Planet command (?=help) [D]", Yytoken.PLANET_PROMPT, null},
         {"<Computer activated>\n: ", Yytoken.CIM_PROMPT, null},
         {"Which ship are you interested in (?=List) ?", Yytoken.SHIP_EXAMINE, null},
         {"Attack Captain Bob's unmanned Merchant Cruiser (1,000-50) (Y/N) [N]?", Yytoken.ATTACK_WHO,
            "[Bob, unmanned Merchant Cruiser, 1000, 50]"},
         {"How many fighters do you wish to use (500 max) [500] ?", Yytoken.ATTACK_AMOUNT, null},
         {"Safety Override engaged.", Yytoken.SAFETY_OVERRIDE, null},
         {"You lost 5 fighter(s).", Yytoken.FTRS_YOU_LOST, null},
         {"You destroyed 20 enemy fighters.", Yytoken.ENEMY_FTR_DESTROYED, null},
         {"Bob's Merchant Cruiser has been destroyed!", Yytoken.SHIP_DESTROYED, null},
         {"You have captured the Merchant Cruiser!", Yytoken.SHIP_CAPTURED, null},
         {"Do you want to engage the TransWarp drive?", Yytoken.ENGAGE_TRANSWARP, null},
         {"Locating beam pinpointed, TransWarp Locked.", Yytoken.SECTOR_HOPS, "[0]"},
         {"Locating beam pinpointed, TransWarp Locked.", Yytoken.ENGAGE_TRANSWARP_CONFIRM, null},
         {"No locating beam found for the target sector.", Yytoken.BLIND_TRANSWARP, null},
         {"Do you really want to warp there? (Y/N)", Yytoken.REALLY_WANT_TO_WARP, null},
         {"Do you wish to clear some avoids? (Y/N)", Yytoken.CLEAR_AVOIDS, null},
         {"Engage the Autopilot? (Y/N/Single step/Express) [Y]", Yytoken.ENGAGE_AUTOPILOT_PROMPT, null},
         {"Stop in this sector (Y,N,E,I,R,S,D,P,?) (?=Help) [N] ?", Yytoken.AUTOPILOT_CONTINUE_PROMPT, null},
         {"Option? (A,D,I,P,Q,R,S,X,?)", Yytoken.FIG_ENCOUNTER, null},
         {"Mines detected! Do you wish to retreat? (Y/N)", Yytoken.MINE_ENCOUNTER, null},
         {"Beam to what ship? (Q=Quit)", Yytoken.TRANSPORT_WHICH_SHIP, null},
         {"Enter the password for ship 3:", Yytoken.TRANSPORT_PASSWORD, null},
         {"Security code accepted, engaging transporter control.", Yytoken.TRANSPORT_SUCCESS, null},
         {"Do you wish to tow a manned ship? (Y/N)", Yytoken.TOW_MANNED, null},
         {"Choose which ship to tow (Q=Quit)", Yytoken.TOW_WHICH_SHIP, null},
         {"You lock your Tractor Beam on ship 3.", Yytoken.TOW_SUCCESS, null},
         {"Incoming transmission from Bob on channel 0:\nJ-TWAT COMMAND :: CLEAR_BUST :: 12|1000\n",
            Yytoken.RADIO_COMMAND, "[CLEAR_BUST, 12|1000]"},
         {"[Pause]", Yytoken.PAUSE, null},
         {"Inactivity warning: 30 seconds left.", Yytoken.TIMEOUT_WARNING, null},
         {" Sect 12\u00b3Turns 5\u00b3Creds 1\nAln 0\u00b3Exp 0\u00b3Ship 1 MerCru\n", Yytoken.QUICK_STATS, null},
         {"How many fighters do you want defending this sector?", Yytoken.FIGHTER_DEPLOY_AMOUNT, null},
         {"Should these be (C)orporate fighters or (P)ersonal fighters?", Yytoken.FIGHTER_CORP_PERSONAL, null},
         {"Should they be (D)efensive, (O)ffensive or Charge a (T)oll ?", Yytoken.FIGHTER_TYPE, null},
         {"Are you sure you want to jettison all cargo? (Y/N)", Yytoken.JETTISON_CONFIRM, null},
         {"Select (H)olo Scan or (D)ensity Scan or (Q)uit? [D]", Yytoken.SCAN_SELECT, null},
         {"<Hardware Emporium> So what are you looking for (?) ?", Yytoken.HARDWARE_PROMPT, null},
         {"How many Genesis Torpedoes do you want (Max 5) [0]?", Yytoken.HARDWARE_AMOUNT, "[5]"},
         {"Please enter a destination for this probe :", Yytoken.EPROBE_DESTINATION, null},
         {"Probe Destroyed!", Yytoken.EPROBE_DESTROYED, null},
         {"Citadel command (?=help)", Yytoken.CITADEL_PROMPT, null},
         {"Do you wish to (L)eave or (T)ake Colonists? [T] (Q to leave)", Yytoken.TERRA_PROMPT, null},
         {"How many groups of Colonists do you want to take ([75] empty holds) ?",
            Yytoken.TERRA_TAKE_AMOUNT, "[75]"},
         {"Beam to what sector? (Q=Quit)", Yytoken.PLANET_BEAM_SECTOR, null},
      };
      Hashtable seen = new Hashtable();
      for (int i = 0; i < table.length; i++)
      {
         String text = (String) table[i][0];
         int id = ((Integer) table[i][1]).intValue();
         Yylex y = new Yylex(new EndReader(text));
         y.helper = helper;
         Yytoken t;
         try {
            // Skips other kinds the text yields first, as the HOLDS_CONFIRM row begins with the
            // SDHOLDS prompt. EndReader throws rather than letting yylex return null, so this ends
            // only on a match or an exception.
            while ((t = y.yylex()).id != id)
               ;
         }
         catch (IOException e)
         {
            // An IOException means the lexer asked for more text before returning the kind.
            fail(text + ": " + e.getMessage());
            return;
         }
         // Numbers in args lose their commas: '1,280' gives 1280, and ATTACK_WHO splits
         // '(1,000-50)' into 1000 and 50.
         assertEquals(text, table[i][2], t.args == null ? null : t.args.toString());
         // The SECTOR_HOPS and ENGAGE_TRANSWARP_CONFIRM rows share one text; each is found by its
         // own pass over it.
         seen.put(new Integer(id), text);
      }

      Field[] f = Yytoken.class.getFields();
      for (int i = 0; i < f.length; i++)
      {
         // Every public static int field of Yytoken counts as a kind and must appear in the table,
         // so a new constant there needs a row here.
         if (Modifier.isStatic(f[i].getModifiers()) && f[i].getType() == int.class)
            assertTrue(f[i].getName() + " has no game text", seen.containsKey(new Integer(f[i].getInt(null))));
      }
   }

   /** Through the helper's own parser: the prompt arrives while the game waits for an answer. */
   @Test
   public void aPromptReachesTheHelperWhileTheGameWaits() throws Exception
   {
      // feed goes through the helper's own parser; nothing follows the prompt, so its token must
      // come while the game would be waiting for input.
      client.feed("Sector  : 12 in uncharted space.\r\nWarps to Sector(s) :  3\r\n\r\n" + PROMPT);
      assertEquals(Yytoken.MAIN_PROMPT, FakeClient.waitToken(Yytoken.MAIN_PROMPT, 3000).id);
      // The sector display before the prompt set the current sector's warps.
      assertEquals("[3]", info.getCS().warps.toString());
   }

   @Test
   public void escapeSequencesAreSkippedInsidePrompts() throws Exception
   {
      // Colour escape sequences sit between every piece of the prompt, the sector number included.
      Vector v = scan("\u001b[35mCommand \u001b[1;33m[\u001b[36mTL\u001b[33m=\u001b[36m00:00:00\u001b[33m]"
         + "\u001b[0;35m:\u001b[1;33m[\u001b[36m77\u001b[33m]\u001b[0;35m (\u001b[1;33m?=Help\u001b[0;35m)? : ");
      assertEquals("" + Yytoken.MAIN_PROMPT, kinds(v));
      // The 77 inside the escaped brackets became the current sector.
      assertEquals(77, info.getCS().number);
   }

   @Test
   public void sectorDisplayFillsTheSectorAndWhoIsPresent() throws Exception
   {
      // A full display returns no token; it only fills info.
      Vector v = scan("\u001b[1;32mSector  \u001b[33m: \u001b[36m12\u001b[0m in uncharted space.\r\n"
         + "Beacon  : Keep out\r\n"
         + "Ports   : Zeta Lodge, Class 2 (BSB)\r\n"
         + "Planets : (M) Terra\r\n"
         + "          (L) Moon\r\n"
         + "Traders : Captain Bob [3], w/ 1,500 ftrs\r\n"
         + "           in Bob's Ship (Merchant Cruiser)\r\n"
         + "Ships   : Pet [Owned by] Private Joe, w/ 10 ftrs,\r\n"
         + "           (Scout Marauder)\r\n"
         + "Fighters: 2,000 (yours) [Defensive]\r\n"
         + "NavHaz  : 5% (Space Debris/Asteroids)\r\n"
         + "Warps to Sector(s) :  3 - (4) - 12000\r\n\r\n");
      assertEquals("", kinds(v));
      Sector s = info.getCS();
      assertEquals(12, s.number);
      assertTrue(s.getVisited());
      // The area keeps the text after the number, leading space included.
      assertEquals(" in uncharted space.", s.getArea());
      assertEquals("Keep out", s.beacon);
      assertEquals("Zeta Lodge", s.port.name);
      assertEquals(2, s.port.type);
      // The port is also registered in info under its sector.
      assertSame(s.port, info.getPort(12));
      assertEquals(2, s.getPlanetCount());
      assertEquals(2000, s.getNumFighters());
      assertTrue(s.getFighterFriendly());
      assertEquals(Sector.FIG_TYPE_DEFENSE, s.getFighterType());
      // '(yours)' makes the fighters friendly and records sector 12 as a deployment in trader
      // info.
      assertTrue(info.ti.isDeployedFtr(12));
      assertEquals(5, s.getNavHaz());
      // Parentheses around 4 are dropped, leaving its number in the warp list.
      assertEquals("[3, 4, 12000]", s.warps.toString());

      // Each trader present is a Vector of name, fighters, ship type and the bracketed number:
      // 'Captain Bob [3]' gives Bob and 3, and '1,500 ftrs' gives 1500.
      Vector bob = (Vector) info.getPlayersPresent().elementAt(0);
      assertEquals("Bob", bob.elementAt(0));
      assertEquals(new Integer(1500), bob.elementAt(1));
      assertEquals("Merchant Cruiser", ((ShipType) bob.elementAt(2)).className);
      assertEquals(new Integer(3), bob.elementAt(3));
      // For an owned ship the owner's name comes first without rank and the ship's own name is
      // fourth; there is no fifth entry.
      Vector pet = (Vector) info.getShipsPresent().elementAt(0);
      assertEquals("Joe", pet.elementAt(0));
      assertEquals("Scout Marauder", ((ShipType) pet.elementAt(2)).className);
      assertEquals("Pet", pet.elementAt(3));
      assertEquals(4, pet.size());

      // the next display of the sector replaces what was present
      scan("Sector  : 12 in uncharted space.\nWarps to Sector(s) :  3\n");
      // A display without traders or fighters clears the traders list, the fighter count and the
      // deployment record.
      assertEquals(0, info.getPlayersPresent().size());
      assertEquals(0, s.getNumFighters());
      assertFalse(info.ti.isDeployedFtr(12));

      // a cut line with no number is no sector
      scan("Sector  :\n");
      // No sector 0 is created and the current sector stays 12.
      assertNull(info.getSector(0));
      assertSame(s, info.getCS());
   }

   @Test
   public void holoScanAndDensityScanKeepTheCurrentSector() throws Exception
   {
      // The prompt makes 12 current; after H the display of 13 is a holo scan, and the last line
      // is a density scan of 14.
      Vector v = scan(PROMPT + "S\nSelect (H)olo Scan or (D)ensity Scan or (Q)uit? [D] H\n\n"
         + "Sector  : 13 in uncharted space.\n"
         + "Traders : Captain Al, w/ 5 ftrs\n"
         + "           in Al's Ship (Scout Marauder)\n"
         + "Warps to Sector(s) :  12 - 14\n\n"
         + "Sector ( 14) ==>            250  Warps : 3    NavHaz :     2%    Anom : Yes\n");
      assertEquals(Yytoken.MAIN_PROMPT + " " + Yytoken.SCAN_SELECT, kinds(v));
      // Scanned sectors neither move the current sector nor fill who is present, and 13 is not
      // marked visited, though its warps are kept.
      assertEquals(12, info.getCS().number);
      assertEquals(0, info.getPlayersPresent().size());
      assertFalse(info.getSector(13).getVisited());
      assertEquals("[12, 14]", info.getSector(13).warps.toString());
      Sector d = info.getSector(14);
      // Density 250, NavHaz 2 and Anom Yes all come from the one density line.
      assertEquals(250, d.getDensityScan());
      assertEquals(2, d.getNavHaz());
      assertTrue(d.getHasAnom());
   }

   @Test
   public void portReportUpdatesThePortOfItsSector() throws Exception
   {
      // After the prompt in sector 12, PT shows the report for the current sector's port.
      scan(PROMPT + "PT\nCommerce report for Zeta Lodge: 12:00:00 AM Sat Jan 01, 2028\n\n"
         + " Items     Status  Trading % of max OnBoard\n"
         + " -----     ------  ------- -------- -------\n"
         + "Fuel Ore   Selling   2,390    100%       0\n"
         + "Organics   Buying    1,000     45%       0\n"
         + "Equipment  Buying      800     30%       0\n\n");
      Port p = info.getSector(12).port;
      assertEquals("Zeta Lodge", p.name);
      // Selling, Buying, Buying gives SBB, one letter per product.
      assertEquals("SBB", p.getTypeString());
      assertEquals(2390, p.getProductAmount(0));
      assertEquals(45, p.getProductPercentage(1));
      assertEquals(800, p.getProductAmount(2));

      // the computer's report of another sector's port
      scan("What sector is the port in? [12] 40\n\nCommerce report for Far: 12:00:00 AM\n"
         + "Fuel Ore   Buying      100     10%       0\n");
      // The report goes to 40, the sector typed after the computer's question; sector 12's port
      // keeps its 2390.
      assertEquals(100, info.getSector(40).port.getProductAmount(0));
      assertEquals(2390, p.getProductAmount(0));
   }

   @Test
   public void cimDumpsFillWarpsAndPorts() throws Exception
   {
      // cimMode tells the lexer how to read the lines after the CIM prompt, so it is set before
      // the dump.
      helper.cimMode = TWHelper.CIMMODE_SECTOR;
      Vector v = scan(": I\n   1    2    3\n   2    1\n: ");
      // The prompt before the command and the one after the dump each give a CIM_PROMPT; the line
      // '1 2 3' gives sector 1 warps 2 and 3.
      assertEquals(Yytoken.CIM_PROMPT + " " + Yytoken.CIM_PROMPT, kinds(v));
      assertEquals("[2, 3]", info.getSector(1).warps.toString());

      helper.cimMode = TWHelper.CIMMODE_PORT;
      // A '-' before an amount marks a product the port buys, so this line reads as BSB; each
      // product is an amount then a percentage.
      scan(": R\n   2 - 2120 100%   1980  98% - 2690  50%\n: ");
      Port p = info.getSector(2).port;
      assertEquals("BSB", p.getTypeString());
      assertEquals(1980, p.getProductAmount(1));
      assertEquals(50, p.getProductPercentage(2));
      // The port is registered in info as well as on the sector.
      assertSame(p, info.getPort(2));
   }

   @Test
   public void courseIsKeptAndHopsComeOnlyWithTheTransWarpAnswer() throws Exception
   {
      // The course's sectors become currentPath, with the parentheses dropped from 77.
      Vector v = scan("The shortest path (3 hops, 9 turns) from sector 12 to sector 100 is:\n"
         + "12 > 40 > (77) > 100\n\nEngage the Autopilot? (Y/N/Single step/Express) [Y] ");
      // Without a TransWarp question the course gives no SECTOR_HOPS, only the autopilot prompt.
      assertEquals("" + Yytoken.ENGAGE_AUTOPILOT_PROMPT, kinds(v));
      assertEquals(4, info.currentPath.size());
      assertEquals(77, ((Sector) info.currentPath.elementAt(2)).number);
      // Adjacent path entries add warps, so 40 gains 77.
      assertEquals("[77]", info.getSector(40).warps.toString());

      v = scan("Do you want to engage the TransWarp drive? Y\n"
         + "The shortest path (5 hops, 15 turns) from sector 12 to sector 9 is:\n12 > 1 > 2 > 3 > 4 > 9\n\n"
         + "No locating beam found for the target sector.\nDo you want to make this jump blind? ");
      // After the TransWarp question the same kind of course gives SECTOR_HOPS, between the
      // question and the blind jump warning.
      assertEquals(kinds(new int[] {Yytoken.ENGAGE_TRANSWARP, Yytoken.SECTOR_HOPS, Yytoken.BLIND_TRANSWARP}),
         kinds(v));
      // The 5 comes from '(5 hops, 15 turns)'.
      assertEquals("[5]", ((Yytoken) v.elementAt(1)).args.toString());
   }

   @Test
   public void quickStatsGoToTheTraderThenTheTokens() throws Exception
   {
      Vector v = scan("\n Sect 12\u00b3Turns 1,000\u00b3Creds 52,340\u00b3Figs 2,500\u00b3Shlds 400\u00b3Hlds 75"
         + "\u00b3Ore 10\u00b3Org 5\u00b3Equ 0\n"
         + " Col 20\u00b3Phot 3\u00b3Armd 0\u00b3Lmpt 0\u00b3GTorp 0\u00b3TWarp No\u00b3Clks 0\u00b3Beacns 0\n"
         + " EPrb 0\u00b3MDis 0\u00b3PsPrb No\u00b3PlScn Yes\u00b3LRS Holo\u00b3Aln -150\u00b3Exp 4,000"
         + "\u00b3Corp 2\u00b3Ship 3 MerCru\n" + PROMPT);
      // The stats give one token and update the trader before the prompt's token.
      assertEquals(Yytoken.QUICK_STATS + " " + Yytoken.MAIN_PROMPT, kinds(v));
      TraderInfo ti = info.ti;
      assertEquals(1000, ti.getTurns());
      assertEquals(52340, ti.getCredits());
      assertEquals(2500, ti.getFighters());
      assertEquals(75, ti.getHolds());
      assertEquals(20, ti.getHoldContents(TraderInfo.COLONISTS));
      // Empty holds are derived: 75 holds less 10 ore, 5 organics, 0 equipment and 20 colonists
      // leaves 40.
      assertEquals(40, ti.getHoldContents(TraderInfo.EMPTY));
      assertEquals(3, ti.getPhotons());
      // 'LRS Holo' maps to TraderInfo.HOLO.
      assertEquals(TraderInfo.HOLO, ti.getScanners());
      assertTrue(ti.getHasPlanetScanners());
      // A minus sign is kept, so alignment is negative.
      assertEquals(-150, ti.getAlignment());
      assertEquals(4000, ti.getExperience());
      assertEquals(2, ti.getCorpNum());
      assertEquals(3, ti.getCurrentShip());
   }

   @Test
   public void shipCatalogueGivesKeysAndShipTypes() throws Exception
   {
      // A '?' answer lists the ships and an 'A' answer shows one ship's specs; the same prompt
      // follows each.
      Vector v = scan("Which ship are you interested in (?=List) ? ?\n\n"
         + "<A> Merchant Cruiser                 <B> Scout Marauder\n"
         + "<+> Next Page\n\n"
         + "Which ship are you interested in (?=List) ? A\n\n"
         + "                          Merchant Cruiser\n"
         + "    Basic Hold Cost:   10,000   Initial Holds:     20 Maximum Shields:    400\n"
         + "    Main Drive Cost:    5,000    Max Fighters:  2,500  Offensive Odds:  1.0:1\n"
         + "      Computer Cost:   20,000  Turns Per Warp:      3  Defensive Odds:  1.2:1\n"
         + "     Ship Base Cost:   41,250     Genesis Max:      5 Long Range Scan:    Yes\n"
         + " Max Figs Per Attack:     750 TransWarp Drive:     No  Planet Scanner:    Yes\n"
         + "      Maximum Holds:       75 Transport Range:      5 Photon Missiles:     No\n\n"
         + "Which ship are you interested in (?=List) ? ");
      assertEquals(kinds(new int[] {Yytoken.SHIP_EXAMINE, Yytoken.SHIP_EXAMINE, Yytoken.SHIP_EXAMINE}), kinds(v));
      // The prompt after the list carries the catalogue keys in order; the one after a spec sheet
      // carries no args.
      assertEquals("[A, B]", ((Yytoken) v.elementAt(1)).args.toString());
      assertNull(((Yytoken) v.elementAt(2)).args);
      // '<+> Next Page' tells info the list spans more than one page.
      assertTrue(info.getMultiShipPages());
      ShipType st = info.getShipType(info.getShipTypeNumber("Merchant Cruiser"));
      // The spec sheet fills the type named in its title, including the key it was picked by.
      assertEquals("A", st.catalog);
      assertEquals(1, st.number);
      assertEquals(2500, st.fighters);
      assertEquals(400, st.shields);
      // Defensive Odds '1.2:1' is read as 1.2.
      assertEquals(1.2f, st.defense, 0.001);
      assertEquals(750, st.fightersPerAttack);
      assertEquals(20, st.startHolds);
      assertEquals(75, st.maxHolds);
      assertTrue(st.longRangeScanners);
      assertFalse(st.transwarp);

      // After setShipExamine(1) the same prompt yields no token.
      helper.setShipExamine(1);
      assertEquals("", kinds(scan("Which ship are you interested in (?=List) ? ")));
   }

   @Test
   public void planetDisplayAndLandList() throws Exception
   {
      // The land list gives the sector's planets their registry numbers in listed order; choosing
      // 7 shows its display, ending at the planet prompt.
      scan(PROMPT + "L\nRegistry# and Planet Name\n   <   7> Terra\n   <  22> Moon\n"
         + "Land on which planet <Q to abort> ? 7\n\n"
         + "Planet #7 in sector 12: Terra\nClass M, Earth Type\n\n"
         + "  Item    Colonists  Colonists    Daily     Planet      Ship      Planet\n"
         + "            (1000s)   2 Build    Product    Amount     Amount     Maximum\n"
         + " -------  ---------  ---------  ---------  ---------  ---------  ---------\n"
         + "Fuel Ore          5          2          2        300          0    200,000\n"
         + "Organics          3        N/A          1      1,200          0    200,000\n"
         + "Equipment         1        500          0         40          0    100,000\n"
         + "Fighters        N/A        N/A          0          0         30      1,000\n\n"
         + "Planet command (?=help) [D] ");
      Sector s = info.getSector(12);
      // Planet slots count from 1.
      assertEquals(7, s.getPlanetNum(1));
      assertEquals(22, s.getPlanetNum(2));
      Planet p = info.getPlanet(7);
      // The displayed planet becomes the current planet.
      assertSame(p, info.getCP());
      // Colonists are given in thousands, so 5 becomes 5000.
      assertEquals(5000, p.getColonistAmount(0));
      assertEquals(1200, p.getProductAmount(1));
      assertEquals(40, p.getProductAmount(2));
   }

   @Test
   public void transporterListGivesOwnShipsAndTheFlownType() throws Exception
   {
      // Registers Merchant Cruiser as type 4 so a row's type name can be resolved to a number.
      ShipType mc = new ShipType();
      mc.className = "Merchant Cruiser";
      mc.number = 4;
      info.addShip(mc);
      // Ship 3 is the one being flown.
      info.ti.setCurrentShip(3);
      Vector v = scan("<Transport to Ship>\n\n Ship  Sect Name                 Fighters Shields Hops Type\n"
         + "    3    12 MY SHIP one               100       0    0 Merchant Cruiser\n"
         + "    5    40 Other                       0       0    2 Scout Marauder\n\n"
         + "Beam to what ship? (Q=Quit) ");
      assertEquals("" + Yytoken.TRANSPORT_WHICH_SHIP, kinds(v));
      Vector ships = info.getAllShips();
      assertEquals(2, ships.size());
      Ship s = (Ship) ships.elementAt(0);
      // A name containing spaces is kept whole.
      assertEquals("MY SHIP one", s.name);
      assertEquals(12, s.sector.number);
      assertEquals(100, s.fighters);
      assertEquals(2, ((Ship) ships.elementAt(1)).hops);
      // The row of the flown ship, 3, names Merchant Cruiser, so the trader's ship type becomes 4.
      assertEquals(4, info.ti.getShipType());
   }

   @Test
   public void chatRadioCommandsAndWhoIsOnline() throws Exception
   {
      // Plain chat, a received radio command, our own outgoing command line, and the list of who
      // is playing.
      Vector v = scan("Incoming transmission from Bob on channel 0:\nhello all\n\n"
         + "Incoming transmission from Bob on channel 0:\nJ-TWAT COMMAND :: REQUEST_BUST :: \n\n"
         + "J-TWAT COMMAND :: CLEAR_BUST :: 5|10\n"       // our own line, not received
         + "\n                     Who's Playing\n\nCaptain Bob [3]\nPrivate 1st Class Joe Smith\n\n"
         + PROMPT);
      // Only the received command gives RADIO_COMMAND; our own line yields nothing.
      assertEquals(Yytoken.RADIO_COMMAND + " " + Yytoken.MAIN_PROMPT, kinds(v));
      // Args are the command name and its text, empty here.
      assertEquals("[REQUEST_BUST, ]", ((Yytoken) v.elementAt(0)).args.toString());
      // Chat reaches the client as sender and channel joined to the message.
      assertEquals("[Bob on channel 0: hello all]", client.chats.toString());
      assertEquals(2, client.players.size());
      // Each player is a String array of the full title line and the bare name, with rank and any
      // bracketed number removed.
      String[] joe = (String[]) client.players.elementAt(1);
      assertEquals("Private 1st Class Joe Smith", joe[0]);
      assertEquals("Joe Smith", joe[1]);
      assertEquals("Bob", ((String[]) client.players.elementAt(0))[1]);
   }

   @Test
   public void stardockFromTheGameInfoAndItsPort() throws Exception
   {
      scan("The StarDock is located in sector 2190.\n");
      // The game info line sets the StarDock sector.
      assertEquals(2190, info.getSD());
      scan("Sector  : 300 in The Federation.\nPorts   : Stargate Alpha I, Class 9 (Special)\n"
         + "Warps to Sector(s) :  1\n");
      // A sector display with a Class 9 port moves the StarDock to that sector, 300.
      assertEquals(300, info.getSD());
      assertEquals("Special", info.getSector(300).port.getTypeString());
   }

   /** Kinds that depend on what came before, and text the game writes over. */
   @Test
   public void contextDecidesSomeKinds() throws Exception
   {
      // Alone, the jettison question gives its own kind.
      assertEquals("" + Yytoken.JETTISON_CONFIRM,
         kinds(scan("Are you sure you want to jettison all cargo? (Y/N)")));
      // The tractor beam message before a prompt yields only MAIN_PROMPT.
      assertEquals("" + Yytoken.MAIN_PROMPT, kinds(scan("You shut off your Tractor Beam.\n" + PROMPT)));
      // a [Pause] erased by \r: the line after it is read from its start
      Vector v = scan("[Pause]\r       \rSector  : 30 in uncharted space.\nWarps to Sector(s) :  31\n");
      // The pause counts once, and the sector text written over it is still parsed.
      assertEquals("" + Yytoken.PAUSE, kinds(v));
      assertEquals("[31]", info.getSector(30).warps.toString());
   }

   @Test
   public void readNumberSkipsToTheNextNumber()
   {
      // readNumber returns the index after the number and its value; commas between groups of
      // three digits are skipped, so 'Creds 1,234,567 x' ends at index 15 with 1234567.
      assertEquals("[15, 1234567]", java.util.Arrays.toString(Yylex.readNumber("Creds 1,234,567 x", 0)));
      // A minus right before the digits makes the value negative.
      assertEquals("[8, -150]", java.util.Arrays.toString(Yylex.readNumber("Aln -150", 0)));
      // A comma with fewer than three digits after it ends the number: '1,2' gives 1, ending at
      // index 1.
      assertEquals("[1, 1]", java.util.Arrays.toString(Yylex.readNumber("1,2 - 3", 0)));
      // From index 3 the spaced ' - ' is skipped rather than read as a sign, so 3 is read at index
      // 6 and the number ends at 7.
      assertEquals("[7, 3]", java.util.Arrays.toString(Yylex.readNumber("1,2 - 3", 3)));
      // No digit at all gives -1 as the index, and so does a negative start.
      assertEquals(-1, Yylex.readNumber("none", 0)[0]);
      assertEquals(-1, Yylex.readNumber("12", -1)[0]);
   }
}
