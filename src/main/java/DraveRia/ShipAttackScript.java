package DraveRia;

import java.util.Vector;

/**
 * Answers each attack target offered with y or n, sends the fighter amount, then turns the outcome
 * into an exit status.
 */
class ShipAttackScript extends TWScript
{
	String name;
	int amount;
	boolean isTrader;
	ShipType yours;
	ShipType theirs;
	Vector players;
	Vector ships;
	Vector aliens;
	Vector feds;
	int UNKNOWN=3;
	int SHIPDESTROYED=4;
	int SHIPCAPTURED=5;
	
	ShipAttackScript(String newName, int newAmount, boolean newTrader, ShipType newYours, ShipType newTheirs)
	{
		name=newName;
		amount=newAmount;
		isTrader = newTrader;
		yours = newYours;
		theirs = newTheirs;
	}
	
	/**
	 * yours and theirs stay null here. The non-trader path reads theirs.className, so ship attacks
	 * need the five-argument constructor.
	 */
	ShipAttackScript(String newName, int newAmount, boolean newTrader)
	{
		name=newName;
		amount=newAmount;
		isTrader = newTrader;
	}
	
		
	ShipAttackScript(String newName, int newAmount)
	{
		name=newName;
		amount=newAmount;
		isTrader = true;
	}

	public void executeScript(Yytoken t)
	{
        int fighters = 0;
        int shields = 0;
		System.out.println("here?");
		if (t.id != Yytoken.MAIN_PROMPT)
		{
			setExitStatus(FAILURE);
			return;
		}
		
		
		
		if (((Vector)info.getAllShipTypes()).size() == 0) {
			client.showMessageBox("This script requires ship database information", 1);
			setExitStatus(FAILURE);
			return;
		}
		
		// Abort before attacking when we hold fewer fighters than the requested amount.
		if (info.ti.getFighters() < amount) {
			setExitStatus(FAILURE);
			return;
		}
		
		//send a
		writeResponse("a");
		
		Yytoken prompt;
		if ((prompt=getNextToken()).id != Yytoken.ATTACK_WHO)
		{
			setExitStatus(FAILURE);
			return;
		}
		
		//while attack who
		while (prompt.id == Yytoken.ATTACK_WHO)
		{
		    //get name
			String shipName = (String)prompt.args.elementAt(0);
			String shipDetail = (String)prompt.args.elementAt(1);
			
			if (shipName.equals(name)) {
				if (shipDetail.indexOf("unmanned") != -1 && isTrader) {
					writeResponse("n");
					prompt = getNextToken();
					System.out.println("After trader, this is a ship");
					continue;
				} else if (shipDetail.indexOf("unmanned") == -1 && !isTrader) {
					writeResponse("n");
					prompt = getNextToken();
					System.out.println("This isn't a ship, after trader");
					continue;
				} else if (shipDetail.indexOf("unmanned") != -1 && !isTrader) {
					System.out.println("this is a ship, we want ships");
					if (shipDetail.indexOf(theirs.className) != -1) {
						System.out.println("this is our ship!");
						shipDetail = (String)prompt.args.elementAt(1);
						// args 2 and 3 are the target's fighters and shields. The script aborts if
						// fighters is below amount.
						fighters = ((Integer)prompt.args.elementAt(2)).intValue();
						shields = ((Integer)prompt.args.elementAt(3)).intValue();
						if (fighters < amount) {
							setExitStatus(FAILURE);
							return;
						}
						writeResponse("y");					
						prompt = getNextToken();
						continue;
					} else {
						System.out.println("their ship, wrong class");
						writeResponse("n");
						prompt = getNextToken();
						continue;
					}
					
				} else {
					System.out.println("This is our trader!");
					shipDetail = (String)prompt.args.elementAt(1);
					fighters = ((Integer)prompt.args.elementAt(2)).intValue();
					shields = ((Integer)prompt.args.elementAt(3)).intValue();
					if (fighters < amount) {
						setExitStatus(FAILURE);
						return;
					}
					writeResponse("y");					
					prompt = getNextToken(); 
					continue;
				}								
			} else {
				writeResponse("n");
				prompt = getNextToken();
			}
		}
		System.out.println("A"); 			
		if (prompt.id != Yytoken.ATTACK_AMOUNT)
		{
			System.out.println(prompt);
			setExitStatus(FAILURE);
			return;
		}
		
		//send amount
		if (yours != null && info.ti.getShieldsScan() != -1) {
			
			amount = adjustAmount(amount, shields);
			// The first cap is fightersPerAttack. The fighters cap is applied only when the first
			// cap did not trigger.
			if (amount > yours.fightersPerAttack) {
				amount = yours.fightersPerAttack;
			} else if (amount > fighters) {
				amount = fighters;
			}
			info.ti.setShieldsScan(-1);
		}
		writeResponse(amount + "\n");
			
			
		Yytoken result;
		if ((result=getNextToken()).id == Yytoken.SAFETY_OVERRIDE)
		{
			setExitStatus(FAILURE);
			return;
		}
		else if (result.id == Yytoken.FTRS_YOU_LOST)
		{
			System.out.println("on target");
			
			// we're on target
			Yytoken outcome = getNextToken();
			
			if (outcome.id == Yytoken.ENEMY_FTR_DESTROYED)
			{
				// Consume the message that follows before returning.
				getNextToken();
				
				setExitStatus(UNKNOWN);
				return;
			}
			
			if (outcome.id == Yytoken.SHIP_DESTROYED) 
			{
				getNextToken();
				
				setExitStatus(SHIPDESTROYED); 
				return;
			}
			
			if (outcome.id == Yytoken.SHIP_CAPTURED)
			{
				getNextToken();
				
				setExitStatus(SHIPCAPTURED);
				return;
			}
			
			// In ship mode, any other outcome is reported as destroyed.
			if (!isTrader)
			{
				setExitStatus(SHIPDESTROYED);
				return;
			}
			
			if (outcome.id == Yytoken.MAIN_PROMPT)
			{
				setExitStatus(UNKNOWN);
			}
			
			return;	
		}
		
		System.out.println("unexpected token A");
		setExitStatus(FAILURE);
		return;	
	}
	
	/**
	 * Adds a shield allowance equal to theirs.shields * scan * theirs.defense / yours.offense /
	 * 100, truncated. Ships get half. Example: shields 100, scan 50, defense 2, offense 4 gives
	 * 100*50*2/4/100 = 25, so a trader gets +25 and a ship +12.
	 */
	private int adjustAmount(int baseAmount, int shields) {
		Float shieldsValue = new Float(0.0);
		int percent = (theirs.shields * info.ti.getShieldsScan());
		Integer p = new Integer(percent);
		float calc = (((p.floatValue() * theirs.defense) / yours.offense) / 100);
		shieldsValue = new Float(calc);
		if (isTrader) {
			return baseAmount + shieldsValue.intValue();
		} else {
			return baseAmount + (shieldsValue.intValue() >> 1); 
		}
		
		
	}
}
