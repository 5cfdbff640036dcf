/*
 * Stand-in for the VGJ graph library's graph window: lays the nodes out in rings around the first
 * node, draws edges, coloured nodes and labels, and expands or collapses a node when it is clicked.
 */
package EDU.talridor.VGJ.gui;

import EDU.talridor.VGJ.graph.Edge;
import EDU.talridor.VGJ.graph.Graph;
import EDU.talridor.VGJ.graph.Node;
import EDU.talridor.VGJ.graph.TWGraph;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GraphWindow extends Frame
{
   static final int RADIUS = 6;

   Graph graph;
   Canvas canvas;

   // what paint draws, copied from the graph by TWUpdate
   Node[] shown = new Node[0];
   double[] xs = new double[0], ys = new double[0];
   String[] labels = new String[0];
   Color[] colors = new Color[0];
   int[][] lines = new int[0][];     // {from, to, 1 if both ways}
   int rings = 1;

   public GraphWindow(Graph g)
   {
      super("J-TWAT Map");
      graph = g;
      canvas = new Canvas()
      {
         public void paint(Graphics gr)
         {
            draw(gr);
         }
      };
      canvas.setBackground(Color.white);
      canvas.setPreferredSize(new Dimension(600, 600));
      canvas.addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            clicked(e.getX(), e.getY());
         }
      });
      add(canvas);
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            setVisible(false);
         }
      });
      pack();
   }

   public Graph getGraph()
   {
      return graph;
   }

   /** Lays the graph out again and redraws it. */
   public synchronized void TWUpdate()
   {
      // a tree from the first node outwards, over edges either way round: a node's ring is its
      // distance from the first node, and its children share its slice of the circle
      Hashtable next = new Hashtable();
      for (Enumeration e = graph.edges(); e.hasMoreElements(); )
      {
         Edge edge = (Edge) e.nextElement();
         neighbour(next, edge.getTail(), edge.getHead());
         neighbour(next, edge.getHead(), edge.getTail());
      }
      Vector order = new Vector();
      Vector up = new Vector();           // order position of each node's parent, -1 for none
      Hashtable seen = new Hashtable();
      Node first = graph.firstNode();
      if (first != null)
      {
         seen.put(first, first);
         order.addElement(first);
         up.addElement(Integer.valueOf(-1));
      }
      for (int i = 0; i < order.size(); i++)
      {
         Node n = (Node) order.elementAt(i);
         Vector v = (Vector) next.get(Integer.valueOf(n.getIndex()));
         for (int j = 0; v != null && j < v.size(); j++)
         {
            Node m = graph.getNodeFromIndex(((Integer) v.elementAt(j)).intValue());
            if (m != null && seen.get(m) == null)
            {
               seen.put(m, m);
               order.addElement(m);
               up.addElement(Integer.valueOf(i));
            }
         }
      }
      int reached = order.size();
      for (Node n = first; n != null; n = graph.nextNode(n))
         if (seen.get(n) == null)
         {
            order.addElement(n);
            up.addElement(Integer.valueOf(-1));
         }

      int size = order.size();
      int[] ring = new int[size], kids = new int[size], placed = new int[size];
      double[] lo = new double[size], hi = new double[size];
      for (int i = 0; i < size; i++)
      {
         int p = ((Integer) up.elementAt(i)).intValue();
         if (p >= 0)
            kids[p]++;
      }
      Node[] ns = new Node[size];
      double[] x = new double[size], y = new double[size];
      String[] l = new String[size];
      Color[] c = new Color[size];
      Hashtable at = new Hashtable();
      rings = 1;
      for (int i = 0; i < size; i++)
      {
         int p = ((Integer) up.elementAt(i)).intValue();
         if (p >= 0)
         {
            ring[i] = ring[p] + 1;
            lo[i] = lo[p] + (hi[p] - lo[p]) * placed[p]++ / kids[p];
            hi[i] = lo[i] + (hi[p] - lo[p]) / kids[p];
         }
         else if (i == 0)
            hi[i] = 2 * Math.PI;
         else
         {
            // not reached from the first node: evenly round a ring outside the others
            ring[i] = ring[reached - 1] + 1;
            lo[i] = 2 * Math.PI * (i - reached) / (size - reached);
            hi[i] = lo[i];
         }
         double angle = (lo[i] + hi[i]) / 2;
         Node n = (Node) order.elementAt(i);
         n.setPosition(ring[i] * Math.cos(angle), ring[i] * Math.sin(angle));
         ns[i] = n;
         x[i] = n.getX();
         y[i] = n.getY();
         l[i] = n.getLabel();
         c[i] = n.getColor();
         at.put(Integer.valueOf(n.getIndex()), Integer.valueOf(i));
         rings = Math.max(rings, ring[i]);
      }

      Vector v = new Vector();
      for (Enumeration e = graph.edges(); e.hasMoreElements(); )
      {
         Edge edge = (Edge) e.nextElement();
         Integer from = (Integer) at.get(Integer.valueOf(edge.getTail()));
         Integer to = (Integer) at.get(Integer.valueOf(edge.getHead()));
         if (from == null || to == null)
            continue;
         boolean both = graph.getEdge(edge.getHead(), edge.getTail()) != null;
         // an edge both ways is drawn once
         if (both && edge.getTail() > edge.getHead())
            continue;
         v.addElement(new int[] { from.intValue(), to.intValue(), both ? 1 : 0 });
      }
      shown = ns;
      xs = x;
      ys = y;
      labels = l;
      colors = c;
      lines = new int[v.size()][];
      v.copyInto(lines);
      canvas.repaint();
   }

   void neighbour(Hashtable next, int from, int to)
   {
      Vector v = (Vector) next.get(Integer.valueOf(from));
      if (v == null)
         next.put(Integer.valueOf(from), v = new Vector());
      v.addElement(Integer.valueOf(to));
   }

   double scale()
   {
      Dimension d = canvas.getSize();
      return Math.max(10, Math.min(d.width, d.height) / 2 - 40) / (double) rings;
   }

   int px(int i)
   {
      return canvas.getSize().width / 2 + (int) Math.round(xs[i] * scale());
   }

   int py(int i)
   {
      return canvas.getSize().height / 2 + (int) Math.round(ys[i] * scale());
   }

   synchronized void draw(Graphics g)
   {
      g.setColor(Color.gray);
      for (int i = 0; i < lines.length; i++)
      {
         int x1 = px(lines[i][0]), y1 = py(lines[i][0]);
         int x2 = px(lines[i][1]), y2 = py(lines[i][1]);
         g.drawLine(x1, y1, x2, y2);
         if (lines[i][2] == 0)
         {
            // one way: an arrow head at the node it points to
            double a = Math.atan2(y2 - y1, x2 - x1);
            int tx = x2 - (int) Math.round(RADIUS * Math.cos(a));
            int ty = y2 - (int) Math.round(RADIUS * Math.sin(a));
            g.drawLine(tx, ty, tx - (int) Math.round(8 * Math.cos(a - 0.4)),
                       ty - (int) Math.round(8 * Math.sin(a - 0.4)));
            g.drawLine(tx, ty, tx - (int) Math.round(8 * Math.cos(a + 0.4)),
                       ty - (int) Math.round(8 * Math.sin(a + 0.4)));
         }
      }
      for (int i = 0; i < shown.length; i++)
      {
         g.setColor(colors[i]);
         g.fillOval(px(i) - RADIUS, py(i) - RADIUS, 2 * RADIUS, 2 * RADIUS);
         g.setColor(Color.black);
         g.drawString(labels[i], px(i) + RADIUS + 2, py(i) + 4);
      }
   }

   /** A click on a node expands or collapses it. */
   void clicked(int x, int y)
   {
      Node hit = null;
      synchronized (this)
      {
         for (int i = 0; i < shown.length; i++)
         {
            int dx = x - px(i), dy = y - py(i);
            if (dx * dx + dy * dy <= (RADIUS + 3) * (RADIUS + 3))
               hit = shown[i];
         }
      }
      if (hit != null && graph instanceof TWGraph)
      {
         ((TWGraph) graph).expandOrCollapseNode(hit);
         TWUpdate();
      }
   }
}
