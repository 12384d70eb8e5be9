import java.util.Vector;

/**
 * One seat's hand: its melds (entries, ids), its standing tiles (values, sorted with a newly drawn
 * tile last, so order[k] == k) and its flowers (extras). select(), deselect() and activate() answer
 * the decision the board puts to a computer seat, as the keys answer it for the human.
 */
public final class ItemList
{
  public int     owner;
  public Vector  entries = new Vector();
  /**
   * Four kongs and a pair: 16 + 2 = 18 slots.
   */
  public int[]   ids = new int[18];
  public int     shown;
  public int     count;
  /**
   * 13 standing tiles plus the one just drawn.
   */
  public int[]   values = new int[14];
  public int[]   order = new int[14];
  public int     extraCount;
  /**
   * One slot for each flower code 136..143.
   */
  public int[]   extras = new int[8];
  private Board  board;

  public ItemList(Board board, int owner) {
	this.board = board;
	this.owner = owner;
	for (int k = 0; k < 14; k++) {
	  order[k] = k;
	}
  }

  /**
   * Answers the decision put to this seat: takes the first win, kong or pung offered, or a chow
   * whose two own tiles are otherwise single; on its own turn it else discards; else it passes.
   */
  public final void select() {
	Vector items = board.items;
	for (int i = 0; i < items.size(); i++) {
	  MenuItem m = (MenuItem) items.elementAt(i);
	  if (m.type == 21) {
		board.cursor = i;
		board.cursorGroup = discard();
		return;
	  }
	  int d = m.value >> 2;
	  // The chow's own faces are lo..lo+2 less the discard. Discard face 5 with type 0 gives lo 3,
	  // so own faces 3 and 4.
	  int lo = d - 2 + m.type;
	  int a = lo == d ? lo + 1 : lo;
	  int b = lo + 2 == d ? lo + 1 : lo + 2;
	  // Wins, pungs and kongs are always taken, and items list the win first.
	  if (m.type > 2 || alone(a, b) && alone(b, a)) {
		board.cursor = i;
		board.cursorGroup = m.value;
		return;
	  }
	}
	// -1 matches no item, so apply() passes. An own turn always has the discard item and returns
	// above.
	board.cursorGroup = -1;
  }

  /**
   * Answers a claim on another seat's discard, the same way as select().
   */
  public final void deselect() {
	select();
  }

  /**
   * Answers a type 6 or 16 decision, the same way as select().
   */
  public final void activate() {
	select();
  }

  /**
   * The position of the tile to discard: the one with the fewest partners (a pair counts most,
   * then a neighbour, then a tile two apart), an honour before a suit tile.
   */
  private int discard() {
	int best = 0;
	int low = 99;
	for (int k = 0; k < count; k++) {
	  int f = values[k] >> 2;
	  // A single tile scores 0, a pair 4, three 8. Suit tiles add 1, plus 2 per neighbour face and
	  // 1 per face two apart. Lowest goes; ties keep the first.
	  int s = 4 * held(f) - 4;
	  if (f < 27) {
		s++;
		for (int g = f - 2; g <= f + 2; g++) {
		  if (g != f && g >= 0 && g / 9 == f / 9 && held(g) > 0) {
			s += 3 - Math.abs(g - f);
		  }
		}
	  }
	  if (s < low) {
		low = s;
		best = k;
	  }
	}
	return best;
  }

  /**
   * True when face f is held once and no tile but face o lies within two of it in its suit.
   */
  private boolean alone(int f, int o) {
	for (int g = f - 2; g <= f + 2; g++) {
	  // The face itself counts only beyond its one tile.
	  if (g >= 0 && g != o && g / 9 == f / 9 && held(g) > (g == f ? 1 : 0)) {
		return false;
	  }
	}
	return true;
  }

  private int held(int f) {
	int n = 0;
	for (int k = 0; k < count; k++) {
	  if (values[k] >> 2 == f) {
		n++;
	  }
	}
	return n;
  }
}
