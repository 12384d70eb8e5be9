import java.util.Vector;

/**
 * The mahjong engine (skeleton: members only).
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

  public final void update(int roundWind, int dealer) {
  }

  public final void refresh() {
  }

  public final int[] cardsOf(int seat) {
	return new int[0];
  }
}
