package DraveRia;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Lists the port pairs of TWInfo.calculatePortPairs (Sector[2] each) and starts Auto PPT on them.
 * EvilPairAnalysis shares the hops and minimum inputs, the list and the start button.
 */
public class PortPairAnalysis extends TWAnalysis implements ActionListener
{
   static final String[] PRODUCTS = {"Fuel Ore", "Organics", "Equipment"};

   int hops = 1;
   int minAmount = 1000;
   boolean[] products = {true, true, true};
   Vector result = new Vector();

   TextField hopstf, mintf;
   Checkbox[] productcb;
   Button start;

   public static String getName()
   {
      return("Port Pair Analysis");
   }

   public static boolean isSingular()
   {
      return(false);
   }

   PortPairAnalysis()
   {
   }

   public String getHelpString()
   {
      return("Lists the pairs of ports within the given number of hops that trade the products "
         + "checked the opposite way, each port holding at least the minimum amount of each. "
         + "Busted ports are left out. The button starts Auto PPT on the listed pairs.");
   }

   public Component getDialog()
   {
      Panel p = numbersPanel();
      Panel row = new Panel(new FlowLayout(FlowLayout.LEFT));
      productcb = new Checkbox[3];
      for (int i = 0; i < 3; i++)
         row.add(productcb[i] = new Checkbox(PRODUCTS[i], products[i]));
      p.add(row);
      return(p);
   }

   /**
    * At least two products must be checked, since a pair trades one each way.
    */
   public boolean evaluateDialog()
   {
      int checked = 0;
      for (int i = 0; i < 3; i++)
      {
         if (productcb[i].getState())
            checked++;
      }
      if (checked < 2)
      {
         helper.client.showMessageBox("Check at least two products.", TWClient.OK);
         return(false);
      }
      if (!evaluateNumbers())
         return(false);
      for (int i = 0; i < 3; i++)
         products[i] = productcb[i].getState();
      return(true);
   }

   /**
    * Special ports and classes 7 and 8 (SSS, BBB) are left out.
    */
   public void executeAnalysis()
   {
      result = info.calculatePortPairs(hops, minAmount, products[0], products[1], products[2], true);
   }

   public Vector getResult()
   {
      return(result);
   }

   TWScript makeScript()
   {
      return(new AutoTradeScript(result));
   }

   String scriptName()
   {
      return(AutoTradeScript.getName());
   }

   /** The hops and minimum amount rows, one under the other. */
   Panel numbersPanel()
   {
      Panel p = new Panel(new GridLayout(0, 1));
      Panel row = new Panel(new FlowLayout(FlowLayout.LEFT));
      row.add(new Label("Hops: "));
      row.add(hopstf = new TextField(Integer.toString(hops), 4));
      p.add(row);
      row = new Panel(new FlowLayout(FlowLayout.LEFT));
      row.add(new Label("Minimum amount: "));
      row.add(mintf = new TextField(Integer.toString(minAmount), 6));
      p.add(row);
      return(p);
   }

   /** Hops must be 1 or more and the minimum 0 or more; otherwise a message and false. */
   boolean evaluateNumbers()
   {
      try {
         int h = Integer.parseInt(hopstf.getText().trim());
         int m = Integer.parseInt(mintf.getText().trim());
         if (h >= 1 && m >= 0)
         {
            hops = h;
            minAmount = m;
            return(true);
         }
      }
      catch (NumberFormatException e)
      {
      }
      helper.client.showMessageBox("Enter hops of 1 or more and a minimum amount.", TWClient.OK);
      return(false);
   }

   /**
    * Each pair as "12 (BSB) - 40 (SBS)", and the button that starts the script on the list.
    */
   public Component getResultDisplay()
   {
      Panel p = new Panel(new BorderLayout());
      List list = new List();
      for (int i = 0; i < result.size(); i++)
      {
         Sector[] pair = (Sector[]) result.elementAt(i);
         list.add(pair[0].number + " (" + pair[0].port.getTypeString() + ") - "
            + pair[1].number + " (" + pair[1].port.getTypeString() + ")");
      }
      p.add(list, BorderLayout.CENTER);

      Panel buttons = new Panel(new FlowLayout(FlowLayout.LEFT));
      buttons.add(start = new Button("Start " + scriptName()));
      start.addActionListener(this);
      start.setEnabled(result.size() > 0);
      p.add(buttons, BorderLayout.SOUTH);
      return(p);
   }

   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource() == start)
         helper.runScript(makeScript());
   }
}
