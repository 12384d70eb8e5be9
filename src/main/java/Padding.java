/**
 * PKCS7 padding: every padding byte holds the number of padding bytes.
 */
public final class Padding
{
  /**
   * Fills the block from inOff to its end and returns the number of bytes added.
   */
  public final int addPadding(byte[] block, int inOff) {
	byte code;
	// For a 16-byte block with inOff 13, three bytes of 3 are written.
	code = (byte) (block.length - inOff);
	while (inOff < block.length) {
	  block[inOff] = code;
	  inOff++;
	}
	// inOff at the block's end adds nothing and returns 0.
	return code;
  }

  /**
   * Returns the number of padding bytes at the end of the block.
   */
  public final int removePadding(byte[] block)
  throws CipherException {
	int count;
	count = block[block.length - 1] & 0xff;
	// 0 or more than the block is rejected before the bytes are checked.
	if (count < 1 || count > block.length) {
	  throw new CipherException("pad block corrupted");
	}
	for (int i = 1; i <= count; i++) {
	  if (block[block.length - i] != (byte) count) {
		throw new CipherException("pad block corrupted");
	  }
	}
	return count;
  }
}
