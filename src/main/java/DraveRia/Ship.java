/*
 * Holds one ship's public state, with toString joining its fields into a single space-separated
 * line.
 */
package DraveRia;

public class Ship
{
	public int number; 
	public Sector sector;
	public String name;
	public int fighters;
	public int shields;
	public int hops;
	public boolean corporate;
	public int shiptype; 

	public String toString()
	{
		// Needs sector to be set, since it reads sector.number; shiptype is left out of the text.
		return Integer.toString(number) + " "
		                                + Integer.toString(sector.number) + " "
		                                + name + " "
		                                + corporate+ " "
		                                + fighters + " "
		                                + shields + " "
		                                + hops;
	}
}
