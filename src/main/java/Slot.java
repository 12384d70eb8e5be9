/**
 * A player's name at the table.
 */
public final class Slot
{
  /**
   * The name as given; nothing here checks or trims it.
   */
  public String text;
}
