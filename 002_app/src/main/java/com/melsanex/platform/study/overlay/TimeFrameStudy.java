package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.TimeFrameDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Measures a time frame of each day: the time frame is shaded and, with the prices shown, its high
 * and low are drawn as lines to the end of the day (to the right edge on the last day) with their
 * prices and the size of the range.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="TIME_FRAME",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_TIME_FRAME",
    label="LBL_TIME_FRAME",
    desc="DESC_TIME_FRAME",
    menu="MENU_OVERLAYS",
    overlay=true,
    studyOverlay=false)
public class TimeFrameStudy extends Study
{
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new TimeFrameDescriptor("timeFrame", get("TIME_FRAME"), (9 * 60 + 30) * 60 * 1000, (10 * 60 + 30) * 60 * 1000, true, false));
    inputs.addRow(new IntegerDescriptor("days", get("DAYS"), 5, 1, 999, 1));
    inputs.addRow(new BooleanDescriptor("showPrices", get("SHOW_PRICES"), true), new BooleanDescriptor("extendRight", get("EXTEND_RIGHT"), true));
    var colors = tab.addGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor("fill", get("TIME_FRAME_FILL"), defaults.getGrey(), true, true));
    colors.addRow(new ColorDescriptor("fill2", get("RANGE_FILL"), defaults.getBlue(), true, true));
    colors.addRow(new PathDescriptor("line", get("RANGE_LINES"), defaults.getLineColor(), 1.0f, null, true, false, true));
    colors.addRow(new FontDescriptor("font", get("PRICE_FONT"), defaults.getFont(), defaults.getTextColor(), true, false, true));
    colors.addRow(new FontDescriptor("font2", get("RANGE_FONT"), defaults.getFont(), defaults.getTextColor(), true, false, true));
    createRD().setLabelSettings("timeFrame");
  }

  /** The boxes are built again on each update: one per day for the last days that reach the time frame. */
  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    TimeFrame tf = getSettings().getTimeFrame("timeFrame");
    if (series == null || series.size() == 0 || tf == null) return;
    boolean showPrices = getSettings().getBoolean("showPrices", true), extend = getSettings().getBoolean("extendRight", true);
    List<MeasureBoxFigure> boxes = new ArrayList<>();
    Calendar c = Calendar.getInstance(ctx.getTimeZone());
    c.setTimeInMillis(series.getStartTime(series.size() - 1));
    c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
    int days = getSettings().getInteger("days", 5);
    int i = series.size() - 1;
    // Days are walked back from the last one; days without bars (weekends) are skipped.
    for (int n = 0; n < days * 3 && boxes.size() < days && i >= 0; n++, c.add(Calendar.DAY_OF_MONTH, -1))
    {
      long midnight = c.getTimeInMillis(), start = midnight + tf.getStartTime(), end = midnight + tf.getEndTime();
      double high = -Double.MAX_VALUE, low = Double.MAX_VALUE;
      long dayEnd = 0;
      for (int j = i; j >= 0 && series.getStartTime(j) >= midnight; j--)
      {
        long t = series.getStartTime(j);
        dayEnd = Math.max(dayEnd, series.getEndTime(j));
        if (t >= start && t < end) { high = Math.max(high, series.getHigh(j)); low = Math.min(low, series.getLow(j)); }
        i = j - 1;
      }
      if (high < low) continue;
      MeasureBoxFigure box = new MeasureBoxFigure(this, start, end);
      box.high = high;
      box.low = low;
      box.lineEndTime = dayEnd;
      box.showPrices = showPrices;
      box.extendRight = extend && boxes.isEmpty();
      boxes.add(box);
    }
    clearFigures();
    for (MeasureBoxFigure box : boxes) addFigure(box);
  }
}
