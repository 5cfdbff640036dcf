/*
 * Runs a port-pair trade for each pair of sectors in a list, one pair after another, until the
 * list ends or the script is stopped. The trade settings are per-product amounts, minimum
 * percentages and a haggle flag. They come either from the four-argument constructor or from the
 * dialog: getDialog builds the controls and evaluateDialog reads them into the amount and
 * percentages arrays. executeScript does nothing while pairs, amount or percentages is null, so a
 * script built with the one-argument constructor needs evaluateDialog to run first. Every pair
 * gets the same arrays and haggle flag, passed to PortPairTradeScript through callScript.
 */
package DraveRia;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

/**This script will PPT all pairs in the analysis list.
Port-Pair Trading: Trades between two ports what ever product and however 
much you tell it to. Make sure that the ports you pick match each other,
such as BSB and BBS.

Specifying a percentage will stop the trading when either port gets below 
that percentage in that product.

You can select whether or not to haggle for the best price (more money!) and
experience points.
**/
public class AutoTradeScript extends TWScript {

    int minamount;
    int hops;
    /**
     * Amount to trade per product, indexed 0 fuel, 1 organics, 2 equipment; evaluateDialog stores
     * -1 for a checked product with a blank amount and 0 for an unchecked one.
     */
    int[] amount;
    /**
     * Minimum percentage per product, same indexes as amount; -1 marks an unchecked product unless
     * the percentage box is off, which sets all three to 0.
     */
    int[] percentages;
    boolean haggle=true;
    
    Vector pairs;
    
    // dialog controls
    TextField minamounttf;
    TextField hopstf;
    Checkbox fuel, org, equip, percent, hagglecb;
    TextField afuel, aorg, aequip;
    TextField pfuel, porg, pequip;

    public static String getName() {
	return "Auto PPT";
    }

    public static String getCategory() {
	return "Trade";
    }
    
    public String getHelpString() {
	return "This script will PPT all pairs in the analysis list. "+
	    "Port-Pair Trading: Trades between two ports what ever product "+
	    "and however much you tell it to. Make sure that the ports you "+
	    "pick match each other, such as BSB and BBS. "+ 
	    "Specifying a percentage will stop the trading when either port "+
	    "gets below that percentage in that product. "+
	    "You can select whether or not to haggle for the best price (more "+
	    "money!) and experience points. ";
    }

    public AutoTradeScript(Vector pairs, int[] amount, int[] percentages, boolean haggle) {
	
	this.pairs = pairs;
	this.amount = amount;
	this.percentages = percentages;
	this.haggle = haggle;
    }

    /**
     * Leaves amount and percentages null, so executeScript returns at once until evaluateDialog
     * has filled them.
     */
    public AutoTradeScript(Vector pairs){
	// amounts and percentages come from the dialog
	this.pairs = pairs;
	percentages = null;
	amount = null;
    }
    
    public void executeScript(Yytoken token) {
	if(pairs == null || amount == null || percentages == null) 
	    return;
	
	// Pair trading starts only from the main prompt; any other prompt ends the script with FAILURE
	// before a single pair is traded.
	if(token.id != Yytoken.MAIN_PROMPT){
	    System.out.println("BAD PROMPT");
	    setExitStatus(FAILURE);
	    return; // exit, we messed up
	}
	
	// The stop check runs before each pair, so a stop takes effect once the current pair's script
	// returns. Each element must be a Sector array whose first two entries are the two ports.
	for(int i=0; i<pairs.size() && !checkStopped() ; i++) {
	    Sector[] sectors = (Sector[])pairs.elementAt(i);
	    
	    // run the script
	    callScript(new PortPairTradeScript(sectors[0].number, 
					       sectors[1].number, amount, 
					       percentages, haggle));
	}
    }
	
    /**
     * Eight grid rows: two labels, one row per product (checkbox, amount field, Min % field
     * defaulting to 10), then the percentage and haggle checkboxes, both on by default.
     */
    public Component getDialog() {

	Panel p = new Panel();
	p.setLayout(new GridLayout(8, 1));
	p.add(new Label("Items to trade."));
	p.add(new Label("(Blank amount trades all available)"));

	Panel fuelPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
	fuel = new Checkbox("Fuel: ");
	fuelPanel.add(fuel);
	fuelPanel.add(new Label("Amount: "));
	afuel = new TextField("", 4);
	fuelPanel.add(afuel);
	fuelPanel.add(new Label("Min %: "));
	pfuel = new TextField("10", 4);
	fuelPanel.add(pfuel);
	p.add(fuelPanel);

	Panel orgPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
	org = new Checkbox("Organics: ");
	orgPanel.add(org);
	orgPanel.add(new Label("Amount: "));
	aorg = new TextField("", 4);
	orgPanel.add(aorg);
	orgPanel.add(new Label("Min %: "));
	porg = new TextField("10", 4);
	orgPanel.add(porg);
	p.add(orgPanel);

	Panel equipPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
	equip = new Checkbox("Equipment: ");
	equipPanel.add(equip);
	equipPanel.add(new Label("Amount: "));
	aequip = new TextField("", 4);
	equipPanel.add(aequip);
	equipPanel.add(new Label("Min %: "));
	pequip = new TextField("10", 4);
	equipPanel.add(pequip);
	p.add(equipPanel);

	percent = new Checkbox("Use percentages.");
	percent.setState(true);
	p.add(percent);

	hagglecb = new Checkbox("Haggle for best price and exp.");
	hagglecb.setState(true);
	p.add(hagglecb);

	p.setSize(350, 200);
	return p;
    }

    public boolean evaluateDialog() {
	// Fresh arrays on every call, so nothing from an earlier evaluation carries over.
	amount = new int[3];
	percentages = new int[3];

	if(fuel.getState()) {
	    // A blank amount becomes -1, which the dialog's label describes as trading all available.
	    if(afuel.getText().equals("")) 
		amount[0] = -1;
	    else 
		amount[0] = processInteger(afuel.getText());
	    
	    percentages[0] = processInteger(pfuel.getText(), 
					    "percentage fuel", 
					    0);
	    // A -1 from processInteger is treated as a bad entry, and the dialog is refused.
	    if(percentages[0] == -1) return false;
	} else {
	    amount[0] = 0;
	    percentages[0] = -1;
	}

	if(org.getState()) {
	    if(aorg.getText().equals("")) 
		amount[1] = -1;
	    else 
		amount[1] = processInteger(aorg.getText());
	    
	    percentages[1] = processInteger(porg.getText(), 
					    "percentage org", 
					    0);
	    if(percentages[1] == -1) return false;
	} else {
	    amount[1] = 0;
	    percentages[1] = -1;
	}


	if(equip.getState()) {
	    if(aequip.getText().equals("")) 
		amount[2] = -1;
	    else 
		amount[2] = processInteger(aequip.getText());
	    
	    percentages[2] = processInteger(pequip.getText(), 
					    "percentage equipment");
	    if(percentages[2] == -1) return false;

	} else {
	    amount[2] = 0;
	    percentages[2] = -1;
	}

	// Unchecking percentages overrides every slot, including unchecked products. Example: fuel
	// checked at 10 and organics and equipment unchecked give {10, -1, -1}; with the box off this
	// becomes {0, 0, 0}.
	if(!percent.getState()) {
	    // no percentage limits
	    percentages[0] = percentages[1] = percentages[2] = 0;
	}

	haggle = hagglecb.getState();

	return true;
    }
}
