/*
 * Fills the ship's holds with one product, indexed 0 to 2, moving first to a nearby selling port
 * when the current sector cannot supply the missing amount. It refreshes state, then takes the
 * first port from info.getNearestPorts that has enough stock and passes a bounded warp search for
 * the current sector. After moving there it leaves a toll fighter and runs an unhaggled trade for
 * the product. With goback set, it finally returns to the sector it started in.
 */
package DraveRia;

import java.util.Vector;

/**
 * This submodule is used to purchase the given product (ORE, ORGANICS, or EQUIPMENT) until the
 * ship's hold is filled with that product.
 */
class RefuelScript extends TWScript
{
    int product;
    boolean goback;

    /**
     * goback specifies if the script should return to the sector it was at before or not.
     * true means the script should return to its original sector.
     */
    public RefuelScript(int product, boolean goback)
    {
        this.product = product;
        this.goback = goback;
    }

    public void executeScript(Yytoken ytok)
    {
        // Refreshes state and consumes two tokens before the hold check; the prompt check below
        // still tests the token that was passed in.
        helper.doUpdate(true);
        getNextToken();
        getNextToken();
        Yytoken sr = null;
        TWScript myScript = null;
        // Holds already full of the product, for example 50 of 50, skip all work and leave the
        // exit status untouched.
        if (info.ti.getHolds() != info.ti.getHoldContents(product))
        {
            if (ytok.id != Yytoken.MAIN_PROMPT)
            {
                setExitStatus(FAILURE);
                return;
            }
            int origSector = info.getCS().number;
            // Only the chosen product's entry is set to Port.SELL for the port search, while the
            // others keep 2. In productAmounts the product gets -1 for the trade and the others
            // get 0.
            int[] sellBuy = new int[] {2, 2, 2};
            int[] productAmounts = new int[] { 0, 0, 0 };
            sellBuy[product] = Port.SELL;
            productAmounts[product] = -1;
            // A move is needed when the sector has no port, its transaction for the product is not
            // Port.SELL, ti.isBusted holds for the sector, or free space exceeds stock. Example:
            // 50 holds with 10 aboard leaves 40 to fill, so a port with 30 forces a move.
            Vector nearestPorts = null;
            //Move to a port that sells enough of the product.
            if (info.getCS().port == null ||
                info.getCS().port.
                getTransactionType(product) != Port.SELL ||
                info.ti.isBusted(info.getCS()) ||
                info.ti.getHolds() - info.ti.getHoldContents(product) >
                info.getCS().port.getProductAmount(product))
            {

                // The search radius is 7, and an empty result fails the script.
                if ((nearestPorts = info.getNearestPorts(
                    info.getCS(), 7, sellBuy)).size() == 0)
                {
                    setExitStatus(FAILURE);
                    return;
                }
                Sector dstSector = null;
                for (int i = 0; i < nearestPorts.size() && dstSector == null; i++)
                {
                    // Each entry is an Object array whose second element is the Sector. Candidates
                    // are tried in list order, and the first that passes both tests is taken.
                    Sector candidate = (Sector) (((Object[]) (nearestPorts.elementAt(i)))[1]);
                    if (info.ti.getHolds() - info.ti.getHoldContents(product) <=
                        candidate.port.getProductAmount(product))
                    {
                        //candidate should be fine
                        //Lets make sure we can get there in 6 moves.
                        Vector eval = candidate.getWarps(info);
                        boolean found = false;
                        Sector tempSector;
                        int currpos = 0;
                        int movesMade = 0;
                        int[] nextLevel = new int[7];
                        // Breadth-first walk outward from the candidate's warps, looking for the
                        // current sector. nextLevel holds how many queued sectors belong to each
                        // depth, and currpos counts those processed at the current depth. Example:
                        // with 3 warps at depth 0, movesMade becomes 1 after the third is handled.
                        nextLevel[0] = eval.size();
                        // Sectors at depth 6 are compared but never expanded, because expansion
                        // requires movesMade below 6; this bounds the walk.
                        while (eval.size() > 0 && !found && movesMade < 7)
                        {
                            tempSector = (Sector) eval.elementAt(0);
                            if (tempSector.number == info.getCS().number)
                                found = true;
                            else if (movesMade < 6)
                            {
                                System.out.println("Adding Sector " + tempSector);
                                Vector tempWarps = tempSector.getWarps(info);
                                nextLevel[movesMade + 1] += tempWarps.size();
                                for (int j = 0; j < tempWarps.size(); j++)
                                {
                                    eval.addElement(tempWarps.elementAt(j));
                                }
                                currpos++;
                                if (currpos == nextLevel[movesMade])
                                {
                                    currpos = 0;
                                    movesMade++;
                                }
                            }
                            eval.removeElementAt(0);
                        }
                        if (found)
                            dstSector = candidate;
                    }
                }
                if (dstSector == null)
                {
                    setExitStatus(FAILURE);
                    return;
                }
                // callScript returns the token that ended the sub-script. Anything other than the
                // main prompt after the move or after the fighter drop fails the run.
                sr = callScript(
                    generateMoveScript(dstSector.number));
                if (sr.id != Yytoken.MAIN_PROMPT)
                {
                    setExitStatus(FAILURE);
                    return;
                }
                sr = callScript(
                    generateLeaveFightersScript(
                    1, true, LeaveFightersScript.TOLL));
                if (sr.id != Yytoken.MAIN_PROMPT)
                {
                    setExitStatus(FAILURE);
                    return;
                }
            }
            // The trade runs without haggling, and a failed trade fails this script.
            myScript = generateTradeScript(productAmounts, false);
            // A failed trade marks FAILURE but does not return, so with goback set the ship still
            // moves back to origSector.
            sr = callScript(myScript);
            if (sr.id != Yytoken.MAIN_PROMPT || myScript.getExitStatus() == FAILURE)
            {
                setExitStatus(FAILURE);
            }
            if (goback)
            {
                sr = callScript(generateMoveScript(origSector));
                if (sr.id != Yytoken.MAIN_PROMPT)
                {
                    setExitStatus(FAILURE);
                    return;
                }
            }
        }
    }
}
