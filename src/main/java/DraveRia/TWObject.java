/*
 * Base for session-managed objects: reflective static hooks, plus persistence hooks that save
 * nothing.
 */
package DraveRia;

class TWObject
{

   public static boolean isSingular()
   {
      return(false);
   }

   public static String getName() {
      return("");
   }

   public Object getPersistantInfo()
   {
      return(null);
   }

   public void setPersistantInfo(Object obj)
   {
   }
}
