import java.util.Vector;

/**
 * One seat's hand (skeleton: members only).
 */
public final class ItemList
{
  public int     owner;
  public Vector  entries = new Vector();
  public int[]   ids = new int[18];
  public int     shown;
  public int     count;
  public int[]   values = new int[14];
  public int[]   order = new int[14];
  public int     extraCount;
  public int[]   extras = new int[8];

  public final void select() {
  }

  public final void deselect() {
  }

  public final void activate() {
  }
}
