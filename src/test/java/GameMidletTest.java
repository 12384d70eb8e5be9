/*
 * Walks one running MIDlet through its start pages and every main menu entry in name order,
 * pressing keys through TestHost and reading GameContext's state, row and level after each press.
 * The tests share that context, so each starts on the menu the previous one returned to, and the
 * last one stops the MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The main menu's jobs, in the order a new user meets them, on one running MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMidletTest
{
  static GameContext game;

  @BeforeClass
  public static void start() throws Exception {
	game = TestHost.start().gameData;
  }

  /**
   * Steps right until the wanted row is highlighted, then opens it and checks the state it leads
   * to.
   */
  static void openMenuEntry(int row, int screen) throws InterruptedException {
	while (game.row != row) {
	  TestHost.press(TestHost.RIGHT);
	}
	TestHost.press(TestHost.FIRE);
	assertEquals(screen, game.state);
  }

  @Test
  public void a_soundQuestionSplashLogoAndActivationPageLeadToTheMenu() throws Exception {
	assertEquals(21, game.state);
	assertEquals(5, game.level);
	// FIRE on the first page sets the level from 5 to 0, while SOFT2 below keeps the preset 3.
	TestHost.press(TestHost.FIRE);
	assertEquals(0, game.level);
	assertEquals(5, game.state);
	game.level = 3;
	game.screen.show(21);
	TestHost.press(TestHost.SOFT2);
	assertEquals(3, game.level);
	assertEquals(5, game.state);
	TestHost.await(() -> game.state == 31);
	TestHost.press(TestHost.DOWN);
	assertEquals(33, game.state);
	assertFalse(game.midlet.activator.isActivated());
	TestHost.press(TestHost.SOFT2);
	assertEquals(7, game.state);
  }

  @Test
  public void b_leftAndRightBrowseTheMenuWithItsActivationEntry() throws Exception {
	assertArrayEquals(new String[] {"New Game", "Statistics", "Records", "Settings", "Help",
		"Activate", "Exit"}, game.menuItems);
	assertEquals(0, game.row);
	// From the first of seven entries, LEFT wraps to the last, index 6, and two RIGHT presses wrap
	// through 0 to 1.
	TestHost.press(TestHost.LEFT);
	assertEquals(6, game.row);
	TestHost.press(TestHost.RIGHT);
	TestHost.press(TestHost.RIGHT);
	assertEquals(1, game.row);
  }

  @Test
  public void c_recordsAndHelpScrollTheirTextAndGoBack() throws Exception {
	openMenuEntry(2, 10);
	assertEquals(game.strings[151].substring(0, 10), game.menuLines[0].substring(0, 10));
	// The text wraps into more than eight lines, enough for DOWN to move the scroll position.
	assertTrue(game.menuLines.length > 8);
	TestHost.press(TestHost.DOWN);
	assertEquals(1, game.scrollPos);
	TestHost.press(TestHost.UP);
	assertEquals(0, game.scrollPos);
	TestHost.press(TestHost.SOFT2);
	assertEquals(7, game.state);
	openMenuEntry(4, 12);
	assertEquals(game.strings[69].substring(0, 10), game.menuLines[0].substring(0, 10));
	TestHost.press(TestHost.DOWN);
	assertEquals(1, game.scrollPos);
	TestHost.press(TestHost.SOFT2);
	assertEquals(7, game.state);
  }

  @Test
  public void d_statisticsListLabelsAndValues() throws Exception {
	openMenuEntry(1, 20);
	// The statistics screen fills 84 cached entries, mixing strings, counters and the pattern
	// names read from mj.dat.
	assertEquals(84, GameContext.cachedNames.length);
	assertEquals(game.strings[71], GameContext.cachedNames[4]);
	assertEquals("0", GameContext.cachedNames[5]);
	assertEquals(Board.mjNames[0], GameContext.cachedNames[20]);
	TestHost.press(TestHost.SOFT2);
	assertEquals(7, game.state);
  }

  @Test
  public void e_settingsSaveTheSoundLevelForTheNextStart() throws Exception {
	openMenuEntry(3, 11);
	int level = game.level;
	TestHost.press(TestHost.LEFT);
	TestHost.press(TestHost.LEFT);
	assertEquals(level - 2, game.level);
	TestHost.press(TestHost.RIGHT);
	assertEquals(level - 1, game.level);
	TestHost.press(TestHost.SOFT2);
	assertEquals(7, game.state);
	// A fresh context loading the record stores must see the lowered level, which shows that
	// leaving settings saved it.
	GameContext restarted = new GameContext();
	restarted.midlet = game.midlet;
	restarted.load();
	assertEquals(level - 1, restarted.level);
	// Puts the running context back as the shared instance so later tests keep driving it.
	GameContext.instance = game;
  }

  @Test
  public void f_exitAsksThenSaysGoodbyeAndEnds() throws Exception {
	openMenuEntry(6, 13);
	// SOFT2 backs out of the exit question; FIRE below confirms it, and the test waits for the
	// stop request.
	TestHost.press(TestHost.SOFT2);
	assertEquals(7, game.state);
	openMenuEntry(6, 13);
	TestHost.press(TestHost.FIRE);
	assertEquals(19, game.state);
	TestHost.await(() -> game.stopRequested);
  }
}
