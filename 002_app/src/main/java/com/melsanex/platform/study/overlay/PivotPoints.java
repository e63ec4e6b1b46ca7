package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pivot points: from the high, low and close of each period (day, week or month) the pivot and its
 * resistance and support levels, drawn across the next period. Classic: P = (H + L + C) / 3,
 * R1 = 2P - L, S1 = 2P - H, R2 = P + (H - L), S2 = P - (H - L), R3 = H + 2 (P - L), S3 = L - 2 (H - P).
 * Woodie weights the close twice; Camarilla takes C +- (H - L) 1.1 / 12, /6, /4, /2; Fibonacci
 * takes P +- 0.382, 0.618 and 1 times (H - L).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="PIVOT_POINTS",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_PIVOT_POINTS",
    label="LBL_PIVOT_POINTS",
    desc="DESC_PIVOT_POINTS",
    menu="MENU_OVERLAYS",
    overlay=true,
    studyOverlay=false)
public class PivotPoints extends Study
{
  public enum Values { P, R1, R2, R3, S1, S2, S3 }

  /** The levels drawn, by the start time of the bars they cover. */
  protected Map<Long, PivotLevels> levelsByStart = new HashMap<>();

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    List<NVP> types = new ArrayList<>();
    for (String t : new String[] {"Classic", "Woodie", "Camarilla", "Fibonacci"}) types.add(new NVP(get("LBL_" + t.toUpperCase()), t));
    inputs.addRow(new DiscreteDescriptor("pivotType", get("LBL_PIVOT_TYPE"), "Classic", types));
    List<NVP> periods = new ArrayList<>();
    for (String p : new String[] {"DAY", "WEEK", "MONTH"}) periods.add(new NVP(get("LBL_" + p), p));
    inputs.addRow(new DiscreteDescriptor("period", get("LBL_PERIOD"), "DAY", periods));
    inputs.addRow(new BooleanDescriptor("showAllPivots", get("LBL_SHOW_ALL_PIVOTS"), false), new BooleanDescriptor("extend", get("LBL_EXTEND"), true));
    inputs.addRow(new BooleanDescriptor("showLabels", get("LBL_SHOW_PIVOT_LABELS"), true), new BooleanDescriptor("showPrices", get("LBL_SHOW_PRICES"), false));
    var colors = tab.addGroup(get("LBL_COLORS"));
    colors.addRow(new PathDescriptor("line", get("LBL_RESISTANCE_LINE"), defaults.getGreenLine(), 1.0f, null, true, false, false, false));
    colors.addRow(new PathDescriptor("line2", get("LBL_PIVOT_LINE"), defaults.getLineColor(), 1.0f, null, true, false, false, false));
    colors.addRow(new PathDescriptor("line3", get("LBL_SUPPORT_LINE"), defaults.getRedLine(), 1.0f, null, true, false, false, false));
    colors.addRow(new PathDescriptor("line4", get("LBL_MID_LINE"), defaults.getGrey(), 1.0f, new float[] {3, 3}, false, false, false, true));
    colors.addRow(new FontDescriptor("font", get("LBL_FONT"), defaults.getFont()));

    var desc = createRD();
    desc.setLabelSettings("pivotType", "period");
    for (Values v : Values.values()) desc.exportValue(new ValueDescriptor(v, get(v.name()), "pivotType", "period"));
  }

  /** Levels are built again from the bars on each update, from the periods before the last one(s). */
  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    if (series == null || series.size() == 0) return;
    String period = getSettings().getString("period", "DAY"), type = getSettings().getString("pivotType", "Classic");
    boolean all = getSettings().getBoolean("showAllPivots", false);
    levelsByStart.clear();
    clearFigures();
    // The bar ranges of the periods, oldest first.
    List<int[]> ranges = new ArrayList<>();
    int start = 0;
    for (int i = 1; i <= series.size(); i++)
    {
      if (i < series.size() && periodStart(ctx, series.getStartTime(i), period) == periodStart(ctx, series.getStartTime(start), period)) continue;
      ranges.add(new int[] {start, i - 1});
      start = i;
    }
    PivotLevels last = null;
    for (int r = 1; r < ranges.size(); r++)
    {
      int[] prev = ranges.get(r - 1), cur = ranges.get(r);
      double h = series.highest(prev[1], prev[1] - prev[0] + 1, Enums.BarInput.HIGH), l = series.lowest(prev[1], prev[1] - prev[0] + 1, Enums.BarInput.LOW);
      double c = series.getClose(prev[1]);
      double[] lv = levels(type, h, l, c);
      for (int i = cur[0]; i <= cur[1]; i++)
        for (Values v : Values.values()) series.setDouble(i, v, lv[v.ordinal()]);
      if (!all && r < ranges.size() - 1) continue;
      long t1 = series.getStartTime(cur[0]), t2 = series.getEndTime(cur[1]);
      PivotLevels levels = type.equals("Camarilla")
        ? new PivotLevels(t1, t2, lv[0], lv[1], lv[2], lv[3], lv[7], lv[4], lv[5], lv[6], lv[8])
        : new PivotLevels(t1, t2, lv[0], lv[1], lv[2], lv[3], lv[4], lv[5], lv[6]);
      if (type.equals("Fibonacci"))
      {
        levels.labelR1 = "+0.382"; levels.labelR2 = "+0.618"; levels.labelR3 = "+1.00";
        levels.labelS1 = "-0.382"; levels.labelS2 = "-0.618"; levels.labelS3 = "-1.00";
      }
      levelsByStart.put(t1, levels);
      addFigure(levels);
      last = levels;
    }
    if (last != null) last.setExtended(getSettings().getBoolean("extend", true));
  }

  /** {P, R1, R2, R3, S1, S2, S3} and, for Camarilla, R4 and S4 after them. */
  static double[] levels(String type, double h, double l, double c)
  {
    double range = h - l;
    if (type.equals("Camarilla"))
    {
      double p = (h + l + c) / 3, k = range * 1.1;
      return new double[] { p, c + k / 12, c + k / 6, c + k / 4, c - k / 12, c - k / 6, c - k / 4, c + k / 2, c - k / 2 };
    }
    double p = type.equals("Woodie") ? (h + l + 2 * c) / 4 : (h + l + c) / 3;
    if (type.equals("Fibonacci")) return new double[] { p, p + 0.382 * range, p + 0.618 * range, p + range, p - 0.382 * range, p - 0.618 * range, p - range };
    return new double[] { p, 2 * p - l, p + range, h + 2 * (p - l), 2 * p - h, p - range, l - 2 * (h - p) };
  }

  /** The start of the day (trading day of the instrument), week (Monday) or month that holds the time. */
  static long periodStart(DataContext ctx, long time, String period)
  {
    long day = ctx.getInstrument().getStartOfDay(time, ctx.isRTH());
    if ("DAY".equals(period)) return day;
    Calendar c = Calendar.getInstance(ctx.getTimeZone());
    c.setTimeInMillis(day);
    c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
    if ("WEEK".equals(period)) c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
    else c.set(Calendar.DAY_OF_MONTH, 1);
    return c.getTimeInMillis();
  }
}
