package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Arnaud Legoux moving average: a Gaussian-weighted average whose peak weight sits at offset
 * (0 the oldest bar, 1 the newest) of the window, with sigma setting the width of the curve.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ALMA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ALMA",
    label="LBL_ALMA",
    desc="DESC_ALMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    studyOverlay=true)
public class ALMA extends MovingAverageStudy
{
  @Override
  protected Enums.MAMethod fixedMethod() { return Enums.MAMethod.WMA; }

  @Override
  protected int defaultPeriod() { return 9; }

  @Override
  protected void addInputs(SettingGroup inputs)
  {
    inputs.addRow(new DoubleDescriptor("offset", get("OFFSET"), 0.85, 0, 1, 0.01), new DoubleDescriptor("sigma", get("SIGMA"), 6, 0.1, 99, 0.1));
  }

  @Override
  protected Double calc(DataSeries series, int index, Object input, int period)
  {
    if (index < period - 1) return null;
    double m = getSettings().getDouble("offset", 0.85) * (period - 1);
    double s = period / getSettings().getDouble("sigma", 6);
    double sum = 0, norm = 0;
    // i runs from the oldest bar of the window (0) to the newest (period-1).
    for (int i = 0; i < period; i++)
    {
      Double v = series.getDouble(index - period + 1 + i, input);
      if (v == null) return null;
      double w = Math.exp(-(i - m) * (i - m) / (2 * s * s));
      sum += w * v;
      norm += w;
    }
    return sum / norm;
  }
}
