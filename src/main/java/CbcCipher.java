/**
 * Cipher block chaining over another BlockCipher, starting from an all-zero IV.
 */
public final class CbcCipher
implements BlockCipher
{
  /**
   * Does the raw block work that the chaining wraps.
   */
  private BlockCipher cipher;
  /**
   * Holds the previous ciphertext block, all zeros after reset, which acts as the IV.
   */
  private byte[]      chain;
  private byte[]      work;
  private boolean     forEncryption;

  public CbcCipher(BlockCipher cipher) {
	this.cipher = cipher;
	this.chain = new byte[cipher.getBlockSize()];
	this.work = new byte[cipher.getBlockSize()];
  }

  public final void init(boolean forEncryption, KeyParameters params)
  throws IllegalArgumentException {
	this.forEncryption = forEncryption;
	// The chain is cleared before each init, so every message starts from the zero IV.
	reset();
	cipher.init(forEncryption, params);
  }

  public final int getBlockSize() {
	return cipher.getBlockSize();
  }

  public final int processBytes(byte[] input, int inOff, byte[] output, int outOff)
  throws DataLengthException, IllegalStateException {
	int blockSize = chain.length;
	if (forEncryption) {
	  // Encryption XORs the plaintext into chain, encrypts chain, and keeps the ciphertext as the
	  // next chain.
	  for (int i = 0; i < blockSize; i++) {
		chain[i] ^= input[inOff + i];
	  }
	  int length = cipher.processBytes(chain, 0, output, outOff);
	  System.arraycopy(output, outOff, chain, 0, blockSize);
	  return length;
	}
	// The input block is kept first, since output may be the same array.
	System.arraycopy(input, inOff, work, 0, blockSize);
	// Decryption decrypts the block, XORs it with the previous ciphertext, then keeps the saved
	// input as the chain.
	int length = cipher.processBytes(input, inOff, output, outOff);
	for (int i = 0; i < blockSize; i++) {
	  output[outOff + i] ^= chain[i];
	}
	System.arraycopy(work, 0, chain, 0, blockSize);
	return length;
  }

  public final void reset() {
	for (int i = 0; i < chain.length; i++) {
	  chain[i] = 0;
	}
	cipher.reset();
  }
}
