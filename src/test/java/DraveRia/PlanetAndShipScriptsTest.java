/*
 * Runs planet and ship scripts against scripted game text, mostly through run(). run() hands the
 * FakeClient the dialog's text values and toggles, registers and starts the script as the Scripts
 * menu does, waits for it to end and checks the Help text shown. Each c.reply pairs the keys a
 * script is expected to type with the game text sent back, and c.written() is checked against
 * those keys in order, with any values the script types in between. setUp starts each test in
 * sector 10 with 1000 turns, 40 holds and no colonists aboard, and helpers build landings, the
 * Class 0 port menu, our own ship with a friend, evil-pair ports and fighter drops.
 */
package DraveRia;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

/** Planet and ship scripts, started as the Scripts menu does, dialog filled, then game text. */
public class PlanetAndShipScriptsTest
{
   static final String ITEM = "\r\nWhich item do you wish to buy? (A,B,C,Q,?) ";
   static final String SHIP = "Which ship are you interested in (?=List) ? ";
   FakeClient c;
   TWInfo info;

   static String prompt(int sector)
   {
      return(CalledScriptsTest.prompt(sector));
   }

   /**
    * present goes before the warps line, for trader lines.
    */
   static String sector10(String present)
   {
      return("\r\nSector  : 10 in uncharted space.\r\n" + present + "Warps to Sector(s) :  11 - 12\r\n" + prompt(10));
   }

   @Before
   public void setUp() throws Exception
   {
      c = FakeClient.startSession();
      info = TWSession.getInfo();
      info.ti.setTurns(1000);
      info.ti.setHolds(40);
      info.ti.setHoldContents(TraderInfo.COLONISTS, 0);
      c.feed(sector10(""));
      FakeClient.waitToken(Yytoken.MAIN_PROMPT, 3000);
   }

   Sector sector(int n)
   {
      // Reuses a known sector or adds a new one, so warps can be set on sectors never displayed.
      Sector s = info.getSector(n);
      if (s == null)
         info.addSector(s = new Sector(n));
      return(s);
   }

   /** From the Scripts menu with the dialog filled; checks the dialog's Help. */
   TWScript run(String name, String[] texts, int[] boxes) throws Exception
   {
      c.texts = texts;
      c.toggles = boxes;
      TWSession session = TWSession.getCurrentSession();
      session.addScript("DraveRia." + name);
      TWScript s = session.getNewScript("DraveRia." + name);
      // Fails if the script has not ended within 5 s.
      assertTrue("script ended", c.run(s, 5000));
      // Scripts without a dialog show no Help, so none is expected.
      assertEquals(s.getDialog() == null ? null : s.getHelpString(), c.help);
      return(s);
   }

   /** Landing on planet n of sector 10 with that many Organics colonists, and off again. */
   void land(int n, int colonists)
   {
      c.reply("l", "\r\nLand on which planet <Q to abort> ? ");
      // The colonist count is the first figure of the planet's Organics line.
      c.reply(n + "\n", "\r\nPlanet #" + n + " in sector 10: P\r\nOrganics  " + colonists
         + "  0  0  0  0  200,000\r\n\r\nPlanet command (?=help) [D] ");
      c.reply("Q", prompt(10));
   }

   @Test
   public void colonistTransferFerriesUntilPlanetOneIsEmpty() throws Exception
   {
      // Landings are queued in the order the script makes them: 6, then 5 with 50, then 6, then 5
      // with 10, then 6.
      land(6, 0);
      land(5, 50);
      land(6, 0);
      land(5, 10);
      land(6, 40);
      // planet 5 O -> planet 6 E, 60 colonists; holds 40
      TWScript s = run("PlanetColonistTransferScript", new String[] {null, "5", null, "6", "60"}, new int[] {1, 5});
      assertEquals(TWScript.SUCCESS, s.getExitStatus());
      // With 40 holds, the 50 colonists on planet 5 take two trips, 40 and then 10, and the script
      // stops once planet 5 shows none.
      assertEquals("l6\nSNL30\nTNL10\nTNL20\nTNL30\nQl5\nSNT240\nQl6\nSNL340\nTNL10\nTNL20\nTNL30\nQ"
         + "l5\nSNT210\nQl6\nSNL310\nQ", c.written());
      assertEquals(0, info.getPlanet(5).getColonistAmount(1));
      assertEquals(0, info.ti.getHoldContents(TraderInfo.COLONISTS));
   }

   /** At the Class 0 port, asking for fighters. */
   void toClass0()
   {
      c.reply("p", "\r\n<T> Trade at this Port\r\n<Q> Quit, nevermind\r\n\r\nEnter your choice [T] ? ");
      c.reply("T", "\r\nYou have 100,000 credits and 40 empty cargo holds.\r\n" + ITEM);
      // Each test supplies the fighter count and the rest of the port menu.
      c.reply("b", "\r\nHow many Fighters do you want to buy (Max 400) [0]? ");
   }

   @Test
   public void buyFightersAndShieldsAtThisSectorsPortForThePlanet() throws Exception
   {
      toClass0();
      c.reply("100\n", ITEM);
      c.reply("c", "\r\nHow many Shield Points do you want to buy (Max 300) [0]? ");
      c.reply("50\n", ITEM);
      c.reply("Q", prompt(10));
      land(5, 0);
      TWScript s = run("BuyPClassScript", new String[] {"5", "5", "100", "1", "10"}, new int[0]);
      assertEquals(TWScript.SUCCESS, s.getExitStatus());
      assertEquals("pTb100\nc50\nQl5\nMNL100\nCGT5\nQQ", c.written());
   }

   @Test
   public void buyingMoreFightersThanThePortHasBacksOut() throws Exception
   {
      toClass0();
      // The port caps fighters at 400, so when asked for 500 the script enters 0, quits and fails
      // with the message below.
      c.reply("0\n", ITEM);
      c.reply("Q", prompt(10));
      TWScript s = run("BuyPClassScript", new String[] {"5", "", "500", "1", "10"}, new int[0]);
      assertEquals(TWScript.FAILURE, s.getExitStatus());
      assertEquals("pTb0\nQ", c.written());
      assertEquals("[Unable to purchase 500 fighters]", c.messages.toString());
   }

   /** Our ship (odds 1:1) with the fighters given, Ann a friend, and these traders in sector 10. */
   void capturer(int fighters, String traders, int present) throws Exception
   {
      ShipType mine = new ShipType();
      // Ship type 500 also attacks with 500 fighters; setShipType below makes it ours.
      mine.number = mine.fightersPerAttack = 500;
      mine.offense = mine.defense = 1;
      info.addShip(mine);
      info.ti.setShipType(500);
      info.ti.setFighters(fighters);
      Vector friends = new Vector();
      friends.addElement("Ann");
      TWSession.getCurrentSession().getOptionManager().setOptionValue("FRIENDLIES", friends);
      c.feed(sector10(traders));
      // Waits up to 100 times 20 ms for the traders in the display to be recorded.
      for (int i = 0; i < 100 && info.getPlayersPresent().size() < present; i++)
         Thread.sleep(20);
   }

   @Test
   public void shipCaptureOfAllAttacksAllButFriendsUntilNoneIsLeft() throws Exception
   {
      String two = "Traders : Captain Bob, w/ 100 ftrs,\r\n          Ann, w/ 10 ftrs,\r\n";
      capturer(200, two, 2);
      c.reply("\n", sector10(two));
      c.reply("a", "\r\nAttack Ann's Merchant Cruiser (10-0) (Y/N) [N]? ");
      // Ann is a friend and is passed over; Bob is attacked with 100 fighters, matching his 100.
      c.reply("n", "\r\nAttack Captain Bob's Merchant Cruiser (100-0) (Y/N) [N]? ");
      c.reply("y", "\r\nHow many fighters do you wish to use (200 max) [100] ? ");
      c.reply("100\n", "\r\nYou lost 30 fighter(s), 170 remain.\r\nBob's Ship has been destroyed!\r\n" + prompt(10));
      // The redisplay shows only Ann, so no target is left and the script ends.
      c.reply("\n", sector10("Traders : Ann, w/ 10 ftrs,\r\n"));
      assertEquals(TWScript.SUCCESS, run("ShipCaptureScript", null, new int[] {1}).getExitStatus());
      assertEquals("\nany100\n\n", c.written());
   }

   @Test
   public void photonEnterLandsOnThePlanetOfTheOrderTheHoloScanShows() throws Exception
   {
      info.ti.setPhotons(1);
      info.ti.setScanners(TraderInfo.HOLO);
      final String s11 = "\r\nSector  : 11 in uncharted space.\r\nPlanets : (M) Alpha\r\n"
         + "          (L) Beta\r\nWarps to Sector(s) :  10\r\n";
      c.reply("sh", "\r\nSelect (H)olo Scan or (D)ensity Scan or (Q)uit? [D] H\r\n");
      c.reply("q", prompt(10));
      c.reply("11\n\n", s11 + prompt(11));
      c.reply("l", "\r\n   <  21> Alpha\r\n   <  22> Beta\r\n\r\nLand on which planet <Q to abort> ? ");
      // the scan comes a moment after the prompt, as over the network
      new Thread(() -> {
         // Feeds the scan 300 ms after the scan keys are typed.
         c.waitWritten("sh", 3000);
         try { Thread.sleep(300); } catch (InterruptedException e) { }
         c.feed("\r\nLong Range Scan\r\n" + s11 + prompt(10));
      }).start();
      TWScript s = run("PhotonEnterScript", new String[] {"11", "2"}, new int[] {2});
      assertEquals(TWScript.SUCCESS, s.getExitStatus());
      // Planet 2 is the second planet of the scan, Beta, which the landing list numbers 22.
      assertEquals("shcpy11\nq11\n\nl22\n\n\n", c.written());
   }

   @Test
   public void shipCaptureOfAllEndsWhenTheFirstTargetHasTooManyFighters() throws Exception
   {
      String bob = "Traders : Captain Bob, w/ 100 ftrs,\r\n";
      capturer(50, bob, 1);
      c.reply("\n", sector10(bob));
      assertEquals(TWScript.SUCCESS, run("ShipCaptureScript", null, new int[] {1}).getExitStatus());
      // With 50 fighters against Bob's 100 at 1:1 odds, the script attacks nobody after the
      // redisplay.
      assertEquals("\n", c.written());
   }

   static final String S11 = "\r\nSector  : 11 in uncharted space.\r\nPlanets : (M) Alpha\r\n"
      + "          (L) Beta\r\nWarps to Sector(s) :  10\r\n";

   /** No land prompt among the next 16 tokens: the script fails and answers pauses again. */
   @Test
   public void photonEnterWithoutTheLandPromptHandlesPausesAgain() throws Exception
   {
      info.ti.setPhotons(1);
      info.ti.setScanners(TraderInfo.HOLO);
      c.reply("sh", "\r\nLong Range Scan\r\n" + S11 + prompt(10));
      c.reply("q", prompt(10));
      c.reply("11\n\n", S11 + prompt(11));
      String prompts = "";
      // Sixteen main prompts follow the land key, and none of them is a land prompt.
      for (int i = 0; i < 16; i++)
         prompts += prompt(11);
      c.reply("l", prompts);
      TWScript s = run("PhotonEnterScript", new String[] {"11", "2"}, new int[] {2});
      assertEquals(TWScript.FAILURE, s.getExitStatus());
      assertEquals("shcpy11\nq11\n\nl\n\n", c.written());
      assertTrue(FakeClient.helper().handlePauses);
   }

   /** Landing refused for want of a planet number, then unchecked: the photon is fired without it. */
   @Test
   public void photonEnterDoesNotLandOnceLandingIsUnchecked() throws Exception
   {
      info.ti.setPhotons(1);
      info.ti.setScanners(TraderInfo.HOLO);
      c.reply("sh", prompt(10));
      TWSession.getCurrentSession().addScript("DraveRia.PhotonEnterScript");
      PhotonEnterScript s = (PhotonEnterScript) TWSession.getCurrentSession().getNewScript("DraveRia.PhotonEnterScript");
      c.texts = new String[] {"11"};
      c.prepareScript(s.getDialog(), null);
      assertFalse(s.evaluateDialog());
      c.toggles = new int[] {0};
      assertTrue(c.run(s, 5000));
      assertEquals(TWScript.SUCCESS, s.getExitStatus());
      // No l follows the move, so no landing was tried.
      assertEquals("shcpy11\nq11\n\n", c.written());
   }

   @Test
   public void testscriptFindsTheDoorOfADeadEndAndCountsItsSectors() throws Exception
   {
      // Each warp is added both ways: 1, 2 and 3 form a loop, and 4 and 5 hang off 3.
      int[][] warps = {{1, 2}, {1, 3}, {2, 3}, {3, 4}, {4, 5}};
      for (int i = 0; i < warps.length; i++)
      {
         sector(warps[i][0]).addWarp(warps[i][1]);
         sector(warps[i][1]).addWarp(warps[i][0]);
      }
      PrintStream out = System.out;
      ByteArrayOutputStream log = new ByteArrayOutputStream();
      // TestScript reports by printing, so standard output is captured and then restored after the
      // run.
      System.setOut(new PrintStream(log, true));
      run("TestScript", null, null);
      System.setOut(out);
      assertTrue(log.toString().indexOf("bubble door for 5 is 3") != -1);
      // Behind door 3, the dead end holds 4 and 5.
      assertTrue(log.toString().indexOf("# of sectors in dead end = 2\n") != -1);
      assertEquals("", c.written());
   }

   static String spec(String name, String figs, String odds)
   {
      // A ship's spec page as the catalogue shows it, ending at the ship prompt.
      return("\r\n\r\n           " + name + "\r\n  Max Fighters:  " + figs + "  Offensive Odds:  " + odds
         + "\r\n\r\n" + SHIP);
   }

   @Test
   public void shipCatalogueRecordsEveryShipOfTheList() throws Exception
   {
      c.reply("cc", "\r\nComputer command [TL=00:00:00]:[10] (?=Help)? C\r\n\r\n" + SHIP);
      c.reply("?", "\r\n<A> Merchant Cruiser                   <B> Scout Marauder\r\n\r\n" + SHIP);
      c.reply("A", spec("Merchant Cruiser", "2,500", "1.0:1"));
      c.reply("B", spec("Scout Marauder", "250", "0.5:1"));
      c.reply("qq", "\r\nComputer command [TL=00:00:00]:[10] (?=Help)? Q\r\n" + prompt(10));
      assertTrue(c.run(TWScript.generateShipExamineScript(), 5000));
      // The list is asked for once, then each lettered entry in turn.
      assertEquals("cc?ABqq", c.written());
      assertEquals(2, info.getShipTypesSize());
      ShipType scout = info.getShipType(info.getShipTypeNumber("Scout Marauder"));
      // Fighters and odds come from the spec page, and the catalogue letter comes from the list.
      assertEquals(250, scout.fighters);
      assertEquals(0.5, scout.offense, 0.001);
      assertEquals("B", scout.catalog);
   }

   void evilPort(int n, int warp)
   {
      // Each such port sells the first two products and buys the third, with 3000 of it.
      Sector s = sector(n);
      s.addWarp(warp);
      s.port = new Port(s);
      s.port.setType(new int[] {Port.SELL, Port.SELL, Port.BUY});
      s.port.setProductAmount(2, 3000);
      info.addPort(s.port);
   }

   @Test
   public void autoSSTFromTheEvilPairsSkipsABustedPairAndFetchesTheOther() throws Exception
   {
      evilPort(20, 21);
      evilPort(21, 20);
      evilPort(30, 31);
      evilPort(31, 30);
      EvilPairAnalysis a = new EvilPairAnalysis();
      a.executeAnalysis();
      a.getResultDisplay();
      // Sectors 20 and 21, and 30 and 31, warp to each other, giving two pairs.
      assertEquals(2, a.getResult().size());
      // The bust at 30 makes 30-31 the pair that is skipped.
      info.ti.addBust(30);
      c.texts = new String[] {"1", "pw", null, "2", null, null, "3"};
      // the tow ship moves to the pair, scanning first
      c.reply("S", "\r\nSelect (H)olo Scan or (D)ensity Scan or (Q)uit? [D] ");
      c.reply("H", prompt(10));
      a.actionPerformed(new ActionEvent(a.start, 0, null));
      assertTrue(c.waitWritten("\n", 3000));
      FakeClient.helper().stopScript();
      // Waits up to 2 s for the stop to be recorded.
      for (int i = 0; i < 100 && c.stopped == 0; i++)
         Thread.sleep(20);
      // The tow ship heads for either sector of the unbusted pair, 20 or 21.
      assertTrue(c.written(), c.written().matches("SHm2[01]\n"));
      assertEquals(a.makeScript().getHelpString(), c.help);
      // The last text value, 3, reaches the script as its towship argument.
      assertEquals("3", ((AutoSSTScript) a.makeScript()).getArgument("towship"));
   }

   /** From one sector to another, not next door, holo scanning first; a defensive fighter there. */
   void moveAndFighter(int from, int n)
   {
      c.reply("S", "\r\nSelect (H)olo Scan or (D)ensity Scan or (Q)uit? [D] ");
      c.reply("H", "\r\nLong Range Scan\r\n" + prompt(from));
      c.reply("m" + n + "\n", "\r\nSector  : " + n + " in uncharted space.\r\nWarps to Sector(s) :  30\r\n" + prompt(n));
      c.reply("F", "\r\nHow many fighters do you want defending this sector? ");
      c.reply("1\n", "\r\nShould they be (D)efensive, (O)ffensive or Charge a (T)oll ? ");
      c.reply("D", prompt(n));
   }

   /** Built with all its values, as a caller that shows no dialog builds it: the ships wait here. */
   @Test
   public void autoSSTWithoutTheDialogFetchesTheShipsFromThePlayersSector() throws Exception
   {
      Vector pairs = new Vector();
      pairs.addElement(new Sector[] {sector(20), sector(21)});
      final AutoSSTScript sst = new AutoSSTScript(pairs, new int[] {1, 2}, new String[] {"", ""}, 7, 3, "", false, 210, 0);
      moveAndFighter(10, 20);
      moveAndFighter(20, 21);
      // Quick stats at 21, with the Ore figure changed to 50.
      c.reply("/", CalledScriptsTest.quickStats(21, 3).replace("Ore 0", "Ore 50"));
      new Thread(() -> {
         // The script is stopped once it types the move back to sector 10, where the player
         // started.
         if (c.waitWritten("/m10\n", 5000))
            FakeClient.helper().stopScript();
      }).start();
      assertTrue(c.run(new TWScript()
      {
         public void executeScript(Yytoken t)
         {
            callScript(sst);
         }
      }, 8000));
      assertEquals("SHm20\nF1\nDSHm21\nF1\nD/m10\n", c.written());
   }
}
