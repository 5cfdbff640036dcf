/*
 * Stores a sector number and its warp targets as a plain int array, which TestScript's
 * breadth-first searches read by index.
 */
package DraveRia;

import java.util.Vector;

// used in TestScript.java
class DataItem
{
    private final TestScript  owner;

    public DataItem(TestScript owner, int initialValue, int size)
    {
        this.owner = owner;
        iData = initialValue;
        if(size!=0)
            array = new int[size];
    }
    
    public int iData;
    public int[] array;
    public int size;
    
    /**
     * Copies each Sector's number into array in order; array must already hold at least
     * warps.size() slots.
     */
    public void fill(Vector warps)
    {
        size = warps.size();
        for(int x = 0; x<warps.size(); x++)
        {
            Sector warp = (Sector)warps.elementAt(x);
            array[x] = warp.number;
        }
    }
}
