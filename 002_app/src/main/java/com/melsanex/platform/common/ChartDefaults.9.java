package com.melsanex.platform.common;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.EWRatioInfo;
import com.melsanex.platform.databean.EWRatioSet;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.databean.RatioSet;
import com.melsanex.platform.databean.RatioStyle;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Stroke;
import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Holds chart-wide defaults as plain static fields shared by the whole process. Apart from the EW
 * ratio map, nothing is synchronized, so a change made on one thread has no guaranteed visibility
 * on another.
 */
public class ChartDefaults {
  public static boolean ready = false;

  private static File installDir;
  private static File dataDir;
  private static File workspaceDir;
  private static File templateDir;

  private static boolean emailOnRejected2 = true;
  private static boolean pnlVisible = true;
  private static boolean averages = true;

  private static boolean icons = true;
  private static boolean borders = true;
  private static boolean playAlertSound = true;
  private static boolean fills = true;
  private static boolean compact2 = false;
  private static boolean showAlertHistory = true;

  private static int leftMargin = 15;
  private static int rightMargin = 15;
  private static int barOffset = 0;
  private static int labelPadding = 35;
  private static float scaleFactor = 1.0f;
  private static Enums.BarScheme barScheme = Enums.BarScheme.NORMAL;
  private static Enums.BarType barType = Enums.BarType.CANDLESTICK;
  private static BarData barData = BarData.MIDPOINT;
  private static boolean showCrosshair = true;
  private static boolean showVolume = false;
  private static boolean showGaps = false;
  private static boolean showLastPrice = true;
  private static boolean showHighLow = true;
  private static boolean showTitle = true;
  private static boolean showLegend = false;
  private static boolean showCursorData = true;
  private static boolean showTimeLines = false;
  private static boolean showSessionBreaks = false;
  private static int barSizeMinutes = 15;
  private static int historyDays = 90;
  private static int rightOffset = 50;
  private static boolean showPriceLine = true;
  private static boolean showTimeGuide = true;
  private static boolean showPriceGuide = false;
  private static boolean snapToPrice = false;
  private static boolean snapToBar = false;
  private static Integer shadeAlpha = null;
  private static boolean magnetMode = false;
  private static boolean showStudyTitles = true;
  private static boolean showStudyValues = true;
  private static boolean showDrawingHandles = true;
  private static boolean showToolTips = true;
  private static boolean showStatusBar = true;
  private static boolean showScrollBar = true;
  private static boolean showDataWindow = true;
  private static Boolean useHighResIcons = null;
  private static boolean showStartupTips = true;
  private static int candleSpacing = 5;
  private static int candleWidth = 5;
  private static int tickLength = 6;
  private static double barFillRatio = 0.9;
  private static boolean showOrderLines = true;
  private static boolean showExecutions = false;
  private static boolean showPositionLine = true;
  private static boolean showDividends = false;
  private static boolean showSplits = false;
  private static boolean showEarnings = false;
  private static boolean showAlertLines = true;
  private static boolean showNewsMarkers = false;
  private static boolean showTradeMarkers = false;
  private static boolean showBidLine = true;
  private static boolean showAskLine = false;
  private static boolean confirmDelete = true;
  private static boolean confirmClear = true;
  private static int refreshInterval = 2000;
  private static boolean loadOnDemand = true;
  private static int maxBars = 25000;
  private static int initialBars = 15000;
  private static boolean extendedHours = false;
  private static Enums.ClickShortcut primaryClickShortcut = Enums.ClickShortcut.PRICE_GUIDE;
  private static Enums.ClickShortcut secondaryClickShortcut = Enums.ClickShortcut.TIME_GUIDE;
  private static TimeZone chartTimeZone = null;
  private static boolean overwriteStudies = true;
  private static boolean linkTemplates = true;
  private static boolean confirmOverwriteStudies = true;
  private static String defaultTemplateName;
  private static boolean useDefaultTemplate = false;
  private static Enums.TemplateTitle templateTitle = Enums.TemplateTitle.NAME_ONLY;

  /**
   * Passing null makes isTimeZoneUnset true again.
   */
  public static void setTimeZone(TimeZone tz) {
    chartTimeZone = tz;
  }
  public static boolean isTimeZoneUnset() {
    return chartTimeZone == null;
  }

  public static int getMaxBars() { return maxBars; }
  public static void setMaxBars(int val) { maxBars = val; }

  public static int getInitialBars() { return initialBars; }
  public static void setInitialBars(int val) { initialBars = val; }

  public static boolean isExtendedHours() { return extendedHours; }
  public static void setExtendedHours(boolean val) { extendedHours = val; }

  public static boolean isShowCrosshair() { return showCrosshair; }
  public static void setShowCrosshair(boolean val) { showCrosshair = val; }

  public static boolean isShowVolume() { return showVolume; }
  public static void setShowVolume(boolean val) { showVolume = val; }

  public static boolean isShowGaps() { return showGaps; }
  public static void setShowGaps(boolean val) { showGaps = val; }

  public static boolean isShowLastPrice() { return showLastPrice; }
  public static void setShowLastPrice(boolean val) { showLastPrice = val; }

  public static boolean isShowHighLow() { return showHighLow; }
  public static void setShowHighLow(boolean val) { showHighLow = val; }

  public static boolean isShowTitle() { return showTitle; }
  public static void setShowTitle(boolean val) { showTitle = val; }

  public static boolean isShowCursorData() { return showCursorData; }
  public static void setShowCursorData(boolean val) { showCursorData = val; }

  public static boolean isShowTimeLines() { return showTimeLines; }
  public static void setShowTimeLines(boolean val) { showTimeLines = val; }

  public static boolean isShowSessionBreaks() { return showSessionBreaks; }
  public static void setShowSessionBreaks(boolean val) { showSessionBreaks = val; }

  public static float getScaleFactor() { return scaleFactor; }
  public static void setScaleFactor(float val) { scaleFactor = val; }

  public static Enums.BarType getBarType() { return barType; }
  /**
   * A null argument is ignored and the previous bar type stays in place.
   */
  public static void setBarType(Enums.BarType val) { if (val != null) barType = val; }

  public static PriceBarType getPriceBarType() {
    if (barType == null) return PriceBarType.CANDLESTICK;
    return barType.getPriceBarType();
  }

  // Bar schemes other than NORMAL are only available with the matching feature
  public static Enums.BarScheme getBarScheme() {
    // The stored scheme is kept even while the feature is disabled. Enabling the feature again
    // brings back the last scheme that was set.
    if (FeatureManager.isEnabled(Enums.Feature.BAR_SCHEMES)) return barScheme;
    return Enums.BarScheme.NORMAL;
  }
  /**
   * A null argument is ignored and the previous scheme stays in place.
   */
  public static void setBarScheme(Enums.BarScheme val) { if (val != null) barScheme = val; }

  public static BarData getBarData() { return barData; }
  /**
   * A null argument is ignored and the previous bar data stays in place.
   */
  public static void setBarData(BarData val) { if (val != null) barData = val; }

  // Instruments without intraday data always use daily (1440 minute) bars
  public static int getBarSize(MWInstrument instrument) {
    // 1440 is 24 × 60 minutes. A null instrument falls through to the configured bar size.
    if (instrument != null && !instrument.hasIntradayData()) return 1440;
    return barSizeMinutes;
  }
  public static void setBarSize(int val) { barSizeMinutes = val; }

  public static int getBarOffset() { return barOffset; }
  public static void setBarOffset(int val) { barOffset = val; }

  public static int getHistoryDays() { return historyDays; }
  public static void setHistoryDays(int val) { historyDays = val; }

  public static int getRightOffset() { return rightOffset; }

  public static int getTickLength() { return tickLength; }
  public static void setTickLength(int val) { tickLength = val; }

  public static double getBarFillRatio() { return barFillRatio; }
  private static void setBarFillRatio(double val) { barFillRatio = val; }

  public static int getCandleSpacing() { return candleSpacing; }
  public static void setCandleSpacing(int val) { candleSpacing = val; }

  public static int getCandleWidth() { return candleWidth; }
  public static void setCandleWidth(int val) { candleWidth = val; }

  public static boolean isShowPriceLine() { return showPriceLine; }
  public static void setShowPriceLine(boolean val) { showPriceLine = val; }

  public static boolean isShowTimeGuide() { return showTimeGuide; }
  public static void setShowTimeGuide(boolean val) { showTimeGuide = val; }

  public static boolean isShowPriceGuide() { return showPriceGuide; }
  public static void setShowPriceGuide(boolean val) { showPriceGuide = val; }

  public static boolean isSnapToPrice() { return snapToPrice; }
  public static void setSnapToPrice(boolean val) { snapToPrice = val; }

  public static boolean isMagnetMode() { return magnetMode; }
  public static void setMagnetMode(boolean val) { magnetMode = val; }

  public static boolean isSnapToBar() { return snapToBar; }
  public static void setSnapToBar(boolean val) { snapToBar = val; }

  // Without an explicit value the default depends on whether the current theme is dark
  public static int getShadeAlpha() {
    // A null field means no explicit value was set. A dark theme then gives 40, and a light theme
    // or no theme at all gives 25.
    if (shadeAlpha == null) {
      // The theme is looked up twice, so this null check is what keeps the isDark call below from
      // failing when no theme is installed.
      if (ChartTheme.getTheme() == null) return 25;
      if (ChartTheme.getTheme().isDark()) return 40;
      return 25;
    }
    return shadeAlpha;
  }
  private static boolean isShadeAlphaUnset() { return shadeAlpha == null; }
  // A value equal to the current one is not stored, so the theme default stays in effect
  public static void setShadeAlpha(int val) {
    // Only a value that differs from what getShadeAlpha returns is stored, and once stored it
    // stays explicit. For example, with a dark theme and no explicit value, setShadeAlpha(40)
    // stores nothing and the alpha keeps following the theme. But after setShadeAlpha(60), a later
    // setShadeAlpha(40) stores 40, and switching to a light theme still returns 40 rather than 25.
    if (val == getShadeAlpha()) return;
    shadeAlpha = val;
  }

  public static boolean isShowBidLine() { return showBidLine; }
  public static void setShowBidLine(boolean val) { showBidLine = val; }

  public static boolean isShowAskLine() { return showAskLine; }
  public static void setShowAskLine(boolean val) { showAskLine = val; }

  public static boolean isConfirmDelete() { return confirmDelete; }
  public static void setConfirmDelete(boolean val) { confirmDelete = val; }

  public static boolean isConfirmClear() { return confirmClear; }
  public static void setConfirmClear(boolean val) { confirmClear = val; }

  public static int getRefreshInterval() { return refreshInterval; }
  public static void setRefreshInterval(int val) { refreshInterval = val; }

  public static boolean isLoadOnDemand() { return loadOnDemand; }
  public static void setLoadOnDemand(boolean val) { loadOnDemand = val; }

  public static boolean isOverwriteStudies() { return overwriteStudies; }
  public static void setOverwriteStudies(boolean val) { overwriteStudies = val; }

  public static boolean isLinkTemplates() { return linkTemplates; }
  public static void setLinkTemplates(boolean val) { linkTemplates = val; }

  public static boolean isPromptOverwriteStudies() { return confirmOverwriteStudies; }
  public static void setPromptOverwriteStudies(boolean val) { confirmOverwriteStudies = val; }

  public static String getDefaultTemplateName() { return defaultTemplateName; }
  public static void setDefaultTemplateName(String val) { defaultTemplateName = val; }

  public static boolean isUseDefaultTemplate() { return useDefaultTemplate; }
  public static void setUseDefaultTemplate(boolean val) { useDefaultTemplate = val; }
  public static Enums.TemplateTitle getTemplateTitle() { return templateTitle; }
  /**
   * Accepts null, unlike the bar type, scheme and data setters.
   */
  public static void setTemplateTitle(Enums.TemplateTitle title) { ChartDefaults.templateTitle = title; }

  private static boolean showAnnotations = true;
  private static Enums.Layout layout = Enums.Layout.HORIZONTAL;
  private static boolean showToolbar = true;

  public static boolean isShowAnnotations() { return showAnnotations; }
  public static void setShowAnnotations(boolean val) { showAnnotations = val; }

  public static Enums.Layout getLayout() { return layout; }
  /**
   * Unlike the bar type, scheme and data setters, this accepts null.
   */
  public static void setLayout(Enums.Layout val) { layout = val; }

  public static boolean isShowToolbar() { return showToolbar; }
  public static void setShowToolbar(boolean val) { showToolbar = val; }

  private static Map ratioSets = new LinkedHashMap();
  private static Map entries = new LinkedHashMap();
  private static Map ratioPresets = new LinkedHashMap();
  private static Map fontOverrides = new LinkedHashMap();
  private static Map cache = new LinkedHashMap();
  private static Map defaultRatioPresets = new LinkedHashMap();

  /**
   * Lookup order is the style named for this component in the style-name map, then the first style
   * flagged as default in the map's iteration order. With the initial LinkedHashMap that order is
   * insertion order, but setRatioStyles can install any Map. A null or empty name goes straight to
   * the default search.
   */
  public static RatioStyle getRatioStyle(Enums.RatioComponent c) {
    String name = (String)cache.get(c);
    RatioStyle result = null;
    if (!CommonUtils.isEmpty(name)) result = (RatioStyle)entries.get(name);
    if (result != null) return result;

    for(Iterator i = entries.values().iterator(); i.hasNext(); ) {
      RatioStyle rm = (RatioStyle)i.next();
      if (rm.isDefault()) return rm;
    }
    return (RatioStyle)entries.get(0);
  }

  /**
   * Resolves the same way as getRatioStyle: the named set for the component first, then the first
   * set flagged as default.
   */
  public static RatioSet getRatioSet(Enums.RatioComponent c) {
    String name = (String)fontOverrides.get(c);
    RatioSet result = null;
    if (!CommonUtils.isEmpty(name)) result = (RatioSet)ratioSets.get(name);
    if (result != null) return result;

    for(Iterator i = ratioSets.values().iterator(); i.hasNext(); ) {
      RatioSet rs = (RatioSet)i.next();
      if (rs.isDefault()) return rs;
    }
    return (RatioSet)ratioSets.get(0);
  }

  /**
   * Unlike sets and styles, presets have no default fallback. A missing name, an empty name or an
   * unknown name all give null, the same as getRatioPresetOrNull.
   */
  public static RatioPreset getRatioPreset(Enums.RatioComponent c) {
    String name = (String)defaultRatioPresets.get(c);
    RatioPreset result = null;
    if (!CommonUtils.isEmpty(name)) result = (RatioPreset)ratioPresets.get(name);
    return result;
  }

  /**
   * A new array is built on each call from localized strings, so callers may modify the result.
   */
  public static String[] getRatioSetOptions() {
    return new String[] {
      Messages.getString("SET_FIB_EXT_RATIOS"),
      Messages.getString("SET_FIB_NORMAL_RATIOS"),
      Messages.getString("SET_GANN_RATIOS"),
      Messages.getString("SET_GANN_EXT_RATIOS")
    };
  }

  /**
   * Always an empty array, never null.
   */
  public static String[] getRatioStyleOptions() {
    return new String[0];
  }

  // Gets a mapping of ratio components (fibs, etc) to the name of their default ratio sets.
  public static Map getRatioSetNames() {
    return fontOverrides;
  }

  /**
   * Replaces the map reference outright; later lookups in getRatioSet use whatever map is passed
   * here.
   */
  public static void setRatioSetNames(Map newVal) {
    fontOverrides = newVal;
  }

  // Gets a mapping of ratio components (fibs, etc) to the name of their default ratio styles.
  public static Map getRatioStyleNames() {
    return cache;
  }

  /**
   * Replaces the map reference outright; later lookups in getRatioStyle use whatever map is passed
   * here.
   */
  public static void setRatioStyleNames(Map newVal) {
    cache = newVal;
  }

  // Gets a mapping of ratio components (fibs, etc) to the name of their default ratio preset.
  public static Map getRatioPresetNames() {
    return defaultRatioPresets;
  }

  /**
   * Replaces the map reference outright; getRatioPreset and getRatioPresetOrNull read from this
   * map afterwards.
   */
  public static void setRatioPresetNames(Map newVal) {
    defaultRatioPresets = newVal;
  }

  // Gets a map of all installed ratio sets. The map is of type <String, RatioSet>
  public static Map getRatioSets() {
    return ratioSets;
  }

  public static void setRatioSets(Map ratioOptions) {
    ChartDefaults.ratioSets = ratioOptions;
  }

  // Gets a map of all installed ratio styles. The map is of type <String, RatioStyle>
  public static Map getRatioStyles() {
    return entries;
  }

  public static void setRatioStyles(Map ratioOptions) {
    ChartDefaults.entries = ratioOptions;
  }

  /**
   * The live map is returned; there is no setter, so presets can only change through this map.
   */
  public static Map getRatioPresets() {
    return ratioPresets;
  }

  // Returns the active preset for the specified ratio component
  public static RatioPreset getRatioPresetOrNull(Enums.RatioComponent c) {
    String name = (String)defaultRatioPresets.get(c);
    if (CommonUtils.isEmpty(name)) return null;
    RatioPreset result = (RatioPreset)ratioPresets.get(name);
    return result;
  }

  private static boolean compactMode = false;
  private static boolean showBorderFrame = true;
  private static boolean showCompactStatusbar = true;

  public static boolean isShowBorderFrame() { return showBorderFrame; }
  public static void setShowBorderFrame(boolean val) { showBorderFrame = val; }
  public static boolean isShowCompactStatusbar() { return showCompactStatusbar; }
  public static void setShowCompactStatusbar(boolean val) { showCompactStatusbar = val; }
  public static boolean isCompactMode() { return compactMode; }
  public static void setCompactMode(boolean val) { compactMode = val; }

  private static Map aliases = new LinkedHashMap();
  /**
   * Single get and put calls are synchronized. Iterating the map returned by getEWRatioSets still
   * requires holding that map's lock, as Collections.synchronizedMap requires.
   */
  private static Map ewRatioSets = Collections.synchronizedMap(new LinkedHashMap());

  private static boolean alwaysOnTop = true;
  private static boolean minimizeToTray = false;

  private static boolean ratioLabelsVisible = false;
  private static boolean analyzeConfirmDelete = false;
  private static boolean confirmClose = false;
  private static boolean showPanels = true;
  private static boolean autoSaveOnExit = true;
  private static boolean reopenLastSession = true;

  private static Enums.WaveLabelLocation waveLabelLocation = Enums.WaveLabelLocation.TOP_BOTTOM;
  private static boolean lockScales = false;
  private static boolean showBottomLabels = true;
  private static boolean showGridLines = true;
  private static boolean showOutline = false;

  private static boolean showInvisibleLayers = false;


  private static Color lineColor = null;
  private static float[] dashArray = null;
  private static float defaultStrokeWidth = 1f;
  private static Stroke cachedStroke = null;
  private static Font labelFont = null;
  private static float[] labelDashArray = null;
  private static Color labelColor = null;
  private static Color labelBackground = null;
  private static Color labelBorderColor = null;
  private static Stroke labelStroke = null;
  public static float getLineWidth() { return defaultStrokeWidth; }
  /**
   * Dropping the cached stroke makes the next getStroke call rebuild it with the new width.
   */
  public static void setLineWidth(float setDefaultStrokeWidth) { ChartDefaults.defaultStrokeWidth = setDefaultStrokeWidth; ChartDefaults.cachedStroke = null; }
  public static float[] getDashArray() { return dashArray; }
  /**
   * The array is kept by reference and the cached stroke is dropped. Changing the array's contents
   * later does not drop the cache, so the old stroke stays in use until one of these setters runs
   * again.
   */
  public static void setDashArray(float[] dashArray) { ChartDefaults.dashArray = dashArray; ChartDefaults.cachedStroke = null; }
  /**
   * The stroke is built lazily and reused until the width or dash array changes. BasicStroke
   * rejects a negative width or an invalid dash array with IllegalArgumentException, and that
   * surfaces here rather than in the setters.
   */
  public static Stroke getStroke() {
    if (cachedStroke == null) {
      // A dash array that CommonUtils.isNullOrEmpty rejects gives a plain solid stroke. Otherwise
      // the line is dashed with round caps, miter joins, the smallest legal miter limit of 1 and a
      // dash phase of 0.
      if (CommonUtils.isNullOrEmpty((Object)dashArray)) cachedStroke = new BasicStroke(defaultStrokeWidth);
      else cachedStroke = new BasicStroke(defaultStrokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, dashArray, 0.0f);
    }
    return cachedStroke;
  }

  public static Color getLineColor() { return lineColor; }
  /**
   * A color equal to the current theme's LINE is stored as null, so the line color keeps tracking
   * the theme, and getLineColor returns null in that case. Unlike getShadeAlpha, there is no null
   * check on the theme here, so a theme must already be set when this is called.
   */
  public static void setLineColor(Color c) { if (!isColorAllowed(c)) return; if (CommonUtils.isEqual(c, ChartTheme.getTheme().LINE)) lineColor = null; else lineColor = c; }
  /**
   * setLineColor never stores a color equal to the theme line at the time of the call, but the
   * theme can change afterwards. This second comparison treats a stored color that now matches the
   * new theme's LINE as not custom.
   */
  private static boolean hasCustomLineColor() { return lineColor != null && !CommonUtils.isEqual(lineColor, ChartTheme.getTheme().LINE); }




  public static Map getStyleMap() { return aliases; }
  public static void setStyleMap(Map newVal) { aliases = newVal; }

  public static Map getEWRatioSets() { return ewRatioSets; }

  /**
   * Returns null when no ratio set is registered under the key. Otherwise the result is whatever
   * findRatio returns for that ratio.
   */
  public static EWRatioInfo getEWRatioInfo(Object key, double ratio) {
    EWRatioSet ewRatios = (EWRatioSet)ewRatioSets.get(key);
    if (ewRatios == null) return null;
    return ewRatios.findRatio(ratio);
  }

  public static boolean isShowBoxes() { return confirmClose; }
  public static void setShowBoxes(boolean newVal) { confirmClose = newVal; }
  public static boolean isShowPanels() { return showPanels; }
  public static void setShowPanels(boolean newVal) { showPanels = newVal; }
  public static boolean isShowGuides() { return alwaysOnTop; }
  public static void setShowGuides(boolean newVal) { alwaysOnTop = newVal; }
  public static boolean isShowStatus() { return minimizeToTray; }
  public static void setShowStatus(boolean newVal) { minimizeToTray = newVal; }

  public static boolean isShowMarkup() { return ratioLabelsVisible; }
  public static void setShowMarkup(boolean newVal) { ratioLabelsVisible = newVal; }
  public static boolean isShowWaves() { return analyzeConfirmDelete; }
  public static void setShowWaves(boolean newVal) { analyzeConfirmDelete = newVal; }
  public static boolean isShowProjections() { return autoSaveOnExit; }
  public static void setShowProjections(boolean newVal) { autoSaveOnExit = newVal; }
  public static boolean isShowPercents() { return reopenLastSession; }
  public static void setShowPercents(boolean newVal) { reopenLastSession = newVal; }

  public static Enums.WaveLabelLocation getWaveLabelLocation() { return waveLabelLocation; }
  public static void setWaveLabelLocation(Enums.WaveLabelLocation newVal) { waveLabelLocation = newVal; }
  public static boolean isShowCounts() { return lockScales; }
  public static void setShowCounts(boolean newVal) { lockScales = newVal; }
  public static boolean isShowBottomLabels() { return showBottomLabels; }
  public static void setShowBottomLabels(boolean newVal) { showBottomLabels = newVal; }
  public static boolean isShowTopLabels() { return showGridLines; }
  public static void setShowTopLabels(boolean newVal) { showGridLines = newVal; }
  public static boolean isShowRatioLabels() { return showOutline; }
  public static void setShowRatioLabels(boolean newVal) { showOutline = newVal; }



  public static boolean isShowInvisibleLayers() { return showInvisibleLayers; }
  public static void setShowInvisibleLayers(boolean val) { showInvisibleLayers = val; }
  public static int getPixelOffset() { return pixelOffset; }
  public static void setPixelOffset(int newVal) { pixelOffset = newVal; }

  public static boolean isShowHiddenWaves() { return showHiddenWaves; }
  public static void setShowHiddenWaves(boolean val) { showHiddenWaves = val; }

  public static int getMinSpacing() { return barSpacing; }
  public static void setMinSpacing(int newVal) { barSpacing = newVal; }

  public static int getMaxSpacing() { return maxBarsLoaded; }
  public static void setMaxSpacing(int newVal) { maxBarsLoaded = newVal; }

  public static int getLineSpacing() { return lineSpacing; }
  public static void setLineSpacing(int newVal) { lineSpacing = newVal; }

  public static int getTextSpacing() { return minLineWidth; }
  public static void setTextSpacing(int newVal) { minLineWidth = newVal; }

  public static boolean isShowPriceAxis() { return showLeftScale; }
  public static void setShowPriceAxis(boolean newVal) { showLeftScale = newVal; }

  public static boolean isShowTimeAxis() { return lockScale; }
  public static void setShowTimeAxis(boolean newVal) { lockScale = newVal; }

  public static boolean isShowSelected() { return autoScale3; }
  public static void setShowSelected(boolean newVal) { autoScale3 = newVal; }

  public static boolean isShowHovered() { return showAxisLabels; }
  public static void setShowHovered(boolean newVal) { showAxisLabels = newVal; }

  public static boolean isShowRaw() { return showPatterns; }
  // The argument is ignored; the flag is always cleared
  public static void setShowRaw(boolean newVal) { showPatterns = false; }

  public static boolean isShowInlineText() { return showBracketLines; }
  public static void setShowInlineText(boolean newVal) { showBracketLines = newVal; }

  private static List chartLayoutItems;
  public static List getWaveList() { return chartLayoutItems; }
  public static void setWaveList(List newVal) { chartLayoutItems = newVal; }
  public static List getLabelList() { return defaultRatios; }
  public static void setLabelList(List newVal) { defaultRatios = newVal; }
  public static List getSignalList() { return chartSettingsItems; }
  public static void setSignalList(List newVal) { chartSettingsItems = newVal; }
  public static void setShowSubtitles(boolean newVal) { autoScroll2 = newVal; }
  public static boolean isShowSubtitles() { return autoScroll2; }
  public static boolean isShowSummary() { return showFibs; }
  public static void setShowSummary(boolean newVal) { showFibs = newVal; }


  public static List getPointList() { return chartLayouts; }
  public static void setPointList(List newVal) { chartLayouts = newVal; }

  public static List getPathList() { return barStudies; }
  public static void setPathList(List newVal) { barStudies = newVal; }

  public static boolean isShowExtras() { return showExtras; }

  private static List chartLabels2;
  private static List chartTemplates;
  private static List chartPresets;

  private static String baseCurrency = "USD";
  private static Enums.DataFormat dataFormat = Enums.DataFormat.CSV1;
  private static Set disabledRatios = new HashSet();
  private static Enums.Speed animationSpeed = Enums.Speed.MEDIUM;
  private static Enums.TickerScroll tickerScroll = Enums.TickerScroll.SLIDE_LEFT;
  private static Enums.WatermarkDisplay watermarkDisplay = Enums.WatermarkDisplay.ALL;
  private static Image backgroundImage = null;
}
