/**
 * What a buffering cipher keeps: the block cipher, the partial block and the direction.
 */
public abstract class BlockCipherBase
{
  public BlockCipher  cipher;
  protected byte[]    buffer;
  protected int       bufferOffset;
  protected boolean   forEncryption;

  public int getBlockSize() {
	return cipher.getBlockSize();
  }

  /**
   * Clears the buffered bytes and resets the underlying cipher.
   */
  public void reset() {
	// Zeroed, not just reset by offset, so no bytes of earlier data stay in the buffer.
	for (int i = 0; i < buffer.length; i++) {
	  buffer[i] = 0;
	}
	bufferOffset = 0;
	cipher.reset();
  }
}
