package com.melsanex.platform.study.general;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.sdk.common.DataSeries;

import org.junit.jupiter.api.Test;

class RainbowOscillatorTest
{
  @Test
  void oneLevelOnARampPutsTheCloseAtTheTopOfTheRange()
  {
    double[] closes = new double[20];
    for (int i = 0; i < closes.length; i++) closes[i] = i + 1;
    DataSeries s = StudyRun.run(new RainbowOscillator(), closes, "period", 10, "period2", 1);
    // the averages at bars 10..19 are 6.5..15.5, mean 11: the bottom of the range 11..20, whose top is the close
    assertEquals(100.0, s.getDouble(19, RainbowOscillator.Values.RO), 1e-9);
  }
}
