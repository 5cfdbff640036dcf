package DraveRia;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A sector of the map. Warps are kept as sector numbers (Integer) and only become Sector objects
 * when looked up through TWInfo, so a warp may name a sector that has no entry yet.
 */
public class Sector implements Serializable
{
	
	public static int FIG_TYPE_NONE = 0;
	public static int FIG_TYPE_OFFENSE = 1;
	public static int FIG_TYPE_DEFENSE = 2;
	public static int FIG_TYPE_TOLL = 3;

	public int number;
	boolean visited=false;
	String note = new String();
    public Port port=null;
    String beacon = null;
    Vector warps;
    int navhaz = 0;
    public int warpTrace = -1;
    public boolean inBubble = false;
    public boolean bubbleChecked = false;    
    boolean complete=false;
    String area=new String();
    private Vector planetNums;
    private int planetTotal = 0;
    private boolean hasPlanet = false;
    private int planetCount;
    private boolean hasAnom = false;
    private int numFighters = 0;
    private int fighterType = FIG_TYPE_NONE;
    private String fighterOwner = "";
    private boolean fighterFriendly = false;
    int densityScan = 0;
    String deadendNote = "";
	
    /**
     * Follows the warpTrace chain from this sector and reports whether target is one of its links.
     * Target 1 always succeeds. A sector whose warpTrace is -1 returns false. The walk stops at a
     * sector whose warpTrace is 1, so each chain must end at one.
     */
    public boolean checkTrace(int target) {
    	TWSession.getCurrentSession();
		TWInfo currentInfo = TWSession.getInfo();    	
    	
    	boolean found = false;
    	if (target == 1) { // 1 will always succeed
    		return true;
    	}
    	Sector nextSector = this;
    	if (warpTrace != -1) {
    		while (!found && nextSector.warpTrace != 1) {
    			if (nextSector.warpTrace == target) {
    				found = true;
    			}
    			nextSector = currentInfo.getSector(nextSector.warpTrace);
    		}
    	}
    	return found;
    }
    
	public Sector()
	{
		warps=new Vector();
	}
	
	public Sector(int newNumber)
	{
		number=newNumber;
		warps=new Vector();
	}
	
	public void addWarp(Sector s)
	{
		addWarp(s.number);
	}

	/**
	 * Duplicates are ignored, so a warp is stored once no matter how often it is seen.
	 */
	public void addWarp(int w)
	{
		Enumeration list=warps.elements();
		while (list.hasMoreElements())
		{
			int sNum=((Integer)list.nextElement()).intValue();
			if (sNum == w)
				return;
				
		}
		warps.addElement(new Integer(w));
	}
	
	/**
	 * This overloads, and does not override, Object.equals. Vector.contains and other library code
	 * never call it. Two sectors are equal when their numbers match.
	 */
	public boolean equals(Sector s)
	{
		if (number == s.number)
			return true;
		else
			return false;
	}

	public void setVisited(boolean v)
	{
		visited=v;
	}

	public boolean getVisited()
	{
		return visited;
	}

	public void setComplete(boolean c)
	{
		complete=c;
	}

	public boolean getComplete()
	{
		return complete;	
	}

	public void setArea(String a)
	{
		area=a;	
	}
	
	public String getArea()
	{
		return area;
	}


	/**
	 * Writes "~"-separated tokens in the order fromString reads them. Sector 5, visited, with
	 * warps 3 and 8 and nothing else set gives "s~5~v~true~w~2~3~8~c~false~". Area, beacon and
	 * note must not contain "~". An empty token is skipped when the string is read back.
	 */
	public String toString()
	{
		String sector = "s~";
		
		// sector number
		sector += Integer.toString(number) + "~";

		// sector visited	
		sector += "v~" + visited + "~";

		// warps it goes to
		sector += "w~" +  Integer.toString(warps.size()) + "~";
		for (int i = 0; i < warps.size(); i++)
		{
			sector += ((Integer)warps.elementAt(i)).intValue() + "~"; 
		}
		if (area != null && area.length() > 0)
		{
			sector += "a~" + area + "~";
		}	
		if (beacon != null)
		{
			sector += "b~" + beacon + "~";	
		}
		if (navhaz > 0)
		{
			sector += "n~" + Integer.toString(navhaz) + "~";
		}
		
		if (planetCount > 0)
		{
			sector += "pc~" + Integer.toString(planetCount) + "~";
		}
		
		if (numFighters > 0)
		{
			sector += "f~" + Integer.toString(numFighters) + "~"+ Integer.toString(fighterType) + "~"; 
		}
		
		if (getNote() != null && getNote().length() > 0)
		{
			sector += "sn~" + getNote() + "~";
		}
		// The complete flag is always written, and always last.
		sector += "c~" + new Boolean(getComplete()).toString() + "~";	
		return sector;
	}
	
	/**
	 * Returns null when the fixed tags s, v or w are out of place. A number that will not parse
	 * throws NumberFormatException, and a string that ends too early throws
	 * NoSuchElementException. Optional sections are each checked once, in toString's order, so a
	 * reordered string loses the sections that come after it.
	 */
	public static Sector fromString(String stringSector)
	{
		Sector returnValue;
		
		StringTokenizer tokens = new StringTokenizer(stringSector,"~",false);
		
		// do we have a sector?
		String token = tokens.nextToken();
		if (!token.equals("s"))
		{
			return null;
		}
		
		returnValue = new Sector(Integer.parseInt(tokens.nextToken()));
		
		// did we get visited
		token = tokens.nextToken();
		if (!token.equals("v"))
		{
			return null;
		}
		token = tokens.nextToken();
		// Anything other than "true", in any case, reads as not visited.
		if (token.equalsIgnoreCase("true"))
		{
			returnValue.setVisited(true);
		}
		else
		{
			returnValue.setVisited(false);
		}
		
		// How many warps
		token = tokens.nextToken();
		if (!token.equals("w"))
		{
			return null;
		}
		int warpCount = Integer.parseInt(tokens.nextToken());
		
		// read in warps
		for (int i = 0; i < warpCount; i++)
		{
			token = tokens.nextToken();
			returnValue.addWarp(Integer.parseInt(token));
		}
		
		// the rest are optional
		if (tokens.hasMoreTokens())
		{
			token = tokens.nextToken();	
			if (token.equals("a"))
			{
				// get area
				token = tokens.nextToken();
				returnValue.area = token;
				if (tokens.hasMoreTokens())
				{
					token = tokens.nextToken();  
				}
				else
				{
					return returnValue;	
				}
			}
			
			if (token.equals("b"))
			{
				// get beacon
				token = tokens.nextToken();
				returnValue.beacon = token;
				if (tokens.hasMoreTokens())
				{
					token = tokens.nextToken();
				}
				else
				{
					return returnValue;	
				}
			}
			
			if (token.equals("n"))
			{
				// get navhaz
				token = tokens.nextToken();
				returnValue.setNavHaz(Integer.parseInt(token));
				if (tokens.hasMoreTokens())
				{
					token = tokens.nextToken();
				}
				else
				{
					return returnValue;	
				}
			}
			
			if (token.equals("pc"))
			{
				// get planet count
				token = tokens.nextToken();
				returnValue.setPlanetCount(Integer.parseInt(token));
				if (tokens.hasMoreTokens())
				{
					token = tokens.nextToken();
				}
				else
				{
					return returnValue;	
				}
			}
			
			if (token.equals("f"))
			{
				// get number of fighters
				token = tokens.nextToken();
				returnValue.setNumFighters(Integer.parseInt(token));
				
				// get fighter type
				token = tokens.nextToken();
				returnValue.setFighterType(Integer.parseInt(token));
				
				if (tokens.hasMoreTokens())
				{
					token = tokens.nextToken();
				}
				else
				{
					return returnValue;	
				}
			}
			
			// set the note
			if (token.equals("sn"))
			{
				returnValue.setNote(tokens.nextToken());
				if(tokens.hasMoreTokens())
				{
					token = tokens.nextToken();
				}
				else
				{
					return returnValue;	
				}
			}
			
						
			// get if sector is complete
			if (token.equals("c"))
			{
				token = tokens.nextToken();
				returnValue.setComplete(Boolean.valueOf(token).booleanValue());
				if (tokens.hasMoreTokens())
				{
					token = tokens.nextToken();
				}
				else
				{
					return returnValue;	
				}
			}

		}
				
		return returnValue;
	}

	public void setNavHaz(int p)
	{
		navhaz=p;
	}
	
	public int getNavHaz()
	{
		return navhaz;	
	}

    /**
     * Starts a new planet list and drops any earlier entries. addPlanetNum and the getters need
     * this to have run first.
     */
    public void setFirstPlanetNum(int num)
    {
        planetNums = new Vector();
        planetNums.add(new Integer(num));        
    }
    
    public void addPlanetNum(int num) {
        planetNums.add(new Integer(num));
    }
    
    /**
     * planetIndex is 1-based.
     */
    public int getPlanetNum(int planetIndex) {
        return ((Integer)planetNums.elementAt(planetIndex-1)).intValue();
    }
    
    public int getPlanetNumSize() {
        return planetNums.size();
    }
    
    public void setHasPlanet(boolean b)
    {
        hasPlanet = b;
    }
    
    public boolean getHasPlanet()
    {
        return hasPlanet;
    }
    
    public void setPlanetCount(int count)
    {
        planetCount = count;
    }
    
    public int getPlanetCount()
    {
        return planetCount;
    }
    
    public void setHasAnom(boolean anom)
    {
        hasAnom = anom;
    }
    
    public boolean getHasAnom()
    {
        return hasAnom;
    }
    
    public int getNumFighters()
    {
    	return numFighters;
    }
    
    public void setNumFighters(int number)
    {
    	numFighters  = number;
    }
    
    public int getFighterType()
    {
    	return fighterType;
    }
    
    public void setFighterType(int type)
    {
    	fighterType = type;
    }
    
    /**
     * Friendly only for the exact strings "yours" and "belong to your Corp". A null owner throws.
     */
    public void setFighterOwner(String owner) {
    	if (owner.equals("yours") || owner.equals("belong to your Corp")) {
    		fighterFriendly = true;
    	} else {
    		fighterFriendly = false;
    	}
    	fighterOwner = owner;
    }
    
    public String getFighterOwner() {
    	return fighterOwner;
    }
    
    public boolean getFighterFriendly() {
    	return fighterFriendly;
    }
    
    public void setDensityScan(int density)
	{
		densityScan = density;
	}
		
	public int getDensityScan()
	{
		return densityScan;	
	}
	
	// safe when density is 0 or 100 with no navhaz; sectors 1-10 are always safe
	public boolean getSafeDensity()
	{
		if ((densityScan == 0 || densityScan == 100) && navhaz == 0) {
			return true;	
		} else {
			if (number > 0 && number < 11) {
				return true;
			}
			else {
				return false;
			}
		}
	}

    
    public Vector getWarps()
    {
    	TWSession.getCurrentSession();
		return getWarps(TWSession.getInfo(), true);
    }
    
    public Vector getWarps(boolean trueWarp)
    {
    	TWSession.getCurrentSession();    	
    	return getWarps(TWSession.getInfo(), trueWarp);
    }
    
    public Vector getWarps(TWInfo currentInfo)
    {
    	return getWarps(currentInfo, true);	
    }
	
	/**
	 * Each call builds a new Vector, so callers may edit it without touching warps. With trueWarp
	 * false, warps whose target does not warp back are left out.
	 */
	public Vector getWarps(TWInfo currentInfo, boolean trueWarp)
	{
		Vector returnValue=new Vector();
		
		for (int i=0;i<warps.size();i++)
		{
			Sector current=currentInfo.getSector(((Integer)warps.elementAt(i)).intValue());
			if (trueWarp || !isOneWayWarp(this, current)) {
				returnValue.addElement(current);
			}
		}
		return returnValue;
	}
	
	public void setNote(String newNote)
	{
		note = newNote;
	}
	
	public void clearNote()
	{
		note = "";
	}
	
	public void appendNote(String addNote)
	{
		note += "\n" + addNote;
	}
	
	public String getNote()
	{
		return new String(note);
	}
	
	public void setDeadendNote(String newNote)
	{
		deadendNote = newNote;
	}
	
	public void appendDeadendNote(String addNote)
	{
		deadendNote += "\n" + addNote;
	}
	
	public String getDeadendNote()
	{
		return new String(deadendNote);
	}
		
	/**
	 * True when to lists no warp back to from. A sector with no warps counts as one-way from
	 * everywhere.
	 */
	public static boolean isOneWayWarp(Sector from, Sector to)
	{
		Vector allWarps = to.getWarps();
		boolean oneWay = true;
		int i = 0;
		
		while (i < allWarps.size() && oneWay) {
			if (((Sector)allWarps.elementAt(i)).equals(from)) {
				oneWay = false;
			}
			i++;
		}
		return oneWay;
	}
	
	/**
	 * A visited or completed sector is a dead end when one warp remains after dropping one-way
	 * warps into visited or completed sectors. Example: warps to 2, 3 and 4, with 3 and 4 one-way
	 * and visited, leaves only 2.
	 */
	public boolean isDeadEnd()
	{
		Vector realWarps = this.getWarps();
		
		// remove one-way warps into explored or completed sectors
		for (int i = 0; i < realWarps.size(); i++) {
			Sector checkSector = (Sector)realWarps.elementAt(i);
			if (isOneWayWarp(this, checkSector) && 
				(checkSector.getVisited() || checkSector.getComplete())) {
				realWarps.removeElementAt(i);
				// Step back so the element that moved into slot i is also checked.
				i--;
			}
		}
		
		// deadend if visited or completed and only one possible warp
		if ((getVisited() || getComplete()) && realWarps.size() == 1) {
			return true;
		}
		else {
			return false;
		}
	}
}
