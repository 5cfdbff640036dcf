package DraveRia;

import java.awt.Component;

/**
 * Lists the evil pairs of TWInfo.calculateEvilPortPairs, ports within the hops that both buy
 * equipment (xxB) and hold more than the minimum of it, and starts Auto SST on them.
 */
public class EvilPairAnalysis extends PortPairAnalysis
{
   public static String getName()
   {
      return("Evil Pair Analysis");
   }

   EvilPairAnalysis()
   {
   }

   public String getHelpString()
   {
      return("Lists the pairs of ports within the given number of hops that both buy equipment "
         + "(xxB) and hold more than the minimum amount of it. Busted ports are left out. The "
         + "button starts Auto SST on the listed pairs.");
   }

   public Component getDialog()
   {
      return(numbersPanel());
   }

   public boolean evaluateDialog()
   {
      return(evaluateNumbers());
   }

   public void executeAnalysis()
   {
      result = info.calculateEvilPortPairs(hops, minAmount);
   }

   TWScript makeScript()
   {
      return(new AutoSSTScript(result));
   }

   String scriptName()
   {
      return(AutoSSTScript.getName());
   }
}
