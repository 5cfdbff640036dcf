/*
 * Lets the user pick one ship, player, alien or fed in the sector, or tick a box to attack every
 * hostile one. Each attack sends a fighter count scaled from the target's defense and the two ship
 * types' odds. evaluateDialog reads the list and checkbox that getDialog builds, and executeScript
 * reads the fields evaluateDialog sets. A picked ship row goes to attackShipOfType and any other
 * row to attackTarget. In all-mode, getTargets refills the target lists before each attack, and
 * both attack methods loop on the exit status of a generated ship attack script.
 */
package DraveRia;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.util.Vector;

public class ShipCaptureScript extends TWScript 
{
	int orderNum;
	String targetName;
	/**
	 * Holds the class part of a picked "owned by" row; while non-null, executeScript matches on
	 * both owner and class.
	 */
	String targetShipType=null;
	/**
	 * Copies of player and alien entries: name at 0, defense Integer at 1, ShipType at 2, and for
	 * four-element player entries a corp number at 3.
	 */
	Vector traderTargets;
	/**
	 * Copies of ship entries: owner at 0, defense at 1, ShipType at 2, and a corp number at 4 in
	 * five-element entries.
	 */
	Vector shipTargets;
	String[] friends;
	boolean ship=false;
	boolean all=false;
	List ships;
	Checkbox cb;

	public ShipCaptureScript()
	{
		traderTargets=new Vector();
		shipTargets=new Vector();
	}

	public static String getName() {
		return "ShipCaptureScript";
	}

	public static String getCategory() {
		return "Offensive";
	}

	public String getHelpString() {
		return "This script will attempt to capture ships in minimum number off shots. It will take into account ship odds and does require you to have done the shipscan";
	}

	public void executeScript(Yytoken firstToken) 
	{
		// first check what ship we are flying
		if (info.ti.getShipType()==-1)
		{
			// A ship type of -1 is taken as not yet known, and both attack methods look up our
			// ShipType for the odds. "x" is sent and its reply read; if that reply is not the main
			// prompt, a newline and one more token follow.
			writeResponse("x");
			if (getNextToken().id != Yytoken.MAIN_PROMPT) 
			{
				writeResponse("\n");
				getNextToken();
			}
		}
		
		if (!all)
		{
			if (targetShipType!=null)
			{
				attackShipOfType(targetName, targetShipType);
			}
			else attackTarget(targetName);
		}
		else
		{
			// getTargets rebuilds both lists on every pass, so each pass attacks whatever comes
			// first now. The loop ends when nothing hostile is left, the first target stays and
			// cannot be attacked, or the script is stopped.
			while (getTargets()>0 && !checkStopped())
			{
				if (traderTargets.size()!=0)
				{
					// take the first one
					String name=(String)((Vector)traderTargets.elementAt(0)).elementAt(0);
					// Traders and aliens are attacked before any ship entry.
					if (!attackTarget(name))
						break;
				}
				else if (shipTargets.size()!=0)
				{
					Vector v=(Vector)shipTargets.elementAt(0);
					ShipType st=(ShipType)v.elementAt(2);
					// Passing the class name narrows the match to this owner's ship of that class.
					if (!attackShipOfType((String)v.elementAt(0), st.className))
						break;
				}
				else System.out.println("Something not right");
			}
		}	
	}

	/**
	 * Attacks a ship whose owner contains name and whose class contains type. It repeats until the
	 * attack exits with 1, 4 or 5, the ship is gone, or fighters run short. It returns false when
	 * the ship stays: the attack failed (1) or fighters ran short.
	 */
	private boolean attackShipOfType(String name, String type)
	{

		System.out.println(name+" is the target");
		boolean attack=true;
		while (attack && !checkStopped())
		{
			// Fighters and our ship type are read again on each pass, not kept from the previous
			// strike.
			int defense=0;
			int fighters=info.ti.getFighters();
			boolean found=false;
			ShipType ours=info.getShipType(info.ti.getShipType());
			ShipType targetShip=new ShipType();
			writeResponse("\n");
			getNextToken();

			Vector ships=info.getShipsPresent();
			// There is no break, so when several entries match, the last one sets defense and
			// targetShip. Both tests are substring matches, so "Bob" also matches "Bobby".
			for (int i=0;i<ships.size();i++)
			{
				Vector temp=(Vector)ships.elementAt(i);
				String pname=(String)temp.elementAt(0);
				String ptype=((ShipType)temp.elementAt(2)).className;
				// does it match?
				if (pname.indexOf(name)!=-1 && ptype.indexOf(type)!=-1)
				{
					defense=((Integer)temp.elementAt(1)).intValue();
					found=true;
					targetShip = (ShipType)temp.elementAt(2);
				}
			}

			if (found)
			{
				Integer intdef = new Integer(defense);
				// Example: 1000 defense, target defense odds 1.5 and our offense 1.0 give 1500.
				// intValue then truncates and the shift halves it, so 1500 becomes 750 and 7.9
				// becomes 3.
				float estimate = intdef.floatValue()*targetShip.defense/ours.offense;
				// capture is divide by 2
				int numattack = (new Float(estimate)).intValue()>>1;
				if (numattack==0) numattack=1;

				// do we have enough fighters?
				if (numattack<=fighters) 
				{
					// The cap spreads a large need over several passes: 750 needed with a cap of
					// 300 sends 300, then the loop rescans and recomputes.
					if (numattack > ours.fightersPerAttack)
					numattack=ours.fightersPerAttack;
					// lets attack
					TWScript shipattack=TWScript.generateShipAttackScript(name, numattack, false, ours, targetShip);
					callScript(shipattack);
					
					// Exit status 4 or 5 ends the loop and returns true. 1 returns false, and 3 or
					// any other value loops for another strike.
					if (shipattack.getExitStatus()==4)
					{
						attack=false;
					}
					else if (shipattack.getExitStatus()==5)
					{
						attack=false;
					}				
					else if (shipattack.getExitStatus()==3)
					{
						System.out.println("here");
					}					
					else if (shipattack.getExitStatus()==1)
					{
						return false;
					}
				}
				else
				{
					// not enough fighters
					return false;
				}
			}
			else
			{
				attack=false;
			}
		}
		return true;
	}	
	
	/**
	 * Attacks a player or alien whose name contains name, looping like attackShipOfType but
	 * sending the full estimate rather than half, and passing true to the attack script. It
	 * returns false on exit status 1 or too few fighters.
	 */
	private boolean attackTarget(String name)
	{
		// target locked by name - lets kill
		boolean attack=true;
		System.out.println("the target is "+name);
		while (attack && !checkStopped())
		{

			int defense=0;
			int fighters=info.ti.getFighters();
			boolean found=false;
			ShipType ours=info.getShipType(info.ti.getShipType());
			ShipType targetShip=new ShipType();
			writeResponse("\n");
			getNextToken();
			// Cloned so that appending the aliens below does not alter the vector info returns.
			Vector ships=(Vector)info.getPlayersPresent().clone();
			Vector aliens=(Vector)info.getAliensPresent().clone();
			for (int i=0;i<aliens.size();i++) ships.add(aliens.elementAt(i));
			for (int i=0;i<ships.size();i++)
			{
				Vector t = (Vector)ships.elementAt(i);
				String pname=(String)t.elementAt(0);
				// does it match?
				if (pname.indexOf(name)!=-1)
				{
					defense=((Integer)t.elementAt(1)).intValue();
					System.out.println(defense);
					found=true;
					targetShip = (ShipType)t.elementAt(2);
				}
			}

			if (found)
			{
				// scale defense of opponent to our current ship for odds
				Integer intdef = new Integer(defense);
				float estimate = intdef.floatValue()*targetShip.defense/ours.offense;
				// Not halved: 1000 defense at odds 1.5 over 1.0 sends 1500, subject to the fighter
				// check and the cap.
				int numattack = (new Float(estimate)).intValue();
				if (numattack == 0) numattack=1;

				// do we have enough fighters?
				if (numattack<=fighters) 
				{
					if (numattack > ours.fightersPerAttack)
					numattack = ours.fightersPerAttack;
					// lets attack
					TWScript shipattack = TWScript.generateShipAttackScript(name, numattack, true, ours, targetShip);
					callScript(shipattack);

					if (shipattack.getExitStatus()==4)
					{
						attack=false;
					}
					else if (shipattack.getExitStatus()==5)
					{
						attack=false;
					}				
					else if (shipattack.getExitStatus()==3)
					{
					}					
					else if (shipattack.getExitStatus()==1)
					{
						return false;
					}
				}
				else
				{
					// not enough fighters
					return false;
				}
			}
			else
			{
				attack=false;
			}
		}
		return true;
	}

	/**
	 * Every alien is kept. Players and ships are kept when a name test finds no friend, or, on a
	 * corp and with a corp field, when their corp number differs from ours. Returns the combined
	 * count.
	 */
	public int getTargets()
	{
		traderTargets = new Vector();
		shipTargets = new Vector();
		Vector friendList = (Vector)TWSession.getCurrentSession().getOptionManager().getOptionValue("FRIENDLIES");
		// The extra slot holds our own name, so entries named exactly as we are fail the name
		// test.
		friends = new String[friendList.size()+1];
		for (int i=0;i<friendList.size();i++)
		{
			friends[i] = (String)friendList.elementAt(i);
		}
		friends[friendList.size()]=info.ti.name;
		Vector ships=info.getShipsPresent();
		Vector players=info.getPlayersPresent();
		Vector aliens=info.getAliensPresent();
		for (int i=0;i<aliens.size();i++)
		{
			traderTargets.add(aliens.elementAt(i));
		}
		for (int i=0;i<players.size();i++)
		{
			Vector t2 = (Vector)players.elementAt(i);
			// Players carry a corp number only in four-element entries. Ships use five elements
			// and index 4. Without the field, or when we are not on a corp, the name decides.
			if (t2.size()!=4 || !info.ti.getOnCorp())
			{
				// no corp.. player or ship
				String pname=(String)t2.elementAt(0);
				boolean isFriend=false;
				for(int j=0;j<friendList.size()+1;j++)
				{
					String friend=friends[j];
					// indexOf 0 plus equal length is an exact match: "Bob" matches friend "Bob",
					// but "Bobby" does not.
					if(pname.indexOf(friend)==0 && pname.length()==friend.length())			    
					{
						isFriend=true;
					}						
				}
				if (!isFriend)
				{
					System.out.println("found enemy ship by name");
					traderTargets.add(t2.clone());
				}
			}
			else
			{
				Integer corp=(Integer)t2.elementAt(3);
				if (info.ti.getCorpNum() != corp.intValue())
				{
					System.out.println("corpy found");
					traderTargets.add(t2.clone());
				}
			}
		}
		
		for (int i=0;i<ships.size();i++)
		{
			Vector t2 = (Vector)ships.elementAt(i);
			if (t2.size()!=5 || !info.ti.getOnCorp())
			{
				// no corp.. player or ship
				String pname=(String)t2.elementAt(0);
				boolean isFriend=false;
				for(int j=0;j<friendList.size()+1;j++)
				{
					String friend=friends[j];
					if(pname.indexOf(friend)==0 && pname.length()==friend.length())			    
					{
						isFriend=true;
					}						
				}
				if (!isFriend)
				{
					System.out.println("found enemy ship by name");
					shipTargets.add(t2.clone());
				}
			}
			else
			{
				Integer corp=(Integer)t2.elementAt(4);
				if (info.ti.getCorpNum() != corp.intValue())
				{
					System.out.println("non corp ship found");
					shipTargets.add(t2.clone());
				}
			}
		}

		return traderTargets.size()+shipTargets.size();
	}

	/**
	 * Row order is feds, aliens, ship rows, players. Ship rows read "class owned by owner", the
	 * form evaluateDialog splits.
	 */
	public Component getDialog() 
	{
		Container contents = new Panel();
		contents.setLayout(new GridLayout(5,1));
		ships = new List(4,false);
		Vector shipsp=info.getShipsPresent();
		Vector players=info.getPlayersPresent();
		Vector aliens=info.getAliensPresent();
		Vector feds=info.getFedsPresent();
		if ( (feds!=null) && (feds.size()!=0) )
		for (int i=0;i<feds.size();i++)
		{
			Vector temp = (Vector)feds.elementAt(i);
			ships.add((String)temp.elementAt(0));
		}
		if ((aliens != null) && (aliens.size()!=0))		
		for (int i=0;i<aliens.size();i++)
		{
			Vector temp = (Vector)aliens.elementAt(i);
			ships.add((String)temp.elementAt(0));
		}
		if ((shipsp!= null) && (shipsp.size()!=0))
		for (int i=0;i<shipsp.size();i++)
		{
			Vector temp = (Vector)shipsp.elementAt(i);
			ShipType st = (ShipType)temp.elementAt(2);
			ships.add(st.className+" owned by "+temp.elementAt(0));
		}
		if ((players != null) && (players.size()!=0))		
		for (int i=0;i<players.size();i++)
		{
			Vector temp = (Vector)players.elementAt(i);
			ships.add((String)temp.elementAt(0));
		}

		contents.add(new Label("Pick a ship to capture"));
		contents.add(ships);
		contents.add(new Label("Or"));
		cb=new Checkbox("Should I capture all enemy ships? (outside off corp/friendlist)", false);
		contents.add(cb);
		return contents;
	}

	/**
	 * Returns false only when the box is clear and nothing is selected; with the box ticked, the
	 * selection is ignored.
	 */
	public boolean evaluateDialog() 
	{
		all = cb.getState();
		if (!all)
		{
			orderNum = ships.getSelectedIndex();
			if (orderNum==-1) return false; // nothing selected
			targetName = ships.getSelectedItem();
			int ownedAt;
			if ((ownedAt=targetName.indexOf(" owned by "))!=-1)
			{
				targetShipType = targetName.substring(0,ownedAt);
				// 10 is the length of " owned by ": "Scout owned by Bob" yields type "Scout" and
				// name "Bob".
				targetName=targetName.substring(ownedAt+10);
				System.out.println(":"+targetShipType+":"+targetName+":");
				ship=true;
			}					
		}
		return true;
	}

}
