/**
 * Computes the SHA-1 hash over the word stream from DigestBase. processBlock collects big-endian
 * words and compresses every 16 of them. processLength places the 64-bit bit length in words 14
 * and 15, and finish then runs the last compression. digest writes the five chaining values
 * big-endian into 20 bytes and resets the object so that it can be reused.
 */
public final class SHA1Digest
extends DigestBase
{
  private int h0;
  private int h1;
  private int h2;
  private int h3;
  private int h4;
  private int[] words;
  private int wordIndex;

  public SHA1Digest() {
	words = new int[80];
	reset();
  }

  public static int getDigestLength() {
	return 20;
  }

  public final void processBlock(byte[] block, int offset) {
	words[wordIndex++] =
		(block[offset] & 0xFF) << 24 | (block[offset + 1] & 0xFF) << 16
			| (block[offset + 2] & 0xFF) << 8 | block[offset + 3] & 0xFF;
	// Sixteen words form one 512-bit block, so the block is compressed as soon as it is complete.
	if (wordIndex == 16) {
	  transform();
	}
  }

  private static void writeInt(int value, byte[] out, int offset) {
	out[offset] = (byte) (value >>> 24);
	out[offset + 1] = (byte) (value >>> 16);
	out[offset + 2] = (byte) (value >>> 8);
	out[offset + 3] = (byte) value;
  }

  public final void processLength(long bitLength) {
	// Words 14 and 15 must be free for the length; if they are not, the current block is
	// compressed first, and that compression clears words.
	if (wordIndex > 14) {
	  transform();
	}
	words[14] = (int) (bitLength >>> 32);
	words[15] = (int) (bitLength & 0xFFFFFFFFFFFFFFFFL);
  }

  public final int digest(byte[] out, int offset) {
	finish();
	writeInt(h0, out, offset);
	writeInt(h1, out, offset + 4);
	writeInt(h2, out, offset + 8);
	writeInt(h3, out, offset + 12);
	writeInt(h4, out, offset + 16);
	// Resetting after output lets the same object start a new hash.
	reset();
	return 20;
  }

  public final void reset() {
	super.reset();
	h0 = 0x67452301;
	h1 = 0xEFCDAB89;
	h2 = 0x98BADCFE;
	h3 = 0x10325476;
	h4 = 0xC3D2E1F0;
	wordIndex = 0;
	for (int i = 0; i != words.length; i++) {
	  words[i] = 0;
	}
  }

  private static int choose(int x, int y, int z) {
	return x & y | ~x & z;
  }

  private static int parity(int x, int y, int z) {
	return x ^ y ^ z;
  }

  private static int majority(int x, int y, int z) {
	return x & y | x & z | y & z;
  }

  private static int rotateLeft(int x, int n) {
	return x << n | x >>> (32 - n);
  }

  public final void transform() {
	// Expands the 16 message words to 80, each being the XOR of four earlier words rotated left by
	// one bit.
	for (int i = 16; i <= 79; i++) {
	  words[i] =
		  rotateLeft((words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16]),
			  1);
	}
	int a = h0;
	int b = h1;
	int c = h2;
	int d = h3;
	int e = h4;
	int temp;
	// Four rounds of 20 steps each, each round with its own mixing function and constant; the five
	// working values shift along by one position per step.
	for (int i = 0; i <= 19; i++) {
	  temp = rotateLeft(a, 5) + choose(b, c, d) + e + words[i] + 0x5a827999;
	  e = d;
	  d = c;
	  c = rotateLeft(b, 30);
	  b = a;
	  a = temp;
	}
	for (int i = 20; i <= 39; i++) {
	  temp = rotateLeft(a, 5) + parity(b, c, d) + e + words[i] + 0x6ed9eba1;
	  e = d;
	  d = c;
	  c = rotateLeft(b, 30);
	  b = a;
	  a = temp;
	}
	for (int i = 40; i <= 59; i++) {
	  temp =
		  rotateLeft(a, 5) + majority(b, c, d) + e + words[i] + 0x8f1bbcdc;
	  e = d;
	  d = c;
	  c = rotateLeft(b, 30);
	  b = a;
	  a = temp;
	}
	for (int i = 60; i <= 79; i++) {
	  temp = rotateLeft(a, 5) + parity(b, c, d) + e + words[i] + 0xca62c1d6;
	  e = d;
	  d = c;
	  c = rotateLeft(b, 30);
	  b = a;
	  a = temp;
	}
	// The results are added onto the chaining values, and words and wordIndex are cleared for the
	// next block.
	h0 += a;
	h1 += b;
	h2 += c;
	h3 += d;
	h4 += e;
	wordIndex = 0;
	for (int i = 0; i != words.length; i++) {
	  words[i] = 0;
	}
  }
}
