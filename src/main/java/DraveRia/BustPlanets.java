package DraveRia;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import javax.swing.JOptionPane;

/** 
 * Builds planets at stardock from hardware bought there and destroys them again,
 * repeated for the given number of cycles.
 */
public class BustPlanets extends TWScript{
    /** Return name of this script for use in menus*/
    public static String getName(){
        return "Bust Planets";
    }

    /** Return name of category this script belongs in
    * @return Category name
    */
    public static String getCategory(){
        return "Experience";
    }
    
    int howMany;
    int howManyCycle;
    String planetName = "";
    boolean pause;
    
    TextField num;
    TextField comment;
    TextField numCyc;
    Checkbox pauseChk;
    Panel mainp;

    /** Default constructor*/
    public BustPlanets(){
        // Defaults for a run without evaluateDialog; that method overwrites all three fields.
        howMany = 2; 
        howManyCycle = 1; 
        planetName = "Hammer was here";  
    }

    /** Override to set script execution*/
    public void executeScript(Yytoken tok){
        
        // The buy script and the "u" build command are both typed from the command prompt.
        if(tok.id!=Yytoken.MAIN_PROMPT){
            client.showMessageBox("Start at the command prompt.",JOptionPane.INFORMATION_MESSAGE);
            setExitStatus(FAILURE);
            return;
        }
        
        //At stardock?                                                 
        Sector cs;
        // The current sector is kept in cs so the land prompt can be answered from it later.
        if(!(cs=info.getCS()).equals(info.getSector(info.getSD()))){
            client.showMessageBox("Start at stardock.",JOptionPane.INFORMATION_MESSAGE);
            setExitStatus(FAILURE);
            return;
        }

        //Disable pauses to make the script run faster
        helper.handlePauses(true);
        //Hardware items 2 and 3, howManyCycle of each
        int items[] = {2, 3};
        // Items 2 and 3 are bought howManyCycle times each, which is one of each for every planet
        // the inner loop builds.
        int amounts[] = {howManyCycle, howManyCycle};

        //Loop
        for(int i=0;i<howMany;i++){

            //Call buying script
            tok = callScript(TWScript.generateHardwareBuyScript(items, amounts));
            // Any prompt other than the command prompt after buying ends the run as a failure.
            if(tok.id!=Yytoken.MAIN_PROMPT){
                setExitStatus(FAILURE);
                return;
            }
            if(checkStopped())return;
            
            //Enable pauses to grab planet number
            helper.handlePauses(false);

            //Make planets and destroy them
            for(int j=0;j<howManyCycle;j++){
                //Attempt to build
                writeResponse("u" +'y' +planetName +'\n');
                if (info.ti.getOnCorp())
                    writeResponse("c");  // Extra answer needed when on a corp
                
                tok=getNextToken();
                if(checkStopped()){ helper.handlePauses(true); return; }
                
                //Land on the new planet
                writeResponse("L");
                
                // A planet number is sent only when the next token is the land prompt; otherwise
                // the reply goes on without it.
                if ((tok = getNextToken()).id == Yytoken.LAND_PROMPT) {
                     System.out.println(cs.getPlanetNum(1));
                     // The planet number comes from the stardock sector's entry at index 1.
                     Integer planetNum = new Integer(cs.getPlanetNum(1));
                     writeResponse(planetNum.toString() + "\n");
                                                        
                     tok= getNextToken();
                }
                
                //Destroy the planet and confirm
                writeResponse("zdy");
                // The extra newline answers the [PAUSE] that follows destruction when the box is
                // ticked.
                if(pause) writeResponse("\n");
                
                tok=getNextToken();
                if(checkStopped()){ helper.handlePauses(true); return; }
            }
        
            //Disable pauses to make the script run faster
            helper.handlePauses(true);
            if(checkStopped())return;
        }
        //Restore pause handling to clean up
        helper.handlePauses(true);
    }

    /** Override to set up GUI*/
    public Component getDialog(){
        // The panel is built once and reused, so values typed earlier stay in the fields.
        if(mainp!=null) return mainp;
                
        mainp = new Panel(new GridLayout(8,1));
        Panel p;
        
        mainp.add(new Label("Planet busting script"));
        
        p = new Panel(new FlowLayout(FlowLayout.LEFT));
        p.add(new Label("Amount of Cycles?: "));
        num = new TextField("10", 3);
        p.add(num);
        mainp.add(p);
        
        p = new Panel(new FlowLayout(FlowLayout.LEFT));
        p.add(new Label("Amount to bust/Cycle? [Total = cycles * bust/Cycle]: "));
        numCyc = new TextField("1", 3);
        p.add(numCyc);
        mainp.add(p);
        
        p = new Panel(new FlowLayout(FlowLayout.LEFT));
        p.add(new Label("Planet name? "));
        comment = new TextField("Don't be a TWAT, Get J-TWAT!", 20);
        p.add(comment);
        mainp.add(p);
        
        p = new Panel(new FlowLayout(FlowLayout.LEFT));
        p.add(new Label("Is there a [PAUSE] after a planet is destroyed?"));
        mainp.add(p);
        
        p = new Panel(new FlowLayout(FlowLayout.LEFT));
        p.add(new Label("New versions of TWGS do not have the [PAUSE]"));
        mainp.add(p);
        
        p = new Panel(new FlowLayout(FlowLayout.LEFT));
        pauseChk = new Checkbox("Leave unchecked if unsure", false); 
        p.add(pauseChk);
        mainp.add(p);
        
        mainp.setSize(300, 250);
        
        return mainp;
    }

    /** Override to use GUI's returned data*/
    public boolean evaluateDialog(){
        // The "Amount of Cycles" field sets the outer count and the per-cycle field sets the inner
        // count, so 10 cycles with 1 per cycle builds 10 planets.
        if((howMany = processInteger(num.getText(),"how many planets"))==-1)return false;
        // An empty name falls back to a fixed default.
        if (comment.getText().equals(""))
          planetName = "Don't be a TWAT. Get J-TWAT!";
        else
          planetName = comment.getText();
        pause = pauseChk.getState();
        if((howManyCycle = processInteger(numCyc.getText(),"cycles",1))==-1)return false;
        return true;
    }
}
