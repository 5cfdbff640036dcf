/*
 * Stand-in for the VGJ graph library's edge: one directed edge between two node indexes.
 */
package EDU.talridor.VGJ.graph;

public class Edge
{
   int tail, head;

   Edge(int tail, int head)
   {
      this.tail = tail;
      this.head = head;
   }

   public int getTail()
   {
      return tail;
   }

   public int getHead()
   {
      return head;
   }
}
