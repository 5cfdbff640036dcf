/*
 * Stand-in for the VGJ graph library's entry class: builds the map window over a TWGraph.
 */
package EDU.talridor.VGJ;

import DraveRia.TWInfo;
import EDU.talridor.VGJ.graph.TWGraph;
import EDU.talridor.VGJ.gui.GraphWindow;

public class VGJ
{
   /** A hidden map window whose graph is a new TWGraph over info. */
   public static GraphWindow buildWindow(TWInfo info)
   {
      return new GraphWindow(new TWGraph(info));
   }
}
