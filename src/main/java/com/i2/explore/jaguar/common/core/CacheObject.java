/*
 * Keeps key/value pairs in a Hashtable of CacheItem wrappers that record each entry's last access
 * time and hit count, and get refreshes both on every lookup. put adds new keys until a count
 * limit is reached. After that it evicts one entry, chosen by the policy as the oldest access or
 * the fewest hits, before adding the new key. remove deletes an entry by value, and all three
 * methods lock on the instance.
 */
package com.i2.explore.jaguar.common.core;

import java.util.Enumeration;
import java.util.Hashtable;

public class CacheObject
{

    /**
     * Holds the cache.
     */
    protected Hashtable _cache = new Hashtable();
    /**
     * Limit on distinct keys: 0 makes put store nothing, and INFINITE (-1) means no eviction ever
     * happens.
     */
    private   int       _countMax = 0;
    /**
     * Raised when put adds a new key and lowered by remove; an eviction leaves it unchanged, since
     * it drops one entry and adds one.
     */
    private   int       _count = 0;
    private   int       _policy = 0;

    /**
     * With this constructor the policy stays 0, which is ACCESSTIME.
     */
    public CacheObject(int countMax)
	{
		_countMax = countMax ;
	}

    public static final int ACCESSTIME = 0;
    public static final int HITS = 1;
    public static final int INFINITE = -1;

    public CacheObject(int countMax, int policy)
	{
		_countMax = countMax ;
		_policy   = policy ;
	}

    /**
     * Get value associated with the <code>key</code>.
     * @return null if nothing is found.
     */
    public Object get(Object key)
    {
		synchronized (this) {
			if(ServerLog._show._pool)
				ServerLog.info("Cache : "+this+" Finding key : "+key);
	    CacheItem cacheItem;
	    cacheItem = (CacheItem) _cache.get(key);
			if(ServerLog._show._pool)
				ServerLog.info("Cache : "+this+" Got cacheItem : "+cacheItem);
	    if (cacheItem == null)
			return null;

	    // update access times
	    cacheItem._accessTime = System.currentTimeMillis();
	    ++ cacheItem._hits;

	    return cacheItem._value;
		}
    }

    /**
     * Associates <code>key</code> with <code>value</code>.
     */
    public void put(Object key, Object value)
    {
	synchronized (this)
	{
		// Null keys and values are silently ignored, which also keeps stored values non-null for
		// remove.
		if (key == null || value == null)
			return;

		CacheItem cacheItem;
		cacheItem = new CacheItem(key, value);

		if (_countMax != 0) {
			// Eviction is only for a new key once the cache is full; replacing an existing key
			// falls through to the plain put below.
			if (_count >= _countMax
				&& _countMax != INFINITE && !_cache.containsKey(key)) {
			    	if (_policy == ACCESSTIME) {

			    		CacheItem current = null;
						CacheItem oldestAccess = null;

				Enumeration items = _cache.elements();
				while (items.hasMoreElements()) {
				    current = (CacheItem) items.nextElement();

				    if (oldestAccess == null) {
						oldestAccess = current;
						continue;
				    }
					// For example, if A was last read at 100 and B at 200, A is the entry evicted
					// to make room for the new key.
					if(current._accessTime < oldestAccess._accessTime)
						oldestAccess = current;
				}

				if(oldestAccess != null)
				{
					if(ServerLog._show._pool)
						ServerLog.info("Cache : "+this+" Removing cacheItem : "+oldestAccess);
					_cache.remove(oldestAccess._key);
				}

						if(ServerLog._show._pool)
							ServerLog.info("Cache : "+this+" Putting cacheItem : "+cacheItem);
						_cache.put(key, cacheItem);



					}
			    	else
				    if (_policy == HITS) {

				    	CacheItem current = null;

				    	// -1 marks that no item has been seen yet
				    	long minhits = -1;
						Enumeration items = _cache.elements();
						while (items.hasMoreElements()) {
						    current = (CacheItem) items.nextElement();
							if (current._hits < minhits || minhits == -1) {
								minhits = current._hits;
							}
						}

						// This second pass removes only the first entry with the minimum hit
						// count, in Hashtable enumeration order.
						items = _cache.elements();
						while (items.hasMoreElements()) {
						    current = (CacheItem) items.nextElement();
						    if (current._hits == minhits) {
							if(ServerLog._show._pool)
							ServerLog.info("Cache : "+this+" Removing cacheItem : "+current);
							_cache.remove(current._key);
							break;
						    }
						}

						if(ServerLog._show._pool)
							ServerLog.info("Cache : "+this+" Putting cacheItem : "+cacheItem);
						_cache.put(key, cacheItem);


					    }
			} else {
			// Also reached when the limit is INFINITE, so with -1 every new key is stored and
			// counted.
			if (!_cache.containsKey(key)) {
							if(ServerLog._show._pool)
							ServerLog.info("Cache : "+this+" Putting cacheItem : "+cacheItem);
			    _cache.put(key, cacheItem);
			    _count++;
			} else {
			    _cache.put(key, cacheItem);
			}
		}
		}
		if(ServerLog._show._pool)
			ServerLog.info("Cache : "+this+" No of items in cache : "+_cache.size());

    }
   }

   public void remove(Object item) {

		synchronized (this) {
			if (item == null)
				return;

			CacheItem current = null;

			Enumeration items = _cache.elements();

			while (items.hasMoreElements()) {
				current = (CacheItem) items.nextElement();

				// Matches on the stored value, not on the key, and removes at most one entry; when
				// nothing matches, both the cache and the count stay as they were.
				if (current._value.equals(item)) {
					_cache.remove(current._key);
					_count--;
					break;
				}
			}
		}
	}

}
