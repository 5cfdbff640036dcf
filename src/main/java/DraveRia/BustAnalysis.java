/*
 * Shows the bust table in info.ti as a list of sector and date rows and lets the user add, remove,
 * share or request busts. executeAnalysis copies the table into the parallel vectors busts and
 * dates, and getResultDisplay fills resultList from them. Row i of resultList, busts and dates
 * therefore describe the same bust, and the add and remove actions change all three together along
 * with the table. executeAnalysis must run before getResultDisplay, which reads busts. The row
 * order follows the table's key enumeration.
 */
package DraveRia;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

public class BustAnalysis extends TWAnalysis implements ActionListener {

    /** The sectors of the busts, taken from the busts table
     **/
    Vector busts;

    /** The dates of the busts, in the same order as busts
     **/
    Vector dates;

    TextField bustdata;

    Button addb, removeb, sendb, memob, requestb;

    List resultList;

    public static boolean isSingular() { return true; }

    public static String getName() { return "Bust Analysis"; }

    BustAnalysis() {

    }

    public void executeAnalysis() {
	busts = new Vector();
	dates = new Vector();
	
	// The keys are later cast to Integer for display, so the table is expected to hold Integer
	// sector numbers.
	Enumeration keys = info.ti.busts.keys();
	Object sector;

	while(keys.hasMoreElements()) {	   
	    sector = keys.nextElement();
	    busts.addElement(sector);
	    dates.addElement(info.ti.busts.get(sector));
	}
    }

    public Component getResultDisplay() {
	Container panel = new Panel(new BorderLayout());
	
        resultList = new List();
	
        for(int i=0; i<busts.size(); i++)
	    resultList.add(((Integer)busts.elementAt(i)).toString() + " " + dates.elementAt(i));

	panel.add(resultList, BorderLayout.CENTER);

	Container buttons = new Panel(new FlowLayout(FlowLayout.LEFT));
	
        buttons.add(addb = new Button("Add.."));
        addb.addActionListener(this);

	buttons.add(removeb = new Button("Remove"));
	removeb.addActionListener(this);
	
        buttons.add(sendb = new Button("Share (Radio)"));
	sendb.addActionListener(this);
	
        buttons.add(memob = new Button("Share (Corp)"));
	memob.addActionListener(this);
	
        buttons.add(requestb = new Button("Request Busts"));
	requestb.addActionListener(this);
	
        panel.add(buttons, BorderLayout.SOUTH);
	
        return panel;
    }

    public void actionPerformed(ActionEvent e) {
      Object current = e.getSource();

      if(current == addb) {
         AddBustDialog dialog = new AddBustDialog();
         dialog.show();

         // A result of -1 is taken as no sector entered, and nothing changes.
         if(dialog.getResult() != -1) {
            info.ti.addBust(dialog.getResult());
            Integer sector = new Integer(dialog.getResult());
            // A sector already listed loses its old row; the new date is listed last.
            int oldIndex = busts.indexOf(sector);
            if(oldIndex != -1) {
               busts.removeElementAt(oldIndex);
               dates.removeElementAt(oldIndex);
               resultList.remove(oldIndex);
            }
            busts.addElement(sector);
            // The date is read back from the table after addBust, so the row shows whatever date
            // addBust stored.
            dates.addElement(info.ti.busts.get(sector));
            resultList.add(((Integer)busts.elementAt(busts.size()-1)).toString() 
                 + " " + dates.elementAt(dates.size()-1));            
         }
      }
      else if(current == removeb) {
         int selected = resultList.getSelectedIndex();
         // With no row selected the button does nothing.
         if(selected == -1) return;
         resultList.remove(selected);
         // The sector number is read from busts before the vectors are trimmed, so the index still
         // points at the removed row; the table change is then saved.
         info.ti.clearBust(((Integer)busts.elementAt(selected)).intValue());
         helper.writeStaticInfo();
         busts.removeElementAt(selected);
         dates.removeElementAt(selected);
      }
      else if(current == sendb) {
         info.ti.shareBusts();
      }
      else if(current == memob) {
         info.ti.shareBustsMemo();
      }
      else if(current == requestb) {
         info.ti.requestBusts();
      }
   }   
}
