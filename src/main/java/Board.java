import java.util.Random;
import java.util.Vector;

/**
 * The mahjong engine: the wall, the four hands, the discards and the decisions put to the seats.
 * Tile codes 0..135 are 34 faces of 4 (face = code >> 2), 136..143 the flowers. refresh() moves a
 * hand on by one step a call.
 */
public final class Board
{
  public static String[] mjNames;
  public static int[]    mjValues;
  public static int[]    scores;
  public static long     seed;
  public static int      errorCount;
  public ItemList[]      lists = new ItemList[4];
  public Vector          items = new Vector();
  public int[]           tiles = new int[144];
  public int             cardTotal;
  public int             drawnCount;
  public int             cursor;
  public int             cursorGroup = -1;
  public int             itemCursor;
  public int             kind;
  public int             mode;
  public int             moveType;
  public int             pendingAction = -1;
  public int             pickSeat = -1;
  public boolean         refreshPending;
  public int             roundWind;
  public int             seatWind;
  public int             targetSeat = -1;
  public int             turnOwner;
  public int             activeSeat = -1;
  public boolean         wrapped;
  // The value of a self-drawn win item: no hand position and no kong value (144 + code).
  private static final int WIN = 300;
  private Random         random;
  private int[]          wall = new int[144];
  private int            dealer;
  private int            passes;
  // 0 deal next, 1 draw next, 2 claims on the last discard, 3 the claimer discards next
  private int            phase;
  private int            asked;
  private int            discards;
  private boolean        kongDraw;
  private boolean        keep;
  private int[]          faceCounts;
  private int[]          meldKinds = new int[4];
  private int[]          meldFaces = new int[4];
  private int[]          candidates = new int[32];
  private int            candidateCount;
  private int[]          best = new int[32];
  private int            bestCount;
  private int            bestFan;

  /**
   * Starts a game with the given round wind and dealer; the wall is shuffled from seed, and the
   * first hand is dealt by the next refresh().
   */
  public final void update(int roundWind, int dealer) {
	// One Random serves every deal of the game, so the same seed repeats the whole game.
	random = new Random(seed);
	this.roundWind = roundWind;
	this.dealer = dealer;
	passes = 0;
	// True so the first deal moves neither the dealer nor the round wind.
	keep = true;
	phase = mode = 0;
	activeSeat = pendingAction = pickSeat = cursorGroup = -1;
	items.removeAllElements();
  }

  /**
   * One step: waits while a decision or a call is showing, else applies an answer, else deals,
   * puts the claims on a discard, puts a discard after a claim, or draws for the seat in turn.
   */
  public final void refresh() {
	// Nothing moves while the hand is over, an answer is awaited (-2) or a call is waiting.
	if (mode != 0 || cursorGroup == -2 || pendingAction != -1) {
	  return;
	}
	// Items with cursorGroup no longer -2 hold an answer to apply.
	if (items.size() > 0) {
	  apply();
	  return;
	}
	if (phase == 0) {
	  // deal() sets phase 1, so this same call goes on to the dealer's draw.
	  deal();
	}
	if (phase == 2) {
	  // An open discard is stored as code + 200 until the claims on it are settled.
	  int d = tiles[cardTotal - 1] - 200;
	  // Wins (3) are asked before pungs and kongs (2) and chows (1). Within a level, seats go in
	  // turn order after the discarder.
	  for (int lv = 3; lv > 0; lv--) {
		for (int k = 1; k < 4; k++) {
		  int s = turnOwner + k & 3;
		  // claims() refills items for this seat, so put(s) offers exactly its claims. A seat that
		  // passes leaves phase 2, so the next call asks the rest.
		  if ((asked >> s & 1) == 0 && claims(s, d) == lv) {
			asked |= 1 << s;
			put(s);
			return;
		  }
		}
	  }
	  // No claim: drop the items of the last claims() call, store the discard plainly and pass the
	  // turn.
	  items.removeAllElements();
	  tiles[cardTotal - 1] = d;
	  turnOwner = turnOwner + 1 & 3;
	} else if (phase == 3) {
	  // After a pung or chow the claimer only discards.
	  item(21, turnOwner, 0);
	  put(turnOwner);
	  return;
	}
	ItemList l = lists[turnOwner];
	int t = take(l);
	// Empty wall: the hand is drawn and the dealer keeps the deal.
	if (t < 0) {
	  mode = 3;
	  keep = true;
	  phase = 0;
	  return;
	}
	// The new tile goes last, unsorted, as ItemList expects.
	l.values[l.count++] = t;
	phase = 1;
	offer(l);
  }

  /**
   * The fan patterns (indexes into mjNames) of the seat's hand, read the way that scores most.
   */
  public final int[] cardsOf(int seat) {
	ItemList l = lists[seat];
	// c holds the standing tiles only. faceCounts adds the meld tiles for whole-hand patterns.
	int[] c = counts(l);
	int n = l.entries.size();
	faceCounts = counts(l);
	for (int i = 0, at = 0; i < n; i++) {
	  meldKinds[i] = kind(l, i);
	  meldFaces[i] = l.ids[at] >> 2;
	  // A kong takes four ids slots, other melds three.
	  for (int j = meldKinds[i] == 2 ? 4 : 3; j > 0; j--) {
		faceCounts[l.ids[at++] >> 2]++;
	  }
	}
	// -1 so the first reading scored is kept even at zero fan.
	bestFan = -1;
	// With no winning reading, shape -1 still lists the hand's patterns.
	if (read(seat, c, n) == 0) {
	  score(seat, -1, -1);
	}
	int[] r = new int[bestCount];
	System.arraycopy(best, 0, r, 0, bestCount);
	return r;
  }

  /**
   * Moves the deal on unless the dealer keeps it, shuffles the wall and gives each seat 13 tiles,
   * flowers replaced; the dealer draws next.
   */
  private void deal() {
	if (!keep) {
	  dealer = dealer + 1 & 3;
	  // The round wind moves on after every four passes of the deal.
	  if (++passes == 4) {
		passes = 0;
		roundWind = roundWind + 1 & 3;
	  }
	}
	for (int i = 0; i < 144; i++) {
	  wall[i] = i;
	}
	// Fisher-Yates: j in 0..i gives every order the same chance.
	for (int i = 143; i > 0; i--) {
	  int j = random.nextInt(i + 1);
	  int t = wall[i];
	  wall[i] = wall[j];
	  wall[j] = t;
	}
	drawnCount = cardTotal = discards = moveType = 0;
	targetSeat = -1;
	kongDraw = false;
	ItemList[] h = new ItemList[4];
	for (int s = 0; s < 4; s++) {
	  // Seats are filled from the dealer on, so the dealer's hand takes from the wall first.
	  ItemList l = h[dealer + s & 3] = new ItemList(this, dealer + s & 3);
	  while (l.count < 13) {
		l.values[l.count++] = take(l);
	  }
	  sort(l);
	}
	lists = h;
	// Dealer 1 gives 3, dealer 0 gives 0.
	seatWind = -dealer & 3;
	turnOwner = dealer;
	errorCount++;
	phase = 1;
  }

  /**
   * The next tile of the wall for the hand, flowers set aside and replaced; -1 when none is left.
   */
  private int take(ItemList l) {
	while (drawnCount < 144) {
	  int t = wall[drawnCount++];
	  // Codes 136..143 are flowers: each is kept in extras and the draw goes on.
	  if (t < 136) {
		return t;
	  }
	  l.extras[l.extraCount++] = t;
	}
	return -1;
  }

  /**
   * Puts the own-turn decision: a self-drawn win, the kongs the hand can make, then the discard.
   */
  private void offer(ItemList l) {
	int[] c = counts(l);
	// Kong items take types 7 and up, one per face.
	int t = 7;
	// The drawn tile is already in the hand, so a complete hand here is a self-drawn win.
	if (read(-1, c, l.entries.size()) > 0) {
	  item(20, l.owner, WIN);
	}
	// No kongs once the wall is empty, as no replacement could be drawn.
	for (int k = 0; k < l.count && drawnCount < 144; k++) {
	  int f = l.values[k] >> 2;
	  // Four held, or one held that matches an exposed pung, which adds to it.
	  if (c[f] == 4 || c[f] > 0 && pung(l, f) >= 0) {
		item(t++, l.owner, 144 + l.values[k]);
		// Zeroed so a face held several times gives one item.
		c[f] = 0;
	  }
	}
	item(21, l.owner, 0);
	put(l.owner);
  }

  /**
   * Fills items with seat s's claims on discard d; returns 3 for a win, 2 for a pung or kong, 1
   * for a chow (only the next seat chows), 0 for none.
   */
  private int claims(int s, int d) {
	ItemList l = lists[s];
	int[] c = counts(l);
	int f = d >> 2;
	items.removeAllElements();
	// The discard is added to test a win, then taken off again for the meld checks.
	c[f]++;
	if (read(-1, c, l.entries.size()) > 0) {
	  item(5, s, d);
	}
	c[f]--;
	// A kong needs three held and a tile left for the replacement draw.
	if (c[f] == 3 && drawnCount < 144) {
	  item(4, s, d);
	}
	if (c[f] >= 2) {
	  item(3, s, d);
	}
	if (s == (turnOwner + 1 & 3) && f < 27) {
	  // Rank in suit. Type 0 needs ranks r-2 and r-1, so a discard of face 4 needs faces 2 and 3.
	  int r = f % 9;
	  if (r > 1 && c[f - 2] > 0 && c[f - 1] > 0) {
		item(0, s, d);
	  }
	  if (r > 0 && r < 8 && c[f - 1] > 0 && c[f + 1] > 0) {
		item(1, s, d);
	  }
	  if (r < 7 && c[f + 1] > 0 && c[f + 2] > 0) {
		item(2, s, d);
	  }
	}
	if (items.size() == 0) {
	  return 0;
	}
	// Items are added highest first, so the first item's type gives the level.
	int t = ((MenuItem) items.elementAt(0)).type;
	return t == 5 ? 3 : t > 2 ? 2 : 1;
  }

  private void item(int type, int seat, int value) {
	MenuItem m = new MenuItem();
	m.type = (short) type;
	m.listIndex = seat;
	m.value = value;
	items.addElement(m);
  }

  /**
   * Awaits the seat's answer to items; an own turn with nothing but the discard is wrapped.
   */
  private void put(int seat) {
	cursor = 0;
	// The cursor starts on the last standing tile, the one just drawn.
	itemCursor = lists[seat].count - 1;
	wrapped = seat == turnOwner && items.size() == 1;
	// -2 marks an answer awaited; refresh() waits until it changes.
	cursorGroup = -2;
  }

  /**
   * Applies the answer in cursorGroup: the item at the cursor (or the first) with that value, else
   * on an own turn the discard of that hand position (the last tile if out of range), else a pass.
   */
  private void apply() {
	MenuItem it = null;
	// All items are for one seat, so the first names it.
	int seat = ((MenuItem) items.elementAt(0)).listIndex;
	for (int i = 0; i < items.size(); i++) {
	  MenuItem m = (MenuItem) items.elementAt(i);
	  // The discard item is skipped, as its value 0 could match a position answer. Among matches
	  // the one at the cursor wins, else the first.
	  if (m.type != 21 && m.value == cursorGroup && (it == null || i == cursor)) {
		it = m;
	  }
	}
	int a = cursorGroup;
	items.removeAllElements();
	cursorGroup = -1;
	wrapped = false;
	ItemList l = lists[seat];
	if (seat != turnOwner) {
	  if (it != null) {
		claim(l, it.type);
	  }
	} else if (it == null) {
	  // Out-of-range or negative answers discard the last tile.
	  if (a < 0 || a >= l.count) {
		a = l.count - 1;
	  }
	  int d = l.values[a];
	  remove(l, a);
	  sort(l);
	  // +200 keeps the discard open to claims until refresh() settles it.
	  tiles[cardTotal++] = d + 200;
	  discards++;
	  kongDraw = false;
	  // Cleared so every other seat may be asked about this discard.
	  asked = 0;
	  phase = 2;
	} else if (it.type == 20) {
	  win(l, 2, -1);
	} else {
	  // value - 144 is the tile code: 181 gives code 37, face 9.
	  kong(l, it.value - 144 >> 2);
	}
  }

  /**
   * The seat takes the discard up for claim: a win, or a kong (a replacement draw follows), pung or
   * chow type 0..2 (the discard the high, middle or low tile), after which it discards.
   */
  private void claim(ItemList l, int type) {
	// The discard leaves the table and is decoded from its +200 mark.
	int d = tiles[--cardTotal] - 200;
	int f = d >> 2;
	if (type == 5) {
	  l.values[l.count++] = d;
	  win(l, 1, turnOwner);
	  return;
	}
	// Meld kind: 0 chow, 1 pung, 2 kong (types 3 and 4 give 1 and 2).
	int k = type < 3 ? 0 : type - 2;
	int[] m = new int[k == 2 ? 4 : 3];
	for (int i = 0; i < m.length; i++) {
	  // A chow of type t spans faces f-2+t..f+t. Discard face 5 with type 1 gives faces 4, 5 and
	  // 6.
	  int g = k == 0 ? f - 2 + type + i : f;
	  // The discard fills the first slot of its face; d = -1 keeps it from being used twice.
	  if (g == f && d >= 0) {
		m[i] = d;
		d = -1;
	  } else {
		m[i] = pull(l, g);
	  }
	}
	meld(l, k, m);
	// The turn passes to the claimer, skipping any seats between.
	turnOwner = l.owner;
	kongDraw = k == 2;
	// A kong needs a replacement draw (phase 1); a pung or chow goes straight to its discard
	// (phase 3).
	phase = k == 2 ? 1 : 3;
	call(k, l.owner);
  }

  /**
   * Makes a kong of face f from the hand, concealed or added to a pung; a replacement draw follows.
   */
  private void kong(ItemList l, int f) {
	int p = pung(l, f);
	if (p < 0) {
	  int[] m = new int[4];
	  for (int i = 0; i < 4; i++) {
		m[i] = pull(l, f);
	  }
	  meld(l, 2, m);
	} else {
	  // Slot after pung p's three tiles: 3 plus the sizes of the melds before it.
	  int at = 3;
	  for (int i = 0; i < p; i++) {
		at += kind(l, i) == 2 ? 4 : 3;
	  }
	  // Later meld tiles move up one slot to make room.
	  for (int k = l.shown; k > at; k--) {
		l.ids[k] = l.ids[k - 1];
	  }
	  l.ids[at] = pull(l, f);
	  l.shown++;
	  // Kind 2 now, so later walks count four slots for it.
	  l.entries.setElementAt(new Integer(2), p);
	}
	sort(l);
	kongDraw = true;
	phase = 1;
	call(2, l.owner);
  }

  /**
   * Ends the hand won by the seat (move 1 on target's discard, 2 self-drawn); its standing tiles
   * follow its melds in ids.
   */
  private void win(ItemList l, int move, int target) {
	// count is left as is, so values still list the standing tiles for cardsOf().
	for (int k = 0; k < l.count; k++) {
	  l.ids[l.shown++] = l.values[k];
	}
	mode = 1;
	activeSeat = l.owner;
	moveType = move;
	targetSeat = target;
	// The dealer keeps the deal only by winning.
	keep = l.owner == dealer;
	phase = 0;
	call(3, l.owner);
  }

  private void call(int action, int seat) {
	pendingAction = action;
	pickSeat = seat;
  }

  private void meld(ItemList l, int k, int[] m) {
	l.entries.addElement(new Integer(k));
	for (int i = 0; i < m.length; i++) {
	  l.ids[l.shown++] = m[i];
	}
  }

  private static int kind(ItemList l, int i) {
	return ((Integer) l.entries.elementAt(i)).intValue();
  }

  /**
   * The index among the hand's melds of its pung of face f, or -1.
   */
  private static int pung(ItemList l, int f) {
	for (int i = 0, at = 0; i < l.entries.size(); at += kind(l, i) == 2 ? 4 : 3, i++) {
	  if (kind(l, i) == 1 && l.ids[at] >> 2 == f) {
		return i;
	  }
	}
	return -1;
  }

  /**
   * Takes the first standing tile of face f out of the hand and returns its code.
   */
  private static int pull(ItemList l, int f) {
	for (int k = 0; k < l.count; k++) {
	  if (l.values[k] >> 2 == f) {
		int t = l.values[k];
		remove(l, k);
		return t;
	  }
	}
	return -1;
  }

  private static void remove(ItemList l, int k) {
	l.count--;
	for (; k < l.count; k++) {
	  l.values[k] = l.values[k + 1];
	}
  }

  private static void sort(ItemList l) {
	for (int i = 1; i < l.count; i++) {
	  int t = l.values[i];
	  int k = i;
	  for (; k > 0 && l.values[k - 1] > t; k--) {
		l.values[k] = l.values[k - 1];
	  }
	  l.values[k] = t;
	}
  }

  /**
   * The number of standing tiles of each face.
   */
  private static int[] counts(ItemList l) {
	int[] c = new int[34];
	for (int k = 0; k < l.count; k++) {
	  c[l.values[k] >> 2]++;
	}
	return c;
  }

  /**
   * Counts the winning readings of the standing tiles c beside n melds (seven pairs, thirteen
   * orphans, a pair and melds), scoring each one for the seat when seat >= 0.
   */
  private int read(int seat, int[] c, int n) {
	int r = 0;
	int pairs = 0;
	int kinds = 0;
	int ends = 0;
	for (int f = 0; f < 34; f++) {
	  if (c[f] == 2) {
		pairs++;
	  }
	  // Terminals and honours: f % 9 % 8 == 0 holds for ranks 0 and 8, so face 17 gives 8 % 8 = 0.
	  if (f > 26 || f % 9 % 8 == 0) {
		kinds += c[f] > 0 ? 1 : 0;
		ends += c[f];
	  }
	}
	// Every held face must be exactly twice; four of a face counts as no pair.
	if (pairs == 7) {
	  r++;
	  if (seat >= 0) {
		score(seat, -1, 1);
	  }
	}
	// 13 distinct terminal or honour faces in 14 tiles: exactly one is doubled.
	if (kinds == 13 && ends == 14) {
	  r++;
	  if (seat >= 0) {
		score(seat, -1, 2);
	  }
	}
	// Each possible pair is taken out in turn and c is restored after, so one hand may count
	// several readings.
	for (int p = 0; p < 34; p++) {
	  if (c[p] >= 2) {
		c[p] -= 2;
		r += split(seat, c, p, n, 0);
		c[p] += 2;
	  }
	}
	return r;
  }

  /**
   * Counts the ways c splits into melds m..3 (pungs and chows from face f on) and scores each.
   */
  private int split(int seat, int[] c, int pair, int m, int f) {
	// The lowest held face must start the next meld.
	while (f < 34 && c[f] == 0) {
	  f++;
	}
	// A reading needs every tile used in exactly four melds.
	if (f == 34 && m == 4) {
	  if (seat >= 0) {
		score(seat, pair, 0);
	  }
	  return 1;
	}
	if (f == 34 || m == 4) {
	  return 0;
	}
	int r = 0;
	// meldFaces and meldKinds record the path for score().
	meldFaces[m] = f;
	if (c[f] >= 3) {
	  c[f] -= 3;
	  meldKinds[m] = 1;
	  r += split(seat, c, pair, m + 1, f);
	  c[f] += 3;
	}
	// Ranks 0..6 only, so the chow stays inside its suit.
	if (f < 27 && f % 9 < 7 && c[f + 1] > 0 && c[f + 2] > 0) {
	  c[f]--;
	  c[f + 1]--;
	  c[f + 2]--;
	  meldKinds[m] = 0;
	  r += split(seat, c, pair, m + 1, f);
	  c[f]++;
	  c[f + 1]++;
	  c[f + 2]++;
	}
	return r;
  }

  /**
   * Lists the patterns of one reading (shape 0 the melds meldKinds/meldFaces and a pair, 1 seven
   * pairs, 2 thirteen orphans, -1 none) and keeps it in best when it scores more than the best so
   * far.
   */
  private void score(int seat, int pair, int shape) {
	ItemList l = lists[seat];
	int suits = 0;
	int hon = 0;
	int term = 0;
	int mid = 0;
	for (int f = 0; f < 34; f++) {
	  // Faces 27..30 count as winds and 31..33 as dragons below.
	  if (faceCounts[f] > 0 && f > 26) {
		hon++;
	  } else if (faceCounts[f] > 0) {
		suits |= 1 << f / 9;
		if (f % 9 % 8 == 0) {
		  term++;
		} else {
		  mid++;
		}
	  }
	}
	int chows = 0;
	int pungs = 0;
	int kongs = 0;
	int drag = 0;
	int winds = 0;
	int hp = 0;
	int run = 0;
	for (int i = 0; shape == 0 && i < 4; i++) {
	  int f = meldFaces[i];
	  if (meldKinds[i] == 0) {
		chows++;
		// One bit per suit chow starting at rank 0, 3 or 6. Chows at faces 0, 3 and 6 give bits
		// 0..2, so run & 7 == 7.
		run |= f % 3 == 0 ? 1 << f / 3 : 0;
	  } else {
		pungs++;
		kongs += meldKinds[i] == 2 ? 1 : 0;
		// Honour pungs: bits 0..3 the winds, 4..6 the dragons.
		hp |= f > 26 ? 1 << f - 27 : 0;
		drag += f > 30 ? 1 : 0;
		winds += f > 26 && f < 31 ? 1 : 0;
	  }
	}
	boolean self = moveType == 2;
	// Exactly one suit bit set.
	boolean one = suits != 0 && (suits & suits - 1) == 0;
	boolean sd = drag == 2 && pair > 30;
	boolean bd = drag == 3;
	boolean gates = one && hon == 0 && l.entries.size() == 0;
	for (int i = 0; gates && i < 9; i++) {
	  // suits / 2 * 9 maps suit bits 1, 2, 4 to bases 0, 9, 18. It needs three each of ranks 0 and
	  // 8 and one of every other rank.
	  gates = faceCounts[suits / 2 * 9 + i] >= (i % 8 == 0 ? 3 : 1);
	}
	int sw = seat - dealer & 3;
	int fl = 0;
	for (int k = 0; k < l.extraCount; k++) {
	  // Flower codes 136..143 set bits 0..7.
	  fl |= 1 << l.extras[k] - 136;
	}
	candidateCount = 0;
	add(1, self);
	add(2, l.entries.size() == 0);
	add(3, chows == 4);
	add(4, pungs == 4);
	add(5, one && hon > 0);
	add(6, one && hon == 0);
	add(7, suits == 0);
	for (int d = 0; d < 3; d++) {
	  add(8 + d, !sd && !bd && (hp >> 4 + d & 1) != 0);
	}
	add(11, (hp >> sw & 1) != 0);
	add(12, (hp >> roundWind & 1) != 0);
	add(13, sd);
	add(14, bd);
	add(15, winds == 3 && pair > 26 && pair < 31);
	add(16, winds == 4);
	add(17, shape == 1);
	add(18, shape == 2);
	add(19, l.extraCount == 0);
	// & 17 tests bits sw and sw + 4, the seat's flower in either set of four.
	add(20, (fl >> sw & 17) != 0);
	add(21, (fl & 15) == 15 || (fl & 240) == 240);
	add(22, drawnCount == 144);
	add(23, self && kongDraw);
	add(24, self && seat == dealer && discards == 0);
	add(25, moveType == 1 && discards == 1);
	add(26, hon == 0 && mid == 0);
	add(27, hon > 0 && term > 0 && mid == 0);
	add(28, hon == 0 && term == 0);
	add(29, (run & 7) == 7 || (run & 56) == 56 || (run & 448) == 448);
	add(30, gates);
	add(31, kongs == 4);
	// Added last, so pattern 0 marks a reading with no other pattern.
	add(0, candidateCount == 0);
	int fan = 0;
	for (int k = 0; k < candidateCount; k++) {
	  fan += mjValues[candidates[k]];
	}
	// Strictly greater, so a tie keeps the reading found first.
	if (fan > bestFan) {
	  bestFan = fan;
	  bestCount = candidateCount;
	  System.arraycopy(candidates, 0, best, 0, candidateCount);
	}
  }

  private void add(int pattern, boolean on) {
	if (on) {
	  // Each of the patterns 0..31 is added at most once, so 32 slots suffice.
	  candidates[candidateCount++] = pattern;
	}
  }
}
