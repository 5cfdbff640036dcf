/*
 * Lets the user type a sector number and appends the result of info.nearestFighter for it to a
 * text area, keeping a running history across displays. getInstance hands out one shared instance,
 * and executeAnalysis does nothing.
 */
package DraveRia;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NearestFighterAnalysis extends TWAnalysis implements ActionListener
{
	protected static TWAnalysis theInstance = null;
	public static String getName()
	{
		return "Nearest Fighter Analysis";
	}
	public static boolean isSingular()
	{
		return true;
	}
	public static TWAnalysis getInstance()
	{
		if(theInstance == null)
			theInstance = new NearestFighterAnalysis();
		return theInstance;
	}

	protected NearestFighterAnalysis()
	{
		sectorNumber = 0;
	}

	public void executeAnalysis()
	{
	}

	int sectorNumber;
	String allResults = "";
	TextArea results;
	Button ok;
	TextField sectortf;


	/**
	 * Builds a new panel on each call and refills the text area from allResults, so earlier
	 * answers reappear.
	 */
	public Component getResultDisplay()
	{
		Panel all = new Panel(new BorderLayout());
		Panel cont = new Panel(new FlowLayout(FlowLayout.LEFT));


		cont.add(new Label("Nearest fighter to which sector?: "));
		sectortf = new TextField("", 3);
		cont.add(sectortf);
		ok = new Button("Ok");
		ok.addActionListener(this);
		cont.add(ok);
		all.add(cont, BorderLayout.NORTH);

		results = new TextArea();
		results.appendText(allResults);

		all.add(results, BorderLayout.WEST);

		return all;
	}

	/**
	 * Ignores an empty field, and a non-numeric entry shows a message and leaves the history
	 * unchanged.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == ok)
			if(!sectortf.getText().equals(""))
			{
				try
				{
					sectorNumber = Integer.parseInt(sectortf.getText());
				}
				catch(NumberFormatException ex)
				{
					helper.client.showMessageBox("Enter a sector number.", TWClient.OK);
					return;
				}
				String nearest = info.nearestFighter(sectorNumber);

				allResults += nearest+"\n";

				results.appendText(nearest+"\n");
			}
	}
}
