/*
 * Stand-in for the VGJ graph library's node: id, index, label, colour, position and the child
 * list TWGraph keeps for expanding and collapsing.
 */
package EDU.talridor.VGJ.graph;

import java.awt.Color;
import java.util.Vector;

public class Node
{
   int id, index;
   Node parent;
   Vector children = new Vector();
   String label = "";
   Color color = Color.red;
   double x, y;

   Node(int id, int index)
   {
      this.id = id;
      this.index = index;
   }

   public int getId()
   {
      return id;
   }

   /** The id as a Hashtable key. */
   public Integer getIdObject()
   {
      return Integer.valueOf(id);
   }

   public int getIndex()
   {
      return index;
   }

   /** The stand-in has no group nodes. */
   public boolean isGroup()
   {
      return false;
   }

   public void addChild(Node n)
   {
      n.parent = this;
      children.addElement(n);
   }

   /** A copy of the child list. */
   public Vector getAllChildren()
   {
      return (Vector) children.clone();
   }

   public void deleteChildren()
   {
      for (int i = 0; i < children.size(); i++)
         ((Node) children.elementAt(i)).parent = null;
      children.removeAllElements();
   }

   public void setPosition(double x, double y)
   {
      this.x = x;
      this.y = y;
   }

   public double getX()
   {
      return x;
   }

   public double getY()
   {
      return y;
   }

   public void setLabel(String s)
   {
      label = s;
   }

   public String getLabel()
   {
      return label;
   }

   public void setColor(Color c)
   {
      color = c;
   }

   public Color getColor()
   {
      return color;
   }
}
