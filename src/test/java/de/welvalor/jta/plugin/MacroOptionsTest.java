/*
 * Drives the macro and options dialogs through their listener methods directly, against a
 * FakeClient session started before each test. The macro test records keystrokes through
 * TW.fromKeyboard, stores the macro under a name, recalls it and runs it, then checks the bytes
 * sent to the game. The options tests pick an option as a list click would, edit its field, and
 * then save or cancel. They read the results back through the session's option manager and info
 * object, including after the persistent info has been serialized and the session restarted. Every
 * dialog is owned by a per-test Frame that is disposed afterwards.
 */
package de.welvalor.jta.plugin;

import static org.junit.Assert.*;

import DraveRia.FakeClient;
import DraveRia.TWOptionManager;
import DraveRia.TWSession;
import DraveRia.Yytoken;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Tools > Macros... and Tools > Options..., driven through their listeners. */
public class MacroOptionsTest
{
   FakeClient c;
   /**
    * JUnit creates a new instance for each test, so each test gets its own Frame.
    */
   Frame f = new Frame();

   @Before
   public void setUp()
   {
      // A fresh session restores the defaults that later assertions rely on, such as steal factor
      // 30 and turn limit 50.
      c = FakeClient.startSession();
   }

   @After
   public void tearDown()
   {
      f.dispose();
   }

   @Test
   public void recordedKeysBecomeAMacroThatIsListedAndSentToTheGame()
   {
      TW tw = new TW();
      // The dialog is stored on tw so that keystrokes passed to fromKeyboard can reach it while
      // recording.
      MacroDialog d = tw.macroDialog = new MacroDialog(f, tw);
      // The record button toggles recording: this press starts it and the press at 420 stops it.
      d.actionPerformed(new ActionEvent(d.record, 0, ""));
      // keys one at a time, as the host hands them on; CR LF is one Enter
      byte[] keys = "m5\r\n".getBytes();
      // Each byte is passed on to the game unchanged while it is being recorded.
      for (int i = 0; i < keys.length; i++)
         assertEquals(keys[i], tw.fromKeyboard(new byte[] {keys[i]})[0]);
      d.actionPerformed(new ActionEvent(d.record, 0, ""));
      // A key typed after recording has stopped must not be added to the macro.
      tw.fromKeyboard("x".getBytes());
      // "m5\r\n" is recorded as "m5~", so a CR LF pair becomes a single '~'.
      assertEquals("m5~", d.macro.getText());

      d.description.setText("to5");
      d.actionPerformed(new ActionEvent(d.addtolist, 0, ""));
      d.macro.setText("");
      // Selecting the item and then calling itemStateChanged(null) recalls the stored macro, as a
      // click in the list does.
      d.macroList.select("to5");
      d.itemStateChanged(null);
      assertEquals("m5~", d.macro.getText());

      d.actionPerformed(new ActionEvent(d.execute, 0, ""));
      // On execution the '~' is sent as "\n".
      assertEquals("m5\n", c.written());
   }

   /** Shows the option with this name, as a click in the option list does. */
   static void pick(OptionsDialog d, String name)
   {
      // Selects every item whose text matches, then sends the item event with the name as its
      // item.
      for (int i = 0; i < d.optionList.getItemCount(); i++)
         if (d.optionList.getItem(i).equals(name))
            d.optionList.select(i);
      d.itemStateChanged(new ItemEvent(d.optionList, ItemEvent.ITEM_STATE_CHANGED, name,
         ItemEvent.SELECTED));
   }

   @Test
   public void everyOptionTypeIsEditedAndSaved() throws Exception
   {
      OptionsDialog d = new OptionsDialog(f);
      // The steps cover each kind of editor: the s_value text field, the c_value choice, and the
      // l_valueString field with l_add for list options.
      pick(d, "Stardock Location");
      d.s_value.setText("42");
      pick(d, "Turn Checker");
      d.s_value.setText("0");
      pick(d, "Adverse Sector Handling");
      d.c_value.select("Stop");
      pick(d, "Friendly List");
      d.l_valueString.setText("Bob");
      d.actionPerformed(new ActionEvent(d.l_add, 0, ""));
      pick(d, "Keep Alive Option");
      d.c_value.select("False");
      d.actionPerformed(new ActionEvent(d.save, 0, ""));

      TWOptionManager m = TWSession.getCurrentSession().getOptionManager();
      // Saving writes the Stardock value into the info object, not only into the option manager.
      assertEquals(42, TWSession.getInfo().getSD());
      assertEquals(0, TWSession.getInfo().getTurnLimit());
      assertEquals("Stop", m.getOptionValue("SECTOR_HANDLING"));
      assertEquals("[Bob]", m.getOptionValue("FRIENDLIES").toString());
      // The warning is followed by a prompt, and the test waits for the MAIN_PROMPT token. This
      // makes sure the warning was handled while keep-alive was still False.
      c.feed("\r\nInactivity warning: 30 seconds left.\r\nCommand [TL=00:00:00]:[1] (?=Help)? : ");
      assertEquals(Yytoken.MAIN_PROMPT, FakeClient.waitToken(Yytoken.MAIN_PROMPT, 5000).id);

      // the keep-alive answers the game's inactivity warning only when the option says True
      d = new OptionsDialog(f);
      pick(d, "Keep Alive Option");
      d.c_value.select("True");
      d.actionPerformed(new ActionEvent(d.save, 0, ""));
      c.feed("\r\nInactivity warning: 30 seconds left.\r\n");
      // With keep-alive True, the same warning is answered with "#".
      assertTrue(c.waitWritten("#", 5000));
      assertEquals("#", c.written());
   }

   @Test
   public void saveKeepsTheYesNoOptionThatWasNotShown() throws Exception
   {
      // Only Turn Checker is edited, yet the Keep Alive option that was never shown must keep its
      // True value through the save.
      OptionsDialog d = new OptionsDialog(f);
      pick(d, "Turn Checker");
      d.s_value.setText("0");
      d.actionPerformed(new ActionEvent(d.save, 0, ""));
      c.feed("\r\nInactivity warning: 30 seconds left.\r\n");
      assertTrue(c.waitWritten("#", 5000));
      // Save Database writes the option manager's table, which takes no null value
      new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(
         TWSession.getCurrentSession().getPersistantInfo());
      d = new OptionsDialog(f);
      pick(d, "Keep Alive Option");
      assertEquals("True", d.c_value.getSelectedItem());
   }

   @Test
   public void cancelKeepsTheOldValue()
   {
      // A value typed in and then left by picking another option is not stored when the dialog is
      // cancelled.
      OptionsDialog d = new OptionsDialog(f);
      pick(d, "Stealing Factor");
      d.s_value.setText("99");
      pick(d, "Refurb Ship Type");
      d.actionPerformed(new ActionEvent(d.cancel, 0, ""));
      assertEquals("30", TWSession.getCurrentSession().getOptionManager().getOptionValue("STEAL_FACTOR"));
   }

   @Test
   public void optionsComeBackWithTheSavedSession() throws Exception
   {
      TWOptionManager m = TWSession.getCurrentSession().getOptionManager();
      m.setOptionValue("STARDOCK", "42");
      Vector friends = new Vector();
      friends.addElement("Bob");
      m.setOptionValue("FRIENDLIES", friends);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // Serializing the persistent info captures both the STARDOCK value and the FRIENDLIES
      // vector.
      new ObjectOutputStream(bytes).writeObject(TWSession.getCurrentSession().getPersistantInfo());

      // Starting a new session resets the Stardock to -1, so the restore below has to bring back
      // 42.
      FakeClient.startSession();
      assertEquals(-1, TWSession.getInfo().getSD());
      TWSession.getCurrentSession().setPersistantInfo(
         new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
      m = TWSession.getCurrentSession().getOptionManager();
      assertEquals(42, TWSession.getInfo().getSD());
      assertEquals(friends, m.getOptionValue("FRIENDLIES"));
   }

   @Test
   public void aBoundOptionKeepsItsFieldOnTextThatIsNoNumber()
   {
      TWOptionManager m = TWSession.getCurrentSession().getOptionManager();
      // Text that is not a number leaves the turn limit at 50, and the option reads back "50"
      // instead of the rejected text. An empty string is rejected the same way.
      m.setOptionValue("TURN_MINIMUM", "lots");
      assertEquals(50, TWSession.getInfo().getTurnLimit());
      assertEquals("50", m.getOptionValue("TURN_MINIMUM"));
      m.setOptionValue("TURN_MINIMUM", "");
      assertEquals(50, TWSession.getInfo().getTurnLimit());
   }
}
