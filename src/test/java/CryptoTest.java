/*
 * Checks SHA1Digest against fixed digests and the buffered CBC cipher against the JDK's AES/CBC
 * with PKCS5 padding. Each cipher is made fresh with the 16-byte KEY, and run sizes its output
 * with getOutputSize before processBytes and doFinal, so the tests also pin down the held-back
 * last block and when short buffers or broken input throw.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * SHA1Digest and BufferedBlockCipher over CbcCipher over BlockEngine, called as their callers
 * call them.
 */
public class CryptoTest
{
  static final byte[] KEY = "0123456789abcdef".getBytes();

  static String sha1(String text) {
	SHA1Digest digest = new SHA1Digest();
	byte[] data = text.getBytes();
	digest.update(data, 0, data.length);
	byte[] out = new byte[20];
	digest.digest(out, 0);
	String hex = "";
	for (int i = 0; i < out.length; i++) {
	  // Adding 0x100 forces three hex digits, so dropping the first keeps a leading zero: byte
	  // 0x0a gives 10a, then 0a.
	  hex += Integer.toHexString((out[i] & 0xff) + 0x100).substring(1);
	}
	return hex;
  }

  static BufferedBlockCipher cipher(boolean forEncryption) {
	BufferedBlockCipher cipher = new BufferedBlockCipher(new CbcCipher(new BlockEngine()));
	cipher.init(forEncryption, new CipherKey(KEY));
	return cipher;
  }

  static byte[] run(BufferedBlockCipher cipher, byte[] in) throws Exception {
	// Sized for the whole result; processBytes may hold back a block, which doFinal then writes
	// after the bytes already produced.
	byte[] out = new byte[cipher.getOutputSize(in.length)];
	int length = cipher.processBytes(in, 0, in.length, out, 0);
	length += cipher.doFinal(out, length);
	byte[] result = new byte[length];
	System.arraycopy(out, 0, result, 0, length);
	return result;
  }

  @Test
  public void sha1GivesTheStandardDigests() {
	assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", sha1("abc"));
	assertEquals("84983e441c3bd26ebaae4aa1f95129e5e54670f1",
		sha1("abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq"));
  }

  @Test
  public void cbcWithPkcs7MatchesTheJdkAndRoundTrips() throws Exception {
	// 47 bytes pad to 48, three blocks; the 16-byte block below pads to 32, a whole extra padding
	// block.
	byte[] message = "a message of several AES blocks, 47 bytes long.".getBytes();
	Cipher jdk = Cipher.getInstance("AES/CBC/PKCS5Padding");
	jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(new byte[16]));
	byte[] encrypted = run(cipher(true), message);
	assertArrayEquals(jdk.doFinal(message), encrypted);
	assertArrayEquals(message, run(cipher(false), encrypted));
	byte[] block = new byte[16];
	assertArrayEquals(block, run(cipher(false), run(cipher(true), block)));
  }

  @Test
  public void aBadPaddingBlockIsRefused() throws Exception {
	byte[] encrypted = run(cipher(true), "sixteen bytes!!!".getBytes());
	// Flipping a bit in the last ciphertext block scrambles the whole last decrypted block, so its
	// padding check fails.
	encrypted[encrypted.length - 1] ^= 1;
	try {
	  run(cipher(false), encrypted);
	  fail();
	} catch (CipherException expected) {
	}
  }

  @Test
  public void outputSizesKeepTheLastBlockForDoFinal() {
	BufferedBlockCipher encrypt = cipher(true);
	assertEquals(48, encrypt.getOutputSize(32));
	assertEquals(32, encrypt.getOutputSize(20));
	assertEquals(16, encrypt.getUpdateOutputSize(32));
	assertEquals(16, encrypt.getUpdateOutputSize(20));
	assertEquals(32, cipher(false).getOutputSize(32));
  }

  @Test
  public void shortBuffersAndIncompleteBlocksThrow() throws Exception {
	BufferedBlockCipher encrypt = cipher(true);
	try {
	  // Forty input bytes would produce more output than this 16-byte buffer holds.
	  encrypt.processBytes(new byte[40], 0, 40, new byte[16], 0);
	  fail();
	} catch (DataLengthException expected) {
	}
	encrypt.processBytes(new byte[16], 0, 16, new byte[16], 0);
	try {
	  // The held 16-byte block plus a full padding block needs 32 bytes, more than this buffer.
	  encrypt.doFinal(new byte[16], 0);
	  fail();
	} catch (DataLengthException expected) {
	}
	BufferedBlockCipher decrypt = cipher(false);
	decrypt.processBytes(new byte[20], 0, 20, new byte[32], 0);
	try {
	  // Twenty bytes are not a whole number of 16-byte blocks, so decryption cannot finish.
	  decrypt.doFinal(new byte[32], 0);
	  fail();
	} catch (DataLengthException expected) {
	}
  }
}
