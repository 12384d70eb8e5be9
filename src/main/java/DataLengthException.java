/**
 * Thrown when a buffer is too short for the data a cipher has to read or write.
 */
public class DataLengthException
extends RuntimeException
{
  /**
   * Unchecked, so callers need not declare it.
   */
  public DataLengthException(String message) {
	super(message);
  }
}
