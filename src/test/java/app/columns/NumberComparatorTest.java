/*
 * Checks that NumberComparator orders Integer, Long, Float and Double values by numeric value,
 * treats equal values of different types as equal, and puts null after any number.
 */
package app.columns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class NumberComparatorTest {

  @Test
  void ordersMixedNumbersByMagnitudeWithNullFirstArgumentLast() {
    NumberComparator c = new NumberComparator();
    List<Object> values = new ArrayList<>(Arrays.asList(2.5D, 3, -1L, 2.5F, 0));
    values.sort(c);
    // 2.5D and 2.5F compare equal, and List.sort is stable, so they keep their input order.
    assertEquals(Arrays.asList(-1L, 0, 2.5D, 2.5F, 3), values);
    assertEquals(0, c.compare(2, 2.0D));
    assertEquals(0, c.compare(null, null));
    assertEquals(1, c.compare(null, 7));
  }
}
