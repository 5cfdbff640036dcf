/*
 * Finds the dead-end pockets of the sector map and prints, for each, the sector that walls it off
 * and the sectors inside it. loadData first copies every sector's warps into allSectors, which all
 * the searches read, so it must run before them. For each one-warp sector, plotBubbleFind takes a
 * breadth-first route from sector 1 and blocks its hops in turn with plotPathDist until the dead
 * end becomes unreachable. determineDE then flood-fills the pocket and strikes its members from
 * deadEnds. The search methods keep their queues and visited flags in fields, so only one search
 * of each kind can run at a time.
 */
package DraveRia;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TestScript extends TWScript
{
    /**
     * Number of sector slots scanned; sector numbers run from 1 to size and index arrays at number
     * minus 1, so a warp to a higher number throws ArrayIndexOutOfBoundsException.
     */
    int size = 20000;
    /**
     * Shared work list: plotBubbleFind takes from the front while donext deletes sectors met
     * during a flood fill, so dead ends found inside a pocket are not examined again.
     */
    Vector deadEnds;
    
    public static String getName() { return "testscript"; }
    
    public void executeScript(Yytoken token)
    {
        loadData();
        plotBubbleFind();
    }

    public void plotBubbleFind()
    {
        deadEnds = getDeadEndList();
        boolean run = true;
        while(run)
        {
            if(deadEnds.size()>0)
            {
                // Passing an Integer selects Vector.remove(Object), which deletes by value rather
                // than by index.
                Integer currde = (Integer) deadEnds.elementAt(0);
                deadEnds.remove(currde);
                System.out.println("there is currently " + deadEnds.size() + " de's left");
                System.out.println("currde " + currde.intValue());
                // plotPath returns null when the dead end is unreachable, more than 50 layers from
                // sector 1, or sector 1 itself.
                Path plotSpace = plotPath(1, currde.intValue(), 0);
                if(plotSpace!=null)
                {
                    // The route lists sectors from sector 1 to the dead end inclusive. Index 0 is
                    // sector 1, so nodeNumber 1 is the first hop. A dead end next to sector 1 has no
                    // hop between them that could be its door.
                    Vector toSec = (Vector)plotSpace.getV();
                    boolean keepgoing = toSec.size() > 2;
                    int nodeNumber = 1;
                    int toSectNum = ((Integer)toSec.elementAt(nodeNumber)).intValue();
                    int theDENum = ((Integer)toSec.elementAt(toSec.size()-1)).intValue();
                    int searchStartNum = 1;
                    // Walk along the path until blocking a node cuts the dead end off from the start
                    while(keepgoing)
                    {
                        // Distance from sector 1 to the dead end with toSectNum blocked; -1 means
                        // no route avoiding toSectNum was found within the search depth, so
                        // toSectNum is taken as the door.
                        int result = plotPathDist(searchStartNum, theDENum, toSectNum);
                        if(result==-1)
                        {
                            System.out.println("bubble door for " + theDENum + " is " + toSectNum);
                            System.out.println("distance is " + plotPathDist(toSectNum, theDENum, 0));
                            determineDE(theDENum, toSectNum);
                            keepgoing = false;
                        }
                        else if(result>0)
                        {
                            // Example: for route 1, 7, 12, 30 with 30 the dead end, 7 is blocked
                            // first; if 30 stays reachable, 12 is tried, and if that also fails
                            // the index reaches 3, the dead end itself, and the walk stops.
                            nodeNumber++;
                            if(nodeNumber==(toSec.size()-1))
                            {
                                System.out.println("Not a dead end?");
                                keepgoing = false;
                            }
                            toSectNum = ((Integer)toSec.elementAt(nodeNumber)).intValue();
                        }
                        else
                        {
                            // plotPathDist returns 0 only when its start equals its end, that is
                            // when the dead end is sector 1.
                            System.out.println("result is " + result + " means bubble?");
                            keepgoing = false;
                        }
                    }
                }
                else
                {
                    System.out.println("path = null, possiable bad");
                }
            }
            else
            {
                run = false;
            }
        }
    }

    /**
     * Collects every sector with exactly one outgoing warp, reading info directly; sectors with no
     * info or no warp list are skipped.
     */
    public Vector getDeadEndList()
    {
        Vector deadEnds = new Vector();
        for(int v = 0; v<size; v++)
        {
            Sector s = info.getSector(v+1);
            if(s!=null)
            {
                Vector warps = s.getWarps(info);
                if(warps != null)
                {
                    if(warps.size()==1)
                    {
                        deadEnds.add(new Integer(s.number));
                    }
                }
            }
        }
        return deadEnds;
    }
    
    /**
     * Pocket members found so far, used as a set: key and value are the same Integer.
     */
    Hashtable sectors;
    /**
     * Frontier for the next flood-fill round, keyed by sector so each sector is queued once per
     * round.
     */
    Hashtable next;
    
    /**
     * Flood-fills outward from the dead end. The door and the dead end are pre-marked, so the fill
     * never crosses the door and counts the dead end once, and a neighbour joins only when sector
     * 1 cannot reach it without the door. deCount starts at 1 for the dead end.
     */
    public void determineDE(int dead, int bubble)
    {
        boolean keepgoing = true;
        sectors = new Hashtable();
        next = new Hashtable();
        sectors.put(new Integer(bubble), new Integer(bubble));
        sectors.put(new Integer(dead), new Integer(dead));
        donext(dead);
        int deCount = 1;
        while(keepgoing)
        {
            // The frontier is copied out before clearing because donext refills next while this
            // round is processed.
            Vector temp = new Vector();
            for(Enumeration e = next.elements(); e.hasMoreElements();)
            {
                temp.add(e.nextElement());
            }
            next.clear();
            if(temp.size()==0)
            {
                System.out.println("# of sectors in dead end = " + deCount);
                return;
            }
            for(int x = 0; x<temp.size(); x++)
            {
                Integer sector = (Integer) temp.elementAt(x);
                if(sectors.get(sector) == null)
                {
                    // With the door blocked, -1 means sector 1 cannot reach this sector, so it
                    // lies in the pocket (0 occurs only for sector 1 itself); a reachable sector
                    // is dropped and its neighbours are not queued from it.
                    if(plotPathDist(1, sector.intValue(), bubble)<=0)
                    {
                        sectors.put(sector, sector);
                        donext(sector.intValue());
                        deCount++;
                        System.out.println(sector.intValue());
                    }
                }
            }
        }
    }
    
    /**
     * Queues neighbours of sectorNumber that are neither members nor already queued, and removes
     * each from deadEnds at queue time, even one the reachability check later rejects.
     */
    public void donext(int sectorNumber)
    {
        // A sector without loaded warps has no neighbours to queue.
        if(allSectors[sectorNumber-1]==null)
            return;
        for(int x = 0; x<allSectors[sectorNumber-1].size; x++)
        {
            Integer c = new Integer(allSectors[sectorNumber-1].array[x]);
            if((sectors.get(c) == null) &&
               (next.get(c) == null))
            {
                next.put(c, c);
                deadEnds.remove(c);
            }
        }
    }
    
    /**
     * Queue and visited flags for plotPathDist, replaced at the start of each call.
     */
    Vector toCheckpp;
    boolean[] checkedpp;
    /**
     * Warp targets per sector at index number minus 1; null where loadData found no sector or no
     * warp list.
     */
    DataItem[] allSectors;
    
    // Breadth-first hop count from start to end avoiding bubble; -1 if unreachable
    public int plotPathDist(int start, int end, int bubble)
    {
        toCheckpp = new Vector();
        checkedpp = new boolean[size];
        boolean reached = false;
        
        int level = 0;
        
        if(start == end)
            return 0;
            
        // Marking the blocked sector visited keeps it out of every layer; a bubble of 0 blocks
        // nothing.
        if(bubble!=0)
            checkedpp[bubble-1] = true;
        checkedpp[start-1] = true;
        toCheckAddpp(start);
        
        // Worked trace: if end is a direct neighbour of start, the first layer holds it, reached
        // becomes true and level rises from 0 to 1, the hop count returned.
        while(!reached)
        {
            Vector copy = (Vector) toCheckpp.clone();
            toCheckpp.clear();
            if(copy.size() == 0)
            {
                return -1;
            }
            // Layers 0 to 65 are searched, 66 in all, before the end is reported unreachable.
            if(level>65)
            {
                System.out.println("65 is up");
                return -1;
            }
            for(int x = 0; x<copy.size(); x++)
            {
                int sectorNumber = ((Integer)copy.elementAt(x)).intValue();
                // Sectors are marked when taken from a layer, so one reached twice in the same
                // layer is queued twice; the search still stops at the first layer that contains
                // end.
                checkedpp[sectorNumber-1] = true;
                if(sectorNumber == end)
                {
                    reached = true;
                }
                else
                    toCheckAddpp(sectorNumber);
            }
            level++;
        }
        return level;
    }
    
    public void toCheckAddpp(int sectorNumber)
    {
        if(allSectors[sectorNumber-1]==null)
            return;
        for(int x = 0; x<allSectors[sectorNumber-1].size; x++)
        {
            if(!(checkedpp[allSectors[sectorNumber-1].array[x]-1]))
            {
                toCheckpp.add(new Integer(allSectors[sectorNumber-1].array[x]));
            }
        }
    }
    
    /**
     * True if sector warpFrom lists a warp to warpIndex; an unknown sector or a null warp list
     * gives false.
     */
    public boolean hasWarp(int warpFrom, int warpIndex)
    {
        boolean result = false;
        Sector sector = info.getSector(warpFrom);
        if(sector != null)
        {
            Vector v = sector.getWarps(info);
            if(v == null);
            else
            {
                for(int p = 0; p<v.size(); p++)
                {
                    Sector q = (Sector)v.elementAt(p);
                    if(q.number==warpIndex)
                        result = true;
                }
                
            }
        }
        return result;
    }
    
    /**
     * Queue of partial routes and visited flags for plotPath, reset per call.
     */
    Vector toCheck;
    boolean[] checked;
    
    // Breadth-first search for the route from start to end avoiding bubble
    public Path plotPath(int start, int end, int bubble) 
    {
        // Unlike plotPathDist, each queued entry is a whole Path so the route itself can be
        // returned; level starts at 1 and the search covers 50 layers.
        toCheck = new Vector();
        checked = new boolean[size];
        boolean reached = false;
        
        int level = 1;
        
        // Returns null rather than a one-sector route when start equals end.
        if(start == end)
            return null;
            
        if(bubble!=0)
            checked[bubble-1] = true;
        checked[start-1] = true;
        
        // A Path built with a null parent starts with an empty route, so the start sector is added
        // here.
        Path p = new Path(this, null);
        p.root.add(new Integer(start));
        p.origin = start;
        toCheckAdd(p);
        
        while(!reached)
        {
            Vector copy = (Vector) toCheck.clone();
            toCheck.clear();
            if(copy.size() == 0)
            {
                System.out.println("copy = 0");
                return null;
            }
            if(level>50)
            {
                System.out.println("50 is up");
                return null;
            }
            for(int x = 0; x<copy.size(); x++)
            {
                Path q = (Path)copy.elementAt(x);
                int sectorNumber = q.getCheck();
                checked[sectorNumber-1] = true;
                // Layers are taken in order, so the first route reaching end has the fewest hops.
                if(sectorNumber == end)
                {
                    reached = true;
                    return q;
                }
                else
                    toCheckAdd(q);
            }
            level++;
        }
        return null;
    }
    
    /**
     * Extends q by one hop to each unvisited neighbour of its last sector; each child copies q's
     * route, so siblings never share a list.
     */
    public void toCheckAdd(Path q)
    {
        if(allSectors[q.getCheck()-1]==null)
            return;
        for(int x = 0; x<allSectors[q.getCheck()-1].size; x++)
        {
            if(!(checked[allSectors[q.getCheck()-1].array[x]-1]))
            {
                Path r = new Path(this, q);
                r.add(allSectors[q.getCheck()-1].array[x]);
                toCheck.add(r);
            }
        }
    }
    
    /**
     * For each sector s and each warp target a, hasWarp(a, s) is checked and a pair with no return
     * warp is written as a, then s.
     */
    public void listOneWayWarps()
    {
        writeResponse("^");
        int c = 0;
        for(int x = 0; x<size; x++)
        {
            Sector s = info.getSector(x+1);
            if(s==null)
            {
                
            }
            else
            {
                Vector v = s.getWarps(info);
                if(v==null)
                {
                    
                }
                else
                {
                    for(int y = 0; y<v.size(); y++)
                    {
                        Sector a = (Sector)v.elementAt(y);
                        if(!(hasWarp(a.number, s.number)))
                        {
                            writeResponse("f" + a.number + "\n" + s.number + "\n");
                            c++;
                        }
                    }
                }
            }
            // Output pauses with "?" and getNextToken once more than 25 pairs have been written,
            // checked after each sector, so a batch can exceed 26.
            if(c>25)
            {
                writeResponse("?");
                getNextToken();
                c=0;
            }
        }
        writeResponse("?");
        getNextToken();
    }
    
    /**
     * Builds allSectors from info for sectors 1 to size; an entry stays null when the sector or
     * its warp list is missing, which the searches treat as having no neighbours.
     */
    public void loadData()
    {
        allSectors = new DataItem[size];
        for(int x = 0; x<size; x++)
        {
            Sector s = info.getSector(x+1);
            if(s==null)
            {
                
            }
            else
            {
                Vector v = s.getWarps(info);
                if(v==null)
                {
                
                }
                else
                {
                    // iData holds the sector number; the array is sized to the warp count before
                    // fill copies the targets in.
                    DataItem q = new DataItem(this, x+1, v.size());
                    q.size = v.size();
                    q.fill(v);
                    allSectors[x] = q;
                }
            }
        }
    }
}
