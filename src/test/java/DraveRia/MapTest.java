/*
 * Drives the map window and its graph from sector displays fed through the FakeClient; setUp
 * visits the sectors and ends in 2, which becomes the current sector. ids() lists node ids in the
 * graph's own order, while color() and edge() read single nodes and directed edges. The tests
 * check which nodes each mapping call adds and how they are colored, collapsing and expanding,
 * mapping from the journal and bubble analyses, and redrawing as the player moves. tearDown
 * disposes the graph window if one was made.
 */
package DraveRia;

import static org.junit.Assert.*;

import EDU.talridor.VGJ.graph.Node;
import EDU.talridor.VGJ.graph.TWGraph;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The map window (TWMap over TWGraph) fed from sector displays: sector 2 is the door of the
 * bubble 3..7, 2 warps one way to 8, and 9 lies five warps from 2.
 */
public class MapTest
{
   FakeClient c;
   TWMap map;

   @Before
   public void setUp() throws Exception
   {
      c = FakeClient.startSession();
      map = TWSession.getCurrentSession().getMap();
      visit(1, "2");
      visit(3, "2 - 4");
      visit(4, "3 - 5 - 6");
      visit(5, "4");
      visit(6, "4 - 7");
      visit(7, "6 - (9)");
      // Sector 2 comes last, so maps drawn from the current sector start there.
      visit(2, "1 - 3 - (8)");
   }

   @After
   public void tearDown()
   {
      if (map.gw != null)
         map.gw.dispose();
   }

   void visit(int n, String warps) throws Exception
   {
      c.feed("\r\nSector  : " + n + " in uncharted space.\r\nWarps to Sector(s) :  " + warps
         + "\r\n\r\nCommand [TL=00:00:00]:[" + n + "] (?=Help)? : ");
      // Polls up to 250 times at 20 ms until the current sector is n with its warps parsed, so the
      // next visit cannot overtake this one.
      for (int i = 0; i < 250; i++)
      {
         Sector cs = TWSession.getInfo().getCS();
         if (cs != null && cs.number == n && cs.getWarps().size() > 0)
            return;
         Thread.sleep(20);
      }
      fail("sector " + n + " not read");
   }

   String ids()
   {
      String s = "";
      // The order is the graph's node order, which the tests compare exactly.
      for (Node n = map.graph.firstNode(); n != null; n = map.graph.nextNode(n))
         s += " " + n.getId();
      return(s.trim());
   }

   Color color(int id)
   {
      return(map.graph.getNodeFromId(id).getColor());
   }

   boolean edge(int from, int to)
   {
      // Directed: true only for an edge from the first sector to the second.
      return(map.graph.getEdge(map.graph.getIndexFromId(from), map.graph.getIndexFromId(to)) != null);
   }

   @Test
   public void mapCurrentSectorShowsFourLevelsOfWarps()
   {
      // Tools > Show/Hide Map, then Tools > Map Current Sector
      map.flipWindow();
      assertTrue(map.getWindow().isShowing());
      map.showWindow();
      // Four levels from 2: 1, 3 and 8, then 4, then 5 and 6, then 7; 9 would be a fifth level and
      // is left out.
      map.mapCurrentSector(4);

      assertEquals("2 1 3 8 4 5 6 7", ids());
      assertEquals(2, map.graph.getRoot().getId());
      assertEquals(Color.magenta, color(2));
      assertEquals(Color.green, color(3));
      assertEquals(Color.red, color(8));
      assertEquals(Color.blue, color(5));
      assertTrue(edge(2, 8));
      // Sector 8 was never visited, so no warp from it back to 2 is known.
      assertFalse(edge(8, 2));
      assertTrue(edge(2, 1) && edge(1, 2));

      // flipWindow toggles: the first call showed the window, and this one hides it.
      map.flipWindow();
      assertFalse(map.getWindow().isShowing());
   }

   @Test
   public void collapseRemovesTheSubtreeAndExpandBringsItBack()
   {
      map.mapCurrentSector(4);
      TWGraph g = map.graph;

      // Collapsing 3 drops the sectors reached through it, 4 to 7, but keeps 3 and its edge from
      // 2.
      g.expandOrCollapseNode(g.getNodeFromId(3));
      assertEquals("2 1 3 8", ids());
      assertTrue(edge(2, 3));

      g.expandOrCollapseNode(g.getNodeFromId(3));
      assertEquals("2 1 3 8 4 5 6 7", ids());
      assertTrue(edge(4, 5) && edge(6, 7));
   }

   @Test
   public void theJournalMapsTheChosenSector()
   {
      TWSession s = TWSession.getCurrentSession();
      s.addAnalysis("DraveRia.SectorAnalysis");
      SectorAnalysis a = (SectorAnalysis) s.getNewAnalysis("DraveRia.SectorAnalysis");
      a.executeAnalysis();
      a.getResultDisplay();
      for (int i = 0; i < a.sectorList.getItemCount(); i++)
         if (a.sectorList.getItem(i).equals("6"))
            a.sectorList.select(i);
      a.itemStateChanged(new ItemEvent(a.sectorList, ItemEvent.ITEM_STATE_CHANGED, "6",
         ItemEvent.SELECTED));
      a.actionPerformed(new ActionEvent(a.mapSector, ActionEvent.ACTION_PERFORMED, ""));

      assertEquals(6, map.graph.getRoot().getId());
      // Breadth-first from 6: 4 and 7, then 3, 5 and 9, then 2, then 1 and 8, all within four
      // levels.
      assertEquals("6 4 7 3 5 9 2 1 8", ids());
   }

   @Test
   public void mapThisBubbleMarksTheBubbleAndKeepsItsSize()
   {
      TWSession s = TWSession.getCurrentSession();
      s.addAnalysis("DraveRia.BubbleAnalysis");
      BubbleAnalysis a = (BubbleAnalysis) s.getNewAnalysis("DraveRia.BubbleAnalysis");
      a.executeAnalysis();
      a.getResultDisplay();
      // Door 2 with its five sectors, 3 to 7.
      assertEquals("2 - 5", a.sectorList.getItem(0));
      a.sectorList.select(0);
      a.itemStateChanged(new ItemEvent(a.sectorList, ItemEvent.ITEM_STATE_CHANGED, "2 - 5",
         ItemEvent.SELECTED));
      a.actionPerformed(new ActionEvent(a.mapSector, ActionEvent.ACTION_PERFORMED, ""));

      assertTrue(map.getWindow().isShowing());
      assertEquals(2, map.graph.getRoot().getId());
      // Unlike the four-level map, this one includes 9, five warps from 2.
      assertEquals("2 1 3 8 4 5 6 7 9", ids());
      assertEquals(Color.black, color(2));
      assertEquals(Color.black, color(7));
      assertEquals(Color.blue, color(1));
      // Mapping leaves the bubble's sector list as it was.
      assertEquals(5, a.theBubble.sectors.size());

      // Tools > Map Current Sector afterwards draws a plain map
      map.mapCurrentSector(4);
      // The new map uses the plain root and sector colors again.
      assertEquals(Color.magenta, color(2));
      assertEquals(Color.green, color(7));
   }

   @Test
   public void theShownMapFollowsThePlayer() throws Exception
   {
      map.showWindow();
      // One level from 2 gives 2, 1, 3 and 8.
      map.mapCurrentSector(1);
      visit(8, "10");
      // The shown map is redrawn around the new sector, so node 10 appears once 8 is read.
      for (int i = 0; i < 250 && map.graph.getNodeFromId(10) == null; i++)
         Thread.sleep(20);
      assertEquals(Color.magenta, color(8));
      assertEquals(Color.green, color(2));
      assertTrue(edge(8, 10));
   }
}
