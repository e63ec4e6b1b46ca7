/*
 * Serves as the abstract base of an expiring cache that keeps every entry in a TreeSet ordered by
 * expiry time. Subclasses supply the key lookup through size, putEntry and values. When the cache
 * is full, inserting a new key evicts the entry that expires soonest. A reaper task, created only
 * when Context supplies a scheduler, calls evictExpired from time to time. Removals go through
 * evict, which subclasses can override so their own index drops the entry as well.
 */
package crypto;

import com.melsanex.common.Context;
import com.melsanex.common.Enums.Text;

import scheduler.TaskScheduler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 *
 * Base class for expiring caches
 *
 */
public abstract class ExpiringCache {

  private int maxEntries;
  /**
   * Ordered with the earliest expiryTime first and ties broken by creation sequence, so entries
   * with no deadline come last.
   */
  private SortedSet entries;
  SortedSet expiries = null;
  /**
   * In milliseconds. Zero or below gives new entries no deadline.
   */
  long defaultTtl = -1;
  /**
   * Milliseconds an entry may go unread before it counts as expired. Zero or below turns the idle
   * check off.
   */
  int maxIdle = -1;
  private CollectionReaper reaper = null;
  /**
   * Milliseconds between reaper runs; 300 * 1000 is five minutes.
   */
  int cleanupInterval = 300 * 1000;
  /**
   * Each new CacheEntry takes this value and then increments it. Starting at the lowest int leaves
   * the full range for counting upward.
   */
  int sequence = Integer.MIN_VALUE;

  private Text textMode = null;

  public ExpiringCache(int maxEntries) {
    this.maxEntries = maxEntries;
    entries = new TreeSet(new EntryComparator(this));

    // Without a scheduler no reaper is made, and no timer ever removes expired entries.
    TaskScheduler logWriter = Context.getLogWriter();
    if(logWriter != null) {
      if(reaper != null) reaper.cancel();
      reaper = new CollectionReaper(this, this, logWriter);
    }
  }

  public ExpiringCache(int maxEntries, long defaultTtl) {
    this(maxEntries);
    this.defaultTtl = defaultTtl;
  }

  public abstract Collection values();

  public final synchronized Object put(Object key, Object value) {
    return putWithTtl(key, value, defaultTtl);
  }

  /**
   * With maxEntries zero or below nothing is stored. For example, with maxEntries 2 and two other
   * keys present, putting a third new key evicts the soonest-expiring entry and returns its value.
   * Putting a key that is already present replaces its entry and returns null.
   */
  public final synchronized Object putWithTtl(Object key, Object value, long expiry) {
    if(maxEntries <= 0) return null;

    CacheEntry cacheEntry = new CacheEntry(this, key, value, expiry);
    if(size() < maxEntries) {
      // The first insert into an empty cache starts the reaper again if no run is pending.
      if(size() == 0 && reaper != null && !reaper.isScheduled()) reaper.schedule();
      CacheEntry replaced = putEntry(cacheEntry);
      // The old entry for the same key leaves the expiry set before the new entry goes in, so each
      // key has only one entry there.
      if(replaced != null) removeEntry(replaced);
      addEntry(cacheEntry);
      return null;
    }

    // The case where the key is already in the cache will be taken care of in putEntry
    Object oldVal = null;
    CacheEntry replaced = putEntry(cacheEntry);
    if(replaced != null) removeEntry(replaced);
    else oldVal = evictFirst(); // Need to evict at least the first element
    addEntry(cacheEntry);
    return oldVal;
  }

  /**
   * Only the fixed deadline is checked here, not idle time. The set is sorted by expiry, so the
   * scan stops at the first live entry. Expired entries are collected first and evicted
   * afterwards, so the set is not changed while it is being iterated.
   */
  protected synchronized final void evictExpired() {
    // Remove the expired items from the cache
    long now = System.currentTimeMillis();
    List removeList = null;
    for (Iterator iter = entries.iterator(); iter.hasNext();) {
      CacheEntry e = (CacheEntry)iter.next();
      if(e.getExpiryTime() > now) break;
      if(removeList == null) removeList = new ArrayList();
      removeList.add(e);
    }
    if(removeList != null) {
      for(int i=0; i < removeList.size(); i++) {
        CacheEntry e = (CacheEntry)removeList.get(i);
        evict(e);
      }
    }
  }

  /**
   * Evict the entry that expires first and return its value
   */
  private synchronized final Object evictFirst() {
    CacheEntry e = (CacheEntry)entries.first();
    if(e == null) return null;

    // access is called to read the value before evict releases the entry. This also counts a hit.
    Object val = e.access();
    evict(e);
    return val;
  }

  public final void clear() {
    if(reaper != null) reaper.dispose();
    Object[] all = values().toArray();
    for (int i = 0; i < all.length; i++) evict((CacheEntry)all[i]);
    // A new empty set replaces the old one. The reaper was disposed above, so it no longer runs
    // for this cache.
    entries = new TreeSet(new EntryComparator(this));
    expiries = null;
    textMode = null;
  }

  public void removeAll() {
    // Free up data associated with all the entries
    Collection keys = values();
    for (Iterator iter = keys.iterator(); iter.hasNext();) {
      CacheEntry entry = (CacheEntry)iter.next();
      removeEntry(entry);
    }
  }

  public abstract int size();

  protected abstract CacheEntry putEntry(CacheEntry entry);

  private void addEntry(CacheEntry entry) {
    if(entries != null) entries.add(entry);
  }

  protected void evict(CacheEntry entry) {
    removeEntry(entry);
  }

  private void removeEntry(CacheEntry entry) {
    if(entries != null) entries.remove(entry);
    entry.release();
  }
}
