/**
 * Cached key material of a LazyHolder; it holds nothing yet.
 */
public final class KeyMaterial
{
}
