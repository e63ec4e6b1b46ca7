package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Kaufman's adaptive moving average with its fast and slow limits as settings. The efficiency
 * ratio (net move over the sum of bar to bar moves in the period) scales the smoothing constant
 * between 2/(slow+1) and 2/(fast+1), squared: a trending market follows the fast average, a
 * choppy one barely moves.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="AMA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_AMA",
    label="LBL_AMA",
    desc="DESC_AMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    studyOverlay=true)
public class AMA extends MovingAverageStudy
{
  @Override
  protected Enums.MAMethod fixedMethod() { return Enums.MAMethod.KAMA; }

  @Override
  protected int defaultPeriod() { return 10; }

  @Override
  protected void addInputs(SettingGroup inputs)
  {
    inputs.addRow(new IntegerDescriptor("fast", get("FAST_PERIOD"), 2, 1, 999, 1), new IntegerDescriptor("slow", get("SLOW_PERIOD"), 30, 1, 999, 1));
  }

  @Override
  protected Double calc(DataSeries series, int index, Object input, int period)
  {
    Double price = series.getDouble(index, input);
    if (price == null || index < period) return null;
    // The first value is the price itself.
    Double prev = series.getDouble(index - 1, Values.RAW);
    if (prev == null) return price;
    double noise = 0;
    for (int i = index - period + 1; i <= index; i++) noise += Math.abs(series.getDouble(i, input, 0) - series.getDouble(i - 1, input, 0));
    double er = noise == 0 ? 0 : Math.abs(price - series.getDouble(index - period, input, 0)) / noise;
    double fast = 2.0 / (getSettings().getInteger("fast", 2) + 1), slow = 2.0 / (getSettings().getInteger("slow", 30) + 1);
    double sc = er * (fast - slow) + slow;
    return prev + sc * sc * (price - prev);
  }
}
