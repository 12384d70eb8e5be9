/*
 * Puts BouncyCastle's AESEngine behind BlockCipher: init passes the CipherKey bytes on as a
 * KeyParameter, and each processBytes call handles exactly one block.
 */
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * AES with a 128-bit key as a BlockCipher; the block work is BouncyCastle's AES engine.
 */
public final class BlockEngine
implements BlockCipher
{
  private AESEngine engine;

  public BlockEngine() {
	engine = new AESEngine();
  }

  public final void init(boolean forEncryption, KeyParameters params)
  throws IllegalArgumentException {
	// Parameters other than CipherKey throw ClassCastException.
	engine.init(forEncryption, new KeyParameter(((CipherKey) params).key));
  }

  /**
   * AES blocks are 16 bytes whatever the key length.
   */
  public final int getBlockSize() {
	return 16;
  }

  public final int processBytes(byte[] input, int inOff, byte[] output, int outOff)
  throws DataLengthException, IllegalStateException {
	return engine.processBlock(input, inOff, output, outOff);
  }

  public final void reset() {
	engine.reset();
  }
}
