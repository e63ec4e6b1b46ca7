package com.melsanex.platform.study.volume;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Volume by time of day: a strip along the bottom of the plot colored, for each time of day, by how
 * the average volume traded at that time compares with the average of all times: the high color from
 * twice the average up, the low color from half the average down, and shades between them.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="TIME_VOLUME",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_TIME_VOLUME",
    label="LBL_TIME_VOLUME",
    desc="DESC_TIME_VOLUME",
    menu="MENU_VOLUME_BASED",
    overlay=true,
    studyOverlay=false,
    requiresVolume=true)
public class TimeVolumeStudy extends Study
{
  /** The average volume of each time slot of the day as a ratio to the average of all slots. */
  private Map<Long, Double> ratios = new HashMap<>();

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("interval", get("INTERVAL_MINUTES"), 30, 1, 1440, 1));
    inputs.addRow(new BooleanDescriptor("mixedColors", get("MIXED_COLORS"), true));
    var colors = tab.addGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor("barColor", get("BAR_COLOR"), defaults.getBlue()));
    colors.addRow(new ColorDescriptor("highColor", get("HIGH_VOLUME_COLOR"), defaults.getRed()), new ColorDescriptor("lowColor", get("LOW_VOLUME_COLOR"), defaults.getGreen()));
    colors.addRow(new PathDescriptor("rangeLine", get("LBL_RANGE_LINE"), defaults.getLineColor(), 1.0f, null, true, false, false));
    createRD().setLabelSettings("interval");
  }

  /** The length of a slot: the interval setting, and never shorter than a bar. */
  static long barInterval(TimeVolumeStudy study, BarSize barSize)
  {
    long interval = study.getSettings().getInteger("interval", 30) * CommonUtils.MILLIS_PER_MINUTE;
    return barSize == null ? interval : Math.max(interval, barSize.getSizeMillis());
  }

  /** The color of the slot that holds the time; null when no volume was traded at that time of day. */
  static Color colorAt(TimeVolumeStudy study, long time, DrawContext ctx)
  {
    DataContext dc = ctx.getDataContext();
    Double ratio = study.ratios.get(slot(study, time, dc));
    if (ratio == null) return null;
    Settings s = study.getSettings();
    Color mid = s.getColor("barColor"), to = ratio >= 1 ? s.getColor("highColor") : s.getColor("lowColor");
    // 1 gives the bar color, 2 (or 0.5) and beyond the high (or low) color.
    double f = Math.min(1, ratio >= 1 ? ratio - 1 : (1 - ratio) * 2);
    return new Color((int)(mid.getRed() + f * (to.getRed() - mid.getRed())), (int)(mid.getGreen() + f * (to.getGreen() - mid.getGreen())), (int)(mid.getBlue() + f * (to.getBlue() - mid.getBlue())));
  }

  private static long slot(TimeVolumeStudy study, long time, DataContext ctx)
  {
    Calendar c = Calendar.getInstance(ctx.getTimeZone());
    c.setTimeInMillis(time);
    long msOfDay = ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000;
    return msOfDay / barInterval(study, ctx.getDataSeries().getBarSize());
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    if (series == null || series.size() == 0) return;
    Map<Long, double[]> sums = new HashMap<>();
    for (int i = 0; i < series.size(); i++)
    {
      double[] sum = sums.computeIfAbsent(slot(this, series.getStartTime(i), ctx), k -> new double[2]);
      sum[0] += series.getVolume(i);
      sum[1]++;
    }
    double total = 0;
    for (double[] sum : sums.values()) total += sum[0] / sum[1];
    double mean = total / sums.size();
    Map<Long, Double> map = new HashMap<>();
    for (Map.Entry<Long, double[]> e : sums.entrySet()) if (e.getValue()[0] > 0 && mean > 0) map.put(e.getKey(), e.getValue()[0] / e.getValue()[1] / mean);
    ratios = map;
    clearFigures();
    addFigure(new TimeVolumeFigure(this, series.getStartTime(0), series.getEndTime(series.size() - 1)));
  }
}
