/**
 * Collects input bytes into 4-byte words for a subclass's processBlock and counts the bytes so
 * that finish can pad the message. finish appends 0x80 and then zero bytes up to a word boundary,
 * passes the bit length captured before that padding to processLength, and calls transform.
 */
public abstract class DigestBase
{
  private byte[]  buffer;
  private int     bufferOffset;
  private long    byteCount;

  protected DigestBase() {
	buffer = new byte[4];
	bufferOffset = 0;
  }

  public final void update(byte b) {
	buffer[bufferOffset++] = b;
	if (bufferOffset == buffer.length) {
	  processBlock(buffer, 0);
	  bufferOffset = 0;
	}
	byteCount++;
  }

  /**
   * Bytes go one at a time until the word buffer is empty again, then whole words go straight from
   * input, and the tail is buffered.
   */
  public final void update(byte[] input, int offset, int length) {
	while (bufferOffset != 0
		&& length > 0) {
	  update(input[offset]);
	  offset++;
	  length--;
	}
	// Strictly greater, so at least one byte always takes the buffered path.
	while (length > buffer.length) {
	  processBlock(input, offset);
	  offset += buffer.length;
	  length -= buffer.length;
	  byteCount += buffer.length;
	}

	while (length > 0) {
	  update(input[offset]);
	  offset++;
	  length--;
	}
  }

  public final void finish() {
	long bitLength;
	// Taken before the padding bytes, which update would otherwise add to byteCount.
	bitLength = byteCount << 3;
	update((byte) 0x80);
	while (bufferOffset != 0) {
	  update((byte) 0);
	}
	processLength(bitLength);
	transform();
  }

  public void reset() {
	byteCount = 0;
	bufferOffset = 0;
	for (int i = 0; i < buffer.length; i++) {
	  buffer[i] = 0;
	}
  }

  public abstract void processBlock(byte[] bytes, int offset);
  public abstract void processLength(long length);
  public abstract void transform();
}
