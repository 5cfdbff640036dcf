/*
 * Builds a five-sector map of ports in the shared session and checks which port pairs the two pair
 * analyses report, and which script an evil-pair analysis hands on. setUp starts a new session
 * through FakeClient, so each test sees only these five ports. port() adds a sector with its warps
 * and its port, and pairs() turns a result into a sorted string that does not depend on result
 * order, so it can go into assertEquals.
 */
package DraveRia;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

public class AnalysisTest
{
   /**
    * Shorthands for the kinds arrays given to port(); each kinds array lists the first three
    * products in order.
    */
   static final int B = Port.BUY, S = Port.SELL;

   /**
    * 5 - 1 - 2 - 3 - 4 in a row: 1 BSB, 2 SBS, 3 BSB short of equipment, 4 SBS, 5 SBB with
    * equipment only.
    */
   @Before
   public void setUp()
   {
      FakeClient.startSession();
      TWInfo info = TWSession.getInfo();
      port(info, 1, new int[] {B, S, B}, new int[] {2000, 2000, 2000}, new int[] {2, 5});
      port(info, 2, new int[] {S, B, S}, new int[] {2000, 2000, 2000}, new int[] {1, 3});
      port(info, 3, new int[] {B, S, B}, new int[] {2000, 2000, 500}, new int[] {2, 4});
      port(info, 4, new int[] {S, B, S}, new int[] {2000, 2000, 2000}, new int[] {3});
      port(info, 5, new int[] {S, B, B}, new int[] {0, 0, 3000}, new int[] {1});
   }

   /**
    * Needs at least three amounts, one per product index 0 to 2, because the loop always sets
    * three; warps are added only from this sector outwards.
    */
   static void port(TWInfo info, int number, int[] kinds, int[] amounts, int[] warps)
   {
      Sector s = new Sector(number);
      for (int i = 0; i < warps.length; i++)
         s.addWarp(warps[i]);
      info.addSector(s);
      s.port = new Port(s);
      s.port.setType(kinds);
      for (int i = 0; i < 3; i++)
         s.port.setProductAmount(i, amounts[i]);
      info.addPort(s.port);
   }

   /** The pairs as "low-high", sorted. */
   static String pairs(Vector result)
   {
      Vector v = new Vector();
      for (int i = 0; i < result.size(); i++)
      {
         Sector[] pair = (Sector[]) result.elementAt(i);
         // Each pair is written low number first, so a pair of sectors 2 and 1 and one of 1 and 2
         // both read "1-2", and sorting removes the result's order: {3,2},{2,1} gives "[1-2,
         // 2-3]".
         v.addElement(Math.min(pair[0].number, pair[1].number) + "-"
            + Math.max(pair[0].number, pair[1].number));
      }
      Collections.sort(v);
      return(v.toString());
   }

   @Test
   public void portPairsMeetTheMinimumInEveryProductChecked()
   {
      PortPairAnalysis a = new PortPairAnalysis();
      a.executeAnalysis();
      assertEquals("[1-2]", pairs(a.getResult()));

      // With product index 2 unchecked, port 3's 500 equipment no longer rules it out, so its
      // pairs with 2 and 4 join 1-2.
      a.products[2] = false;
      a.executeAnalysis();
      assertEquals("[1-2, 2-3, 3-4]", pairs(a.getResult()));
   }

   @Test
   public void evilPairsBothBuyEquipmentAboveTheMinimum()
   {
      EvilPairAnalysis a = new EvilPairAnalysis();
      a.hops = 2;
      a.executeAnalysis();
      assertEquals("[1-5]", pairs(a.getResult()));
   }

   @Test
   public void autoSSTStartsOnTheListWithItsDefaultArguments()
   {
      EvilPairAnalysis a = new EvilPairAnalysis();
      a.hops = 2;
      a.executeAnalysis();
      AutoSSTScript s = (AutoSSTScript) a.makeScript();
      // assertSame checks that the script holds the analysis's own result vector, not a copy.
      assertSame(a.getResult(), s.evilPairs);
      assertEquals("7", s.getArgument("hops"));
      // the next one shares the session's table, so the dialog reopens with what was typed
      s.setArgument("ship1", "4");
      assertEquals("4", ((AutoSSTScript) a.makeScript()).getArgument("ship1"));
   }
}
