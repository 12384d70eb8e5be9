/**
 * The keys of the players of one session, in seat order.
 */
public final class OptionSet
{
  /**
   * Nothing here checks that there is one key for each seat.
   */
  public String[] options;
}
