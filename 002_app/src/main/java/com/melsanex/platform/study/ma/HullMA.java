package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Alan Hull's moving average: the average over sqrt(period) bars of twice the half-period average
 * less the full-period average, which follows the price with little lag. The averages use the
 * chosen method (WMA in Hull's own form).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="HULL_MA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_HULL_MA",
    label="LBL_HMA",
    desc="DESC_HULL_MA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    studyOverlay=true)
public class HullMA extends MovingAverageStudy
{
  private enum Keys { DIFF }

  @Override
  protected Double calc(DataSeries series, int index, Object input, int period)
  {
    Enums.MAMethod method = getMethod();
    Double half = series.ma(method, index, Math.max(1, period / 2), input);
    Double full = series.ma(method, index, period, input);
    if (half == null || full == null) return null;
    series.setDouble(index, Keys.DIFF, 2 * half - full);
    int sqrtPeriod = Math.max(1, (int)Math.round(Math.sqrt(period)));
    // The smoothing needs sqrtPeriod differences, which start at bar period.
    if (index < period + sqrtPeriod) return null;
    return series.ma(method, index, sqrtPeriod, Keys.DIFF);
  }
}
