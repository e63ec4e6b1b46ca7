package com.melsanex.platform.study.astrological;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;

/**
 * The phases of the moon: a vertical line with a moon symbol at each new moon, first quarter, full
 * moon and last quarter over the span of the chart. The times are the true phases after Meeus
 * (Astronomical Algorithms, ch. 49): the mean phase with its main periodic terms, good to a few
 * minutes.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="MOON_PHASES",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MOON_PHASES",
    label="LBL_MOON_PHASES",
    desc="DESC_MOON_PHASES",
    menu="MENU_GENERAL",
    overlay=true,
    studyOverlay=false)
public class MoonPhases extends Study
{
  /** In the order of the lunation: the quarter after the new moon (k + 0.25), the full moon (k + 0.5)... */
  public enum Phase { NEW, QUARTER, FULL, LAST_QUARTER }

  static Font labelFont = new Font("Arial", Font.PLAIN, 10);
  static Stroke outlineStroke = new BasicStroke(1f);

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var options = tab.addGroup(get("OPTIONS"));
    options.addRow(new BooleanDescriptor("showTop", get("SHOW_TOP"), true), new BooleanDescriptor("showBottom", get("SHOW_BOTTOM"), false));
    options.addRow(new BooleanDescriptor("showTime", get("SHOW_TIME"), true), new BooleanDescriptor("militaryTime", get("MILITARY_TIME"), false));
    options.addRow(new FontDescriptor("font", get("FONT"), labelFont));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("newLine", get("NEW_MOON"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new PathDescriptor("quarterLine", get("QUARTER_MOON"), defaults.getGrey(), 1.0f, new float[] {3, 3}, false, false, true));
    paths.addRow(new PathDescriptor("fullLine", get("FULL_MOON"), defaults.getYellow(), 1.0f, new float[] {3, 3}, true, false, true));
    createRD().setLabelSettings();
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    FontInfo font = getSettings().getFont("font");
    if (font != null && font.getFont() != null) labelFont = font.getFont();
  }

  /** Adds a figure for every phase from the first bar to a lunation past the last one. */
  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    if (series == null || series.size() == 0) return;
    long start = series.getStartTime(0), end = series.getEndTime(series.size() - 1) + 30 * DAY;
    boolean military = getSettings().getBoolean("militaryTime", false);
    List<MoonPhaseFigure> list = new ArrayList<>();
    // k counts lunations from the new moon of 2000 January 6.
    for (long k = (long)Math.floor(lunation(start)) - 1; ; k++)
    {
      long t = phaseTime(k, Phase.NEW);
      if (t > end) break;
      for (Phase phase : Phase.values())
      {
        long time = phaseTime(k, phase);
        if (time >= start && time <= end) list.add(new MoonPhaseFigure(time, phase, military));
      }
    }
    clearFigures();
    for (MoonPhaseFigure f : list) addFigure(f);
  }

  private static final long DAY = 24L * 60 * 60 * 1000;

  /** The (fractional) lunation number of a time. */
  static double lunation(long time)
  {
    return (time / (double)DAY + 2440587.5 - 2451550.09766) / 29.530588861;
  }

  /** The time (epoch ms) of the phase of lunation k. */
  static long phaseTime(long k0, Phase phase)
  {
    double k = k0 + phase.ordinal() * 0.25;
    double t = k / 1236.85;
    double jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * t * t;
    double e = 1 - 0.002516 * t - 0.0000074 * t * t;
    double m = Math.toRadians(2.5534 + 29.10535670 * k);
    double mp = Math.toRadians(201.5643 + 385.81693528 * k);
    double f = Math.toRadians(160.7108 + 390.67050284 * k);
    switch (phase)
    {
      case NEW:
        jde += -0.40720 * Math.sin(mp) + 0.17241 * e * Math.sin(m) + 0.01608 * Math.sin(2 * mp) + 0.01039 * Math.sin(2 * f)
          + 0.00739 * e * Math.sin(mp - m) - 0.00514 * e * Math.sin(mp + m) + 0.00208 * e * e * Math.sin(2 * m);
        break;
      case FULL:
        jde += -0.40614 * Math.sin(mp) + 0.17302 * e * Math.sin(m) + 0.01614 * Math.sin(2 * mp) + 0.01043 * Math.sin(2 * f)
          + 0.00734 * e * Math.sin(mp - m) - 0.00515 * e * Math.sin(mp + m) + 0.00209 * e * e * Math.sin(2 * m);
        break;
      default:
        jde += -0.62801 * Math.sin(mp) + 0.17172 * e * Math.sin(m) - 0.01183 * e * Math.sin(mp + m) + 0.00862 * Math.sin(2 * mp)
          + 0.00804 * Math.sin(2 * f) + 0.00454 * e * Math.sin(mp - m) + 0.00204 * e * e * Math.sin(2 * m);
        double w = 0.00306 - 0.00038 * e * Math.cos(m) + 0.00026 * Math.cos(mp) - 0.00002 * Math.cos(mp - m) + 0.00002 * Math.cos(mp + m) + 0.00002 * Math.cos(2 * f);
        jde += phase == Phase.QUARTER ? w : -w;
    }
    return Math.round((jde - 2440587.5) * DAY);
  }
}
