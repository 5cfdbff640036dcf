/*
 * Lazily builds one VGJ graph window over the session's TWInfo and drives it. Each window or
 * mapping method first calls init() when the window or graph is still null. It then shows, hides
 * or toggles the window, or rebuilds the graph around a sector or bubble and refreshes it.
 * update() redraws only while the window is showing.
 */
package DraveRia;

import EDU.talridor.VGJ.VGJ;
import EDU.talridor.VGJ.graph.TWGraph;
import EDU.talridor.VGJ.gui.GraphWindow;

import java.awt.Frame;

/**
 *  Acts as an interface to the VGJ map window
 */

public class TWMap extends TWObject
{

   GraphWindow gw;
   TWGraph graph;

   public static boolean isSingular()
   {
      return true;
   }

   public static String getName() {
      return "";
   }

   void init()
   {
      // Called only for its side effect: it creates the session on first use, which fills the
      // static TWInfo read on the next line.
      TWSession.getCurrentSession();
      gw = VGJ.buildWindow(TWSession.getInfo());
      graph = (TWGraph) gw.getGraph();
   }  // end init()

   public void showWindow()
   {
      if (gw == null)
         init();
      gw.show();
      gw.TWUpdate();
      update();
   }  // end showWindow()

   public void hideWindow()
   {
      if (gw == null)
         init();
      gw.hide();
   }  // end hideWindow()

   public void flipWindow()
   {
      if (gw == null)
         init();
      if (gw.isShowing())
         hideWindow();
      else
         showWindow();
   }  // end flipWindow()

   public Frame getWindow()
   {
      if (gw == null)
         init();
      return(gw);
   }  // end getWindow()

   public void update()
   {
      if (graph == null)
         init();
      if (gw.isShowing())
      {
         graph.updateNodes();
         gw.TWUpdate();
      }
   }  // end update()

   public void mapSector(Sector sec, int depth)
   {
      if (graph == null)
         init();
      graph.rebuildGraph(sec, depth);
      gw.TWUpdate();
   }  // end mapSector()

   /**
    * When getCS() returns null, nothing is rebuilt and init() is not triggered.
    */
   public void mapCurrentSector(int depth)
   {
      TWSession.getCurrentSession();
      Sector sect = TWSession.getInfo().getCS();
      if (sect != null)
         mapSector(sect, depth);
   }  // end mapCurrentSector()

   public void mapBubble(NewBubble b)
   {
      if (graph == null)
         init();
      graph.rebuildGraphFromBubble(b.door, b.sectors);
      gw.TWUpdate();
   }  // end mapBubble()
}
