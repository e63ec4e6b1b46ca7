/*
 * Wraps one cached key and value together with a fixed expiry deadline, a hit count and the time
 * of last access. It reads the owning cache's maxIdle setting and takes a number from the cache's
 * sequence counter. An entry is expired once its deadline has passed or, when maxIdle is above
 * zero, once it has gone unaccessed for longer than maxIdle. Two entries are equal when their keys
 * are equal.
 */
package crypto;

import java.io.Serializable;

/**
 *
 * Class to hold an object in the cache. Holds some info as well
 *
 */
public final class CacheEntry implements Serializable {

  private Object key;
  private Object value;
  private transient ExpiringCache cache;

  private long expiryTime;
  private int hits;
  private long lastAccess;
  /**
   * Tie-breaker used when entries are ordered by expiry. It is taken from the cache's counter, so
   * an entry created later gets a larger number.
   */
  int sequence;

  public CacheEntry(ExpiringCache cache, Object key, Object value, long exp) {
    this.cache = cache;
    this.value = value;
    this.key = key;
    long now = System.currentTimeMillis();
    // An exp of zero or less means no deadline, and Long.MAX_VALUE keeps the entry last in expiry
    // order. For example, exp 60000 at now 1000 gives expiryTime 61000.
    if(exp <= 0) expiryTime = Long.MAX_VALUE;
    else expiryTime = now + exp; // a fixed expiration time
    lastAccess = now;
    hits = 0;
    sequence = this.cache.sequence++; // For the case where two have the exact same expiry time
  }


  public final Object getKey() {
    return key;
  }

  /**
   * Each read counts a hit and moves lastAccess forward, which restarts the idle timer checked by
   * isExpired.
   */
  public final synchronized Object access() {
    hits++;
    lastAccess = System.currentTimeMillis();
    return value;
  }

  public final synchronized void setValue(Object value) {
    this.value = value;
  }

  public final long getExpiryTime() {
    return expiryTime;
  }

  public final boolean isExpired() {
    long now = System.currentTimeMillis();
    if(expiryTime < now) return true;
    if(cache.maxIdle <= 0) return false;
    if(now > lastAccess + cache.maxIdle) return true;
    return false;
  }

  /**
   * Returns a description of this cache entry
   */
  public final String toString() {
    String s =  "ID: " + key + "\nValue: " + value +
      "\nExpiry Date: " + expiryTime + "\nLast Access: " + lastAccess;
    return s;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    try {
      CacheEntry entry = (CacheEntry)obj;
      // A null argument or one that is not a CacheEntry throws inside the try, and the caught
      // exception makes the result false.
      if(entry.key.equals(key)) return true;
      return false;
    } catch(Exception e) {
      return false;
    }
  }

  /**
   * After release, getKey and access both return null.
   */
  public final void release() {
    key = null;
    value = null;
  }
}
