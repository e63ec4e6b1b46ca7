/*
 * Computes Aroon Up and Aroon Down for each bar from how many bars ago the highest high and the
 * lowest low of the look-back window occurred. calculate waits until a full window of period + 1
 * bars exists. It then calls the static aroon helper, which finds both extremes in one pass, and
 * stores the results under UP and DOWN. Both values are exported and drawn as two lines with
 * indicators.
 */
package com.melsanex.platform.study.chande;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Tushar Chande's Aroon: Aroon Up is 100 (period - bars since the highest high of the last period+1
 * bars) / period, Aroon Down the same for the lowest low. 100 means the extreme is on this bar.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="AROON",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_AROON",
    label="LBL_AROON",
    desc="DESC_AROON",
    menu="MENU_TUSHAR_CHANDE",
    overlay=false,
    studyOverlay=true)
public class Aroon extends Study
{
  public enum Values { UP, DOWN }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 25, 1, 999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("AROON_UP"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("AROON_DOWN"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("AROON_UP"), defaults.getGreen(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("AROON_DOWN"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 100, 1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0, 100, 1, true));

    var desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.UP, get("AROON_UP"), "period"));
    desc.exportValue(new ValueDescriptor(Values.DOWN, get("AROON_DOWN"), "period"));
    desc.declarePath(Values.UP, "line");
    desc.declarePath(Values.DOWN, "line2");
    desc.declareIndicator(Values.UP, "ind");
    desc.declareIndicator(Values.DOWN, "ind2");
    desc.setRangeKeys(Values.UP, Values.DOWN);
    // The formula in aroon keeps both values between 0 and 100, the bounds set here for the range.
    desc.setMinTopValue(100);
    desc.setMaxBottomValue(0);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Needs period + 1 bars, since the window reaches back period bars from the current one.
    setMinBars(getSettings().getInteger("period", 25) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period", 25);
    // The loop in aroon reads back to index - period, which for an earlier bar would fall before
    // the first bar.
    if (index < period) return;
    DataSeries series = ctx.getDataSeries();
    double[] aroon = aroon(series, index, period);
    series.setDouble(index, Values.UP, aroon[0]);
    series.setDouble(index, Values.DOWN, aroon[1]);
    series.setComplete(index);
  }

  /** {up, down} at index; the latest bar wins a tie, as the extreme is the most recent one. */
  static double[] aroon(DataSeries series, int index, int period)
  {
    // Both searches start at the current bar, so each one covers period + 1 bars counting it.
    int hi = index, lo = index;
    // Walks backward from the previous bar to index - period; with period 25 that is bars index -
    // 1 down to index - 25.
    for (int i = index - 1; i >= index - period; i--)
    {
      if (series.getHigh(i) > series.getHigh(hi)) hi = i;
      if (series.getLow(i) < series.getLow(lo)) lo = i;
    }
    // Bars since the extreme is index - hi. With period 25 and the highest high 5 bars back, Up is
    // 100 * (25 - 5) / 25 = 80. An extreme at the far end of the window, 25 bars back, gives 0.
    return new double[] { 100.0 * (period - (index - hi)) / period, 100.0 * (period - (index - lo)) / period };
  }
}
