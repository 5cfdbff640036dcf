package DraveRia;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * The port of a sector. Products are indexed 0 fuel ore, 1 organics, 2 equipment; for each the
 * port either buys (BUY) or sells (SELL) it, and holds an amount and a percentage of its maximum.
 */
public class Port implements Serializable
{
   public static final int BUY = 0;
   public static final int SELL = 1;

   /**
    * The game's port classes by number: 0 and 9 are the special ports, 1 to 8 the trading kinds.
    */
   static final String[] CLASSES = {"Special", "BBS", "BSB", "SBB", "SSB", "SBS", "BSS", "SSS",
                                    "BBB", "Special"};

   public Sector sector;
   public String name = null;
   /**
    * The game's class: 0 special, 1 BBS, 2 BSB, 3 SBB, 4 SSB, 5 SBS, 6 BSS, 7 SSS, 8 BBB, 9
    * special (Stardock); -1 until known.
    */
   public int type = -1;
   int[] transactions = {BUY, BUY, BUY};
   int[] amounts = new int[3];
   int[] percentages = new int[3];

   public Port(Sector sector)
   {
      this.sector = sector;
   }

   public int getTransactionType(int product)
   {
      return(transactions[product]);
   }

   /**
    * Takes the three kinds (BUY or SELL for fuel, organics, equipment) and sets the class that
    * trades them, so {BUY, SELL, BUY} gives class 2. A special port (0 or 9) stays special.
    */
   public void setType(int[] kinds)
   {
      for (int i = 0; i < 3; i++)
         transactions[i] = kinds[i];
      if (type == 0 || type == 9)
         return;
      String s = kindString();
      for (int c = 1; c <= 8; c++)
      {
         if (CLASSES[c].equals(s))
            type = c;
      }
   }

   /**
    * "BSB" for the kinds, or "Special" for classes 0 and 9.
    */
   public String getTypeString()
   {
      if (type == 0 || type == 9)
         return(CLASSES[type]);
      return(kindString());
   }

   private String kindString()
   {
      String s = "";
      for (int i = 0; i < 3; i++)
         s += (transactions[i] == BUY) ? "B" : "S";
      return(s);
   }

   public int getProductAmount(int product)
   {
      return(amounts[product]);
   }

   public void setProductAmount(int product, int amount)
   {
      amounts[product] = amount;
   }

   public int getProductPercentage(int product)
   {
      return(percentages[product]);
   }

   public void setProductPercentage(int product, int percentage)
   {
      percentages[product] = percentage;
   }

   /**
    * What lies on the dock is the port's amount of that product, so these share it.
    */
   public int getProductOnDock(int product)
   {
      return(amounts[product]);
   }

   public void setProductOnDock(int product, int amount)
   {
      amounts[product] = amount;
   }

   /**
    * Operation 0 (BUY): the port buys the product, so a trader sells it here. Operation 1 (SELL):
    * the port sells it.
    */
   public boolean validOperation(int operation, int product)
   {
      return(transactions[product] == operation);
   }

   /**
    * "~"-separated, as fromString reads it back: the sector 12 port of class 2 with its amounts,
    * percentages and name gives "p~12~t~2~0~1~0~a~2000~1500~900~pc~100~80~45~n~Xanadu~". The name
    * is left out when there is none.
    */
   public String toString()
   {
      String port = "p~" + sector.number + "~t~" + type + "~";
      for (int i = 0; i < 3; i++)
         port += transactions[i] + "~";
      port += "a~";
      for (int i = 0; i < 3; i++)
         port += amounts[i] + "~";
      port += "pc~";
      for (int i = 0; i < 3; i++)
         port += percentages[i] + "~";
      if (name != null && name.length() > 0)
         port += "n~" + name + "~";
      return(port);
   }

   /**
    * The sector is looked up in the session's TWInfo, so sectors must be loaded first. Returns
    * null when a tag is out of place or the sector is unknown; a number that will not parse
    * throws NumberFormatException, a string that ends early NoSuchElementException.
    */
   public static Port fromString(String s)
   {
      StringTokenizer tokens = new StringTokenizer(s, "~", false);
      if (!tokens.nextToken().equals("p"))
         return(null);
      Sector sector = TWSession.getInfo().getSector(Integer.parseInt(tokens.nextToken()));
      if (sector == null || !tokens.nextToken().equals("t"))
         return(null);

      Port port = new Port(sector);
      port.type = Integer.parseInt(tokens.nextToken());
      for (int i = 0; i < 3; i++)
         port.transactions[i] = Integer.parseInt(tokens.nextToken());
      if (!tokens.nextToken().equals("a"))
         return(null);
      for (int i = 0; i < 3; i++)
         port.amounts[i] = Integer.parseInt(tokens.nextToken());
      if (!tokens.nextToken().equals("pc"))
         return(null);
      for (int i = 0; i < 3; i++)
         port.percentages[i] = Integer.parseInt(tokens.nextToken());
      if (tokens.hasMoreTokens() && tokens.nextToken().equals("n"))
         port.name = tokens.nextToken();
      return(port);
   }
}
