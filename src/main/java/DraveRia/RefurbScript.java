/*
 * Walks the attack menu looking for a ship whose description contains shipType and whose fourth
 * token argument is 0, answers Y to it, and enters 5 at the amount prompt. Every other ship
 * offered is declined with N. The script fails if the list ends without a match or if the amount
 * prompt does not follow.
 */
package DraveRia;

/**
 * This script ATTEMPTS to refurb the ship at
 * the sector with the refurb menu.
 */
class RefurbScript extends TWScript
{
    String shipType;

    RefurbScript()
    {
        TWSession session = TWSession.getCurrentSession();
        // The default constructor takes the ship type from the session's REFURB option.
        shipType = (String) session.getOptionManager().getOptionValue("REFURB");
    }

    RefurbScript(String type)
    {
        shipType = type;
    }

    public void executeScript(Yytoken ytok)
    {
        if (ytok.id != Yytoken.MAIN_PROMPT)
        {
            setExitStatus(FAILURE);
            return;
        }
        writeResponse("A");
        Yytoken temptok = getNextToken();
        boolean found = false;
        while (temptok.id == Yytoken.ATTACK_WHO && !found)
        {
            if (((String) temptok.args.elementAt(1)).indexOf(shipType) > -1 &&
                ((Integer) temptok.args.elementAt(3)).intValue() == 0)
            {
                writeResponse("Y");
                temptok = getNextToken();
                if (temptok.id == Yytoken.ATTACK_AMOUNT)
                {
                    writeResponse("5\n");
                    // After the amount is entered, the script waits for the main prompt, refreshes
                    // state and reads two more tokens; setting found then ends the loop through
                    // its condition.
                    getNextToken(Yytoken.MAIN_PROMPT, 5);
                    helper.doUpdate(true);
                    getNextToken();
                    temptok = getNextToken();
                    found = true;
                    continue;
                }
                else
                {
                    setExitStatus(FAILURE);
                    return;
                }
            }
            writeResponse("N");
            temptok = getNextToken();
        }
        if (!found) setExitStatus(FAILURE);
    }
}
