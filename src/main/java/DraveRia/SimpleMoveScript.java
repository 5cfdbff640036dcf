/*
 * Shows a text field prefilled with the current sector number and parses it into sector1 when the
 * dialog is evaluated. executeScript then runs a move script to that sector in MoveScript.HOLO
 * mode.
 */
package DraveRia;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/** This one uses the built-in safety move to move */
    
public class SimpleMoveScript extends TWScript {
    
    int sector1;
    TextField sector1tf;
    
    public SimpleMoveScript() {
    }
    public static String getName()
    { return "Move"; }
    public static String getCategory()
    { return "Exploration"; }
    public String getHelpString() 
    { return "Safety moves to specified sector."; }     
    public void executeScript(Yytoken firstToken) {
	callScript(TWScript.generateMoveScript(sector1,MoveScript.HOLO));
    }
    
    public Component getDialog() {
	Container contents=new Panel();
	contents.setLayout(new GridLayout(1,1));
	
	Container innerContents;
	(innerContents=new Panel(new FlowLayout(FlowLayout.LEFT))).add(new Label("Sector:"));
	sector1tf=new TextField(Integer.toString(helper.info.getCS().number),10);
	innerContents.add(sector1tf);
	contents.add(innerContents);
	return contents;
    }
    
    public boolean evaluateDialog() {
	// A -1 from processInteger counts as rejected input, leaving sector1 at -1 and returning
	// false.
	if ((sector1=processInteger(sector1tf.getText(),"sector 1"))==-1)
	    return false; //if we must, set the warning before returning false
	return true;
    }
}
