/*
 * Checks that ChartPoint's equals and hashCode let two points with the same time and price
 * collapse into one HashSet entry.
 */
package app.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ChartPointTest {

  @Test
  void equalPointsAreOneKeyAndNoPointEqualsNull() {
    Set<ChartPoint> set = new HashSet<>();
    set.add(new ChartPoint(1700000000000L, 101.25));
    set.add(new ChartPoint(1700000000000L, 101.25));
    assertEquals(1, set.size());
    // equals(null) must return false rather than throw.
    assertFalse(new ChartPoint(1700000000000L, 101.25).equals(null));
  }
}
