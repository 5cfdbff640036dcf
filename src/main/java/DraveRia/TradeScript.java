/*
 * Trades up to three products at a port, or between a port and a planet, starting from the main
 * prompt. amount holds one entry per product: 0 declines it, -1 sends a blank answer and records
 * the full tradable amount, and a positive value is capped at what can be traded. Products the
 * port buys are handled before those it sells; when haggling, each price is countered through
 * negotiate, otherwise answers are queued and sent together. With forceTrade, products whose
 * negotiation ends without a deal are retried by a new TradeScript called with just their amounts.
 */
package DraveRia;

class TradeScript extends TWScript
{
	/**
	 * Working copy rewritten with the amounts actually traded; staticamount keeps the request so
	 * each run starts from it.
	 */
	int[] amount;
    int[] staticamount;
	boolean haggle = true;
	/**
	 * When set, amounts whose negotiation fails are collected and retried.
	 */
	boolean forceTrade = true;
    /**
     * Forces negotiation even with haggle off, and starts counters at factor 1.4.
     */
    boolean overPay = false;
    boolean planetTrade = false;
    /**
     * -1 means no planet; read only when planetTrade is set.
     */
    int planetNumber = -1;
	
	/**
	 * Defaults to haggling with failed trades retried.
	 */
	TradeScript(int[] amount)
	{
        this(amount, true, true);
	}
    
    TradeScript(int[] amount, boolean haggle)
    {
        this(amount, haggle, true);
    }
    
	TradeScript(int[] amount, boolean haggle, boolean forceTrade)
	{
		this.amount = (int[])amount.clone();
        this.staticamount = (int[])amount.clone();
		this.haggle = haggle;
		this.forceTrade = forceTrade;
	}
        
    TradeScript(int[] amount, boolean haggle, boolean forceTrade, boolean planetTrade, int planetNumber) throws CloneNotSupportedException
    {
        this.amount = (int[])amount.clone();
        this.staticamount = (int[])amount.clone();
        this.haggle = haggle;
        this.forceTrade = forceTrade;
        this.planetTrade = planetTrade;
        this.planetNumber = planetNumber;
    }
    
    /**
     * Sets overPay with haggle and forceTrade off, so every price is countered from factor 1.4 and
     * a failed deal is not retried.
     */
    TradeScript(boolean top_line, int[] amount) throws CloneNotSupportedException
    {
        this.amount = (int[])amount.clone();
        this.staticamount = (int[])amount.clone();
        this.haggle = false;
        this.forceTrade = false;
        this.overPay = true;
    }
	
	public void executeScript(Yytoken token)
	{
        Port port = info.getCS().port;
		boolean anyFail = false;
        int[] failedAmounts= new int[]{0,0,0};
        
		if(amount != null)
		{
            // Restores the request each run, since a previous run overwrote amount with traded and
            // zeroed values.
            amount = (int[]) staticamount.clone();
            
			if(token.id != Yytoken.MAIN_PROMPT)
			{
				setExitStatus(FAILURE);
				return;
			}	
			
            // Trade command
            if(!planetTrade)
            {
			    writeResponse("pt");
			    // Each trade command must lead to a TRANSACTION_AMOUNT token, or the script fails.
			    if(!getNextToken(Yytoken.TRANSACTION_AMOUNT, 1))
			    {
				    setExitStatus(FAILURE);
				    return;
			    }
            }
            else
            {
                writeResponse("pn" + planetNumber + "\n");
                if(!getNextToken(Yytoken.TRANSACTION_AMOUNT, 2))
			    {
				    setExitStatus(FAILURE);
				    return;
			    }
            }
	
			Yytoken sellToken = helper.getCurrentToken();
            
            // Answers for products that are not haggled are queued in bfStr and sent together. pending
            // counts the queued answers, starting at -1.
            String bfStr = ""; int pending = -1;
            
            // For a port trade p is a blank Planet read only by the buy-side stock check; a planet
            // trade replaces it with the stored planet.
            Planet p = new Planet(planetNumber);
            if(planetTrade) {
                p = info.getPlanet(planetNumber);
                // Returns without setting an exit status.
                if(p == null) {
                    // No planet info
                    return;
                }
            }
            
            
            
            // BUY
            for(int d = 0; d<3; d++)
            {
                    
                // The port buys here, so the amount leaves the holds, or the planet in a planet
                // trade. tradable is the smaller of what they hold and port stock.
                if(port.getTransactionType(d) == Port.BUY)
                {
                    // Skipped when the port wants none of the product or there is nothing to sell.
                    if(port.getProductAmount(d) > 0 && (info.ti.getHoldContents(d)>0 || p.getProductAmount(d)>0))
                    {
                        int tradable = 0;
                        if(amount[d] == 0)
                        {
                            // Example: product 0 declined then product 1 haggled gives bfStr "0\n"
                            // with pending 0, then "0\n25\n" written with pending 1.
                            bfStr+="0\n"; pending++;
                        }
                        else
                        {
                            // Example: 40 units held and a port wanting 25 give tradable 25; a
                            // request of 30 is then cut to 25.
                            tradable = planetTrade ? p.getProductAmount(d) : info.ti.getHoldContents(d);
                            if(port.getProductAmount(d)<tradable)
                                tradable = port.getProductAmount(d);
                            
                            String str = bfStr;
                            if(amount[d] == -1)
                            {
                                // A blank line is sent instead of a number, and tradable is recorded as
                                // the amount traded.
                                str+="\n"; amount[d] = tradable;
                            }
                            else
                            {
                                if(tradable<amount[d])
                                    amount[d] = tradable;
                                str+=Integer.toString(amount[d]) + "\n";
                            }
                            pending++;
                            if(!haggle&&!overPay)
                            {
                                // The extra blank line answers the price prompt without a
                                // counter-offer, and holds (the planet in a planet trade) are
                                // updated at once.
                                bfStr = str + "\n"; pending++;
                                if(planetTrade)
                                    p.setProductAmount(d, p.getProductAmount(d) - amount[d]);
                                else
                                    info.ti.setHoldContents(d, info.ti.getHoldContents(d) - amount[d]);
                            }
                            else
                            {
                                // Sends any queued answers together with this one, then waits for
                                // the port's offer.
                                writeResponse(str);
                                if(!getNextToken(Yytoken.OFFER_AMOUNT, pending))
                                {
                                    setExitStatus(FAILURE);
                                    return;
                                }
                                // The queue is empty once sent.
                                bfStr = ""; pending = -1;
                                    
                                // negotiate returns false only when the port answers
                                // NOT_INTERESTED; without forceTrade such a product is neither
                                // retried nor deducted.
                                if(!negotiate(overPay, false, getCurrentToken()))
                                {
                                    // do fail
                                    if(forceTrade)
                                    {
                                        anyFail = true;
                                        failedAmounts[d] = amount[d];
                                        // The capped amount is kept for the retry, and amount
                                        // zeroed because nothing was traded.
                                        amount[d] = 0;
                                    }
                                }
                                else if(planetTrade)
                                {
                                    p.setProductAmount(d, p.getProductAmount(d) - amount[d]);
                                }
                                else
                                {
                                    // Holds drop by the traded amount only after a deal is
                                    // accepted.
                                    info.ti.setHoldContents(d, info.ti.getHoldContents(d) - amount[d]);     
                                }
                            }
                        }
                    }
                }
            }
            
            // SELL
            for(int d = 0; d<3; d++)
            {
                if(port.getTransactionType(d) == Port.SELL)
                {
                    // TraderInfo.EMPTY reads the free-hold count, so a purchase is capped by free
                    // holds as well as port stock.
                    if(port.getProductAmount(d) > 0 && info.ti.getHoldContents(TraderInfo.EMPTY)>0)
                    {
                        int tradable = 0;
                        if(amount[d] == 0)
                        {
                            bfStr+="0\n"; pending++;
                        }
                        else
                        {
                            tradable = info.ti.getHoldContents(TraderInfo.EMPTY);
                            if(port.getProductAmount(d)<tradable)
                                tradable = port.getProductAmount(d);
                                    
                            String str = bfStr;
                            if(amount[d] == -1)
                            {
                                str+="\n"; amount[d]=tradable;
                            }
                            else
                            {
                                if(tradable<amount[d])
                                    amount[d] = tradable;
                                str+=Integer.toString(amount[d]) + "\n";
                            }
                            pending++;
                            if(!haggle&&!overPay)
                            {
                                if(overPay)
                                {
                                    bfStr = str + "\n"; pending++;
                                    info.ti.setHoldContents(d, info.ti.getHoldContents(d) + amount[d]);
                                }
                        
                                else
                                {
                                    bfStr = str + "\n"; pending++;
                                    // Holds of product d grow at once, as on the buy side when not
                                    // haggling.
                                    info.ti.setHoldContents(d, info.ti.getHoldContents(d) + amount[d]);
                                }
                            }
                            else
                            {
                                writeResponse(str);
                                if(!getNextToken(Yytoken.OFFER_AMOUNT, pending))
                                {
                                    setExitStatus(FAILURE);
                                    return;
                                }
                                bfStr = ""; pending = -1;
                                        
                                if(!negotiate(overPay, true, getCurrentToken()))
                                {
                                    // do fail
                                    if(forceTrade)
                                    {
                                        anyFail = true;
                                        failedAmounts[d] = amount[d];
                                        amount[d] = 0;
                                    }
                                }
                                else
                                {
                                    // Purchases are added to the ship's holds after an accepted
                                    // deal.
                                    info.ti.setHoldContents(d, info.ti.getHoldContents(d) + amount[d]);
                                }
                            }
                        }
                    }
                }
            }
            
            // Answers still queued, from non-haggled products or zeros after the last haggled one,
            // are sent together and must end at the main prompt.
            if(bfStr.length()>0)
            {
                writeResponse(bfStr);
                if(!getNextToken(Yytoken.MAIN_PROMPT, pending))
                {
                    setExitStatus(FAILURE);
                    return;
                }
            }
            // Retries only the failed products: other entries of failedAmounts stay 0 and are
            // declined, and the retry haggles and forces again with the same planet settings.
            if(anyFail==true&&!checkStopped())
            {
                try {
                    callScript(new TradeScript(failedAmounts, true, true, planetTrade, planetNumber));
                } catch (CloneNotSupportedException ex) {
                    throw new RuntimeException(ex);
                }
            }
		}
	}
    
    /**
     * Counters the port's offer for as long as it keeps making offers; returns false only on
     * NOT_INTERESTED.
     */
    private boolean negotiate(boolean overPay, boolean sell, Yytoken token)
    {
        boolean accept = true;
        // TRADE_FACTOR comes from the session options as a string; a non-numeric value makes
        // parseDouble throw NumberFormatException.
        double factor = Double.parseDouble((String)TWSession.getCurrentSession().getOptionManager().getOptionValue("TRADE_FACTOR"));
        if(planetTrade)
            factor = .96;
        // overPay is checked last, so its factor wins over a planet trade's.
        if(overPay)
            factor = 1.4;
        int offer = ((Integer)token.args.elementAt(0)).intValue();
                
        int result;
        // Example with factor 0.96 and offer 1000: buying from the port (sell true) counters 960;
        // selling to it counters 1000/0.96, truncated to 1041.
        if(sell)
            result = (int)((double)offer*factor);
        else
            result = (int)((double)offer/factor);
        
        writeResponse(Integer.toString(result) + "\n");
        
        // Counters always use the first offer; each further offer moves the factor up 0.01, or
        // down with overPay, so the next counters in the example are 970 and 1000/0.97 = 1030.
        while((token = getNextToken()).id == Yytoken.OFFER_AMOUNT && !checkStopped())
        {
            if(overPay)
                factor-=.01;
            else
                factor+=.01;
            int result2;
            if(sell)
                result2 = (int)((double)offer*factor);
            else
                result2 = (int)((double)offer/factor);
            writeResponse(Integer.toString(result2) + "\n");
        }
        // The token after NOT_INTERESTED is consumed before returning.
        if(token.id == Yytoken.NOT_INTERESTED)
        {
            accept = false;
            getNextToken();
        }
        return accept;
    }
}
