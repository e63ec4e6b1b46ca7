/*
 * Implements the expiring cache with a HashMap index by key, while the parent keeps the same
 * entries in expiry order. get and containsValid check both the deadline and idle time on each
 * read, and they drop an expired entry at once. evict removes the key from the map too, so
 * removals by the reaper or for space keep the map and the expiry set in step. Lookup counts feed
 * the ratio shown by toString.
 */
package crypto;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * Expiring LRU cache
 *
 */
public final class LruCache extends ExpiringCache {

  private Map map;
  private int hits = 0;
  private int misses = 0;

  /**
   * Holds up to 30 entries and sets no default TTL.
   */
  public LruCache() {
    super(30);
    map = new HashMap();
  }

  public LruCache(int maxEntries, long defaultTtl) {
    super(maxEntries, defaultTtl);
    map = new HashMap();
  }

  public final synchronized void purge() {
    super.removeAll();
    map.clear();
  }

  public final synchronized boolean containsValid(Object key) {
    CacheEntry entry = (CacheEntry)map.get(key);
    if(entry == null) return false;
    if(entry.isExpired()) {
      remove(key);
      return false;
    } else {
      return true;
    }
  }

  public final synchronized Object get(Object key) {
    // misses is counted on every lookup, whether or not it finds anything, so hitRatio is hits
    // divided by all lookups. For example, 3 gets with 2 found give 2/3.
    misses++;
    CacheEntry entry = (CacheEntry)map.get(key);
    if(entry == null) return null;
    if(entry.isExpired()) {
      // An entry past its deadline or its idle limit is removed during this read, and the call
      // returns null.
      remove(key);
      return null;
    } else {
      hits++;
      return entry.access();
    }
  }

  /**
   * The entry's expiry time stays as it was; only its value changes.
   */
  public final synchronized void update(Object key, Object value) {
    // Assumes the key is present in the cache
    CacheEntry entry = (CacheEntry)map.get(key);
    entry.setValue(value);
  }

  public final synchronized Collection values() {
    return map.values();
  }

  private synchronized double hitRatio() {
    if(misses == 0) return 0;
    return (double)hits / (double)misses;
  }

  /**
   * The value is read through access before evicting, because the parent's evict releases the
   * entry and clears its value.
   */
  private synchronized Object remove(Object key) {
    CacheEntry entry = (CacheEntry)map.remove(key);
    if(entry != null) {
      Object value = entry.access();
      super.evict(entry);
      return value;
    } else {
      return null;
    }
  }

  public final void evict(CacheEntry entry) {
    map.remove(entry.getKey());
    super.evict(entry);
  }

  /**
   * The counters are reset as well, so the hit ratio starts again from zero.
   */
  public final synchronized void removeAll() {
    super.removeAll();
    map = new HashMap();
    hits = 0;
    misses = 0;
  }

  public final synchronized int size() {
    return map.size();
  }

  /**
   * Returns the entry previously stored under the same key, and putWithTtl then removes that entry
   * from the expiry set.
   */
  protected final synchronized CacheEntry putEntry(CacheEntry cacheEntry) {
    return (CacheEntry)map.put(cacheEntry.getKey(), cacheEntry);
  }

  public final String toString() {
    return "Size: " + size() + " Hit Ratio: " + hitRatio();
  }
}
