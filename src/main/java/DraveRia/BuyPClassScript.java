/*
 * Buys fighters and/or shields at a chosen port and leaves them on a planet, repeated for a set
 * number of loads. evaluateDialog parses the dialog fields into int fields, and executeScript
 * reads them to build four sub-scripts once: a planet action, a move out, a move back and a port
 * purchase. It then calls those sub-scripts in order on every loop. When the buying sector is the
 * current sector, both moves are skipped and no product is taken off the planet. Any sub-script
 * that ends away from the main prompt ends the whole run with FAILURE.
 */
package DraveRia;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import javax.swing.JOptionPane;

public class BuyPClassScript extends TWScript {
        /**
         * -1 means no planet has been chosen yet, and executeScript returns at once while it
         * holds.
         */
        int planet = -1;
        int thisSector;
        int fromSector;
        int shieldsAmount;
        int fightersAmount;
        int loops;
        int planetTele;
        boolean useTele;

        TextField planettf;
        TextField shieldtf;
        TextField fromtf;
        TextField loopstf;
        TextField fighterstf;
        TextField teletf;

        Checkbox telech;


        public static String getName(){
                return "Buy Fighters/Shields";
        }

        public static String getCategory(){
                return "Planet";
        }

        public String getHelpString(){
                return "This script will purchase shields and fighters for a planet. It can purchase them "+
                        "from either the currect sector or via your ships T-warp. Ensure the planet has ore "+
                        "and the ship has range to travel to and from the port if applicable.";
        }

        public void executeScript(Yytoken start){


                // Returns before any other check and leaves the exit status unchanged.
                if(planet==-1)return;
                boolean fromStardock = false;
                // Passed to generatePClassPortScript so the purchase can be made at stardock as
                // well as at an ordinary port.
                if(fromSector == info.getSD()) {    // Buying at stardock?
                    fromStardock = true;
                }


                boolean atSource = false; // used to determine if already at the sector to buy from
                // Compared with fromSector to decide whether the trips to and from the port happen
                // at all.
                thisSector = info.getCS().number;
				if(thisSector == fromSector){
				        atSource = true;
				}


                //Are we at command prompt?
                if(start.id!=Yytoken.MAIN_PROMPT){
                    client.showMessageBox("Start at command prompt.", JOptionPane.INFORMATION_MESSAGE);
                    setExitStatus(FAILURE);
                    return;
                }

                // There are four stages in each loop.
                // 1/ Move to the port sector (skipped when already there).
                // 2/ Buy at the port.
                // 3/ Move back to the planet's sector (skipped when the port is there).
                // 4/ Leave the fighters/shields on the planet.

                TWScript pActionsFS;


                // When the port is elsewhere, each planet visit starts with TAKE_PRODUCT
                // (arguments -1, 0, 0) and then leaves only the loads whose amount is non-zero. If
                // both amounts are 0, the else branch leaves fighters with an amount of 0.
                if (!atSource){
					if(shieldsAmount != 0 && fightersAmount != 0){
						int [] pActions = new int [3];
						int [][] pArgs = new int [3][3];
						pActions[0] = PlanetActionScript.TAKE_PRODUCT;
						pArgs[0][0] = -1;
						pArgs[0][1] = 0;
						pArgs[0][2] = 0;
						pActions[1] = PlanetActionScript.LEAVE_SHIELDS;
						pArgs[1][0] = shieldsAmount;
						pActions[2] = PlanetActionScript.LEAVE_FIGHTERS;
						pArgs[2][0] = fightersAmount;
	    		        pActionsFS = TWScript.generatePlanetActionScript(planet, pActions, pArgs);
					}else{
						int [] pActions = new int [2];
						int [][] pArgs = new int [2][3];
						pActions[0] = PlanetActionScript.TAKE_PRODUCT;
						pArgs[0][0] = -1;
						pArgs[0][1] = 0;
						pArgs[0][2] = 0;
							if(shieldsAmount == 0){
								pActions[1] = PlanetActionScript.LEAVE_FIGHTERS;
								pArgs[1][0] = fightersAmount;
							}else{
								pActions[1] = PlanetActionScript.LEAVE_SHIELDS;
								pArgs[1][0] = shieldsAmount;
							}
	    		        pActionsFS = TWScript.generatePlanetActionScript(planet, pActions, pArgs);
					}

				}else{

					if(shieldsAmount != 0 && fightersAmount != 0){
						int [] pActions = new int [2];
						int [][] pArgs = new int [2][3];
						// Position is set by array index, not by assignment order, so fighters are
						// left at index 0 and shields at index 1.
						pActions[1] = PlanetActionScript.LEAVE_SHIELDS;
						pArgs[1][0] = shieldsAmount;
						pActions[0] = PlanetActionScript.LEAVE_FIGHTERS;
						pArgs[0][0] = fightersAmount;
	    		        pActionsFS = TWScript.generatePlanetActionScript(planet, pActions, pArgs);

					}else{
						// Example: shields 0 and fighters 500 give a single LEAVE_FIGHTERS action
						// of 500.
						if(shieldsAmount == 0){
	    		   		     int [] pActions = new int [1];
	    		   		     int [][] pArgs = new int [1][3];
						     pActions[0] = PlanetActionScript.LEAVE_FIGHTERS;
						     pArgs[0][0] = fightersAmount;
	    		             pActionsFS = TWScript.generatePlanetActionScript(planet, pActions, pArgs);
						}else{
	    		  		     int [] pActions = new int [1];
	    		  		     int [][] pArgs = new int [1][3];
							 pActions[0] = PlanetActionScript.LEAVE_SHIELDS;
							 pArgs[0][0] = shieldsAmount;
	    		             pActionsFS = TWScript.generatePlanetActionScript(planet, pActions, pArgs);
						}
					}
				}

				TWScript moveScript;
				// With the teleporter checked, the outbound trip teleports from planetTele to
				// fromSector; otherwise the ship uses its own T-warp.
				if(useTele){
					moveScript = TWScript.generatePlanetTeleportScript(planetTele, fromSector);
				}else{	
					moveScript = TWScript.generateMoveScript(fromSector, MoveScript.TWARP);
				}
    		    // The return target is captured here, so every loop comes back to the sector the
    		    // script started in.
    		    TWScript moveBScript = TWScript.generateMoveScript(helper.info.getCS().number, MoveScript.TWARP);
				// The shields figure is passed multiplied by ten while fighters pass unchanged, so
				// 5 shields per loop becomes 50 and 200 fighters stays 200. The first argument is
				// always 0.
				TWScript pBuyScript = TWScript.generatePClassPortScript(0, fightersAmount, shieldsAmount * 10, fromStardock);



				// Takes product before the first trip, because the first loop moves to the port
				// before it visits the planet. Later product pickups happen inside pActionsFS.
				if(!atSource){
					// Take the product off the planet before starting.
					int [] pActions = new int [1];
					int [][] pArgs = new int [1][3];
					pActions[0] = PlanetActionScript.TAKE_PRODUCT;
					pArgs[0][0] = -1;
					pArgs[0][1] = 0;
					pArgs[0][2] = 0;
    		 		TWScript pActionsInit = TWScript.generatePlanetActionScript(planet, pActions, pArgs);
 		       		start=callScript(pActionsInit);
 		       
 		       		// Both a return to the main prompt and a SUCCESS status from the sub-script
 		       		// are required to go on.
 		       		if(start.id!=Yytoken.MAIN_PROMPT || pActionsInit.getExitStatus()!=SUCCESS) {
 	    	     	setExitStatus(FAILURE);
 	        		return;
 	    			}
	
    		    
 		    		if(checkStopped()) return;
				}

				// stage is never changed, so every iteration enters case 1. Because cases 1 to 3
				// have no break, each pass runs the full cycle of move, buy, move back and drop.
				// Example: loops = 3 gives three complete rounds, with count reaching 3.
				int stage = 1; // start by moving to the port
				int count = 0;
				while(!checkStopped() && count < loops){
					count++;
					switch(stage){

						case 1:
							if(!atSource){
								start=callScript(moveScript);   // move to the port sector
								if(start.id!=Yytoken.MAIN_PROMPT || moveScript.getExitStatus()!=SUCCESS) {
									setExitStatus(FAILURE);
									return;
								}
								// A stop seen here returns without setting FAILURE, whereas a stop
								// seen at the top of case 2 or case 3 sets FAILURE first.
								if(checkStopped()) return;
							}

						case 2:
							if(checkStopped()){
								setExitStatus(FAILURE);
								return;
							}
   	 	    				start=callScript(pBuyScript); // buy fighters/shields at the port
	    	    			// This step fails only when the buy script reports FAILURE, while the
	    	    			// other sub-scripts must report SUCCESS.
	    	    			if(start.id!=Yytoken.MAIN_PROMPT || pBuyScript.getExitStatus()==FAILURE) {
								setExitStatus(FAILURE);
		 		    		    return;
 		 		        	}
						case 3:
							if(!atSource){
								if(checkStopped()){
									setExitStatus(FAILURE);
									return;
								}
		    	    		   	start=callScript(moveBScript); // move back to the planet's sector
								if(start.id!=Yytoken.MAIN_PROMPT || moveBScript.getExitStatus()!=SUCCESS) {
	                                setExitStatus(FAILURE);
		                            return;
                                }
		                        if(checkStopped()) return;
			     			}
						case 4:

    	    		       	// Runs in every round, including when the port is in the starting
    	    		       	// sector.
    	    		       	start=callScript(pActionsFS); // leave fighters/shields on the planet
						    if(start.id!=Yytoken.MAIN_PROMPT || pActionsFS.getExitStatus()!=SUCCESS) {
						        System.out.println("fail here?");
				             	setExitStatus(FAILURE);
								return;
                            }
    	                    if(checkStopped()) return;
							// The only break in the switch, reached after the planet drop, which
							// ends one round.
							break;

                    }// end of switch stage.
                }// end of while in loop.
        }//end of executescript call.











        /**
         * Creates a new panel and new text fields on each call, replacing the field references
         * that evaluateDialog reads.
         */
        public Component getDialog(){
                Panel mainp=new Panel(new GridLayout(7,1));
                Panel p;


                // Planet to place at.

                p=new Panel(new FlowLayout(FlowLayout.LEFT));
                p.add(new Label("Planet to Put Fighters/Shields :"));
                planettf=new TextField("",4);
                p.add(planettf);
                mainp.add(p);

                // How many to place on planets
                p=new Panel(new FlowLayout(FlowLayout.LEFT));
                p.add(new Label("How many planet shields per loop"));
                shieldtf=new TextField("",8);
                p.add(shieldtf);
                mainp.add(p);

                p=new Panel(new FlowLayout(FlowLayout.LEFT));
                p.add(new Label("How many planet fighters per loop"));
                fighterstf=new TextField("",8);
                p.add(fighterstf);
                mainp.add(p);

                p=new Panel(new FlowLayout(FlowLayout.LEFT));
                p.add(new Label("How many loads should I buy?"));
                loopstf=new TextField("",4);
                p.add(loopstf);
                mainp.add(p);

                // where to buy from.

                p=new Panel(new FlowLayout(FlowLayout.LEFT));
                p.add(new Label("Which sector should I buy from?"));
                p.add(new Label("Can be same sector"));
                fromtf=new TextField("",6);
                p.add(fromtf);
                mainp.add(p);
				
				    // do we want to get off with Teleporter
                p=new Panel(new FlowLayout(FlowLayout.LEFT));
                // Only the checkbox state decides whether teletf is read at all.
                telech=new Checkbox("Should I used planet teleporter?");
                p.add(telech);
                mainp.add(p);

                // What Planet 
				p=new Panel(new FlowLayout(FlowLayout.LEFT));
				p.add(new Label("Enter planet to teleport off if different from above"));
                // May be left as 0 so the teleport planet falls back to the target planet.
                teletf=new TextField("",6);  // usualy the same planet
                p.add(teletf);
                mainp.add(p);
                

                mainp.setSize(300, 400);
                return mainp;
        }

        /**
         * Fields are parsed in this order, and the first -1 from processInteger returns false.
         * Fields parsed before that point keep their new values.
         */
        public boolean evaluateDialog(){
                if((planet=processInteger(planettf.getText(),"planet"))==-1)return false;
                // Shields, fighters and the teleport planet pass a third argument of 0, which
                // planet, sector and loops do not.
                if((shieldsAmount=processInteger(
                    shieldtf.getText(),"shields",0))==-1)return false;
                if((fromSector=processInteger(fromtf.getText(), "from sector"))==-1)return false;
                if((loops=processInteger(
                    loopstf.getText(),"loops"))==-1)return false;
                if((fightersAmount=processInteger(
                    fighterstf.getText(),"fighters amount", 0))==-1)return false;

				if(telech.getState()){
					useTele = true;
                	// With the box unchecked, planetTele keeps whatever value it held before.
                	if((planetTele=processInteger(teletf.getText(),"teleport planet", 0))==-1) return false;  // 0 means the same planet as above.
					// A value of 0 is replaced by the target planet, so entering nothing special
					// teleports from the same planet that receives the loads.
					if(planetTele == 0){
						planetTele = planet;
					}
				}else{
					useTele = false;
				}

                return true;
        }
}
