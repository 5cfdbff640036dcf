/*
 * Checks that ports and sectors survive a save into a fresh session, that a port record for an
 * unknown sector is not loaded, and how port kinds drive validOperation and getNearestPorts.
 * addPort builds a sector with the given warps and a port of the given kinds with all three
 * product amounts set, and registers both with the session's data.
 */
package DraveRia;

import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

public class PortTest
{
   TWInfo info;

   @Before
   public void setUp()
   {
      FakeClient.startSession();
      info = TWSession.getInfo();
   }

   static Port addPort(TWInfo info, int number, int[] kinds, int amount, int[] warps)
   {
      Sector s = new Sector(number);
      for (int i = 0; i < warps.length; i++)
         s.addWarp(warps[i]);
      info.addSector(s);
      Port p = new Port(s);
      p.setType(kinds);
      for (int i = 0; i < 3; i++)
         p.setProductAmount(i, amount);
      // Sector and port point at each other, which the load test checks again afterwards.
      s.port = p;
      info.addPort(p);
      return(p);
   }

   @Test
   public void portAndSectorSurviveSaveAndLoad()
   {
      Port p = addPort(info, 12, new int[] {Port.BUY, Port.SELL, Port.BUY}, 2000, new int[] {40});
      p.name = "Xanadu";
      p.setProductPercentage(1, 80);
      Port sol = addPort(info, 1, new int[] {Port.SELL, Port.SELL, Port.SELL}, 0, new int[] {12});
      sol.type = 0;
      sol.setType(new int[] {Port.SELL, Port.BUY, Port.SELL});   // its port report
      // Only 12 is marked complete; 1 stays incomplete.
      info.getSector(12).setComplete(true);
      Object saved = info.getPersistantInfo();

      // A new session, so everything read below comes from the saved object.
      FakeClient.startSession();
      TWInfo loaded = TWSession.getInfo();
      loaded.setPersistantInfo(saved);

      Sector s = loaded.getSector(12);
      Port q = loaded.getPort(12);
      assertSame(q, s.port);
      assertSame(s, q.sector);
      assertEquals(40, ((Integer) s.warps.elementAt(0)).intValue());
      assertTrue(s.getComplete());
      assertFalse(loaded.getSector(1).getComplete());
      // The kinds BSB give class 2.
      assertEquals(2, q.type);
      assertEquals("BSB", q.getTypeString());
      assertEquals("Xanadu", q.name);
      assertEquals(2000, q.getProductAmount(2));
      assertEquals(80, q.getProductPercentage(1));
      // a special port keeps its class through its port report and the save
      assertEquals(0, loaded.getPort(1).type);
      assertEquals(Port.BUY, loaded.getPort(1).getTransactionType(1));
   }

   @Test
   public void portOfUnknownSectorIsNotLoaded()
   {
      // The record's sector is not known to this session, so nothing is loaded.
      assertNull(Port.fromString("p~99~t~2~0~1~0~a~1~2~3~pc~4~5~6~"));
   }

   @Test
   public void operationsAndMasksFollowTheKinds()
   {
      Port bsb = addPort(info, 1, new int[] {Port.BUY, Port.SELL, Port.BUY}, 1000, new int[] {2, 3});
      addPort(info, 2, new int[] {Port.SELL, Port.BUY, Port.SELL}, 1000, new int[] {1});
      addPort(info, 3, new int[] {Port.BUY, Port.SELL, Port.BUY}, 1000, new int[] {1});

      assertTrue(bsb.validOperation(0, 0));   // buys fuel
      assertTrue(bsb.validOperation(1, 1));   // sells organics
      assertFalse(bsb.validOperation(1, 2));

      // the partner mask of calculatePortPairs (1 - kind) finds the SBS, 2 any finds both
      assertEquals("[2]", found(info.getNearestPorts(info.getSector(1), 1,
         new int[] {1 - bsb.getTransactionType(0), 2, 2})));
      // From sector 1 with no mask, both neighbours, 2 and 3, are found.
      assertEquals("[2, 3]", found(info.getNearestPorts(info.getSector(1), 1)));
   }

   static String found(Vector v)
   {
      Vector numbers = new Vector();
      for (int i = 0; i < v.size(); i++)
         numbers.addElement(new Integer(((Sector) ((Object[]) v.elementAt(i))[1]).number));
      java.util.Collections.sort(numbers);
      return(numbers.toString());
   }
}
