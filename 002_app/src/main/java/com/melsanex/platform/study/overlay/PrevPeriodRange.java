/*
 * Computes, bar by bar, the high, low, midpoint and close of the previous day, week or month, and
 * holds them flat across the current one. Each bar stores its period start and the running high
 * and low of its own period under private keys, and the next bar reads them back. A bar in the
 * same period copies the previous bar's four outputs and extends the running range. The first bar
 * of a new period turns the finished running range and the prior bar's close into new outputs, so
 * bars must be calculated in index order.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * The previous period's range: over each bar, the high, low, midpoint and close of the period (day,
 * week or month) before the one the bar belongs to.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="PREV_PERIOD_RANGE",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_PREV_PERIOD_RANGE",
    label="LBL_PREV_PERIOD_RANGE",
    desc="DESC_PREV_PERIOD_RANGE",
    menu="MENU_OVERLAYS",
    overlay=true,
    studyOverlay=true)
public class PrevPeriodRange extends Study
{
  public enum Values { HIGH, LOW, MID, CLOSE }
  /**
   * Internal per-bar state that is never exported: START is the bar's period start time, and
   * CUR_HIGH and CUR_LOW are the high and low of the current period up to and including the bar.
   */
  private enum Keys { START, CUR_HIGH, CUR_LOW }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    List<NVP> periods = new ArrayList<>();
    // Each choice shows a translated label but stores the plain key, so the values calculate reads
    // are DAY, WEEK or MONTH.
    for (String p : new String[] {"DAY", "WEEK", "MONTH"}) periods.add(new NVP(get("LBL_" + p), p));
    inputs.addRow(new DiscreteDescriptor("period", get("LBL_PERIOD"), "DAY", periods));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("HIGH"), defaults.getGreen(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("LOW"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line3", get("MID"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("line4", get("CLOSE"), defaults.getBlue(), 1.0f, new float[] {3, 3}, false, false, true));

    var desc = createRD();
    desc.setLabelSettings("period");
    // Indexed by each value's ordinal, so this order must match the order of Values; reordering
    // either one would tie a value to the wrong path.
    String[] paths2 = {"line", "line2", "line3", "line4"};
    for (Values v : Values.values())
    {
      desc.exportValue(new ValueDescriptor(v, get(v.name()), "period"));
      desc.declarePath(v, paths2[v.ordinal()]);
    }
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    long start = PivotPoints.periodStart(ctx, series.getStartTime(index), getSettings().getString("period", "DAY"));
    double high = series.getHigh(index), low = series.getLow(index);
    // False for the first bar and whenever the previous bar's stored start is missing or differs
    // from this one.
    boolean samePeriod = index > 0 && Long.valueOf(start).equals(series.getValue(index - 1, Keys.START));
    series.setValue(index, Keys.START, start);
    if (samePeriod)
    {
      // Within a period the previous range carries on and the current one grows.
      for (Values v : Values.values()) series.setDouble(index, v, series.getDouble(index - 1, v));
      // The default of this bar's own high or low covers a previous bar whose running range was
      // never stored.
      high = Math.max(high, series.getDouble(index - 1, Keys.CUR_HIGH, high));
      low = Math.min(low, series.getDouble(index - 1, Keys.CUR_LOW, low));
    }
    else if (index > 0 && series.getDouble(index - 1, Keys.CUR_HIGH) != null)
    {
      // A period has just ended, so the previous bar's running range is that period's full range.
      // For a previous day with high 105 and low 95 that closed at 101, this bar and the rest of
      // today get HIGH 105, LOW 95, MID 100 and CLOSE 101. During the first period in the data
      // there is no earlier running range, so the outputs stay unset.
      double h = series.getDouble(index - 1, Keys.CUR_HIGH, 0), l = series.getDouble(index - 1, Keys.CUR_LOW, 0);
      series.setDouble(index, Values.HIGH, h);
      series.setDouble(index, Values.LOW, l);
      series.setDouble(index, Values.MID, (h + l) / 2);
      series.setDouble(index, Values.CLOSE, (double)series.getClose(index - 1));
    }
    // Stored after the branch so the next bar sees this period's range including this bar; on a
    // new period, high and low are just this bar's, which restarts the range.
    series.setDouble(index, Keys.CUR_HIGH, high);
    series.setDouble(index, Keys.CUR_LOW, low);
    series.setComplete(index);
  }
}
