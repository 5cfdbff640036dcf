package DraveRia;

/**
 * A planet as the planet display last showed it. Products and colonist groups are indexed 0 fuel
 * ore, 1 organics, 2 equipment.
 */
public class Planet
{
   public int number;
   int[] products = new int[3];
   int[] colonists = new int[3];

   public Planet(int number)
   {
      this.number = number;
   }

   public int getProductAmount(int product)
   {
      return(products[product]);
   }

   public void setProductAmount(int product, int amount)
   {
      products[product] = amount;
   }

   public int getColonistAmount(int group)
   {
      return(colonists[group]);
   }

   public void setColonistAmount(int group, int amount)
   {
      colonists[group] = amount;
   }
}
