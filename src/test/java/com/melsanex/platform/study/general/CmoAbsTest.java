/*
 * Checks the first CmoAbs value on a short series of closes.
 */
package com.melsanex.platform.study.general;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.sdk.common.DataSeries;

import org.junit.jupiter.api.Test;

class CmoAbsTest
{
  @Test
  void firstValueDividesByAllMovesOfThePeriod()
  {
    // With period 3, bar 3 is the first with three moves behind it, and 3 / 5 × 100 gives 60.
    DataSeries s = StudyRun.run(new CmoAbs(), new double[] { 100, 102, 101, 103 }, "period", 3);
    // net change 3 over the moves 2 + 1 + 2
    assertEquals(60.0, s.getDouble(3, CmoAbs.Values.CMOABS), 1e-9);
  }
}
