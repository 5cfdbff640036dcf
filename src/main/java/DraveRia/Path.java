/*
 * Records one breadth-first route as a Vector of Integer sector numbers whose first entry is the
 * origin; a child path starts from a clone of its parent's route, so extending the child leaves
 * the parent unchanged.
 */
package DraveRia;

import java.util.Vector;

// used in TestScript.java
class Path
{
    public Vector root;
    public int origin;
    private final TestScript  owner;

    public Path(TestScript owner, Path parent)
    {
        this.owner = owner;
        if(parent != null)
        {
            root = (Vector) parent.getV();
            origin = ((Integer)root.elementAt(0)).intValue();
        }
        else
        {
            root = new Vector();
            origin = 0;
        }
    }
    
    /**
     * Returns the last sector of the route, its current end; the route must not be empty.
     */
    public int getCheck()
    {
        return ((Integer)root.elementAt(root.size()-1)).intValue();
    }
    
    public void add(int sector)
    {
        root.add(new Integer(sector));
    }
    
    public Object getV() { return root.clone(); }
}
