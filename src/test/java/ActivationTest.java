/*
 * Drives the activation dialogs of one started MIDlet in name order, so each test starts from the
 * store and display the previous one left. Every flow posts commands to the activator, waits for a
 * screen title and must end on the game canvas with the product still not activated.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * ProductActivator as GameMidlet starts it. The host has no SMS transport, so sending is refused.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ActivationTest
{
  /**
   * Shared by all tests, since the fixed method order carries the activator's state from one test
   * to the next.
   */
  static GameMidlet midlet;
  static Display display;

  @BeforeClass
  public static void start() throws Exception {
	midlet = TestHost.start();
	display = Display.getDisplay(midlet);
  }

  /** Waits for the activator's screen with this title. */
  static void shows(String title) throws InterruptedException {
	TestHost.await(() -> display.getCurrent() != null && title.equals(display.getCurrent().getTitle()));
  }

  static void answer(String label) {
	// Posts a new command carrying only this label to the activator, as if that button were
	// pressed on the current screen.
	midlet.activator.commandAction(new Command(label, Command.OK, 1), display.getCurrent());
  }

  static void backToTheGame(String label) throws InterruptedException {
	answer(label);
	TestHost.await(() -> display.getCurrent() == midlet.canvas);
	assertFalse(midlet.activator.isActivated());
  }

  /**
   * Reopens the activation menu and picks a row, so each flow starts from the same menu.
   */
  static void choose(int index) throws InterruptedException {
	midlet.activator.showActivationMainMenu();
	shows("Activate by");
	((List) display.getCurrent()).setSelectedIndex(index, true);
	answer("OK");
  }

  @Test
  public void a_theFirstRunAsksForARestartAndTheNextStartReadsTheStoreBack() throws Exception {
	midlet.gameData.screen.show(33);
	TestHost.press(TestHost.FIRE);
	shows("Restart needed");
	backToTheGame("OK");
	// A second activator started on the same midlet reads back what the first run stored, so the
	// menu now comes up at once with its three ways to activate.
	new ProductActivator().start2(midlet, midlet.canvas, null);
	midlet.gameData.screen.show(33);
	TestHost.press(TestHost.FIRE);
	shows("Activate by");
	assertEquals(3, ((List) display.getCurrent()).size());
	backToTheGame("Cancel");
  }

  @Test
  public void b_theSmsRequestIsRefusedByTheHost() throws Exception {
	choose(0);
	shows("Before you activate");
	answer("Accept");
	shows("Terms");
	answer("OK");
	shows("Do not close");
	answer("OK");
	shows("Sending problem");
	backToTheGame("Back");
  }

  @Test
  public void c_aWrongCodeFails() throws Exception {
	choose(1);
	shows("Activation code");
	Form form = (Form) display.getCurrent();
	assertEquals("98765432109876543", ((StringItem) form.get(1)).getText());
	assertEquals("MJTRIAL1", ((StringItem) form.get(2)).getText());
	((TextField) form.get(3)).setString("ABCDEFGHIJKL");
	// The twelve-letter code typed above does not match, so the result screen reports failure.
	answer("OK");
	shows("Activation failed");
	backToTheGame("Retry");
  }

  @Test
  public void d_aPointCardNeeds15Digits() throws Exception {
	choose(2);
	shows("Point card");
	((TextField) ((Form) display.getCurrent()).get(1)).setString("1234");
	// Four digits are refused with a card number notice; the full 15 digits below go on to the
	// terms.
	answer("OK");
	shows("Card number");
	backToTheGame("OK");
	choose(2);
	shows("Point card");
	((TextField) ((Form) display.getCurrent()).get(1)).setString("123456789012345");
	answer("OK");
	shows("Terms");
	backToTheGame("Cancel");
	assertSame(midlet.canvas, display.getCurrent());
  }
}
