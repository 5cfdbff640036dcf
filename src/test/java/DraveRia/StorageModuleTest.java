/*
 * Builds a small sector map in the session's TWInfo and checks the text the CIM dump module writes
 * from it, then checks that a singular storage module's persisted setting carries over a database
 * save and load. The sector helper adds each sector and, when port kinds are given, a port whose
 * percentages it derives from the amounts. Each test starts a fresh FakeClient session so its info
 * and modules begin empty.
 */
package DraveRia;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/**
 * The CIM dump file module. Import always asks for its file in a modal FileDialog, so only the
 * export runs here: with reuseFile and a file name already chosen it asks for none.
 */
public class StorageModuleTest
{
   /**
    * Adds the sector and its warps to info; with null kinds it stops there and the sector has no
    * port. Otherwise kinds and amounts need at least three entries, and each percentage is the
    * amount over 20 in integer division, so 2000 gives 100 and 300 gives 15.
    */
   static void sector(TWInfo info, int number, int[] warps, int[] kinds, int[] amounts)
   {
      Sector s = new Sector(number);
      for (int i = 0; i < warps.length; i++)
         s.addWarp(warps[i]);
      info.addSector(s);
      if (kinds == null)
         return;
      s.port = new Port(s);
      s.port.setType(kinds);
      for (int i = 0; i < 3; i++)
      {
         s.port.setProductAmount(i, amounts[i]);
         s.port.setProductPercentage(i, amounts[i] / 20);
      }
      info.addPort(s.port);
   }

   @Test
   public void exportWritesTheWarpsThenThePorts() throws Exception
   {
      FakeClient.startSession();
      TWInfo info = TWSession.getInfo();
      int B = Port.BUY, S = Port.SELL;
      sector(info, 1, new int[] {3}, null, null);
      sector(info, 3, new int[] {1, 20000}, new int[] {B, S, B}, new int[] {2000, 1500, 300});
      sector(info, 20000, new int[] {3}, new int[] {S, S, B}, new int[] {20, 40, 60});
      // Sector 5 has neither warps nor a port, and no line of the expected text starts with 5.
      sector(info, 5, new int[0], null, null);

      TWSession session = TWSession.getCurrentSession();
      // addModule returns the module's display name.
      assertEquals("CIM Dump File (Sector)", session.addModule("DraveRia.CIMFileStorageModule"));
      CIMFileStorageModule m =
         (CIMFileStorageModule) session.getNewStorageModule("DraveRia.CIMFileStorageModule");
      File file = File.createTempFile("cim", ".txt");
      file.deleteOnExit();
      // Setting the file name here is what keeps write from asking for a file.
      m.fileName = file.getPath();
      assertTrue(m.write(true));
      // Warp lines give each sector then its warps, and port lines follow the blank lines; a '-'
      // precedes each product the port buys, so sector 3 (B,S,B) has dashes before 2000 and 300,
      // with 100%, 75% and 15% from the helper.
      assertEquals("1 3 \n3 1 20000 \n20000 3 \n\n\n"
         + "3  - 2000 100%   1500 75% - 300 15%\n"
         + "20000    20 1%   40 2% - 60 3%\n", new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"));

      // A path inside a regular file cannot be created, so write reports the failure by returning
      // false.
      m.fileName = new File(file, "x").getPath();
      assertFalse(m.write(true));
   }

   /** A singular module with a setting that Save / Load Database keeps. */
   public static class KeptModule extends TWStorageModule
   {
      Object kept;

      public static boolean isSingular()
      {
         return(true);
      }

      public Object getPersistantInfo()
      {
         return(kept);
      }

      public void setPersistantInfo(Object obj)
      {
         kept = obj;
      }
   }

   @Test
   public void aSingularModuleFirstUsedAfterALoadGetsItsLoadedSetting() throws Exception
   {
      FakeClient.startSession();
      TWSession session = TWSession.getCurrentSession();
      String name = "DraveRia.StorageModuleTest$KeptModule";
      session.addModule(name);
      ((KeptModule) session.getNewStorageModule(name)).kept = "cim.txt";
      // Taken while the module holds its setting, then handed back once a new session has started.
      Object saved = session.getPersistantInfo();

      FakeClient.startSession();
      session.setPersistantInfo(saved);
      assertEquals("cim.txt", ((KeptModule) session.getNewStorageModule(name)).kept);
   }
}
