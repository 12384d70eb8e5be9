/**
 * One choice put to a seat: its type, the seat (listIndex) and the value that takes it.
 */
public final class MenuItem
{
  /**
   * 0..2 chow, 3 pung, 4 kong, 5 win on a discard, 7 and up own kong, 20 self-drawn win, 21
   * discard.
   */
  public short type;
  public int   listIndex;
  public int   value;
}
