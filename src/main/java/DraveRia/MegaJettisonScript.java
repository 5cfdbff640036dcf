/*
 * Repeatedly runs a generated trade script and then a generated jettison script at the port in the
 * current sector. It stops once any product's stock at that port falls to its per-loop buy amount,
 * or when the user stops the script. The buy amounts live in tradeamount, which evaluateDialog
 * fills from the dialog and which is handed to the trade script once, before the loop starts.
 */
package DraveRia;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class MegaJettisonScript extends TWScript
{

	public static String getName()
	{
		return "Mega-Jettision";
	}
	public static String getCategory()
	{
		return "Experience";
	}
	public String getHelpString()
	{
		return "This script will run mega-jettison at the port you are currently stationed at. " +
				"The options it gives are for you to fine tune how much of each product you want to buy per loop, " +
				"but I suggest leaving it at the default. ";
	}

	/**
	 * Per-loop buy amount for each product: fuel at 0, organics at 1, equipment at 2. All are zero
	 * until evaluateDialog runs.
	 */
	int[] tradeamount;

	public MegaJettisonScript()
	{
		this.tradeamount = new int[3];
	}

	/**
	 * Keeps the caller's array itself, so a later evaluateDialog writes into it.
	 */
	public MegaJettisonScript(int[] tradeamount)
	{
		this.tradeamount = tradeamount;
	}

	public void executeScript(Yytoken t)
	{
		if(t.id != Yytoken.MAIN_PROMPT)
		{
			System.out.println("Start at the main prompt.");
			setExitStatus(FAILURE);
			return;
		}

		Port p;
		TWScript trader = TWScript.generateTradeScript(tradeamount, true, false);
		p = info.getCS().port;
		System.out.println("here?");
		if(p == null)
		{
			System.out.println("There is no port in this sector!");
			setExitStatus(FAILURE);
			return;
		}

		// In a do-while, continue jumps to the condition, so a stop request after trading ends the
		// loop without jettisoning.
		do
		{
			callScript(trader);
			if(checkStopped())
				continue;

			TWScript jettison = TWScript.generateJettisonScript();
			callScript(jettison);
		}
		while(hasEnoughStock(p) && !checkStopped());
	}

	/**
	 * Returns true only when every product's stock is strictly above its buy amount; with a fuel
	 * amount of 10 and the port holding exactly 10 fuel, the loop ends.
	 */
	private boolean hasEnoughStock(Port p)
	{
		// product indices: 0 = fuel, 1 = organics, 2 = equipment
		if((p.getProductAmount(0) > tradeamount[0]) &&
				(p.getProductAmount(1) > tradeamount[1]) &&
				(p.getProductAmount(2) > tradeamount[2]))
			return true;

		return false;
	}

	TextField ftf;
	TextField otf;
	TextField etf;

	Panel mainp;
	/**
	 * Builds the panel once and caches it. ftf, otf and etf exist only after this has run, so
	 * evaluateDialog depends on it having been called.
	 */
	public Component getDialog()
	{
		if(mainp != null)
			return mainp;

		mainp = new Panel(new GridLayout(4,1));
		Panel temp;

		mainp.add(new Label("Amount to buy:"));

		temp = new Panel(new FlowLayout(FlowLayout.LEFT));
		temp.add(new Label("Fuel: "));
		ftf = new TextField("10",3);
		temp.add(ftf);
		mainp.add(temp);

		temp = new Panel(new FlowLayout(FlowLayout.LEFT));
		temp.add(new Label("Organics: "));
		otf = new TextField("7", 3);
		temp.add(otf);
		mainp.add(temp);

		temp = new Panel(new FlowLayout(FlowLayout.LEFT));
		temp.add(new Label("Equipment: "));
		etf = new TextField("4", 3);
		temp.add(etf);
		mainp.add(temp);

		mainp.setSize(300,250);

		return mainp;
	}

	/**
	 * A -1 from processInteger rejects the dialog, and amounts stored before the rejected field
	 * keep their new values.
	 */
	public boolean evaluateDialog()
	{
		tradeamount[0] = processInteger(ftf.getText(), "fuel amount");
		if(tradeamount[0] == -1)
			return false;

		tradeamount[1] = processInteger(otf.getText(), "organic amount");
		if(tradeamount[1] == -1)
			return false;

		tradeamount[2] = processInteger(etf.getText(), "equipment amount");
		if(tradeamount[2] == -1)
			return false;

		System.out.println("?");

		return true;
	}
}
