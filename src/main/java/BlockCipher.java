/**
 * A cipher that works one block at a time.
 */
public interface BlockCipher
{
  public void init(boolean forEncryption, KeyParameters params)
  throws IllegalArgumentException;

  /**
   * Bytes in one block; processBytes reads and writes exactly this many.
   */
  public int getBlockSize();

  /**
   * Processes one block of input from inOff into output at outOff and returns its length.
   */
  public int processBytes(byte[] input, int inOff, byte[] output, int outOff)
  throws DataLengthException, IllegalStateException;

  public void reset();
}
