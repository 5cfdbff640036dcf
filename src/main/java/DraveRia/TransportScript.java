/*
 * Switches to another ship from the main prompt. It sends X and answers the ship prompt with the
 * ship number, giving the password only if it is asked for. On the success token it reads one more
 * token, sends Q and reads the next.
 */
package DraveRia;

class TransportScript extends TWScript {

  int ship;
  String password;

  TransportScript(int shipNumber, String pass)
  {
    ship = shipNumber;
    password = pass;
    // A null password becomes empty so the password reply is always a string.
    if (password == null)
       password = new String("");
  }

  public void executeScript(Yytoken t)
  {
     // Any unexpected token sets FAILURE and stops without sending further input.
     if (t.id != Yytoken.MAIN_PROMPT)
     {
        setExitStatus(TWScript.FAILURE);
        return;
     }

     writeResponse("X");

     t = getNextToken();
     if (t.id != Yytoken.TRANSPORT_WHICH_SHIP)
     {
        setExitStatus(TWScript.FAILURE);
        return;
     }

     writeResponse(Integer.toString(ship) + "\n");

     t = getNextToken();
     if (t.id == Yytoken.TRANSPORT_PASSWORD) {
        writeResponse(password + "\n");
        t = getNextToken();
     }

     if (t.id != Yytoken.TRANSPORT_SUCCESS)
     {
        setExitStatus(TWScript.FAILURE);
        return;
     }

     t = getNextToken();

     writeResponse("Q");
     t = getNextToken();

  }

}
