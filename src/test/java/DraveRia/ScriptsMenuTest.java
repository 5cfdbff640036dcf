/*
 * Runs the Scripts menu's move, trade, jettison, StarDock, ship-buying and refuel scripts, and the
 * Auto PPT start, against scripted exchanges. setUp places the player in sector 10, with warps to
 * 20 and 30, 1000 turns and a holo scanner. Static helpers build the game text (prompt, sector
 * display, quick stats, commerce report, haggling prompts); port() registers a known port; holo()
 * and fighter() queue a scan and a toll fighter drop. run() fills the dialog, starts the script as
 * the menu does, waits up to 8 s and checks the Help shown, and each test then compares
 * c.written() with the keys of its replies in order.
 */
package DraveRia;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import org.junit.Before;
import org.junit.Test;

/** The Scripts menu's scripts, started as the menu does (dialog filled), driven by game text. */
public class ScriptsMenuTest
{
   /**
    * The autopilot's stop prompt, shown at each single step.
    */
   static final String STOP = "\r\nStop in this sector (Y,N,E,I,R,S,D,P,?) (?=Help) [N] ? ";
   FakeClient c;
   TWInfo info;

   static String prompt(int n)
   {
      return("\r\nCommand [TL=00:00:00]:[" + n + "] (?=Help)? : ");
   }

   static String sector(int n, String lines, String warps)
   {
      return("\r\nSector  : " + n + " in uncharted space.\r\n" + lines + "Warps to Sector(s) :  " + warps + "\r\n");
   }

   static String stats(int fuel)
   {
      // Quick stats for sector 10 with 50 holds; only the Ore figure varies.
      return("\r\n Sect 10\u00b3Turns 1,000\u00b3Creds 0\u00b3Figs 0\u00b3Shlds 0\u00b3Hlds 50\u00b3Ore " + fuel
         + "\u00b3Org 0\u00b3Equ 0\u00b3Col 0\u00b3Ship 1 MerCru\r\n" + prompt(10));
   }

   /** The port menu's trade and its report: kinds "BSB", the amounts, the percentages. */
   static String report(String kinds, int[] amounts, int[] percents)
   {
      String s = "\r\nEnter your choice [T] ? T\r\nCommerce report for X:\r\n";
      for (int i = 0; i < 3; i++)
         s += Yylex.PRODUCTS[i] + (kinds.charAt(i) == 'B' ? "   Buying " : "   Selling ") + amounts[i] + "   "
            + percents[i] + "%       0\r\n";
      return(s + "\r\n");
   }

   static String ask(String product, String how)
   {
      return("How many holds of " + product + " do you want to " + how + " [20]? ");
   }

   static String offer(int price)
   {
      // The port's price appears both in the text and as the default offer.
      return("\r\nWe'll buy them for " + price + " credits.\r\nYour offer [" + price + "] ? ");
   }

   @Before
   public void setUp() throws Exception
   {
      c = FakeClient.startSession();
      info = TWSession.getInfo();
      info.ti.setTurns(1000);
      info.ti.setScanners(TraderInfo.HOLO);
      c.feed(sector(10, "", "20 - 30") + prompt(10));
      FakeClient.waitToken(Yytoken.MAIN_PROMPT, 3000);
   }

   void run(String name, String[] texts, int[] toggles) throws Exception
   {
      c.texts = texts;
      c.toggles = toggles;
      TWSession.getCurrentSession().addScript(name);
      TWScript s = TWSession.getCurrentSession().getNewScript(name);
      assertTrue(c.run(s, 8000));
      // Each script must show the Help of its own dialog.
      assertEquals(s.getHelpString(), c.help);
   }

   /** A port known to the database ("BSB"), each product 1,000 at 100%. */
   Sector port(int n, String kinds)
   {
      // The sector must already be known, as 10, 20 and 30 are from setUp.
      Sector s = info.getSector(n);
      info.addPort(s.port = new Port(s));
      int[] k = new int[3];
      for (int i = 0; i < 3; i++)
      {
         k[i] = kinds.charAt(i) == 'B' ? Port.BUY : Port.SELL;
         s.port.setProductAmount(i, 1000);
         s.port.setProductPercentage(i, 100);
      }
      // The kinds are set after the amounts and percentages.
      s.port.setType(k);
      return(s);
   }

   void holo(String scan)
   {
      c.reply("S", "\r\nSelect (H)olo Scan or (D)ensity Scan or (Q)uit? [D] ");
      c.reply("H", scan);
   }

   void fighter(int n)
   {
      c.reply("F", "\r\nHow many fighters do you want defending this sector? ");
      c.reply("1\n", "\r\nShould they be (D)efensive, (O)ffensive or Charge a (T)oll ? ");
      c.reply("T", prompt(n));
   }

   @Test
   public void moveSingleStepsScanningEachStopAndAvoidsFighters() throws Exception
   {
      holo(sector(20, "", "10 - 30") + prompt(10));
      c.reply("m40\n", "\r\nThe shortest path (3 hops, 9 turns) from sector 10 to sector 40 is:\r\n"
         + "10 > 20 > (30) > (40)\r\n\r\nEngage the Autopilot? (Y/N/Single step/Express) [Y] ");
      // In single-step mode, each stop shows the sector and the stop prompt.
      c.reply("s", "\r\n<Auto Pilot Engaged>\r\n" + sector(20, "", "10 - 30") + STOP);
      holo(sector(30, "Fighters: 10 (yours) [Toll]\r\n", "20 - 40") + STOP);
      // The scan showed only our own fighters in 30, so the script answers N and moves on.
      c.reply("N", sector(30, "", "20 - 40") + STOP);
      holo(sector(40, "Fighters: 60 (belong to Captain Bob) [Defensive]\r\n", "30") + STOP);
      // Bob's fighters in 40 make it stop in 30.
      c.reply("Y", prompt(30));
      c.reply("CV40\nQ", "\r\nComputer command [TL=00:00:00]:[30] (?=Help)? V\r\n" + prompt(30));

      run("DraveRia.SimpleMoveScript", new String[] {"40"}, null);
      assertEquals("SHm40\nsSHNSHYCV40\nQ", c.written());
      // The player ends in 30, one short of the target.
      assertEquals(30, info.getCS().number);
   }

   void pair()
   {
      port(10, "BSB");
      // Sector 20 was seen only in 10's warp list, so its warp back is added here.
      port(20, "SBS").addWarp(10);
   }

   /** Organics aboard: the run starts at 20, where they sell, and leaves a fighter at each port. */
   @Test
   public void portPairTradeHagglesBothWaysUntilAPortRunsLow() throws Exception
   {
      pair();
      info.ti.setHolds(20);
      info.ti.setHoldContents(TraderInfo.ORGANICS, 20);
      holo(sector(20, "", "10") + prompt(10));
      c.reply("m20\n", sector(20, "", "10") + prompt(20));
      fighter(20);
      c.reply("pt", report("SBS", new int[] {2000, 1500, 1000}, new int[] {100, 90, 100}) + ask("Organics", "sell"));
      // When selling, the script counters above the port's price: 531 against 500.
      c.reply("\n", offer(500));
      c.reply("531\n", ask("Fuel Ore", "buy"));
      // When buying, it counters below: 282 against 300, then 285 against 295.
      c.reply("\n", offer(300));
      c.reply("282\n", offer(295));
      c.reply("285\n", prompt(20));
      holo(sector(10, "", "20 - 30") + prompt(20));
      c.reply("m10\n", sector(10, "", "20 - 30") + prompt(10));
      fighter(10);
      // The report at 10 shows organics at 40%, the level asserted below; after it the run ends
      // with the move to 20 instead of another trade.
      c.reply("pt", report("BSB", new int[] {2000, 600, 1000}, new int[] {100, 40, 100}) + ask("Fuel Ore", "sell"));
      c.reply("\n", offer(400));
      c.reply("425\n", ask("Organics", "buy"));
      c.reply("\n", offer(300));
      c.reply("282\n", prompt(10));
      // Our toll fighter in 20 now shows in the display.
      c.reply("m20\n", sector(20, "Fighters: 1 (yours) [Toll]\r\n", "10") + prompt(20));

      run("DraveRia.PortPairTradeScript", new String[] {null, "20", "", "0", "", "50"},
         new int[] {0, 1});
      assertEquals("SHm20\nF1\nTpt\n531\n\n282\n285\nSHm10\nF1\nTpt\n425\n\n282\nm20\n", c.written());
      assertTrue(info.ti.isDeployedFtr(10) && info.ti.isDeployedFtr(20));
      assertEquals(40, info.getSector(10).port.getProductPercentage(TraderInfo.ORGANICS));
      // The organics bought at 10 are still aboard.
      assertEquals(20, info.ti.getHoldContents(TraderInfo.ORGANICS));
   }

   /** Fuel is bought (organics and equipment set to 0) and jettisoned until the port runs low. */
   @Test
   public void megaJettisonBuysAndJettisonsUntilThePortRunsLow() throws Exception
   {
      port(10, "SSS");
      info.ti.setHolds(20);
      info.ti.setHoldContents(TraderInfo.FUEL, 0);
      int[] all = {100, 100, 100};
      c.reply("pt", report("SSS", new int[] {1000, 990, 990}, all) + ask("Fuel Ore", "buy"));
      c.reply("10\n", offer(250));
      c.reply("235\n", ask("Organics", "buy"));
      // Organics and equipment are set to 0 by the dialog, so both are declined.
      c.reply("0\n0\n", ask("Equipment", "buy") + prompt(10));
      c.reply("J", "\r\nAre you sure you want to jettison all cargo? (Y/N) ");
      c.reply("Y", prompt(10));
      // The port has only 8 fuel left; after the offer of 188 is refused, the round ends.
      c.reply("pt", report("SSS", new int[] {8, 990, 990}, all) + ask("Fuel Ore", "buy"));
      c.reply("8\n", offer(200));
      c.reply("188\n", "\r\nWe're not interested.\r\n" + ask("Organics", "buy"));
      c.reply("0\n0\n", ask("Equipment", "buy") + prompt(10));
      // The last jettison gets no confirmation question.
      c.reply("J", prompt(10));

      run("DraveRia.MegaJettisonScript", new String[] {null, "0", "0"}, null);
      assertEquals("pt10\n235\n0\n0\nJYpt8\n188\n0\n0\nJ", c.written());
      // The holds end empty of fuel.
      assertEquals(0, info.ti.getHoldContents(TraderInfo.FUEL));
   }

   @Test
   public void bustPlanetsBuildsAndDestroysAtTheStarDock() throws Exception
   {
      c.feed(sector(10, "Ports   : Stargate Alpha I, Class 9 (Special)\r\n", "20"));
      // Polls up to 2 s until sector 10, with its Class 9 port, is recorded as the StarDock.
      for (int i = 0; i < 100 && info.getSD() != 10; i++)
         Thread.sleep(20);
      String shop = "\r\n<Hardware Emporium> So what are you looking for (?) ? ", dock = "\r\n<StarDock> Where to? ";
      String[] steps = {"P", "\r\nEnter your choice [T] ? ", "S", dock, "H", shop, "T",
         "\r\nHow many Genesis Torpedoes do you want (Max 5) [0]? ", "1\n", shop, "A",
         "\r\nHow many Atomic Detonators do you want (Max 3) [0]? ", "1\n", shop, "Q", dock, "Q", prompt(10),
         "uyRock\n", prompt(10), "L", "\r\nPlanet #12 in sector 10: Rock\r\n\r\nPlanet command (?=help) [D] ",
         "zdy\n", "\r\nThe planet is destroyed!\r\n[Pause]"};
      // Steps come in pairs: the keys the script types, then the game's answer.
      for (int i = 0; i < steps.length; i += 2)
         c.reply(steps[i], steps[i + 1]);

      run("DraveRia.BustPlanets", new String[] {"1", "1", "Rock"}, new int[] {0});
      assertEquals("PSHT1\nA1\nQQuyRock\nLzdy\n", c.written());
      // After the destruction's [Pause], the helper answers pauses again.
      assertTrue(FakeClient.helper().handlePauses);
   }

   static String twarp()
   {
      return("\r\nDo you want to engage the TransWarp drive? Y\r\nThe shortest path (5 hops, 15 turns)"
         + " from sector 10 to sector 100 is:\r\n10 > 20 > 30 > 40 > 50 > 100\r\n\r\nLocating beam pinpointed, TransWarp Locked.\r\n");
   }

   /** Stopped once it heads into the shipyard. */
   @Test
   public void buyRefurbsRefuelsAndTransWarpsToTheStarDock() throws Exception
   {
      info.addSector(new Sector(100));
      // Makes 100, added above, the StarDock sector.
      c.feed("\r\nThe StarDock is located in sector 100.\r\n");
      c.reply("/", stats(50));
      // Quick stats are asked for twice, each showing 50 Ore.
      c.reply("/", stats(50));
      c.reply("m100\n", twarp());
      c.reply("N", prompt(10));
      c.reply("m100\n", twarp());
      // The first transwarp prompt gets N and the second Y, after which the ship arrives in 100.
      c.reply("Y", sector(100, "", "50") + prompt(100));
      new Thread()
      {
         public void run()
         {
            if (c.waitWritten("pssb", 8000))
               FakeClient.helper().stopScript();
         }
      }.start();

      run("DraveRia.BuyRefurbScript", new String[] {null, "0", "1", "Furb", "20"}, null);
      assertEquals("//m100\nyNm100\nyYpssb", c.written());
      // 35 is the 50 Ore from the quick stats less the 15 turns of the path.
      assertEquals(35, info.ti.getHoldContents(TraderInfo.FUEL));
   }

   /** Buys a Merchant Freighter named Furb with the password given. */
   void buyShip(String password) throws Exception
   {
      // The StarDock is the current sector, so the script starts at the port menu without
      // travelling.
      info.setSD(10);
      String ask = "\r\nWhich ship are you interested in (?=List) ? ";
      c.reply("pssb", "\r\nEnter your choice [T] ? \r\n<StarDock> Where to? (?=Help) ? \r\n"
         + "<Shipyards> Your option (?) ? B\r\nDo you wish to trade in your Merchant Cruiser (Y/N) ");
      c.reply("ny", ask);
      // The list gives the freighter the letter F.
      c.reply("?", "\r\n<A> Merchant Cruiser                 <F> Merchant Freighter\r\n" + ask);
      c.reply("qq", prompt(10));
      assertTrue(c.run(TWScript.generateBuyShipScript("Merchant Freighter", true, true, "Furb", password), 8000));
   }

   @Test
   public void buyShipAnswersTheShipyardFromTheCatalogue() throws Exception
   {
      buyShip("");
      // The script picks F from the list and names the ship Furb.
      assertEquals("pssbny?hyFurb\nn\nqq", c.written());
   }

   /** An empty password typed into a field is another String than the literal. */
   @Test
   public void buyShipWithAnEmptyPasswordFromAFieldSetsNone() throws Exception
   {
      buyShip(new String(""));
      // The keys are the same as with the literal, so the empty password is judged by its content.
      assertEquals("pssbny?hyFurb\nn\nqq", c.written());
   }

   @Test
   public void refuelBuysFuelNextDoorAndComesBack() throws Exception
   {
      // An SBS port next door at 20, with a warp back to 10.
      port(20, "SBS").addWarp(10);
      c.reply("/", stats(0));
      c.reply("m20\n", sector(20, "", "10") + prompt(20));
      fighter(20);
      c.reply("pt", report("SBS", new int[] {1000, 0, 0}, new int[] {100, 0, 0}) + ask("Fuel Ore", "buy"));
      // The default offer is accepted with a plain newline.
      c.reply("\n", offer(300) + prompt(20));
      c.reply("m10\n", sector(10, "", "20") + prompt(10));

      assertTrue(c.run(TWScript.generateRefuelScript(0), 8000));
      assertEquals("/m20\nF1\nTpt\n\nm10\n", c.written());
      // 50 fuel fills the 50 holds shown in the quick stats.
      assertEquals(50, info.ti.getHoldContents(TraderInfo.FUEL));
   }

   @Test
   public void refuelFailsWhenThePortHasNoFuelToSell() throws Exception
   {
      port(10, "SBS");
      c.reply("/", stats(0));
      // With no fuel to sell, the port has nothing for the script.
      c.reply("pt", report("SBS", new int[] {0, 1000, 0}, new int[] {0, 100, 0})
         + "You don't have anything they want, and they don't have anything you can buy.\r\n" + prompt(10));

      TWScript s = TWScript.generateRefuelScript(0, false);
      assertTrue(c.run(s, 8000));
      // The script gives up after the port menu, with no move.
      assertEquals("/pt", c.written());
      assertEquals(TWScript.FAILURE, s.getExitStatus());
   }

   @Test
   public void autoPPTStartsFromThePortPairListAndTradesEachPair() throws Exception
   {
      pair();
      info.ti.addDeployedFtr(10);
      c.reply("pt", "\r\nEnter your choice [T] ? T\r\nYou don't have anything they want.\r\n" + prompt(10));
      PortPairAnalysis a = new PortPairAnalysis();
      a.executeAnalysis();
      a.getResultDisplay();
      c.toggles = new int[] {0, 1};

      a.actionPerformed(new ActionEvent(a.start, 0, "Start"));
      // Pressing Start begins the first pair's trade, so the port keys appear within 5 s.
      assertTrue(c.waitWritten("pt", 5000));
   }
}
