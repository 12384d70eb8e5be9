/**
 * One character of cs.dat: its name and its description.
 */
public final class Entry
{
  /**
   * Plain holder; nothing in this class fills or checks the fields.
   */
  public String label;
  public String description;
}
