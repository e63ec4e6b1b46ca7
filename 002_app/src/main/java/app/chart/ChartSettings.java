/*
 * Holds a chart's display settings (bar size, type and width, themes, time zone, axis spacing,
 * show flags, wave visibility, watermark, automatic analysis values) and writes and reads them as
 * a settings XML element. Every accessor goes through s(), so the main panel of a graph reads and
 * writes the settings object of its owner graph rather than its own fields, while standalone
 * settings use themselves. Setters call changed(), which fires one "settings" property change on
 * that resolved object, or only marks it while beginUpdate/endUpdate nesting is open and then
 * fires once at the outermost endUpdate. Lookups of the analysis, price graph and studies go to
 * the Swing chart when one is set, else to the JavaFX composite view found through the owner graph
 * or the shared view list. The value-axis helpers delegate to the owner graph's vertical axis, or
 * to the chart's main graph for plain settings, and answer 0 or pass the value through when there
 * is no axis.
 */
package app.chart;

import app.chart.ui.AnalysisHost;
import app.chart2.AbstractVerticalAxis;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.AnalysisDocument;
import app.drawing2.ChartLabel;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.AxisStyle;
import com.melsanex.platform.common.Enums.BarScheme;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.ChartShade;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.OFAColorLogic;
import com.melsanex.platform.common.Enums.PercentChangeBar;
import com.melsanex.platform.common.Enums.Scaling;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveVisibility;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Instrument;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Stroke;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JComponent;

import org.w3c.dom.Element;

/**
 * The display settings of one chart (bar size, type and width, themes, time zone, scale, the
 * many show flags, wave visibility, watermark) with their XML form. The same type is the main
 * panel of each graph: a graph's panel reads and writes the settings of its graph's chart and
 * converts values through that graph's value axis.
 */
public class ChartSettings extends JComponent implements ChartComponent {
  /**
   * The owner graph; when set and that graph has other settings, s() sends every read and write
   * there instead of to this object's fields.
   */
  private Graph graph;
  /**
   * The Swing chart; when it is null, analysis, price graph and study lookups go to the JavaFX
   * view found by view().
   */
  private ChartPanel2 chart;
  private BarDataManager analysis;
  private MWInstrument instrument;
  /**
   * Boolean options by name; a missing key reads as false, and flag(name, v) adds new keys, so a
   * flag once set is written by save from then on, in insertion order.
   */
  private final Map<String, Boolean> flags = new LinkedHashMap<>();
  private TimeZone timeZone;
  private BarType barType = ChartDefaults.getBarType();
  private BarData barData = ChartDefaults.getBarData();
  private BarInput barInput = BarInput.CLOSE;
  private BarSize barSize;
  private int barWidth = ChartDefaults.getTickLength(), barSpacing = ChartDefaults.getBarSpacing();
  private ChartTheme chartTheme = ChartTheme.getTheme();
  private BarTheme barTheme = BarTheme.getTheme();
  private WaveVisibility waveVisibility = WaveVisibility.AUTO_HIDE;
  private WaveDegree hideBelow, hideAbove;
  private AxisStyle axisStyle = ChartDefaults.getAxisStyle();
  private BarScheme barScheme = ChartDefaults.getBarScheme();
  private OFAColorLogic ofaColorLogic = OFAColorLogic.NONE;
  private ChartShade chartShade = ChartDefaults.getChartShade();
  private PercentChangeBar percentChangeBar;
  private long percentChangeTime;
  private int timeAxisSpacing = ChartDefaults.getPageColumns(), priceAxisSpacing = ChartDefaults.getPageRows(), minBars, fontOffset, labelSpacing = ChartDefaults.getDefaultLabelSpacing();
  private float barThickness = 1f;
  /**
   * Raw list whose elements are cast to ChartLabel by copies and save, so anything else put in it
   * throws ClassCastException there.
   */
  private List chartLabels = copies(ChartDefaults.getStudyList());
  /**
   * Opacity kept as a whole percent: a default of 0.355 becomes (int) 35.5 = 35.
   */
  private int watermarkOpacity = (int) (ChartDefaults.getWatermarkOpacity() * 100);
  private Color watermarkColor;
  private Location watermarkLocation = ChartDefaults.getWatermarkLocation();
  private Font symbolFont = ChartDefaults.getSymbolFont(), descFont = ChartDefaults.getDescFont();
  /**
   * Null when unset; save writes it as an empty attribute and load turns a blank attribute back
   * into null.
   */
  private Long analyzeStartTime;
  /** The price graph's scaling as saved with the chart, given to the price graph when the chart is opened. */
  private Scaling scaling;
  /**
   * Null means not saved; save fills these from the price graph, load reads them back, and
   * restoreScaling hands them to the graph.
   */
  private Double priceRangeFactor, scaleRangeValue;
  private Integer scaleRangeBars;
  private int analyzeMinBars, analyzeMaxBars, analyzeDecomposeLevels;
  /**
   * updateDepth counts open beginUpdate calls on the resolved settings; priority and minPanels are
   * layout values kept on the panel itself.
   */
  private int updateDepth, priority, minPanels;
  /**
   * Set when a setter runs while updateDepth is above 0, so the outermost endUpdate knows whether
   * to fire.
   */
  private boolean changedInUpdate;

  /** The settings of a chart showing the instrument, with the platform defaults. */
  public ChartSettings(MWInstrument instrument) {
    this.instrument = instrument;
    // The default bar size is linear with the instrument's default chart period.
    barSize = BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getChartPeriod(instrument));
    // These twenty flags start true and are put first, so they lead the attributes in save and are
    // covered by load's first pass; every other flag reads false until set.
    for (String f : new String[] {"showFuturePoints", "showAnalysis", "showWaveLines", "showCommentary", "showTrendLines",
        "showChartButtons", "showStudyLabels", "showSymbol", "showBarSize", "showAnalysisName", "showMajorTimes",
        "useDefaultColor", "showInstrTitle", "showTalnetiaLines", "cacheEnabled", "analyzeConfirmDelete", "showTHHover",
        "showTHLines", "showTHLabels", "showTHIndicators"}) flags.put(f, true);
    // These two follow the platform defaults rather than starting true.
    flags.put("groupStudies", ChartDefaults.isGroupStudies());
    flags.put("showGrid", ChartDefaults.isPinned());
    // regular hours only unless the chart options show extended data
    flags.put("extendedHours", !ChartDefaults.isShowMarkers());
  }

  /** The main panel of a graph shown in JavaFX. */
  ChartSettings(Graph graph) {
    // This object's own fields are used only if the graph has no settings or has this object as
    // them; otherwise s() redirects every access.
    this.graph = graph;
  }

  /** For the graph canvas that is also its main panel. */
  protected ChartSettings() {
  }

  /** The graph whose main panel this is; null for a chart's own settings. */
  protected Graph owner() {
    return graph;
  }

  /** Where settings are read and written: the chart settings of the owner graph, else this. */
  private ChartSettings s() {
    // Resolves one level only: the graph's settings are returned as they are, without calling s()
    // on them.
    Graph g = owner();
    ChartSettings cs = g == null ? null : g.getSettings();
    // Falls back to this when the graph has no settings, and also when they are this object, so a
    // panel that is its own settings still works.
    return cs == null || cs == this ? this : cs;
  }

  /**
   * An absent key or a null value both read as false.
   */
  private boolean flag(String name) { Boolean b = s().flags.get(name); return b != null && b; }
  /**
   * Always calls changed(), even if the value is the same, so every setter call reaches listeners
   * or marks the open update.
   */
  private void flag(String name, boolean v) { s().flags.put(name, v); changed(); }

  /** Back to the platform defaults; the chart, its bars, instrument and bar size stay. */
  public final void reset() {
    // Works on the resolved settings, so resetting a graph's panel resets its graph's settings.
    ChartSettings c = s();
    // Kept aside because copyFrom below overwrites them with the fresh object's null chart, null
    // analysis and default bar size.
    ChartPanel2 ch = c.chart; BarDataManager a = c.analysis; BarSize bs = c.barSize;
    // copyFrom only adds flags with putAll, so keys missing from the defaults (such as "semiLog")
    // would keep their old true values without this clear.
    c.flags.clear();
    // A new settings object gives the platform defaults for this instrument, including fresh
    // copies of the default labels.
    c.copyFrom(new ChartSettings(c.instrument));
    c.chart = ch; c.analysis = a; c.barSize = bs;
    // copyFrom fires nothing itself, so this is the single change event for the whole reset.
    changed();
  }

  /** The name of the analysis the chart shows: the Swing chart's, else the JavaFX view's with these settings; null without one. */
  public final String getAnalysisName() {
    ChartPanel2 ch = getChart();
    // Without a Swing chart the name comes from the JavaFX view's composite; with neither, null.
    if (ch == null) return view() == null ? null : view().getCompositeName();
    // A Swing chart without an analysis context gives null.
    return ch.getAnalysisContext() == null ? null : ch.getAnalysisContext().getName();
  }

  /** Text grows with the label font offset: offset 2 on a 10 pt label font gives 1.2. */
  public final float getFontScale() {
    // The base is the size of the platform's second label font; a negative offset shrinks text,
    // e.g. offset -2 on 10 pt gives 0.8.
    float base = ChartDefaults.getLabelFont2().getSize();
    // A base size of 0 or less would divide by zero, so the scale stays 1.
    return base <= 0 ? 1f : (base + getFontOffset()) / base;
  }

  /** Text on drawings scales with the chart's pixel size. */
  public final boolean isScaleByPixels() { return isScaleText(); }
  public final void setStudyLabels(boolean b) { setShowStudyLabels(b); }
  public final void setAlertHistoryShown(boolean b) { setAlertHistory(b); }
  public final void setOfaMode(boolean b) { flag("ofaMode", b); }
  public final void setShowHRenkoTails(boolean b) { flag("showHRenkoTails", b); }
  public final void setNormalizeHRenko(boolean b) { flag("normalizeHRenko", b); }
  public final float getBarLineWidth() { return getBarThickness(); }
  public final void setBarLineWidth(float v) { setBarThickness(v); }
  public final void setSymbolFont(Font f) { s().symbolFont = f; changed(); }
  public final void setDescFont(Font f) { s().descFont = f; changed(); }

  /**
   * Events go to the resolved settings, so listeners registered on the graph's settings hear
   * changes made through any of its panels.
   */
  private void changed() {
    ChartSettings cs = s();
    // Inside an update only the mark is set; no event is fired until endUpdate.
    if (cs.updateDepth > 0) cs.changedInUpdate = true;
    else cs.firePropertyChange("settings", false, true);
  }
  /**
   * The count lives on the resolved settings, so a panel and its graph's settings share one
   * nesting level.
   */
  public final void beginUpdate() { s().updateDepth++; }
  public final void endUpdate() {
    ChartSettings cs = s();
    // An extra endUpdate at depth 0 is ignored. With begin, begin, setBarWidth, end, end: the
    // first end leaves depth 1 and fires nothing, the second reaches 0 and fires once.
    if (cs.updateDepth > 0 && --cs.updateDepth == 0 && cs.changedInUpdate) {
      // Cleared before firing, so a listener that opens and closes its own update starts from a
      // clean mark.
      cs.changedInUpdate = false;
      cs.firePropertyChange("settings", false, true);
    }
  }

  // ---- chart, data and instrument

  public final ChartPanel2 getChart() { return s().chart; }
  /**
   * Setting the chart or analysis fires no change event.
   */
  public final void setChart(ChartPanel2 c) { s().chart = c; }
  public final BarDataManager getAnalysis() { return s().analysis; }
  public final void setAnalysis(BarDataManager m) { s().analysis = m; }
  /**
   * The settings' own instrument wins; only when it is null and a chart is set does the chart's
   * instrument answer.
   */
  public final MWInstrument getInstrument() { return s().instrument != null || getChart() == null ? s().instrument : getChart().getInstrument3(); }
  /** The analysis: the Swing chart's, else that of the JavaFX view with these settings; null without one. */
  public final AnalysisDocument getChartSource() { return getChart() == null ? (view() == null ? null : view().getComposite()) : getChart().getAnalysisContext(); }
  public final ChartPanel2 getDataView() { return getChart(); }
  /** The price graph: the Swing chart's main graph, else that of the JavaFX view with these settings; null without one. */
  public final Graph getReplay() {
    // Without a Swing chart the JavaFX view's price graph is used; with neither, null.
    if (getChart() == null) return view() == null ? null : view().getPriceGraph();
    return getChart().getMainGraph();
  }
  /**
   * Looked up by id in the Swing chart, else in the JavaFX view; null with neither.
   */
  public final Graph findDataSeries(String id) { return getChart() == null ? (view() == null ? null : view().findGraph(id)) : getChart().findItem(id); }
  /**
   * In JavaFX the study first gets the resolved settings, so its panel shares them; with neither a
   * chart nor a view nothing is added.
   */
  public final void addStudy(StudyGraph g) { if (getChart() != null) getChart().addGraph(g); else if (view() != null) { g.setSettings(s()); view().addGraph(g); } }
  /** The JavaFX view: that of the owner graph, else the one with these settings; null without one. */
  private CompositeGraphView view() {
    // A graph shown in JavaFX gives its own view directly.
    if (owner() != null && owner().getDrawingSettings2() != null) return owner().getDrawingSettings2();
    // Otherwise the first view in a snapshot of the shared list whose settings are this very
    // object (by identity) is taken.
    for (CompositeGraphView v : new ArrayList<>(CompositeGraphView.views)) if (v.getSettings() == s()) return v;
    return null;
  }
  /**
   * Inactive whenever there is no Swing chart or the chart has no host.
   */
  public final boolean isActive() { AnalysisHost h = getChart() == null ? null : getChart().getSettings(); return h != null && h.isActive(); }
  /**
   * Replay needs a Swing chart with a replay account, so settings shown only in JavaFX never count
   * as replaying.
   */
  public final boolean isReplay() { return getReplayAccount() != null; }
  public final ReplayAccount getReplayAccount() { return getChart() == null ? null : getChart().getReplayAccount(); }
  public final ReplaySettings getReplaySettings() { return getChart() == null ? null : getChart().getReplaySettings(); }
  /**
   * The only account given here is the replay account, so outside replay this is null.
   */
  public final Account getAccount() { return getReplayAccount(); }
  public final Instrument getInstrumentDetails() { return getChart() == null ? null : getChart().getInstrument2(); }
  /** The time of the chart: the replay time while replaying, else now. */
  public final long getCurrentTimestamp() { return isReplay() && getAnalysis() != null ? getAnalysis().getCurrentTime() : System.currentTimeMillis(); }
  /**
   * 0 when there is no chart or it has no overlay manager; the end time below follows the same
   * rule.
   */
  public final long getStartTime() { return getChart() == null || getChart().getOverlayManager() == null ? 0 : getChart().getOverlayManager().getStartTime(); }
  public final long getEndTime() { return getChart() == null || getChart().getOverlayManager() == null ? 0 : getChart().getOverlayManager().getEndTime(); }

  // ---- bars and scale

  public final BarType getBarType() { return s().barType; }
  public final void setBarType(BarType t) { s().barType = t; changed(); }
  public final BarData getBarData() { return s().barData; }
  public final void setBarData(BarData d) { s().barData = d; changed(); }
  public final BarInput getBarInput() { return s().barInput; }
  public final void setBarInput(BarInput i) { s().barInput = i; changed(); }
  /** A graph's main panel answers its window's own bar size (the views of one analysis share their settings). */
  public final BarSize getBarSize() { Graph g = owner(); return g != null && g.getDrawingSettings2() != null ? g.getBarSize() : s().barSize; }
  /**
   * For a graph panel shown in JavaFX, getBarSize answers the graph's own bar size, so a value set
   * here may not be read back there.
   */
  public final void setBarSize(BarSize b) { s().barSize = b; changed(); }
  public final int getBarWidth() { return s().barWidth; }
  public final void setBarWidth(int w) { s().barWidth = w; changed(); }
  public final void setBarSpacing(int v) { s().barSpacing = v; changed(); }
  public final BarScheme getBarScheme() { return s().barScheme; }
  public final void setBarScheme(BarScheme v) { s().barScheme = v; changed(); }
  public final float getBarThickness() { return s().barThickness; }
  public final void setBarThickness(float v) { s().barThickness = v; changed(); }
  /**
   * A new stroke of the current thickness is built on each call.
   */
  public final Stroke getBarStroke() { return new BasicStroke(getBarThickness()); }
  public final PercentChangeBar getPercentChangeBar() { return s().percentChangeBar; }
  public final void setPercentChangeBar(PercentChangeBar b) { s().percentChangeBar = b; changed(); }
  public final long getPercentChangeTime() { return s().percentChangeTime; }
  public final void setPercentChangeTime(long t) { s().percentChangeTime = t; changed(); }
  public final int getMinBars() { return s().minBars; }
  public final void setMinBars(int v) { s().minBars = v; changed(); }
  /** Regular trading hours only: the flag kept under "extendedHours" holds the RTH choice, as the bar manager's does. */
  public final boolean isRth() { return flag("extendedHours"); }
  /**
   * The RTH choice is kept under the "extendedHours" key, matching isRth.
   */
  public final void setRth(boolean b) { flag("extendedHours", b); }
  public final void setExtendedHours(boolean b) { flag("extendedHours", b); }
  /** Regular hours only, as trading hours are looked up. */
  public final boolean getTradingMode() { return isRth(); }
  public final boolean isCalendarDays() { return flag("calendarDays"); }
  public final void setCalendarDays(boolean b) { flag("calendarDays", b); }
  public final boolean isSemiLog() { return flag("semiLog"); }
  public final void setSemiLog(boolean b) { flag("semiLog", b); }
  /**
   * The logarithmic and semi-log names share the one "semiLog" key.
   */
  public final boolean isLogarithmic() { return isSemiLog(); }
  public final void setLogarithmic(boolean b) { setSemiLog(b); }
  public final boolean isCacheEnabled() { return flag("cacheEnabled"); }
  public final boolean isOfaMode() { return flag("ofaMode"); }
  public final OFAColorLogic getOfaColorLogic() { return s().ofaColorLogic; }

  // ---- look

  public final ChartTheme getChartTheme() { return s().chartTheme; }
  public final ChartTheme getTheme() { return getChartTheme(); }
  public final void setChartTheme(ChartTheme t) { s().chartTheme = t; changed(); }
  public final BarTheme getBarTheme() { return s().barTheme; }
  public final void setBarTheme(BarTheme t) { s().barTheme = t; changed(); }
  public final AxisStyle getAxisStyle() { return s().axisStyle; }
  public final void setAxisStyle(AxisStyle a) { s().axisStyle = a; changed(); }
  public final ChartShade getChartShade() { return s().chartShade; }
  public final void setChartShade(ChartShade c) { s().chartShade = c; changed(); }
  /**
   * A null zone means the platform default, looked up on each call; save writes it as an empty
   * attribute.
   */
  public final TimeZone getTimeZone() { return s().timeZone == null ? ChartDefaults.getTimeZone() : s().timeZone; }
  public final void setTimeZone(TimeZone tz) { s().timeZone = tz; changed(); }
  public final boolean isDefaultTimeZone() { return s().timeZone == null; }
  public final int getTimeAxisSpacing() { return s().timeAxisSpacing; }
  public final void setTimeAxisSpacing(int v) { s().timeAxisSpacing = v; changed(); }
  public final int getPriceAxisSpacing() { return s().priceAxisSpacing; }
  public final void setPriceAxisSpacing(int v) { s().priceAxisSpacing = v; changed(); }
  public final int getLabelSpacing() { return s().priceAxisSpacing; }
  public final int getFontOffset() { return s().fontOffset; }
  public final void setFontOffset(int v) { s().fontOffset = v; changed(); }
  /** The room of a time axis label beyond its text: the time axis spacing, as the time axis widens and draws its labels. */
  public final int getLabelSize() { return getTimeAxisSpacing(); }
  /** Text smaller than this is not drawn. */
  public final float getVisibleFontSize() { return isScaleText() ? 4f : 0f; }
  /**
   * This flag also drives isScaleByPixels and the smallest drawn font size, 4 when text scales and
   * 0 otherwise.
   */
  public final boolean isScaleText() { return flag("scaleText"); }
  public final void setScaleText(boolean b) { flag("scaleText", b); }
  public final List getChartLabels() { return s().chartLabels; }
  /**
   * Null becomes an empty list so save and copyFrom can iterate it; any other list is stored as
   * given, not copied.
   */
  public final void setChartLabels(List l) { s().chartLabels = l == null ? new ArrayList() : l; changed(); }
  public final boolean isDoubleCrossHair() { return flag("doubleCrossHair"); }
  public final void setDoubleCrossHair(boolean b) { flag("doubleCrossHair", b); }
  public final boolean isSolidCrossHair() { return flag("solidCrossHair"); }
  public final void setSolidCrossHair(boolean b) { flag("solidCrossHair", b); }
  public final boolean isGroupStudies() { return flag("groupStudies"); }
  public final void setGroupStudies(boolean b) { flag("groupStudies", b); }
  public final boolean isGrouped() { return isGroupStudies(); }
  public final void setGrouped(boolean b) { setGroupStudies(b); }
  public final boolean isShowStudyLabels() { return flag("showStudyLabels"); }
  public final boolean isStudyLabels() { return isShowStudyLabels(); }
  public final void setShowStudyLabels(boolean b) { flag("showStudyLabels", b); }
  public final boolean isShowGrid() { return flag("showGrid"); }
  public final void setShowGrid(boolean b) { flag("showGrid", b); }
  public final boolean isShowTails() { return flag("showTails"); }
  public final void setShowTails(boolean b) { flag("showTails", b); }
  public final boolean isNormalize() { return flag("normalize"); }
  public final void setNormalize(boolean b) { flag("normalize", b); }
  public final boolean isShowRenkoTails() { return flag("showRenkoTails"); }
  public final void setShowRenkoTails(boolean b) { flag("showRenkoTails", b); }
  public final boolean isShowHRenkoTails() { return flag("showHRenkoTails"); }
  public final boolean isNormalizeHRenko() { return flag("normalizeHRenko"); }
  public final boolean isShowRangeOutline() { return flag("showRangeOutline"); }
  public final void setShowRangeOutline(boolean b) { flag("showRangeOutline", b); }
  public final boolean isResolveTrendLines() { return flag("resolveTrendLines"); }
  /**
   * A null Boolean is stored as false; setShowFilledOrders below does the same.
   */
  public final void setResolveTrendLines(Boolean b) { flag("resolveTrendLines", b != null && b); }

  // ---- what is shown

  public final boolean isShowAnalysis() { return flag("showAnalysis"); }
  public final void setShowAnalysis(boolean b) { flag("showAnalysis", b); }
  public final boolean isShowCommentary() { return flag("showCommentary"); }
  public final void setShowCommentary(boolean b) { flag("showCommentary", b); }
  public final boolean isShowTrendLines() { return flag("showTrendLines"); }
  public final void setShowTrendLines(boolean b) { flag("showTrendLines", b); }
  public final boolean isShowChartButtons() { return flag("showChartButtons"); }
  public final void setShowChartButtons(boolean b) { flag("showChartButtons", b); }
  public final boolean isShowButtons() { return isShowChartButtons(); }
  public final void setShowButtons(boolean b) { setShowChartButtons(b); }
  public final boolean isShowExchange() { return flag("showExchange"); }
  public final void setShowExchange(boolean b) { flag("showExchange", b); }
  public final boolean isShowSymbol() { return flag("showSymbol"); }
  public final void setShowSymbol(boolean b) { flag("showSymbol", b); }
  public final boolean isShowSymbolInfo() { return isShowSymbol(); }
  public final void setShowSymbolInfo(boolean b) { setShowSymbol(b); }
  public final boolean isShowBarSize() { return flag("showBarSize"); }
  public final void setShowBarSize(boolean b) { flag("showBarSize", b); }
  public final boolean isShowAnalysisName() { return flag("showAnalysisName"); }
  public final void setShowAnalysisName(boolean b) { flag("showAnalysisName", b); }
  public final boolean isShowMajorTimes() { return flag("showMajorTimes"); }
  public final void setShowMajorTimes(boolean b) { flag("showMajorTimes", b); }
  public final boolean isShowInstrTitle() { return flag("showInstrTitle"); }
  public final void setShowInstrTitle(boolean b) { flag("showInstrTitle", b); }
  public final boolean isShowInstrumentTitle() { return isShowInstrTitle(); }
  public final void setShowInstrumentTitle(boolean b) { setShowInstrTitle(b); }
  public final boolean isShowPLLadder() { return flag("showPLLadder"); }
  public final void setShowPLLadder(boolean b) { flag("showPLLadder", b); }
  public final boolean isShowPlLadder() { return isShowPLLadder(); }
  public final void setShowPlLadder(boolean b) { setShowPLLadder(b); }
  public final boolean isAlertHistory() { return flag("alertHistory"); }
  public final void setAlertHistory(boolean b) { flag("alertHistory", b); }
  public final boolean isShowAlertHistory() { return isAlertHistory(); }
  public final void setShowAlertHistory(boolean b) { setAlertHistory(b); }
  public final boolean isAlertHistoryShown() { return isAlertHistory(); }
  public final boolean isShowFilledOrders() { return flag("showFilledOrders"); }
  public final void setShowFilledOrders(Boolean b) { flag("showFilledOrders", b != null && b); }
  /**
   * Analysis markers share the "showFilledOrders" key.
   */
  public final boolean isShowAnalysisMarkers() { return isShowFilledOrders(); }
  public final void setShowAnalysisMarkers(Boolean b) { setShowFilledOrders(b); }
  public final boolean isShowTHHover() { return flag("showTHHover"); }
  public final void setShowTHHover(boolean b) { flag("showTHHover", b); }
  public final boolean isShowTHLines() { return flag("showTHLines"); }
  public final void setShowTHLines(boolean b) { flag("showTHLines", b); }
  public final void setShowTHLinesFlag(boolean b) { setShowTHLines(b); }
  public final boolean isShowTHLabels() { return flag("showTHLabels"); }
  public final void setShowTHLabels(boolean b) { flag("showTHLabels", b); }
  public final void setShowTHLabelsFlag(boolean b) { setShowTHLabels(b); }
  public final boolean isShowTHIndicators() { return flag("showTHIndicators"); }
  public final void setShowTHIndicators(boolean b) { flag("showTHIndicators", b); }
  public final void setShowTHIndicatorsFlag(boolean b) { setShowTHIndicators(b); }
  /**
   * No setter here; the value starts true and only load or a copy changes it.
   */
  public final boolean isShowTalnetiaLines() { return flag("showTalnetiaLines"); }

  // ---- waves

  public final boolean isShowFuturePoints() { return flag("showFuturePoints"); }
  public final void setShowFuturePoints(boolean b) { flag("showFuturePoints", b); }
  public final boolean isShowWaveLines() { return flag("showWaveLines"); }
  public final void setShowWaveLines(boolean b) { flag("showWaveLines", b); }
  public final WaveVisibility getWaveVisibility() { return s().waveVisibility; }
  public final void setWaveVisibility(WaveVisibility v) { s().waveVisibility = v; changed(); }
  public final WaveDegree getHideBelow() { return s().hideBelow; }
  public final void setHideBelow(WaveDegree d) { s().hideBelow = d; changed(); }
  public final WaveDegree getHideAbove() { return s().hideAbove; }
  public final void setHideAbove(WaveDegree d) { s().hideAbove = d; changed(); }
  /** Lowers the hide-below degree so that waves of the given degree stay visible. */
  /** Lowers the hide-below degree to d when d is below it; true when it did. */
  public final boolean clampHideBelow(WaveDegree d) {
    // Nothing changes and false is returned when d is null, the mode is not HIDE_BELOW, no
    // hide-below degree is set, or d is not lower than it.
    if (d == null || getWaveVisibility() != WaveVisibility.HIDE_BELOW || getHideBelow() == null || !d.isLower(getHideBelow())) return false;
    // Goes through the setter, so lowering the degree fires a change event.
    setHideBelow(d);
    return true;
  }

  // ---- watermark

  public final boolean isWatermarkEnabled() { return flag("watermarkEnabled"); }
  public final void setWatermarkEnabled(boolean b) { flag("watermarkEnabled", b); }
  public final boolean isUseDefaultColor() { return flag("useDefaultColor"); }
  public final void setUseDefaultColor(boolean b) { flag("useDefaultColor", b); }
  /**
   * Null means no custom colour; save writes it empty and load reads blank back as null.
   */
  public final Color getWatermarkColor() { return s().watermarkColor; }
  public final void setWatermarkColor(Color c) { s().watermarkColor = c; changed(); }
  public final int getWatermarkOpacity() { return s().watermarkOpacity; }
  public final void setWatermarkOpacity(int v) { s().watermarkOpacity = v; changed(); }
  public final Location getWatermarkLocation() { return s().watermarkLocation; }
  public final void setWatermarkLocation(Location l) { s().watermarkLocation = l; changed(); }
  public final boolean isShowDesc() { return flag("showDesc"); }
  public final void setShowDesc(boolean b) { flag("showDesc", b); }
  public final Font getSymbolFont() { return s().symbolFont; }
  public final Font getDescFont() { return s().descFont; }

  // ---- automatic wave analysis

  public final Long getAnalyzeStartTime() { return s().analyzeStartTime; }
  /**
   * The automatic analysis values have no setters here; they come from load or a copy.
   */
  public final boolean isAnalyzeUseDate() { return flag("analyzeUseDate"); }
  public final int getAnalyzeMinBars() { return s().analyzeMinBars; }
  public final int getAnalyzeMaxBars() { return s().analyzeMaxBars; }
  public final boolean isAnalyzeUseAllData() { return flag("analyzeUseAllData"); }
  public final int getAnalyzeDecomposeLevels() { return s().analyzeDecomposeLevels; }
  public final boolean isAnalyzeDecomposeAll() { return flag("analyzeDecomposeAll"); }
  /**
   * Starts true with the other default flags.
   */
  public final boolean isAnalyzeConfirmDelete() { return flag("analyzeConfirmDelete"); }

  // ---- the value axis of the owner graph (the chart's price graph for plain settings)

  private AbstractVerticalAxis ax() {
    Graph g = owner();
    // Plain settings with a Swing chart use the chart's main graph; without either, the helpers
    // below get no axis.
    if (g == null && getChart() != null) g = getChart().getMainGraph();
    return g == null ? null : g.getVerticalAxis();
  }
  /**
   * The owner graph's alert instrument takes precedence over the chart's instrument.
   */
  private MWInstrument inst() { return owner() != null && owner().getAlertInstrument() != null ? owner().getAlertInstrument() : getInstrument(); }
  /**
   * Each axis read answers 0 when there is no axis.
   */
  public final double getMinValue() { return ax() == null ? 0 : ax().getMinValue(); }
  public final double getMaxValue() { return ax() == null ? 0 : ax().getMaxValue(); }
  public final double getMin() { return getMinValue(); }
  public final double getMax() { return getMaxValue(); }
  public final double getUnpaddedMin() { return ax() == null ? 0 : ax().getUnpaddedMin(); }
  public final double getUnpaddedMax() { return ax() == null ? 0 : ax().getUnpaddedMax(); }
  /**
   * Uses the padded bounds, so the range includes the axis padding.
   */
  public final double getPriceRange() { return getMaxValue() - getMinValue(); }
  /** Price per pixel of the value axis. */
  public final double getPriceScale() { return ax() == null ? 0 : ax().getValuePerPixel(); }
  public final double getScale() { return getPriceScale(); }
  /** Pixels per price unit. */
  public final double getPixelScale() { double s = getPriceScale(); return s == 0 ? 0 : 1 / s; }
  public final double getPrecision() { return ax() == null ? 0 : ax().getPrecision(); }
  /**
   * The instrument's minimum tick wins; without one the axis precision is used, and with neither
   * the tick is 0.
   */
  public final double getTickSize() { return inst() == null ? getPrecision() : inst().getMinTick(); }
  public final double getRangeStep() { return ax() == null ? getTickSize() : ax().getRangeStep(); }
  /**
   * A tick of 0 or less leaves the value as it is, e.g. with no instrument and no axis, 12.37
   * stays 12.37.
   */
  public final double roundToTick(double v) { double t = getTickSize(); return t <= 0 ? v : CommonUtils.roundToTick(v, t); }
  /**
   * Without an instrument the value passes through unrounded.
   */
  public final double toPrice(double v) { return inst() == null ? v : inst().round(v); }
  /** A price difference in the instrument's price units, as its prices are quoted. */
  public final double toPriceUnits(double diff) { return toPrice(diff); }
  /**
   * Formatting prefers the axis, then the instrument, then plain number formatting.
   */
  public final String formatValue(double v) { return ax() != null ? ax().formatValue(v) : inst() != null ? inst().formatValue(v) : CommonUtils.formatDouble(v); }
  /**
   * Unlike formatValue, the instrument's format comes before the axis.
   */
  public final String formatPriceValue(double v) { return inst() == null ? formatValue(v) : inst().formatValue(v); }
  /**
   * Only the y coordinate is meaningful: x is always 0, and y is 0 without an axis.
   */
  public final Point toPoint(double price) { return new Point(0, ax() == null ? 0 : (int) Math.round(ax().toY(price))); }
  /**
   * Padding is applied to the axis directly and is a no-op without one; neither padding call fires
   * a settings change.
   */
  public final void setTopPadding(double d) { if (ax() != null) ax().setTopPadding(d); }
  public final void setBottomPadding(double d) { if (ax() != null) ax().setBottomPadding(d); }
  /** The layout priority of this panel among the graph panels. */
  public final void setPriority(int p) { priority = p; revalidate(); }
  /**
   * Like the priority, this stays on the panel itself rather than the resolved settings, and
   * revalidate asks for a new layout.
   */
  public final void setMinPanels(int n) { minPanels = n; revalidate(); }

  // ---- copy and XML

  public final ChartSettings copy() {
    // The copy is built with the instrument as getInstrument resolves it, since copyFrom does not
    // copy the instrument.
    ChartSettings c = new ChartSettings(getInstrument());
    // Copied from the resolved settings, so copying a graph's panel copies its graph's settings.
    c.copyFrom(s());
    return c;
  }

  private void copyFrom(ChartSettings o) {
    // putAll keeps keys that this object has and o lacks, and existing keys keep their position in
    // the order.
    flags.putAll(o.flags);
    // The chart and analysis references are shared with the source; the update depth, priority and
    // panel count are not copied.
    chart = o.chart; analysis = o.analysis; timeZone = o.timeZone; barType = o.barType; barData = o.barData; barInput = o.barInput;
    barSize = o.barSize; barWidth = o.barWidth; barSpacing = o.barSpacing; chartTheme = o.chartTheme; barTheme = o.barTheme;
    waveVisibility = o.waveVisibility; hideBelow = o.hideBelow; hideAbove = o.hideAbove; axisStyle = o.axisStyle;
    barScheme = o.barScheme; ofaColorLogic = o.ofaColorLogic; chartShade = o.chartShade; percentChangeBar = o.percentChangeBar;
    percentChangeTime = o.percentChangeTime; timeAxisSpacing = o.timeAxisSpacing; priceAxisSpacing = o.priceAxisSpacing;
    minBars = o.minBars; fontOffset = o.fontOffset; labelSpacing = o.labelSpacing; barThickness = o.barThickness;
    // A new list holding the same label objects, so adding or removing labels in the copy leaves
    // the source's list alone.
    chartLabels = new ArrayList(o.chartLabels); watermarkOpacity = o.watermarkOpacity; watermarkColor = o.watermarkColor;
    watermarkLocation = o.watermarkLocation; symbolFont = o.symbolFont; descFont = o.descFont; analyzeStartTime = o.analyzeStartTime;
    scaling = o.scaling; priceRangeFactor = o.priceRangeFactor; scaleRangeValue = o.scaleRangeValue; scaleRangeBars = o.scaleRangeBars;
    analyzeMinBars = o.analyzeMinBars; analyzeMaxBars = o.analyzeMaxBars; analyzeDecomposeLevels = o.analyzeDecomposeLevels;
  }

  private static String font(Font f) {
    // Writes name-STYLE-size, e.g. a bold 12 pt Dialog font gives "Dialog-BOLD-12", the form
    // Font.decode reads in load; null gives "", which load skips.
    return f == null ? "" : f.getName() + "-" + (f.isBold() ? f.isItalic() ? "BOLDITALIC" : "BOLD" : f.isItalic() ? "ITALIC" : "PLAIN") + "-" + f.getSize();
  }
  /** The chart's own copies of the labels, so that the chart's changes leave the defaults as they are. */
  private static List copies(List labels) {
    List l = new ArrayList();
    // Each label is replaced by its own copy; a null list gives an empty one.
    if (labels != null) for (Object o : labels) l.add(((ChartLabel) o).getCopy());
    return l;
  }
  /**
   * Null becomes "", which value() reads back as its default.
   */
  private static String name(Enum e) { return e == null ? "" : e.name(); }
  private static <E extends Enum<E>> E value(Class<E> c, String s, E def) {
    // A blank or unknown name returns the given default instead of throwing.
    try { return CommonUtils.isBlank(s) ? def : Enum.valueOf(c, s); } catch (IllegalArgumentException e) { return def; }
  }

  /** Writes a settings element; load reads it back. */
  public final void save(PrintWriter out, String indent) {
    // Saves the resolved settings, so a graph's panel saves its graph's settings.
    ChartSettings c = s();
    // The price graph's current scaling is captured just before writing, so the file holds the
    // graph's state rather than what was last loaded.
    if (c.getReplay() instanceof PriceGraph g) {
      c.scaling = g.getScaling(); c.priceRangeFactor = g.getPriceRangeFactor(); c.scaleRangeValue = g.getScaleRangeValue(); c.scaleRangeBars = g.getScaleRangeBars();
    }
    out.print(indent + "<settings");
    // Every flag in the map is written as "true" or "false", in insertion order.
    for (Map.Entry<String, Boolean> e : c.flags.entrySet()) out.print(" " + e.getKey() + "=\"" + e.getValue() + "\"");
    // Bar size is written as type, interval and reverse interval, with an empty type and zeros
    // when unset, which load then skips. The watermark colour is the signed ARGB int from getRGB,
    // e.g. opaque red gives -65536.
    out.print(" timeZone=\"" + (c.timeZone == null ? "" : c.timeZone.getID()) + "\" barType=\"" + name(c.barType) + "\" barData=\""
        + name(c.barData) + "\" barInput=\"" + name(c.barInput) + "\" barSizeType=\"" + (c.barSize == null ? "" : c.barSize.getType().name())
        + "\" barInterval=\"" + (c.barSize == null ? 0 : c.barSize.getInterval()) + "\" barReverse=\"" + (c.barSize == null ? 0 : c.barSize.getReverseInterval())
        + "\" barWidth=\"" + c.barWidth + "\" barSpacing=\"" + c.barSpacing + "\" chartTheme=\"" + (c.chartTheme == null ? "" : HttpUtil.escapeXml(c.chartTheme.getID()))
        + "\" barTheme=\"" + (c.barTheme == null ? "" : HttpUtil.escapeXml(c.barTheme.getID())) + "\" waveVisibility=\"" + name(c.waveVisibility)
        + "\" hideBelow=\"" + name(c.hideBelow) + "\" hideAbove=\"" + name(c.hideAbove) + "\" axisStyle=\"" + name(c.axisStyle)
        + "\" barScheme=\"" + name(c.barScheme) + "\" ofaColorLogic=\"" + name(c.ofaColorLogic) + "\" chartShade=\"" + name(c.chartShade)
        + "\" percentChangeBar=\"" + name(c.percentChangeBar) + "\" percentChangeTime=\"" + c.percentChangeTime
        + "\" timeAxisSpacing=\"" + c.timeAxisSpacing + "\" priceAxisSpacing=\"" + c.priceAxisSpacing + "\" minBars=\"" + c.minBars
        + "\" fontOffset=\"" + c.fontOffset + "\" barThickness=\"" + c.barThickness + "\" watermarkOpacity=\"" + c.watermarkOpacity
        + "\" watermarkColor=\"" + (c.watermarkColor == null ? "" : Integer.toString(c.watermarkColor.getRGB())) + "\" watermarkLocation=\""
        + name(c.watermarkLocation) + "\" symbolFont=\"" + font(c.symbolFont) + "\" descFont=\"" + font(c.descFont)
        + "\" analyzeStartTime=\"" + (c.analyzeStartTime == null ? "" : c.analyzeStartTime) + "\" analyzeMinBars=\"" + c.analyzeMinBars
        + "\" analyzeMaxBars=\"" + c.analyzeMaxBars + "\" analyzeDecomposeLevels=\"" + c.analyzeDecomposeLevels + "\" scaling=\"" + name(c.scaling)
        + "\" priceRangeFactor=\"" + (c.priceRangeFactor == null ? "" : c.priceRangeFactor) + "\" scaleRangeValue=\""
        + (c.scaleRangeValue == null ? "" : c.scaleRangeValue) + "\" scaleRangeBars=\"" + (c.scaleRangeBars == null ? "" : c.scaleRangeBars) + "\">");
    out.println();
    // Each label writes its own XML one space deeper, between the start and end tags.
    for (Object l : c.chartLabels) out.print(((ChartLabel) l).toXml(indent + " "));
    out.println(indent + "</settings>");
  }

  public final void load(Element el, MWInstrument instr) {
    // Loads into the resolved settings and replaces their instrument with the one given.
    ChartSettings c = s();
    c.instrument = instr;
    // First pass: only keys already in the map are read, and an absent or unparsable attribute
    // keeps the current value.
    for (String f : new ArrayList<>(c.flags.keySet())) c.flags.put(f, CommonUtils.parseBoolean(el.getAttribute(f), c.flags.get(f)));
    // Second pass: these optional flags are set only when their attribute exists, and an
    // unparsable value becomes false. A new flag key must be added here or to the constructor's
    // lists, or a saved value is not read back.
    for (String f : new String[] {"extendedHours", "calendarDays", "semiLog", "ofaMode", "scaleText", "doubleCrossHair", "solidCrossHair",
        "showTails", "normalize", "showRenkoTails", "showHRenkoTails", "normalizeHRenko", "showRangeOutline", "resolveTrendLines",
        "showExchange", "showPLLadder", "alertHistory", "showFilledOrders", "watermarkEnabled", "showDesc", "analyzeUseDate",
        "analyzeUseAllData", "analyzeDecomposeAll"})
      if (el.hasAttribute(f)) c.flags.put(f, CommonUtils.parseBoolean(el.getAttribute(f), false));
    String s = el.getAttribute("timeZone");
    // A blank zone means the platform default; TimeZone.getTimeZone answers GMT for an ID it does
    // not know.
    c.timeZone = CommonUtils.isBlank(s) ? null : TimeZone.getTimeZone(s);
    // An unknown or blank enum name keeps the current value.
    c.barType = value(BarType.class, el.getAttribute("barType"), c.barType);
    c.barData = value(BarData.class, el.getAttribute("barData"), c.barData);
    c.barInput = value(BarInput.class, el.getAttribute("barInput"), c.barInput);
    // The bar size is read only when a type is written; BarSizeType.valueOf throws
    // IllegalArgumentException for an unknown name, unlike value().
    if (!CommonUtils.isBlank(s = el.getAttribute("barSizeType")))
      c.barSize = BarSize.getBarSize(BarSizeType.valueOf(s), CommonUtils.parseInt(el.getAttribute("barInterval")), CommonUtils.parseInt(el.getAttribute("barReverse")));
    // A missing number keeps the current value here and in the other parseInt reads with a
    // default.
    c.barWidth = CommonUtils.parseInt(el.getAttribute("barWidth"), c.barWidth);
    c.barSpacing = CommonUtils.parseInt(el.getAttribute("barSpacing"), c.barSpacing);
    // A theme is taken only when its ID resolves, so an unknown ID keeps the current theme; the
    // bar theme follows the same rule.
    if (!CommonUtils.isBlank(s = el.getAttribute("chartTheme")) && ChartTheme.getTheme(s) != null) c.chartTheme = ChartTheme.getTheme(s);
    if (!CommonUtils.isBlank(s = el.getAttribute("barTheme")) && BarTheme.getTheme(s) != null) c.barTheme = BarTheme.getTheme(s);
    c.waveVisibility = value(WaveVisibility.class, el.getAttribute("waveVisibility"), c.waveVisibility);
    // Absent wave degrees become null rather than keeping the current ones.
    c.hideBelow = value(WaveDegree.class, el.getAttribute("hideBelow"), null);
    c.hideAbove = value(WaveDegree.class, el.getAttribute("hideAbove"), null);
    c.axisStyle = value(AxisStyle.class, el.getAttribute("axisStyle"), c.axisStyle);
    c.barScheme = value(BarScheme.class, el.getAttribute("barScheme"), c.barScheme);
    c.ofaColorLogic = value(OFAColorLogic.class, el.getAttribute("ofaColorLogic"), c.ofaColorLogic);
    c.chartShade = value(ChartShade.class, el.getAttribute("chartShade"), c.chartShade);
    // An absent percent-change bar also becomes null.
    c.percentChangeBar = value(PercentChangeBar.class, el.getAttribute("percentChangeBar"), null);
    c.percentChangeTime = CommonUtils.parseLong(el.getAttribute("percentChangeTime"));
    c.timeAxisSpacing = CommonUtils.parseInt(el.getAttribute("timeAxisSpacing"), c.timeAxisSpacing);
    c.priceAxisSpacing = CommonUtils.parseInt(el.getAttribute("priceAxisSpacing"), c.priceAxisSpacing);
    c.minBars = CommonUtils.parseInt(el.getAttribute("minBars"), c.minBars);
    c.fontOffset = CommonUtils.parseInt(el.getAttribute("fontOffset"), c.fontOffset);
    // Thickness is changed only when the attribute is present.
    if (!CommonUtils.isBlank(s = el.getAttribute("barThickness"))) c.barThickness = CommonUtils.parseFloat(s);
    c.watermarkOpacity = CommonUtils.parseInt(el.getAttribute("watermarkOpacity"), c.watermarkOpacity);
    // The alpha flag restores the ARGB int that save wrote from getRGB.
    c.watermarkColor = CommonUtils.isBlank(s = el.getAttribute("watermarkColor")) ? null : new Color(CommonUtils.parseInt(s), true);
    c.watermarkLocation = value(Location.class, el.getAttribute("watermarkLocation"), c.watermarkLocation);
    // Fonts are decoded from the name-STYLE-size form that font() writes; blank keeps the current
    // font.
    if (!CommonUtils.isBlank(s = el.getAttribute("symbolFont"))) c.symbolFont = Font.decode(s);
    if (!CommonUtils.isBlank(s = el.getAttribute("descFont"))) c.descFont = Font.decode(s);
    c.analyzeStartTime = CommonUtils.isBlank(s = el.getAttribute("analyzeStartTime")) ? null : CommonUtils.parseLong(s);
    c.analyzeMinBars = CommonUtils.parseInt(el.getAttribute("analyzeMinBars"), c.analyzeMinBars);
    c.analyzeMaxBars = CommonUtils.parseInt(el.getAttribute("analyzeMaxBars"), c.analyzeMaxBars);
    c.analyzeDecomposeLevels = CommonUtils.parseInt(el.getAttribute("analyzeDecomposeLevels"), c.analyzeDecomposeLevels);
    // An absent scaling becomes null, which makes restoreScaling leave the price graph as it is.
    c.scaling = value(Scaling.class, el.getAttribute("scaling"), null);
    // Blank range values load as null, the same as unsaved ones.
    c.priceRangeFactor = CommonUtils.isBlank(s = el.getAttribute("priceRangeFactor")) ? null : CommonUtils.parseDouble(s);
    c.scaleRangeValue = CommonUtils.isBlank(s = el.getAttribute("scaleRangeValue")) ? null : CommonUtils.parseDouble(s);
    c.scaleRangeBars = CommonUtils.isBlank(s = el.getAttribute("scaleRangeBars")) ? null : CommonUtils.parseInt(s);
    List<Element> labels = HttpUtil.findChildElements("chart_label", el);
    // Labels are replaced only when the element has chart_label children; otherwise the current
    // labels stay.
    if (!labels.isEmpty()) {
      c.chartLabels = new ArrayList();
      for (Element e : labels) c.chartLabels.add(new ChartLabel(e));
    }
  }

  /** Gives the price graph of the chart the scaling saved with the chart; a chart saved without one keeps the graph's. */
  public final void restoreScaling(PriceGraph g) {
    ChartSettings c = s();
    // Without a saved scaling nothing is applied, not even the range values.
    if (g == null || c.scaling == null) return;
    // The range value and bars are applied even when null, while the factor is applied only when
    // saved.
    g.setScaleRangeValue(c.scaleRangeValue);
    g.setScaleRangeBars(c.scaleRangeBars);
    if (c.priceRangeFactor != null) g.setPriceRangeFactor(c.priceRangeFactor);
    // The scaling is set last, after the values it uses are in place.
    g.setScaling(c.scaling);
  }

  /** Drops the references to the chart and its data. */
  public final void dispose() {
    ChartSettings c = s();
    // Cleared on the resolved settings, so disposing a graph's panel also drops the chart and data
    // from its graph's settings; all other values stay.
    c.chart = null;
    c.analysis = null;
  }
}
