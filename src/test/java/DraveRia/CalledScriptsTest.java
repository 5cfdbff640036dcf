/*
 * Runs each called script against game text scripted in FakeClient. setUp starts a session, puts
 * the trader in sector 10 with 1000 turns and waits until the helper has parsed a main prompt.
 * Each test queues reply() steps so that, when the script types a trigger, the matching game text
 * is fed back. It then runs the script and checks the exit status, the exact keystrokes from
 * written() and the changes recorded in TWInfo. Replies must be queued in the order the script
 * types them, because FakeClient matches only the first pending step, searching from where the
 * previous match ended.
 */
package DraveRia;

import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

/**
 * The scripts that other scripts call, each driven by game text through the helper.
 */
public class CalledScriptsTest
{
   FakeClient c;
   TWInfo info;

   /**
    * Main command prompt for the given sector; most replies end with it so the helper sees the
    * main prompt again and the script can finish.
    */
   static String prompt(int sector)
   {
      return("\r\nCommand [TL=00:00:00]:[" + sector + "] (?=Help)? : ");
   }

   static String quickStats(int sector, int ship)
   {
      return("\r\n Sect " + sector + "\u00b3Turns 1,000\u00b3Creds 10,000\u00b3Figs 100\u00b3Shlds 0"
         + "\u00b3Hlds 50\u00b3Ore 0\u00b3Org 0\u00b3Equ 50\r\n Col 0\u00b3Phot 0\u00b3Armd 0\u00b3Lmpt 0"
         + "\u00b3GTorp 0\u00b3TWarp No\u00b3Clks 0\u00b3Beacns 0\u00b3AtmDt 0\u00b3Crbo 0\r\n EPrb 0"
         + "\u00b3MDis 0\u00b3PsPrb No\u00b3PlScn No\u00b3LRS Holo\u00b3Aln 0\u00b3Exp 0\u00b3Ship "
         + ship + " MerCru\r\n" + prompt(sector));
   }

   @Before
   public void setUp() throws Exception
   {
      c = FakeClient.startSession();
      info = TWSession.getInfo();
      info.ti.setTurns(1000);
      info.setCS(10);
      c.feed(prompt(10));
      // Waiting for MAIN_PROMPT makes sure the helper has parsed the prompt before a test starts a
      // script; aScriptStartedAwayFromTheMainPromptTypesNothing shows that a script started
      // elsewhere fails without typing.
      assertEquals(Yytoken.MAIN_PROMPT, FakeClient.waitToken(Yytoken.MAIN_PROMPT, 3000).id);
   }

   /** A port in the sector buying all three products, with equipment on its dock. */
   Port port(int sector)
   {
      Sector s = info.getSector(sector);
      // A null sector is one the session has not recorded yet; it is added so the port has a
      // sector to hang on.
      if (s == null)
         info.addSector(s = new Sector(sector));
      s.port = new Port(s);
      s.port.setType(new int[] {Port.BUY, Port.BUY, Port.BUY});
      s.port.setProductAmount(2, 1000);
      return(s.port);
   }

   TWScript run(TWScript s) throws Exception
   {
      // Fails the test if the script has not stopped within 5 seconds; the script is returned so
      // its exit status can be read.
      assertTrue("script ended", c.run(s, 5000));
      return(s);
   }

   @Test
   public void leaveFightersDeploysCorpTollFightersAndRecordsThem() throws Exception
   {
      // The deploy dialogue in order: count, then corporate or personal, then the fighter mode;
      // each answer is fed only after the previous step was matched.
      c.reply("F", "\r\n<Deploy Fighters>\r\n\r\nYou have 0 fighter(s) in close support.\r\n"
         + "How many fighters do you want defending this sector? ");
      c.reply("5\n", "\r\nShould these be (C)orporate fighters or (P)ersonal fighters? ");
      c.reply("C", "\r\nShould they be (D)efensive, (O)ffensive or Charge a (T)oll ? ");
      c.reply("T", "\r\n" + prompt(10));

      assertEquals(TWScript.SUCCESS, run(TWScript.generateLeaveFightersScript(5, true, LeaveFightersScript.TOLL)).getExitStatus());
      // Single-letter answers are typed without a newline, while the count ends with one.
      assertEquals("F5\nCT", c.written());
      Sector s = info.getSector(10);
      assertEquals(5, s.getNumFighters());
      assertEquals(Sector.FIG_TYPE_TOLL, s.getFighterType());
      assertTrue(s.getFighterFriendly());
      assertTrue(info.ti.isDeployedFtr(10));
   }

   @Test
   public void leaveFightersZeroTakesThemBack() throws Exception
   {
      // Sector 10 starts with one recorded defensive fighter, so the test can see the script
      // clearing the count, the type and the deployed mark.
      info.ti.addDeployedFtr(10);
      info.getSector(10).setNumFighters(1);
      info.getSector(10).setFighterType(Sector.FIG_TYPE_DEFENSE);
      c.reply("F", "\r\nYou have 1 fighter(s) in close support.\r\n"
         + "How many fighters do you want defending this sector? ");
      c.reply("0\n", "\r\n" + prompt(10));

      assertEquals(TWScript.SUCCESS, run(TWScript.generateLeaveFightersScript(0, true, LeaveFightersScript.DEFENSIVE)).getExitStatus());
      assertEquals("F0\n", c.written());
      assertEquals(0, info.getSector(10).getNumFighters());
      assertEquals(Sector.FIG_TYPE_NONE, info.getSector(10).getFighterType());
      assertFalse(info.ti.isDeployedFtr(10));
   }

   @Test
   public void leaveFightersFailsWhenTheGameAsksNothing() throws Exception
   {
      // The game answers F with no question and goes straight back to the prompt, so the script
      // types nothing more and fails.
      c.reply("F", "\r\nYou don't have any fighters.\r\n" + prompt(10));

      assertEquals(TWScript.FAILURE, run(TWScript.generateLeaveFightersScript(1)).getExitStatus());
      assertEquals("F", c.written());
      assertFalse(info.ti.isDeployedFtr(10));
   }

   @Test
   public void jettisonConfirmsAndEmptiesTheHolds() throws Exception
   {
      // 30 of the 50 holds carry equipment; after the jettison all 50 must be counted as empty.
      info.ti.setHolds(50);
      info.ti.setHoldContents(TraderInfo.EQUIPMENT, 30);
      c.reply("J", "\r\nAre you sure you want to jettison all cargo? (Y/N) ");
      c.reply("Y", "\r\nAll Cargo is jettisoned.\r\n" + prompt(10));

      assertEquals(TWScript.SUCCESS, run(TWScript.generateJettisonScript()).getExitStatus());
      assertEquals("JY", c.written());
      assertEquals(0, info.ti.getHoldContents(TraderInfo.EQUIPMENT));
      assertEquals(50, info.ti.getHoldContents(TraderInfo.EMPTY));
   }

   @Test
   public void scanChoosesTheHoloScanWhenOffered() throws Exception
   {
      c.reply("S", "\r\nSelect (H)olo Scan or (D)ensity Scan or (Q)uit? [D] ");
      c.reply("H", "\r\nLong Range Scan\r\n" + prompt(10));

      assertEquals(TWScript.SUCCESS, run(TWScript.generateScanScript()).getExitStatus());
      assertEquals("SH", c.written());
   }

   @Test
   public void aScriptStartedAwayFromTheMainPromptTypesNothing() throws Exception
   {
      // Moves the helper to the port prompt before the script starts; the script must fail without
      // writing a key.
      c.feed("\r\nEnter your choice [T] ? ");
      FakeClient.waitToken(Yytoken.PORT_PROMPT, 3000);

      assertEquals(TWScript.FAILURE, run(TWScript.generateScanScript()).getExitStatus());
      assertEquals("", c.written());
   }

   /**
    * P, S, H lead from the main prompt through StarDock into the Hardware Emporium; outOfStardock
    * backs out with Q twice.
    */
   void toEmporium()
   {
      c.reply("P", "\r\nEnter your choice [T] ? ");
      c.reply("S", "\r\n<StarDock> Where to? (?=Help) ");
      c.reply("H", "\r\n<Hardware Emporium> So what are you looking for (?) ");
   }

   void outOfStardock()
   {
      c.reply("Q", "\r\n<StarDock> Where to? (?=Help) ");
      c.reply("Q", "\r\n" + prompt(10));
   }

   @Test
   public void hardwareBuyBuysEachItemAtTheEmporium() throws Exception
   {
      toEmporium();
      c.reply("T", "\r\nHow many Genesis Torpedoes do you want (Max 5) [0]? ");
      c.reply("1\n", "\r\n<Hardware Emporium> So what are you looking for (?) ");
      c.reply("A", "\r\nHow many Atomic Detonators do you want (Max 3) [0]? ");
      c.reply("1\n", "\r\n<Hardware Emporium> So what are you looking for (?) ");
      outOfStardock();

      // Item codes 2 and 3 come out as the keys T and A here, each with a count of 1.
      TWScript s = run(TWScript.generateHardwareBuyScript(new int[] {2, 3}, new int[] {1, 1}));
      assertEquals(TWScript.SUCCESS, s.getExitStatus());
      assertEquals("PSHT1\nA1\nQQ", c.written());
   }

   @Test
   public void hardwareBuyCappedByTheMaxFails() throws Exception
   {
      toEmporium();
      // The game's max is 2 while 4 are asked for: the script types the max, reports failure and
      // still leaves StarDock.
      c.reply("T", "\r\nHow many Genesis Torpedoes do you want (Max 2) [0]? ");
      c.reply("2\n", "\r\n<Hardware Emporium> So what are you looking for (?) ");
      outOfStardock();

      TWScript s = run(TWScript.generateHardwareBuyScript(new int[] {2}, new int[] {4}));
      assertEquals(TWScript.FAILURE, s.getExitStatus());
      assertEquals("PSHT2\nQQ", c.written());
   }

   void toCitadel()
   {
      // Lands on planet 3 and enters its citadel, where the teleport tests start.
      c.reply("L", "\r\nLand on which planet <Q to abort> ? ");
      c.reply("3\n", "\r\nPlanet command (?=help) [D] ");
      c.reply("C", "\r\nCitadel command (?=help) ");
   }

   @Test
   public void planetTeleportBeamsFromTheCitadel() throws Exception
   {
      toCitadel();
      c.reply("B", "\r\nBeam to what sector? (Q=Quit) ");
      c.reply("500\n", "\r\n" + prompt(500));

      assertEquals(TWScript.SUCCESS, run(TWScript.generatePlanetTeleportScript(3, 500)).getExitStatus());
      assertEquals("L3\nCB500\n", c.written());
   }

   @Test
   public void planetTeleportWithoutTransporterLeavesThePlanet() throws Exception
   {
      toCitadel();
      c.reply("B", "\r\nThis Citadel does not have a Transporter installed.\r\nCitadel command (?=help) ");
      c.reply("Q", "\r\nPlanet command (?=help) [D] ");
      c.reply("Q", "\r\n" + prompt(10));

      assertEquals(TWScript.FAILURE, run(TWScript.generatePlanetTeleportScript(3, 500)).getExitStatus());
      assertEquals("L3\nCBQQ", c.written());
      assertEquals(Yytoken.MAIN_PROMPT, FakeClient.helper().getCurrentToken().id);
   }

   /** The equipment aboard sold at the sector's port, and stolen back (50 holds). */
   void sellAndSteal(int sector, String stolen)
   {
      // Steps match substrings of what was typed: the second "\n" matches the Enter ending the
      // counter-offer "1063\n", and "s3" and "50\n" both match inside "s350\n". Ship number is
      // sector / 10, so sector 20 gives ship 2.
      c.reply("/", quickStats(sector, sector / 10));
      c.reply("pt", "\r\nHow many holds of Equipment do you want to sell ([50])? ");
      c.reply("\n", "\r\nWe'll buy them for 1,000 credits.\r\nYour offer [1,000] ? ");
      c.reply("\n", "\r\nWe'll take them!\r\n" + prompt(sector));
      c.reply("s3", "\r\nHow many holds of Equipment do you want to steal ([50] max) ? ");
      c.reply("50\n", stolen + prompt(sector));
   }

   @Test
   public void sstRunsBetweenTheShipsUntilBusted() throws Exception
   {
      port(10);
      port(20);
      info.ti.setHolds(50);
      info.ti.setHoldContents(TraderInfo.EQUIPMENT, 50);
      sellAndSteal(10, "\r\nSuccess!\r\n");
      c.reply("X", "\r\nBeam to what ship? (Q=Quit) ");
      c.reply("2\n", "\r\nEnter the password for ship 2: ");
      c.reply("pw\n", "\r\nSecurity code accepted, engaging transporter control.\r\n\r\n"
         + "Sector  : 20 in uncharted space.\r\n" + prompt(20));
      c.reply("Q", prompt(20));
      sellAndSteal(20, "\r\nSuddenly you're Busted!\r\n");
      c.reply("/", quickStats(20, 2));

      // Ships and passwords are parallel vectors: ship 1 has an empty password, ship 2 has "pw".
      Vector ships = new Vector();
      ships.addElement(new Integer(1));
      ships.addElement(new Integer(2));
      Vector passwords = new Vector();
      passwords.addElement("");
      passwords.addElement("pw");
      TWScript s = run(new SSTScript(ships, passwords));
      assertEquals(TWScript.SUCCESS, s.getExitStatus());
      // At each port the script types quick stats "/", the sale "pt", Enter for all holds, the
      // counter-offer, "pr\n" and the steal "s350\n"; between the ports it types "X2\npw\n" and
      // "Q"; after the bust it ends with a last "/".
      assertEquals("/pt\n1063\npr\ns350\nX2\npw\nQ/pt\n1063\npr\ns350\n/", c.written());
      // Only the sector where the game said Busted is marked busted.
      assertTrue(info.ti.isBusted(20));
      assertFalse(info.ti.isBusted(10));
   }

   @Test
   public void sstFailsWhenTheTransportIsRefused() throws Exception
   {
      port(10);
      info.ti.setHolds(50);
      info.ti.setHoldContents(TraderInfo.EQUIPMENT, 50);
      sellAndSteal(10, "\r\nSuccess!\r\n");
      // The transporter is refused, so the script fails right after typing X and sector 10 stays
      // unbusted.
      c.reply("X", "\r\nYou do not have a Transporter.\r\n" + prompt(10));
      Vector ships = new Vector();
      ships.addElement(new Integer(1));
      ships.addElement(new Integer(2));
      Vector passwords = new Vector();
      passwords.addElement("");
      passwords.addElement("");

      assertEquals(TWScript.FAILURE, run(new SSTScript(ships, passwords)).getExitStatus());
      assertTrue(c.written().endsWith("s350\nX"));
      assertFalse(info.ti.isBusted(10));
   }

   /**
    * One probe launch: E, then the destination answered with gameText and the main prompt.
    */
   void probe(String sent, String gameText)
   {
      c.reply("E", "\r\nSubSpace Ether Probe loaded in launch tube, 9 remaining.\r\n\r\n"
         + "Please enter a destination for this probe : ");
      c.reply(sent, gameText + prompt(10));
   }

   @Test
   public void eprobeExploreProbesEachSectorPastADestroyedProbe() throws Exception
   {
      // The first probe is destroyed, yet the explore still launches the second one and succeeds.
      probe("100\n", "\r\nProbe entering sector : 100\r\nProbe Destroyed!\r\n");
      probe("200\n", "\r\nProbe entering sector : 200\r\nProbe Self Destructs\r\n");
      Vector sectors = new Vector();
      sectors.addElement(new Integer(100));
      sectors.addElement(new Integer(200));

      assertEquals(TWScript.SUCCESS, run(new EprobeExplore(2, sectors)).getExitStatus());
      assertEquals("E100\nE200\n", c.written());
   }

   @Test
   public void eprobeScriptTellsADestroyedProbe() throws Exception
   {
      probe("100\n", "\r\nProbe entering sector : 100\r\nProbe Destroyed!\r\n");

      // A destroyed probe yields the distinct DESTROYED exit status instead of SUCCESS or FAILURE.
      assertEquals(EprobeScript.DESTROYED, run(TWScript.generateEprobeScript(100)).getExitStatus());
   }

   @Test
   public void eprobeExploreStopsWithoutProbes() throws Exception
   {
      c.reply("E", "\r\nYou do not have any Ether Probes!\r\n" + prompt(10));
      Vector sectors = new Vector();
      sectors.addElement(new Integer(100));
      sectors.addElement(new Integer(200));

      assertEquals(TWScript.FAILURE, run(new EprobeExplore(2, sectors)).getExitStatus());
      assertEquals("E", c.written());
   }

   /** Planet 7 holds 500 Fuel Ore in sector 10, whose port buys 2000 of it. */
   Planet planetWithFuelOreAtAPort()
   {
      // Port 10 wants 2000 fuel ore and has no equipment on its dock.
      Port p = port(10);
      p.setProductAmount(0, 2000);
      p.setProductAmount(2, 0);
      Planet planet = new Planet(7);
      planet.setProductAmount(0, 500);
      info.addPlanet(planet);
      return(planet);
   }

   @Test
   public void planetTradeTradesThePlanetsProductAtThePlanetFactor() throws Exception
   {
      planetWithFuelOreAtAPort();
      c.reply("pn7\n", "\r\nHow many holds of Fuel Ore do you want to sell ([500])? ");
      c.reply("\n", "\r\nWe'll buy them for 1,000 credits.\r\nYour offer [1,000] ? ");
      c.reply("\n", "\r\nWe'll take them!\r\n" + prompt(10));

      // A -1 in the fuel ore slot makes the script accept the game's default amount with a bare
      // Enter.
      TWScript s = run(TWScript.generatePlanetTradeScript(new int[] {-1, 0, 0}, true, true, 7));
      assertEquals(TWScript.SUCCESS, s.getExitStatus());
      // 1000 / .96, the planet trade's factor
      assertEquals("pn7\n\n1041\n", c.written());
   }

   @Test
   public void planetTradeSellsFromThePlanetWhateverTheShipHolds() throws Exception
   {
      Planet planet = planetWithFuelOreAtAPort();
      c.reply("pn7\n", "\r\nHow many holds of Fuel Ore do you want to sell ([500])? ");
      c.reply("300\n", "\r\nWe'll buy them for 600 credits.\r\nYour offer [600] ? ");
      c.reply("625\n", "\r\nWe'll take them!\r\n" + prompt(10));

      // 300 holds are typed explicitly and the offer is 600 / .96 = 625; the planet drops from 500
      // to 200 and the ship holds no fuel ore.
      TWScript s = run(TWScript.generatePlanetTradeScript(new int[] {300, 0, 0}, true, true, 7));
      assertEquals(TWScript.SUCCESS, s.getExitStatus());
      assertEquals("pn7\n300\n625\n", c.written());
      assertEquals(200, planet.getProductAmount(0));
      assertEquals(0, info.ti.getHoldContents(TraderInfo.FUEL));
   }

   @Test
   public void colonistsFromTerraFillsTheEmptyHolds() throws Exception
   {
      // Sector 1 with 40 empty holds; the script takes exactly the 40 groups the game offers.
      info.setCS(1);
      info.ti.setHolds(40);
      c.reply("L", "\r\nDo you wish to (L)eave or (T)ake Colonists? [T] (Q to leave) ");
      c.reply("T", "\r\nHow many groups of Colonists do you want to take ([40] empty holds) ? ");
      c.reply("40\n", "\r\nThe Colonists file aboard your ship.\r\n" + prompt(1));

      assertEquals(TWScript.SUCCESS, run(TWScript.generateColonistsFromTerraScript()).getExitStatus());
      assertEquals("LT40\n", c.written());
      assertEquals(40, info.ti.getHoldContents(TraderInfo.COLONISTS));
      assertEquals(0, info.ti.getHoldContents(TraderInfo.EMPTY));
   }

   @Test
   public void colonistsFromTerraLeavesAnotherPlanet() throws Exception
   {
      // L lands at a planet menu instead of the colonist question, so the script quits with Q and
      // fails.
      c.reply("L", "\r\nPlanet command (?=help) [D] ");
      c.reply("Q", "\r\n" + prompt(10));

      assertEquals(TWScript.FAILURE, run(TWScript.generateColonistsFromTerraScript(true)).getExitStatus());
      assertEquals("LQ", c.written());
   }
}
