/*
 * Holds the player's trader state for one session: ship stats, hold contents, scanner type,
 * corporation membership, the sectors where fighters were deployed, the last steal sector, and a
 * table of busted sectors mapped to the time of each bust. processStatus fills most fields in one
 * pass from a status display, while the setters change single values; most setters and
 * processStatus then pass the change on through helper.updateStatus. init must run before any
 * method that uses helper, because it fetches the session helper and registers this object for
 * events. Busts are saved with lastSteal as persistent info, exported and imported as text, and
 * exchanged as radio commands handled in handleTWEvent.
 */
package DraveRia;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class TraderInfo extends TWObject implements TWEventListener {

    /**
     * Set only in init and null until then, so setters that call updateStatus need init to have
     * run first.
     */
    private TWHelper helper;
    public String name;
    private int experience;
    public int rank;
    private int alignment;
    private int credits;
    private int turns;
    private int holds;
    private int scanners;
    private int photons;
    private int currentShip;
    /**
     * Indexed by FUEL, ORGANICS, EQUIPMENT, COLONISTS and EMPTY, so it has five slots; EMPTY is
     * derived as holds minus the other four.
     */
    private int[] holdContents;
    private int fighters;
    private int shields;
    private boolean onCorp;
    private int corpNum;
    private int shieldsScan;
    private boolean hasPlanetScanners;

    public int shiptype;
    // What sectors have I deployed fighters in?
    Hashtable deployedFtrs;
    // temporary sector value
    private int tempSectorValue;
    /**
     * Sector number of the last steal, or -1 when none is recorded; toString prints the last steal
     * line only when this is not -1.
     */
    private int lastSteal;
    /**
     * Maps an Integer sector number to the Date of the bust there; it is both saved by
     * getPersistantInfo and written as text by exportBusts.
     */
    public Hashtable busts;

    public void init() {
        helper = TWSession.getCurrentSession().getHelper();
        helper.addTWEventListener(this);
    }

    public static boolean isSingular() {

        // There is one and only one anything for a given session.
        return true;

    }

    public static String getName() {

        return "";

    }

    /**
     * Packs state for saving as a two-element Vector: the busts table first, then lastSteal as an
     * Integer. setPersistantInfo reads the same positions, so the two methods must change
     * together. The live table is stored in the Vector, not a copy.
     */
    public synchronized Object getPersistantInfo() {

        Vector v = new Vector();
        v.addElement(busts);
        v.addElement(new Integer(getLastSteal()));

        return (v);

    }

    /**
     * Expects the Vector built by getPersistantInfo; any other shape fails on the casts. The saved
     * table replaces the current one.
     */
    public synchronized void setPersistantInfo(Object o) {
        Vector v = (Vector) o;
        busts = (Hashtable) v.elementAt(0);
        setLastSteal(((Integer) v.elementAt(1)).intValue());

    }

    /**
     * Indexes into holdContents; EMPTY is the last slot and is computed from the others rather
     * than read from the game.
     */
    public static int FUEL = 0,
            ORGANICS = 1,
            EQUIPMENT = 2,
            COLONISTS = 3,
            EMPTY = 4;
    /**
     * Values for scanners: processStatus sets 0 when no long range scanner appears, otherwise
     * DENSITY or HOLO.
     */
    public static int DENSITY = 1;
    public static int HOLO = 2;

    /*
     * J-TWAT COMMAND :: TYPE :: ARG1|ARG2
     * FORMAT FOR CLEAR_BUST :: SECTORID|LONG
     */
    public static final String CLEAR_BUST = "CLEAR_BUST";
    /**
     * Radio command that handleTWEvent answers through shareBusts, which sends one CLEAR_BUST per
     * stored bust.
     */
    public static final String REQUEST_BUST = "REQUEST_BUST";

    /**
     * Counters start at zero; shieldsScan, shiptype and lastSteal start at -1. helper stays unset
     * until init.
     */
    TraderInfo() {
        name = new String();
        experience = 0;
        rank = 0;
        alignment = 0;
        credits = 0;
        turns = 0;
        holds = 0;
        scanners = 0;
        photons = 0;
        currentShip = 0;
        holdContents = new int[5];
        fighters = 0;
        shields = 0;
        onCorp = false;
        corpNum = 0;
        shieldsScan = -1;
        hasPlanetScanners = false;
        deployedFtrs = new Hashtable();
        tempSectorValue = 0;
        shiptype = -1;
        lastSteal = -1;
        busts = new Hashtable();
    }

    /**
     * Like most setters here, stores the value and then calls updateStatus, which relies on helper
     * from init.
     */
    public void setExperience(int x) {
        experience = x;
        updateStatus();
    }

    public int getExperience() {
        return (experience);

    }

    public void setAlignment(int x) {
        alignment = x;
        updateStatus();
    }

    public int getAlignment() {
        return (alignment);

    }

    public void setCredits(int x) {
        credits = x;
        updateStatus();
    }

    public int getCredits() {
        return (credits);

    }

    public void setTurns(int x) {
        turns = x;
        updateStatus();
    }

    public int getTurns() {
        return (turns);

    }

    public void setHolds(int x) {
        holds = x;
        updateStatus();
    }

    public int getHolds() {
        return (holds);

    }

    /**
     * Unlike the other setters, the scanners, photons, currentShip, corpNum, shieldsScan and ship
     * type setters do not call updateStatus.
     */
    public void setScanners(int x) {
        scanners = x;
    }

    public int getScanners() {
        return (scanners);

    }

    public void setPhotons(int x) {
        photons = x;
    }

    public int getPhotons() {
        return (photons);

    }

    public void setCurrentShip(int x) {
        currentShip = x;
    }

    public int getCurrentShip() {
        return (currentShip);

    }

    /**
     * hold must be 0 to 4, or the array index throws. Setting EMPTY directly is kept as given. Any
     * other slot recomputes EMPTY: with 50 holds, 10 fuel, 5 organics and no equipment or
     * colonists, EMPTY becomes 35.
     */
    public void setHoldContents(int hold, int amount) {
        holdContents[hold] = amount;
        if (hold != EMPTY) {
            holdContents[EMPTY] = holds - (holdContents[FUEL] + holdContents[ORGANICS] + holdContents[EQUIPMENT] + holdContents[COLONISTS]);
        }
        updateStatus();
    }

    public int getHoldContents(int hold) {
        return (holdContents[hold]);

    }

    /**
     * Marks every hold empty using the current holds value, so holds must already be up to date;
     * no updateStatus call follows.
     */
    public void clearHolds() {
        holdContents[FUEL] = 0;
        holdContents[ORGANICS] = 0;
        holdContents[EQUIPMENT] = 0;
        holdContents[COLONISTS] = 0;
        holdContents[EMPTY] = holds;
    }

    public void setFighters(int x) {
        fighters = x;
        updateStatus();
    }

    public int getFighters() {
        return (fighters);

    }

    public void setShields(int x) {
        shields = x;
        updateStatus();
    }

    public int getShields() {
        return (shields);

    }

    public void setOnCorp(boolean o) {
        onCorp = o;
        updateStatus();
    }

    public boolean getOnCorp() {
        return (onCorp);

    }

    public void setCorpNum(int x) {
        corpNum = x;
    }

    public int getCorpNum() {
        return (corpNum);

    }

    public void setShieldsScan(int shieldsScan) {
        this.shieldsScan = shieldsScan;
    }

    public int getShieldsScan() {
        return shieldsScan;
    }

    public void setHasPlanetScanners(boolean p) {
        hasPlanetScanners = p;
        updateStatus();
    }

    public boolean getHasPlanetScanners() {
        return (hasPlanetScanners);

    }

    public void deleteDeployedFtrs() {
        deployedFtrs = new Hashtable();
    }

    /**
     * Returns a shallow clone, so callers can add or remove entries without changing the tracked
     * set.
     */
    public Object getAllDeployedFtrs() {

        return (deployedFtrs.clone());

    }

    public void addDeployedFtr(int sector) {
        // Key and value are both the sector number; only presence matters, so adding a sector
        // twice keeps a single entry.
        deployedFtrs.put(new Integer(sector), new Integer(sector));
    }


    public boolean isDeployedFtr(int sector) {
        if (deployedFtrs.get(new Integer(sector)) != null) {
            return true;
        }
        return false;
    }

    public void setTempSectorValue(int x) {
        tempSectorValue = x;
    }

    public int getTempSectorValue() {
        return tempSectorValue;
    }

    public int getShipType() {
        return shiptype;
    }

    public void setShipType(int type) {
        shiptype = type;
    }

    public void updateStatus() {

        helper.updateStatus();

    }

    /**
     * Compares lastSteal with the sector's number; a null sector never matches.
     */
    public boolean isLastSteal(Sector sector) {
        if (sector == null) {
            return false;
        }
        if (lastSteal == sector.number) {
            return true;
        }
        return false;
    }

    public int getLastSteal() {
        return lastSteal;
    }

    public void setLastSteal(int sector) {
        lastSteal = sector;
    }

    /**
     * A null sector counts as not busted.
     */
    public boolean isBusted(Sector sector) {
        if (sector == null) {
            return false;
        }
        return isBusted(sector.number);
    }

    public boolean isBusted(int sector) {
        return busts.containsKey(new Integer(sector));
    }

    public void addBust(int sector) {
        addBust(sector, true);
    }

    /**
     * Stamps the bust with helper.info.getTime() and replaces any earlier time for that sector.
     * The flag only decides whether helper.writeStaticInfo runs, so bulk loads pass false to avoid
     * a write per entry.
     */
    public void addBust(int sector, boolean sort) {
        busts.put(new Integer(sector), helper.info.getTime());
        if (sort) {
            helper.writeStaticInfo();
        }
    }

    /**
     * Same as above but with a given time, used when importing the timed format.
     */
    public void addBust(int sector, Date time, boolean sort) {
        busts.put(new Integer(sector), time);
        if (sort) {
            helper.writeStaticInfo();
        }
    }

    /**
     * Removes the bust whatever its recorded time.
     */
    public void clearBust(int sector) {
        Integer sec = new Integer(sector);
        if (busts.get(sec) != null) {
            busts.remove(sec);
        }
    }

    /**
     * Removes the bust only if its stored time is strictly before the given time. Stored 1000 with
     * time 2000 removes it; stored 2000 with time 1000, or an equal time, keeps it.
     */
    public void clearBust(int sector, Date time) {
        Integer secInt = new Integer(sector);
        Date date;
        if ((date = (Date) busts.get(secInt)) != null) {
            if (date.before(time)) {
                busts.remove(secInt);
            }
        }
    }

    /**
     * Replaces every bust with those in the text; the parameter shadows the field, hence
     * this.busts. Text not starting with T is a list of sector numbers split on commas or line
     * breaks, each stamped with the current time. Text starting with T holds sector|millis pairs,
     * and tokens alternate sector then time. For example, T12|1000,40|2000 stores sector 12 at
     * Date(1000) and sector 40 at Date(2000). A non-numeric token throws NumberFormatException.
     */
    public void importBusts(String busts) {
        this.busts.clear();
        if (busts == null || busts.length() <= 0) {
            return;
        }
        if (busts.charAt(0) != 'T') {
            StringTokenizer tok = new StringTokenizer(busts, ",\n\r", false);
            while (tok.hasMoreElements()) {
                String sec = (String) tok.nextElement();
                TraderInfo.this.addBust(new Integer(sec).intValue(), false);
            }
        } else {  // New format
            busts = busts.substring(1);
            StringTokenizer tok = new StringTokenizer(busts, "|,\n\r", false);
            while (tok.hasMoreElements()) {
                String sec = (String) tok.nextElement();
                String time = (String) tok.nextElement();
                TraderInfo.this.addBust(new Integer(sec).intValue(), new Date(new Long(time).longValue()), false);
            }
        }
    }

    /**
     * Writes the T format that importBusts reads: T followed by sector|millis entries joined by
     * commas, in the table's enumeration order. Sectors 12 at 1000 and 40 at 2000 give
     * T12|1000,40|2000 or the reverse. An empty table gives just T, which importBusts reads back
     * as empty.
     */
    public String exportBusts() {
        StringBuffer b = new StringBuffer("T");
        Enumeration it = busts.keys();
        Integer sector;
        while (it.hasMoreElements()) {
            sector = (Integer) it.nextElement();
            b.append(sector.toString() + "|" + new Long(((Date) busts.get(sector)).getTime()).toString());
            if (it.hasMoreElements()) {
                b.append(",");
            }
        }
        return new String(b);
    }

    /**
     * Parses a status display straight into the fields. Each Yylex.readNumber call is used as
     * returning the position after a number in [0] and its value in [1]. That lets the first nine
     * numbers be read in a fixed order: turns, credits, fighters, shields, holds, then fuel,
     * organics, equipment and colonists. Fields are assigned directly, so updateStatus runs once
     * at the end rather than once per field.
     */
    public void processStatus(String display) {
        int[] pos;
        // Optional items are reset first, so a label missing from this display leaves them at
        // false or zero; corpNum is not reset here.
        onCorp = false;
        scanners = 0;
        photons = 0;
        hasPlanetScanners = false;
        pos = Yylex.readNumber(display, 0);
        turns = pos[1];
        pos = Yylex.readNumber(display, pos[0]);
        credits = pos[1];
        pos = Yylex.readNumber(display, pos[0]);
        fighters = pos[1];
        pos = Yylex.readNumber(display, pos[0]);
        shields = pos[1];
        pos = Yylex.readNumber(display, pos[0]);
        holds = pos[1];
        pos = Yylex.readNumber(display, pos[0]);
        holdContents[FUEL] = pos[1];
        pos = Yylex.readNumber(display, pos[0]);
        holdContents[ORGANICS] = pos[1];
        pos = Yylex.readNumber(display, pos[0]);
        holdContents[EQUIPMENT] = pos[1];
        pos = Yylex.readNumber(display, pos[0]);
        holdContents[COLONISTS] = pos[1];
        // Empty is derived, not read: 40 holds carrying 20 fuel and 15 colonists give 5 empty.
        holdContents[EMPTY] = holds - (holdContents[FUEL] + holdContents[ORGANICS] + holdContents[EQUIPMENT] + holdContents[COLONISTS]);

        // Photons
        if (display.indexOf("Phot") > -1) {
            pos = Yylex.readNumber(display, display.indexOf("Phot"));
            photons = pos[1];
        }
        else {
            photons = 0;
        }

        // Planet scanners
        if (display.indexOf("PlScn Yes") != -1) {
            hasPlanetScanners = true;
        }

        // Sector scanners
        if (display.indexOf("LRS Holo") != -1) {
            // Holo is tested first, so a display containing both labels counts as HOLO.
            scanners = HOLO;
        } else if (display.indexOf("LRS Dens") != -1) {
            scanners = DENSITY;
        }

        // Alignment and experience
        pos = Yylex.readNumber(display, display.indexOf("Aln"));
        // Alignment is the first number after the Aln label, and experience is the number read
        // right after it.
        alignment = pos[1];
        pos = Yylex.readNumber(display, pos[0]);
        experience = pos[1];

        // Corp memership
        if (display.indexOf("Corp") != -1) {
            onCorp = true;
            // corpNum changes only when Corp appears; otherwise it keeps its previous value.
            corpNum = Yylex.readNumber(display, display.indexOf("Corp"))[1];
        }

        // Current ship number
        pos = Yylex.readNumber(display, display.indexOf("Ship"));
        // currentShip is the first number found after the Ship label.
        currentShip = pos[1];

        helper.updateStatus();
    }

    /**
     * Builds a multi-line summary. The last steal line shows a marker instead of the number when
     * the current sector from helper.info.getCS() is that sector. A busted marker is appended when
     * the current sector is busted.
     */
    public String toString() {
        String rtn = null;

        rtn =
                " Exp: " +
                Integer.toString(experience) +
                " Align: " +
                Integer.toString(alignment);

        rtn +=
                " Turns: " +
                Integer.toString(turns) +
                " Credits: " +
                Integer.toString(credits) +
                " Fighters: " +
                Integer.toString(fighters) +
                " Shields: " +
                Integer.toString(shields);

        rtn +=
                "\nHolds: " +
                Integer.toString(holds) +
                " - Fuel: " +
                holdContents[FUEL] +
                " 0rganics: " +
                holdContents[ORGANICS] +
                " Equipment: " +
                holdContents[EQUIPMENT] +
                " Colonists: " +
                holdContents[COLONISTS] +
                " Empty: " +
                holdContents[EMPTY];
        if(getLastSteal() != -1) {
            rtn += "\nLast Steal: ";
            if(isLastSteal(helper.info.getCS())) {
                rtn += " (LAST STEAL HERE)";
            } else {
                rtn += Integer.toString(getLastSteal());
            }
        }
        if(isBusted(helper.info.getCS())) {
            rtn += " (BUSTED HERE)";
        }

        return (rtn);

    }

    /**
     * Acts only on radio commands, whose first argument is the command type. CLEAR_BUST removes
     * the local bust only if its record is older than the sent time, then writes static info;
     * REQUEST_BUST replies with every local bust.
     */
    public void handleTWEvent(Yytoken t) {
        if (t.id == Yytoken.RADIO_COMMAND) {

            String commandType = (String) t.args.elementAt(0);

            if (commandType.equals(CLEAR_BUST)) {
                String bust = (String) t.args.elementAt(1);
                // Splits at the first |, so 12|1000 gives sector 12 and time 1000; text without a
                // | makes substring throw.
                int index = bust.indexOf("|");
                String sector = bust.substring(0, index);
                String time = bust.substring(index + 1);
                clearBust(Integer.parseInt(sector), new Date(Long.parseLong(time)));
                helper.writeStaticInfo();
            }
            else if(commandType.equals(REQUEST_BUST)) {
                shareBusts();
            }
        }
    }

    /**
     * Sends each bust as its own CLEAR_BUST command in the sector|millis form that handleTWEvent
     * parses.
     */
    public void shareBusts() {
        Enumeration it = busts.keys();
        Integer sector;
        while (it.hasMoreElements()) {
            sector = (Integer) it.nextElement();
            long time = ((Date) busts.get(sector)).getTime();
            String bust = sector.toString() + "|" + Long.toString(time);
            helper.sendRadioCommand(CLEAR_BUST, bust);
        }
    }

    public void shareBust(int sector, long time) {
        String bust = Integer.toString(sector) + "|" + Long.toString(time);
        helper.sendRadioCommand(CLEAR_BUST, bust);
    }

    /**
     * Writes the busts as text through writeResponse: TT, then one J-TWAT COMMAND line per bust in
     * the CLEAR_BUST format, then a blank line.
     */
    public void shareBustsMemo() {
        Enumeration it = busts.keys();
        Integer sector;
        helper.writeResponse("TT");
        while (it.hasMoreElements()) {
            sector = (Integer) it.nextElement();
            long time = ((Date) busts.get(sector)).getTime();
            String bust = sector.toString() + "|" + Long.toString(time);
            helper.writeResponse("J-TWAT COMMAND :: " + CLEAR_BUST + " :: " + bust + '\n');
        }
        helper.writeResponse("\n");
    }

    /**
     * Sends REQUEST_BUST with an empty argument; any replies arrive as CLEAR_BUST events in
     * handleTWEvent.
     */
    public void requestBusts() {
        helper.sendRadioCommand(REQUEST_BUST, "");
    }
}
