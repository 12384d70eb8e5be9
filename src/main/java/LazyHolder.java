/**
 * Wraps delegate key parameters; getCache creates its KeyMaterial on the first call and returns
 * that same object afterwards.
 */
public final class LazyHolder
implements KeyParameters
{
  public KeyParameters  delegate;
  private KeyMaterial   cache;

  public final KeyMaterial getCache() {
	if (cache == null) {
	  cache = new KeyMaterial();
	}
	return cache;
  }
}
