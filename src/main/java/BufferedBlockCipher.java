/**
 * Feeds a block cipher whole blocks by holding any partial block in buffer and bufferOffset
 * between calls, padding the last block on encryption and stripping the padding on decryption.
 * Callers run init, then processBytes as often as needed, then doFinal. getUpdateOutputSize and
 * getOutputSize predict how many bytes those two steps write. A block that ends exactly at the end
 * of the input stays buffered, so doFinal always has a block to pad after or to unpad.
 */
public final class BufferedBlockCipher
extends BlockCipherBase
{
  public Padding  padding;

  /**
   * buffer is exactly one cipher block long, so buffer.length is the block size in all the size
   * arithmetic below.
   */
  private BufferedBlockCipher(BlockCipher cipher, Padding padding) {
	this.cipher = cipher;
	this.padding = padding;
	this.buffer = new byte[cipher.getBlockSize()];
	this.bufferOffset = 0;
  }

  public BufferedBlockCipher(BlockCipher cipher) {
	this(cipher, new Padding());
  }

  /**
   * State is reset before the cipher is initialised; a LazyHolder is unwrapped and the cipher
   * receives its delegate.
   */
  public final void init(boolean forEncryption, KeyParameters params)
  throws IllegalArgumentException {
	this.forEncryption = forEncryption;
	reset();
	if (params instanceof LazyHolder) {
	  LazyHolder lim;
	  lim = (LazyHolder) params;
	  KeyMaterial cache;
	  cache = lim.getCache();
	  cipher.init(forEncryption, ((LazyHolder) params).delegate);
	} else {
	  cipher.init(forEncryption, params);
	}
  }

  /**
   * Rounds up to whole blocks, and on encryption an exact multiple gains a full padding block:
   * with 16-byte blocks, total 32 gives 48 and total 40 gives 48.
   */
  public final int getOutputSize(int inputLen) {
	int total = inputLen + bufferOffset;
	int leftOver = total % buffer.length;
	if (leftOver == 0) {
	  if (forEncryption) {
		return total + buffer.length;
	  }
	  return total;
	}
	return total - leftOver + buffer.length;
  }

  /**
   * The last complete block is held back: with 16-byte blocks, total 32 yields 16 and total 40
   * yields 32.
   */
  public final int getUpdateOutputSize(int inputLen) {
	int total = inputLen + bufferOffset;
	int leftOver = total % buffer.length;
	if (leftOver == 0) {
	  return total - buffer.length;
	}
	return total - leftOver;
  }

  public final int processBytes(byte[] input, int inOff, int length,
	  byte[] output, int outOff)
  throws DataLengthException, IllegalStateException {
	if (length < 0) {
	  throw new IllegalArgumentException("Can\'t have a negative input length!");
	}
	int blockSize = getBlockSize();
	int outLength = getUpdateOutputSize(length);
	if (outLength > 0
		&& outOff + outLength > output.length)
	throw new DataLengthException("output buffer too short");
	int resultLen = 0;
	int gapLen = buffer.length - bufferOffset;
	// Only input that overflows the buffer causes output; the filled buffer goes first, then full
	// blocks straight from input.
	if (length > gapLen) {
	  System.arraycopy(input, inOff, buffer, bufferOffset, gapLen);
	  resultLen += cipher.processBytes(buffer, 0, output, outOff);
	  bufferOffset = 0;
	  length -= gapLen;
	  inOff += gapLen;
	  // The strict comparison leaves between 1 and 16 bytes for the buffer, never zero.
	  while (length > buffer.length) {
		resultLen += cipher.processBytes(input, inOff, output, outOff
			+ resultLen);
		length -= blockSize;
		inOff += blockSize;
	  }
	}
	System.arraycopy(input, inOff, buffer, bufferOffset, length);
	bufferOffset += length;
	return resultLen;
  }

  public final int doFinal(byte[] output, int outOff)
  throws DataLengthException, IllegalStateException, CipherException {
	int blockSize = cipher.getBlockSize();
	int resultLen = 0;
	if (forEncryption) {
	  // A full buffer is flushed before padding, so two blocks of output room are needed.
	  if (bufferOffset == blockSize) {
		if (outOff + 2 * blockSize > output.length) {
		  reset();
		  throw new DataLengthException("output buffer too short");
		}
		resultLen = cipher.processBytes(buffer, 0, output, outOff);
		bufferOffset = 0;
	  }
	  padding.addPadding(buffer, bufferOffset);
	  resultLen += cipher.processBytes(buffer, 0, output, outOff
		  + resultLen);
	  reset();
	} else {
	  if (bufferOffset == blockSize) {
		// Decrypts in place, so the padding count is subtracted before anything is copied out.
		resultLen = cipher.processBytes(buffer, 0, buffer, 0);
		bufferOffset = 0;
		// The finally block clears state even when removePadding throws.
		try {
		  resultLen -= padding.removePadding(buffer);
		  System.arraycopy(buffer, 0, output, outOff, resultLen);
		} finally {
		  reset();
		}
	  } else {
		reset();
		throw new DataLengthException("last block incomplete in decryption");
	  }
	}
	return resultLen;
  }
}
