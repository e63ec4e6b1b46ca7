/*
 * Checks that PerCentCh adds up the percent changes between closes.
 */
package com.melsanex.platform.study.general;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.sdk.common.DataSeries;

import org.junit.jupiter.api.Test;

class PerCentChTest
{
  @Test
  void sumsThePercentChanges()
  {
    DataSeries s = StudyRun.run(new PerCentCh(), new double[] { 100, 110, 99 });
    assertEquals(10.0, s.getDouble(1, PerCentCh.Values.PCC), 1e-4);
    // 110 to 99 is a 10% fall, which cancels the 10% rise from 100 to 110.
    assertEquals(0.0, s.getDouble(2, PerCentCh.Values.PCC), 1e-4);
  }
}
