/*
 * Drives TWHelper and TWScript through a FakeClient that feeds game text and answers written
 * commands. The tests cover script runs, nested scripts, stopping, the turn minimum, radio
 * commands, pause and timeout handling, and the event loop. Each test starts after the helper has
 * seen a main prompt and the trader has 1000 turns.
 */
package DraveRia;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

public class TWHelperTest
{
   static final String PROMPT = "\r\nCommand [TL=00:00:00]:[1] (?=Help)? : ";
   /**
    * Quick stats reporting 10 turns, used as the answer when the helper sends / to refresh the
    * turn count.
    */
   static final String STATS = "\r\n Sect 1|Turns 10|Creds 5,000|Figs 30|Shlds 0|Hlds 40|Ore 0|Org 0|Equ 0\r\n"
      + " Col 0|Phot 0|Armd 0|Lmpt 0|GTorp 0|TWarp No|Clks 0|Beacns 0|AtmDt 0|Crbo 0\r\n"
      + " EPrb 0|MDis 0|PsPrb No|PlScn No|LRS None|Aln 0|Exp 0|Ship 1 MerCru\r\n";
   FakeClient c;
   TWInfo info;

   @Before
   public void setUp() throws Exception
   {
      c = FakeClient.startSession();
      info = TWSession.getInfo();
      // Enough turns to pass the turn minimum; the refusal test lowers it.
      info.ti.setTurns(1000);
      c.feed(PROMPT);
      // Waits until the helper has parsed the prompt, so each test begins with a main prompt as
      // the current token.
      FakeClient.waitToken(Yytoken.MAIN_PROMPT, 5000);
   }

   @Test
   public void scriptIsDrivenByGameText() throws Exception
   {
      TWScript s = new StopTowScript();
      // When the script writes W, the fake answers with the tractor beam line and a prompt, and
      // the script ends with SUCCESS.
      c.reply("W", "W\r\nYou shut off your Tractor Beam." + PROMPT);
      assertTrue(c.run(s, 5000));
      assertEquals(TWScript.SUCCESS, s.getExitStatus());
      assertEquals(1, c.started);
   }

   @Test
   public void nestedScriptReturnsTheTokenCurrentAtItsEnd() throws Exception
   {
      final TWScript inner = new StopTowScript();
      final Yytoken[] got = new Yytoken[1];
      TWScript outer = new TWScript()
      {
         public void executeScript(Yytoken t)
         {
            // callScript runs inner to its end and returns the token current then; the answer to W
            // ends in a prompt, hence MAIN_PROMPT.
            got[0] = callScript(inner);
            writeResponse("done");
         }
      };
      c.reply("W", "W" + PROMPT);
      assertTrue(c.run(outer, 5000));
      assertEquals(Yytoken.MAIN_PROMPT, got[0].id);
      assertEquals(TWScript.SUCCESS, inner.getExitStatus());
      // Inner's W comes before outer's done, so callScript returned only after inner ended.
      assertTrue(c.written().endsWith("Wdone"));
   }

   @Test
   public void stopEndsAWaitingScript() throws Exception
   {
      FakeClient.helper().runScript(new StopTowScript());
      assertTrue(c.waitWritten("W", 5000));
      FakeClient.helper().stopScript();
      // Polls for up to 5 seconds, 250 times 20 ms, since the script ends on another thread.
      for (int i = 0; i < 250 && c.stopped == 0; i++)
         Thread.sleep(20);
      assertEquals(1, c.stopped);
      assertTrue(FakeClient.helper().checkStopped());
   }

   @Test
   public void scriptsRefuseBelowTheTurnMinimumWithOneMessage() throws Exception
   {
      info.ti.setTurns(0);
      // With 0 turns the helper sends / to read the stats; they report 10, still under the
      // minimum, so the script ends without writing W.
      c.reply("/", STATS + PROMPT);
      assertTrue(c.run(new StopTowScript(), 5000));
      assertEquals(10, info.ti.getTurns());
      // The second run is refused as well, yet no second message is shown.
      c.reply("/", STATS + PROMPT);
      assertTrue(c.run(new StopTowScript(), 5000));
      assertEquals(1, c.messages.size());
      assertEquals(-1, c.written().indexOf("W"));
   }

   @Test
   public void radioCommandsReachTraderInfo() throws Exception
   {
      // Bust 12 is dated 500 and bust 13 is dated 5000; clears carrying time 1000 remove only the
      // older one.
      info.ti.addBust(12, new Date(500), false);
      info.ti.addBust(13, new Date(5000), false);
      c.feed("\r\nIncoming transmission from Bob on channel 0:\r\n"
         + "J-TWAT COMMAND :: CLEAR_BUST :: 12|1000\r\nJ-TWAT COMMAND :: CLEAR_BUST :: 13|1000\r\n\r\n"
         + "Incoming transmission from Bob on channel 0:\r\nJ-TWAT COMMAND :: REQUEST_BUST :: \r\n\r\n");
      // REQUEST_BUST makes the helper send each remaining bust with its time, here 13|5000.
      assertTrue(c.waitWritten("'J-TWAT COMMAND :: CLEAR_BUST :: 13|5000\n", 5000));
      assertFalse(info.ti.isBusted(12));
      assertTrue(info.ti.isBusted(13));
      assertEquals("T13|5000", c.staticInfo.get("busts"));
   }

   @Test
   public void helperAnswersPausesAndTimeoutWarnings() throws Exception
   {
      TWHelper h = FakeClient.helper();
      h.handleToken(new Yytoken(Yytoken.TIMEOUT_WARNING));
      h.handleToken(new Yytoken(Yytoken.PAUSE));
      // With default options, the warning and the pause together write a single '#' line.
      assertEquals("#\n", c.written());
      h.handlePauses(false);
      h.handleToken(new Yytoken(Yytoken.PAUSE));
      // With pause handling off the pause goes unanswered and stays the current token.
      assertEquals(Yytoken.PAUSE, h.getCurrentToken().id);
      TWSession.getCurrentSession().getOptionManager().setOptionValue("KEEPALIVE", Boolean.FALSE);
      h.handleToken(new Yytoken(Yytoken.TIMEOUT_WARNING));
      // With KEEPALIVE off the warning writes nothing more.
      assertEquals("#\n", c.written());
   }

   @Test
   public void aTokenQueuedWhileNoNotifyIsPendingReachesItsListener() throws Exception
   {
      TWHelper h = new TWHelper();
      final Vector got = new Vector();
      h.addTWEventListener(new TWEventListener()
      {
         public void handleTWEvent(Yytoken t)
         {
            got.addElement(t);
         }
      });
      // Queued directly, with no notify, before the loop thread starts; the loop must still
      // deliver it.
      h.eventQueue.addElement(new Yytoken(Yytoken.MAIN_PROMPT));
      Thread loop = new Thread(new TWHelperEventLoop(h));
      loop.start();
      for (int i = 0; i < 250 && got.size() == 0; i++)
         Thread.sleep(20);
      assertEquals(1, got.size());
      // shutdown must end the loop, so join returns within 5 seconds.
      h.shutdown();
      loop.join(5000);
      assertFalse(loop.isAlive());
   }
}
