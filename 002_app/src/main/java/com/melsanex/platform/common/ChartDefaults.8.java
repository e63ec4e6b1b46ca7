package com.melsanex.platform.common;

import com.melsanex.common.Enums.DockTheme;
import com.melsanex.common.Enums.TabLocation;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.AxisStyle;
import com.melsanex.platform.common.Enums.ChartShade;
import com.melsanex.platform.common.Enums.ClickShortcut;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.MouseClick;
import com.melsanex.platform.common.Enums.OrderCombo;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.common.Enums.TradeHistoryDisplay;
import com.melsanex.platform.common.Enums.WheelAction;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.ServiceHome;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Static-only holder for chart, drawing and order-entry preferences. Every field is static, so one
 * set of values is shared by all charts in the JVM. Apart from cachedSettings, nothing here is
 * synchronized, so writers on different threads are not coordinated.
 */
public class ChartDefaults
{

 /**
  * Public and mutable, so any class can flip it.
  */
 public static boolean loaded = false;
 private static File settingsFile;
 private static File settingsBackupFile;
 private static File settingsDir;
 private static File settingsBackupDir;
 private static WheelAction defaultWheelAction = WheelAction.TIME_SHIFT;
 private static WheelAction altWheelAction = WheelAction.BAR_WIDTH;
 private static boolean mouseEnabled = true;
 private static boolean cachedFlag = false;
 private static boolean compact = false;
 private static AxisStyle axisStyle = AxisStyle.INSIDE;
 private static TabLocation tabLocation = TabLocation.TOP;
 private static TabLocation bottomTabLocation = TabLocation.BOTTOM;
 private static int dividerSize = 4;
 private static DockTheme dockTheme = DockTheme.ECLIPSE;
 private static boolean compactMode2 = false;
 private static boolean showStatusBar = true;
 private static boolean showTooltips = true;
 private static boolean antialiasText = true;
 private static boolean animateZoom = true;
 private static MouseClick primaryClickMode = MouseClick.SINGLE_CLICK;
 private static MouseClick orderClickMode = MouseClick.DOUBLE_CLICK;
 private static boolean confirmOrders = false;
 private static OrderCombo defaultOrderCombo = OrderCombo.LIMIT;
 private static OrderCombo marketOrderCombo = OrderCombo.MARKET;
 private static OrderCombo stopOrderCombo = OrderCombo.STOP;
 /**
  * Null is a valid stored value here. getAutoOrderCombo then picks a default on each call instead
  * of returning null.
  */
 private static OrderCombo autoOrderCombo = null;
 private static boolean confirmExit = true;
 private static boolean emailOnFilled = false;
 private static boolean emailOnRejected = false;
 private static Align defaultTextAlign = Align.RIGHT;
 private static Align leftTextAlign = Align.LEFT;
 private static boolean antialias = true;
 private static boolean emailOnFilled2 = true;
 private static boolean emailOnRejected2 = true;
 private static boolean pnlVisible = true;
 private static Align notificationAlign = Align.RIGHT;
 private static boolean autoScroll3 = true;
 private static boolean averages = true;
 private static boolean icons = true;
 private static boolean borders = true;
 private static boolean playAlertSound = true;
 private static boolean fills = true;
 private static File alertSoundFile = null;
 private static boolean compact2 = false;
 private static boolean showAlertHistory = true;
 private static boolean attachAlertImage = true;
 private static int historySize = 10;
 private static TradeHistoryDisplay tradeHistoryDisplay = TradeHistoryDisplay.ENTRY_EXIT;
 private static Size defaultSize = Size.SMALL;
 private static boolean showWatermark = true;
 private static boolean enableSound = false;
 private static boolean lastPrice = true;
 private static boolean askVisible = true;
 private static boolean intervalPointsEnabled = true;
 private static boolean openPnl = true;
 private static Size iconSize = Size.TINY;
 private static boolean cancelledOrders = false;
 private static boolean filledOrders = true;
 private static boolean rejectedOrders = true;
 private static boolean rangeAllowGaps = true;
 private static boolean clock24 = true;
 private static boolean autoSave = true;
 private static int maxUndoSteps = 10;
 private static int labelPadding = 3;
 private static int markerSize = 3;
 private static boolean oauthBrowserLogin = false;
 private static boolean backupPrefs = true;
 private static boolean autoFitPrice = true;
 private static boolean backupQuickSearch = false;
 private static int maxBars = 100;
 private static int barSpacing2 = 3;
 private static int fontPadding = 8;
 private static int depthLimit = 5;
 private static int minTicks = 10;
 /**
  * 1440 is 24 * 60, one full day in minutes.
  */
 private static int minutesPerDay = 1440;
 private static boolean extendedHours = true;
 private static boolean hiddenLabelsFlag = false;
 private static boolean compactLabels = false;
 private static int refreshInterval = 300;
 /**
  * Starts null; only its declared type of Object is fixed by this class.
  */
 private static Object pendingSave = null;
 /**
  * Package-private, together with dirty, so other classes in this package can read and write them
  * directly.
  */
 static long lastSaveTime = 0L;
 static boolean dirty = false;
 private static boolean confirmOnClose = true;
 /**
  * setMinSpacing2 keeps this at 2 or more. The starting value of 5 already meets that.
  */
 private static int minSpacing = 5;
 private static int barsPerPage = 500;
 private static boolean dragToolEnabled = true;
 private static boolean allowOverlap = true;
 /**
  * Matches the DRAG_TOOL fallback used for currentTool, so both start on the drag tool.
  */
 private static CommonAction defaultTool = CommonActions.Tools.DRAG_TOOL;
 private static Enums.Tool currentTool = Enums.Tool.DRAG_TOOL;
 private static int lineThickness = 2;
 private static boolean revertTool = true;
 private static ChartShade chartShade = ChartShade.NONE;
 private static boolean hoverEnabled = false;
 private static boolean backupFrames = false;
 private static boolean autoRescale = true;
 private static boolean backupScans = false;
 private static boolean premiumSignals = false;
 private static boolean hideWatermark = false;
 private static boolean printOnExit = false;
 /**
  * Null means "follow FontDefaults". The getters resolve it on every call, so a changed default
  * font shows up without touching this field.
  */
 private static Font primaryFont = null;
 private static Font labelFont = null;
 /**
  * No fallback applies here: getHighlightColor returns null until a colour is set.
  */
 private static Color backgroundColor = null;
 private static boolean dragPreview = true;
 private static boolean dragSnap = false;
 private static boolean dragOverlay = true;
 private static int labelOffset = 35;
 private static Location defaultLocation = Location.CENTER;
 private static ClickShortcut labelClickShortcut = ClickShortcut.TEXT;
 /**
  * LinkedHashMap keeps insertion order when iterating. These maps are raw-typed and not
  * synchronized.
  */
 private static Map toolSettings = new LinkedHashMap<>();
 private static Map studySettings = new LinkedHashMap<>();
 private static Map chartSettings = new LinkedHashMap<>();
 private static Map panelSettings = new LinkedHashMap<>();
 private static Map layoutSettings = new LinkedHashMap<>();
 private static Map barSettings = new LinkedHashMap<>();
 /**
  * The synchronized wrapper makes single calls atomic. Iterating over it still needs a
  * synchronized block on the map itself, or concurrent writes can throw
  * ConcurrentModificationException.
  */
 private static Map cachedSettings = Collections.synchronizedMap(new LinkedHashMap<>());
 private static Color defaultLineColor = null;
 private static Color defaultFillColor = null;
 private static Color defaultTextColor = null;
 private static boolean useDefaults = true;

 // Intentionally does nothing
 public static void noOp(String s) {}


 public static TabLocation getTopTabLocation() { return tabLocation; }
 public static void setTopTabLocation(TabLocation tabLocation) {
  ChartDefaults.tabLocation = tabLocation;
 }

 public static TabLocation getBottomTabLocation() { return bottomTabLocation; }
 public static void setBottomTabLocation(TabLocation bottomTabLocation) {
  ChartDefaults.bottomTabLocation = bottomTabLocation;
 }

 public static int getPanelSpacing() { return dividerSize; }
 public static void setPanelSpacing(int dividerSize) {
  ChartDefaults.dividerSize = dividerSize;
 }

 public static boolean isCompactMode() { return compactMode2; }
 public static void setCompactMode(boolean compactMode2) {
  ChartDefaults.compactMode2 = compactMode2;
 }

 public static boolean isTooltipsEnabled() { return showStatusBar; }
 public static void setTooltipsEnabled(boolean showStatusBar) {
  ChartDefaults.showStatusBar = showStatusBar;
 }

 public static DockTheme getDockTheme() { return dockTheme; }
 /**
  * Under a dark window theme, any requested value is replaced with ECLIPSE, null included. Only
  * when the theme is not dark is the argument stored as given, and that includes null.
  */
 public static void setDockTheme(DockTheme dockTheme) {
  if (WindowTheme.isDarkTheme()) {
   dockTheme = DockTheme.ECLIPSE;
  }
  ChartDefaults.dockTheme = dockTheme;
 }

 public static AxisStyle getAxisStyle() { return axisStyle; }
 public static void setAxisStyle(AxisStyle axisStyle) {
  ChartDefaults.axisStyle = axisStyle;
 }

 public static WheelAction getPrimaryWheelAction() { return defaultWheelAction; }
 public static void setPrimaryWheelAction(WheelAction defaultWheelAction) {
  ChartDefaults.defaultWheelAction = defaultWheelAction;
 }

 public static boolean isSmoothZoom() { return mouseEnabled; }
 public static void setSmoothZoom(boolean mouseEnabled) {
  ChartDefaults.mouseEnabled = mouseEnabled;
 }

 public static boolean isKeyboardShortcuts() { return cachedFlag; }
 public static void setKeyboardShortcuts(boolean cachedFlag) {
  ChartDefaults.cachedFlag = cachedFlag;
 }

 public static boolean isMouseWheelZoom() { return compact; }
 public static void setMouseWheelZoom(boolean compact) {
  ChartDefaults.compact = compact;
 }

 public static WheelAction getSecondaryWheelAction() { return altWheelAction; }
 public static void setSecondaryWheelAction(WheelAction altWheelAction) {
  ChartDefaults.altWheelAction = altWheelAction;
 }

 public static MouseClick getPrimaryMouseClick() { return primaryClickMode; }
 public static void setPrimaryMouseClick(MouseClick primaryClickMode) {
  ChartDefaults.primaryClickMode = primaryClickMode;
 }

 public static MouseClick getSecondaryMouseClick() { return orderClickMode; }
 public static void setSecondaryMouseClick(MouseClick orderClickMode) {
  ChartDefaults.orderClickMode = orderClickMode;
 }

 public static boolean isSmoothScrolling() { return showTooltips; }
 public static void setSmoothScrolling(boolean showTooltips) {
  ChartDefaults.showTooltips = showTooltips;
 }

 public static boolean isConfirmOrders() { return antialiasText; }
 public static void setConfirmOrders(boolean antialiasText) {
  ChartDefaults.antialiasText = antialiasText;
 }

 public static boolean isShowGrid() { return animateZoom; }
 public static void setShowGrid(boolean animateZoom) {
  ChartDefaults.animateZoom = animateZoom;
 }

 public static boolean isTradeLines() { return confirmExit; }
 public static void setTradeLines(boolean confirmExit) {
  ChartDefaults.confirmExit = confirmExit;
 }

 /**
  * The stored value is left as it is when it is masked. If the AUTO_TRAIL feature becomes
  * available later, the saved auto-trail combo is returned again without being set a second time.
  */
 public static OrderCombo getPrimaryOrderCombo() {
    // An auto-trail combo without the AUTO_TRAIL feature comes back as LIMIT. A stored null is
    // returned as null, because the null check comes first.
    if (defaultOrderCombo != null && defaultOrderCombo.isIxlaNor() && !Entitlements.hasFeature(Enums.Feature.AUTO_TRAIL))
      return OrderCombo.LIMIT;
    return defaultOrderCombo;
  }
  public static void setPrimaryOrderCombo(OrderCombo defaultOrderCombo) {
    ChartDefaults.defaultOrderCombo = defaultOrderCombo;
  }

  /**
   * Same masking rule as getPrimaryOrderCombo, but the fallback is STOP, not LIMIT.
   */
  public static OrderCombo getSecondaryOrderCombo() {
    if (marketOrderCombo != null && marketOrderCombo.isIxlaNor() && !Entitlements.hasFeature(Enums.Feature.AUTO_TRAIL))
      return OrderCombo.STOP;
    return marketOrderCombo;
  }
  public static void setSecondaryOrderCombo(OrderCombo marketOrderCombo) {
    ChartDefaults.marketOrderCombo = marketOrderCombo;
  }

  public static OrderCombo getStopOrderCombo() { return stopOrderCombo; }
  public static void setStopOrderCombo(OrderCombo stopOrderCombo) {
    ChartDefaults.stopOrderCombo = stopOrderCombo;
 }

  /**
   * Never returns null. A null or unentitled auto-trail value is swapped for a computed default.
   * The entitlement and service check run on every call, so the same stored value can give
   * different results over time.
   */
  public static OrderCombo getAutoOrderCombo() {
    if (autoOrderCombo == null || (autoOrderCombo.isIxlaNor() && !Entitlements.hasFeature(Enums.Feature.AUTO_TRAIL))) {
      // The account argument is passed as null, so the choice between LIMIT_SL and OCO_LIMIT is
      // not tied to any particular account.
      return (ServiceHome.allowsAccountFlagY((Account) null)) ? OrderCombo.LIMIT_SL : OrderCombo.OCO_LIMIT;
    }

    return autoOrderCombo;
  }
  /**
   * Null is accepted and stored; it makes getAutoOrderCombo fall back to its default.
   */
  public static void setAutoOrderCombo(OrderCombo autoOrderCombo) {
     ChartDefaults.autoOrderCombo = autoOrderCombo;
   }


 public static boolean isTradingEnabled2() { return confirmOrders; }
 public static void setTradingEnabled2(boolean confirmOrders) {
  ChartDefaults.confirmOrders = confirmOrders;
 }

 public static Align getPrimaryAlign() { return defaultTextAlign; }
 public static void setPrimaryAlign(Align defaultTextAlign) {
  ChartDefaults.defaultTextAlign = defaultTextAlign;
 }

 public static Align getSecondaryAlign() { return leftTextAlign; }
 public static void setSecondaryAlign(Align leftTextAlign) {
  ChartDefaults.leftTextAlign = leftTextAlign;
 }

 public static boolean isMarkers() { return antialias; }
 public static void setMarkers(boolean antialias) {
  ChartDefaults.antialias = antialias;
 }

 public static boolean isLabels() { return emailOnFilled2; }
 public static void setLabels(boolean emailOnFilled2) {
  ChartDefaults.emailOnFilled2 = emailOnFilled2;
 }

 public static boolean isPriceLines() { return emailOnRejected2; }
 public static void setPriceLines(boolean emailOnRejected2) {
  ChartDefaults.emailOnRejected2 = emailOnRejected2;
 }

 public static boolean isPnlVisible() { return pnlVisible; }
 public static void setPnlVisible(boolean pnlVisible) {
  ChartDefaults.pnlVisible = pnlVisible;
 }

 public static boolean isVolumeVisible() { return emailOnFilled; }
 public static void setVolumeVisible(boolean emailOnFilled) {
  ChartDefaults.emailOnFilled = emailOnFilled;
 }

 public static boolean isOrderLabels() { return emailOnRejected; }
 public static void setOrderLabels(boolean emailOnRejected) {
  ChartDefaults.emailOnRejected = emailOnRejected;
 }

 public static Align getTradeAlign() { return notificationAlign; }
 public static void setTradeAlign(Align notificationAlign) {
  ChartDefaults.notificationAlign = notificationAlign;
 }

 public static boolean isQuantityVisible() { return autoScroll3; }
 public static void setQuantityVisible(boolean autoScroll3) {
  ChartDefaults.autoScroll3 = autoScroll3;
 }

 public static boolean isAverages() { return averages; }
 public static void setAverages(boolean averages) {
  ChartDefaults.averages = averages;
 }

 public static boolean isIcons() { return icons; }
 public static void setIcons(boolean icons) {
  ChartDefaults.icons = icons;
 }

 public static boolean isBorders() { return borders; }
 public static void setBorders(boolean borders) {
  ChartDefaults.borders = borders;
 }

 public static boolean isShadows() { return playAlertSound; }
 public static void setShadows(boolean playAlertSound) {
  ChartDefaults.playAlertSound = playAlertSound;
 }

 public static boolean isFills() { return fills; }
 public static void setFills(boolean fills) {
  ChartDefaults.fills = fills;
 }

 public static File getBackgroundImageFile() { return alertSoundFile; }
 public static void setBackgroundImageFile(File alertSoundFile) {
  ChartDefaults.alertSoundFile = alertSoundFile;
 }

 public static boolean isHistory() { return compact2; }
 public static void setHistory(boolean compact2) {
  ChartDefaults.compact2 = compact2;
 }

 public static boolean isTotals() { return attachAlertImage; }
 public static void setTotals(boolean attachAlertImage) {
  ChartDefaults.attachAlertImage = attachAlertImage;
 }

 public static boolean isSummary() { return showAlertHistory; }
 public static void setSummary(boolean showAlertHistory) {
  ChartDefaults.showAlertHistory = showAlertHistory;
 }

 public static TradeHistoryDisplay getTradeHistoryDisplay() { return tradeHistoryDisplay; }
 public static void setTradeHistoryDisplay(TradeHistoryDisplay tradeHistoryDisplay) {
  ChartDefaults.tradeHistoryDisplay = tradeHistoryDisplay;
 }

 public static Size getPrimarySize() { return defaultSize; }

 public static boolean isTradeHistoryOpen() { return confirmOnClose; }
 public static void setTradeHistoryOpen(boolean confirmOnClose) {
  ChartDefaults.confirmOnClose = confirmOnClose;
 }

 public static boolean isLeftAligned() { return autoSave; }
 public static void setLeftAligned(boolean autoSave) {
  ChartDefaults.autoSave = autoSave;
 }

 public static boolean isHiddenLabels() { return compactLabels; }
 public static void setHiddenLabels(boolean compactLabels) {
  ChartDefaults.compactLabels = compactLabels;
 }

 public static int getTradeHistoryLimit() { return refreshInterval; }
 public static void setTradeHistoryLimit(int refreshInterval) {
  ChartDefaults.refreshInterval = refreshInterval;
 }

 /**
  * Unlike the other int setters, this one clamps its input.
  */
 public static int getMinSpacing2() { return minSpacing; }
 public static void setMinSpacing2(int minSpacing) {
  // Values below 2 are raised to 2, so 0 or -5 is stored as 2. There is no upper bound, so 1000 is
  // stored unchanged.
  if (minSpacing < 2) minSpacing = 2;
  ChartDefaults.minSpacing = minSpacing;
 }

 public static int getMaxHistory() { return barsPerPage; }
 public static void setMaxHistory(int barsPerPage) {
  ChartDefaults.barsPerPage = barsPerPage;
 }

 public static boolean isResizeHandles() { return allowOverlap; }
 public static void setResizeHandles(boolean allowOverlap) {
  ChartDefaults.allowOverlap = allowOverlap;
 }

 public static boolean isDragToolEnabled() { return dragToolEnabled; }
 public static void setDragToolEnabled(boolean dragToolEnabled) {
  ChartDefaults.dragToolEnabled = dragToolEnabled;
 }

 public static int getTradeLabelSpacing() { return maxUndoSteps; }
 public static void setTradeLabelSpacing(int maxUndoSteps) {
  ChartDefaults.maxUndoSteps = maxUndoSteps;
 }

 public static int getLabelPadding() { return labelPadding; }
 public static void setLabelPadding(int labelPadding) {
  ChartDefaults.labelPadding = labelPadding;
 }

 public static int getMarkerSize() { return markerSize; }
 public static void setMarkerSize(int markerSize) {
  ChartDefaults.markerSize = markerSize;
 }

 public static boolean isPositionSize() { return backupQuickSearch; }
 public static void setPositionSize(boolean backupQuickSearch) {
  ChartDefaults.backupQuickSearch = backupQuickSearch;
 }

 public static boolean isSessionBreaks() { return oauthBrowserLogin; }
 public static void setSessionBreaks(boolean oauthBrowserLogin) {
  ChartDefaults.oauthBrowserLogin = oauthBrowserLogin;
 }

 public static int getBarSpacing() { return barSpacing2; }
 public static void setBarSpacing(int barSpacing2) {
  ChartDefaults.barSpacing2 = barSpacing2;
 }

 public static boolean isGridLines() { return backupPrefs; }
 public static void setGridLines(boolean backupPrefs) {
  ChartDefaults.backupPrefs = backupPrefs;
 }

 public static boolean isAxisLabels() { return autoFitPrice; }
 public static void setAxisLabels(boolean autoFitPrice) {
  ChartDefaults.autoFitPrice = autoFitPrice;
 }

 public static int getTickSize() { return fontPadding; }
 public static void setTickSize(int fontPadding) {
  ChartDefaults.fontPadding = fontPadding;
 }

 public static int getMaxBars() { return maxBars; }
 public static void setMaxBars(int maxBars) {
  ChartDefaults.maxBars = maxBars;
 }

 public static int getScaleStep() { return depthLimit; }
 public static void setScaleStep(int depthLimit) {
  ChartDefaults.depthLimit = depthLimit;
 }

 public static int getMinTicks() { return minTicks; }
 public static void setMinTicks(int minTicks) {
  ChartDefaults.minTicks = minTicks;
 }

 public static int getSessionMinutes() { return minutesPerDay; }
 public static void setSessionMinutes(int minutesPerDay) {
  ChartDefaults.minutesPerDay = minutesPerDay;
 }

 public static boolean isExtendedHours() { return extendedHours; }
 public static void setExtendedHours(boolean extendedHours) {
  ChartDefaults.extendedHours = extendedHours;
 }

 public static boolean isHiddenLabelsFlag() { return hiddenLabelsFlag; }
 public static void setHiddenLabelsFlag(boolean hiddenLabelsFlag) {
  ChartDefaults.hiddenLabelsFlag = hiddenLabelsFlag;
 }

 public static boolean isLastPrice() { return lastPrice; }
 public static void setLastPrice(boolean lastPrice) {
  ChartDefaults.lastPrice = lastPrice;
 }

 public static boolean isAskVisible() { return askVisible; }
 public static void setAskVisible(boolean askVisible) {
   ChartDefaults.askVisible = askVisible;
  }

 public static boolean isTradeArrows() { return showWatermark; }
 public static void setTradeArrows(boolean showWatermark) {
  ChartDefaults.showWatermark = showWatermark;
 }

 public static boolean isTradeLabels() { return enableSound; }
 public static void setTradeLabels(boolean enableSound) {
  ChartDefaults.enableSound = enableSound;
 }

 public static boolean isOpenPnl() { return intervalPointsEnabled; }
 public static void setOpenPnl(boolean intervalPointsEnabled) {
  ChartDefaults.intervalPointsEnabled = intervalPointsEnabled;
 }

 public static boolean isLegendVisible() { return openPnl; }
 public static void setLegendVisible(boolean openPnl) {
  ChartDefaults.openPnl = openPnl;
 }

 public static Size getSecondarySize() { return iconSize; }
 public static void setSecondarySize(Size iconSize) {
  ChartDefaults.iconSize = iconSize;
 }

 public static boolean isCancelledOrders() { return cancelledOrders; }
 public static void setCancelledOrders(boolean cancelledOrders) {
  ChartDefaults.cancelledOrders = cancelledOrders;
 }

 public static boolean isFilledOrders() { return filledOrders; }
 public static void setFilledOrders(boolean filledOrders) {
  ChartDefaults.filledOrders = filledOrders;
 }

 public static boolean isRejectedOrders() { return rejectedOrders; }
 public static void setRejectedOrders(boolean rejectedOrders) {
  ChartDefaults.rejectedOrders = rejectedOrders;
 }

 public static boolean isWorkingOrders() { return rangeAllowGaps; }
 public static void setWorkingOrders(boolean rangeAllowGaps) {
  ChartDefaults.rangeAllowGaps = rangeAllowGaps;
 }

 public static boolean isPendingOrders() { return clock24; }
 /**
  * Private, so clock24 can only change from within this class. The getter is public.
  */
 private static void setPendingOrders(boolean clock24) {
  ChartDefaults.clock24 = clock24;
 }

 public static boolean isConfirmCancel() { return printOnExit; }
 public static void setConfirmCancel(boolean printOnExit) {
  ChartDefaults.printOnExit = printOnExit;
 }

 // Chart Fonts

 public static Font getPrimaryFont() {
  // The default is looked up on every call, so a change to FontDefaults takes effect while
  // primaryFont is null.
  if (primaryFont == null) return FontDefaults.getChartFont();
  return primaryFont;
 }
 /**
  * A font equal to the current default is stored as null, so the preference keeps following
  * FontDefaults. Passing null also stores null, so getPrimaryFont falls back to the default.
  */
 public static void setPrimaryFont(Font font) {
  primaryFont = com.melsanex.common.CommonUtils.isEqual(font, FontDefaults.getChartFont()) ? null : font;
 }

 public static Font getSecondaryFont() {
  // Same null-means-default rule as getPrimaryFont, resolved against the chart label font.
  if (labelFont == null) return FontDefaults.getChartLabelFont();
  return labelFont;
 }
 /**
  * Equal-to-default and null both store null, so the secondary font keeps following
  * FontDefaults.getChartLabelFont.
  */
 public static void setSecondaryFont(Font font) {
  labelFont = com.melsanex.common.CommonUtils.isEqual(font, FontDefaults.getChartLabelFont()) ? null : font;
 }

 public static boolean isDragSnap() { return dragSnap; }
 public static void setDragSnap(boolean dragSnap) {
  ChartDefaults.dragSnap = dragSnap;
 }

 public static boolean isDragOverlay() { return dragOverlay; }
 public static void setDragOverlay(boolean dragOverlay) {
  ChartDefaults.dragOverlay = dragOverlay;
 }

 public static Color getHighlightColor() { return backgroundColor; }
 public static void setHighlightColor(Color backgroundColor) {
  ChartDefaults.backgroundColor = backgroundColor;
 }

 public static boolean isDragPreview() { return dragPreview; }
 public static void setDragPreview(boolean dragPreview) {
  ChartDefaults.dragPreview = dragPreview;
 }

 public static int getLabelOffset() { return labelOffset; }
 public static void setLabelOffset(int labelOffset) {
  ChartDefaults.labelOffset = labelOffset;
 }

 public static Location getTextLocation() { return defaultLocation; }
 /**
  * Null is stored as CENTER, so getTextLocation returns CENTER instead of null.
  */
 public static void setTextLocation(Location defaultLocation) {
  if (defaultLocation == null) defaultLocation = Location.CENTER;
  ChartDefaults.defaultLocation = defaultLocation;
 }

 public static boolean isHoverEnabled() { return hoverEnabled; }
 public static void setHoverEnabled(boolean hoverEnabled) {
  ChartDefaults.hoverEnabled = hoverEnabled;
 }

 public static boolean isHideWatermark() { return hideWatermark; }
 public static void setHideWatermark(boolean hideWatermark) {
  ChartDefaults.hideWatermark = hideWatermark;
 }

 public static boolean isPinned() { return backupFrames; }
 public static void setPinned(boolean backupFrames) {
  ChartDefaults.backupFrames = backupFrames;
 }

 public static int getLineWidth4() { return lineThickness; }
 public static void setLineWidth2(int lineThickness) {
  ChartDefaults.lineThickness = lineThickness;
 }

 public static boolean isAutoRescale() { return autoRescale; }
 public static void setAutoRescale(boolean autoRescale) {
  ChartDefaults.autoRescale = autoRescale;
 }

 /**
  * The stored flag is ANDed with the entitlement at read time. Losing the entitlement hides the
  * setting without erasing it, and gaining it brings the saved value back.
  */
 public static boolean isPremiumOverlay() {
  return (Entitlements.hasAnyAdvComponent() && backupScans);
 }
 /**
  * Stores the user's choice as given. Whether it has any effect is decided in isPremiumOverlay.
  */
 public static void setPremiumOverlay(boolean backupScans) {
  ChartDefaults.backupScans = backupScans;
 }

 /**
  * Same read-time masking as isPremiumOverlay, gated on Entitlements.hasTrade.
  */
 public static boolean isPremiumSignals() {
  return (Entitlements.hasTrade() && premiumSignals);
 }
 /**
  * The raw value is stored even without the entitlement, so it still applies if the entitlement is
  * granted later.
  */
 public static void setPremiumSignals(boolean premiumSignals) {
  ChartDefaults.premiumSignals = premiumSignals;
 }

 public static boolean isPremiumBacktest() {
  return (Entitlements.hasDom() && deleteExistingData);
 }
 public static void setPremiumBacktest(boolean deleteExistingData) {
  ChartDefaults.deleteExistingData = deleteExistingData;
 }

 public static boolean isSnapToGrid() { return revertTool; }
 public static void setSnapToGrid(boolean revertTool) {
  ChartDefaults.revertTool = revertTool;
 }

 public static CommonAction getDefaultTool() { return defaultTool; }
 public static void setDefaultTool(CommonAction defaultTool) {
  ChartDefaults.defaultTool = defaultTool;
 }

 public static Enums.Tool getSelectedTool() { return currentTool; }
 /**
  * Null becomes DRAG_TOOL, so getSelectedTool never returns null from a value passed in here.
  */
 public static void setSelectedTool(Enums.Tool tool) {
  currentTool = (tool == null ? Enums.Tool.DRAG_TOOL : tool);
 }

 public static ChartShade getChartShade() { return chartShade; }
 public static void setChartShade(ChartShade chartShade) {
  ChartDefaults.chartShade = chartShade;
 }


 public static boolean isTradeConfirm() { return overlayVolume; }
 public static void setTradeConfirm(boolean overlayVolume) {
  ChartDefaults.overlayVolume = overlayVolume;
 }

 public static boolean isCancelConfirm() { return cancelConfirm; }
 public static void setCancelConfirm(boolean cancelConfirm) {
  ChartDefaults.cancelConfirm = cancelConfirm;
 }

 public static boolean isFlipAxis() { return flipAxis; }
 public static void setFlipAxis(boolean flipAxis) {
  ChartDefaults.flipAxis = flipAxis;
 }
 public static boolean isStickyCursor() { return showMinorTicks; }
 public static void setStickyCursor(boolean showMinorTicks) {
  ChartDefaults.showMinorTicks = showMinorTicks;
 }
 public static boolean isZoomLock() { return showBorder; }
 public static void setZoomLock(boolean showBorder) {
  ChartDefaults.showBorder = showBorder;
 }
 public static boolean isPanLock() { return panLock; }
 public static void setPanLock(boolean panLock) {
  ChartDefaults.panLock = panLock;
 }
 public static boolean isRubberBand() { return rubberBand; }
 public static void setRubberBand(boolean rubberBand) {
  ChartDefaults.rubberBand = rubberBand;
 }
 public static boolean isCrosshairLock() { return crosshairLock; }
 public static void setCrosshairLock(boolean crosshairLock) {
  ChartDefaults.crosshairLock = crosshairLock;
 }
 public static boolean isMeasureSnap() { return highlightSelection; }
 public static void setMeasureSnap(boolean highlightSelection) {
  ChartDefaults.highlightSelection = highlightSelection;
 }

 public static boolean isAutoScroll() { return autoScroll; }
 public static void setShowTicks(boolean autoScroll) {
  ChartDefaults.autoScroll = autoScroll;
 }

 public static boolean isScrollLock() { return scrollLock; }
 public static void setScrollLock(boolean scrollLock) {
  ChartDefaults.scrollLock = scrollLock;
 }

 public static ClickShortcut getPrimaryClickShortcut() { return clickShortcut; }
 public static void setPrimaryClickShortcut(ClickShortcut clickShortcut) {
  ChartDefaults.clickShortcut = clickShortcut;
 }

 public static ClickShortcut getSecondaryClickShortcut() { return ctrlAltClickShortcut; }
 public static void setSecondaryClickShortcut(ClickShortcut ctrlAltClickShortcut) {
  ChartDefaults.ctrlAltClickShortcut = ctrlAltClickShortcut;
 }

 public static ClickShortcut getLabelClickShortcut() { return labelClickShortcut; }
 public static void setLabelClickShortcut(ClickShortcut labelClickShortcut) {
  ChartDefaults.labelClickShortcut = labelClickShortcut;
 }

 /**
  * With no chart time zone set, this falls back to the JVM default zone from TimeZone.getDefault.
  * That is read on each call, so it follows any change to the default.
  */
 public static TimeZone getTimeZone() {
  if (chartTimeZone == null) return TimeZone.getDefault();
  return chartTimeZone;
 }

} // Class ChartDefaults
