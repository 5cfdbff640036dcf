/*
 * Exercises the journal (SectorAnalysis), bubble, nearest-fighter and bust analyses, and the
 * AddBustDialog, over a small map that setUp feeds in as sector displays. Each analysis is opened
 * through analysis(), which registers it with the current session, runs it and lays its display
 * into a per-test Frame so its AWT components get peers; tearDown disposes that frame. List
 * choices go through choose(), typed text is settled with flush(), and buttons that start game
 * scripts go through click(), which waits on the FakeClient's stopped counter. Game replies are
 * queued with c.reply, and what the scripts typed is read back from c.written().
 */
package DraveRia;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.List;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JournalBubbleBustTest
{
   /**
    * The main command prompt; setUp waits for the MAIN_PROMPT token it yields.
    */
   static final String PROMPT = "\r\nCommand [TL=00:00:00]:[1] (?=Help)? : ";
   FakeClient c;
   TWInfo info;
   /**
    * JUnit builds a new instance for each test, so every test lays its displays into a fresh
    * frame.
    */
   Frame frame = new Frame();

   /**
    * Leaves the warps line open: the caller appends the warp list, and the next display's leading
    * line break ends it, e.g. sector(2, "") + "1 - 3 - 9".
    */
   static String sector(int n, String more)
   {
      return("\r\nSector  : " + n + " in uncharted space.\r\n" + more + "Warps to Sector(s) :  ");
   }

   /** 1-2, 1-3, 2-3, 2-9; past 3 only: 3-4-5, 5-6-8, 5-7-8, 8-10 (and 11, never seen); my fighters in 8. */
   @Before
   public void setUp() throws Exception
   {
      c = FakeClient.startSession();
      info = TWSession.getInfo();
      info.ti.setTurns(1000);
      // Sector 1 is displayed last, so it is the current sector when the prompt arrives.
      c.feed(sector(2, "") + "1 - 3 - 9" + sector(3, "") + "1 - 2 - 4" + sector(4, "") + "3 - 5"
         + sector(5, "") + "4 - 6 - 7" + sector(6, "") + "5 - 8" + sector(7, "") + "5 - 8"
         + sector(8, "Fighters: 5 (yours) [Defensive]\r\n") + "6 - 7 - 10" + sector(10, "") + "8 - 11"
         + sector(9, "") + "2" + sector(1, "") + "2 - 3\r\n" + PROMPT);
      // Blocks up to 3 s for the prompt token, so every display above has been parsed before a
      // test starts.
      assertEquals(Yytoken.MAIN_PROMPT, FakeClient.waitToken(Yytoken.MAIN_PROMPT, 3000).id);
   }

   @After
   public void tearDown()
   {
      frame.dispose();
   }

   /** Started as the Analysis dialog starts a singular analysis; the frame gives it peers. */
   TWAnalysis analysis(String name)
   {
      TWSession session = TWSession.getCurrentSession();
      // Fails the test at once if the session does not accept the analysis name.
      assertNotNull(session.addAnalysis(name));
      TWAnalysis a = session.getNewAnalysis(name);
      a.executeAnalysis();
      frame.add(a.getResultDisplay());
      frame.pack();
      return(a);
   }

   static void choose(ItemListener l, List list, String item)
   {
      // A programmatic select() fires no ItemEvent in AWT, so after the row is selected the event
      // is built and handed to the listener directly.
      for (int i = 0; i < list.getItemCount(); i++)
         if (list.getItem(i).equals(item))
            list.select(i);
      // If no row matches, nothing is selected, but the event is still sent.
      l.itemStateChanged(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
   }

   /** Until the text events the peers have posted are handled. */
   static void flush() throws Exception
   {
      // invokeAndWait returns only after everything queued before its empty task has been
      // dispatched; the second round also covers events that those handlers posted in turn.
      for (int i = 0; i < 2; i++)
         EventQueue.invokeAndWait(new Runnable() { public void run() {} });
   }

   /** Presses the button and waits until a script it starts has ended. */
   void click(ActionListener l, Object button) throws Exception
   {
      int before;
      // The count is read under the client's lock before the press, so a script that ends quickly
      // is still seen as a change.
      synchronized(c) { before = c.stopped; }
      l.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
      // wait(20) releases the lock so the client thread can raise stopped; there are at most 250
      // waits of 20 ms, about 5 s, and the method returns without failing if no script ends.
      synchronized(c) { for (int i = 0; i < 250 && c.stopped == before; i++) c.wait(20); }
   }

   @Test
   public void journalShowsTheChosenSectorAndKeepsItsNote() throws Exception
   {
      SectorAnalysis a = (SectorAnalysis) analysis("DraveRia.SectorAnalysis");
      // Sectors 1 to 11: ten were displayed, and 11 is known from 10's warp list.
      assertEquals(11, a.sectorList.getItemCount());
      choose(a, a.sectorList, "10");
      // Sector 11, seen only as a warp, is shown in parentheses.
      assertEquals("Sector  : 10 in uncharted space. (Explored)\nWarps to Sector(s) : 8 - (11)\n",
         a.sectorData.getText());

      a.sectorNote.setText("pirates");
      // The note reaches the analysis through the peer's text events, so they are handled before
      // the selection moves away from 10.
      flush();
      choose(a, a.sectorList, "4");
      flush();
      choose(a, a.sectorList, "10");
      flush();
      // The note stays with sector 10, not with 4, which was shown in between, and it survives the
      // toString/fromString round trip below.
      assertEquals("pirates", info.getSector(10).getNote());
      assertEquals("", info.getSector(4).getNote());
      assertEquals("pirates", Sector.fromString(info.getSector(10).toString()).getNote());
   }

   @Test
   public void journalLooksUpAnUnknownSectorBeforeAnyIsShown() throws Exception
   {
      SectorAnalysis a = (SectorAnalysis) analysis("DraveRia.SectorAnalysis");
      new Thread(() -> {    // types 99 into the lookup dialog once it is up
         SectorLookupDialog d = null;
         try {
            // Polls every 20 ms, up to 250 times, for the lookup dialog to be showing.
            for (int i = 0; d == null && i < 250; i++, Thread.sleep(20))
               for (Window w : Window.getWindows())
                  if (w instanceof SectorLookupDialog && w.isShowing())
                     d = (SectorLookupDialog) w;
         }
         catch (InterruptedException e)
         {
         }
         d.secNum.setText("99");
         d.actionPerformed(new ActionEvent(d.ok, 0, ""));
      }).start();
      a.actionPerformed(new ActionEvent(a.getSector, 0, ""));    // the dialog is modal: back once closed
      // Sector 99 is unknown, so nothing is shown.
      assertEquals("", a.sectorData.getText());
   }

   @Test
   public void bubblesAreFoundFilteredAndProbed() throws Exception
   {
      BubbleAnalysis a = (BubbleAnalysis) analysis("DraveRia.BubbleAnalysis");
      // At the default filter level one bubble is listed.
      assertEquals(1, a.sectorList.getItemCount());
      a.filterLevelTF.setText("0");
      a.actionPerformed(new ActionEvent(a.filterData, 0, ""));
      assertEquals(2, a.sectorList.getItemCount());    // and "2 - 1": 9
      // Entries read door and size: behind door 3 lie the six sectors 4, 5, 6, 7, 8 and 10, while
      // 11, never displayed, is left out.
      choose(a, a.sectorList, "3 - 6");
      assertEquals("[4, 5, 6, 7, 8, 10]", numbers(a.theBubble.sectors));
      assertTrue(a.sectorData.getText().endsWith("\nBubble Info:  6"));

      // Three probe launches are queued, one for this bubble alone and two for all bubbles; each
      // answers E with the destination prompt and the newline with a self-destruct.
      for (int i = 0; i < 3; i++)
      {
         c.reply("E", "\r\nPlease enter a destination for this probe : ");
         c.reply("\n", "\r\nProbe Self Destructs\r\n" + PROMPT);
      }
      click(a, a.eprobeThisBubble);
      // Only sector 10 is probed for this bubble.
      assertEquals("E10\n", c.written());
      click(a, a.eprobeAllBubbles);
      // written() still holds the first E10; the other two probes go to 10 and 9, and the order
      // between the two bubbles is not fixed.
      assertTrue(c.written(), c.written().matches("E10\n(E9\nE10|E10\nE9)\n"));
   }

   static String numbers(Vector sectors)
   {
      // Sorted, so the check does not depend on the order in which the bubble stores its sectors.
      Vector v = new Vector();
      for (int i = 0; i < sectors.size(); i++)
         v.addElement(new Integer(((Sector) sectors.elementAt(i)).number));
      java.util.Collections.sort(v);
      return(v.toString());
   }

   @Test
   public void bubbleProbesGoToDeadEndsElseEverySectorElseTheDoor() throws Exception
   {
      BubbleAnalysis a = new BubbleAnalysis();
      Vector list = new Vector(), loop = new Vector();
      loop.addElement(info.getSector(6));
      loop.addElement(info.getSector(7));
      a.addEprobeList(list, new NewBubble(info.getSector(5), loop));
      a.addEprobeList(list, new NewBubble(info.getSector(2), new Vector()));
      // Neither 6 nor 7 is a dead end, so each gets a probe; the empty bubble behind 2 gets its
      // door.
      assertEquals("[6, 7, 2]", list.toString());

      FakeClient.startSession();    // nothing known, no sector 1: an empty list, not a dead dialog
      assertEquals(0, ((BubbleAnalysis) analysis("DraveRia.BubbleAnalysis")).sectorList.getItemCount());
   }

   @Test
   public void nearestFighterCountsTheWarpsToMyFighters()
   {
      NearestFighterAnalysis a = (NearestFighterAnalysis) analysis("DraveRia.NearestFighterAnalysis");
      a.sectortf.setText("1");
      a.actionPerformed(new ActionEvent(a.ok, 0, ""));
      // From sector 1 the nearest own fighters are in 8, five warps on by 1-3-4-5-6-8 or the same
      // length through 7.
      assertEquals("Friendly figher found in sector 8\nDistance of 5\n", a.results.getText());

      assertEquals("Fighter in search sector 8", info.nearestFighter(8));
      // From 10, the fighters in 8 are one warp away.
      assertTrue(info.nearestFighter(10).endsWith("\nDistance of 1"));
      assertTrue(info.nearestFighter(99).startsWith("Sector not explored."));
      // Sector 11 is known only as a warp, so it has no warps of its own to leave by.
      assertTrue(info.nearestFighter(11).startsWith("No route out of sector."));
      info.ti.deleteDeployedFtrs();
      // With the fighter record cleared, no sector qualifies.
      assertEquals("No route found", info.nearestFighter(1));
   }

   long time(int sector)
   {
      // The sector must have been busted first; busts maps the sector number to the Date of the
      // bust.
      return(((Date) info.ti.busts.get(new Integer(sector))).getTime());
   }

   String bust(int sector)
   {
      // The escaped bar keeps the text usable inside the regular expressions it is matched with.
      return("J-TWAT COMMAND :: CLEAR_BUST :: " + sector + "\\|" + time(sector) + "\n");
   }

   @Test
   public void bustsAreSharedAndRemoved() throws Exception
   {
      info.ti.addBust(5);
      info.ti.addBust(7);
      // Only what the three buttons send is checked.
      c.clearWritten();
      BustAnalysis a = (BustAnalysis) analysis("DraveRia.BustAnalysis");
      assertEquals(2, a.resultList.getItemCount());
      Object[] buttons = {a.sendb, a.memob, a.requestb};
      for (int i = 0; i < 3; i++)
         a.actionPerformed(new ActionEvent(buttons[i], 0, ""));
      String r5 = "'" + bust(5), r7 = "'" + bust(7);    // radio, corp memo, request
      // The radio lines, each with a leading quote, and the memo lines after TT may list 5 and 7
      // in either order, so both orders are accepted.
      assertTrue(c.written(), c.written().matches("(" + r5 + r7 + "|" + r7 + r5 + ")TT(" + bust(5) + bust(7)
         + "|" + bust(7) + bust(5) + ")\n'J-TWAT COMMAND :: REQUEST_BUST :: \n"));

      a.actionPerformed(new ActionEvent(a.removeb, 0, ""));    // nothing chosen: kept
      // Picks the row for 5, whichever position the list gave it.
      a.resultList.select(a.resultList.getItem(0).startsWith("5 ") ? 0 : 1);
      a.actionPerformed(new ActionEvent(a.removeb, 0, ""));
      assertEquals(1, a.resultList.getItemCount());
      assertTrue(a.resultList.getItem(0).startsWith("7 "));
      assertFalse(info.ti.isBusted(5));
      // The shared busts option now holds only sector 7 with its time.
      assertEquals("T7|" + time(7), c.staticInfo.get("busts"));
   }

   @Test
   public void addBustDialogTakesASectorNumberOnly()
   {
      // Per case: " 12 " is accepted by Enter in the field, "0" and "x1" are refused with -1, and
      // "12" gives -1 because Cancel is pressed.
      String[] typed = {" 12 ", "0", "x1", "12"};
      int[] result = {12, -1, -1, -1};
      for (int i = 0; i < typed.length; i++)
      {
         AddBustDialog d = new AddBustDialog();
         d.secNum.setText(typed[i]);
         d.actionPerformed(new ActionEvent(i == 3 ? d.cancel : i == 0 ? (Object) d.secNum : d.ok, 0, ""));
         assertEquals(typed[i], result[i], d.getResult());
      }
   }
}
