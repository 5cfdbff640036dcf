/*
 * Base for storage modules: write and read report false here, and the helper comes from the
 * current session when the module is constructed.
 */
package DraveRia;

/**
 *  Base class for external TradeWars storage modules
 */

public class TWStorageModule extends TWObject
{
   protected TWHelper helper = TWSession.getCurrentSession().getHelper();

   public boolean write()
   {
      return(write(false));
   }

   public boolean write(boolean display_message)
   {
      return(false);
   }

   public boolean read()
   {
      return(false);
   }
}
