/*
 * Draws a reversal box and a continuation box from user-set prices and times, then scans bars
 * inside them for one-direction (long or short) reversal and continuation bar patterns. initialize
 * builds the settings and declares the signals, and calculateValues redraws both boxes after the
 * base calculation. Per bar, calculate first checks whether open entries have hit their stops,
 * then hands the bar to checkReversal or checkContinuation depending on the mode. Per-bar results
 * (mode, signal, running counts) live in the data series, while the entries list, the two end-time
 * overrides and entryActive are instance state shared across bars and reset by clearState. Each
 * found pattern adds an entry with dashed entry and stop lines, and a later bar that reaches the
 * stop ends those lines and raises a stop signal.
 */
package com.melsanex.platform.study.ta;

import app.chart.ChartSettings;

import app.study.ThemeDefaults;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.InstrumentType;
import com.melsanex.platform.sdk.common.Enums.StackPolicy;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.draw.Box;
import com.melsanex.platform.sdk.draw.Line;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/** Wave Trader
 * 
 */
@StudyHeader(
    namespace="com.tradinganalysis", 
    id="WAVE_TRADER",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_TA_WAVE_TRADER",
    menu="MENU_TA",
    desc="DESC_TA_WAVE_TRADER",
    overlay=true,
    requiresVolume=false,
    signals=true,
    requiresBarUpdates = true)
public class WaveTrader extends Study
{
  /**
   * Keys for per-bar values in the data series: CONTINUATION_MODE is a boolean, SIGNAL holds the
   * Signal found on that bar, and REVERSALS and CONTINUATIONS are running counts copied forward
   * from the previous bar.
   */
  enum Values { CONTINUATION_MODE, SIGNAL, REVERSALS, CONTINUATIONS }
  /**
   * The first four are raised by checkReversal, the next four by checkContinuation, and the two
   * stop signals by calculate when a bar reaches an entry's stop level.
   */
  enum Signal {  APEX, PSYCHO, EXPLOSION, OUTSIDE, SHY_GUY, SHADOW, SHADOW1, ICE_BREAKER, REVERSAL_STOP, CONTINUATION_STOP  }
  
  /**
   * The boxes currently on the chart are kept so that drawBoxes can remove them before adding new
   * ones; without that, each redraw would stack another pair of boxes.
   */
  private Box reversalBox;
  private Box continuationBox;
  
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);
    
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    SettingGroup group = new SettingGroup(get("LBL_GENERAL"));
    tab.addGroup(group);
    List<NVP> options = new ArrayList<NVP>();
    options.add(new NVP(get("LBL_TA_LONG"), "long"));
    options.add(new NVP(get("LBL_TA_SHORT"), "short"));
    group.addRow(new DiscreteDescriptor("direction", get("LBL_TA_DIRECTION"), "long", options));
    // The reversal and continuation caps default to 4 and 2 within 1 to 99, and calculate reads
    // them with the same fallbacks.
    group.addRow(new IntegerDescriptor("maxReversals", get("LBL_TA_MAX_REVERSALS"), 4, 1, 99, 1));
    group.addRow(new IntegerDescriptor("maxContinuations", get("LBL_TA_MAX_CONTINUATIONS"), 2, 1, 99, 1));
    
    // Box outlines are dashed (3 on, 3 off) and can be disabled; most other path options are
    // hidden for them.
    PathDescriptor lpd = new PathDescriptor("reversalBoxLine", get("LBL_TA_REVERSAL_BOX"), defaults.getLineColor(), 1.0f, new float[] {3f,3f});
    lpd.setSupportsDisable(true);
    lpd.setSupportsColorPolicy(false);
    lpd.setSupportsMaxPoints(false);
    lpd.setSupportsShowPoints(false);
    lpd.setSupportsAdvancedPanel(false);
    group.addRow(lpd);
    // The fill can be switched off, and drawBoxes only applies the fill color when it is enabled.
    group.addRow(new ColorDescriptor("reversalBoxFill", get("LBL_TA_REVERSAL_BOX_FILL"), Util.getAlphaFill(defaults.getGreen()), true, true));
    
    lpd = new PathDescriptor("continuationBoxLine", get("LBL_TA_CONTINUTATION_BOX"), defaults.getLineColor(), 1.0f, new float[] {3f,3f});
    lpd.setSupportsDisable(true);
    lpd.setSupportsColorPolicy(false);
    lpd.setSupportsMaxPoints(false);
    lpd.setSupportsShowPoints(false);
    lpd.setSupportsAdvancedPanel(false);
    group.addRow(lpd);
    group.addRow(new ColorDescriptor("continuationBoxFill", get("LBL_TA_CONTINUTATION_BOX_FILL"), Util.getAlphaFill(defaults.getOrange()), true, true));
    
    group = new SettingGroup(get("LBL_TA_RANGE"));
    tab.addGroup(group);
    // The cast requires the passed defaults to be a ThemeDefaults at runtime, otherwise a
    // ClassCastException is thrown here.
    ThemeDefaults td = (ThemeDefaults)defaults;
    Instrument inst = td.getInstrument();
    BarSize bs = null;
    if (td.currentData() != null) {
      ChartSettings settings = td.currentData().getSettings();
      bs = settings.getBarSize();
    }
    // min stays 0 unless the last price is negative, in which case the lower bound is twice that
    // price, for example -5 gives -10, so the default still lies inside the range.
    double min = 0;
    double lastPrice = 0;
    if (inst != null) {
      lastPrice = inst.round((double)inst.getLastPrice());
    }
    if (lastPrice < 0) min = lastPrice*2;
    // Without a bar size, the default time is the instrument's start of day for the current time.
    long defaultTime = inst.getStartOfDay(ServiceHome.getCurrentTime(), true);
    
    boolean daily = false;
    
    // With a bar size, the default time moves to the day start of the last candle end, aligned to
    // the bar interval for intraday bars; daily makes the time pickers work on dates only for
    // non-intraday bars.
    if (bs != null) {
      daily = !bs.isIntraday();
      if (td.currentData() != null) defaultTime = td.currentData().getLastCandleEnd();
      defaultTime = CommonUtils.getDayStart(defaultTime);
      if (bs.isIntraday()) {
        defaultTime = CommonUtils.alignToInterval(defaultTime, bs.getIntervalMinutes());
      }
    }
    
    double endPrice = lastPrice;
    double reversalEndPrice;
    double contEndPrice;
    // Default end prices are stacked above the last price, 0.1% per step for forex and 2%
    // otherwise; a last price of 100 gives reversal end 102 and continuation end 104, and a forex
    // price of 1.2000 gives 1.2012 and 1.2024.
    if (inst.getType() == InstrumentType.FOREX) {
      reversalEndPrice = endPrice + lastPrice*.001;
      contEndPrice = reversalEndPrice + lastPrice*.001;
    }
    else {
      reversalEndPrice = endPrice + lastPrice*.02;
      contEndPrice = reversalEndPrice + lastPrice*.02;
    }
    // Each price may range from min up to twice the last price, in tick-size steps.
    DoubleDescriptor dd = new DoubleDescriptor("startPrice", get("LBL_TA_START_PRICE"), lastPrice, min, lastPrice+lastPrice, inst.getTickSize());
    dd.setAllowUserDefaults(false);
    DateTimeDescriptor dtd = new DateTimeDescriptor("startTime", get("LBL_TA_START_TIME"), defaultTime, daily);
    dtd.setAllowUserDefaults(false);
    group.addRow(dd, dtd);

    dd = new DoubleDescriptor("reversalEndPrice", get("LBL_TA_REVERSAL_END_PRICE"), inst.round(reversalEndPrice), min, lastPrice+lastPrice, inst.getTickSize());
    dd.setAllowUserDefaults(false);
    // The reversal end time defaults to 15 bars after the start and the continuation end time to
    // 30 bars; with 5-minute bars that is 75 and 150 minutes later, and with no bar size both
    // equal the start time.
    dtd = new DateTimeDescriptor("reversalEndTime", get("LBL_TA_REVERSAL_END_TIME"), defaultTime+(bs == null ? 0 : 15*bs.getSizeMillis()), daily);
    dtd.setAllowUserDefaults(false);
    group.addRow(dd, dtd);
    
    dd = new DoubleDescriptor("continuationEndPrice", get("LBL_TA_CONTINUATION_END_PRICE"), inst.round(contEndPrice), min, lastPrice+lastPrice, inst.getTickSize());
    dd.setAllowUserDefaults(false);
    dtd = new DateTimeDescriptor("continuationEndTime", get("LBL_TA_CONTINUATION_END_TIME"), defaultTime+(bs == null ? 0 : 30*bs.getSizeMillis()), daily);
    dtd.setAllowUserDefaults(false);
    group.addRow(dd, dtd);
    
    tab = new SettingTab(get("TAB_COLORS"));
    sd.addTab(tab);
    group = new SettingGroup(get("LBL_TA_REVERSAL_COLORS"));
    // These colors paint the price bar of each reversal pattern, and addMarker also fills the
    // pattern's marker with them; barColor is the plain color set on bars that checkReversal and
    // checkContinuation inspect.
    group.addRow(new ColorDescriptor("apexColor", get("LBL_TA_APEX"), defaults.getPurple()),
                 new ColorDescriptor("psychoColor", get("LBL_TA_PSYCHO"), defaults.getRed()));
    group.addRow(new ColorDescriptor("explosionColor", get("LBL_TA_EXPLOSION"), defaults.getOrange()),
                 new ColorDescriptor("outsideColor", get("LBL_TA_OUTSIDE"), defaults.getBlue()));
    group.addRow(new ColorDescriptor("barColor", get("LBL_TA_BAR_COLOR"), defaults.getLineColor()));
    tab.addGroup(group);
    group = new SettingGroup(get("LBL_TA_CONTINUATION_COLORS"));
    group.addRow(new ColorDescriptor("shyGuyColor", get("LBL_TA_SHY_GUY"), defaults.getBlue()),
                 new ColorDescriptor("shadowColor", get("LBL_TA_SHADOW"), defaults.getGreen()));
    group.addRow(new ColorDescriptor("shadow1Color", get("LBL_TA_SHADOW1"), defaults.getOrange()),
                 new ColorDescriptor("iceBreakerColor", get("LBL_TA_ICE_BREAKER"), defaults.getYellow()));
    tab.addGroup(group);
    group = new SettingGroup(get("LBL_TA_ENTRY"));
    tab.addGroup(group);
    // Entry and stop lines are drawn per signal by checkReversal and checkContinuation and are
    // skipped when their path is disabled.
    lpd = new PathDescriptor("reversalEntryLine", get("LBL_TA_REVERSAL_ENTRY_LINE"), defaults.getGreenLine(), 1.0f, new float[] {3f,3f});
    lpd.setSupportsColorPolicy(false);
    lpd.setSupportsMaxPoints(false);
    lpd.setSupportsShowPoints(false);
    lpd.setSupportsDisable(true);
    group.addRow(lpd);
    lpd = new PathDescriptor("continuationEntryLine", get("LBL_TA_CONTINUATION_ENTRY_LINE"), defaults.getGreenLine(), 1.0f, new float[] {3f,3f});
    lpd.setSupportsColorPolicy(false);
    lpd.setSupportsMaxPoints(false);
    lpd.setSupportsShowPoints(false);
    lpd.setSupportsDisable(true);
    group.addRow(lpd);
    
    group = new SettingGroup(get("LBL_TA_STOP"));
    tab.addGroup(group);
    lpd = new PathDescriptor("reversalStopLine", get("LBL_TA_REVERSAL_STOP_LINE"), defaults.getRedLine(), 1.0f, new float[] {3f,3f});
    lpd.setSupportsColorPolicy(false);
    lpd.setSupportsMaxPoints(false);
    lpd.setSupportsShowPoints(false);
    lpd.setSupportsDisable(true);
    group.addRow(lpd);
    
    lpd = new PathDescriptor("continuationStopLine", get("LBL_TA_CONTINUATION_STOP_LINE"), defaults.getRedLine(), 1.0f, new float[] {3f,3f});
    lpd.setSupportsColorPolicy(false);
    lpd.setSupportsMaxPoints(false);
    lpd.setSupportsShowPoints(false);
    lpd.setSupportsDisable(true);
    group.addRow(lpd);

    tab = new SettingTab(get("TAB_ADVANCED"));
    sd.addTab(tab);
    group = new SettingGroup(get("LBL_DISPLAY"));
    tab.addGroup(group);
    group.addRow(new FontDescriptor("font", get("LBL_TA_LABEL_FONT"), new Font("Arial", Font.BOLD, 10)));
    group.addRow(new BooleanDescriptor("showLabels", get("LBL_TA_SHOW_LABELS"), true));
    // The pixel offset ranges from 0 to 999 with a default of 50, and addMarker only applies it
    // while the checkbox beside it is on; the dependency below keeps the number editable only when
    // that checkbox is on.
    group.addRow(new IntegerDescriptor("pixelOffset", get("LBL_TA_PIXEL_OFFSET"), 50, 0, 999, 1), new BooleanDescriptor("pixelOffsetEnabled", get("LBL_TA_ENABLED"), true, false));
    sd.addDependency(new EnabledDependency("pixelOffsetEnabled", "pixelOffset"));
    
    group = new SettingGroup(get("LBL_TA_REVERSAL_MARKERS"));
    tab.addGroup(group);
    // Color support is turned off on the pattern markers because addMarker fills them from the
    // matching color-tab setting instead.
    MarkerDescriptor md = new MarkerDescriptor("apexMarker", get("LBL_TA_APEX"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getPurple(), defaults.getLineColor(), true, true);
    md.setSupportsColor(false);
    MarkerDescriptor md2 = new MarkerDescriptor("psychoMarker", get("LBL_TA_PSYCHO"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getRed(), defaults.getLineColor(), true, true);
    md2.setSupportsColor(false);
    group.addRow(md, md2);
    
    md = new MarkerDescriptor("explosionMarker", get("LBL_TA_EXPLOSION"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getOrange(), defaults.getLineColor(), true, true);
    md.setSupportsColor(false);
    md2 = new MarkerDescriptor("outsideMarker", get("LBL_TA_OUTSIDE"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getBlue(), defaults.getLineColor(), true, true);
    md2.setSupportsColor(false);
    group.addRow(md, md2);
    
    // The stop marker keeps its own color setting, since addStopMarker sets no fill color of its
    // own.
    md = new MarkerDescriptor("reversalStopMarker", get("LBL_TA_REVERSAL_STOP"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getRed(), defaults.getLineColor(), true, true);
    group.addRow(md);

    group = new SettingGroup(get("LBL_TA_CONTINUATION_MARKERS"));
    tab.addGroup(group);
    md = new MarkerDescriptor("shyGuyMarker", get("LBL_TA_SHY_GUY"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getBlue(), defaults.getLineColor(), true, true);
    md.setSupportsColor(false);
    md2 = new MarkerDescriptor("shadowMarker", get("LBL_TA_SHADOW"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getGreen(), defaults.getLineColor(), true, true);
    md2.setSupportsColor(false);
    group.addRow(md, md2);
    
    md = new MarkerDescriptor("shadow1Marker", get("LBL_TA_SHADOW1"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getPurple(), defaults.getLineColor(), true, true);
    md.setSupportsColor(false);
    md2 = new MarkerDescriptor("iceBreakerMarker", get("LBL_TA_ICE_BREAKER"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getYellow(), defaults.getLineColor(), true, true);
    md2.setSupportsColor(false);
    group.addRow(md, md2);
    
    md = new MarkerDescriptor("continuationStopMarker", get("LBL_TA_CONTINUATION_STOP"), Enums.MarkerType.LINE_ARROW, Enums.Size.SMALL, defaults.getRed(), defaults.getLineColor(), true, true);
    group.addRow(md);

    // The label font can only be edited while labels are shown, matching addMarker and
    // addStopMarker, which only apply the font when showLabels is on.
    sd.addDependency(new EnabledDependency("showLabels", "font"));

    // Declare the runtime descriptor
    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("direction");
    // Every value of Signal is declared, so each ctx.signal call below refers to a declared
    // signal.
    desc.declareSignal(Signal.APEX, get("LBL_TA_APEX"));
    desc.declareSignal(Signal.PSYCHO, get("LBL_TA_PSYCHO"));
    desc.declareSignal(Signal.EXPLOSION, get("LBL_TA_EXPLOSION"));
    desc.declareSignal(Signal.OUTSIDE, get("LBL_TA_OUTSIDE"));
    desc.declareSignal(Signal.REVERSAL_STOP, get("LBL_TA_REVERSAL_STOP"));
    
    desc.declareSignal(Signal.SHY_GUY, get("LBL_TA_SHY_GUY"));
    desc.declareSignal(Signal.SHADOW, get("LBL_TA_SHADOW"));
    desc.declareSignal(Signal.SHADOW1, get("LBL_TA_SHADOW1"));
    desc.declareSignal(Signal.ICE_BREAKER, get("LBL_TA_ICE_BREAKER"));
    desc.declareSignal(Signal.CONTINUATION_STOP, get("LBL_TA_CONTINUATION_STOP"));
    
    setRuntimeDescriptor(desc);

    // calculate and checkReversal skip indexes below 10 because the explosion test looks back over
    // the 10 previous bars.
    setMinBars(11);
  }

  /**
   * Resets the instance state shared across bars so that a full recalculation does not see entries
   * or overrides from an earlier pass; -1 means no override because the end-time getters only use
   * values above 0.
   */
  @Override
  public void clearState() {
    super.clearState();
    entries.clear();
    reversalEndOverride = -1;
    continuationEndOverride = -1;
    entryActive = false;
  }
  
  /**
   * The boxes are redrawn after the base calculation on every call, replacing the previous pair.
   */
  @Override
  protected void calculateValues(DataContext ctx)
  {
    super.calculateValues(ctx);
    drawBoxes();
  }  

  /**
   * The reversal box spans startTime to the reversal end time and startPrice to reversalEndPrice.
   * The continuation box starts where the reversal box ends in time, and its starting price is the
   * lower of the two reversal prices for long or the higher for short; with start 100, reversal
   * end 102 and continuation end 104 on a long setup, it spans 100 to 104.
   */
  private void drawBoxes() {
    long startTime = getSettings().getLong("startTime");
    double startPrice = getSettings().getDouble("startPrice");
    double reversalEndPrice = getSettings().getDouble("reversalEndPrice");
    double continuationEndPrice = getSettings().getDouble("continuationEndPrice");
    
    if (reversalBox != null) removeFigure(reversalBox);
    if (continuationBox != null) removeFigure(continuationBox);
    
    // getReversalEndTime returns the override when one is set, so after a reversal signal the box
    // ends at that signal bar.
    reversalBox = new Box(startTime, startPrice, getReversalEndTime(), reversalEndPrice, getSettings().getPath("reversalBoxLine"));
    ColorInfo ci = getSettings().getColorInfo("reversalBoxFill");
    if (ci.isEnabled()) reversalBox.setFillColor(ci.getColor());
    addFigureFront(reversalBox);
    
    String dir = getSettings().getString("direction");
    double cStartPrice;
    if (Util.compare(dir,"long"))
      cStartPrice = Math.min(startPrice, reversalEndPrice);
    else cStartPrice = Math.max(startPrice, reversalEndPrice);
    continuationBox = new Box(getReversalEndTime(), cStartPrice, getContinuationEndTime(), continuationEndPrice, getSettings().getPath("continuationBoxLine"));
    ci = getSettings().getColorInfo("continuationBoxFill");
    if (ci.isEnabled()) continuationBox.setFillColor(ci.getColor());
    addFigureFront(continuationBox);
  }
  
  /**
   * Processes one bar: skips bars outside the time window or already signalled, carries counts
   * forward, tests open entries against their stops, and otherwise runs the reversal or
   * continuation check for the current mode.
   */
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bars below index 10 lack the history the pattern checks read.
    if (index < 10) return;
    DataSeries series = ctx.getDataSeries();

    String dir = getSettings().getString("direction");
    boolean long_setup = Util.compare(dir,"long");
    boolean short_setup = Util.compare(dir,"short");
    
    int i = index-1;
    // Bars ending after the continuation end time (or its override) or starting before startTime
    // are left untouched.
    if (series.getEndTime(index) > getContinuationEndTime()) return;
    if (series.getStartTime(index) < getSettings().getLong("startTime")) return;
    Object signal = series.getValue(index, Values.SIGNAL);
    // A bar that already carries a signal is only marked complete, so recalculating it on bar
    // updates does not add a second marker or signal.
    if (signal !=  null) {
      series.setComplete(index, true);
      return;
    }
    
    int maxReversals = getSettings().getInteger("maxReversals", 4);
    int maxContinuations = getSettings().getInteger("maxContinuations", 2);
    // The previous bar's counts are copied onto this bar first, so they carry forward even when
    // nothing is found here.
    int reversals = series.getInt(i, Values.REVERSALS);
    int continuations = series.getInt(i, Values.CONTINUATIONS);
    series.setInt(index, Values.CONTINUATIONS, continuations);
    series.setInt(index, Values.REVERSALS, reversals);
    // This may be null for a bar that never had the mode written; the test further down checks for
    // null before unboxing.
    Boolean cmode = series.getBoolean(i, Values.CONTINUATION_MODE);

    String side = short_setup ? get("LBL_TA_BUY") : get("LBL_TA_SELL");
    String price = ctx.getInstrument().format(series.getClose(index));

    boolean removed = false;
    List<PendingLineState> activeLines = new ArrayList<PendingLineState>();
    List<PendingLineState> pendingLines = new ArrayList<PendingLineState>();
    // Entries not yet stopped out are split by their enabled flag: enabled ones are tested one by
    // one below, and the others are treated as one group.
    for(PendingLineState p : entries) {
      if (p.active) continue;
      if (p.enabled)
        activeLines.add(p);
      else pendingLines.add(p);
    }
    
    // Only the newest entry in the group is compared with the bar; a long bar whose low reaches
    // that stop, for example low 99.4 against a stop of 99.5, closes every entry in the group at
    // once.
    PendingLineState lastPending = null;
    if (pendingLines.size() > 0)
      lastPending = pendingLines.get(pendingLines.size()-1);
    if (lastPending != null) {
      if (long_setup && series.getLow(index) <= lastPending.end || short_setup && series.getHigh(index) >= lastPending.end) {
        for(PendingLineState p : pendingLines) {
          p.active = true;
          // Lines end at this bar's start time and stop extending to the right, so the chart shows
          // where the entry ended.
          if (p.lowerLine != null) {
            p.lowerLine.setEnd(series.getStartTime(index), p.end);
            p.lowerLine.setExtendRight(0);
          }
          if (p.upperLine != null) {
            p.upperLine.setEnd(series.getStartTime(index), p.start);
            p.upperLine.setExtendRight(0);
          }
        }
        addStopMarker("continuationStopMarker", new Coordinate(series.getStartTime(index), lastPending.end));
        ctx.signal(index, Signal.CONTINUATION_STOP, get("SIGNAL_TA_CONTINUATION_STOP", side, price), series.getClose(index));
        series.setValue(index, Values.SIGNAL, Signal.CONTINUATION_STOP);
        removed = true;

        // A continuation stop leaves the study in continuation mode.
        cmode = true;
        series.setBoolean(index, Values.CONTINUATION_MODE, cmode);

        // When the continuation cap is reached before the reversal end time, counts and the
        // reversal override are cleared so the reversal search starts over inside a full-size
        // reversal box. When it is reached later, the continuation window is closed at this bar
        // through the override, and calculate then skips all later bars.
        if (continuations >= maxContinuations && series.getEndTime(index) < getSettings().getLong("reversalEndTime")) {
          cmode = false;
          continuations = 0;
          reversals = 0;
          reversalEndOverride = -1;
          series.setBoolean(index, Values.CONTINUATION_MODE, false);
          series.setInt(index, Values.CONTINUATIONS, 0);
          series.setInt(index, Values.REVERSALS, 0);
          drawBoxes();
        }
        else if (continuations >= maxContinuations) {
          continuationEndOverride = series.getEndTime(index);
          drawBoxes();
        }
      }
      else {
        // The stop was not reached, so the lines are stretched to this bar and keep extending
        // right.
        for(PendingLineState p: pendingLines) {
          if (p.lowerLine != null)
            p.lowerLine.setEnd(series.getStartTime(index), p.end);
          if (p.upperLine != null)
            p.upperLine.setEnd(series.getStartTime(index), p.start);
        }
      }
    }
    
    // Each enabled entry is tested against its own stop level.
    for(PendingLineState p: activeLines) {
      if (long_setup && series.getLow(index) <= p.end || short_setup && series.getHigh(index) >= p.end) {
        cmode = false;
        p.active = true;
        if (p.lowerLine != null) {
          p.lowerLine.setEnd(series.getStartTime(index), p.end);
          p.lowerLine.setExtendRight(0);
        }
        if (p.upperLine != null) {
          p.upperLine.setEnd(series.getStartTime(index), p.start);
          p.upperLine.setExtendRight(0);
        }
        addStopMarker("reversalStopMarker", new Coordinate(series.getStartTime(index), p.end));
        ctx.signal(index, Signal.REVERSAL_STOP, get("SIGNAL_TA_REVERSAL_STOP", side, price), series.getClose(index));
        series.setValue(index, Values.SIGNAL, Signal.REVERSAL_STOP);
        removed = true;
        entryActive = false;
        // Below the reversal cap and before the reversal end time, the study returns to reversal
        // mode with the reversal box restored to its full length; otherwise it switches to
        // continuation mode.
        if (reversals < maxReversals && series.getEndTime(index) < getSettings().getLong("reversalEndTime")) {
          series.setBoolean(index, Values.CONTINUATION_MODE, false);
          cmode = false;
          reversalEndOverride = -1;
          drawBoxes();
        }
        else {
          series.setBoolean(index, Values.CONTINUATION_MODE, true);
        }
      }
      else {
        if (p.lowerLine != null)
          p.lowerLine.setEnd(series.getStartTime(index), p.end);
        if (p.upperLine != null)
          p.upperLine.setEnd(series.getStartTime(index), p.start);
      }
    }
    // A bar that hit a stop opens no new entry.
    if (removed) return;
    
    // Once past the reversal end time with no reversal entry waiting, the study is forced into
    // continuation mode.
    if (series.getStartTime(index) > getReversalEndTime() && !entryActive)
      cmode = true;
    // In continuation mode the pattern check only runs while under the continuation cap; otherwise
    // reversals are only searched inside the reversal window.
    if (cmode != null && cmode) {
      if (continuations < maxContinuations)
        checkContinuation(index, ctx);
    }
    else if (series.getStartTime(index) <= getReversalEndTime()) {
      checkReversal(index, ctx);
    }
    
    // Every bar but the last is marked complete, so the last bar is evaluated again as it updates.
    series.setComplete(index, index < series.size()-1); 
  }    
  
  /**
   * A positive override replaces the configured end time; the override is set when the
   * continuation cap is reached after the reversal end time.
   */
  private long getContinuationEndTime() {
    if (continuationEndOverride > 0)
      return continuationEndOverride;
    return getSettings().getLong("continuationEndTime");
  }

  /**
   * The override is set to the end of the bar holding the latest reversal signal and cleared back
   * to -1 when the reversal search restarts.
   */
  private long getReversalEndTime() {
    if (reversalEndOverride > 0)
      return reversalEndOverride;
    return getSettings().getLong("reversalEndTime");
  }

  /**
   * Looks for a reversal pattern on the bar; on a match it starts an entry at the close with a
   * stop beyond the pattern's extreme, draws the lines and marker, raises the signal and ends the
   * reversal window at this bar.
   */
  private void checkReversal(int index, DataContext ctx) {
    if (index < 10) return;
    int i = index-1;
    DataSeries series = ctx.getDataSeries();
    
    String dir = getSettings().getString("direction");
    boolean long_setup = Util.compare(dir,"long");
    boolean short_setup = Util.compare(dir,"short");
    String side = long_setup ? get("LBL_TA_BUY") : get("LBL_TA_SELL");

    float open = series.getOpen(index);
    float high = series.getHigh(index);
    float low = series.getLow(index);
    float close = series.getClose(index);
    float range = high-low;

    double startPrice = getSettings().getDouble("startPrice");
    double reversalEndPrice = getSettings().getDouble("reversalEndPrice");
    
    // The bar gets the plain bar color and the previous count first, so a bar with no pattern
    // still shows as inspected.
    series.setPriceBarColor(index, getSettings().getColor("barColor"));
    series.setInt(index, Values.REVERSALS, series.getInt(i, Values.REVERSALS));
    
    // The bar must overlap the price band between the start and reversal end prices; with a band
    // of 100 to 102, a bar whose high is 99.8 is skipped.
    if (high < startPrice && high < reversalEndPrice) return;
    if (low > startPrice && low > reversalEndPrice) return;
    
    float pOpen = series.getOpen(i);
    float pHigh = series.getHigh(i);
    float pLow = series.getLow(i);
    float pClose = series.getClose(i);
    float pRange = (pHigh-pLow);
    float pHigh2 = series.getHigh(i-1);
    float pLow2 = series.getLow(i-1);
    
    Float stopDiff = null;
    Signal signal = null;
    // Apex, psycho and explosion are only tested on completed bars. Each later test overwrites an
    // earlier match, so explosion wins over psycho, which wins over apex.
    if (series.isBarComplete(index)) {
      // Apex: a new low below the prior bar's low with a close above both the prior close and this
      // bar's open, stop at the low; the short case mirrors it at the high.
      if (low < pLow && close > pClose && close > open && long_setup) {
        signal = Signal.APEX;
        stopDiff = low;
      }
      else if (high > pHigh && close < pClose && close < open && short_setup) {
        signal = Signal.APEX;
        stopDiff = high;
      }

      // Psycho short: after a higher high, the prior bar opened in its lower third and closed in
      // its upper third, and this bar opens in its upper third and closes in its lower third; with
      // a prior range of 10 to 13, the prior open must be at most 11 and its close at least 12.
      if (pHigh > pHigh2 && pOpen <= pLow+pRange/3f && pClose >= pHigh-pRange/3f && open >= high-range/3f && close <= low+range/3f && short_setup) {
        signal = Signal.PSYCHO;
        stopDiff = Math.max(high, pHigh);
      }
      else if (pLow < pLow2 && pOpen >= pHigh-pRange/3f && pClose <= pLow+pRange/3f && open <= low+range/3f && close >= high-range/3f && long_setup) {
        signal = Signal.PSYCHO;
        stopDiff = Math.min(low, pLow);
      }

      // Scans the 10 bars before this one for the lowest low, the highest high and the widest
      // range.
      float pl = Float.MAX_VALUE;
      float ph = Float.MIN_VALUE;
      float maxTR = 0;
      for(int j=index-10; j<index; j++) {
        if (j < 0) continue;
        float l = series.getLow(j);
        float h = series.getHigh(j);
        if (l < pl) pl = l;
        if (h > ph) ph = h;
        if ((h-l) > maxTR) maxTR = h-l;
      }

      // Explosion: a new 10-bar low with a range wider than any of those bars and a close in the
      // top quarter; a bar from 102 to 110 needs a close of at least 108.
      if (low < pl && range > maxTR && close >= high-range/4f && long_setup) {
        signal = Signal.EXPLOSION;
        stopDiff = low;
      }
      else if (high > ph && range > maxTR && close <= low+range/4f && short_setup) {
        signal = Signal.EXPLOSION;
        stopDiff = high;
      }
    }
    
    // Outside only replaces a pattern already found, so it only applies to completed bars. It
    // needs a bar that engulfs the prior bar and also passes the extreme of the bar two back.
    if (signal != null && high > pHigh && low < pLow) {
      if (long_setup && low < pLow2) {
        signal = Signal.OUTSIDE;
        stopDiff = low;
      }
      else if (short_setup && high > pHigh2) {
        signal = Signal.OUTSIDE;
        stopDiff = high;
      }
    }
    
    // On a match, the bar enters continuation mode, the reversal window closes at this bar's end,
    // and entryActive blocks the forced switch to continuation mode until the entry's stop is hit.
    if (signal != null) {
      series.setBoolean(index, Values.CONTINUATION_MODE, true);
      reversalEndOverride = series.getEndTime(index);
      entryActive = true;
      long start = series.getStartTime(index);
      
      PendingLineState p = new PendingLineState(close, true);
      entries.add(p);
      
      PathInfo path = getSettings().getPath("reversalEntryLine");
      if (path != null && path.isEnabled()) {
        Coordinate c1 = new Coordinate(series.getStartTime(index), close);
        Coordinate c2 = new Coordinate(series.getEndTime(index), close);
        p.upperLine = new Line(c1,c2, path);
        // Both lines extend right until calculate pins their ends when the stop is reached.
        p.upperLine.setExtendRight(5);
        addFigure(p.upperLine);
      }
      if (stopDiff != null)
        p.end = stopDiff;
      
      path = getSettings().getPath("reversalStopLine");
      if (stopDiff != null && path.isEnabled()) {
        Coordinate c1 = new Coordinate(series.getStartTime(index), stopDiff);
        Coordinate c2 = new Coordinate(series.getEndTime(index), stopDiff);
        p.lowerLine = new Line(c1,c2, path);
        p.lowerLine.setExtendRight(5);
        addFigure(p.lowerLine);
      }
      
      String price = ctx.getInstrument().format(series.getClose(index));
      // The marker sits at the low for long setups and at the high for short ones, where it is
      // placed above the bar.
      Coordinate c = long_setup ? new Coordinate(series.getStartTime(index), low) : new Coordinate(series.getStartTime(index), high);
      // The reversal count rises by one over the previous bar, which calculate compares with
      // maxReversals.
      series.setInt(index, Values.REVERSALS, series.getInt(i, Values.REVERSALS)+1);
      switch(signal) {
        case APEX:
          series.setPriceBarColor(index, getSettings().getColor("apexColor"));
          addMarker(get("LABEL_TA_APEX"), "apexMarker", c, "apexColor", short_setup);
          ctx.signal(index, signal, get("SIGNAL_TA_APEX", side, price), close);
          break;
        case PSYCHO:
          series.setPriceBarColor(index, getSettings().getColor("psychoColor"));
          addMarker(get("LABEL_TA_PSYCHO"), "psychoMarker", c, "psychoColor", short_setup);
          ctx.signal(index, signal, get("SIGNAL_TA_PSYCHO", side, price), close);
          break;
        case EXPLOSION:
          series.setPriceBarColor(index, getSettings().getColor("explosionColor"));
          addMarker(get("LABEL_TA_EXPLOSION"), "explosionMarker", c, "explosionColor", short_setup);
          ctx.signal(index, signal, get("SIGNAL_TA_EXPLOSION", side, price), close);
          break;
        case OUTSIDE:
          series.setPriceBarColor(index, getSettings().getColor("outsideColor"));
          addMarker(get("LABEL_TA_OUTSIDE"), "outsideMarker", c, "outsideColor", short_setup);
          ctx.signal(index, signal, get("SIGNAL_TA_OUTSIDE", side, price), close);
          break;
      }        
      series.setValue(index, Values.SIGNAL, signal);
    }
    else {
      // No pattern on this bar, so it stays in reversal mode.
      series.setBoolean(index, Values.CONTINUATION_MODE, false);
      series.setInt(index, Values.REVERSALS, series.getInt(i, Values.REVERSALS));
    }
  }
  
  /**
   * Looks for a continuation pattern. Shy guy, shadow and shadow-1 are only tested on the newest
   * bar, and ice breaker only on completed bars. A match hides the stop lines of earlier unstopped
   * group entries and starts a new entry.
   */
  private void checkContinuation(int index, DataContext ctx) {
    if (index < 3) return;
    int i = index-1;
    DataSeries series = ctx.getDataSeries();
    Instrument inst = ctx.getInstrument();
    
    String dir = getSettings().getString("direction");
    boolean long_setup = Util.compare(dir,"long");
    boolean short_setup = Util.compare(dir,"short");
    // The bar is put in continuation mode and given the plain bar color even when no pattern is
    // found.
    series.setInt(index, Values.REVERSALS, series.getInt(i, Values.REVERSALS));
    series.setBoolean(index, Values.CONTINUATION_MODE, true);
    series.setPriceBarColor(index, getSettings().getColor("barColor"));

    float high = series.getHigh(index);
    float low = series.getLow(index);
    float open = series.getOpen(index);
    float close = series.getClose(index);

    float pHigh = series.getHigh(i);
    float pHigh2 = series.getHigh(i-1);
    float pLow = series.getLow(i);
    float pLow2 = series.getLow(i-1);
    float pClose = series.getClose(i);
    
    String side = long_setup ? get("LBL_TA_BUY") : get("LBL_TA_SELL");
    
    Signal signal = null;
    double startPrice = getSettings().getDouble("startPrice");
    double reversalEndPrice = getSettings().getDouble("reversalEndPrice");
    // The barrier matches the starting price of the continuation box in drawBoxes, and the bar
    // must overlap the band between it and the continuation end price.
    double continuationBarrier;
    if (long_setup) continuationBarrier = Math.min(startPrice, reversalEndPrice);
    else continuationBarrier = Math.max(startPrice, reversalEndPrice);
    double continuationEndPrice = getSettings().getDouble("continuationEndPrice");
    
    if (high < continuationEndPrice && high < continuationBarrier) return;
    if (low > continuationEndPrice && low > continuationBarrier) return;
    
    Float stopDiff = null;
    float entryPrice = close;
    boolean lastBar = false;
    if (index == series.size()-1) {
      lastBar = true;
      // Shy guy long: the prior bar sits inside the one before it, this bar holds above that
      // earlier low and closes above its high. Entry is one tick above that high, for example
      // 50.00 plus a 0.01 tick gives 50.01, and the stop is at the lower of the two prior lows.
      if (long_setup && pLow > pLow2 && pHigh < pHigh2 && low >= pLow2 && close > pHigh2 && high >= close) {
        signal = Signal.SHY_GUY;
        stopDiff = inst.round(Math.min(pLow,pLow2));
        entryPrice = inst.round((float)(pHigh2 + inst.getTickSize()));
      }
      else if (short_setup && pLow > pLow2 && pHigh < pHigh2 && high <= pHigh2 && close < pLow2 && low <= close) {
        signal = Signal.SHY_GUY;
        stopDiff = inst.round(Math.max(pHigh,pHigh2));
        entryPrice = inst.round((float)(pLow2 - inst.getTickSize()));
      }
  
      // Shadow long: a bar that dips under the prior low, then closes above the prior high at its
      // own high. Later matches overwrite earlier ones, so shadow-1 wins over shadow, which wins
      // over shy guy.
      if (long_setup && low < pLow && close > pHigh && high <= close) {
        signal = Signal.SHADOW;
        stopDiff = inst.round(low);
      }
      else if (short_setup && high > pHigh && close < pLow && low >= close) {
        signal = Signal.SHADOW;
        stopDiff = high;
      }
  
      // Shadow-1 long: the prior bar engulfed the one before it, and this bar closes above the
      // prior high at its own high, with the stop at the prior low.
      if (long_setup && pLow < pLow2 && pHigh > pHigh2 && close > pHigh && high <= close) {
        signal = Signal.SHADOW1;
        stopDiff = pLow;
      }
      else if (short_setup && pLow < pLow2 && pHigh > pHigh2 && close < pLow && low >= close) {
        signal = Signal.SHADOW1;
        stopDiff = pHigh;
      }
    }
    if (series.isBarComplete(index)) {
      // Ice breaker overrides any earlier match on a completed bar: a down close below the prior
      // close and this bar's open, with a lower low and a high under both earlier highs; the long
      // case mirrors it.
      if (close < open && close < pClose && low < pLow && high < pHigh && high < pHigh2 && short_setup) {
        signal = Signal.ICE_BREAKER;
        stopDiff = high;
      }
      else if (close > open && close > pClose && high > pHigh && low < pLow && low < pLow2 && long_setup) {
        signal = Signal.ICE_BREAKER;
        stopDiff = low;
      }
    }
        
    if (signal != null) { 
      String price = ctx.getInstrument().format(series.getClose(index));
      Coordinate c = long_setup ? new Coordinate(series.getStartTime(index), low) : new Coordinate(series.getStartTime(index), high);
      // The continuation count rises by one over the previous bar, which calculate compares with
      // maxContinuations.
      series.setInt(index, Values.CONTINUATIONS, series.getInt(i, Values.CONTINUATIONS)+1);
      // Stop lines of earlier unstopped group entries are removed from the chart, but those
      // entries stay in the list and their stop level is still tested.
      for(PendingLineState p: entries) {
        if (p.enabled || p.active) continue;
        if (p.lowerLine != null)
          removeFigure(p.lowerLine);
      }
      
      long start = series.getStartTime(index);
      PendingLineState p = new PendingLineState(entryPrice, false);
      entries.add(p);
      PathInfo path = getSettings().getPath("continuationEntryLine");
      if (path != null && path.isEnabled()) {
        Coordinate c1 = new Coordinate(series.getStartTime(index), entryPrice);
        Coordinate c2 = new Coordinate(series.getEndTime(index), entryPrice);
        p.upperLine = new Line(c1,c2, path);
        p.upperLine.setExtendRight(5);
        addFigure(p.upperLine);
      }
      if (stopDiff != null)
        p.end = stopDiff;
      
      path = getSettings().getPath("continuationStopLine");
      if (stopDiff != null && path.isEnabled()) {
        Coordinate c1 = new Coordinate(series.getStartTime(index), stopDiff);
        Coordinate c2 = new Coordinate(series.getEndTime(index), stopDiff);
        p.lowerLine = new Line(c1,c2, path);
        p.lowerLine.setExtendRight(5);
        addFigure(p.lowerLine);
      }
      
      switch(signal) {
        case SHY_GUY:
          series.setPriceBarColor(index, getSettings().getColor("shyGuyColor"));
          addMarker(get("LABEL_TA_SHY_GUY"), "shyGuyMarker", c, "shyGuyColor", short_setup);
          ctx.signal(index, signal, get("SIGNAL_TA_SHY_GUY", side, price), close);
          break;
        case SHADOW:
          series.setPriceBarColor(index, getSettings().getColor("shadowColor"));
          addMarker(get("LABEL_TA_SHADOW"), "shadowMarker", c, "shadowColor", short_setup);
          ctx.signal(index, signal, get("SIGNAL_TA_SHADOW", side, price), close);
          break;
        case SHADOW1:
          series.setPriceBarColor(index, getSettings().getColor("shadow1Color"));
          addMarker(get("LABEL_TA_SHADOW1"), "shadow1Marker", c, "shadow1Color", short_setup);
          ctx.signal(index, signal, get("SIGNAL_TA_SHADOW1", side, price), close);
          break;
        case ICE_BREAKER:
          series.setPriceBarColor(index, getSettings().getColor("iceBreakerColor"));
          addMarker(get("LABEL_TA_ICE_BREAKER"), "iceBreakerMarker", c, "iceBreakerColor", short_setup);
          ctx.signal(index, signal, get("SIGNAL_TA_ICE_BREAKER", side, price), close);
          break;
      }        
      series.setValue(index, Values.SIGNAL, signal);
    }
    else {
      series.setInt(index, Values.CONTINUATIONS, series.getInt(i, Values.CONTINUATIONS));
    }
    // calculate runs its own completion step after this method returns, so that step decides the
    // bar's final state.
    series.setComplete(index);
  }
  
  /**
   * Adds a pattern marker unless it is disabled. Short signals pass above as true, which places
   * the marker, its stacking and its label at the top; the fill comes from the named color
   * setting.
   */
  private void addMarker(String label, String marker, Coordinate coord, String color, boolean above) {
    MarkerInfo markerInfo = getSettings().getMarker(marker);
    Color markerColor = getSettings().getColor(color);
    if (!markerInfo.isEnabled()) return;
    
    Marker m = new Marker(coord, above ? Enums.Position.TOP : Enums.Position.BOTTOM, markerInfo);
    if (getSettings().getBoolean("pixelOffsetEnabled", false)) m.setOffsetPixels(getSettings().getInteger("pixelOffset"));
    m.setFillColor(markerColor);
    m.setStackPolicy(above ? StackPolicy.ABOVE : StackPolicy.BELOW);
    if (getSettings().getBoolean("showLabels")) {
      m.setTextValue(label);
      m.setTextPosition(above ? Enums.Position.TOP : Enums.Position.BOTTOM);
      m.getText().adjustFont(getSettings().getFont("font").getFont());
    }
    addFigure(m);
  }

  /**
   * Adds a stop marker to the right of the stop point, labelled with the stop text when labels are
   * shown.
   */
  private void addStopMarker(String marker, Coordinate coord) {
    MarkerInfo markerInfo = getSettings().getMarker(marker);
    if (!markerInfo.isEnabled()) return;
    
    Marker m = new Marker(coord, Enums.Position.RIGHT, markerInfo);
    if (getSettings().getBoolean("showLabels")) {
      m.setTextValue(get("LABEL_TA_STOP"));
      m.setTextPosition(Enums.Position.RIGHT);
      m.getText().adjustFont(getSettings().getFont("font").getFont());
    }
    m.setStackPolicy(StackPolicy.RIGHT);
    addFigure(m);
  }
  
  /**
   * -1 means no override. The reversal override is set on each reversal signal, and the
   * continuation override is set when the continuation cap is reached after the reversal window.
   */
  private long reversalEndOverride = -1;
  private long continuationEndOverride = -1;
  /**
   * True while a reversal entry waits for its stop; calculate clears it when that stop is hit.
   */
  private boolean entryActive = false;
  /**
   * Every entry created since the last clearState; entries are marked active when stopped but
   * never removed from the list.
   */
  private List<PendingLineState> entries = new ArrayList<>();
}
