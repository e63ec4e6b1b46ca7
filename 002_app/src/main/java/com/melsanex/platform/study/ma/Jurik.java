package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Jurik moving average in its published three-stage form: an adaptive EMA, a Kalman-like
 * correction weighted by the phase, and a final Jurik-adaptive filter. beta = 0.45(n-1)/(0.45(n-1)+2),
 * alpha = beta^power, phase -100..100 maps to a ratio of 0.5..2.5.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="JURIK",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_JURIK",
    label="LBL_JMA",
    desc="DESC_JURIK",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    studyOverlay=true)
public class Jurik extends MovingAverageStudy
{
  private enum Keys { E0, E1, E2 }

  @Override
  protected Enums.MAMethod fixedMethod() { return Enums.MAMethod.EMA; }

  @Override
  protected int defaultPeriod() { return 7; }

  @Override
  protected void addInputs(SettingGroup inputs)
  {
    inputs.addRow(new IntegerDescriptor("phase", get("PHASE"), 0, -100, 100, 1), new IntegerDescriptor("power", get("POWER"), 2, 1, 10, 1));
  }

  @Override
  protected Double calc(DataSeries series, int index, Object input, int period)
  {
    Double price = series.getDouble(index, input);
    if (price == null) return null;
    Double prev = series.getDouble(index - 1, Values.RAW);
    double beta = 0.45 * (period - 1) / (0.45 * (period - 1) + 2);
    double alpha = Math.pow(beta, getSettings().getInteger("power", 2));
    double phaseRatio = getSettings().getInteger("phase", 0) / 100.0 + 1.5;
    // Each stage starts from 0 (the first JMA from the price) and is stored per bar, so a bar
    // calculated again starts from the same state.
    double e0 = (1 - alpha) * price + alpha * series.getDouble(index - 1, Keys.E0, price);
    double e1 = (price - e0) * (1 - beta) + beta * series.getDouble(index - 1, Keys.E1, 0);
    double last = prev == null ? price : prev;
    double e2 = (e0 + phaseRatio * e1 - last) * (1 - alpha) * (1 - alpha) + alpha * alpha * series.getDouble(index - 1, Keys.E2, 0);
    series.setDouble(index, Keys.E0, e0);
    series.setDouble(index, Keys.E1, e1);
    series.setDouble(index, Keys.E2, e2);
    return e2 + last;
  }
}
