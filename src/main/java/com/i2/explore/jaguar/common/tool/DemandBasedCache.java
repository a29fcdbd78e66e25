package com.i2.explore.jaguar.common.tool;

/**
 * A cache that loads its data the first time the data is needed: a subclass calls
 * {@link #emptyCheck} before it reads its data, which loads the data while the cache
 * is marked empty.
 */
public abstract class DemandBasedCache
{
  protected DemandBasedCache(String cacheName)
  {
    _cacheName = cacheName;
  }

  /**
   * Loads the data of the cache.
   */
  protected abstract void loadCache() throws CacheLoadException;

  /**
   * Marks the cache as empty (its data must be loaded before use) or as loaded.
   */
  protected void setEmpty(boolean isEmpty)
  {
    _isEmpty = isEmpty;
  }

  /**
   * Loads the data if the cache is marked empty.
   */
  protected void emptyCheck() throws CacheLoadException
  {
    if (_isEmpty) {
      loadCache();
      _isEmpty = false;
    }
  }

  public String toString()
  {
    String name = (_cacheName == null) ? PrettyPrint.getShortClassName(this) : _cacheName;
    return name + (_isEmpty ? " (empty)" : " (loaded)");
  }

  private String _cacheName;
  private volatile boolean _isEmpty = true;
}
