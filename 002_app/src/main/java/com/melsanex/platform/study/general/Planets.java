/*
 * Draws vertical planetary cycle lines on the price chart. onLoad copies every setting into static
 * fields, clears the old figures and the shared static figure list, and asks PlanetLineFigure to
 * add lines for each enabled planet. It then adds every figure in that list to the study. The
 * drawing options and the figure list are static, so they belong to the class, and each figure
 * reads them at draw time rather than holding its own copy. onLoad must therefore run before
 * figures are drawn, and a later onLoad replaces what every instance sees.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.awt.Font;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Planetary cycle lines: a vertical line each time a planet completes an orbital period from a known
 * position, and optionally lines at the square (90, 180, 270 degree) and sextile (60, 120, 240, 300
 * degree) points of each cycle, up to the end year. The figures (PlanetLineFigure) read their
 * drawing options from the static fields, which onLoad copies from the settings.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="PLANETS",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_PLANETS",
    label="LBL_PLANETS",
    desc="DESC_PLANETS",
    menu="MENU_GENERAL",
    overlay=true,
    studyOverlay=false)
public class Planets extends Study
{
  /** A planet, and each planet at each aspect of its cycle (MARS_90 is Mars a quarter into its cycle). */
  enum Planet
  {
    /**
     * Each planet has nine constants: the plain planet plus eight aspects (0, 60, 90, 120, 180,
     * 240, 270, 300 degrees), 72 in all for the eight planets.
     */
    MERCURY, MERCURY_0, MERCURY_60, MERCURY_90, MERCURY_120, MERCURY_180, MERCURY_240, MERCURY_270, MERCURY_300,
    VENUS, VENUS_0, VENUS_60, VENUS_90, VENUS_120, VENUS_180, VENUS_240, VENUS_270, VENUS_300,
    MARS, MARS_0, MARS_60, MARS_90, MARS_120, MARS_180, MARS_240, MARS_270, MARS_300,
    JUPITER, JUPITER_0, JUPITER_60, JUPITER_90, JUPITER_120, JUPITER_180, JUPITER_240, JUPITER_270, JUPITER_300,
    SATURN, SATURN_0, SATURN_60, SATURN_90, SATURN_120, SATURN_180, SATURN_240, SATURN_270, SATURN_300,
    URANUS, URANUS_0, URANUS_60, URANUS_90, URANUS_120, URANUS_180, URANUS_240, URANUS_270, URANUS_300,
    NEPTUNE, NEPTUNE_0, NEPTUNE_60, NEPTUNE_90, NEPTUNE_120, NEPTUNE_180, NEPTUNE_240, NEPTUNE_270, NEPTUNE_300,
    PLUTO, PLUTO_0, PLUTO_60, PLUTO_90, PLUTO_120, PLUTO_180, PLUTO_240, PLUTO_270, PLUTO_300
  }

  /**
   * One day in milliseconds, 86,400,000; declared as long before multiplying.
   */
  private static final long DAY = 24L * 60 * 60 * 1000;
  /** Orbital periods in milliseconds. */
  static long mercuryPeriod = (long)(87.969 * DAY), venusPeriod = (long)(224.701 * DAY), marsPeriod = (long)(686.980 * DAY),
    jupiterPeriod = (long)(4332.59 * DAY), saturnPeriod = (long)(10759.22 * DAY), uranusPeriod = (long)(30688.5 * DAY),
    neptunePeriod = (long)(60182.0 * DAY), plutoPeriod = (long)(90560.0 * DAY);
  /**
   * The calendar is created in this fixed zone, not in the chart's or the machine's zone.
   */
  static TimeZone timeZone = TimeZone.getTimeZone("America/New_York");
  static Calendar calendar = Calendar.getInstance(timeZone);
  /** The last figure created. */
  static PlanetLineFigure figure;
  /**
   * Taken from the endYear setting in onLoad; the class comment gives it as the year the lines run
   * to.
   */
  static int endYear;
  /**
   * The show flags mirror the checkboxes and are written only by onLoad.
   */
  static boolean showMercury, showVenus, showMars, showJupiter, showSaturn, showUranus, showNeptune, showPluto;
  static boolean showSquares, showSextiles, showTopLabels, showBottomLabels;
  static PathInfo lineStyle;
  /**
   * The outer planets' colours are kept in fields named as backgrounds, while Mercury, Venus and
   * Mars keep plain colours.
   */
  static Color lineColor, labelColor, mercuryColor, venusColor, marsColor, jupiterBackground, saturnBackground, uranusBackground, neptuneBackground, plutoBackground;
  static Font labelFont;

  /**
   * Builds one settings tab: planet checkboxes, display options, end year, and the line, font and
   * per-planet colours.
   */
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var planets = tab.addGroup(get("PLANETS"));
    planets.addRow(new BooleanDescriptor("mercury", get("MERCURY"), true), new BooleanDescriptor("venus", get("VENUS"), true));
    // Mercury, Venus and Mars start enabled and the outer planets start disabled.
    planets.addRow(new BooleanDescriptor("mars", get("MARS"), true), new BooleanDescriptor("jupiter", get("JUPITER"), false));
    planets.addRow(new BooleanDescriptor("saturn", get("SATURN"), false), new BooleanDescriptor("uranus", get("URANUS"), false));
    planets.addRow(new BooleanDescriptor("neptune", get("NEPTUNE"), false), new BooleanDescriptor("pluto", get("PLUTO"), false));
    var options = tab.addGroup(get("OPTIONS"));
    options.addRow(new BooleanDescriptor("squares", get("SHOW_SQUARES"), true), new BooleanDescriptor("sextiles", get("SHOW_SEXTILES"), false));
    options.addRow(new BooleanDescriptor("topLabels", get("SHOW_TOP_LABELS"), true), new BooleanDescriptor("bottomLabels", get("SHOW_BOTTOM_LABELS"), false));
    // The default end year is the year after the one in which initialize runs, limited to 1900 to
    // 2200.
    options.addRow(new IntegerDescriptor("endYear", get("END_YEAR"), Calendar.getInstance().get(Calendar.YEAR) + 1, 1900, 2200, 1));
    var colors = tab.addGroup(get("COLORS"));
    colors.addRow(new PathDescriptor("line", get("LINE"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, false, true));
    colors.addRow(new FontDescriptor("font", get("FONT"), defaults.getFont(), defaults.getTextColor(), true));
    colors.addRow(new ColorDescriptor("mercuryColor", get("MERCURY"), defaults.getOrange()), new ColorDescriptor("venusColor", get("VENUS"), defaults.getYellow()));
    colors.addRow(new ColorDescriptor("marsColor", get("MARS"), defaults.getRed()), new ColorDescriptor("jupiterColor", get("JUPITER"), defaults.getBrown()));
    colors.addRow(new ColorDescriptor("saturnColor", get("SATURN"), defaults.getPurple()), new ColorDescriptor("uranusColor", get("URANUS"), defaults.getBlue()));
    colors.addRow(new ColorDescriptor("neptuneColor", get("NEPTUNE"), defaults.getBlue()), new ColorDescriptor("plutoColor", get("PLUTO"), defaults.getGrey()));
    // Only the end year appears in the study label.
    createRD().setLabelSettings("endYear");
  }

  /** Copies the settings into the static drawing options and builds the lines again. */
  @Override
  public void onLoad(Defaults defaults)
  {
    // The defaults passed here match those in initialize, so missing settings give the same
    // result.
    var s = getSettings();
    showMercury = s.getBoolean("mercury", true); showVenus = s.getBoolean("venus", true); showMars = s.getBoolean("mars", true);
    showJupiter = s.getBoolean("jupiter", false); showSaturn = s.getBoolean("saturn", false); showUranus = s.getBoolean("uranus", false);
    showNeptune = s.getBoolean("neptune", false); showPluto = s.getBoolean("pluto", false);
    showSquares = s.getBoolean("squares", true); showSextiles = s.getBoolean("sextiles", false);
    showTopLabels = s.getBoolean("topLabels", true); showBottomLabels = s.getBoolean("bottomLabels", false);
    endYear = s.getInteger("endYear", Calendar.getInstance().get(Calendar.YEAR) + 1);
    lineStyle = s.getPath("line");
    // The line colour is copied out of the path, and the whole path is also kept as lineStyle.
    lineColor = lineStyle.getColor();
    FontInfo font = s.getFont("font");
    // The font setting supplies both the label font and the label colour.
    labelFont = font.getFont();
    labelColor = font.getColor();
    mercuryColor = s.getColor("mercuryColor"); venusColor = s.getColor("venusColor"); marsColor = s.getColor("marsColor");
    jupiterBackground = s.getColor("jupiterColor"); saturnBackground = s.getColor("saturnColor"); uranusBackground = s.getColor("uranusColor");
    neptuneBackground = s.getColor("neptuneColor"); plutoBackground = s.getColor("plutoColor");

    // Both the study's figures and the shared static list are emptied, so the loop below adds only
    // the lines built in this call.
    clearFigures();
    PlanetLineFigure.figures.clear();
    // Each planet's lines start from a known position of its own; the date arguments are fixed there.
    if (showMercury) PlanetLineFigure.addMercuryLines(0, 0, 0, 0, 0);
    if (showVenus) PlanetLineFigure.addVenusLines(0, 0, 0, 0, 0);
    if (showMars) PlanetLineFigure.addMarsLines(0, 0, 0, 0, 0);
    if (showJupiter) PlanetLineFigure.addJupiterLines(0, 0, 0, 0, 0);
    if (showSaturn) PlanetLineFigure.addSaturnLines(0, 0, 0, 0, 0);
    if (showUranus) PlanetLineFigure.addUranusLines(0, 0, 0, 0, 0);
    if (showNeptune) PlanetLineFigure.addNeptuneLines(0, 0, 0, 0, 0);
    if (showPluto) PlanetLineFigure.addPlutoLines(0, 0, 0, 0, 0);
    // The shared list is read as Object, so each element is cast back to Figure.
    for (Object f : PlanetLineFigure.figures) addFigure((Figure)f);
  }
}
