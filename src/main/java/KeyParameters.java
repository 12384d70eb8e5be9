/**
 * Marks what a BlockCipher may be initialised with.
 */
public interface KeyParameters
{
}
