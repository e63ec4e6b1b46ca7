package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Stroke;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javax.swing.filechooser.FileSystemView;

// Application-wide chart and workspace settings, held in static fields with static accessors.
public class ChartDefaults
{
  /**
   * This is a public mutable field with no accessor, so it is read and written directly.
   */
  public static boolean cacheEnabled = false;

  private static File installDir;
  private static File userDir;
  private static File logDir;
  private static File tempDir;

  private static Image backgroundImage = null;
  private static long lastSaveTime = 0L;

  private static Insets chartInsets = new Insets(0, 0, 0, 0);

  public static void setShowExtras(boolean value) { showExtras = value; }

  private static boolean anonymize = true;
  private static boolean antialiasText = true;
  private static boolean presetZoom = false;
  private static boolean animateZoom = true;
  private static boolean confirmOrders = false;
  private static boolean alwaysShowTradingBox = false;
  private static boolean showLastValue = true;
  private static boolean confirmExit = true;
  private static boolean deletePrompt = true;
  private static boolean openPnl = true;
  private static boolean cancelledOrders = false;

  private static List chartLayoutItems;
  private static List stickyStatuses;

  private static List chartMenuItems;
  public static List getChartMenuItems() { return chartMenuItems; }
  public static void setChartMenuItems(List items) { chartMenuItems = items; }

  private static List recentStudies;
  private static List backtestResults;
  private static List candleStudies;
  private static List drawingList;
  private static List pinnedStudies;
  private static List hiddenStudies;
  private static List anchorList;
  private static List indicatorDetails;
  private static List signalMarkers;
  private static List fibTools;
  public static List getCandleStudies() { return candleStudies; }
  public static void setCandleStudies(List items) { candleStudies = items; }
  public static boolean isShowAlerts2() { return showAlerts2; }
  public static void setShowAlerts2(boolean sa) { showAlerts2 = sa; }
  public static List getDrawingList() { return drawingList; }
  public static void setDrawingList(List items) { drawingList = items; }
  public static List getHiddenStudies() { return hiddenStudies; }
  public static void setHiddenStudies(List items) { hiddenStudies = items; }
  public static boolean isShowOrderLines() { return showOrderLines; }
  public static void setShowOrderLines(boolean so) { showOrderLines = so; }
  public static List getAnchorList() { return anchorList; }
  public static void setAnchorList(List items) { anchorList = items; }
  public static List getPinnedStudies() { return pinnedStudies; }
  public static void setPinnedStudies(List items) { pinnedStudies = items; }

  private static List chartContextItems;
  private static List chartTrailItems;
  private static List chartViewItems;
  private static List analysisToolItems;

  public static List getChartContextItems() { return chartContextItems; }
  public static void setChartContextItems(List items) { chartContextItems = items; }
  public static List getChartTrailItems() { return chartTrailItems; }
  public static void setChartTrailItems(List items) { chartTrailItems = items; }
  public static List getChartViewItems() { return chartViewItems; }
  public static void setChartViewItems(List items) { chartViewItems = items; }
  public static List getAnalysisToolItems() { return analysisToolItems; }
  public static void setAnalysisToolItems(List items) { analysisToolItems = items; }
  public static List getAlertTypes() { return alertTypes; }

  private static List indicatorContext = null;
  private static List alertTypes;
  private static List drawingToolbarItems;
  private static List dockToolItems;
  private static List importFilters;
  private static List drawingToolPanelItems;
  private static List streamingStatus;
  private static List chartSettingsActions;
  public static List getChartSettingsActions() { return chartSettingsActions; }
  public static List getDrawingToolbarItems() { return drawingToolbarItems; }
  public static List getDockToolItems() { return dockToolItems; }
  public static List getImportFilters() { return importFilters; }
  public static List getDrawingToolPanelItems() { return drawingToolPanelItems; }

  // MRU
  private static List recentFiles = Collections.synchronizedList(new ArrayList<>());
  /**
   * recentFiles and activeAlerts start as synchronized lists, but the 20-entry trim replaces them
   * with whatever CommonUtils.subList returns.
   */
  private static List activeAlerts = Collections.synchronizedList(new ArrayList<>());

  private static Enums.Align defaultTitleAlign = Enums.Align.LEFT;
  private static Enums.Align titleAlign = Enums.Align.TOP;
  private static Enums.Align legendAlign = Enums.Align.TOP;
  private static Enums.Align topValueAlign = Enums.Align.TOP;

  public static Enums.Align getTitleAlign() { return titleAlign; }
  public static void setTitleAlign(Enums.Align alignment) { titleAlign = alignment; }
  public static Enums.Align getLegendAlign() { return legendAlign; }
  public static void setLegendAlign(Enums.Align alignment) { legendAlign = alignment; }
  public static Enums.Align getTopValueAlign() { return topValueAlign; }
  public static void setTopValueAlign(Enums.Align alignment) { topValueAlign = alignment; }
  public static Enums.Align getDefaultTitleAlign() { return defaultTitleAlign; }
  public static void setDefaultTitleAlign(Enums.Align alignment) { defaultTitleAlign = alignment; }

  // A null font or color means the default of the font set or the current theme is used.
  public static Font getAxisFont() { if (axisFont == null) return FontDefaults.getAxisFont(); else return axisFont; }
  /**
   * A font equal to the font set's default is stored as null, so the getter keeps following
   * FontDefaults if that default changes.
   */
  public static void setAxisFont(Font f) { axisFont = CommonUtils.isEqual(f, FontDefaults.getAxisFont()) ? null : f; }

  private static boolean showLegendBorder = true;
  public static boolean isShowLegendBorder() { return showLegendBorder; }
  public static void setShowLegendBorder(boolean f) { showLegendBorder = f; }

  private static int decimalPlaces = 5;
  public static int getDecimalPlaces() { return decimalPlaces; }
  public static void setDecimalPlaces(int p) { decimalPlaces = p; }

  private static Color gridColor = null;
  /**
   * A null field falls back to the current theme's TEXT_FOREGROUND on every call, not just once.
   */
  public static Color getGridColor() { if (gridColor == null) { return ChartTheme.getTheme().TEXT_FOREGROUND; } return gridColor; }
  public static void setGridColor(Color c) { 
    // A color that fails isColorAllowed is dropped silently: no exception, and the previous grid
    // color stays.
    if (!isColorAllowed(c)) return;
    // Storing null rather than the theme color keeps the grid following the theme if the theme
    // changes later.
    if (CommonUtils.isEqual(c, ChartTheme.getTheme().TEXT_FOREGROUND)) gridColor = null; 
    else gridColor = c; 
  }
  private static boolean isGridColorSet() {
    // This checks against the current theme, so a color stored under an earlier theme that now
    // matches the theme's value counts as not set.
    if (gridColor != null && !CommonUtils.isEqual(gridColor, ChartTheme.getTheme().TEXT_FOREGROUND)) return true;
    return false;
  }

  private static float gridStrokeWidth = 1;
  public static float getGridStrokeWidth() { return gridStrokeWidth; }
  public static void setGridStrokeWidth(float w) { gridStrokeWidth = w; }

  private static float dashPattern[] = null;
  public static float[] getDashPattern() { return dashPattern; }
  public static void setDashPattern(float[] p) { dashPattern = p; }

  private static Color crosshairColor = null;
  public static Color getCrosshairColor() { if (crosshairColor == null) { return ChartTheme.getTheme().LINE; } return crosshairColor; }
  public static void setCrosshairColor(Color c) { 
    if (!isColorAllowed(c)) return;
    // As with the grid color, a value equal to the theme's LINE is stored as null so the crosshair
    // keeps tracking the theme.
    if (CommonUtils.isEqual(c, ChartTheme.getTheme().LINE)) crosshairColor = null;
    else crosshairColor = c; 
  }
  private static boolean isCrosshairColorSet() {
    if (crosshairColor != null && !CommonUtils.isEqual(crosshairColor, ChartTheme.getTheme().LINE)) return true;
    return false;
  }

  private static boolean showCrosshairLabels = true;
  public static boolean isShowCrosshairLabels() { return showCrosshairLabels; }
  public static void setShowCrosshairLabels(boolean f) { showCrosshairLabels = f; }

  private static Font crosshairFont = null;
  public static Font getCrosshairFont() { if (crosshairFont == null) return FontDefaults.getCrosshairFont(); else return crosshairFont; }
  public static void setCrosshairFont(Font f) { crosshairFont = CommonUtils.isEqual(f, FontDefaults.getCrosshairFont()) ? null : f; }

  private static Color labelColor = null;
  public static Color getLabelColor() { if (labelColor == null) { return ChartTheme.getTheme().TEXT_FOREGROUND; } return labelColor; }
  public static void setLabelColor(Color c) { 
    if (!isColorAllowed(c)) return;
    if (CommonUtils.isEqual(c, ChartTheme.getTheme().TEXT_FOREGROUND)) labelColor = null;
    else labelColor = c; 
  }
  private static boolean isLabelColorSet() {
    if (labelColor != null && !CommonUtils.isEqual(labelColor, ChartTheme.getTheme().TEXT_FOREGROUND)) return true;
    return false;
  }

  // Rejects colors that are too dark on a dark theme or nearly white.
  private static boolean isColorAllowed(Color c) {
    // A null color is always accepted, so passing null resets the setting to the theme default.
    if (c == null) return true;   //ok to reset
    // Components are summed to a 0..765 brightness measure. For example, (255,255,200) gives 710
    // and is rejected on any theme, while (20,20,15) gives 55 and is rejected only when the theme
    // is dark.
    int sum = c.getRed() + c.getBlue() + c.getGreen();
    if (ChartTheme.getTheme().isDark() && sum < 60) return false;
    if (sum > 700) return false;
    return true;
  }
  private static float selectionOpacity = 1;
  public static float getSelectionOpacity() { return selectionOpacity; }
  public static void setSelectionOpacity(float o) { selectionOpacity = o; cachedStroke2 = null; }
  private static float dashArray2[] = new float[] { 4f, 2 };
  public static float[] getDashArray2() { return dashArray2; }
  /**
   * The array is stored as given. Changing its contents afterwards does not clear cachedStroke2.
   */
  public static void setDashArray2(float[] da) { dashArray2 = da; cachedStroke2 = null; }

  private static Color hoverColor = null;
  public static Color getHoverColor() { if (hoverColor == null) { return ChartTheme.getTheme().LINE; } return hoverColor;}
  public static void setHoverColor(Color c) { 
    if (!isColorAllowed(c)) return;
    if (CommonUtils.isEqual(c, ChartTheme.getTheme().LINE)) hoverColor = null;
    else hoverColor = c; 
  }
  private static boolean isHoverColorSet() {
    if (hoverColor != null && !CommonUtils.isEqual(hoverColor, ChartTheme.getTheme().LINE)) return true;
    return false;
  }

  public static boolean isShowFills2() { return showFills2; }

  public static void setShowFills2(boolean f) { showFills2 = f; }

  // Built lazily; reset whenever the width or the dash array changes.
  public static Stroke getDashedStroke() {
    // Both setSelectionOpacity and setDashArray2 clear cachedStroke2. Any other code that changes
    // these fields must clear it too, or the old stroke keeps being returned.
    if (cachedStroke2 == null) {
      // A null or empty dash array yields a solid stroke. Otherwise round caps, miter joins, a
      // miter limit of 1 and dash phase 0 are used, with the width taken from selectionOpacity.
      if (CommonUtils.isEmpty((Object) dashArray2))
        cachedStroke2 = new BasicStroke(selectionOpacity);
      else
        cachedStroke2 = new BasicStroke(selectionOpacity, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1, dashArray2, 0);
    }
    return cachedStroke2;
  }

  private static Stroke cachedStroke2 = null;
  private static boolean showFills2 = true;
  private static boolean showHatch = true;
  private static boolean showCurves = false;
  private static boolean showArrows = true;

  public static boolean isShowHatch() { return showHatch; }
  public static void setShowHatch(boolean f) { showHatch = f; }
  public static boolean isShowCurves() { return showCurves; }
  public static void setShowCurves(boolean f) { showCurves = f; }
  public static boolean isShowArrows() { return showArrows; }
  public static void setShowArrows(boolean f) { showArrows = f; }

  private static Color talnetiaRatio1Color = null;
  /**
   * Unlike the grid and crosshair getters, this returns the raw field. The result is null when the
   * setting matches the theme, so callers must supply the theme color themselves.
   */
  public static Color getTalnetiaRatio1Color() { return talnetiaRatio1Color; }
  public static void setTalnetiaRatio1Color(Color c) { 
    if (!isColorAllowed(c)) return;
    if (CommonUtils.isEqual(c, ChartTheme.getTheme().TALNETIA_RATIO1)) talnetiaRatio1Color = null;
    else talnetiaRatio1Color = c; 
  }

  private static Color backgroundColor2 = null;
  /**
   * Returns null when the stored value matched the theme's TALNETIA_RATIO2 at the time it was set.
   */
  public static Color getBackgroundColor2() { return backgroundColor2; }
  public static void setBackgroundColor2(Color c) { 
    if (!isColorAllowed(c)) return;
    if (CommonUtils.isEqual(c, ChartTheme.getTheme().TALNETIA_RATIO2)) backgroundColor2 = null;
    else backgroundColor2 = c; 
  }

  private static Color foregroundColor = null;
  /**
   * Returns null when the stored value matched the theme's TALNETIA_RATIO3 at the time it was set.
   */
  public static Color getForegroundColor() { return foregroundColor; }
  public static void setForegroundColor(Color c) { 
    if (!isColorAllowed(c)) return;
    if (CommonUtils.isEqual(c, ChartTheme.getTheme().TALNETIA_RATIO3)) foregroundColor = null;
    else foregroundColor = c; 
  }

  private static Color accentColor = null;
  /**
   * Returns null when the stored value matched the theme's TALNETIA_REGION at the time it was set.
   */
  public static Color getAccentColor() { return accentColor; }
  public static void setAccentColor(Color c) { 
    if (!isColorAllowed(c)) return;
    if (CommonUtils.isEqual(c, ChartTheme.getTheme().TALNETIA_REGION)) accentColor = null;
    else accentColor = c; 
  }

  private static boolean showPatterns = false;
  private static boolean showAlerts2 = false;
  private static boolean showOrderLines = false;
  private static boolean showBracketLines = true;
  private static boolean showFibs = false;
  private static boolean showExtras = false;
  private static boolean autoScroll2 = true;

  /**
   * recentStudies must hold a mutable list before the first call. A null si is ignored.
   */
  public static void addRecentStudy(StudyInfo si) { // most recently used
    if (si == null) return;
    // Removing first means an entry equal to si is never listed twice. It is also removed when si
    // is a strategy or unsupported, even though it is then not re-added.
    recentStudies.remove(si);

    if (!si.isStrategy() && si.isSupported()) {
      // The newest entry goes to index 0, so the list is ordered most recent first.
      recentStudies.add(0, si);
    }
    
    // The list is capped at defaultRowHeight (15) entries. With 16 entries, index 15, the oldest,
    // is dropped, and the field is replaced by a new ArrayList.
    if (recentStudies.size() > defaultRowHeight) {
      List temp = new ArrayList();
      for (int i=0; i < defaultRowHeight; i++) {
        temp.add(recentStudies.get(i));
      }
      recentStudies = temp; 
    }

    // Menus are rebuilt after every call, including calls that only removed an entry.
    ComponentFactory.refreshRecentMenus();
  }
  public static List getRecentStudies() { return recentStudies; }
  
  public static void addRecentStrategy(StudyInfo si) { // most recently used
    if (si == null) return;
    // This mirrors addRecentStudy, but keeps only supported strategies.
    backtestResults.remove(si);

    if (si.isStrategy() && si.isSupported()) {
      backtestResults.add(0, si);
    }
    
    // The strategy list is capped at bottomMargin (15) entries, oldest dropped.
    if (backtestResults.size() > bottomMargin) {
      List temp = new ArrayList();
      for (int i=0; i < bottomMargin; i++) {
        temp.add(backtestResults.get(i));
      }
      backtestResults = temp; 
    }

    ComponentFactory.refreshRecentMenus();
  }
  public static List getBacktestResults() { return backtestResults; }

  public static List getRecentFiles() { return recentFiles; }
  public static void addRecentFile(File f) { // most recently used
    // Only files that exist on disk are recorded. A null f throws NullPointerException here.
    if (!f.exists()) return;
    // The loop walks a copy, so removing from recentFiles inside it cannot throw
    // ConcurrentModificationException.
    List<File> files = new ArrayList<File>(recentFiles);
    for (File rf : files) {
      try {
        // Entries are compared by canonical path, so different spellings of the same file collapse
        // to one entry. If resolving a path fails, that entry is kept and the loop moves on.
        String path = rf.getCanonicalPath();
        String path2 = f.getCanonicalPath();
        if (CommonUtils.isEqual((Object) path, (Object) path2))
          recentFiles.remove(rf);
      } catch (Exception ex) {} // ignore
    }
    // Each call on the synchronized list is atomic, but the remove-then-add sequence as a whole is
    // not.
    recentFiles.add(0, f);
    // The list is capped at 20 entries, most recent first. For example, a 21st file pushes the
    // oldest one out.
    if (recentFiles.size() > 20) {
      recentFiles = CommonUtils.subList(recentFiles, 0, 20);
    }
  }

  public static List getActiveAlerts() { return activeAlerts; }
  public static void addActiveAlert(String symbol) { // most recently used
    // The symbol is normalized before the blank check, so input that is blank after normalizing is
    // ignored.
    symbol = CommonUtils.normalize(symbol);
    if (!CommonUtils.hasText(symbol)) return;
    List<String> list = new ArrayList<String>(activeAlerts);
    for (String s : list) {
      try {
        // Matching uses CommonUtils.isEquivalent rather than equals, and every matching entry is
        // removed before the new symbol is put first.
        if (CommonUtils.isEquivalent((Object) s, (Object) symbol))
          activeAlerts.remove(s);
      } catch (Exception ex) {} // ignore
    }
    activeAlerts.add(0, symbol);
    // The list is capped at 20 symbols, most recent first.
    if (activeAlerts.size() > 20) {
      activeAlerts = CommonUtils.subList(activeAlerts, 0, 20);
    }
  }

  private static String baseCurrency = "USD";
  public static String getBaseCurrency() { return baseCurrency; }
  public static void setBaseCurrency(String s) { baseCurrency = s; }

  private static boolean showCurrencyCode = true;
  public static void setShowCurrencyCode(boolean b) { showCurrencyCode = b; }
  public static boolean isShowCurrencyCode() { return showCurrencyCode; }

  private static File dataCacheDir;
  private static File backupDir2;
  private static File configFile2;
  private static Map instrumentDirs = new HashMap<>();
  private static File defaultDataDir;
  private static Map indicatorCache = new HashMap<>();
  private static File defaultScriptDir;
  private static Map hotkeyMap = new HashMap<>();
  private static File cacheDir;
  private static File iconFile;

  public static File getConfigFile2() { return configFile2; }
  public static void setConfigFile2(File file) { configFile2 = file; }
  public static File getInstrumentDir(MWInstrument instrument) {
    // The map is a HashMap keyed by MWInstrument, so lookups depend on that class's equals and
    // hashCode.
    File file = (File)instrumentDirs.get(instrument);
    if (file != null) return file;
    // An instrument with no entry falls back to configFile2, which may itself be null.
    return configFile2;
  }
  /**
   * This writes to indicatorCache, the same map getDataDir reads from.
   */
  public static void setDataDir(MWInstrument instrument, File file) { indicatorCache.put(instrument, file); }
  private static Map getIndicatorCache() { return indicatorCache; }
  private static File getDefaultDataDir() { return defaultDataDir; }
  public static void setDefaultDataDir(File dir) { defaultDataDir = dir; }
  public static File getDataDir(MWInstrument instrument) {
    // A null instrument goes straight to defaultDataDir without touching the map.
    if (instrument == null) return defaultDataDir;
    File file = (File)indicatorCache.get(instrument);
    if (file != null) return file;
    return defaultDataDir;
  }

  public static File getBackupDir2() { return backupDir2;}
  public static void setBackupDir2(File dir) { backupDir2 = dir; }
  public static File getBackupDirOrHome() { 
    // The backup directory is returned only when it is set and exists on disk. Otherwise the
    // user's home directory from FileSystemView is returned.
    if (backupDir2 != null && backupDir2.exists())
      return backupDir2; 
    return FileSystemView.getFileSystemView().getHomeDirectory(); 
  }
 
  public static void setInstrumentDir(MWInstrument instrument, File file) { instrumentDirs.put(instrument, file); }
  private static Map getInstrumentDirs() { return instrumentDirs; }
  private static File getDefaultScriptDir() { return defaultScriptDir; }
  public static void setDefaultScriptDir(File dir) { defaultScriptDir = dir; }

  public static File getDataCacheDir() { return dataCacheDir; }
  public static void setDataCacheDir(File dir) { dataCacheDir = dir; }

  public static File getIconFile() { return iconFile; }
  public static void setIconFile(File file) { iconFile = file; }

  public static File getScriptDir(MWInstrument instrument) { 
    // Per-instrument script directories live in hotkeyMap. setScriptDir writes there and
    // getScriptDir falls back to defaultScriptDir.
    File file = (File)hotkeyMap.get(instrument);
    if (file != null) return file;
    return defaultScriptDir;
  }
  public static void setScriptDir(MWInstrument i, File f) { hotkeyMap.put(i, f); }
  private static Map getHotkeyMap() { return hotkeyMap; }

  public static File getCacheDir() { return cacheDir; }
  public static void setCacheDir(File file) { cacheDir = file; }

  private static Enums.DataFormat dataFormat = Enums.DataFormat.CSV1;
  public static Enums.DataFormat getDataFormat() { return dataFormat; }
  public static void setDataFormat(Enums.DataFormat format) { dataFormat = format; }

  private static BarData barData = BarData.MIDPOINT;

  private static BarData barDataOverride;

  public static BarData getBarData() {
    // A non-null override always wins. Setting the override back to null restores barData.
    if (barDataOverride == null) return barData;
    else return barDataOverride;
  }
  public static void setBarDataOverride(BarData data) { barDataOverride = data; }
  
  private static int maxBarsLoaded = 500;

  private static int dataImportBarSize = 1;
  public static int getDataImportBarSize() { return dataImportBarSize; }
  public static void setDataImportBarSize(int size) { dataImportBarSize = size; }

  private static int chunkSize = 500;
  public static int getChunkSize() { return chunkSize; }
  public static void setChunkSize(int sz) { chunkSize = sz; }

  private static Font titleFont = null;
  private static Font legendFont = null;
  private static Font labelFont = null;
  private static Font valueFont = null;
  private static Font tooltipFont = null;
  private static Font tableFont = null;
  private static Font headerFont = null;
  private static Font menuFont = null;
  private static Font statusFont = null;
  private static Font markerFont = null;
  private static Font drawingFont = null;

  private static Enums.Location backgroundImageLocation = Enums.Location.BOTTOM_LEFT;

  public static boolean isAutoUpdate() { return autoUpdate; }
  public static void setAutoUpdate(boolean f) { autoUpdate = f; }

  public static boolean isCheckForUpdates() { return checkForUpdates; }
  public static void setCheckForUpdates(boolean f) { checkForUpdates = f; }

  private static boolean autoUpdate = true;
  private static boolean checkForUpdates = true;
  private static boolean backupFrames2 = true;
  private static boolean restoreFrames = true;
  private static boolean backupPrefs2 = true;
  private static boolean logTrades = true;
  private static boolean backupQS = true;
  private static boolean backupWL = true;
  private static boolean backupScans2 = true;
  private static boolean enableHotkeys = true;
  private static boolean openLastWorkspace = true;
  private static boolean enableLogging = true;
  private static boolean deleteExisting = false;
  
  public static boolean isBackupFrames2() { return backupFrames2; }
  public static void setBackupFrames2(boolean f) { backupFrames2 = f; }

  public static boolean isRestoreFrames() { return restoreFrames; }
  public static void setRestoreFrames(boolean f) { restoreFrames = f; }
 
  public static boolean isBackupPrefs2() { return backupPrefs2; }
  public static void setBackupPrefs2(boolean f) { backupPrefs2 = f; }

  public static boolean isLogTrades() { return logTrades; }
  public static void setLogTrades(boolean f) { logTrades = f; }

  private static void setBackupQS(boolean f) { backupQS = f; }

  public static boolean isEnableHotkeys() { return enableHotkeys; }
  private static void setEnableHotkeys(boolean f) { enableHotkeys = f; }

  public static boolean isBackupWL() { return backupWL; }
  public static void setBackupWL(boolean f) { backupWL = f; }

  public static boolean isOpenLastWorkspace() { return openLastWorkspace; }
  public static void setOpenLastWorkspace(boolean f) { openLastWorkspace = f; }
  
  public static boolean isBackupScans2() { return backupScans2; }
  public static void setBackupScans2(boolean f) { backupScans2 = f; }

  public static boolean isEnableLogging() { return enableLogging; }
  public static void setEnableLogging(boolean f) { enableLogging = f; }
  public static boolean isDeleteExisting() { return deleteExisting; }
  public static void setDeleteExisting(boolean dlt) { deleteExisting = dlt; }

  /**
   * defaultRowHeight and bottomMargin are the caps on the recent study and recent strategy lists.
   */
  private static int defaultRowHeight = 15;
  private static int bottomMargin = 15;

  private static boolean showDividers = true;
  public static boolean isShowDividers() { return showDividers; }
  public static void setShowDividers(boolean f) { showDividers = f; }

  private static boolean groupStudies = true;
  public static boolean isGroupStudies() { return groupStudies; }
  private static void setGroupStudies(boolean f) { groupStudies = f; }

  private static boolean lockScales = false;

  private static boolean showBottomLabels = true;
  private static boolean showGridLines = true;
  private static boolean showOutline = false;
  private static boolean showInvisibleLayers = false;
  private static boolean showHiddenWaves = true;
  private static int barSpacing = 4;
  private static int lineSpacing = 500;
  private static boolean showLeftScale = false;
  private static boolean lockScale = false;
  private static boolean autoScale3 = false;
  private static boolean showAxisLabels = true;
  private static Font axisFont = null;

  private static String defaultTemplateName;
  private static String defaultLayoutName;

  private static Enums.EmailProtocol emailProtocol = null;

  private static boolean showAskColumn = true;

  private static ObservableList alertList = FXCollections.observableArrayList();

  private static boolean showGrouping = false;

  private static boolean lockLayout = false;

  private static List recentStudiesList;
}
