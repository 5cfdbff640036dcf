/*
 * Stand-in for the VGJ graph library's graph: nodes by index and by id, and edges between node
 * indexes.
 */
package EDU.talridor.VGJ.graph;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Graph
{
   boolean directed;
   Vector nodes = new Vector();          // by index; null where a node was removed
   Hashtable ids = new Hashtable();      // Integer id -> Node
   Hashtable edges = new Hashtable();    // "tail-head" -> Edge

   public Graph(boolean directed)
   {
      this.directed = directed;
   }

   /** Adds a node with this id (or finds the one there is) and returns its index. */
   public int insertNodeAtId(int id)
   {
      Node n = getNodeFromId(id);
      if (n != null)
         return n.index;
      n = new Node(id, nodes.size());
      nodes.addElement(n);
      ids.put(Integer.valueOf(id), n);
      return n.index;
   }

   public Node getNodeFromIndex(int index)
   {
      if (index < 0 || index >= nodes.size())
         return null;
      return (Node) nodes.elementAt(index);
   }

   public Node getNodeFromId(int id)
   {
      return (Node) ids.get(Integer.valueOf(id));
   }

   /** -1 when no node has this id. */
   public int getIndexFromId(int id)
   {
      Node n = getNodeFromId(id);
      return n == null ? -1 : n.index;
   }

   /** -1 when the graph is empty. */
   public int firstNodeIndex()
   {
      Node n = firstNode();
      return n == null ? -1 : n.index;
   }

   public Node firstNode()
   {
      return nodeFrom(0);
   }

   public Node nextNode(Node n)
   {
      return nodeFrom(n.index + 1);
   }

   Node nodeFrom(int index)
   {
      for (int i = index; i < nodes.size(); i++)
         if (nodes.elementAt(i) != null)
            return (Node) nodes.elementAt(i);
      return null;
   }

   /** Removes the node, its edges and its place in its parent's child list. */
   public void removeNode(int index)
   {
      Node n = getNodeFromIndex(index);
      if (n == null)
         return;
      nodes.setElementAt(null, index);
      ids.remove(n.getIdObject());
      if (n.parent != null)
         n.parent.children.removeElement(n);
      Vector gone = new Vector();
      for (Enumeration e = edges.keys(); e.hasMoreElements(); )
      {
         Object key = e.nextElement();
         Edge edge = (Edge) edges.get(key);
         if (edge.tail == index || edge.head == index)
            gone.addElement(key);
      }
      for (int i = 0; i < gone.size(); i++)
         edges.remove(gone.elementAt(i));
      while (nodes.size() > 0 && nodes.lastElement() == null)
         nodes.removeElementAt(nodes.size() - 1);
   }

   public void removeNode(Node n)
   {
      if (getNodeFromIndex(n.index) == n)
         removeNode(n.index);
   }

   /** The edge from tail to head (either way round in an undirected graph), or null. */
   public Edge getEdge(int tail, int head)
   {
      Edge e = (Edge) edges.get(tail + "-" + head);
      if (e == null && !directed)
         e = (Edge) edges.get(head + "-" + tail);
      return e;
   }

   public Edge insertEdge(int tail, int head)
   {
      Edge e = getEdge(tail, head);
      if (e == null)
      {
         e = new Edge(tail, head);
         edges.put(tail + "-" + head, e);
      }
      return e;
   }

   public Enumeration edges()
   {
      return edges.elements();
   }
}
