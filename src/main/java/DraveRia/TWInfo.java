/*
 * Keeps the client's picture of the game universe: sectors, ports, planets and bubbles in tables
 * keyed by number, ship types in a list, plus the current sector, a clock offset and lists of who
 * is present. getPersistantInfo and setPersistantInfo turn the sector, port, bubble and ship-type
 * data into string tables and back again. The search methods walk sector warps breadth first:
 * getNearestPorts filters ports by a trade mask, calculatePortPairs and calculateEvilPortPairs
 * build on it, and nearestFighter and plotPath count warps. init must run before any method that
 * uses helper or ti, such as setCS, the port searches and nearestFighter.
 */
package DraveRia;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TWInfo extends TWObject
{
    /**
     * All four tables are keyed by Integer: sectors by sector number, ports by the number of their
     * sector, planets by planet number and bubbles by door sector, as the add methods below put
     * them.
     */
    Hashtable sectors, ports, planets, bubbles;
    /**
     * ships holds Ship objects and aliens holds name strings matched by isAlien. Each present list
     * holds one Vector for each call to its add method.
     */
    Vector ships, aliens, playersPresent, shipsPresent, aliensPresent, fedsPresent;
    /**
     * Milliseconds to add to the local clock to get game time; see setTime.
     */
    long timeDiff;
    /**
     * helper and ti are null until init fetches them from the current session.
     */
    private TWHelper helper;
    private Sector currentSector;
    private Planet currentPlanet;
    public TraderInfo ti;
    public Vector currentPath;
    private boolean multiShipPages = false;
    /**
     * stardock stays -1 until setSD records a sector.
     */
    public int turnlimit, stardock;
    int uniSize;
    /**
     * Stays null until a restore, addShip, upDateShip, clearShipTypes or getAllShipTypes creates
     * it, so every reader checks for null first.
     */
    private Vector shipTypes;

    /**
     * shipTypes is left null here, while every other collection starts empty.
     */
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

    /**
     * Must run after construction and before setCS, the port searches or nearestFighter, because
     * those use helper or ti.
     */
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
     * Ship types are keyed by type number, sectors and ports by sector number and bubbles by door
     * sector, and each is mapped to its toString form. Ports are read from each sector's port
     * field, not from the ports table.
     */
    public synchronized Object getPersistantInfo() {
        Hashtable hashTable = new Hashtable();
        Hashtable sectorStrings = new Hashtable();
        Hashtable portStrings = new Hashtable();
        Hashtable bubbleStrings = new Hashtable();
        Hashtable shipTypeStrings = new Hashtable();
        // With no ship-type list, the ship-type table is still stored, but empty.
        if (shipTypes != null) {
            System.out.println(shipTypes.size());
            Enumeration types = shipTypes.elements();
            do {
                if (!types.hasMoreElements()) {
                    break;
                }
                ShipType shipType = (ShipType) types.nextElement();
                shipTypeStrings.put(new Integer(shipType.number), shipType.toString());
            } while (true);
        }
        Sector sector;
        for (Enumeration enumeration = getAllSectors(); enumeration.hasMoreElements(); ) {
            sector = (Sector) enumeration.nextElement();
            sectorStrings.put(new Integer(sector.number), sector.toString());
            if (sector.port != null)
            portStrings.put(new Integer(sector.number), sector.port.toString());
        }

        for (Enumeration enumeration = bubbles.elements(); enumeration.hasMoreElements(); ) {
            Bubble bubble = (Bubble) enumeration.nextElement();
            bubbleStrings.put(new Integer(bubble.getDoor()), bubble.toString());
        }

        hashTable.put("sectors", sectorStrings);
        hashTable.put("ports", portStrings);
        hashTable.put("bubbleHash", bubbleStrings);
        hashTable.put("shipTypesHash", shipTypeStrings);
        return hashTable;
    }

    /**
     * Expects the table made by getPersistantInfo. The sectors, ports and bubbleHash entries must
     * be present, but shipTypesHash may be absent. Restored items are added to the existing
     * tables, so an entry with the same key is replaced and the others are kept. Strings that fail
     * to parse are reported and skipped.
     */
    public synchronized void setPersistantInfo(Object obj) {

        Hashtable hashTable = (Hashtable) obj;

        Hashtable sectorStrings = (Hashtable) hashTable.get("sectors");
        Hashtable portStrings = (Hashtable) hashTable.get("ports");
        Hashtable bubbleStrings = (Hashtable) hashTable.get("bubbleHash");
        Hashtable shipTypeStrings =(Hashtable) hashTable.get("shipTypesHash");

        String sectorString;
        Sector sector;
        for (Enumeration enumeration = sectorStrings.keys(); enumeration.hasMoreElements();) {
            sectorString = (String) sectorStrings.get(enumeration.nextElement());
            if ((sector = Sector.fromString(sectorString)) != null) {
                addSector(sector);
            } else {
                System.out.println((new StringBuffer("BAD SECTOR STRING: ")).append(sectorString).toString());
            }
        }

        String portString;
        Port port;
        for (Enumeration enumeration = portStrings.keys(); enumeration.hasMoreElements();)
            if ((port = Port.fromString(portString = (String) portStrings.get(enumeration.nextElement()))) != null) {
                // Attaches the port to its sector object, so the searches, which test sector.port,
                // can see it.
                port.sector.port = port;
                addPort(port);
            } else {
                System.out.println((new StringBuffer("BAD PORT STRING: ")).append(portString).toString());
            }
        String bubbleString;
        Bubble bubble;
        for (Enumeration enumeration = bubbleStrings.keys(); enumeration.hasMoreElements();)
            if ((bubble = Bubble.fromString(bubbleString = (String) bubbleStrings.get(enumeration.nextElement()))) != null) {
                addBubble(bubble);
            } else {
                System.out.println((new StringBuffer("BAD Bubble STRING: ")).append(bubbleString).toString());
            }
        // Unlike the tables, ship types are replaced as a whole, so a save without shipTypesHash
        // leaves an empty list.
        shipTypes = new Vector();
        if(shipTypeStrings!=null){
            Enumeration shipTypeKeys = shipTypeStrings.keys();
            System.out.println(shipTypeStrings.size() + " size of hash");
            while(shipTypeKeys.hasMoreElements()){
                String shipTypeString;
                ShipType shipType;
                if ((shipType = ShipType.fromString(shipTypeString = (String) shipTypeStrings.get(shipTypeKeys.nextElement()))) != null) {
                    shipTypes.add(shipType);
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
     * The status refresh runs only on the first set, or when the sector changes as judged by
     * Sector.equals.
     */
    public synchronized void setCS(Sector sector) {
        Sector previous = currentSector;
        currentSector = sector;
        if (previous == null || !currentSector.equals(previous))
        helper.updateStatus();
    }

    /**
     * An unknown number gets a new Sector, recorded in sectors before it is made current, so the
     * current sector can then be looked up by its number.
     */
    public synchronized void setCS(int number) {
        Sector sector;
        if ((sector = getSector(number)) != null) {
            setCS(sector);
        } else {
            sector = new Sector(number);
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

    /**
     * Returns the live list, so later addShip or clearShips calls show through to callers.
     */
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

    /**
     * The whole Vector is stored as one element, not its contents.
     */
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
     * A game time five minutes ahead of the local clock gives timeDiff 300000. getTime adds the
     * offset to the local clock on each call, so game time keeps running.
     */
    public synchronized void setTime(Date date) {
        timeDiff = date.getTime() - (new Date()).getTime();
    }

    public synchronized Date getTime() {
        return new Date((new Date()).getTime() + timeDiff);
    }

    public synchronized void setSD(int sector) {
        stardock = sector;
    }

    public synchronized int getSD() {
        return stardock;
    }

    public synchronized void setUniSize(int size) {
        uniSize = size;
    }

    public synchronized int getUniSize() {
        return uniSize;
    }

    public synchronized void setTurnLimit(int limit) {
        turnlimit = limit;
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

    /**
     * Hands back a shallow copy, so changes the caller makes to the list do not reach the stored
     * one.
     */
    public Object getAliens() {
        if (aliens != null)
        return aliens.clone();
        else
        return null;
    }

    /**
     * Substring match: true if any stored alien name occurs anywhere in name. name must not be
     * null.
     */
    public boolean isAlien(String name) {
        boolean found = false;
        for (int i = 0; i < aliens.size(); i++)
        if (name.indexOf((String) aliens.elementAt(i)) != -1)
        found = true;

        return found;
    }

    public void setMultiShipPages(boolean flag) {
        multiShipPages = flag;
    }

    public boolean getMultiShipPages() {
        return multiShipPages;
    }

    /**
     * Creates the list if it is absent, then returns a shallow copy.
     */
    public Object getAllShipTypes() {
        if (shipTypes == null)
        shipTypes = new Vector();
        return shipTypes.clone();
    }

    /**
     * The type is added only when no stored type has the same number, and an existing entry is
     * left as it was. upDateShip is the method that replaces one.
     */
    public void addShip(ShipType shiptype) {
        System.out.println("ship added");
        System.out.println(shiptype.toString());
        if (shipTypes == null) {
            shipTypes = new Vector();
            shipTypes.add(shiptype);
        } else {
            boolean known = false;
            for (int i = 0; i < shipTypes.size(); i++)
            if (((ShipType) shipTypes.elementAt(i)).number == shiptype.number)
            known = true;

            if (!known)
            shipTypes.add(shiptype);
        }
    }

    /**
     * A matching entry is removed and the new one appended, so a replaced type moves to the end of
     * the list. That changes which class name getShipTypeNumber matches first.
     */
    public void upDateShip(ShipType shiptype) {
        boolean replaced = false;
        if (shipTypes == null) {
            shipTypes = new Vector();
            shipTypes.add(shiptype);
        } else {
            for (int i = 0; i < shipTypes.size(); i++)
            if (((ShipType) shipTypes.elementAt(i)).number == shiptype.number) {
                replaced = true;
                shipTypes.remove(i);
                shipTypes.add(shiptype);
            }

            if (!replaced)
            shipTypes.add(shiptype);
        }
    }

    public void clearShipTypes() {
        shipTypes = new Vector();
    }

    /**
     * Linear search by number. Returns null when the list is absent or no type matches.
     */
    public ShipType getShipType(int number) {
        if (shipTypes == null)
        return null;
        for (int j = 0; j < shipTypes.size(); j++) {
            ShipType shiptype = (ShipType) shipTypes.elementAt(j);
            if (shiptype.number == number)
            return shiptype;
        }

        return null;
    }

    /**
     * Returns the number of the first type whose class name occurs in text, so list order decides
     * between overlapping names.
     */
    public int getShipTypeNumber(String text) {
        // -1 means there is no list or no match. A type whose className is null is never matched.
        if (shipTypes == null)
        return -1;
        for (int i = 0; i < shipTypes.size(); i++) {
            ShipType shiptype = (ShipType) shipTypes.elementAt(i);
            if (shiptype.className != null && text.indexOf(shiptype.className) != -1)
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

    /**
     * put replaces any sector already stored under the same number.
     */
    public void addSector(Sector sector) {
        sectors.put(new Integer(sector.number), sector);
    }

    /**
     * Keyed by the port's sector number, so each sector holds at most one port. This does not set
     * sector.port.
     */
    public void addPort(Port port) {
        ports.put(new Integer(port.sector.number), port);
    }

    public void removePort(int number) {
        ports.remove(new Integer(number));
    }

    public void addPlanet(Planet planet) {
        planets.put(new Integer(planet.number), planet);
    }

    public Sector getSector(int number) {
        return (Sector) sectors.get(new Integer(number));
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

    public Port getPort(int number) {
        return (Port) ports.get(new Integer(number));
    }

    public Planet getPlanet(int number) {
        return (Planet) planets.get(new Integer(number));
    }

    /**
     * A mask value of 2 accepts any transaction type for that product, so this finds every port
     * within depth that ti does not mark busted.
     */
    public Vector getNearestPorts(Sector sector, int depth) {
        int mask[];
        (mask = new int[3])[0] = 2;
        mask[1] = 2;
        mask[2] = 2;
        return getNearestPorts(sector, depth, mask);
    }

    /**
     * Pass 2 for a product to accept either transaction type. Any other value must equal the
     * port's getTransactionType for that product.
     */
    public Vector getNearestPorts(Sector sector, int depth, int fuelOre, int organics,
    int equipment) {
        int mask[];
        (mask = new int[3])[0] = fuelOre;
        mask[1] = organics;
        mask[2] = equipment;
        return getNearestPorts(sector, depth, mask);
    }

    /**
     * Breadth-first search outward from sector, at most depth warps deep. vectors[d] queues the
     * sectors d+1 warps away. Each hit is Object[]{Integer d, Sector}, so d = 0 means adjacent.
     * With depth 2, only adjacent sectors and sectors two warps out are searched. With depth 0 the
     * result is always empty.
     */
    public Vector getNearestPorts(Sector sector, int depth, int mask[]) {
        // Only rings 0 to depth-1 are ever filled; slot depth is created but stays empty.
        Vector vectors[] = new Vector[depth + 1];
        Vector visited = new Vector();
        Vector found = new Vector();

        // The start sector is marked visited so that later rings do not queue it again.
        visited.addElement(sector);
        Vector warps = sector.getWarps(this);

        vectors[0] = new Vector();
        for (int l = 0; l < warps.size(); l++)
        vectors[0].addElement(warps.elementAt(l));

        int j = 0;
        if (j <= depth - 1)
        vectors[j + 1] = new Vector();
        // Each pass takes one sector from ring j. When ring j is empty, j advances and the ring
        // after it is created. A sector joins visited when it is taken, and a warp is queued only
        // if it is not visited and not already waiting in ring j or j+1.
        while (j <= depth - 1) {
            if (vectors[j].size() > 0) {
                Sector next = (Sector) vectors[j].elementAt(0);
                vectors[j].removeElementAt(0);
                visited.addElement(next);

                // Busted sectors are left out of the results but are still expanded below.
                if (next.port != null
                && !ti.isBusted(next)
                && (mask[0] == 2 || mask[0] == next.port.getTransactionType(0))
                && (mask[1] == 2 || mask[1] == next.port.getTransactionType(1))
                && (mask[2] == 2 || mask[2] == next.port.getTransactionType(2))) {
                    Object hit[];
                    (hit = new Object[2])[0] = new Integer(j);
                    hit[1] = next;
                    found.addElement(hit);
                }

                // Sectors at the last allowed depth are not expanded, so the search never goes
                // past depth warps.
                if (j < depth - 1) {
                    Vector nextWarps = next.getWarps(this);
                    for (int k = 0; k < nextWarps.size(); k++)
                    if (!visited.contains(nextWarps.elementAt(k)) && !vectors[j].contains(nextWarps.elementAt(k))
                    && !vectors[j + 1].contains(nextWarps.elementAt(k)))
                    vectors[j + 1].addElement(nextWarps.elementAt(k));

                }
            } else {
                j++;
                if (j <= depth - 1)
                vectors[j + 1] = new Vector();
            }
        }

        return found;
    }

    /**
     * fuelOre, organics and equipment pick product columns 0-2, and belowClass7 keeps only ports
     * of type below 7. A port qualifies if it trades at least two selected products differently.
     * The partner must trade each selected product the opposite way, and both must hold at least
     * minAmount of it.
     */
    public Vector calculatePortPairs(int hops, int minAmount, boolean fuelOre, boolean organics,
    boolean equipment, boolean belowClass7) {
        // seen maps an unordered pair key to the first Sector pair found for it.
        Hashtable seen = new Hashtable();
        Vector pairs = new Vector();
        Enumeration enumeration = ports.elements();
        do {
            if (!enumeration.hasMoreElements())
            break;
            Port port = (Port) enumeration.nextElement();
            // Each of the three tests needs two selected products, so with only one product
            // selected no pairs are found.
            if ((!belowClass7 || port.type < 7)
            && ((fuelOre && organics && port.getTransactionType(0) != port.getTransactionType(1))
            || (fuelOre && equipment && port.getTransactionType(0) != port.getTransactionType(2))
            || (organics && equipment && port.getTransactionType(1) != port.getTransactionType(2)))) {
                // Unselected products stay 2 and are ignored by the search. Each selected one is
                // set to 1 minus this port's type for it, which the partner must match.
                int mask[];
                (mask = new int[3])[0] = 2;
                mask[1] = 2;
                mask[2] = 2;
                if (fuelOre)
                mask[0] = 1 - port.getTransactionType(0);
                if (organics)
                mask[1] = 1 - port.getTransactionType(1);
                if (equipment)
                mask[2] = 1 - port.getTransactionType(2);
                Vector nearest = getNearestPorts(port.sector, hops, mask);
                int count = nearest.size();
                for (int k = 0; k < count; k++) {
                    // Each hit from getNearestPorts has a port, because only sectors with a port
                    // are reported.
                    Port partner = ((Sector) ((Object[]) nearest.elementAt(k))[1]).port;
                    if ((!fuelOre || port.getProductAmount(0) >= minAmount && partner.getProductAmount(0) >= minAmount)
                    && (!organics || port.getProductAmount(1) >= minAmount && partner.getProductAmount(1) >= minAmount)
                    && (!equipment || port.getProductAmount(2) >= minAmount && partner.getProductAmount(2) >= minAmount)) {
                        String key;
                        // The smaller sector number goes first, so sectors 12 and 7 give the key
                        // 7-12 whichever of the two ports is found first.
                        if (port.sector.number < partner.sector.number)
                        key = (new StringBuffer(String.valueOf(Integer.toString(port.sector.number)))).append("-").append(Integer.toString(partner.sector.number)).toString();
                        else
                        key = (new StringBuffer(String.valueOf(Integer.toString(partner.sector.number)))).append("-").append(Integer.toString(port.sector.number)).toString();
                        Sector pair[];
                        // The first sighting only stores the pair. It is added to the result when
                        // the same key comes up again, as when the search from the partner finds
                        // this port too. The stored order is that of the first sighting.
                        if ((pair = (Sector[]) seen.get(key)) == null) {
                            Sector newPair[] = new Sector[2];
                            newPair[0] = port.sector;
                            newPair[1] = partner.sector;
                            seen.put(key, newPair);
                        } else {
                            System.out.println(key);
                            pairs.addElement(pair);
                        }
                    }
                }

            }
        } while (true);
        System.out.println("FINISHED");
        return pairs;
    }

    /**
     * Looks for ports that buy equipment (product 2) with more than minAmount units, paired with
     * ports within hops warps of the same type. Keys and emission follow the same rule as
     * calculatePortPairs.
     */
    public Vector calculateEvilPortPairs(int hops, int minAmount) {
        Hashtable seen = new Hashtable();
        Vector pairs = new Vector();
        Port port;
        for (Enumeration enumeration = ports.elements(); enumeration.hasMoreElements(); ) {
            // Skips ports that don't buy equipment or that hold minAmount or less of it.
            if ((port = (Port) enumeration.nextElement()).getTransactionType(2) != Port.BUY || port.getProductAmount(2) <= minAmount)
            continue;
            int mask[];
            (mask = new int[3])[0] = 2;
            mask[1] = 2;
            // Only product 2 is filtered, and the partner must be of type BUY for it as well.
            mask[2] = Port.BUY;
            Vector nearest = getNearestPorts(port.sector, hops, mask);
            int count = nearest.size();
            for (int k = 0; k < count; k++) {
                Port partner = ((Sector) ((Object[]) nearest.elementAt(k))[1]).port;
                if (partner.getProductAmount(2) <= minAmount)
                continue;
                String key;
                if (port.sector.number < partner.sector.number)
                key = (new StringBuffer(String.valueOf(Integer.toString(port.sector.number)))).append("-").append(Integer.toString(partner.sector.number)).toString();
                else
                key = (new StringBuffer(String.valueOf(Integer.toString(partner.sector.number)))).append("-").append(Integer.toString(port.sector.number)).toString();
                Sector pair[];
                // As in calculatePortPairs, a pair reaches the result only on its second sighting.
                if ((pair = (Sector[]) seen.get(key)) == null) {
                    Sector newPair[] = new Sector[2];
                    newPair[0] = port.sector;
                    newPair[1] = partner.sector;
                    seen.put(key, newPair);
                } else {
                    pairs.addElement(pair);
                }
            }

        }

        return pairs;
    }

    /**
     * Keyed by door sector, so a new bubble with the same door replaces the old one.
     */
    public void addBubble(Bubble bubble) {
        bubbles.put(new Integer(bubble.getDoor()), bubble);
    }

    public Bubble getBubble(int number) {
        return (Bubble) bubbles.get(new Integer(number));
    }

    public void deleteBubble(int number) {
        bubbles.remove(new Integer(number));
    }

    public Enumeration getBubbles() {
        return bubbles.elements();
    }

    /**
     * Rings of warps are searched outward from sectorNumber until a sector with a deployed
     * fighter is found. The reply gives the number of warps to it, and the search gives up after
     * 100 rings.
     */
    public String nearestFighter(int sectorNumber) {
        // what is the distance to the nearest player fighter?
        Sector startSector = getSector(sectorNumber);
        if (startSector == null) return "Sector not explored.\nPlot a dummy course out of this sector and try again";

        // is any fighter deployed in the same sector?
        if (ti.isDeployedFtr(startSector.number)) return "Fighter in search sector " + startSector.number;

        // consider the 'front row' of unknown sectors = all warps of current Sector
        int exploreDepth = 0;
        boolean keepGoing = true;
        boolean alreadyKnown;
        // frontRow holds the sector numbers of the current ring. checked holds the numbers whose
        // warps have been read, and it is a local table, apart from the plotPath field of the same
        // name.
        Vector frontRow = new Vector();
        Vector newFrontRow = new Vector();
        Hashtable checked = new Hashtable();
        Vector tmpVector = startSector.getWarps(this);
        if (tmpVector != null) {
            // exploreDepth counts rings, so a fighter adjacent to the start reports distance 1.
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
            // A number with no recorded sector is marked checked but not expanded.
            for (int j=0; j<frontRow.size(); j++) {
                Integer frontRowEntry = (Integer) frontRow.elementAt(j);
                Sector sector = getSector(frontRowEntry.intValue());
                checked.put(frontRowEntry, frontRowEntry);
                if ( sector != null && (tmpVector = sector.getWarps(this)) != null) {
                    Enumeration e = tmpVector.elements();
                    while (e.hasMoreElements()) {
                        Sector nextSector = (Sector) e.nextElement();
                        // Trace: a fighter two warps out is met here while exploreDepth is 1, and
                        // it is bumped to 2 before the reply.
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
            // The cap ends the search after 100 rings even if new sectors keep turning up.
            if (exploreDepth > 100) {
                return "No route found";
            }

            // check if we already wrapped beyond our front row into that
            // area which we've already checked
            frontRow.clear();
            // Numbers already checked are dropped, so a ring does not expand sectors from earlier
            // rings again.
            for (int j=0; j<newFrontRow.size(); j++) {
                Integer newFrontRowEntry = (Integer) newFrontRow.elementAt(j);
                if (checked.get(newFrontRowEntry) == null) {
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
     * Counts rings breadth first from start to finish over recorded sectors, without passing
     * through avoidThis. It returns 0 when start equals finish and otherwise one more than the
     * number of warps, so an adjacent finish returns 2. It returns -1 when the rings run out or
     * length passes 50.
     */
    public int plotPath(int start, int finish, int avoidThis) {
        int length=0;
        // Resets the shared toCheck and checked fields that toCheckAdd and inChecked read, so each
        // call starts fresh.
        toCheck = new Vector();
        checked =new Hashtable(1000);
        boolean found = false;
        if (start == finish)return 0;
        Integer tmpInt = new Integer(start);
        checked.put(tmpInt,tmpInt);
        // Seeds the first ring with the warps of start.
        toCheckAdd(start);
        length++;
        while (!found) {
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
                // Sectors are marked checked when they are processed, not when they are queued.
                checked.put(next, next);
                if (next.intValue() == (finish)) {
                    found = true;
                } else {
                    // avoidThis can still be reported as the finish, but its warps are never
                    // followed.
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
     * Queues the unchecked warps of node into toCheck. An unknown sector or a null warp list adds
     * nothing.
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

    /**
     * True when number is a key in the shared checked table.
     */
    public boolean inChecked (Integer number) {
        boolean result = false;
        if (checked.get(number) == null) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }
}
