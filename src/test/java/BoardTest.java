/*
 * Tests the board logic directly, with tiles numbered face times four plus a copy from 0 to 3 and
 * flowers from 136 to 143. Each test deals with a fixed Board.seed, then overwrites hands through
 * the helpers so that a known discard, claim or draw follows. Each refresh moves the board one
 * step and fills items with what a seat is offered. A seat answers with select on its own turn and
 * deselect otherwise, and the board waits while pendingAction is set.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives Board and ItemList the way GameLoop and MainScreen do. Faces: 0-8, 9-17, 18-26 the suits,
 * 27-30 east..north, 31-33 red, green, white. In a dealt test board seat 0 (the human) is dealer.
 */
public class BoardTest {

  /** Loads mj.dat and score.dat with the parsing of GameContext.load (split at "\n", then ":"). */
  @BeforeClass
  public static void loadData() throws Exception {
	String[] lines = text("mj.dat").split("\n", -1);
	// The -1 limit keeps a trailing empty piece, so mj.dat must hold exactly 32 name:value lines
	// with no final newline.
	assertEquals(32, lines.length);
	Board.mjNames = new String[32];
	Board.mjValues = new int[32];
	for (int i = 0; i < 32; i++) {
	  String[] kv = lines[i].split(":", -1);
	  assertEquals(lines[i], 2, kv.length);
	  Board.mjNames[i] = kv[0];
	  Board.mjValues[i] = Integer.parseInt(kv[1]);
	}
	lines = text("score.dat").split("\n", -1);
	// Every piece becomes one score, so a trailing newline would give an empty piece and make
	// parseInt throw.
	Board.scores = new int[lines.length];
	for (int i = 0; i < lines.length; i++) {
	  Board.scores[i] = Integer.parseInt(lines[i]);
	}
  }

  private static String text(String name) throws Exception {
	return new String(Files.readAllBytes(Paths.get("src/main/resources", name)), "UTF-8");
  }

  private static Board dealt(long seed) {
	// Fixing the seed before building gives the same deal each time; update and one refresh leave
	// a dealt board.
	Board.seed = seed;
	Board b = new Board();
	b.update(0, 0);
	b.refresh();
	return b;
  }

  /** Sets the seat's standing tiles to these faces, with no melds and no flowers. */
  private static void hand(Board b, int seat, int... faces) {
	ItemList l = b.lists[seat];
	int[] used = new int[34];
	for (int k = 0; k < faces.length; k++) {
	  // used counts repeats of a face so each gets its own copy: faces 18, 18, 18 become tiles 72,
	  // 73 and 74.
	  l.values[k] = faces[k] * 4 + used[faces[k]]++ % 4;
	}
	l.count = faces.length;
	// Only the first count slots are sorted; melds, shown and flowers are cleared, so meld must be
	// called after hand.
	Arrays.sort(l.values, 0, l.count);
	l.entries.removeAllElements();
	l.shown = 0;
	l.extraCount = 0;
  }

  /** Adds a meld (0 chow from face up, 1 pung, 2 kong) to the seat's melds. */
  private static void meld(Board b, int seat, int kind, int face) {
	ItemList l = b.lists[seat];
	l.entries.addElement(kind);
	for (int i = 0; i < (kind == 2 ? 4 : 3); i++) {
	  // A chow takes copy 0 of three faces in a row and a pung or kong copies 0 upward of one
	  // face: chow 4 gives 16, 20 and 24.
	  l.ids[l.shown++] = kind == 0 ? (face + i) * 4 : face * 4 + i;
	}
  }

  /** The human's discard of the tile with this face, as handlePlay writes it. */
  private static void discard(Board b, int face) {
	ItemList l = b.lists[0];
	int k = 0;
	// The human must hold the face; the first matching standing tile is thrown through its order
	// slot.
	while (l.values[k] >> 2 != face) {
	  k++;
	}
	b.cursorGroup = l.order[k];
	b.refresh();
  }

  private static int[] types(Board b) {
	int[] t = new int[b.items.size()];
	for (int i = 0; i < t.length; i++) {
	  t[i] = ((MenuItem) b.items.elementAt(i)).type;
	}
	return t;
  }

  private static MenuItem item(Board b, int i) {
	return (MenuItem) b.items.elementAt(i);
  }

  /** One GameLoop frame with every seat, the human too, answered by its ItemList. */
  private static void frame(Board b) {
	// With an offer waiting, the seat of the item under the cursor answers: select on its own
	// turn, deselect on another seat's discard.
	if (b.cursorGroup == -2) {
	  int seat = item(b, b.cursor).listIndex;
	  if (b.turnOwner == seat) {
		b.lists[seat].select();
	  } else {
		b.lists[seat].deselect();
	  }
	}
	b.refresh();
	// Clearing these lets the next frame go on, since refresh offers nothing while pendingAction
	// is set.
	b.pendingAction = -1;
	b.pickSeat = -1;
  }

  /** Every tile drawn is in a hand, a meld, the flowers or the pile, and no flower stands. */
  private static void checkTiles(Board b) {
	// Tiles left in cardTotal plus each seat's standing tiles, flowers and 3 or 4 per meld must
	// add up to drawnCount.
	int held = b.cardTotal;
	for (int s = 0; s < 4; s++) {
	  ItemList l = b.lists[s];
	  held += l.count + l.extraCount;
	  for (int i = 0; i < l.entries.size(); i++) {
		held += ((Integer) l.entries.elementAt(i)).intValue() == 2 ? 4 : 3;
	  }
	  for (int k = 0; k < l.count; k++) {
		assertTrue(l.values[k] < 136);
	  }
	  for (int k = 0; k < l.extraCount; k++) {
		assertTrue(l.extras[k] >= 136 && l.extras[k] < 144);
	  }
	}
	assertEquals(b.drawnCount, held);
  }

  @Test
  public void scriptedHandDealsDiscardsClaimsAndWins() {
	// errorCount rises by one per deal, so it is read before and after.
	int hands = Board.errorCount;
	Board b = dealt(1);
	assertEquals(hands + 1, Board.errorCount);
	assertEquals(14, b.lists[0].count);
	assertEquals(13, b.lists[1].count);
	assertEquals(-2, b.cursorGroup);
	assertEquals(21, item(b, b.items.size() - 1).type);
	checkTiles(b);
	// The human throws 33, which seat 2 holds a pair of; seat 2's later discard of 22 then pairs
	// the human's lone 22.
	hand(b, 0, 0, 1, 2, 3, 4, 5, 15, 16, 17, 18, 18, 18, 22, 33);
	hand(b, 1, 6, 6, 7, 7, 8, 8, 10, 11, 12, 13, 14, 24, 26);
	hand(b, 2, 33, 33, 9, 9, 9, 10, 11, 12, 13, 13, 22, 25, 26);
	hand(b, 3, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 32, 32, 6);
	discard(b, 33);
	assertEquals(33 * 4 + 200, b.tiles[0]);
	assertEquals(13, b.lists[0].count);
	b.refresh();
	assertArrayEquals(new int[] {3}, types(b));
	assertEquals(2, item(b, 0).listIndex);
	assertFalse(b.wrapped);
	// Seat 2 answers the pung offer off its turn: the meld enters its entries and the discard
	// leaves the pile.
	b.lists[2].deselect();
	b.refresh();
	assertEquals(1, b.pendingAction);
	assertEquals(2, b.pickSeat);
	assertEquals(0, b.cardTotal);
	assertEquals(1, ((Integer) b.lists[2].entries.elementAt(0)).intValue());
	assertEquals(3, b.lists[2].shown);
	b.refresh();
	assertEquals(0, b.items.size());
	b.pendingAction = -1;
	b.refresh();
	assertArrayEquals(new int[] {21}, types(b));
	assertTrue(b.wrapped);
	assertEquals(2, b.turnOwner);
	// On seat 2's turn, selecting throws 22 and the human is offered the win.
	b.lists[2].select();
	b.refresh();
	assertEquals(22 * 4 + 200, b.tiles[0]);
	b.refresh();
	assertArrayEquals(new int[] {5}, types(b));
	assertEquals(0, item(b, 0).listIndex);
	// Taking the win lays all 14 tiles down and records seat 2, the discarder, in targetSeat.
	b.cursorGroup = item(b, b.cursor).value;
	b.refresh();
	assertEquals(1, b.mode);
	assertEquals(0, b.activeSeat);
	assertEquals(1, b.moveType);
	assertEquals(2, b.targetSeat);
	assertEquals(3, b.pendingAction);
	assertEquals(0, b.pickSeat);
	assertEquals(14, b.lists[0].shown);
	assertEquals(22 * 4, b.lists[0].ids[13]);
	assertArrayEquals(new int[] {2, 19}, b.cardsOf(0));
	b.pendingAction = -1;
	b.mode = 0;
	b.activeSeat = -1;
	// The dealer won, so the next deal keeps the human as dealer with 14 tiles.
	b.refresh();
	assertEquals(hands + 2, Board.errorCount);
	assertEquals(0, b.turnOwner);
	assertEquals(14, b.lists[0].count);
  }

  @Test
  public void claimsGoWinThenPungThenChowOnlyForTheNextSeat() {
	Board b = dealt(2);
	// Seat 3 wins with the 4 between its 3 and 5, seat 2 can pung its two 4s, and seat 1, the next
	// seat, has three chows from 2, 3, 5 and 6.
	hand(b, 0, 0, 1, 2, 9, 10, 11, 12, 13, 14, 18, 19, 20, 24, 4);
	hand(b, 1, 2, 3, 5, 6, 15, 15, 17, 17, 22, 22, 26, 26, 33);
	hand(b, 2, 4, 4, 9, 9, 13, 13, 16, 16, 20, 20, 24, 24, 33);
	hand(b, 3, 27, 27, 27, 28, 28, 28, 29, 29, 29, 3, 5, 31, 31);
	discard(b, 4);
	int[][] expect = {{5}, {3}, {0, 1, 2}};
	int[] seats = {3, 2, 1};
	for (int i = 0; i < 3; i++) {
	  b.refresh();
	  assertArrayEquals(expect[i], types(b));
	  assertEquals(seats[i], item(b, 0).listIndex);
	  assertEquals(4 * 4, item(b, 0).value);
	  // -1 passes the offer, and the next refresh puts the next claim in that order.
	  b.cursorGroup = -1;
	  if (i == 2) {
		b.cursor = 2;
		// The third chow, 4, 5, 6, is taken, leaving seat 1 with 11 tiles and the turn.
		b.cursorGroup = item(b, 2).value;
	  }
	  b.refresh();
	}
	assertEquals(0, b.pendingAction);
	assertEquals(1, b.turnOwner);
	assertEquals(0, b.cardTotal);
	assertEquals(11, b.lists[1].count);
	for (int k = 0; k < 3; k++) {
	  assertEquals(4 + k, b.lists[1].ids[k] >> 2);
	}
  }

  /** Seat 1's offers on the human's discard: {discard face, seat 1's 13 faces}, item types. */
  @Test
  public void offersOnADiscardFollowTheWinningShapesAndTheRuns() {
	// Rows: thirteen kinds with a pair of 0, the same with no pair, seven pairs, a kong, pung or
	// chows of 4, chows that cannot run from 8 into 9 across suits, and an east pung with no run
	// among winds.
	int[][][] rows = {
	  {{33, 0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 0}, {5}},
	  {{33, 0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 4}, {}},
	  {{33, 0, 0, 4, 4, 9, 9, 13, 13, 20, 20, 22, 22, 33}, {5}},
	  {{4, 4, 4, 4, 2, 3, 5, 6, 27, 27, 28, 28, 29, 29}, {4, 3, 0, 1, 2}},
	  {{7, 5, 6, 8, 9, 27, 27, 28, 28, 30, 30, 31, 31, 33}, {0, 1}},
	  {{27, 27, 27, 28, 29, 0, 0, 9, 9, 13, 13, 20, 20, 33}, {3}},
	};
	for (int r = 0; r < rows.length; r++) {
	  Board b = dealt(9);
	  int face = rows[r][0][0];
	  hand(b, 0, face, 0, 1, 2, 9, 10, 11, 12, 13, 14, 18, 19, 20, 24);
	  hand(b, 1, Arrays.copyOfRange(rows[r][0], 1, 14));
	  hand(b, 2, 27, 28, 29, 30, 31, 32, 3, 5, 7, 15, 17, 22, 26);
	  hand(b, 3, 27, 28, 29, 30, 31, 32, 3, 5, 7, 15, 17, 22, 26);
	  discard(b, face);
	  b.refresh();
	  // With no offer the turn passes to seat 1; otherwise it stays with the human until the items
	  // are answered.
	  assertEquals("row " + r, rows[r][1].length == 0 ? 1 : 0, b.turnOwner);
	  if (b.turnOwner == 0) {
		assertArrayEquals("row " + r, rows[r][1], types(b));
	  }
	}
  }

  @Test
  public void kongsDrawAReplacementAndAddedKongJoinsItsPung() {
	Board b = dealt(3);
	hand(b, 0, 0, 1, 2, 9, 10, 11, 12, 13, 14, 18, 19, 20, 24, 33);
	hand(b, 1, 10, 10, 10, 10, 20, 0, 1, 2, 6, 7);
	meld(b, 1, 1, 20);
	hand(b, 2, 3, 3, 5, 5, 7, 7, 15, 15, 17, 17, 22, 22, 26);
	hand(b, 3, 27, 28, 29, 30, 31, 32, 3, 5, 7, 15, 17, 22, 26);
	discard(b, 33);
	b.refresh();
	assertArrayEquals(new int[] {7, 8, 21}, types(b));
	// Kong offers carry 144 plus face times four: 40 for the four 10s in hand, 80 for adding to
	// the pung of 20.
	assertEquals(144 + 40, item(b, 0).value);
	assertEquals(144 + 80, item(b, 1).value);
	for (int kongs = 0; kongs < 2; kongs++) {
	  int drawn = b.drawnCount;
	  // Each select takes the first offer: the concealed kong brings 11 tiles down to 7, then the
	  // added kong 8 down to 7, each followed by a replacement draw.
	  b.lists[1].select();
	  b.refresh();
	  assertEquals(2, b.pendingAction);
	  assertEquals(1, b.pickSeat);
	  assertEquals(7, b.lists[1].count);
	  b.pendingAction = -1;
	  b.refresh();
	  assertEquals(8, b.lists[1].count);
	  assertTrue(b.drawnCount > drawn);
	  assertEquals(1, item(b, 0).listIndex);
	}
	ItemList l = b.lists[1];
	assertEquals(2, ((Integer) l.entries.elementAt(0)).intValue());
	assertEquals(2, ((Integer) l.entries.elementAt(1)).intValue());
	assertEquals(8, l.shown);
	for (int k = 0; k < 8; k++) {
	  // The added kong keeps its place first in the melds, four 20s ahead of the four 10s.
	  assertEquals(k < 4 ? 20 : 10, l.ids[k] >> 2);
	}
	hand(b, 1, 0, 1, 2, 31, 31, 31, 33, 33);
	meld(b, 1, 2, 20);
	meld(b, 1, 2, 10);
	// Pattern 23 is reported for this hand while moveType is 2 and no longer after seat 1 selects.
	b.moveType = 2;
	assertTrue(Arrays.binarySearch(b.cardsOf(1), 23) >= 0);
	b.lists[1].select();
	b.refresh();
	assertTrue(Arrays.binarySearch(b.cardsOf(1), 23) < 0);
  }

  @Test
  public void selfDrawnWinIsOfferedAndTaken() {
	int drawn = -1;
	for (int run = 0; run < 2; run++) {
	  Board b = dealt(4);
	  hand(b, 0, 0, 1, 2, 9, 10, 11, 12, 13, 14, 18, 19, 20, 24, 33);
	  // Run 0 reads the face at the end of seat 1's hand after its draw; run 1 builds four pungs
	  // of other faces around one tile of it, so the same seeded draw pairs it.
	  int[] base = drawn >= 0 && drawn < 27 ? new int[] {27, 28, 29, 30} : new int[] {0, 3, 6, 9};
	  int face = drawn < 0 ? 16 : drawn;
	  hand(b, 1, base[0], base[0], base[0], base[1], base[1], base[1], base[2], base[2], base[2],
		  base[3], base[3], base[3], face);
	  hand(b, 2, 3, 3, 5, 5, 7, 7, 15, 15, 17, 17, 22, 22, 26);
	  hand(b, 3, 27, 28, 29, 30, 31, 32, 3, 5, 7, 15, 17, 22, 26);
	  discard(b, 33);
	  b.refresh();
	  ItemList l = b.lists[1];
	  drawn = l.values[l.count - 1] >> 2;
	  if (run == 1) {
		assertEquals(20, item(b, 0).type);
		l.select();
		b.refresh();
		assertEquals(1, b.mode);
		assertEquals(1, b.activeSeat);
		assertEquals(2, b.moveType);
		// A self-drawn win has no discarder, so targetSeat is -1.
		assertEquals(-1, b.targetSeat);
		assertEquals(3, b.pendingAction);
		assertEquals(1, b.cardsOf(1)[0]);
	  }
	}
  }

  @Test
  public void flowersAtTheDealAreSetAsideAndReplaced() {
	int flowers = 0;
	// Seeds are tried until a deal holds a flower, at most 30 of them.
	for (long seed = 10; flowers == 0 && seed < 40; seed++) {
	  Board b = dealt(seed);
	  for (int s = 0; s < 4; s++) {
		flowers += b.lists[s].extraCount;
		assertEquals(s == 0 ? 14 : 13, b.lists[s].count);
	  }
	  // 53 is 14 plus three times 13; each flower set aside costs one more draw for its
	  // replacement.
	  assertEquals(53 + flowers, b.drawnCount);
	  checkTiles(b);
	}
	assertTrue(flowers > 0);
  }

  @Test
  public void anEmptyWallDrawsTheHandAndTheDealerKeepsTheDeal() {
	Board b = dealt(5);
	hand(b, 0, 0, 1, 2, 9, 10, 11, 12, 13, 14, 18, 19, 20, 24, 33);
	for (int s = 1; s < 4; s++) {
	  hand(b, s, 3, 3, 5, 5, 7, 7, 15, 15, 17, 17, 22, 22, 26);
	}
	// All 144 tiles count as drawn, so this discard ends the hand with no winner.
	b.drawnCount = 144;
	discard(b, 33);
	b.refresh();
	assertEquals(3, b.mode);
	assertEquals(-1, b.pendingAction);
	assertEquals(-1, b.activeSeat);
	assertEquals(33 * 4, b.tiles[0]);
	b.mode = 0;
	b.refresh();
	assertEquals(0, b.turnOwner);
	// The dealer keeps the deal, and seat 0 stays at seat wind 0.
	assertEquals(0, b.seatWind);
  }

  @Test
  public void manyHandsPlayThroughAndRotateDealerAndRoundWind() {
	Board.seed = 6;
	Board b = new Board();
	b.update(0, 0);
	b.refresh();
	int dealer = 0;
	int wind = 0;
	int passes = 0;
	int rounds = 0;
	for (int hands = 0; hands < 80; hands++) {
	  assertEquals(dealer, b.turnOwner);
	  // The seat wind counts back from the dealer: dealer 1 gives -1 & 3, which is 3.
	  assertEquals(-dealer & 3, b.seatWind);
	  assertEquals(wind, b.roundWind);
	  for (int frames = 0; b.mode == 0; frames++) {
		assertTrue(frames < 1000);
		frame(b);
		checkTiles(b);
	  }
	  if (b.mode == 1) {
		assertTrue(b.cardsOf(b.activeSeat).length > 0);
	  }
	  // Only a win by another seat moves the dealer on, and every fourth move advances the round
	  // wind.
	  if (b.mode == 1 && b.activeSeat != dealer) {
		dealer = dealer + 1 & 3;
		if (++passes % 4 == 0) {
		  wind = wind + 1 & 3;
		  rounds++;
		}
	  }
	  b.mode = 0;
	  b.activeSeat = -1;
	  b.pendingAction = -1;
	  b.refresh();
	}
	assertTrue(rounds > 0);
  }

  /** Hands: standing faces; melds {kind, face}; flowers; moveType, seat, drawnCount; patterns. */
  @Test
  public void winningHandsReportTheirPatterns() {
	// All rows reuse one board, since set rebuilds the seat each time; the last row scores seat 0
	// with moveType 2.
	Object[][] rows = {
	  {f(9, 10, 11, 20, 20, 20, 24, 25, 26, 4, 4), f(0, 1), f(139), f(1, 1, 0), f(0)},
	  {f(0, 1, 2, 3, 4, 5, 6, 7, 8, 12, 13, 14, 16, 16), f(), f(), f(1, 1, 0), f(2, 3, 19, 29)},
	  {f(27, 27, 27, 33, 33, 33, 7, 7), f(1, 31, 1, 28), f(), f(1, 1, 0),
		f(4, 5, 8, 10, 11, 12, 19)},
	  {f(31, 31, 31, 32, 32, 32, 33, 33, 0, 1, 2, 18, 19, 20), f(), f(137), f(1, 1, 0),
		f(2, 13, 20)},
	  {f(31, 31, 31, 32, 32, 32, 33, 33, 33, 9, 10, 11, 13, 13), f(), f(), f(1, 1, 0),
		f(2, 5, 14, 19)},
	  {f(27, 27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 0, 1, 2), f(), f(), f(1, 1, 0),
		f(2, 5, 11, 12, 15, 19)},
	  {f(27, 27, 27, 28, 28, 28, 29, 29, 29, 0, 1, 2, 9, 9), f(), f(), f(1, 1, 0), f(2, 11, 12, 19)},
	  {f(27, 27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 30, 31, 31), f(), f(), f(1, 1, 0),
		f(2, 4, 7, 11, 12, 16, 19)},
	  {f(0, 0, 4, 4, 9, 9, 13, 13, 20, 20, 22, 22, 27, 27), f(), f(), f(1, 1, 0), f(2, 17, 19)},
	  {f(0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33, 33), f(), f(), f(1, 1, 0),
		f(2, 18, 19, 27)},
	  {f(9, 10, 11, 20, 20, 20, 24, 25, 26, 4, 4), f(0, 1), f(136, 137, 138, 139), f(1, 1, 144),
		f(20, 21, 22)},
	  {f(0, 0, 0, 8, 8, 8, 9, 9, 9, 17, 17, 17, 18, 18), f(), f(), f(1, 1, 0), f(2, 4, 19, 26)},
	  {f(0, 0, 0, 8, 8, 8, 27, 27, 27, 32, 32, 32, 9, 9), f(), f(), f(1, 1, 0),
		f(2, 4, 9, 12, 19, 27)},
	  {f(1, 2, 3, 4, 5, 6, 2, 2, 2, 6, 6, 6, 7, 7), f(), f(), f(1, 1, 0), f(2, 6, 19, 28)},
	  {f(0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 8, 4), f(), f(), f(1, 1, 0), f(2, 6, 19, 30)},
	  {f(33, 33), f(2, 0, 2, 9, 2, 18, 2, 27), f(), f(1, 1, 0), f(4, 12, 19, 27, 31)},
	  {f(0, 1, 2, 3, 4, 5, 6, 7, 8, 12, 13, 14, 16, 16), f(), f(), f(2, 0, 0),
		f(1, 2, 3, 19, 24, 29)},
	};
	Board b = dealt(7);
	for (int r = 0; r < rows.length; r++) {
	  int[] state = (int[]) rows[r][3];
	  set(b, state[1], (int[]) rows[r][0], (int[]) rows[r][1], (int[]) rows[r][2]);
	  b.moveType = state[0];
	  b.drawnCount = state[2];
	  assertArrayEquals("row " + r, (int[]) rows[r][4], b.cardsOf(state[1]));
	}
	b = dealt(7);
	// After a real discard, the same hand reports 25 when claimed and 1 when self-drawn.
	discard(b, b.lists[0].values[0] >> 2);
	set(b, 1, (int[]) rows[0][0], (int[]) rows[0][1], (int[]) rows[0][2]);
	b.moveType = 1;
	assertArrayEquals(new int[] {25}, b.cardsOf(1));
	b.moveType = 2;
	assertArrayEquals(new int[] {1}, b.cardsOf(1));
  }

  private static int[] f(int... v) {
	return v;
  }

  private static void set(Board b, int seat, int[] faces, int[] melds, int[] flowers) {
	hand(b, seat, faces);
	for (int i = 0; i < melds.length; i += 2) {
	  meld(b, seat, melds[i], melds[i + 1]);
	}
	ItemList l = b.lists[seat];
	l.extraCount = flowers.length;
	// Flowers go into extras as given, so rows list tile numbers from 136 to 143.
	System.arraycopy(flowers, 0, l.extras, 0, flowers.length);
  }

  /** Items put to seat 1 (claims on a discard of face 4, or its own turn) and its answer. */
  @Test
  public void computerSeatsTakeWinsPungsKongsLoneChowsAndDiscardTheLoneTile() {
	Object[][] rows = {
	  {f(5, 4, 3), f(1, 2, 27, 27), f(0, 16)},
	  {f(4, 3), f(4, 4, 4, 27), f(0, 16)},
	  {f(0), f(2, 3, 27, 27, 28, 28), f(0, 16)},
	  {f(0), f(2, 3, 5, 27, 27, 28), f(-1)},
	  {f(0), f(2, 2, 3, 27, 27, 28), f(-1)},
	  {f(20, 21), f(1, 2, 3, 27, 27), f(0, 300)},
	  {f(21), f(0, 1, 2, 5, 5, 8, 31), f(0, 6)},
	  {f(21), f(0, 1, 2, 5, 5, 9, 11, 16), f(0, 7)},
	  {f(21), f(0, 1, 2, 5, 5, 9, 11), f(0, 5)},
	};
	Board b = dealt(8);
	for (int r = 0; r < rows.length; r++) {
	  int[] t = (int[]) rows[r][0];
	  hand(b, 1, (int[]) rows[r][1]);
	  // Items of type 20 or above stand for seat 1's own turn, the rest for a claim on the human's
	  // discard of face 4.
	  b.turnOwner = t[0] >= 20 ? 1 : 0;
	  b.items.removeAllElements();
	  for (int i = 0; i < t.length; i++) {
		MenuItem m = new MenuItem();
		m.type = (short) t[i];
		m.listIndex = 1;
		// A type 20 item carries 300, the others tile 16, copy 0 of face 4.
		m.value = t[i] == 20 ? 300 : 16;
		b.items.addElement(m);
	  }
	  b.cursor = 0;
	  b.cursorGroup = -2;
	  b.lists[1].select();
	  int[] want = (int[]) rows[r][2];
	  // The answer lands in cursorGroup: the chosen item's value, or -1 to pass; in rows 6 and 7
	  // it matches the sorted position of the tile without partners, 31 at 6 and 16 at 7.
	  assertEquals("row " + r, want[want.length - 1], b.cursorGroup);
	  if (want.length > 1) {
		assertEquals("row " + r, want[0], b.cursor);
	  }
	}
  }
}
