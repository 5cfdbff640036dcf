/*
 * Runs a back-and-forth trade between two port sectors, and also supplies the AWT form that fills
 * in its settings. A script built with the no-argument constructor has no amounts until
 * evaluateDialog parses getDialog's fields into sector1, sector2, amount, percentages and haggle.
 * executeScript then picks the starting port, travels there, and repeats rounds of trade, move,
 * trade, move through generated trade and move scripts. Rounds continue only while the trades
 * succeed, both ports meet the thresholds checked by meetsPercentages, and checkStopped reports no
 * stop.
 */
package DraveRia;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Hashtable;

/**
 * The port pair trade script trades between the two specified ports until a trade fails,
 * the script is stopped, or a port falls below the minimum percentages.
 */
public class PortPairTradeScript extends TWScript
{
    int sector1;
    int sector2;
    /**
     * One entry per product, indexed 0 to 2 in the dialog's order of fuel, organics and equipment;
     * a zero entry keeps that product out of the port-ordering loops in executeScript.
     */
    int[] amount;
    /**
     * Minimum product percentage per port, indexed like amount; a negative entry switches off that
     * product's check in meetsPercentages, and evaluateDialog stores -1 for unchecked products.
     */
    int[] percentages;
    boolean haggle;
    //Dialog stuff
    TextField sector1tf;
    /**
     * These controls are created by getDialog and read by evaluateDialog, so getDialog must run
     * first or evaluateDialog calls methods on null fields.
     */
    TextField sector2tf;
    Checkbox fuel;
    Checkbox org;
    Checkbox equip;
    Checkbox percent;
    Checkbox hagglecb;
    TextField afuel;
    TextField aorg;
    TextField aequip;
    TextField pfuel;
    TextField porg;
    TextField pequip;

    public static String getName()
    {
        return "Port Pair Trade";
    }

    public static String getCategory()
    {
        return "Trade";
    }

    /**
     * Create the port pair trade script with the specified amounts to trade at each port,
     * haggling for the best price.
     */
    public PortPairTradeScript(int sector1, int sector2, int[] amount, int[] percentages)
    {
        // Delegates with haggle set to true.
        this(sector1, sector2, amount, percentages, true);
    }

    public PortPairTradeScript(int sector1, int sector2, int[] amount, int[] percentages, boolean haggle)
    {
        this.sector1 = sector1;
        this.sector2 = sector2;
        this.amount = amount;
        this.percentages = percentages;
        this.haggle = haggle;
    }

    /**
     * This constructor will only be used for the dialog.
     */
    public PortPairTradeScript()
    {
        // Sectors of -1 and null arrays mark the script as unconfigured; executeScript returns at
        // once until evaluateDialog replaces them.
        sector2 = -1;
        sector1 = -1;
        amount = null;
        percentages = null;
    }

    /**
     * Returns the help string for this script
     */
    public String getHelpString()
    {
        return "This script trades between two ports.  Enter the first port number, then the second.  Check the products you wish to trade, and the amount you wish to trade for each. (Leave the amount blank if you want to trade as much as possible.)  If you wish to stop trading after a certain amount of product has been reach, type that in the box marked \"% Min\".  (Make sure the \"Use Percentages\" box is checked.  If you wish to gain experience while using this script, check \"Haggle For Best Price\".";
    }

    /**
     * Executes the script.
     */
    public void executeScript(Yytoken ytok)
    {
        // An unconfigured script does nothing here, and no exit status is set on this path.
        if (amount == null || percentages == null)
            return;
        if (ytok.id != Yytoken.MAIN_PROMPT)
        {
            System.out.println("BAD PROMPT");
            setExitStatus(FAILURE);
            return;
        }
        // Both sectors must have a known port, because the ordering logic below queries each
        // port's valid operations.
        Sector sector1temp = helper.info.getSector(sector1);
        Sector sector2temp = helper.info.getSector(sector2);
        if (sector1temp.port == null || sector2temp.port == null)
        {
            System.out.println("NULL PORTS");
            setExitStatus(FAILURE);
            return;
        }
        // currSector is where trading starts and targetSector is the other port; the next two
        // loops choose which is which.
        Sector currSector = null;
        Sector targetSector = null;
        //Figure out which port to go to first.
        for (int i = 0; i < 3; i++)
        {
            if (amount[i] != 0)
            {
                // Each traded product must have operation 0 valid at exactly one of the two ports.
                // If both ports agree, for example both true for fuel, the pair cannot shuttle
                // that product and the script fails.
                if (sector1temp.port.validOperation(0, i) ==
                    sector2temp.port.validOperation(0, i))
                {
                    System.out.println("SAME OPERATION -- " + Integer.toString(i));
                    setExitStatus(FAILURE);
                    return;
                }
                // When product i is already in the holds, trading starts at the port where
                // operation 0 is valid for it. Later products overwrite earlier choices, so if
                // fuel and equipment are both carried, the equipment check decides.
                if (helper.info.ti.getHoldContents(i) > 0)
                {
                    if (sector1temp.port.validOperation(0, i))
                    {
                        currSector = sector1temp;
                        targetSector = sector2temp;
                    }
                    else
                    {
                        currSector = sector2temp;
                        targetSector = sector1temp;
                    }
                }
            }
        }
        //If nothing traded is in the holds, pick the order from the traded products.
        if (currSector == null)
        {
            for (int i = 0; i < 3; i++)
            {
                if (amount[i] != 0)
                {
                    if (sector1temp.port.validOperation(1, i))
                    {
                        currSector = sector1temp;
                        targetSector = sector2temp;
                    }
                    else
                    {
                        currSector = sector2temp;
                        targetSector = sector1temp;
                    }
                }
            }
        }
        //Move to the first sector.
        if (helper.info.getCS() != currSector)
        {
            TWScript myScript = generateMoveScript(currSector.number, MoveScript.HOLO);
            callScript(myScript);
            if (myScript.getExitStatus() != SUCCESS)
            {
                setExitStatus(FAILURE);
                return;
            }
        }
        boolean firsttime = true;
        int tradeStatus;
        System.out.println(haggle);
        do
        {
            if (firsttime)
            {
                // On the first pass only, one toll fighter is left when the deployed-fighter table
                // has no entry for the sector the run starts in.
                if (((Hashtable) info.ti.getAllDeployedFtrs()).get(
                    new Integer(currSector.number)) == null)
                {
                    callScript(generateLeaveFightersScript(1, true,
                        LeaveFightersScript.TOLL));
                }
            }
            // Each trade receives a clone of amount, so whatever the trade script does to its
            // array leaves amount unchanged for later rounds.
            TWScript myScript = generateTradeScript((int[]) amount.clone(), haggle);
            callScript(myScript);
            tradeStatus = myScript.getExitStatus();
            // The next leg starts only if this trade succeeded and the target port still meets the
            // minimums; otherwise the loop condition ends the run.
            if (tradeStatus == SUCCESS && meetsPercentages(targetSector))
            {
                if (!checkStopped())
                {
                    // The first trip to the target mirrors the start: a HOLO move, then one toll
                    // fighter if the deployed-fighter table has no entry for that sector.
                    if (firsttime)
                    {
                        firsttime = false;
                        //Move to the second sector.
                        myScript = generateMoveScript(targetSector.number, MoveScript.HOLO);
                        callScript(myScript);
                        if (myScript.getExitStatus() != SUCCESS)
                        {
                            setExitStatus(FAILURE);
                            return;
                        }
                        if (((Hashtable) info.ti.getAllDeployedFtrs()).get(
                            new Integer(targetSector.number)) == null)
                        {
                            callScript(generateLeaveFightersScript(1,
                                true, LeaveFightersScript.TOLL));
                        }
                    }
                    else
                    {
                        //Regular move
                        myScript = generateMoveScript(targetSector.number);
                        callScript(myScript);
                    }
                    // The round's second trade runs at the target. On success the ship heads back,
                    // so the next iteration trades at currSector again.
                    myScript = generateTradeScript((int[]) amount.clone(), haggle);
                    callScript(myScript);
                    tradeStatus = myScript.getExitStatus();
                    if (tradeStatus == SUCCESS)
                    {
                        if (!checkStopped())
                        {
                            //Regular move
                            myScript = generateMoveScript(currSector.number);
                            callScript(myScript);
                        }
                    }
                }
            }
        }
        // The loop repeats only while the latest trade succeeded, both ports meet their minimums
        // and no stop has been requested.
        while (tradeStatus == SUCCESS &&
            meetsPercentages(currSector) && meetsPercentages(targetSector) &&
            !checkStopped());
        System.out.println("SUCCESS!!!");
    }

    private boolean meetsPercentages(Sector tempSec)
    {
        System.out.println(tempSec.port.toString());
        // Returns true unless some product with a non-negative threshold sits below it at this
        // port. Example: with percentages {20,-1,0} and the port at 15 percent fuel, 15 < 20 gives
        // false, and the organics entry of -1 is never compared.
        return !((percentages[0] >= 0 && tempSec.port.getProductPercentage(
            0) < percentages[0]) ||
            (percentages[1] >= 0 && tempSec.port.getProductPercentage(
            1) < percentages[1]) ||
            (percentages[2] >= 0 && tempSec.port.getProductPercentage(
            2) < percentages[2]));
    }

    public Component getDialog()
    {
        Panel tempPanel = new Panel();
        // The grid has nine rows: two sector fields, two labels, the three product rows and the
        // two checkboxes.
        tempPanel.setLayout(new GridLayout(9, 1));


        Panel sec1Panel = new Panel(new FlowLayout(FlowLayout.LEFT));
        sec1Panel.add(new Label("Sector 1:"));
        // Sector 1 defaults to the sector the ship is in when the dialog is built.
        sector1tf = new TextField(Integer.toString(
            helper.info.getCS().number), 10);
        sec1Panel.add(sector1tf);
        tempPanel.add(sec1Panel);

        Panel sec2Panel = new Panel(new FlowLayout(FlowLayout.LEFT));
        sec2Panel.add(new Label("Sector 2:"));
        sector2tf = new TextField("", 10);
        sec2Panel.add(sector2tf);
        tempPanel.add(sec2Panel);

        tempPanel.add(new Label("Items to trade."));
        tempPanel.add(new Label("(Blank amount trades all available)"));
        Panel oreControl = new Panel(new FlowLayout(FlowLayout.LEFT));
        fuel = new Checkbox("Fuel: ");
        oreControl.add(fuel);
        oreControl.add(new Label("Amount: "));
        afuel = new TextField("", 4);
        oreControl.add(afuel);
        oreControl.add(new Label("Min %: "));
        pfuel = new TextField("0", 4);
        oreControl.add(pfuel);
        tempPanel.add(oreControl);

        Panel orgControl = new Panel(new FlowLayout(FlowLayout.LEFT));
        org = new Checkbox("Organics: ");
        orgControl.add(org);
        orgControl.add(new Label("Amount: "));
        aorg = new TextField("", 4);
        orgControl.add(aorg);
        orgControl.add(new Label("Min %: "));
        porg = new TextField("0", 4);
        orgControl.add(porg);
        tempPanel.add(orgControl);

        Panel equipControl = new Panel(new FlowLayout(FlowLayout.LEFT));
        equip = new Checkbox("Equipment: ");
        equipControl.add(equip);
        equipControl.add(new Label("Amount: "));
        aequip = new TextField("", 4);
        equipControl.add(aequip);
        equipControl.add(new Label("Min %: "));
        pequip = new TextField("0", 4);
        equipControl.add(pequip);
        tempPanel.add(equipControl);

        // Both checkboxes start checked, so by default the percentages apply and trades haggle.
        percent = new Checkbox("Use percentages");
        percent.setState(true);
        tempPanel.add(percent);
        tempPanel.setSize(350, 250);

        hagglecb = new Checkbox("Haggle for best price and exp");
        hagglecb.setState(true);
        tempPanel.add(hagglecb);
        tempPanel.setSize(350, 250);
        return tempPanel;
    }


    public boolean evaluateDialog()
    {
        //Parse out sectors, amounts, percentages
        amount = new int[3];
        percentages = new int[3];
        // A result of -1 from processInteger rejects the dialog. The assignment inside the test
        // stores the parsed sector either way.
        if ((sector1 = processInteger(sector1tf.getText(),
            "sector 1")) == -1)
            return false;
        if ((sector2 = processInteger(sector2tf.getText(),
            "sector 2")) == -1)
            return false;
        if (fuel.getState())
        {
            // Only the percentage result is checked for -1; the amount is stored as processInteger
            // returns it.
            amount[0] = processInteger(afuel.getText());
            if ((percentages[0] = processInteger(pfuel.getText(),
                "percentage ore", 0)) == -1)
                return false;
        }
        else
        {
            // An unchecked product gets amount 0, so the ordering loops skip it, and percentage
            // -1, so meetsPercentages skips it.
            amount[0] = 0;
            percentages[0] = -1;
        }
        if (org.getState())
        {
            amount[1] = processInteger(aorg.getText());
            if ((percentages[1] = processInteger(porg.getText(),
                "percentage organics", 0)) == -1)
                return false;
        }
        else
        {
            amount[1] = 0;
            percentages[1] = -1;
        }
        if (equip.getState())
        {
            amount[2] = processInteger(aequip.getText());
            if ((percentages[2] = processInteger(pequip.getText(),
                "percentage Equipment", 0)) == -1)
                return false;
        }
        else
        {
            amount[2] = 0;
            percentages[2] = -1;
        }


        // With "Use percentages" cleared, every threshold becomes 0, including the -1 entries of
        // unchecked products, so all three products are then compared against 0.
        if (!percent.getState())
            percentages[0] = percentages[1] = percentages[2] = 0;
        haggle = hagglecb.getState();

        return true;
    }

}
