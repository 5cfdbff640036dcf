/*
 * Stores a door sector and the given vector of sectors without copying it.
 */
package DraveRia;

import java.util.Vector;

class NewBubble
{
	public NewBubble(Sector door, Vector sectors)
	{
		this.door = door;
		this.sectors = sectors;
	}

	public Sector door;
	public Vector sectors;
}
