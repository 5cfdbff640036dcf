package DraveRia;

import java.util.Vector;

/**
 * A token of the game's text, as Yylex returns it. args is null where a kind carries none. Each
 * comment gives the text the lexer matches (the part in quotes is what it looks for; the rest of
 * the game's line may follow), then the args.
 */
public class Yytoken
{
   // prompts and menus
   public static final int MAIN_PROMPT = 0;               // "Command [TL=00:00:00]:[1] (?=Help)? :" (TL part optional); sets the current sector
   public static final int PORT_PROMPT = 1;               // "Enter your choice [T]" ?
   public static final int PCLASS = 2;                    // "Which item do you wish to buy?" (A,B,C,Q,?)  the Class 0 / shipyard purchase menu
   public static final int SDHOLDS = 3;                   // "How many (Cargo )Holds do you want to buy ... ?"  (a number in it, or the menu's Cargo holds line, gives TraderInfo's temp value)
   public static final int SDFIGHTERS = 4;                // "How many fighters do you want to buy (Max N) ?"  args[0] Integer N
   public static final int SDSHIELDS = 5;                 // "How many shield armour points do you want to buy (Max N) ?"  args[0] Integer N
   public static final int HOLDS_CONFIRM = 6;             // "(Y/N)" right after SDHOLDS
   public static final int SHIPYARD = 7;                  // "<Shipyards> Your option" (?) ?
   public static final int STARDOCK = 8;                  // "<StarDock> Where to?" (?=Help) ?
   public static final int TRANSACTION_AMOUNT = 9;        // "How many holds of X do you want to buy/sell [N]?"
   public static final int OFFER_AMOUNT = 10;             // "Your offer [N]" ?  args[0] Integer N
   public static final int NOT_INTERESTED = 11;           // "We're not interested".
   public static final int STEAL_AMOUNT = 12;             // "How many holds of X do you want to steal ([N] max) ?"  args[0] Integer N (first number after "steal")
   public static final int STEAL_SUCCESS = 13;            // "Success!"  (records the last steal's sector)
   public static final int STEAL_FAILURE = 14;            // "Suddenly you're Busted!"
   public static final int LAND_PROMPT = 15;              // "Land on which planet <Q to abort>" ?  (the list above it gives the sector's planet numbers)
   public static final int PLANET_PROMPT = 16;            // "Planet command (?=help)" [D]
   public static final int CIM_PROMPT = 17;               // ": " at the start of a line (computer interrogation mode)
   public static final int SHIP_EXAMINE = 18;             // "Which ship are you interested in" (?=List) ?  while TWHelper.shipExamine is 0;
                                                          //   args the keys of the list page above it ("<A> Merchant Cruiser"), null after a ship's page
   public static final int ATTACK_WHO = 19;               // "Attack NAME's DETAILS (F-S) ... ?"  args String name (rank dropped), String details
                                                          //   ("unmanned Scout Marauder"...), Integer fighters F, Integer shields S
   public static final int ATTACK_AMOUNT = 20;            // "How many fighters do you wish to use (N max) [N] ?"
   public static final int SAFETY_OVERRIDE = 21;          // "Safety Override" (either case)
   public static final int FTRS_YOU_LOST = 22;            // "You lost N fighter(s)"
   public static final int ENEMY_FTR_DESTROYED = 23;      // "You destroyed N enemy fighter(s)"
   public static final int SHIP_DESTROYED = 24;           // "... has been destroyed" / "You destroyed the ..."
   public static final int SHIP_CAPTURED = 25;            // "... has been captured" / "You have captured ..."
   public static final int ENGAGE_TRANSWARP = 26;         // Do you want to "engage the TransWarp drive?"
   public static final int ENGAGE_TRANSWARP_CONFIRM = 27; // Locating beam pinpointed, "TransWarp Locked".  (SECTOR_HOPS comes just before it)
   public static final int BLIND_TRANSWARP = 28;          // "No locating beam found" for the target sector.  (SECTOR_HOPS comes just before it)
   public static final int SECTOR_HOPS = 29;              // made before ENGAGE_TRANSWARP_CONFIRM / BLIND_TRANSWARP from the last
                                                          //   "The shortest path (N hops, M turns) ..."  args[0] Integer N (0 when none was shown)
   public static final int REALLY_WANT_TO_WARP = 30;      // Do you "really want to warp" there? (Y/N)
   public static final int CLEAR_AVOIDS = 31;             // Do you wish to "clear some avoids"? (Y/N)
   public static final int ENGAGE_AUTOPILOT_PROMPT = 32;  // "Engage the Autopilot?" (Y/N/Single step/Express) [Y]
   public static final int AUTOPILOT_CONTINUE_PROMPT = 33;// "Stop in this sector" (Y,N,E,I,R,S,D,P,?) (?=Help) [N] ?
   public static final int FIG_ENCOUNTER = 34;            // "Option? (" A,D,I,P,Q,R,S,X,?)  after fighters block the way
   public static final int MINE_ENCOUNTER = 35;           // Do you wish to "retreat?" (Y/N)  mines in the sector
   public static final int TRANSPORT_WHICH_SHIP = 36;     // "Beam to what ship?" (Q=Quit)  (the list above it: Ship Sect Name Fighters Shields Hops Type)
   public static final int TRANSPORT_PASSWORD = 37;       // Enter the "password ... :" / "Password?"
   public static final int TRANSPORT_SUCCESS = 38;        // Security code accepted, "engaging transporter control".
   public static final int TOW_MANNED = 39;               // Do you wish to "tow a manned ship"? (Y/N)
   public static final int TOW_WHICH_SHIP = 40;           // Choose "which ship to tow" (Q=Quit)
   public static final int TOW_SUCCESS = 41;              // "Tractor Beam" ... (not "You shut off your Tractor Beam")
   public static final int RADIO_COMMAND = 42;            // J-TWAT COMMAND :: TYPE :: ARG  on a line received after "Incoming transmission from ...";
                                                          //   args[0] String TYPE, args[1] String ARG ("" when none)
   // read by the helper
   public static final int PAUSE = 43;                    // "[Pause]"
   public static final int TIMEOUT_WARNING = 44;          // "Inactivity" (either case), the game's inactivity warning
   public static final int QUICK_STATS = 45;              // after the quick-stats display (/): " Sect N|Turns ... |Ship N Abbr"
   // prompts of the scripts added with the helper
   public static final int FIGHTER_DEPLOY_AMOUNT = 46;    // "How many fighters do you want defending this sector?"
   public static final int FIGHTER_CORP_PERSONAL = 47;    // Should these be "(C)orporate fighters" or (P)ersonal fighters?
   public static final int FIGHTER_TYPE = 48;             // Should they be "(D)efensive, (O)ffensive" or Charge a (T)oll ?
   public static final int JETTISON_CONFIRM = 49;         // Are you sure you want to "jettison all cargo?" (Y/N)
   public static final int SCAN_SELECT = 50;              // "Select (H)olo Scan" or (D)ensity Scan or (Q)uit? [D]
   public static final int HARDWARE_PROMPT = 51;          // <Hardware Emporium> "So what are you looking for" (?)
   public static final int HARDWARE_AMOUNT = 52;          // "How many X do you want (Max N) [0]?"  args[0] Integer N
   public static final int EPROBE_DESTINATION = 53;       // Please enter a "destination for this probe" :
   public static final int EPROBE_DESTROYED = 54;         // "Probe Destroyed"!  (not "Probe Self Destructs", the normal end)
   public static final int CITADEL_PROMPT = 55;           // "Citadel command (?=help)"
   public static final int TERRA_PROMPT = 56;             // Do you wish to "(L)eave or (T)ake Colonists?" [T] (Q to leave)
   public static final int TERRA_TAKE_AMOUNT = 57;        // "How many groups of Colonists do you want to take ([N] empty holds) ?"  args[0] Integer N
   public static final int PLANET_BEAM_SECTOR = 58;       // "Beam to what sector?" (Q=Quit)  (citadel B, planetary transporter)
   public static final int SHIPYARD_CONFIRM = 59;         // "(Y/N)" right after SHIPYARD (B: buying a ship, BuyShipScript)

   public int id;
   public Vector args;

   public Yytoken(int id)
   {
      this(id, null);
   }

   public Yytoken(int id, Vector args)
   {
      this.id = id;
      this.args = args;
   }

   public String toString()
   {
      return("Yytoken " + id + (args == null ? "" : " " + args));
   }
}
