package DraveRia;

import java.util.Vector;

/**
 * Appends one Vector to another.
 */
class VectorAdder
{
   /**
    * Adds every element of from to the end of into, in order; from is left as it was.
    */
   static void add(Vector into, Vector from)
   {
      for (int i = 0; i < from.size(); i++)
         into.addElement(from.elementAt(i));
   }
}
