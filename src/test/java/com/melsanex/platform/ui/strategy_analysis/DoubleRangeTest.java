package com.melsanex.platform.ui.strategy_analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class DoubleRangeTest {

  @Test
  void valuesStepFromStartAndAlwaysEndAtEnd() {
    // Overshooting step: the end is appended.
    assertEquals(List.of(1.0, 1.3, 1.6, 1.9, 2.0), new DoubleRange(1.0, 2.0, 0.3).getValues());
    // Decimal steps do not drift (0.1 * 3 is 0.3, not 0.30000000000000004).
    assertEquals(List.of(0.0, 0.1, 0.2, 0.3), new DoubleRange(0.0, 0.3, 0.1).getValues());
    // A step that is not positive gives start and end only; start equal to end gives one value.
    assertEquals(List.of(5.0, 9.0), new DoubleRange(5.0, 9.0, 0).getValues());
    assertEquals(List.of(5.0), new DoubleRange(5.0, 5.0, 1).getValues());
  }

  @Test
  void settersDropTheCachedValuesAndCopiesAreIndependent() {
    DoubleRange r = new DoubleRange(1, 3, 1);
    assertEquals(3, r.getValues().size());
    DoubleRange copy = r.copy();
    r.setStep(0.5);
    assertEquals(List.of(1.0, 1.5, 2.0, 2.5, 3.0), r.getValues());
    assertEquals(List.of(1.0, 2.0, 3.0), copy.getValues());
  }

  @Test
  void steppedRangeCountsMatchTheOptimizerCombinations() {
    // The integer range of the first commit follows the same rule.
    assertEquals(List.of(5, 9, 13, 17, 20), new SteppedRange(5, 20, 4).getValues());
  }
}
