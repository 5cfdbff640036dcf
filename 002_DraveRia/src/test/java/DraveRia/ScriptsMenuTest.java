package DraveRia;

import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import org.junit.Before;
import org.junit.Test;

/**
 * The Scripts menu's scripts, each started as the menu starts it (dialog filled as a user would)
 * and driven by the game's text.
 */
public class ScriptsMenuTest
{
   /** Fills the script's dialog: the text fields, then the checkboxes, in their order. */
   static class DialogClient extends FakeClient
   {
      String[] texts = {};
      boolean[] checks = {};
      String help;
      int t, b;

      public boolean prepareScript(Component c, String h)
      {
         help = h;
         t = b = 0;
         fill(c);
         return(super.prepareScript(c, h));
      }

      void fill(Component c)
      {
         if (c instanceof TextField && t < texts.length && texts[t++] != null)
            ((TextField) c).setText(texts[t - 1]);
         else if (c instanceof Checkbox && b < checks.length)
            ((Checkbox) c).setState(checks[b++]);
         else if (c instanceof Container)
         {
            Component[] all = ((Container) c).getComponents();
            for (int i = 0; i < all.length; i++)
               fill(all[i]);
         }
      }
   }

   DialogClient c;
   TWInfo info;

   static String prompt(int sector)
   {
      return("\r\nCommand [TL=00:00:00]:[" + sector + "] (?=Help)? : ");
   }

   static String sector(int n, String lines, String warps)
   {
      return("\r\nSector  : " + n + " in uncharted space.\r\n" + lines
         + "Warps to Sector(s) :  " + warps + "\r\n");
   }

   @Before
   public void setUp() throws Exception
   {
      c = new DialogClient();
      TWSession s = TWSession.getCurrentSession();
      s.resetSession();
      s.setClient(c);
      s.init();
      info = TWSession.getInfo();
      info.ti.setTurns(1000);
      info.ti.setScanners(TraderInfo.HOLO);
      c.feed(sector(10, "", "20 - 30") + prompt(10));
      FakeClient.waitToken(Yytoken.MAIN_PROMPT, 3000);
   }

   TWScript run(String name, String[] texts, boolean[] checks) throws Exception
   {
      c.texts = texts;
      c.checks = checks;
      TWSession.getCurrentSession().addScript(name);
      TWScript s = TWSession.getCurrentSession().getNewScript(name);
      boolean ended = c.run(s, 8000);
      assertTrue(c.written(), ended);
      assertTrue(c.help.length() > 20);
      return(s);
   }

   void holo(String scan)
   {
      c.reply("S", "\r\n<Long Range Scan>\r\n\r\nSelect (H)olo Scan or (D)ensity Scan or (Q)uit? [D] ");
      c.reply("H", scan);
   }

   @Test
   public void moveHoloScansAndMovesNextDoor() throws Exception
   {
      holo(sector(20, "", "10") + prompt(10));
      c.reply("m20\n", "\r\n<Move>\r\n" + sector(20, "", "10") + prompt(20));

      TWScript s = run("DraveRia.SimpleMoveScript", new String[] {"20"}, null);
      assertEquals("SHm20\n", c.written());
      assertEquals(20, info.getCS().number);
   }

   static final String STOP = "\r\nStop in this sector (Y,N,E,I,R,S,D,P,?) (?=Help) [N] ? ";

   @Test
   public void moveSingleStepsScanningEachStopAndAvoidsFighters() throws Exception
   {
      holo(sector(20, "", "10 - 30") + prompt(10));
      c.reply("m40\n", "\r\n<Move>\r\nThe shortest path (3 hops, 9 turns) from sector 10 to sector 40 is:\r\n"
         + "10 > 20 > (30) > (40)\r\n\r\nEngage the Autopilot? (Y/N/Single step/Express) [Y] ");
      c.reply("s", "\r\n<Auto Pilot Engaged>\r\n" + sector(20, "", "10 - 30") + STOP);
      holo(sector(30, "Fighters: 10 (yours) [Toll]\r\n", "20 - 40") + STOP);
      c.reply("N", sector(30, "", "20 - 40") + STOP);
      holo(sector(40, "Fighters: 60 (belong to Captain Bob) [Defensive]\r\n", "30") + STOP);
      c.reply("Y", prompt(30));
      c.reply("CV40\nQ", "\r\n<Computer activated>\r\n\r\nComputer command [TL=00:00:00]:[30] (?=Help)? V"
         + "\r\nSector 40 will now be avoided.\r\n" + prompt(30));

      run("DraveRia.SimpleMoveScript", new String[] {"40"}, null);
      assertEquals("SHm40\nsSHNSHYCV40\nQ", c.written());
      assertEquals(60, info.getSector(40).getNumFighters());
      assertEquals(30, info.getCS().number);
   }

   static final int B = Port.BUY, S = Port.SELL;

   /** A port known to the database, each product 1,000 at 100%. */
   Port port(int n, int[] kinds)
   {
      Sector s = info.getSector(n);
      if (s == null)
         info.addSector(s = new Sector(n));
      s.port = new Port(s);
      s.port.setType(kinds);
      for (int i = 0; i < 3; i++)
      {
         s.port.setProductAmount(i, 1000);
         s.port.setProductPercentage(i, 100);
      }
      return(s.port);
   }

   static String report(String[] rows, int empty)
   {
      return("\r\nEnter your choice [T] ? T\r\nCommerce report for X: 12:00:00 AM Sat Jan 01, 2028\r\n\r\n"
         + " Items     Status  Trading % of max OnBoard\r\n -----     ------  ------- -------- -------\r\n"
         + rows[0] + "\r\n" + rows[1] + "\r\n" + rows[2] + "\r\n\r\nYou have 10,000 credits and "
         + empty + " empty cargo holds.\r\n\r\n");
   }

   static String ask(String product, String how, int price)
   {
      return("How many holds of " + product + " do you want to " + how + " [20]? ");
   }

   static String offer(int price)
   {
      return("\r\nAgreed, 20 units.\r\n\r\nWe'll buy them for " + price + " credits.\r\nYour offer [" + price + "] ? ");
   }

   void fighter()
   {
      c.reply("F", "\r\nHow many fighters do you want defending this sector? ");
      c.reply("1\n", "\r\nShould they be (D)efensive, (O)ffensive or Charge a (T)oll ? ");
   }

   @Test
   public void portPairTradeHagglesBothWaysUntilAPortRunsLow() throws Exception
   {
      port(10, new int[] {B, S, B});
      port(20, new int[] {S, B, S});
      info.getSector(10).addWarp(20);
      info.getSector(20).addWarp(10);
      info.ti.setHolds(20);
      info.ti.setHoldContents(TraderInfo.ORGANICS, 20);
      holo(sector(20, "", "10") + prompt(10));
      c.reply("m20\n", sector(20, "", "10") + prompt(20));
      fighter();
      c.reply("T", prompt(20));
      c.reply("pt", report(new String[] {"Fuel Ore   Selling   2000    100%       0",
         "Organics   Buying    1500     90%      20", "Equipment  Selling   1000    100%       0"}, 0)
         + ask("Organics", "sell", 0));
      c.reply("\n", offer(500));
      c.reply("531\n", "\r\nWe'll take them!\r\n" + ask("Fuel Ore", "buy", 0));
      c.reply("\n", offer(300));
      c.reply("282\n", offer(295));
      c.reply("285\n", prompt(20));
      holo(sector(10, "", "20") + prompt(20));
      c.reply("m10\n", sector(10, "", "20") + prompt(10));
      fighter();
      c.reply("T", prompt(10));
      c.reply("pt", report(new String[] {"Fuel Ore   Buying    2000    100%      20",
         "Organics   Selling    600     40%       0", "Equipment  Buying    1000    100%       0"}, 0)
         + ask("Fuel Ore", "sell", 0));
      c.reply("\n", offer(400));
      c.reply("425\n", ask("Organics", "buy", 0));
      c.reply("\n", offer(300));
      c.reply("282\n", prompt(10));
      c.reply("m20\n", sector(20, "Fighters: 1 (yours) [Toll]\r\n", "10") + prompt(20));

      run("DraveRia.PortPairTradeScript", new String[] {null, "20", "", "0", "", "50"},
         new boolean[] {true, true, false});
      assertEquals("SHm20\nF1\nTpt\n531\n\n282\n285\nSHm10\nF1\nTpt\n425\n\n282\nm20\n", c.written());
      assertTrue(info.ti.isDeployedFtr(10));
      assertTrue(info.ti.isDeployedFtr(20));
      assertEquals(40, info.getSector(10).port.getProductPercentage(TraderInfo.ORGANICS));
      assertEquals(20, info.ti.getHoldContents(TraderInfo.ORGANICS));
   }
}
