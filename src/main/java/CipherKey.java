/**
 * A raw symmetric key.
 */
public final class CipherKey
implements KeyParameters
{
  public byte[] key;

  public CipherKey(byte[] key) {
	// Held as given, not copied: changing the array changes the key.
	this.key = key;
  }
}
