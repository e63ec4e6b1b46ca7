/*
 * Checks that putting a new value for a key already in a full two-entry cache updates that key
 * without evicting the other entry.
 */
package crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LruCacheTest {

  @Test
  void replacingAKeyInAFullCacheKeepsTheOtherEntries() {
    LruCache cache = new LruCache(2, 0);
    cache.put("a", "1");
    cache.put("b", "2");
    cache.put("b", "3");
    assertEquals("1", cache.get("a"));
    assertEquals("3", cache.get("b"));
  }
}
