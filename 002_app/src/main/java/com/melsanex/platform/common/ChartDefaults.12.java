package com.melsanex.platform.common;

import app.columns.ColumnConfig;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.service.ServiceHome;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import crypto.WeakRefList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javax.swing.filechooser.FileSystemView;

/**
 * Static class that holds default settings and user preferences.
 */
public class ChartDefaults {
  public static boolean ready = false;

  private static List<BarSize> linearBarSizes, barSizeSelectorSizes;
  private static List<BarSize> fullBarSizes, barTypes;
  private static List customBarSizes, recentBarSizes;
  private static Enums.TIF defaultTif = null;
  private static Enums.OrderExpiry defaultOrderExpiry = null;
  private static boolean showSplitView = true;
  private static boolean showExpiredWarning = false;
  private static boolean showDemoData = false;
  private static boolean showGreeks = true;
  private static boolean showImpliedVol = true;
  private static boolean showVolumeColumn = true;
  private static boolean showOpenInterestColumn = true;
  private static boolean autoRefresh = true;
  private static boolean showAskColumn = true;
  private static File logFile = null;

  private static Enums.OptionChainView optionChainView = Enums.OptionChainView.CALLS_AND_PUTS;

  private static List<ColumnConfig> optionStrikes = null, optionExpiries = null;
  private static ObservableList alertList = FXCollections.observableArrayList();
  private static List userStudyList = null;

  /**
   * Specifies whether replay should loop.
   */
  public static void setLoopReplay(boolean loopReplay) {
    ChartDefaults.loopReplay = loopReplay;
  }
  public static boolean isReplayAutoStart() {
    return replayAutoStart;
  }
  public static void setReplayAutoStart(boolean replayAutoStart) {
    ChartDefaults.replayAutoStart = replayAutoStart;
  }
  public static Enums.TIF getDefaultTif() {
    // An unset (null) value reads as DAY. Setting null restores that default.
    return defaultTif == null ? Enums.TIF.DAY : defaultTif;
  }
  public static void setDefaultTif(Enums.TIF tif) {
    defaultTif = tif;
  }
  public static Enums.OrderExpiry getDefaultOrderExpiry() {
    // An unset (null) value reads as ONE_DAY.
    return defaultOrderExpiry == null ? Enums.OrderExpiry.ONE_DAY : defaultOrderExpiry;
  }
  public static void setDefaultOrderExpiry(Enums.OrderExpiry defaultOrderExpiry) {
    ChartDefaults.defaultOrderExpiry = defaultOrderExpiry;
  }

  public static int getRowsPerPage() {
    return rowsPerPage;
  }
  public static void setRowsPerPage(int rowsPerPage) {
    ChartDefaults.rowsPerPage = rowsPerPage;
  }
  public static Font getMenuBarFont2() {
    return menuBarFont2 == null ? FontDefaults.getDefaultFont() : menuBarFont2;
  }
  public static void setMenuBarFont2(Font font) {
    // A font equal to the current default is stored as null. The getter looks the default up on
    // every call, so a later change to FontDefaults shows through.
    ChartDefaults.menuBarFont2 = CommonUtils.isEqual(font, FontDefaults.getDefaultFont()) ? null : font;
  }
  public static boolean isShowMenuIcons() {
    return showMenuIcons;
  }
  public static void setShowMenuIcons(boolean showMenuIcons) {
    ChartDefaults.showMenuIcons = showMenuIcons;
  }
  public static boolean isShowTrialBanner() {
    return showTrialBanner;
  }
  public static void setShowTrialBanner(boolean showTrialBanner) {
    ChartDefaults.showTrialBanner = showTrialBanner;
  }
  public static boolean isShowToolbarLabels() {
    return showToolbarLabels;
  }
  public static void setShowToolbarLabels(boolean showToolbarLabels) {
    ChartDefaults.showToolbarLabels = showToolbarLabels;
  }
  public static boolean isShowTooltipIcons() {
    return showTooltipIcons;
  }
  public static void setShowTooltipIcons(boolean showTooltipIcons) {
    ChartDefaults.showTooltipIcons = showTooltipIcons;
  }
  public static boolean isShowStatusLabels() {
    return showStatusLabels;
  }
  public static void setShowStatusLabels(boolean showStatusLabels) {
    ChartDefaults.showStatusLabels = showStatusLabels;
  }
  public static boolean isShowPanelBorders() {
    return showPanelBorders;
  }
  public static void setShowPanelBorders(boolean showPanelBorders) {
    ChartDefaults.showPanelBorders = showPanelBorders;
  }
  public static boolean isDirty2() {
    return dirty2;
  }
  public static void setDirty2(boolean dirty2) {
    ChartDefaults.dirty2 = dirty2;
  }
  public static boolean isShowSplitView() {
    return showSplitView;
  }
  public static void setShowSplitView(boolean showSplitView) {
    ChartDefaults.showSplitView = showSplitView;
  }
  public static boolean isShowExpiredWarning() {
    return showExpiredWarning;
  }
  public static void setShowExpiredWarning(boolean showExpiredWarning) {
    ChartDefaults.showExpiredWarning = showExpiredWarning;
  }
  public static boolean isShowDemoData() {
    return showDemoData;
  }
  public static void setShowDemoData(boolean showDemoData) {
    ChartDefaults.showDemoData = showDemoData;
  }
  public static int getMaxCachedCharts() {
    return maxCachedCharts;
  }
  public static Font getSidebarFont() {
    return sidebarFont == null ? FontDefaults.getSidebarFont() : sidebarFont;
  }
  public static void setSidebarFont(Font sidebarFont) {
    // Same null-for-default rule as setMenuBarFont2, compared against
    // FontDefaults.getSidebarFont().
    ChartDefaults.sidebarFont = CommonUtils.isEqual(sidebarFont, FontDefaults.getSidebarFont()) ? null : sidebarFont;
  }
  public static boolean isSidebarCollapsed() {
    return sidebarCollapsed;
  }
  public static boolean isSidebarPinned() {
    return sidebarPinned;
  }
  public static int getMaxOpenTabs() {
    return maxOpenTabs;
  }
  public static void setMaxOpenTabs(int maxOpenTabs) {
    ChartDefaults.maxOpenTabs = maxOpenTabs;
  }
  public static boolean isShowTabClose() {
    return showTabClose;
  }
  public static void setShowTabClose(boolean showTabClose) {
    ChartDefaults.showTabClose = showTabClose;
  }
  public static Font getDialogFont() {
    return dialogFont == null ? FontDefaults.getDefaultFont() : dialogFont;
  }
  public static void setDialogFont(Font dialogFont) {
    ChartDefaults.dialogFont = CommonUtils.isEqual(FontDefaults.getDefaultFont(), dialogFont) ? null : dialogFont;
  }
  public static boolean isDialogResizable() {
    return dialogResizable;
  }
  public static void setDialogResizable(boolean dialogResizable) {
    ChartDefaults.dialogResizable = dialogResizable;
  }
  public static boolean isShowDialogHelp() {
    return showDialogHelp;
  }
  public static void setShowDialogHelp(boolean showDialogHelp) {
    ChartDefaults.showDialogHelp = showDialogHelp;
  }
  public static boolean isShowDialogCancel() {
    return showDialogCancel;
  }
  public static void setShowDialogCancel(boolean showDialogCancel) {
    ChartDefaults.showDialogCancel = showDialogCancel;
  }
  public static boolean isDialogModal() {
    return dialogModal;
  }
  public static void setDialogModal(boolean dialogModal) {
    ChartDefaults.dialogModal = dialogModal;
  }

  public static Enums.OptionChainView getOptionChainView() {
    return optionChainView;
  }
  public static void setOptionChainView(Enums.OptionChainView optionChainView) {
    ChartDefaults.optionChainView = optionChainView;
  }
  public static boolean isShowDialogApply() {
    return showDialogApply;
  }
  public static void setShowDialogApply(boolean showDialogApply) {
    ChartDefaults.showDialogApply = showDialogApply;
  }

  /**
   * Customised columns are returned as the stored list itself. Defaults are returned as new copies
   * of each ColumnConfig.
   */
  public static List<ColumnConfig> getChartColumnNames() {
    if(!CommonUtils.isEmpty(optionStrikes)) return optionStrikes;
    List<ColumnConfig> list = new ArrayList<>();
    for(ColumnConfig cc : ServiceHome.getChartColumns())
      list.add(cc.copy());
    return list;
  }
  /**
   * Stores null rather than the list when it is empty or matches ServiceHome.getChartColumns()
   * element by element and in order. The getter then keeps building fresh copies of the current
   * defaults. A differing list is stored as given, so the getter returns that same object.
   */
  public static void setChartColumnNames(List<ColumnConfig> newList) {
    if(CommonUtils.isEmpty(newList)) {
      optionStrikes = null;
      return;
    }
    ColumnConfig[] list = ServiceHome.getChartColumns().toArray(new ColumnConfig[0]);
    if(newList.size() == list.length) {
      boolean equal = true;
      for(int i=0; i < newList.size(); i++) {
        if(!CommonUtils.isEqual(newList.get(i), list[i])) {
          equal = false;
          break;
        }
      }
      if(equal) {
        optionStrikes = null;
        return;
      }
    }
    optionStrikes = newList;
  }
  public static List<ColumnConfig> getHistoryColumnNames() {
    if(!CommonUtils.isEmpty(optionExpiries)) return optionExpiries;
    List<ColumnConfig> list = new ArrayList<>();
    for(ColumnConfig cc : ServiceHome.getHistoryColumns())
      list.add(cc.copy());
    return list;
  }
  /**
   * Same rule as setChartColumnNames, against ServiceHome.getHistoryColumns(). A list equal to the
   * defaults, or an empty one, resets to null.
   */
  public static void setHistoryColumnNames(List<ColumnConfig> newList) {
    if(CommonUtils.isEmpty(newList)) {
      optionExpiries = null;
      return;
    }
    ColumnConfig[] list = ServiceHome.getHistoryColumns().toArray(new ColumnConfig[0]);
    if(newList.size() == list.length) {
      boolean equal = true;
      for(int i=0; i < newList.size(); i++) {
        if(!CommonUtils.isEqual(newList.get(i), list[i])) {
          equal = false;
          break;
        }
      }
      if(equal) {
        optionExpiries = null;
        return;
      }
    }
    optionExpiries = newList;
  }

  /**
   * Builds a new list holding only the sizes the user is entitled to and, for a non-null
   * instrument, the ones it can chart. A null or empty input gives an empty list, never null.
   * "spec" is true when there is no instrument to check or the instrument has intraday data. Point
   * and figure depends only on its entitlement. The other non-linear kinds also need spec.
   */
  private static List filterBarSizes(List barSizes, MWInstrument ins) {
    List<BarSize> list = new ArrayList<>();
    if(CommonUtils.isEmpty(barSizes)) return list;
    boolean spec = ins == null || ins.hasIntradayData();
    for(Iterator it=barSizes.iterator(); it.hasNext(); ) {
      BarSize bs = (BarSize) it.next();
      boolean valid;
      if(bs.isPointAndFigure()) {
        valid = Entitlements.hasPointAndFigure();
      }
      else if(bs.isRenko() || bs.isHybridRenko()) {
        valid = spec && Entitlements.hasRenko();
      }
      else if(bs.isOFA()) {
        valid = spec && Entitlements.hasOfa();
      }
      else if(bs.isRange()) {
        valid = spec && Entitlements.hasRange();
      }
      else if(bs.getIntervalType() == IntervalType.SECOND) {
        valid = spec && Entitlements.hasSecondBars();
      }
      else if(bs.isConstantVolume()) {
        valid = spec && Entitlements.hasTick() && ServiceHome.isDataAvailable(ins);
      }
      else {
        // Reads as isLinear() || (spec && hasTick() && supportsQuotes(ins)), so linear sizes
        // always pass this step. The next check can still drop them.
        valid = bs.isLinear() || spec && Entitlements.hasTick() && ServiceHome.supportsQuotes(ins);
      }
      // Without intraday data only daily or longer linear bars are kept
      if(valid && (spec || !bs.isLinear() || bs.getIntervalMinutes() >= 1440)) {
        list.add(bs);
      }
    }
    return list;
  }

  /**
   * Returns the specific bar sizes that will be shown in the toolbar drop down menu.  This list can be changed by the user and it also
   * accounts for entitlements and instrument limits.
   * @param instrument  The instrument whose bars are for, or null to skip instrument checks
   * @return List of bar sizes
   *
   * @see #setBarSizeSelectorSizes(List)
   */
  public static List<BarSize> getSelectableBarSizes(MWInstrument instrument) {
    List<BarSize> barSizes = barSizeSelectorSizes;
    return filterBarSizes(barSizes, instrument);
  }

  /**
   * This sets the list of specific bar sizes that will be shown in the toolbar drop down menu. Sizes that are not
   * entitled are removed and listeners of {@link Enums.ConfigOption#BAR_SELECTOR} are notified if the list changed.
   * @param list List of all available bar sizes
   *
   * @see #getSelectableBarSizes(MWInstrument)
   */
  public static void setBarSizeSelectorSizes(List<BarSize> list) {
    // Filtering with a null instrument applies only the entitlement checks. getSelectableBarSizes
    // filters again for each instrument when the list is read.
    List<BarSize> newList = filterBarSizes(list, null);
    // Listeners of BAR_SELECTOR are notified only when the filtered list differs from the stored
    // one. Setting the same sizes twice fires nothing.
    if(CommonUtils.isEqual(newList, barSizeSelectorSizes)) {
      return;
    }
    barSizeSelectorSizes = newList;
    ChartDefaults.notifyListeners(Enums.ConfigOption.BAR_SELECTOR);
  }

  /**
   * Returns a copy of the user's linear bar sizes, or of the full list of linear bar sizes if the user has none.
   * @return List of bar sizes
   */
  public static List<BarSize> getLinearBarSizes() {
    // An empty or null user list falls back to fullBarSizes. Both paths return a new list, so
    // callers may change it freely.
    if(CommonUtils.isEmpty(linearBarSizes)) {
      return new ArrayList<BarSize>(fullBarSizes);
    }
    return new ArrayList<BarSize>(linearBarSizes);
  }
  public static List<BarSize> getFullBarSizes() { return new ArrayList<BarSize>(fullBarSizes); }
  public static List<BarSize> getBarTypes() { return new ArrayList<BarSize>(barTypes); }

  /**
   * Returns a list of bar sizes that will be supported for the provided instrument.  This returns the bar sizes,
   * types, ranges, etc. that are entitled and supported for the instrument.
   * @param ins The instrument whose bar sizes are being requested
   * @return A list of all supported bar sizes
   *
   * @see #getBasicBarSizes(MWInstrument)
   */
  public static List<BarSize> getAvailableBarSizes(MWInstrument ins) {
    // Special bar kinds are added first, each only when entitled. All except point and figure also
    // need spec. The linear sizes come last.
    List<BarSize> list = new ArrayList<>();

    boolean spec = ins == null || ins.hasIntradayData();
    if(Entitlements.hasOfa() && spec) {
      list.add(BarSize.getBarSize(BarSizeType.OFA, -1));
    }
    if(Entitlements.hasRenko() && spec)
      list.add(BarSize.getBarSize(BarSizeType.RENKO, -1));
    if(Entitlements.hasRenko() && spec)
      list.add(BarSize.getBarSize(BarSizeType.HYBRID_RENKO, -1, -1));
    if(Entitlements.hasRange() && spec)
      list.add(BarSize.getBarSize(BarSizeType.RANGE, -1));
    if(Entitlements.hasPointAndFigure())
      list.add(BarSize.getBarSize(BarSizeType.POINT_AND_FIGURE, -1, -1, -1));
    if(Entitlements.hasTick() && spec) {
      if(ServiceHome.isDataAvailable(ins)) {
        list.add(BarSize.getBarSize(BarSizeType.CONSTANT_VOLUME, -1));
      }
      if(ServiceHome.hasHistoricalBidAsk(ins)) {
        list.add(BarSize.getBarSize(BarSizeType.BID_ASK, 1));
      }
      if(ServiceHome.supportsQuotes(ins)) {
        list.add(BarSize.getBarSize(BarSizeType.TICK, -1));
      }
    }
    if(spec) {
      if(!CommonUtils.isEmpty(linearBarSizes)) {
        list.addAll(linearBarSizes);
      }
      else {
        list.addAll(fullBarSizes);
      }
    }
    else {
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 1440));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 2880));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 4320));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 10080));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 20160));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 43200));
    }
    return list;
  }

  /**
   * Returns a list of basic bar sizes for the instrument. See {@link #getAvailableBarSizes(com.melsanex.platform.databean.MWInstrument)}
   * for a complete list. This returns the bid/ask bar size (if supported) and the linear bar sizes.
   * @param ins The instrument whose bar sizes are being requested
   * @return A list of basic bar sizes
   *
   * @see #getAvailableBarSizes(MWInstrument)
   */
  public static List<BarSize> getBasicBarSizes(MWInstrument ins) {
    // Same tail as getAvailableBarSizes. The only special size here is bid/ask, which is checked
    // against the instrument and not against any entitlement.
    List<BarSize> list = new ArrayList<>();

    boolean spec = ins == null || ins.hasIntradayData();
    if(ServiceHome.hasHistoricalBidAsk(ins)) {
      list.add(BarSize.getBarSize(BarSizeType.BID_ASK, 1));
    }
    if(spec) {
      if(!CommonUtils.isEmpty(linearBarSizes)) {
        list.addAll(linearBarSizes);
      }
      else {
        list.addAll(fullBarSizes);
      }
    }
    else {
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 1440));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 2880));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 4320));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 10080));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 20160));
      list.add(BarSize.getBarSize(BarSizeType.LINEAR, 43200));
    }
    return list;
  }

  /**
   * Returns the bar size types that can be used with the associated instrument.
   * @param ins  The associated instrument
   * @return  The supported bar types
   */
  public static BarSizeType[] getBarTypesFor(MWInstrument ins) {
    // LINEAR is always first and always present. The other types depend on entitlements, and all
    // but point and figure also need spec.
    boolean spec = ins == null || ins.hasIntradayData();

    List<BarSizeType> list = new ArrayList<BarSizeType>();
    list.add(BarSizeType.LINEAR);
    if(Entitlements.hasOfa() && spec)
      list.add(BarSizeType.OFA);
    if(Entitlements.hasTick() && spec) {
      list.add(BarSizeType.BID_ASK);
      if(ServiceHome.supportsQuotes(ins)) {
        list.add(BarSizeType.TICK);
      }
      if(ServiceHome.isDataAvailable(ins)) {
        list.add(BarSizeType.CONSTANT_VOLUME);
      }
    }
    if(Entitlements.hasRenko() && spec) {
      list.add(BarSizeType.RANGE);
      list.add(BarSizeType.RENKO);
      list.add(BarSizeType.HYBRID_RENKO);
    }
    if(Entitlements.hasPointAndFigure()) {
      list.add(BarSizeType.POINT_AND_FIGURE);
    }
    return list.toArray(new BarSizeType[0]);
  }
  /**
   * Replaces the contents in place rather than the reference. Passing an empty list makes the
   * linear getters fall back to fullBarSizes.
   */
  public static void setLinearBarSizes(List<BarSize> list) {
    linearBarSizes.clear();
    linearBarSizes.addAll(list);
  }
  public static ObservableList getAlertList() {
    return alertList;
  }
  public static Color getCallColor() {
    return callColor;
  }
  public static void setCallColor(Color callColor) {
    ChartDefaults.callColor = callColor;
  }
  public static Color getGuideLabelColor() {
    return guideLabelColor;
  }
  public static void setGuideLabelColor(Color guideLabelColor) {
    ChartDefaults.guideLabelColor = guideLabelColor;
  }
  public static Color getGuideTextColor() {
    return guideTextColor;
  }
  public static void setGuideTextColor(Color guideTextColor) {
    ChartDefaults.guideTextColor = guideTextColor;
  }
  public static boolean isGuideUseLineColor() {
    return guideUseLineColor;
  }
  public static void setGuideUseLineColor(boolean guideUseLineColor) {
    ChartDefaults.guideUseLineColor = guideUseLineColor;
  }
  public static float getChartScale() {
    return chartScale;
  }
  public static void setChartScale(float chartScale) {
    ChartDefaults.chartScale = chartScale;
  }
  public static float[] getDashPattern() {
    return dashPattern;
  }
  public static void setDashPattern(float[] dashPattern) {
    ChartDefaults.dashPattern = dashPattern;
  }
  /**
   * A list equal to chartLabels2 is stored as null, so getStudyList keeps following chartLabels2.
   */
  public static void setUserStudyList(List l) {
    if(CommonUtils.isEqual(l, chartLabels2)) l = null;
    userStudyList = l;
  }
  public static List getStudyList() {
    if(userStudyList != null) return userStudyList;
    return chartLabels2;
  }
  /**
   * Built lazily on first call, or again whenever the list is empty. On Windows the base is
   * FileSystemView's home directory instead of the "user.home" property. The folder is created if
   * missing, and the same list object is returned after that.
   */
  public static List<File> getExtensionFolders() {
    if(CommonUtils.isEmpty(optionSymbols)) {
      optionSymbols = new ArrayList<>();
      File homeDir = new File(System.getProperty("user.home"));
      if(CommonUtils.isWindows())
        homeDir = FileSystemView.getFileSystemView().getHomeDirectory();
      File f = new File(homeDir, "MelsaNex Extensions");
      // The result of mkdir is not checked, so the folder is listed whether or not creation
      // succeeded.
      if(!f.exists()) f.mkdir();
      optionSymbols.add(f);
    }
    return optionSymbols;
  }
  public static int getMaxOptionRows() {
    return maxOptionRows;
  }
  public static int getOptionRowHeight() {
    return optionRowHeight;
  }
  public static boolean isShowGreeks() {
    return showGreeks;
  }
  public static void setShowGreeks(boolean showGreeks) {
    ChartDefaults.showGreeks = showGreeks;
  }
  public static boolean isShowImpliedVol() {
    return showImpliedVol;
  }
  public static void setShowImpliedVol(boolean showImpliedVol) {
    ChartDefaults.showImpliedVol = showImpliedVol;
  }
  public static boolean isShowVolumeColumn() {
    return showVolumeColumn;
  }
  public static void setShowVolumeColumn(boolean showVolumeColumn) {
    ChartDefaults.showVolumeColumn = showVolumeColumn;
  }
  public static boolean isShowOpenInterestColumn() {
    return showOpenInterestColumn;
  }
  public static void setShowOpenInterestColumn(boolean showOpenInterestColumn) {
    ChartDefaults.showOpenInterestColumn = showOpenInterestColumn;
  }
  public static boolean isAutoRefresh() {
    return autoRefresh;
  }
  public static void setAutoRefresh(boolean autoRefresh) {
    ChartDefaults.autoRefresh = autoRefresh;
  }
  public static boolean isShowAskColumn() {
    return showAskColumn;
  }
  public static void setShowAskColumn(boolean showBidAsk) {
    ChartDefaults.showAskColumn = showBidAsk;
  }
  public static List<ColumnConfig> getDefaultColumns() {
    // An empty stored list counts as unset, and the summary columns from ServiceHome are returned
    // instead.
    if(CommonUtils.isEmpty(defaultColumns)) return ServiceHome.getSummaryColumns();
    return defaultColumns;
  }
  /**
   * Returns copies of each column so callers can edit them without touching the stored or service
   * lists. A null or empty result is passed back unchanged.
   */
  public static List<ColumnConfig> getDefaultColumnNames() {
    List<ColumnConfig> cc = getDefaultColumns();
    if(CommonUtils.isEmpty(cc)) return cc;
    List<ColumnConfig> list = new ArrayList<>();
    for(ColumnConfig c : cc)
      list.add(c.copy());
    return list;
  }
  /**
   * Keeps a new ArrayList holding the same ColumnConfig objects. An empty list is kept, but
   * getDefaultColumns treats it as unset.
   */
  public static void setDefaultColumns(List<ColumnConfig> cc) {
    if(cc == null) defaultColumns = null;
    else defaultColumns = new ArrayList<>(cc);
  }
  /**
   * A log file that was never set or no longer exists falls back to the home directory. The caller
   * may therefore get a directory instead of a file.
   */
  public static File getLogFile() {
    if(logFile != null && logFile.exists())
      return logFile;
    return FileSystemView.getFileSystemView().getHomeDirectory();
  }
  public static void setLogFile(File logFile) {
    ChartDefaults.logFile = logFile;
  }
  public static boolean isShowGrouping() {
    return showGrouping;
  }
  public static void setShowGrouping(boolean showGrouping) {
    ChartDefaults.showGrouping = showGrouping;
  }
  public static boolean isLockLayout() {
    return lockLayout;
  }
  public static void setLockLayout(boolean lockLayout) {
    ChartDefaults.lockLayout = lockLayout;
  }
  public static boolean isShowGhostWindows() {
    return showGhostWindows;
  }
  public static void setShowGhostWindows(boolean showGhostWindows) {
    ChartDefaults.showGhostWindows = showGhostWindows;
  }
  public static boolean isSnapWindows() {
    return snapWindows;
  }
  public static void setSnapWindows(boolean snapWindows) {
    ChartDefaults.snapWindows = snapWindows;
  }
  public static boolean isAutoHideToolbars() {
    return autoHideToolbars;
  }
  public static void setAutoHideToolbars(boolean autoHideToolbars) {
    ChartDefaults.autoHideToolbars = autoHideToolbars;
  }


  /**
   * Registers a listener that is notified when the given option changes.
   * @param co The object that is listening for changes
   * @param opt The option to listen to
   */
  public static void addListener(DomController co, Enums.ConfigOption opt) {
    // Null controllers or options are ignored. A controller is added at most once per option.
    // settingsCache is a plain HashMap, so every access goes through its lock.
    if(co == null || opt == null) return;
    synchronized(settingsCache) {
      // The per-option list is created on first registration and is never removed, even after it
      // empties.
      WeakRefList list = (WeakRefList) settingsCache.get(opt);
      if(list == null) {
        list = new WeakRefList();
        settingsCache.put(opt, list);
      }
      if(!list.contains(co)) {
        list.add(co);
      }
    }
  }
  /**
   * Takes the lock once for each option instead of once for the whole loop. A controller that was
   * never registered is a no-op.
   */
  public static void removeListener(DomController co) {
    if(co == null) return;
    for(Enums.ConfigOption opt : Enums.ConfigOption.values()) {
      synchronized(settingsCache) {
        WeakRefList list = (WeakRefList) settingsCache.get(opt);
        if(list != null) {
          list.remove(co);
        }
      }
    }
  }
  /**
   * Only the map lookup is locked. configChanged runs after the synchronized block, so listeners
   * are not called while holding the settingsCache lock.
   */
  public static void notifyListeners(Enums.ConfigOption opt) {
    WeakRefList list;
    synchronized(settingsCache) {
      list = (WeakRefList) settingsCache.get(opt);
    }
    if(list == null || list.isEmpty()) return;
    List<DomController> l = list.toList();
    for(DomController co : l) {
      // Null entries from the list are skipped.
      if(co != null) {
        co.configChanged(opt);
      }
    }
  }

  private static Map settingsCache = new HashMap();

  private static List defaultColumns;

  private static File dataFile;
  private static boolean antialiasText = true;
  private static boolean animateZoom = true;
  private static boolean confirmExit = true, emailOnFilled = false,
      emailOnRejected = false, averages = true,
      icons = true, borders = true;
  private static boolean playAlertSound = true, fills = true, openPnl = true,
      cancelledOrders = false, filledOrders = true, backupQuickSearch = false;
  private static boolean extendedHours = true;


  private static List chartLabels2;
  private static Font menuBarFont2 = null;

  private static Font statusFont = null, buttonFont2 = null, orderFont = null;
  private static boolean showMenuIcons = false;
  private static boolean showToolbarLabels = true;
  private static boolean showTooltipIcons = true;
  private static boolean showStatusLabels = true;
  private static boolean showPanelBorders = true;
  private static boolean showTrialBanner = false;
  private static int maxCachedCharts = 100;
  private static boolean dirty2 = false;

  private static boolean showTickerBorder = true;

  private static List recentStudies = new ArrayList();
  private static boolean closeOnFill = false;
  private static boolean closeConfirm = true;
  private static boolean reuseConnections = false;

  private static int lineWidth = 1, maxWheelStep = 2;

  private static boolean useStudyColors = true;
  private static boolean loopReplay = true, replayAutoStart = true;

  private static int rowsPerPage = 25;

  private static Font sidebarFont = null;
  private static boolean sidebarCollapsed = false;
  private static boolean sidebarPinned = false;
  private static int maxOpenTabs = 20;
  private static boolean showTabClose = false;

  private static Font dialogFont = null;
  private static boolean dialogResizable = false, showDialogHelp = true, showDialogCancel = true;
  private static boolean dialogModal = false;
  private static boolean showDialogApply = true;

  private static Color callColor = null;
  private static Color guideLabelColor = null;
  private static Color guideTextColor = null;
  private static boolean guideUseLineColor = true;
  private static float chartScale = 1f;
  private static float[] dashPattern = null;


  private static List optionSymbols = null; // List of extension folders

  private static int maxOptionRows = 4000; // 4000 rows
  private static int optionRowHeight = 15;

  private static boolean showGrouping = false, lockLayout = false, showGhostWindows = false, snapWindows = false, autoHideToolbars = false;
}
