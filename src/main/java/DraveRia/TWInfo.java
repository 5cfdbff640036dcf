package DraveRia;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the map and game state. Sectors, ports, planets and bubbles are keyed by number, and ports
 * and bubbles are keyed by sector number. The accessors marked synchronized lock on this object.
 */
public class TWInfo extends TWObject
{
    Hashtable sectors, ports, planets, bubbles;
    Vector ships, aliens, playersPresent, shipsPresent, aliensPresent, fedsPresent;
    long timeDiff;
    private TWHelper helper;
    private Sector currentSector;
    private Planet currentPlanet;
    public TraderInfo ti;
    public Vector currentPath;
    private boolean multiShipPages = false;
    public int turnlimit, stardock;
    int uniSize;
    private Vector shipTypes;

    TWInfo() {
        sectors = new Hashtable();
        ports = new Hashtable();
        planets = new Hashtable();
        bubbles = new Hashtable();
        ships = new Vector();
        timeDiff = 0L;
        stardock = -1;
        aliens = new Vector();
        playersPresent = new Vector();
        shipsPresent = new Vector();
        fedsPresent = new Vector();
        aliensPresent = new Vector();
    }

    public void init() {
        helper = TWSession.getCurrentSession().getHelper();
        ti = TWSession.getCurrentSession().getTraderInfo();
    }

    public static boolean isSingular() {
        return true;
    }

    public static String getName() {
        return "";
    }

    /**
     * Snapshot for saving, as tables of strings keyed by Integer. Ports are taken from the
     * sectors' port fields, not the ports table. Planets, ships and the current sector are not
     * saved.
     */
    public synchronized Object getPersistantInfo() {
        Hashtable hashTable = new Hashtable();
        Hashtable hashtable1 = new Hashtable();
        Hashtable hashtable2 = new Hashtable();
        Hashtable hashtable3 = new Hashtable();
        Hashtable hashtable4 = new Hashtable();
        if (shipTypes != null) {
            System.out.println(shipTypes.size());
            Enumeration clearTypes = shipTypes.elements();
            do {
                if (!clearTypes.hasMoreElements()) {
                    break;
                }
                ShipType shipType = (ShipType) clearTypes.nextElement();
                hashtable4.put(new Integer(shipType.number), shipType.toString());
            } while (true);
        }
        Sector sector;
        for (Enumeration enumeration = getAllSectors(); enumeration.hasMoreElements(); ) {
            sector = (Sector) enumeration.nextElement();
            hashtable1.put(new Integer(sector.number), sector.toString());
            if (sector.port != null)
            hashtable2.put(new Integer(sector.number), sector.port.toString());
        }

        for (Enumeration enumeration1 = bubbles.elements(); enumeration1.hasMoreElements(); ) {
            Bubble bubble = (Bubble) enumeration1.nextElement();
            hashtable3.put(new Integer(bubble.getDoor()), bubble.toString());
        }

        hashTable.put("sectors", hashtable1);
        hashTable.put("ports", hashtable2);
        hashTable.put("bubbleHash", hashtable3);
        hashTable.put("shipTypesHash", hashtable4);
        return hashTable;
    }

    /**
     * Sectors must be loaded before ports, so that each parsed port can be hung on its sector. The
     * sectors, ports and bubbleHash tables must be present. shipTypesHash may be absent, which
     * leaves an empty ship type list. Unparsable entries are logged and skipped.
     */
    public synchronized void setPersistantInfo(Object obj) {

        Hashtable hashTable = (Hashtable) obj;

        Hashtable hashtable1 = (Hashtable) hashTable.get("sectors");
        Hashtable hashtable2 = (Hashtable) hashTable.get("ports");
        Hashtable hashtable3 = (Hashtable) hashTable.get("bubbleHash");
        Hashtable hashtable4 =(Hashtable) hashTable.get("shipTypesHash");

        String sector;
        Sector sector1;
        for (Enumeration enumeration = hashtable1.keys(); enumeration.hasMoreElements();) {
            sector = (String) hashtable1.get(enumeration.nextElement());
            if ((sector1 = Sector.fromString(sector)) != null) {
                addSector(sector1);
            } else {
                System.out.println((new StringBuffer("BAD SECTOR STRING: ")).append(sector).toString());
            }
        }

        String portString;
        Port port;
        for (Enumeration enumeration1 = hashtable2.keys(); enumeration1.hasMoreElements();)
            if ((port = Port.fromString(portString = (String) hashtable2.get(enumeration1.nextElement()))) != null) {
                ((Port) port).sector.port = port;
                addPort(port);
            } else {
                System.out.println((new StringBuffer("BAD PORT STRING: ")).append(portString).toString());
            }
        String bubbleString;
        Bubble bubble;
        for (Enumeration enumeration2 = hashtable3.keys(); enumeration2.hasMoreElements();)
            if ((bubble = Bubble.fromString(bubbleString = (String) hashtable3.get(enumeration2.nextElement()))) != null) {
                addBubble(bubble);
            } else {
                System.out.println((new StringBuffer("BAD Bubble STRING: ")).append(bubbleString).toString());
            }
        // Stored ship types are replaced, not merged.
        shipTypes = new Vector();
        if(hashtable4!=null){
            Enumeration shipTypeHash = hashtable4.keys();
            System.out.println(hashtable4.size() + " size of hash");
            while(shipTypeHash.hasMoreElements()){
                String shipTypeString;
                ShipType temp;
                if ((temp = ShipType.fromString(shipTypeString = (String) hashtable4.get(shipTypeHash.nextElement()))) != null) {
                    shipTypes.add(temp);
                } else {
                    System.out.println((new StringBuffer("BAD SHIP TYPE: ")).append(shipTypeString).toString());
                }
            }
        }
    }

    public synchronized Sector getCS() {
        return currentSector;
    }

    /**
     * updateStatus runs only when the current sector changes or none was set. It needs init() to
     * have run first. Once a current sector exists, sector must not be null.
     */
    public synchronized void setCS(Sector sector) {
        Sector sector1 = currentSector;
        currentSector = sector;
        if (sector1 == null || !currentSector.equals(sector1))
        helper.updateStatus();
    }

    /**
     * An unknown number gets an empty Sector registered for it, so the current sector is always a
     * map entry.
     */
    public synchronized void setCS(int i) {
        Sector sector;
        if ((sector = getSector(i)) != null) {
            setCS(sector);
        } else {
            sector = new Sector(i);
            addSector(sector);
            setCS(sector);
        }
    }

    public synchronized Planet getCP() {
        return currentPlanet;
    }

    public synchronized void setCP(Planet planet) {
        currentPlanet = planet;
    }

    public synchronized Vector getAllShips() {
        return ships;
    }

    public synchronized void clearShips() {
        ships.removeAllElements();
    }

    public synchronized void addShip(Ship ship) {
        ships.addElement(ship);
    }

    public synchronized Vector getPlayersPresent() {
        return playersPresent;
    }

    public synchronized void clearPlayersPresent() {
        playersPresent.clear();
    }

    public synchronized void addPlayerPresent(Vector vector) {
        playersPresent.add(vector);
    }

    public synchronized Vector getShipsPresent() {
        return shipsPresent;
    }

    public synchronized void clearShipsPresent() {
        shipsPresent.clear();
    }

    public synchronized void addShipPresent(Vector vector) {
        shipsPresent.add(vector);
    }

    public synchronized Vector getAliensPresent() {
        return aliensPresent;
    }

    public synchronized void clearAliensPresent() {
        aliensPresent.clear();
    }

    public synchronized void addAlienPresent(Vector vector) {
        aliensPresent.add(vector);
    }

    public synchronized Vector getFedsPresent() {
        return fedsPresent;
    }

    public synchronized void clearFedsPresent() {
        fedsPresent.clear();
    }

    public synchronized void addFedPresent(Vector vector) {
        fedsPresent.add(vector);
    }

    /**
     * Keeps only the offset from the local clock. If the game reports 10:05 when the local time is
     * 10:00, timeDiff is 300000 ms and getTime keeps adding it.
     */
    public synchronized void setTime(Date date) {
        timeDiff = date.getTime() - (new Date()).getTime();
    }

    public synchronized Date getTime() {
        return new Date((new Date()).getTime() + timeDiff);
    }

    public synchronized void setSD(int i) {
        stardock = i;
    }

    public synchronized int getSD() {
        return stardock;
    }

    public synchronized void setUniSize(int i) {
        uniSize = i;
    }

    public synchronized int getUniSize() {
        return uniSize;
    }

    public synchronized void setTurnLimit(int i) {
        turnlimit = i;
    }

    public synchronized int getTurnLimit() {
        return turnlimit;
    }

    public void addAlien(String s) {
        aliens.add(s);
    }

    public void resetAliens() {
        aliens.clear();
    }

    public Object getAliens() {
        if (aliens != null)
        return aliens.clone();
        else
        return null;
    }

    /**
     * Substring match: true if any stored alien name occurs anywhere in s. s must not be null.
     */
    public boolean isAlien(String s) {
        boolean flag = false;
        for (int i = 0; i < aliens.size(); i++)
        if (s.indexOf((String) aliens.elementAt(i)) != -1)
        flag = true;

        return flag;
    }

    public void setMultiShipPages(boolean flag) {
        multiShipPages = flag;
    }

    public boolean getMultiShipPages() {
        return multiShipPages;
    }

    /**
     * The copy only protects the list; the ShipType objects are shared with this table.
     */
    public Object getAllShipTypes() {
        if (shipTypes == null)
        shipTypes = new Vector();
        return shipTypes.clone();
    }

    /**
     * The first type stored for a number is kept, and later ones with the same number are ignored.
     */
    public void addShip(ShipType shiptype) {
        System.out.println("ship added");
        System.out.println(shiptype.toString());
        if (shipTypes == null) {
            shipTypes = new Vector();
            shipTypes.add(shiptype);
        } else {
            boolean flag = false;
            for (int i = 0; i < shipTypes.size(); i++)
            if (((ShipType) shipTypes.elementAt(i)).number == shiptype.number)
            flag = true;

            if (!flag)
            shipTypes.add(shiptype);
        }
    }

    /**
     * Replaces the type with the same number, or appends it. A replaced entry moves to the end of
     * the list.
     */
    public void upDateShip(ShipType shiptype) {
        boolean flag = false;
        if (shipTypes == null) {
            shipTypes = new Vector();
            shipTypes.add(shiptype);
        } else {
            for (int i = 0; i < shipTypes.size(); i++)
            if (((ShipType) shipTypes.elementAt(i)).number == shiptype.number) {
                flag = true;
                shipTypes.remove(i);
                shipTypes.add(shiptype);
            }

            if (!flag)
            shipTypes.add(shiptype);
        }
    }

    public void clearShipTypes() {
        shipTypes = new Vector();
    }

    public ShipType getShipType(int i) {
        if (shipTypes == null)
        return null;
        for (int j = 0; j < shipTypes.size(); j++) {
            ShipType shiptype = (ShipType) shipTypes.elementAt(j);
            if (shiptype.number == i)
            return shiptype;
        }

        return null;
    }

    /**
     * Returns the number of the first type whose class name occurs in s, so list order decides
     * between overlapping names.
     */
    public int getShipTypeNumber(String s) {
        if (shipTypes == null)
        return -1;
        for (int i = 0; i < shipTypes.size(); i++) {
            ShipType shiptype = (ShipType) shipTypes.elementAt(i);
            if (shiptype.className != null && s.indexOf(shiptype.className) != -1)
            return shiptype.number;
        }

        return -1;
    }

    public int getShipTypesSize() {
        if (shipTypes == null)
        return 0;
        else
        return shipTypes.size();
    }

    public void addSector(Sector sector) {
        sectors.put(new Integer(sector.number), sector);
    }

    public void addPort(Port port) {
        ports.put(new Integer(port.sector.number), port);
    }

    public void removePort(int i) {
        ports.remove(new Integer(i));
    }

    public void addPlanet(Planet planet) {
        planets.put(new Integer(planet.number), planet);
    }

    public Sector getSector(int i) {
        return (Sector) sectors.get(new Integer(i));
    }

    public int getRecordedSectorSize() {
        return sectors.size();
    }

    public Enumeration getAllSectors() {
        return sectors.elements();
    }

    public Enumeration getAllPorts() {
        return ports.elements();
    }

    public Enumeration getAllPlanets() {
        return planets.elements();
    }

    public Port getPort(int i) {
        return (Port) ports.get(new Integer(i));
    }

    public Planet getPlanet(int i) {
        return (Planet) planets.get(new Integer(i));
    }

    /**
     * 2 in a mask slot means any transaction type for that product.
     */
    public Vector getNearestPorts(Sector sector, int i) {
        int ai[];
        (ai = new int[3])[0] = 2;
        ai[1] = 2;
        ai[2] = 2;
        Vector vector = getNearestPorts(sector, i, ai);
        return vector;
    }

    public Vector getNearestPorts(Sector sector, int i, int j, int k,
    int l) {
        int ai[];
        (ai = new int[3])[0] = j;
        ai[1] = k;
        ai[2] = l;
        Vector vector = getNearestPorts(sector, i, ai);
        return vector;
    }

    /**
     * Breadth-first search outward from sector, at most i warps deep. vectors[d] queues the
     * sectors d+1 warps away. Each hit is Object[]{Integer d, Sector}, so d = 0 means adjacent.
     * With i = 2, only adjacent sectors and sectors two warps out are searched. With i = 0 the
     * result is always empty.
     */
    public Vector getNearestPorts(Sector sector, int i, int ai[]) {
        Vector vectors[] = new Vector[i + 1];
        Vector vector = new Vector();
        Vector vector1 = new Vector();

        vector.addElement(sector);
        Vector vector2 = sector.getWarps(this);

        vectors[0] = new Vector();
        for (int l = 0; l < vector2.size(); l++)
        vectors[0].addElement(vector2.elementAt(l));

        int j = 0;
        if (j <= i - 1)
        vectors[j + 1] = new Vector();
        while (j <= i - 1) {
            if (vectors[j].size() > 0) {
                Object obj = (Sector) vectors[j].elementAt(0);
                vectors[j].removeElementAt(0);
                vector.addElement(obj);

                // A sector matches if it has a port that ti does not report busted, and each mask
                // entry is 2 (any) or equals that product's transaction type.
                if (((Sector) obj).port != null
                && !ti.isBusted((Sector) obj)
                && (ai[0] == 2 || ai[0] == ((Sector) obj).port.getTransactionType(0))
                && (ai[1] == 2 || ai[1] == ((Sector) obj).port.getTransactionType(1))
                && (ai[2] == 2 || ai[2] == ((Sector) obj).port.getTransactionType(2))) {
                    Object aobj[];
                    (aobj = new Object[2])[0] = new Integer(j);
                    aobj[1] = obj;
                    vector1.addElement(aobj);
                }

                // Sectors at the last allowed depth are not expanded, so the search never goes
                // past i warps.
                if (j < i - 1) {
                    Vector vector4 = ((Sector) obj).getWarps(this);
                    for (int k = 0; k < vector4.size(); k++)
                    if (!vector.contains(vector4.elementAt(k)) && !vectors[j].contains(vector4.elementAt(k))
                    && !vectors[j + 1].contains(vector4.elementAt(k)))
                    vectors[j + 1].addElement(vector4.elementAt(k));

                }
            } else {
                j++;
                if (j <= i - 1)
                vectors[j + 1] = new Vector();
            }
        }

        return vector1;
    }

    /**
     * Flags 0-2 pick product columns 0-2, and flag3 keeps only ports of type below 7. A port
     * qualifies if it trades at least two selected products differently. The partner must trade
     * each selected product the opposite way, and both must hold at least j of it.
     */
    public Vector calculatePortPairs(int i, int j, boolean flag, boolean flag1,
    boolean flag2, boolean flag3) {
        Hashtable hashtable;
        hashtable = new Hashtable();
        Hashtable hashtable1 = new Hashtable();
        Vector vector = new Vector();
        Enumeration enumeration = ports.elements();
        do {
            if (!enumeration.hasMoreElements())
            break;
            Port port = (Port) enumeration.nextElement();
            if ((!flag3 || port.type < 7)
            && ((flag && flag1 && port.getTransactionType(0) != port.getTransactionType(1))
            || (flag && flag2 && port.getTransactionType(0) != port.getTransactionType(2))
            || (flag1 && flag2 && port.getTransactionType(1) != port.getTransactionType(2)))) {
                int ai[];
                (ai = new int[3])[0] = 2;
                ai[1] = 2;
                ai[2] = 2;
                if (flag)
                ai[0] = 1 - port.getTransactionType(0);
                if (flag1)
                ai[1] = 1 - port.getTransactionType(1);
                if (flag2)
                ai[2] = 1 - port.getTransactionType(2);
                Vector vector1 = getNearestPorts(port.sector, i, ai);
                int j1 = vector1.size();
                for (int k1 = 0; k1 < j1; k1++) {
                    Port port1 = ((Sector) ((Object[]) vector1.elementAt(k1))[1]).port;
                    if ((!flag || port.getProductAmount(0) >= j && port1.getProductAmount(0) >= j)
                    && (!flag1 || port.getProductAmount(1) >= j && port1.getProductAmount(1) >= j)
                    && (!flag2 || port.getProductAmount(2) >= j && port1.getProductAmount(2) >= j)) {
                        String s;
                        // The key puts the lower sector number first, so 12-40 is the same pair
                        // whether found from 12 or from 40.
                        if (port.sector.number < port1.sector.number)
                        s = (new StringBuffer(String.valueOf(Integer.toString(port.sector.number)))).append("-").append(Integer.toString(port1.sector.number)).toString();
                        else
                        s = (new StringBuffer(String.valueOf(Integer.toString(port1.sector.number)))).append("-").append(Integer.toString(port.sector.number)).toString();
                        Sector asector[];
                        // A pair is only emitted once its key is seen again, which happens when
                        // the search from the partner port finds this port back.
                        if ((asector = (Sector[]) hashtable1.get(s)) == null) {
                            Sector asector1[] = new Sector[2];
                            asector1[0] = port.sector;
                            asector1[1] = port1.sector;
                            hashtable1.put(s, asector1);
                        } else {
                            System.out.println(s);
                            vector.addElement(asector);
                        }
                    }
                }

            }
        } while (true);
        System.out.println("FINISHED");
        return vector;
    }

    /**
     * Looks for ports whose product 2 transaction type is 0 with more than j units, paired with
     * ports within i warps of the same type. Keys and emission follow the same rule as
     * calculatePortPairs.
     */
    public Vector calculateEvilPortPairs(int i, int j) {
        Hashtable hashtable;
        hashtable = new Hashtable();
        Hashtable hashtable1 = new Hashtable();
        Vector vector = new Vector();
        Port port;
        for (Enumeration enumeration = ports.elements(); enumeration.hasMoreElements(); ) {
            if ((port = (Port) enumeration.nextElement()).getTransactionType(2) != 0 || port.getProductAmount(2) <= j)
            continue;
            int ai[];
            (ai = new int[3])[0] = 2;
            ai[1] = 2;
            ai[2] = 0;
            Vector vector1 = getNearestPorts(port.sector, i, ai);
            int j1 = vector1.size();
            for (int k1 = 0; k1 < j1; k1++) {
                Port port1 = ((Sector) ((Object[]) vector1.elementAt(k1))[1]).port;
                if (port1.getProductAmount(2) <= j)
                continue;
                String s;
                if (port.sector.number < port1.sector.number)
                s = (new StringBuffer(String.valueOf(Integer.toString(port.sector.number)))).append("-").append(Integer.toString(port1.sector.number)).toString();
                else
                s = (new StringBuffer(String.valueOf(Integer.toString(port1.sector.number)))).append("-").append(Integer.toString(port.sector.number)).toString();
                Sector asector[];
                if ((asector = (Sector[]) hashtable1.get(s)) == null) {
                    Sector asector1[] = new Sector[2];
                    asector1[0] = port.sector;
                    asector1[1] = port1.sector;
                    hashtable1.put(s, asector1);
                } else {
                    vector.addElement(asector);
                }
            }

        }

        return vector;
    }

    public void addBubble(Bubble bubble) {
        bubbles.put(new Integer(bubble.getDoor()), bubble);
    }

    public Bubble getBubble(int i) {
        return (Bubble) bubbles.get(new Integer(i));
    }

    public void deleteBubble(int i) {
        bubbles.remove(new Integer(i));
    }

    public Enumeration getBubbles() {
        return bubbles.elements();
    }

    /**
     * The argument is used as the starting sector number, not a distance. Rings of warps are
     * searched outward until a sector with a deployed fighter is found. The reply gives the number
     * of warps to it, and the search gives up after 100 rings.
     */
    public String nearestFighter(int distance) {
        // what is the distance to the nearest player fighter?
        Sector startSector = getSector(distance);
        if (startSector == null) return "Sector not explored.\nPlot a dummy course out of this sector and try again";

        // is any fighter deployed in the same sector?
        if (ti.isDeployedFtr(startSector.number)) return "Fighter in search sector " + startSector.number;

        // consider the 'front row' of unknown sectors = all warps of current Sector
        int exploreDepth = 0;
        boolean keepGoing = true;
        boolean alreadyKnown;
        Vector frontRow = new Vector();
        Vector newFrontRow = new Vector();
        Hashtable checked = new Hashtable();
        Vector tmpVector = startSector.getWarps(this);
        if (tmpVector != null) {
            exploreDepth++;
            Enumeration e = tmpVector.elements();
            while (e.hasMoreElements()) {
                Sector sector = (Sector) e.nextElement();
                if (ti.isDeployedFtr(sector.number)) {
                    String ret = "Friendly figher found in sector " + sector.number;
                    ret += "\nDistance of " + exploreDepth;
                    return ret;
                }
                frontRow.addElement(new Integer(sector.number));
            }
        }
        if (frontRow.size() == 0) {
            return "No route out of sector.\nPlot a dummy course out of this sector and try again";
        }
        // if no fighter is in the front row, go further and inspect front row = all warps out of front row
        // repeat until fighter is found or no fighter found anywhere (no more unknown sectors)
        while (keepGoing) {
            for (int j=0; j<frontRow.size(); j++) {
                Integer frontRowEntry = (Integer) frontRow.elementAt(j);
                Sector sector = getSector(frontRowEntry.intValue());
                // Marking each expanded sector keeps later rings from walking back into ones
                // already searched.
                checked.put(frontRowEntry, frontRowEntry);
                if ( sector != null && (tmpVector = sector.getWarps(this)) != null) {
                    Enumeration e = tmpVector.elements();
                    while (e.hasMoreElements()) {
                        Sector nextSector = (Sector) e.nextElement();
                        if (ti.isDeployedFtr(nextSector.number)) {
                            exploreDepth++;
                            String ret = "Friendly figher found in sector " + nextSector.number;
                            ret += "\nDistance of " + exploreDepth;
                            return ret;
                        }
                        newFrontRow.addElement(new Integer(nextSector.number));
                    }
                }
            }
            exploreDepth++;
            if (newFrontRow.size() == 0) {
                return "No route found";
            }
            if (exploreDepth > 100) {
                return "No route found";
            }

            // check if we already wrapped beyond our front row into that
            // area which we've already checked
            frontRow.clear();
            for (int j=0; j<newFrontRow.size(); j++) {
                Integer newFrontRowEntry = (Integer) newFrontRow.elementAt(j);
                if ((Integer) checked.get(newFrontRowEntry) == null) {
                    alreadyKnown = false;
                } else {
                    alreadyKnown = true;
                }
                if (!alreadyKnown) {
                    frontRow.addElement(newFrontRowEntry);
                }
            }
            newFrontRow.clear();
        }
        return "";
    }
    Vector toCheck = new Vector();
    Hashtable checked = new Hashtable();

    /**
     * Breadth-first count from start to finish over known warps. The result is 0 when start equals
     * finish, 2 for a sector one warp away and 3 for two warps. avoidThis may be reached but is
     * never expanded, so no path runs through it. The result is -1 when the search runs out of
     * sectors or length passes 50. The search state lives in the toCheck and checked fields shared
     * with toCheckAdd, so calls must not overlap.
     */
    public int plotPath(int start, int finish, int avoidThis) {
        Vector path=new Vector();
        int length=0;
        toCheck = new Vector();
        checked =new Hashtable(1000);
        boolean found = false;
        if (start == finish)return 0;
        Integer tmpInt = new Integer(start);
        checked.put(tmpInt,tmpInt);
        toCheckAdd(start);
        length++;
        while (!found) {
            // Each pass works on a copy of one ring while toCheckAdd fills toCheck with the next
            // ring.
            Vector tocheckclone = (Vector)toCheck.clone();
            toCheck.clear();
            if (tocheckclone.size() == 0) {
                return -1;
            }
            if (length > 50) {
                return -1;
            }
            for (int j =0; j < tocheckclone.size(); j++) {
                Integer next = (Integer)tocheckclone.elementAt(j);
                checked.put(next, next);
                if (next.intValue() == (finish)) {
                    found = true;
                } else {
                    if (next.intValue() != avoidThis){
                        toCheckAdd(next.intValue());
                    }
                }
            }
            length++;
        }
        return length;
    }

    /**
     * Unknown sectors, or sectors with no warps, add nothing. Numbers already in checked are
     * skipped, but one ring may list a number more than once.
     */
    public void toCheckAdd(int node) {
        Sector sector = getSector(node);
        if (sector==null)return;
        Vector tmp = sector.getWarps(this);
        if (tmp==null)return;
        for (int i=0;i<tmp.size();i++) {
            sector =  (Sector)tmp.elementAt(i);
            Integer j = new Integer(sector.number);
            if (!inChecked(j)) {
                toCheck.add(j);
            }
        }
    }

    public boolean inChecked (Integer i) {
        boolean result = false;
        if ((Integer) checked.get(i) == null) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }
}
