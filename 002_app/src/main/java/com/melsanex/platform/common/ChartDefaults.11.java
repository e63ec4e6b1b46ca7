package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.IndicatorInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.databean.StrategyPanelSettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

// For storing a set of configurable properties.
public class ChartDefaults {
  /**
   * All state here is static and shared across the process. Most accessors read and write plain
   * fields with no locking; only the synchronized lists and the watermark reload take a lock.
   */
  public static boolean ready = false;

  private static Map settingsCache = new HashMap();

  private static File backupDir, tempDir, watermarkFile, logFile, cacheDir, iconFile;
  private static String emailHost, emailPassword, emailFrom, emailTo, defaultLayoutName;
  private static Enums.EmailProtocol emailProtocol;
  private static List instruments = new ArrayList();
  /**
   * These synchronized lists lock each single call, but iterating one still requires holding the
   * list's own monitor, as findIndicatorInfo does for indicatorInfos.
   */
  private static java.util.List recentFiles = Collections.synchronizedList(new ArrayList());
  private static java.util.List activeAlerts = Collections.synchronizedList(new ArrayList());
  private static Font headerFont = null, footerFont = null, tooltipFont = null, tabFont = null, labelFont = null, buttonFont = null, dialogFont = null, statusFont = null, buttonFont2 = null;
  private static Font listFont = null, tableCellFont = null, axisFont = null, spinnerFont = null, alertFont = null, codeFont = null, footerFont2 = null, captionFont = null;
  private static Image backgroundImage = null;
  private static Font chartFont = null, axisFont2 = null, legendFont = null, priceFont = null, changeFont = null, noteFont = null, dateFont = null, accentFont = null, orderFont = null, menuBarFont = null;
  private static List chartTemplates = new ArrayList();
  private static List redoStack;
  private static Insets chartInsets = new Insets(0, 0, 0, 0);
  private static ReplaySettings replaySettings = new ReplaySettings();
  private static StrategyPanelSettings strategyPanelSettings = new StrategyPanelSettings();

  private static boolean antialiasText = true, animateZoom = true, confirmExit = true, antialias = true;
  private static boolean playAlertSound = true, enableSound = false;
  private static boolean autoSave = true, oauthBrowserLogin = false, backupPrefs = true;
  private static boolean autoReconnect = true, showBirdsEyeView = true, showPaneSeparators = true, fillArea = true, showBidAsk = true, hoverPopupEnabled = true,
                         drawCandleOutline = true, showTickerBorder = true, showTickerPrices = false, showTickerChanges = false, showEvents = true, showRatios = false;
  private static boolean showTicker = true, showTickerNames = true, tickerFlash = false, tickerAnimated = false;
  private static boolean showCurrencyCode = true, pnlVisible = true, averages = true, enableCandleLabels = true, askVisible = true, icons = true, borders = true;
  private static boolean showWatermark = true, confirmOrders = false, showAlertHistory = true, attachAlertImage = true, fills = true, rejectedOrders = true, filledOrders = true;
  private static boolean lastPrice = true, intervalPointsEnabled = true, rangeAllowGaps = true, clock24 = true, autoUpdate = true, checkForUpdates = true, backupFrames = true, restoreFrames = true, backupQS = true, backupWL = true, backupScans = true, enableHotkeys = true, openLastWorkspace = true, enableLogging = true;
  private static boolean autoScroll = true, restartTickBarsDaily = true, compact = false, showTickerChange = false, logTrades = true, chartMouseWheel = true, linkScales = false, linkStackedCharts = true, chartRightToLeft = false;
  private static boolean showCandleHighLow = false, showOrderExecs = true;
  private static int minLineWidth = 1, maxThreads = 5;
  private static int alertHistoryDays = 10;
  private static int dataImportBarSize = 1, chunkSize = 500;
  private static int maxCacheSize = 2000;
  private static int minRowHeight = 25, minColumnWidth = 25;
  private static int minPanelHeight = 25;
  private static int minScrollRows = 1;
  private static float lineSmoothing = 2.5f;
  private static float scrollSpeed = 10.0f;
  private static float chartScale = 1.0f;
  private static float[] columnWidths = null;
  private static float tickerOpacity = 0.75f;
  private static int maxRecent = 20;

  private static Enums.WatermarkDisplay watermarkDisplay = Enums.WatermarkDisplay.ALL;
  private static Enums.Location watermarkLocation = Enums.Location.BOTTOM_LEFT;
  private static Enums.Speed animationSpeed = Enums.Speed.MEDIUM;
  private static Enums.TickerScroll tickerScroll = Enums.TickerScroll.SLIDE_LEFT;
  private static Enums.TIF defaultTif;
  private static Enums.OrderExpiry defaultOrderExpiry;
  private static Enums.OptionChainView optionChainView = Enums.OptionChainView.CALLS_AND_PUTS;
  private static Set disabledRatios = new HashSet();
  /**
   * Page rows are stored in minRowHeight, starting at 25. Accessor names here and below often
   * differ from the field they touch, so check the body before renaming a field.
   */
  public static int getPageRows() {
    return minRowHeight;
  }
  public static void setPageRows(int val) {
    minRowHeight = val;
  }

  public static int getPageColumns() {
    return minColumnWidth;
  }

  public static void setPageColumns(int value) {
    minColumnWidth = value;
  }

  /**
   * Looks up membership in disabledRatios. The set returned by getLinkedCharts is the same
   * instance, so changes made through it show up here at once.
   */
  public static boolean isChartLinked(Enums.ChartLink link) {
    return disabledRatios.contains(link);
  }

  public static Set getLinkedCharts() {
    return disabledRatios;
  }

  /**
   * Price tags share the autoReconnect field, which starts at true. The order-line, position-line,
   * order-marker, volume-bar and depth accessors below also use differently named fields.
   */
  public static boolean isShowPriceTags() {
    return autoReconnect;
  }

  public static void setShowPriceTags(boolean newVal) {
    autoReconnect = newVal;
  }

  public static boolean isShowOrderLines() {
    return showBirdsEyeView;
  }

  public static void setShowOrderLines(boolean newVal) {
    showBirdsEyeView = newVal;
  }

  public static boolean isShowPositionLines() {
    return showPaneSeparators;
  }

  public static void setShowPositionLines(boolean newVal) {
    showPaneSeparators = newVal;
  }

  public static boolean isShowOrderMarkers() {
    return fillArea;
  }

  public static void setShowOrderMarkers(boolean newVal) {
    fillArea = newVal;
  }

  public static boolean isShowBidAsk() {
    return showBidAsk;
  }

  public static void setShowBidAsk(boolean newVal) {
    showBidAsk = newVal;
  }

  public static boolean isShowVolumeBars() {
    return hoverPopupEnabled;
  }

  public static void setShowVolumeBars(boolean newVal) {
    hoverPopupEnabled = newVal;
  }

  public static boolean isShowDepth() {
    return drawCandleOutline;
  }

  public static void setShowDepth(boolean newVal) {
    drawCandleOutline = newVal;
  }

  /**
   * A null value means no explicit choice has been stored. The setter always stores a non-null
   * value, so after the first set the service-derived default no longer applies.
   */
  private static Boolean barsFlag = null;
  public static boolean isTradingEnabled() {
    // Unset: derived from the service when no explicit value was stored
    if (barsFlag == null) return !ServiceHome.supportsQuotes((MWInstrument)null);
    return barsFlag;
  }

  public static void setTradingEnabled(boolean newVal) {
    barsFlag = newVal;
  }

  public static boolean isShowNews2() {
    return restartTickBarsDaily;
  }

  public static void setShowNews2(boolean newVal) {
    restartTickBarsDaily = newVal;
  }

  public static boolean isShowEvents2() {
    return showEvents;
  }

  public static void setShowEvents2(boolean newVal) {
    showEvents = newVal;
  }

  /**
   * Every font pair below follows one rule. A null field means "use the default", and the setter
   * stores null when the value equals the current default. For example,
   * setChartFont(FontDefaults.chart()) stores null, so getChartFont keeps following
   * FontDefaults.chart() even if that default changes later. Passing null also restores the
   * default.
   */
  public static Font getChartFont() {
    if (chartFont == null) return FontDefaults.chart();
    return chartFont;
  }

  public static void setChartFont(Font value) {
    chartFont = CommonUtils.isEqual(value, FontDefaults.chart()) ? null : value;
  }

  public static Font getLegendFont() {
    return legendFont == null ? FontDefaults.legend() : legendFont;
  }

  public static void setLegendFont(Font value) {
    legendFont = CommonUtils.isEqual(value, FontDefaults.legend()) ? null : value;
  }

  public static Font getPriceFont() {
    if (priceFont == null) return FontDefaults.price();
    return priceFont;
  }

  public static void setPriceFont(Font value) {
    priceFont = CommonUtils.isEqual(value, FontDefaults.price()) ? null : value;
  }

  public static Font getVolumeFont() {
    if (changeFont == null) return FontDefaults.change();
    return changeFont;
  }

  public static void setVolumeFont(Font value) {
    changeFont = CommonUtils.isEqual(value, FontDefaults.change()) ? null : value;
  }

  public static Font getAxisFont() {
    if (axisFont2 == null) return FontDefaults.axis();
    return axisFont2;
  }

  public static void setAxisFont(Font value) {
    axisFont2 = CommonUtils.isEqual(value, FontDefaults.axis()) ? null : value;
  }

  public static Font getQuoteFont() {
    return dateFont == null ? FontDefaults.date() : dateFont;
  }

  public static void setQuoteFont(Font font) {
    dateFont = CommonUtils.isEqual(font, FontDefaults.date()) ? null : font;
  }

  public static Font getAccentFont() {
    return accentFont == null ? FontDefaults.accent() : accentFont;
  }

  public static void setAccentFont(Font font) {
    accentFont = CommonUtils.isEqual(font, FontDefaults.accent()) ? null : font;
  }

  /**
   * When unset, the default comes from whichever WindowTheme is current. A theme switch therefore
   * changes this result unless a font was stored explicitly.
   */
  public static Font getTitleFont() {
    if (orderFont == null) {
      return WindowTheme.getTheme().getTitleFont();
    }
    return orderFont;
  }

  /**
   * The comparison uses the theme current at call time. A font equal to that theme's title font is
   * dropped, and later themes will supply their own.
   */
  public static void setTitleFont(Font font) {
    orderFont = CommonUtils.isEqual(font, WindowTheme.getTheme().getTitleFont()) ? null : font;
  }

  public static Font getMenuBarFont() {
    if (menuBarFont == null) {
      return WindowTheme.getTheme().getMenuBarFont();
    }
    return menuBarFont;
  }

  public static void setMenuBarFont(Font font) {
    menuBarFont = CommonUtils.isEqual(font, WindowTheme.getTheme().getMenuBarFont()) ? null : font;
  }

  public static Font getNoteFont() {
    return noteFont == null ? FontDefaults.note() : noteFont;
  }

  public static void setNoteFont(Font font) {
    noteFont = CommonUtils.isEqual(FontDefaults.note(), font) ? null : font;
  }

  private static List indicatorInfos = Collections.synchronizedList(new ArrayList());
  /**
   * Returns the first entry whose name matches, or null for an unknown name. The only exception is
   * "MIDPOINT_INDICATOR", which is added to the list on first request and then found by the loop
   * afterwards.
   */
  public static IndicatorInfo findIndicatorInfo(String name) {
    // Holds the list's monitor for the whole scan, as required when iterating a synchronized list.
    synchronized (indicatorInfos) {
      for (Iterator i = indicatorInfos.iterator(); i.hasNext();) {
        IndicatorInfo info = (IndicatorInfo)i.next();
        if (CommonUtils.isEqual((Object)info.getName(), (Object)name)) return info;
      }
    }

    // The midpoint indicator info is created on demand
    if (CommonUtils.isEqual((Object)name, (Object)"MIDPOINT_INDICATOR")) {
      IndicatorInfo info = new IndicatorInfo("MIDPOINT_INDICATOR", false);
      indicatorInfos.add(info);
      return info;
    }
    return null;
  }

  public static Font getHeaderFont() {
    return headerFont == null ? FontDefaults.text() : headerFont;
  }

  public static void setHeaderFont(Font value) {
    headerFont = CommonUtils.isEqual(value, FontDefaults.text()) ? null : value;
  }

  public static Font getLabelFont2() {
    return footerFont == null ? FontDefaults.text() : footerFont;
  }

  public static void setLabelFont2(Font value) {
    footerFont = CommonUtils.isEqual(value, FontDefaults.text()) ? null : value;
  }

  public static Font getTooltipFont()  {
    return tooltipFont == null ? FontDefaults.tooltip() : tooltipFont;
  }

  public static void setTooltipFont(Font value) {
    tooltipFont = CommonUtils.isEqual(value, FontDefaults.tooltip()) ? null : value;
  }

  public static Font getTabFont()  {
    return tabFont == null ? FontDefaults.tab() : tabFont;
  }

  public static void setTabFont(Font value) {
    tabFont = CommonUtils.isEqual(value, FontDefaults.tab()) ? null : value;
  }

  public static Font getPanelFont() {
    return labelFont == null ? FontDefaults.label() : labelFont;
  }

  public static void setPanelFont(Font value) {
    labelFont = CommonUtils.isEqual(value, FontDefaults.label()) ? null : value;
  }

  public static Font getButtonFont() {
    return buttonFont == null ? FontDefaults.button() : buttonFont;
  }

  public static void setButtonFont(Font value) {
    buttonFont = CommonUtils.isEqual(value, FontDefaults.button()) ? null : value;
  }

  public static Font getDialogFont() {
    return dialogFont == null ? FontDefaults.dialog() : dialogFont;
  }

  public static void setDialogFont(Font value) {
    dialogFont = CommonUtils.isEqual(value, FontDefaults.dialog()) ? null : value;
  }

  public static Font getStatusFont() {
    return statusFont == null ? FontDefaults.status() : statusFont;
  }

  public static void setStatusFont(Font value) {
    statusFont = CommonUtils.isEqual(value, FontDefaults.status()) ? null : value;
  }

  public static Font getToolbarFont() {
    return buttonFont2 == null ? FontDefaults.toolbar() : buttonFont2;
  }

  public static void setToolbarFont(Font value) {
    buttonFont2 = CommonUtils.isEqual(value, FontDefaults.toolbar()) ? null : value;
  }

  public static Font getListFont() {
    return listFont == null ? FontDefaults.list() : listFont;
  }

  public static void setListFont(Font value) {
    listFont = CommonUtils.isEqual(value, FontDefaults.list()) ? null : value;
  }

  public static Font getTreeFont() {
    return tableCellFont == null ? FontDefaults.tableCell() : tableCellFont;
  }

  public static void setTreeFont(Font value) {
    tableCellFont = CommonUtils.isEqual(value, FontDefaults.tableCell()) ? null : value;
  }

  public static Font getMenuFont() {
    return axisFont == null ? FontDefaults.axis2() : axisFont;
  }

  public static void setMenuFont(Font value) {
    axisFont = CommonUtils.isEqual(value, FontDefaults.axis2()) ? null : value;
  }

  public static Font getSpinnerFont() {
    return spinnerFont == null ? FontDefaults.spinner() : spinnerFont;
  }

  public static void setSpinnerFont(Font value) {
    spinnerFont = CommonUtils.isEqual(value, FontDefaults.spinner()) ? null : value;
  }

  public static Font getComboFont()  {
    return alertFont == null ? FontDefaults.alert() : alertFont;
  }

  public static void setComboFont(Font value) {
    alertFont = CommonUtils.isEqual(value, FontDefaults.alert()) ? null : value;
  }

  public static Font getCodeFont()  {
    return codeFont == null ? FontDefaults.code() : codeFont;
  }

  public static void setCodeFont(Font value) {
    codeFont = CommonUtils.isEqual(value, FontDefaults.code()) ? null : value;
  }

  public static Font getMonoFont()  {
    return footerFont2 == null ? FontDefaults.footer() : footerFont2;
  }

  public static void setMonoFont(Font value) {
    footerFont2 = CommonUtils.isEqual(value, FontDefaults.footer()) ? null : value;
  }

  public static Font getFooterFont() {
    return captionFont == null ? FontDefaults.caption() : captionFont;
  }

  public static void setFooterFont(Font value) {
    captionFont = CommonUtils.isEqual(value, FontDefaults.caption()) ? null : value;
  }

  public static List getInstruments() {
    // With no stored instruments, a fresh list is built from ServiceHome.getAllValues() on every
    // call and is not stored. Names that don't resolve to an instrument are skipped, and
    // duplicates are kept only once.
    if (CommonUtils.isEmpty(instruments)) {
      List list = new ArrayList();
      for (Iterator i = ServiceHome.getAllValues().iterator(); i.hasNext();) {
        String s = (String)i.next();
        MWInstrument instr = MWInstrument.get(s);
        if (instr != null && !list.contains(instr)) list.add(instr);
      }
      return list;
    }
    // Returns the stored list itself, not a copy, so callers that modify it change the setting.
    return(instruments == null) ? new ArrayList() : instruments;
  }

  public static void setInstruments(List list) {
    // Compared against the effective list, which may be the service-derived one. Setting a list
    // equal to it leaves both fields and the ticker cache untouched.
    if (CommonUtils.isEqual(list, getInstruments())) return;
    instruments = list;
    // Clears the cached ticker list so the next getTickers call rebuilds it from the new
    // instruments.
    redoStack = null;
  }

  /**
   * The ticker list is built once and then reused until setInstruments clears it. An empty
   * instrument list caches an empty ticker list.
   */
  public static List getTickers() {
    if (redoStack != null) return redoStack;

    List list = new ArrayList();
    List l = getInstruments();
    if (!CommonUtils.isEmpty(l)) {
      for (MWInstrument instr : (List<MWInstrument>)l) {
        list.add(Ticker.getTicker(instr));
      }
    }
    redoStack = list;
    return list;
  }

  public static Enums.Speed getTickerSpeed() {
    return animationSpeed;
  }

  public static void setTickerSpeed(Enums.Speed newVal) {
    animationSpeed = newVal;
  }

  public static Enums.TickerScroll getTickerScroll() {
    return tickerScroll;
  }

  public static void setTickerScroll(Enums.TickerScroll newVal) {
    tickerScroll = newVal;
  }

  public static boolean isShowTickerSymbols() {
    return showTicker;
  }

  public static void setShowTickerSymbols(boolean newVal) {
    showTicker = newVal;
  }

  public static boolean isShowTickerPrices() {
    return showTickerPrices;
  }

  public static void setShowTickerPrices(boolean newVal) {
    showTickerPrices = newVal;
  }

  public static boolean isShowTickerChanges() {
    return showTickerChanges;
  }

  public static void setShowTickerChanges(boolean newVal) {
    showTickerChanges = newVal;
  }

  public static boolean isShowTickerVolume() {
    return showTickerChange;
  }

  public static void setShowTickerVolume(boolean newVal) {
    showTickerChange = newVal;
  }

  public static boolean isShowTickerNames() {
    return showTickerNames;
  }

  public static void setShowTickerNames(boolean newVal) {
    showTickerNames = newVal;
  }

  public static boolean isTickerPaused() {
    return tickerFlash;
  }

  public static void setTickerPaused(boolean newVal) {
    tickerFlash = newVal;
  }

  public static boolean isTickerAnimated() {
    return tickerAnimated;
  }

  public static void setTickerAnimated(boolean newVal) {
    tickerAnimated = newVal;
  }

  public static boolean isTickerOnTop() {
    return showTickerBorder;
  }

  public static void setTickerOnTop(boolean newVal) {
    showTickerBorder = newVal;
  }

  public static File getWatermarkFile() {
    return watermarkFile;
  }

  public static void setWatermarkFile(File newVal) {
    // Setting the same file again keeps the cached image and timestamp.
    if (CommonUtils.isEqual((Object)watermarkFile, (Object)newVal)) return;
    watermarkFile = newVal;
    backgroundImage = null;
    // Resetting the timestamp to 0 forces the next getWatermarkImage call to reload, as long as
    // the file reports a positive modification time.
    lastSaveTime = 0;
  }

  private static long lastSaveTime = 0;
  /**
   * Returns null when no file is set or the file is missing; the previously cached image is left
   * in place. Otherwise the image is reloaded only when the file's modification time is newer than
   * the last successful load. For example, after a load at time 1000, calls return the cached
   * image until the file reports a time above 1000.
   */
  public static Image getWatermarkImage() {
    if (watermarkFile == null || !watermarkFile.exists()) return null;

    if (watermarkFile.lastModified() > lastSaveTime) {
      // The read and the timestamp update happen together under the class lock, so a stored
      // timestamp always belongs to the image that was loaded.
      synchronized (ChartDefaults.class) {
        try {
          backgroundImage = ImageIO.read(watermarkFile);
          lastSaveTime = watermarkFile.lastModified();
        } catch (IOException e) {
          CommonUtils.AppLogger.severe("Config.getWatermarkImage() Unable to read image: " + watermarkFile.getAbsolutePath());
          e.printStackTrace();
        }
      }
    }
    return backgroundImage;
  }

  /**
   * Watermark opacity is stored in tickerOpacity, starting at 0.75.
   */
  public static float getWatermarkOpacity() {
    return tickerOpacity;
  }

  public static void setWatermarkOpacity(float newVal) {
    tickerOpacity = newVal;
  }

  public static Enums.Location getWatermarkLocation() {
    return watermarkLocation;
  }

  public static void setWatermarkLocation(Enums.Location newVal) {
    watermarkLocation = newVal;
  }

  public static Enums.WatermarkDisplay getWatermarkDisplay() {
    return watermarkDisplay;
  }

  public static void setWatermarkDisplay(Enums.WatermarkDisplay newVal) {
    watermarkDisplay = newVal;
  }

  /**
   * Returns the shared Insets instance, initially all zero. Changing its fields changes the
   * setting without calling the setter.
   */
  public static Insets getWatermarkInsets() {
    return chartInsets;
  }

  public static void setWatermarkInsets(Insets newVal) {
    chartInsets = newVal;
  }

  /**
   * Returns the live template list, not a copy.
   */
  public static List getChartTemplates() {
    return chartTemplates;
  }

  public static void setChartTemplates(List list) {
    chartTemplates = list;
  }

  private static boolean reuseConnections = false;
  public static boolean isReuseConnections() {
    return reuseConnections;
  }

  public static void setReuseConnections(boolean newVal) {
    reuseConnections = newVal;
  }

  public static String getEmailHost() { return emailHost; }
  public static void setEmailHost(String newVal) { emailHost = newVal; }
  public static Enums.EmailProtocol getEmailProtocol() { return emailProtocol; }
  public static void setEmailProtocol(Enums.EmailProtocol newVal) { emailProtocol = newVal; }
  /**
   * Row height is stored in minPanelHeight, starting at 25.
   */
  public static int getRowHeight() { return minPanelHeight; }
  public static void setRowHeight(int newVal) { minPanelHeight = newVal; }
  /**
   * The email user is stored in defaultLayoutName.
   */
  public static String getEmailUser() { return defaultLayoutName; }
  public static void setEmailUser(String newVal) { defaultLayoutName = newVal; }
  public static String getEmailPassword() { return emailPassword; }
  public static void setEmailPassword(String newVal) { emailPassword = newVal; }
  public static String getEmailFrom() { return emailFrom; }
  public static void setEmailFrom(String newVal) { emailFrom = newVal; }
  public static String getEmailTo() { return emailTo; }
  public static void setEmailTo(String newVal) { emailTo = newVal; }
  public static int getAlertHistoryDays() { return alertHistoryDays; }
  public static void setAlertHistoryDays(int newVal) { alertHistoryDays = newVal; }
  public static int getMaxCacheSize() { return maxCacheSize; }
  public static void setMaxCacheSize(int newVal) { maxCacheSize = newVal; }
  public static void setMaxRecent(int newVal) { maxRecent = newVal; }
  public static int getMaxRecent() { return maxRecent; }
  public static float getLineSmoothing() { return lineSmoothing; }
  public static void setLineSmoothing(float newVal) { lineSmoothing = newVal; }
  public static boolean isShowOrderExecs() { return showOrderExecs; }
  public static void setShowOrderExecs(boolean newVal) { showOrderExecs = newVal; }
  public static boolean isShowCandleHighLow() { return showCandleHighLow; }
  public static void setShowCandleHighLow(boolean newVal) { showCandleHighLow = newVal; }
  public static float getScrollSpeed() { return scrollSpeed; }
  public static void setScrollSpeed(float newVal) { scrollSpeed = newVal; }
  public static int getMinScrollRows() { return minScrollRows; }
  public static void setMinScrollRows(int newVal) { minScrollRows = newVal; }
  public static int getMaxWheelStep() { return maxWheelStep; }
  public static void setMaxWheelStep(int newVal) { maxWheelStep = newVal; }
  /**
   * Both settings objects are single shared instances that cannot be replaced. Callers change them
   * in place.
   */
  public static ReplaySettings getReplaySettings() { return replaySettings; }
  public static StrategyPanelSettings getStrategyPanelSettings() { return strategyPanelSettings; }
  public static boolean isPagingEnabled() { return pagingEnabled; }
  public static void setPagingEnabled(boolean newVal) { pagingEnabled = newVal; }
  public static boolean isChartLabelNumbers() { return chartLabelNumbers; }
}
