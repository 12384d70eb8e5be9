/**
 * Thrown when decrypted data does not end in a valid padding block.
 */
public class CipherException
extends Exception
{
  /**
   * Checked, so callers of decryption must handle a bad pad.
   */
  public CipherException(String message) {
	super(message);
  }
}
