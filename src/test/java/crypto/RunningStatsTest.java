/*
 * Checks RunningStats.stdDev against a known population deviation and against a set of equal
 * values.
 */
package crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RunningStatsTest {

  @Test
  void stdDevIsThePopulationDeviationOfTheValuesAdded() {
    RunningStats stats = new RunningStats();
    // The mean is 5 and the squared deviations sum to 32. Dividing by the count, 8, gives 4, whose
    // root is 2.0.
    for (double x : new double[] {2, 4, 4, 4, 5, 5, 7, 9}) {
      stats.add(x);
    }
    assertEquals(2.0, stats.stdDev(), 1e-12);
  }

  @Test
  void stdDevOfEqualValuesIsZero() {
    RunningStats stats = new RunningStats();
    for (int i = 0; i < 3; i++) {
      stats.add(0.1);
    }
    // No tolerance is given: three equal 0.1 values must give exactly zero.
    assertEquals(0.0, stats.stdDev());
  }
}
