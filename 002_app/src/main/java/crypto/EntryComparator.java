package crypto;

import java.util.Comparator;

/**
 *
 * Class to compare cache entries
 *
 */
public final class EntryComparator implements Comparator {

  public EntryComparator(ExpiringCache cache) {
  }

  public final int compare(Object a, Object b) {
    CacheEntry left = (CacheEntry)a;
    CacheEntry right = (CacheEntry)b;

    if(left == right) return 0;

    // We need to handle the case where two entries have the same time
    long l = left.getExpiryTime();
    long r = right.getExpiryTime();

    if(l < r) return -1;
    if(l <= r && left.sequence < right.sequence) return -1;
    return 1;
  }
}
