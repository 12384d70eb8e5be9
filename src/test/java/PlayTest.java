/*
 * Plays a game on one started MIDlet in name order: choosing a character deals the first hand, and
 * the pause menu resumes the hand or leaves it. On a board the test builds itself, screen 2
 * settles a win and screen 17 a hand with no points moved. Each settlement is checked through
 * deltas, minScore and the statistics record, which a new GameContext must read back. The last
 * test raises the hand count to reach the trial's end page.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A game as GameLoop and MainScreen play it: the character choice, the pause menu, the
 * settlement of a hand and the trial's end.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
  static GameContext game;
  /**
   * Kept from the first deal so the later new game can be shown to deal a different wall.
   */
  static int[] firstHand;

  @BeforeClass
  public static void start() throws Exception {
	game = TestHost.start().gameData;
	game.screen.show(7);
  }

  /** A winning hand for the seat: three chows in one suit, one in another and a pair. */
  static void winningHand(Board board, int seat) {
	ItemList hand = board.lists[seat] = new ItemList(board, seat);
	int[] faces = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 13};
	for (int k = 0; k < faces.length; k++) {
	  // k % 2 alternates copies 0 and 1, so the pair of face 13 gets two distinct tiles, 52 and
	  // 53.
	  hand.values[hand.count++] = faces[k] * 4 + k % 2;
	}
  }

  @Test
  public void a_aNewGameSeatsTheChosenCharacterAndDeals() throws Exception {
	TestHost.press(TestHost.FIRE);
	assertEquals(16, game.state);
	TestHost.press(TestHost.RIGHT);
	TestHost.press(TestHost.FIRE);
	assertEquals(1, game.state);
	// One RIGHT press picks icon 1, which moves to the front: 1, 0, 2, 3.
	assertArrayEquals(new int[] {1, 0, 2, 3}, game.cardIcons);
	assertEquals(game.entries[1].label, game.getLabel(0));
	assertEquals(1, Board.errorCount);
	for (int seat = 0; seat < 4; seat++) {
	  assertEquals(seat == 0 ? 14 : 13, game.listView.lists[seat].count);
	}
	firstHand = (int[]) game.listView.lists[0].values.clone();
  }

  @Test
  public void b_thePauseMenuResumesTheHandAsksBeforeExitAndLeaves() throws Exception {
	Board hand = game.listView;
	// At most three SOFT2 presses, stopping once the state leaves play.
	for (int i = 0; i < 3 && game.state == 1; i++) {
	  TestHost.press(TestHost.SOFT2);
	}
	assertEquals(18, game.state);
	TestHost.press(TestHost.FIRE);
	assertEquals(1, game.state);
	assertSame(hand, game.listView);
	for (int i = 0; i < 3 && game.state == 1; i++) {
	  TestHost.press(TestHost.SOFT2);
	}
	TestHost.press(TestHost.RIGHT);
	TestHost.press(TestHost.RIGHT);
	TestHost.press(TestHost.FIRE);
	assertEquals(14, game.state);
	TestHost.press(TestHost.SOFT2);
	assertEquals(18, game.state);
	TestHost.press(TestHost.RIGHT);
	TestHost.press(TestHost.FIRE);
	assertEquals(7, game.state);
	assertNull(game.listView);
  }

  @Test
  public void c_handsAreSettledCountedAndKeptForTheNextStart() throws Exception {
	Board board = new Board();
	board.update(0, 0);
	for (int seat = 0; seat < 4; seat++) {
	  board.lists[seat] = new ItemList(board, seat);
	}
	game.listView = board;
	game.scores = new int[] {1000, 1000, 1000, 1000};
	int[] stats = (int[]) game.record.values.clone();
	winningHand(board, 1);
	board.mode = 1;
	board.activeSeat = 1;
	board.moveType = 1;
	board.targetSeat = 0;
	game.screen.show(2);
	int points = Board.scores[game.bonusIndex];
	// Seat 1's win on seat 0's discard makes the discarder pay twice the table points and leaves
	// the other seats untouched.
	assertArrayEquals(new int[] {-2 * points, 2 * points, 0, 0}, game.deltas);
	assertEquals(1000 - 2 * points, game.minScore);
	assertEquals(stats[5] + 1, game.record.values[5]);
	assertEquals(stats[8] + 1, game.record.values[8]);
	assertEquals(stats[6], game.record.values[6]);

	winningHand(board, 0);
	board.activeSeat = 0;
	board.moveType = 2;
	board.targetSeat = -1;
	game.screen.show(2);
	int[] fans = board.cardsOf(0);
	int fan = 0;
	for (int i = 0; i < fans.length; i++) {
	  fan += Board.mjValues[fans[i]];
	  assertEquals(stats[17 + fans[i]] + 1, game.record.values[17 + fans[i]]);
	}
	// The pattern values add up to the score table index, capped at its last entry.
	assertEquals(Math.min(fan, Board.scores.length - 1), game.bonusIndex);
	points = Board.scores[game.bonusIndex];
	// A self-drawn win takes the points from each of the other three seats, so the winner gains
	// three times as much.
	assertArrayEquals(new int[] {3 * points, -points, -points, -points}, game.deltas);
	assertEquals(stats[6] + 1, game.record.values[6]);
	assertEquals(stats[11] + 1, game.record.values[11]);
	assertEquals(stats[10] + game.bonusIndex, game.record.values[10]);

	game.screen.show(17);
	// Screen 17 moves no points; record slot 5 has now risen once for each of the three
	// settlements.
	assertArrayEquals(new int[4], game.deltas);
	assertEquals(stats[7] + 1, game.record.values[7]);
	assertEquals(stats[5] + 3, game.record.values[5]);
	GameContext restarted = new GameContext();
	restarted.midlet = game.midlet;
	restarted.load();
	GameContext.instance = game;
	assertArrayEquals(game.record.values, restarted.record.values);

	game.screen.show(15);
	// A lowest score of zero still deals another hand, while minus one sends the game back to the
	// menu.
	game.minScore = 0;
	TestHost.press(TestHost.FIRE);
	assertEquals(1, game.state);
	assertEquals(2, Board.errorCount);
	game.screen.show(15);
	game.minScore = -1;
	TestHost.press(TestHost.FIRE);
	assertEquals(7, game.state);
  }

  @Test
  public void d_aNewGameDealsAnotherWall() throws Exception {
	game.firstRun = true;
	game.screen.show(1);
	assertEquals(1, game.state);
	assertFalse(Arrays.equals(firstHand, game.listView.lists[0].values));
  }

  @Test
  public void e_anUnactivatedPlayerGetsTheTrialOverPageFromTheEleventhHand() throws Exception {
	// At ten hands play goes on; at eleven an unactivated player is sent to the trial's end page.
	Board.errorCount = 10;
	TestHost.press(TestHost.DOWN);
	assertEquals(1, game.state);
	Board.errorCount = 11;
	TestHost.press(TestHost.DOWN);
	assertEquals(34, game.state);
	Display display = Display.getDisplay(game.midlet);
	TestHost.press(TestHost.FIRE);
	TestHost.await(() -> display.getCurrent() != game.screen);
	assertNotSame(game.screen, display.getCurrent());
	// Answering OK on the activator's screen brings the display back to the game screen.
	game.midlet.activator.commandAction(new Command("OK", Command.OK, 1), display.getCurrent());
	TestHost.await(() -> display.getCurrent() == game.screen);
	TestHost.press(TestHost.SOFT2);
	assertEquals(7, game.state);
  }
}
