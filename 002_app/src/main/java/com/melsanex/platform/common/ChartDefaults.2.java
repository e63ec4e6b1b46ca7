package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DockTheme;
import com.melsanex.common.Enums.TabLocation;
import com.melsanex.common.HttpUtil;
import actions.ActionDescriptor2;
import app.ui.ColorChooserPanel;
import app.columns.ColumnConfig;
import com.melsanex.platform.common.labels.ChartLabelItem;
import com.melsanex.platform.common.themes.ChartTheme;
import chart.tools.ChartToolConstants;
import com.melsanex.platform.common.ui.LabelStyle;
import app.layout.UiUtil;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.EntryExitStrategy;
import com.melsanex.platform.databean.IndicatorInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.databean.RatioSet;
import com.melsanex.platform.databean.RatioStyle;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Collections in this class are raw types, and each element is cast on use.
 */
@SuppressWarnings("unchecked")
public class ChartDefaults {
  public static boolean ready = false;
  private static Map settingsCache = new HashMap<>();
  private static List defaultColumns;
  private static File workspaceDir;
  private static File backupDir;
  private static File configFile;
  private static File dataFile;
  private static File tempDir;
  /**
   * An FXCollections observable list, so JavaFX listeners see its additions and removals.
   */
  private static ObservableList chartPanelList = FXCollections.observableArrayList();
  private static Map settingsByName = new HashMap<>();
  private static Enums.WheelAction altWheelAction = Enums.WheelAction.BAR_WIDTH;
  private static boolean mouseEnabled = true;
  private static boolean mouseInvert = false;
  private static boolean mouseInvertAlt = false;
  private static TabLocation tabLocation = TabLocation.TOP;
  private static TabLocation bottomTabLocation = TabLocation.BOTTOM;
  private static DockTheme dockTheme = DockTheme.ECLIPSE;
  private static boolean antialiasText = true;
  private static boolean animateZoom = true;
  private static Enums.MouseClick primaryClickMode = Enums.MouseClick.SINGLE_CLICK;
  private static Enums.MouseClick orderClickMode = Enums.MouseClick.DOUBLE_CLICK;
  private static boolean confirmOrders = false;
  private static Enums.OrderCombo defaultOrderCombo = Enums.OrderCombo.LIMIT;
  private static Enums.OrderCombo marketOrderCombo = Enums.OrderCombo.MARKET;
  private static boolean confirmExit = true;
  private static boolean emailOnFilled = false;
  private static boolean emailOnRejected = false;
  private static Enums.Align defaultTextAlign = Enums.Align.RIGHT;
  private static Enums.Align leftTextAlign = Enums.Align.LEFT;
  private static boolean antialias = true;
  private static boolean emailOnFilled2 = true;
  private static boolean emailOnRejected2 = true;
  private static boolean pnlVisible = true;
  private static Enums.Align notificationAlign = Enums.Align.RIGHT;
  private static boolean showAlertLines = true;
  private static boolean showAlertButtons = true;
  private static boolean showAlertLabels = true;
  private static boolean showAlert = true;
  private static boolean playAlertSound = true;
  private static boolean usePresetSound = true;
  /**
   * null means no custom alert sound file, and the soundFile attribute is then not written.
   */
  private static File alertSoundFile = null;
  private static boolean sendAlertEmail = false;
  private static boolean showAlertHistory = true;
  private static boolean attachAlertImage = true;
  private static int alertHistoryDays = 10;
  private static Enums.TradeHistoryDisplay tradeHistoryDisplay = Enums.TradeHistoryDisplay.ENTRY_EXIT;
  private static Enums.Size defaultSize = Enums.Size.SMALL;
  private static boolean showWatermark2 = true;
  private static boolean enableSound2 = false;
  private static boolean lastPrice2 = true;
  private static boolean askVisible2 = true;
  private static boolean intervalPointsEnabled2 = true;
  private static boolean openPnl2 = true;
  private static Enums.Size iconSize = Enums.Size.TINY;
  private static boolean cancelledOrders = false;
  private static boolean filledOrders = true;
  private static boolean rejectedOrders = true;
  private static boolean rangeAllowGaps2 = true;
  private static boolean topTabs = true;
  private static boolean notifyOnNews = true;
  private static int defaultLevel = 3;
  private static boolean oauthBrowserLogin2 = false;
  private static boolean autoBackup = true;
  private static boolean autoRestore = true;
  private static boolean backupQuickSearch2 = false;
  private static int maxBars = 100;
  /**
   * 24 × 60 = 1440 minutes in a day.
   */
  private static int minutesPerDay = 1440;
  private static boolean extendedHours2 = true;
  private static boolean showDebugInfo = false;
  private static boolean singleTwsLogin = false;
  private static int refreshInterval = 300;
  private static Object monitorLock = null;
  static long lastSaveTime = 0L;
  static boolean dirtyFlag = false;
  private static boolean confirmOnCloseFlag = true;
  private static int minSpacing = 5;
  private static int maxCacheSize = 2000;
  private static int leftMargin = 0;
  /**
   * Used as the saved default tool when not running under JavaFX; currentTool is used under
   * JavaFX.
   */
  private static CommonAction defaultTool = ChartToolConstants.DRAG_TOOL;
  private static Enums.Tool currentTool = Enums.Tool.DRAG_TOOL;
  private static int lineThickness = 2;
  private static boolean revertToolFlag = true;
  private static Enums.ChartShade chartShade = Enums.ChartShade.NONE;
  private static boolean hoverEnabled = false;
  private static boolean backupScans = false;
  private static boolean premiumSignals = false;
  private static boolean deleteExistingData = false;
  private static boolean overlayVolume = false;
  private static boolean cancelConfirm = true;
  private static boolean hideWatermark = false;
  private static boolean symbolWatermarkEnabled = false;
  private static boolean showDividers = true;
  private static boolean groupStudies = true;
  private static Font symbolFont = null;
  private static Font descFont = null;
  private static Color symbolWatermarkColor = null;
  private static boolean useDefaultColor = true;
  private static boolean showDescWatermark = false;
  private static boolean showSymbolWatermark = true;
  private static int symbolWatermarkOpacity = 35;
  private static Enums.Location symbolWatermarkLocation = Enums.Location.CENTER;
  private static boolean autoScale2 = true;
  private static boolean showOptions = false;
  private static boolean showBarSize = false;
  private static int defaultBarCount = 15;
  private static int barSpacing3 = 90;
  private static int defaultSpacing = 50;
  /**
   * Wrapped with Collections.synchronizedList, so single add and remove calls lock the list.
   */
  private static List indicatorInfos = Collections.synchronizedList(new ArrayList<>());
  private static boolean autoScale = true;
  private static boolean showPaneSeparators = true;
  private static boolean autoScalePriceOnly = false;
  private static boolean showExtendedData = false;
  private static boolean showSpreads = false;
  private static boolean showAnalysisName = false;
  private static boolean autoReconnect = true;
  private static boolean fillArea = true;
  private static boolean showBidAsk = true;
  private static boolean showMinorTicks = true;
  private static boolean highlightSelection = true;
  private static boolean showToolTips = true;
  /**
   * Three-state value: null means no choice was made, and the related XML attribute is then left
   * out.
   */
  private static Boolean barsFlag = null;
  private static boolean restartTickBarsDaily = true;
  private static int fillAlpha = 5;
  private static int columnPadding = 6;
  private static double barWidthRatio = 0.9;
  private static boolean snapOpenClose = true;
  private static boolean globalCrossHair = false;
  private static boolean doubleCrossHair = true;
  private static boolean solidCrossHair = false;
  private static boolean lockScroll = false;
  private static boolean studyBarUpdates = false;
  private static boolean studyDockLongNames = true;
  private static boolean studyUseAccountPosition = false;

  /**
   * Serializes all current chart and application settings into one config XML string. Free text,
   * paths and names go through escapeXml; enum values use name() and numbers and booleans are
   * written as-is. Sections whose data is empty or unset are often left out, so a reader must
   * supply defaults for anything missing.
   */
  public static String toXML2() {
    StringWriter sw = new StringWriter();
    // Everything below is written as children of the single config root element, in a fixed order.
    PrintWriter out; (out = new PrintWriter(sw)).println("<config>");
    String s = "";
    Iterator iterator;
    // Chart links are joined by commas. The emptiness check keeps the first name from getting a
    // leading comma, so two links give "A,B".
    for (iterator = getLinkedCharts().iterator(); iterator.hasNext();) { Enums.ChartLink link = (Enums.ChartLink)iterator.next();
      if (!CommonUtils.isEmpty(s)) s = s + ",";
      s = s + HttpUtil.escapeXml(link.name());
    }
    out.println(" <linkTimeGroups>" + s + "</linkTimeGroups>");
    
    // A logger with no level of its own returns null here, and INFO is written in that case.
    Level level = CommonUtils.appLogger.getLevel(); if (level == null) level = Level.INFO;
    out.println(" <log level=\"" + level.getName() + "\"/>");
    
    out.println(" <mouse enabled=\"" + mouseEnabled + "\" invert=\"" + mouseInvert + "\" invertAlt=\"" + mouseInvertAlt + "\" wheelAction=\"" + getPrimaryWheelAction().name() + "\" altWheelAction=\"" + getSecondaryWheelAction().name() + "\"/>");
    
    // A null mouse-click mode is written as "none" rather than failing on name().
    out.println(" <order_submit enabled=\"" + isSmoothScrolling() + "\" createOrder=\"" + (getPrimaryMouseClick() == null ? "none" : 
      getPrimaryMouseClick().name()) + "\" BATradingEnabled=\"" + isConfirmOrders() + "\" confirmClosePosition=\"" + isShowGrid() + "\" showOrderTicket=\"" + isTradingEnabled2() + "\" showOrderImpact=\"" + isTradeLines() + "\" submitOrder=\"" + (getSecondaryMouseClick() == null ? "none" : 
      getSecondaryMouseClick().name()) + "\" usePips=\"" + isShowPrompts() + "\" PANoModifier=\"" + getPrimaryOrderCombo().name() + "\" PAShiftModifier=\"" + getSecondaryOrderCombo().name() + "\" PACtrlModifier=\"" + getStopOrderCombo().name() + "\" PACtrlShiftModifier=\"" + 
      getAutoOrderCombo().name() + "\" />");
    
    out.println(" <order_display align=\"" + getPrimaryAlign().name() + "\" showButtons=\"" + isMarkers() + "\" showLines=\"" + isLabels() + "\" showFilledLines=\"" + isPriceLines() + "\" filledOrders=\"" + isPnlVisible() + "\" filledAlign=\"" + 
      getSecondaryAlign().name() + "\"/>");
    
    out.println(" <order_notification emailOnFilled=\"" + emailOnFilled + "\" emailOnRejected=\"" + emailOnRejected + "\"/>");
    
    out.println(" <trade_history displayMode=\"" + getTradeHistoryDisplay().name() + "\" showQuantity=\"" + isTradeArrows() + "\" showPrice=\"" + isTradeLabels() + "\" showPnl=\"" + isAskVisible() + "\" showPips=\"" + isLastPrice() + "\" showHover=\"" + 
      isOpenPnl() + "\" showLabels=\"" + isLegendVisible() + "\" />");
    
    // An unset directory becomes an empty attribute value instead of leaving the attribute out.
    String backupName = "";
    if (getCacheDirectory() != null)
      backupName = HttpUtil.escapeXml(getCacheDirectory().getAbsolutePath());
    String soundDir = "";
    if (getTempDirectory() != null)
      soundDir = HttpUtil.escapeXml(getTempDirectory().getAbsolutePath());
    String lastDir = "";
    // lastDir is written only if the directory still exists on disk, so a deleted directory is not
    // saved back.
    if ((getLastDirectory() != null) && (getLastDirectory().exists())) {
      lastDir = HttpUtil.escapeXml(getLastDirectory().getAbsolutePath());
    }
    out.println(" <misc confirmExit=\"" + isTradeHistoryOpen() + "\" tickInterval=\"" + getTradeLabelSpacing() + "\" volumeInterval=\"" + getMaxBars() + "\" rangeInterval=\"" + getLabelPadding() + "\" renkoInterval=\"" + getMarkerSize() + "\" intervalPoints=\"" + 
      isPositionSize() + "\" showRenkoTails=\"" + isSessionBreaks() + "\" hRenkoInterval=\"" + getBarSpacing() + "\" hRenkoReverseInterval=\"" + getTickSize() + "\" showHRenkoTails=\"" + 
      isGridLines() + "\" normalizeHRenko=\"" + isAxisLabels() + "\" rangeAllowGaps=\"" + isHiddenLabelsFlag() + "\" pfInterval=\"" + getScaleStep() + "\" pfReverseInterval=\"" + getMinTicks() + "\" pfSourceInterval=\"" + 
      getSessionMinutes() + "\" showPFColors=\"" + isExtendedHours() + "\" tabPlacement=\"" + getTopTabLocation().name() + "\" pagePlacement=\"" + getBottomTabLocation().name() + "\" dockTheme=\"" + getDockTheme().name() + "\" dividerSize=\"" + getPanelSpacing() + "\" dockTabIcons=\"" + 
      isCompactMode() + "\" dockConfirmClosePage=\"" + isTooltipsEnabled() + "\" showNewsInBrowser=\"" + isShowTickerVolume() + "\" newsEnabled=\"" + isShowTickerNames() + "\" simulatedMode=\"" + isTickerPaused() + "\" linkStackedCharts=\"" + linkStackedCharts + "\" showTabBarSize=\"" + 
      loopReplay + "\" showTabWLCount=\"" + replayAutoStart + "\" clock24=\"" + isLeftAligned() + "\" autoSave=\"" + isHiddenLabels() + "\" overlayVolume=\"" + isShowDividers() + "\" showVolume=\"" + isSnapToBars() + "\" minBars=\"" + getLeftMargin() + "\" autoSaveInterval=\"" + 
      getTradeHistoryLimit() + "\" tickHistoryLimit=\"" + maxCacheSize + "\" googlePollInterval=\"" + getMinSpacing2() + "\" FXCMPollInterval=\"" + getMaxHistory() + "\" oauthBrowserLogin=\"" + isResizeHandles() + "\" useForwardContracts=\"" + 
      isDragToolEnabled() + "\" deleteExisting=\"" + deleteExisting + "\" backupConsole=\"" + autoUpdate + "\" restoreConsole=\"" + checkForUpdates + "\" backupFrames=\"" + backupFrames2 + "\" restoreFrames=\"" + 
      restoreFrames + "\" restorePrefs=\"" + logTrades + "\" backupPrefs=\"" + backupPrefs2 + "\" restoreQS=\"" + enableHotkeys + "\" backupQS=\"" + backupQS + "\" restoreWL=\"" + openLastWorkspace + "\" backupWL=\"" + backupWL + "\" restoreScans=\"" + 
      enableLogging + "\" backupScans=\"" + backupScans2 + "\" lastDir=\"" + lastDir + "\" soundDir=\"" + soundDir + "\" backupDir=\"" + backupName + "\"/>");
    
    Map dirs = getInstrumentDirs();
    // The import_export element is written only when a default directory exists or at least one
    // instrument has its own directory. Null instruments and null directories are skipped, and a
    // missing default is written as dir="".
    if ((getDefaultDirectory() != null) || (!CommonUtils.isEmptyMap(dirs))) {
      String defDir = "";
      if (getDefaultDirectory() != null)
        defDir = HttpUtil.escapeXml(getDefaultDirectory().getAbsolutePath());
      out.println(" <import_export dir=\"" + defDir + "\">");
      for (iterator = dirs.keySet().iterator(); iterator.hasNext();) { MWInstrument instr = (MWInstrument)iterator.next();
        if (instr != null) {
          File dir = (File)dirs.get(instr);
          if (dir != null) {
            out.println("  <instrument symbol=\"" + HttpUtil.escapeXml(ComponentFactory.formatSymbol(instr.getSymbol())) + "\" exchange=\"" + HttpUtil.escapeXml(ComponentFactory.formatSymbol(instr.getExchangeSymbol())) + "\" dir=\"" + 
              HttpUtil.escapeXml(dir.getAbsolutePath()) + "\"/>");
          }
        }
      }
      
      out.println(" </import_export>");
    }
    
    Map dirs2 = getInstrumentDataDirs();
    // Same rule as import_export: the element appears only if there is a default data directory or
    // per-instrument entries.
    if ((getDefaultDataDirectory() != null) || (!CommonUtils.isEmptyMap(dirs2))) {
      String defDir = "";
      if (getDefaultDataDirectory() != null)
        defDir = HttpUtil.escapeXml(getDefaultDataDirectory().getAbsolutePath());
      // barData and format are optional attributes, left out when null. Each optional piece ends
      // in a space so that the next attribute, or the closing bracket, stays separated.
      out.println(" <data_import_export dir=\"" + defDir + "\" barSize=\"" + 
        dataImportBarSize + "\" barCount=\"" + chunkSize + "\" " + (barData2 == null ? "" : 
        new StringBuilder().append("barData=\"").append(barData2.name()).append("\" ").toString()) + (format == null ? "" : 
        new StringBuilder().append("format=\"").append(format.name()).append("\" ").toString()) + ">");
      
      for (iterator = dirs2.keySet().iterator(); iterator.hasNext();) { MWInstrument instr = (MWInstrument)iterator.next();
        if (instr != null) {
          File dir = (File)dirs2.get(instr);
          if (dir != null) {
            out.println("  <instrument symbol=\"" + HttpUtil.escapeXml(ComponentFactory.formatSymbol(instr.getSymbol())) + "\" exchange=\"" + HttpUtil.escapeXml(ComponentFactory.formatSymbol(instr.getExchangeSymbol())) + "\" dir=\"" + 
              HttpUtil.escapeXml(dir.getAbsolutePath()) + "\"/>");
          }
        }
      }
      
      out.println(" </data_import_export>");
    }
    
    if (backupDir2 != null) {
      String defDir = HttpUtil.escapeXml(backupDir2.getAbsolutePath());
      out.println(" <data_import dir=\"" + defDir + "\"/>");
    }
    
    Map dirs3 = getInstrumentScriptDirs();
    // The save_image element follows the same rule, using the updated directory and the instrument
    // script directories.
    if ((getUpdatedDirectory() != null) || (!CommonUtils.isEmptyMap(dirs3))) {
      String defDir = "";
      if (getUpdatedDirectory() != null)
        defDir = HttpUtil.escapeXml(getUpdatedDirectory().getAbsolutePath());
      out.println(" <save_image dir=\"" + defDir + "\">");
      for (iterator = dirs3.keySet().iterator(); iterator.hasNext();) { MWInstrument instr = (MWInstrument)iterator.next();
        if (instr != null) {
          File dir = (File)dirs3.get(instr);
          if (dir != null) {
            out.println("  <instrument symbol=\"" + HttpUtil.escapeXml(ComponentFactory.formatSymbol(instr.getSymbol())) + "\" exchange=\"" + HttpUtil.escapeXml(ComponentFactory.formatSymbol(instr.getExchangeSymbol())) + "\" dir=\"" + 
              HttpUtil.escapeXml(dir.getAbsolutePath()) + "\"/>");
          }
        }
      }
      
      out.println(" </save_image>");
    }
    if (dataCacheDir != null)
    {
      out.println(" <save_all_as_image dir=\"" + HttpUtil.escapeXml(dataCacheDir.getAbsolutePath()) + "\"/>");
    }
    out.println(" <price_indicators>");
    // Each indicator writes its own XML, indented by two spaces.
    for (iterator = indicatorInfos.iterator(); iterator.hasNext();) { IndicatorInfo info = (IndicatorInfo)iterator.next();
      out.println(info.toXML("  "));
    }
    out.println(" </price_indicators>");
    
    // The chart_labels section is left out entirely when there are no labels, rather than written
    // empty.
    if (!CommonUtils.isNullOrEmpty(userStudyList)) {
      out.println(" <chart_labels>");
      for (iterator = userStudyList.iterator(); iterator.hasNext();) { ChartLabelItem li = (ChartLabelItem)iterator.next();
        out.println(li.toXml("  "));
      }
      out.println(" </chart_labels>");
    }
    // The defaultTool value depends on the UI toolkit. Under JavaFX it is the id of currentTool,
    // otherwise the key of defaultTool, so the same attribute can hold either form.
    out.println(" <chart showGrid=\"" + isPinned() + "\" showMajorTimes=\"" + isAutoRescale() + "\" componentsVisible=\"" + isPremiumOverlay() + "\" tradeVisible=\"" + isPremiumSignals() + "\" DOMVisible=\"" + 
      isPremiumBacktest() + "\" resolveTrendLines=\"" + autoScroll + "\" calendarDays=\"" + hoverEnabled + "\" useTitle=\"" + hideWatermark + "\" defaultTool=\"" + (UiUtil.isJavaFx() ? 
      currentTool.getId() : defaultTool.getKey()) + "\" revertTool=\"" + revertToolFlag + "\" showStudyLabels=\"" + showExpiredWarning + "\" studyTitleSimple=\"" + 
      showSplitView + "\" studyLayout=\"" + defaultLayout.name() + "\" shade=\"" + chartShade.name() + "\" " + (barsFlag == null ? "" : new StringBuilder().append("useMinuteBarsForTickCharts=\"").append(barsFlag).append("\" ").toString()) + "restartTickBarsDaily=\"" + 
      restartTickBarsDaily + "\" snapOpenClose=\"" + snapOpenClose + "\" groupStudies=\"" + isTradeConfirm() + "\" showRangeOutline=\"" + isCancelConfirm() + "\" showInfoOnSelect=\"" + isShowEvents2() + "\" showCrossHair=\"" + 
      isFlipAxis() + "\" doubleCrossHair=\"" + doubleCrossHair + "\" globalCrossHair=\"" + globalCrossHair + "\" solidCrossHair=\"" + solidCrossHair + "\" lockScroll=\"" + lockScroll + "\" studyBarUpdates=\"" + studyBarUpdates + "\" studyDockLongNames=\"" + 
      studyDockLongNames + "\" studyUseAccountPosition=\"" + studyUseAccountPosition + "\" studyLegendValues=\"" + studyLegendValues + "\" studyDividerSize=\"" + lineThickness + "\" showButtons=\"" + isShowVolume2() + "\" showPLLadder=\"" + isShowSessions2() + "\" showExchange=\"" + 
      isShowNews3() + "\" showSymbol=\"" + isShowMarkers2() + "\" showBarSize=\"" + isShowSignals2() + "\" showAnalysisName=\"" + isShowErrors2() + "\" autoScale=\"" + isShowEvents3() + "\" autoScalePriceOnly=\"" + 
      isShowSpreads3() + "\" lockStudies=\"" + isShowPivots2() + "\" showExtendedData=\"" + isShowBackground2() + "\" showBarSizeSelector=\"" + showBarSizeSelector + "\" showBirdsEyeView=\"" + showBirdsEyeView + "\" showBirdsEyeLines=\"" + 
      showBirdsEyeLines + "\" hoverPopupEnabled=\"" + hoverPopupEnabled + "\" hoverPopupDelay=\"" + hoverPopupDelay + "\" drawCandleOutline=\"" + drawCandleOutline + "\" barLineWidth=\"" + 
      getScale() + "\" barSize=\"" + defaultBarCount + "\" studyPreferredHeight=\"" + barSpacing3 + "\" priceAxisSpacing=\"" + getPageRows() + "\" timeAxisSpacing=\"" + getPageColumns() + "\" axisStyle=\"" + getAxisStyle().name() + "\" showMiddleLine=\"" + 
      isShowMiddleLine() + "\" showInfo=\"" + isShowInfo() + "\" wedgeUseAngle=\"" + isShowWedge() + "\" linkMinRestore=\"" + isLinkMinRestore() + "\" statusLinkExpanded=\"" + isStatusLinkExpanded() + "\" showStatusBar=\"" + 
      isShowStatusBar() + "\" showMenuBar=\"" + isShowMenuBar() + "\" showToolBar=\"" + isShowToolBar() + "\" confirmExit=\"" + isConfirmExit2() + "\" autoBidAskInd=\"" + isAutoBidAsk() + "\" fillArea=\"" + 
      isShowFills3() + "\" barWidth=\"" + getBarWidth() + "\" displayBars=\"" + getSpacingRatio() + "\" topSpace=\"" + getBarSpacing2() + "\" bottomSpace=\"" + getTopSpace() + "\" " + 
      (isLabelFontSizeUnset() ? "" : new StringBuilder().append(" fillAlpha=\" ").append(getFillAlpha()).append("\" ").toString()) + "barType=\"" + getBarType().name() + "\" barScheme=\"" + getBarScheme().name() + "\" barData=\"" + getBarData().name() + "\" shiftClick=\"" + 
      labelClickShortcut.name() + "\" ctrlClick=\"" + clickShortcut.name() + "\" ctrlAltClick=\"" + ctrlAltClickShortcut.name() + "\" " + (tabLocationTz == null ? "" : new StringBuilder().append("timeZone=\"").append(tabLocationTz.getID()).append("\" ").toString()) + "maxLinearBars=\"" + maxLinearBars + "\" maxNonLinearBars=\"" + maxNonLinearBars + "\">");
    
    // Chart fonts are written only when they differ from their FontDefaults counterpart. Unchanged
    // fonts stay out of the file.
    if (!CommonUtils.isSameFont(getVerticalAxisFont(), FontDefaults.verticalAxisFont())) CommonUtils.writeFont(out, getVerticalAxisFont(), "verticalAxisFont", "  ");
    if (!CommonUtils.isSameFont(getLabelFont2(), FontDefaults.verticalAxisFont())) CommonUtils.writeFont(out, getLabelFont2(), "indicatorFont", "  ");
    if (!CommonUtils.isSameFont(getRatioLabelFont(), FontDefaults.ratioLabelFont())) CommonUtils.writeFont(out, getRatioLabelFont(), "ratioLabelFont", "  ");
    if (!CommonUtils.isSameFont(getCommentFont(), FontDefaults.commentFont())) CommonUtils.writeFont(out, getCommentFont(), "commentFont", "  ");
    if (!CommonUtils.isSameFont(getInfoLabelFont(), FontDefaults.infoLabelFont())) CommonUtils.writeFont(out, getInfoLabelFont(), "infoLabelFont", "  ");
    if (!CommonUtils.isSameFont(getTimeAxisFont(), FontDefaults.timeAxisFont())) CommonUtils.writeFont(out, getTimeAxisFont(), "timeAxisFont", "  ");
    if (!CommonUtils.isSameFont(getBirdsEyeFont(), FontDefaults.birdsEyeFont())) CommonUtils.writeFont(out, getBirdsEyeFont(), "birdsEyeFont", "  ");
    if (!CommonUtils.isSameFont(getChartTitleFont(), FontDefaults.chartTitleFont())) CommonUtils.writeFont(out, getChartTitleFont(), "chartTitleFont", "  ");
    if (!CommonUtils.isSameFont(getChartLabel2Font(), FontDefaults.chartLabel2Font())) CommonUtils.writeFont(out, getChartLabel2Font(), "chartLabel2Font", "  ");
    if (!CommonUtils.isSameFont(getStudyLabelFont(), FontDefaults.studyLabelFont())) CommonUtils.writeFont(out, getStudyLabelFont(), "studyLabelFont", "  ");
    if (!CommonUtils.isSameFont(getLegendFont2(), FontDefaults.legendFont())) CommonUtils.writeFont(out, getLegendFont2(), "legendFont", "  ");
    if (!CommonUtils.isSameFont(getHistLabelFont(), FontDefaults.histLabelFont())) CommonUtils.writeFont(out, getHistLabelFont(), "histLabelFont", "  ");
    if (!CommonUtils.isSameFont(getHistInfoFont(), FontDefaults.histInfoFont())) CommonUtils.writeFont(out, getHistInfoFont(), "histInfoFont", "  ");
    if (!CommonUtils.isSameFont(getHistArrowFont(), FontDefaults.histArrowFont())) CommonUtils.writeFont(out, getHistArrowFont(), "histArrowFont", "  ");
    if (!CommonUtils.isSameFont(getBarSizeSelectorFont(), FontDefaults.barSizeSelectorFont())) CommonUtils.writeFont(out, getBarSizeSelectorFont(), "barSizeSelectorFont", "  ");
    if (!CommonUtils.isSameFont(getStencilFont(), FontDefaults.stencilFont())) CommonUtils.writeFont(out, getStencilFont(), "stencilFont", "  ");
    if (!CommonUtils.isSameFont(getTickerTapeFont(), FontDefaults.tickerTapeFont())) CommonUtils.writeFont(out, getTickerTapeFont(), "tickerTapeFont", "  ");
    // The dash pattern is stored as comma-joined values inside the guide element.
    out.println("  <guide lineWidth=\"" + guideLineWidth + "\" dash=\"" + 
      CommonUtils.join(guideDashPattern, ",") + "\" useLineColor=\"" + guideUseLineColor + "\">");
    CommonUtils.writeColor(out, guideLineColor, "lineColor", "   ");
    CommonUtils.writeColor(out, guideLabelColor, "labelColor", "   ");
    CommonUtils.writeColor(out, guideTextColor, "textColor", "   ");
    out.println("  </guide>");
    List templates = ChartTemplate.getAll();
    String templateNames = "";
    if (!CommonUtils.isNullOrEmpty(templates)) {
      boolean first = true;
      for (iterator = templates.iterator(); iterator.hasNext();) { ChartTemplate ct = (ChartTemplate)iterator.next();
        // A template whose id is still -1 is written first so that it gets an id. If that write
        // throws, the error is dropped and the template stays at -1, so the check below leaves it
        // out of the order list instead of failing the whole save.
        if (ct.getId() == -1) {
          try { ct.write();
          } catch (Exception ex) {}
        }
        // Only templates with an id go into the order attribute, joined by commas with no trailing
        // separator. For example, templates A and B give order="A,B".
        if (ct.getId() != -1) {
          if (first) { first = false;
          } else { templateNames = templateNames + ",";
          }
          templateNames = templateNames + HttpUtil.escapeXml(ct.getName());
        }
      }
    }
    out.println("  <templates default=\"" + HttpUtil.escapeXml(defaultTemplateName) + "\" useDefault=\"" + useDefaultTemplate + "\" overwriteStudies=\"" + overwriteStudies + "\" link=\"" + linkTemplates + "\" order=\"" + templateNames + "\" confirmOverwriteStudies=\"" + 
      confirmOverwriteStudies + "\" title=\"" + templateTitle.name() + "\"/>");
    out.println("  <symbol_watermark enabled=\"" + symbolWatermarkEnabled + "\" showDesc=\"" + showDescWatermark + "\" showSymbol=\"" + showSymbolWatermark + "\" location=\"" + 
      symbolWatermarkLocation.name() + "\" useDefaultColor=\"" + useDefaultColor + "\" opacity=\"" + symbolWatermarkOpacity + "\">");
    if (!CommonUtils.isSameFont(getSymbolFont(), FontDefaults.symbolFont())) CommonUtils.writeFont(out, getSymbolFont(), "symbolFont", "   ");
    if (!CommonUtils.isSameFont(getDescFont(), FontDefaults.descFont())) CommonUtils.writeFont(out, getDescFont(), "descFont", "   ");
    CommonUtils.writeColor(out, symbolWatermarkColor, "color", "   ");
    out.println("  </symbol_watermark>");
    
    out.println(" </chart>");
    
    String wmFileName = "";
    if (watermarkFile != null) {
      wmFileName = HttpUtil.escapeXml(watermarkFile.getAbsolutePath());
    }
    // No null check is made on the insets, so watermarkInsets must be set before saving. The order
    // is top,left,bottom,right; for example, new Insets(5,10,15,20) is written as "5,10,15,20".
    Insets wmInsets = watermarkInsets;
    out.println(" <watermark enabled=\"" + isShowWatermark2() + "\" file=\"" + wmFileName + "\" alpha=\"" + getWatermarkOpacity() + "\" location=\"" + 
      (watermarkLocation == null ? "" : watermarkLocation.name()) + "\" insets=\"" + wmInsets.top + "," + 
      wmInsets.left + "," + wmInsets.bottom + "," + wmInsets.right + "\" display=\"" + getWatermarkDisplay().name() + "\"/>");
    out.println(" <ratios toolShowSrcLine=\"" + toolShowSrcLine + "\" toolShowRange=\"" + toolShowRange + "\" verticalResize=\"" + 
      verticalResize + "\">");
    out.println("  <default_sets>");
    // Components mapped to a null or empty set name are not written, so they fall back to whatever
    // default applies when read.
    for (iterator = getRatioSetOptions().keySet().iterator(); iterator.hasNext();) { Enums.RatioComponent comp = (Enums.RatioComponent)iterator.next();
      String name = (String)getRatioSetOptions().get(comp);
      if (!CommonUtils.isEmpty(name)) {
        out.println("   <component type=\"" + HttpUtil.escapeXml(comp.name()) + "\" set=\"" + HttpUtil.escapeXml(name) + "\"/>");
      }
    }
    out.println("  </default_sets>");
    out.println("  <default_styles>");
    for (iterator = getRatioStyleNames().keySet().iterator(); iterator.hasNext();) { Enums.RatioComponent comp = (Enums.RatioComponent)iterator.next();
      String name = (String)getRatioStyleNames().get(comp);
      if (!CommonUtils.isEmpty(name)) {
        out.println("   <component type=\"" + HttpUtil.escapeXml(comp.name()) + "\" style=\"" + HttpUtil.escapeXml(name) + "\"/>");
      }
    }
    
    out.println("  </default_styles>");
    out.println("  <default_presets>");
    for (iterator = getRatioPresetNames().keySet().iterator(); iterator.hasNext();) { Enums.RatioComponent comp = (Enums.RatioComponent)iterator.next();
      String name = (String)getRatioPresetNames().get(comp);
      if (!CommonUtils.isEmpty(name)) {
        out.println("   <component type=\"" + HttpUtil.escapeXml(comp.name()) + "\" preset=\"" + HttpUtil.escapeXml(name) + "\"/>");
      }
    }
    
    out.println("  </default_presets>");
    // Iterates over a copy of the key set, not the live map view. A style that disappears from the
    // map before its lookup comes back null and is skipped.
    for (iterator = new ArrayList(getRatioStyles().keySet()).iterator(); iterator.hasNext();) { String name = (String)iterator.next();
      RatioStyle style = (RatioStyle)getRatioStyles().get(name);
      if (style != null) {
        out.println("  <ratio_style name=\"" + HttpUtil.escapeXml(name) + "\" default=\"" + style.isDefault() + "\" extendLeft=\"" + style
          .isExtendLeft() + "\" extendRight=\"" + style.isExtendRight() + "\" origin=\"" + style.getOrigin().name() + "\" altColors=\"" + style.isAltColors() + "\" lineWidth=\"" + style.getLineWidth() + "\" fill=\"" + style.isFill() + "\" presetColor=\"" + 
          style.getPresetColor() + "\" showPrice=\"" + style.isShowPrice() + "\" " + (style.getOutlineStyle() == null ? "" : new StringBuilder().append("outline=\"").append(style.getOutlineStyle().name()).append("\" ").toString()) + (style.isFillAlphaDefault() ? "" : new StringBuilder().append("fillAlpha=\"").append(style.getFillAlpha()).append("\" ").toString()) + "lineDash=\"" + CommonUtils.dashToString(style.getLineDash()) + "\">");
        // The line color is saved only when it differs from the current theme's LINE color. The
        // label color is saved only when it is set and differs from the default text background.
        if (!CommonUtils.isSameColor(style.getLineColor(), ChartTheme.getTheme().LINE))
          CommonUtils.writeColor(out, style.getLineColor(), "lineColor", "   ");
        if ((style.getLabelColor() != null) && (!CommonUtils.isSameColor(style.getLabelColor(), LabelStyle.DEFAULT_TEXT_BG_COLOR))) {
          CommonUtils.writeColor(out, style.getLabelColor(), "labelColor", "   ");
        }
        out.println("  </ratio_style>");
      }
    }
    
    // Presets are also iterated from a copy of the key set, and each value must be non-null
    // because toXML is called on it directly.
    for (iterator = new ArrayList(ratioPresets.keySet()).iterator(); iterator.hasNext();) { String name = (String)iterator.next();
      out.println(((RatioPreset)ratioPresets.get(name)).toXML("  "));
    }
    
    // Unlike the styles loop, there is no null check here, so every value in the ratio set map
    // must be non-null.
    for (iterator = new ArrayList(getRatioSets().keySet()).iterator(); iterator.hasNext();) { String name = (String)iterator.next();
      RatioSet set = (RatioSet)getRatioSets().get(name);
      out.println("  <ratio_set name=\"" + HttpUtil.escapeXml(name) + "\" default=\"" + set.isDefault() + "\">");
      out.println("   <standard_ratios>");
      
      boolean first = true;
      // Standard ratios are written as one comma-separated line with 5 decimals each. Null entries
      // are skipped, and the first-element flag keeps a skipped null from producing a stray comma.
      for (Iterator iterator2 = set.getStandardRatios().iterator(); iterator2.hasNext();) { Double d = (Double)iterator2.next();
        if (d == null) continue; if (first) { first = false;
        } else out.print(",");
        out.print(CommonUtils.formatNumber(d.doubleValue(), 5));
      }
      
      out.println("   </standard_ratios>");
      
      // Each ratio set has exactly twelve custom slots, always written whether enabled or not, so
      // a reader can rely on all twelve being present.
      out.println("   <custom_ratio1 enabled=\"" + set.isCustom1() + "\" value=\"" + CommonUtils.formatNumber(set.getCustom1Value(), 5) + "\"/>");
      out.println("   <custom_ratio2 enabled=\"" + set.isCustom2() + "\" value=\"" + CommonUtils.formatNumber(set.getCustom2Value(), 5) + "\"/>");
      out.println("   <custom_ratio3 enabled=\"" + set.isCustom3() + "\" value=\"" + CommonUtils.formatNumber(set.getCustom3Value(), 5) + "\"/>");
      out.println("   <custom_ratio4 enabled=\"" + set.isCustom4() + "\" value=\"" + CommonUtils.formatNumber(set.getCustom4Value(), 5) + "\"/>");
      out.println("   <custom_ratio5 enabled=\"" + set.isCustom5() + "\" value=\"" + CommonUtils.formatNumber(set.getCustom5Value(), 5) + "\"/>");
      out.println("   <custom_ratio6 enabled=\"" + set.isCustom6() + "\" value=\"" + CommonUtils.formatNumber(set.getCustom6Value(), 5) + "\"/>");
      out.println("   <custom_ratio7 enabled=\"" + set.isCustom7() + "\" value=\"" + CommonUtils.formatNumber(set.getCustom7Value(), 5) + "\"/>");
      out.println("   <custom_ratio8 enabled=\"" + set.isCustom8() + "\" value=\"" + CommonUtils.formatNumber(set.getCustom8Value(), 5) + "\"/>");
      out.println("   <custom_ratio9 enabled=\"" + set.isCustom9() + "\" value=\"" + CommonUtils.formatNumber(set.getCustom9Value(), 5) + "\"/>");
      out.println("   <custom_ratio10 enabled=\"" + set.isCustom10() + "\" value=\"" + CommonUtils.formatNumber(set.getCustom10Value(), 5) + "\"/>");
      out.println("   <custom_ratio11 enabled=\"" + set.isCustom11() + "\" value=\"" + CommonUtils.formatNumber(set.getCustom11Value(), 5) + "\"/>");
      out.println("   <custom_ratio12 enabled=\"" + set.isCustom12() + "\" value=\"" + CommonUtils.formatNumber(set.getCustom12Value(), 5) + "\"/>");
      
      out.println("  </ratio_set>");
    }
    
    out.println(" </ratios>");
    out.println(" <elliott_wave showLines=\"" + isShowBoxes() + "\" rangeRight=\"" + isShowWaves() + "\" showRatioLines=\"" + isShowProjections() + "\" showRatioLabels=\"" + isShowPercents() + "\" waveLabelLocation=\"" + waveLabelLocation.name() + "\" showRatioRange=\"" + 
      isShowGuides2() + "\" showRatioColors=\"" + isShowPanels() + "\" showFuturePoints=\"" + isShowCounts() + "\" showInfoPips=\"" + isShowBottomLabels() + "\" showInfoBars=\"" + isShowTopLabels() + "\" showInfoRatio=\"" + isShowRatioLabels() + "\" showTimeLabels=\"" + 
      isShowMarkup() + "\" showRatioSource=\"" + isShowStatus() + "\" minPixelsPerWave=\"" + getColumnPadding() + "\" stackLabels=\"" + isShowHiddenWaves() + "\" maxStackLevel=\"" + getMinSpacing() + "\" analyzeMinBars=\"" + getMaxSpacing() + "\" analyzeMaxBars=\"" + getLineSpacing() + "\" analyzeAllData=\"" + 
      isShowSelected() + "\" analyzeUseDate=\"" + isShowHovered() + "\" analyzeDecomposeLevels=\"" + getTextSpacing() + "\" analyzeDecomposeAll=\"" + isShowPriceAxis() + "\" analyzeConfirmDeleteWaves=\"" + isShowRaw() + "\" altColors=\"" + 
      isShowAxisLabels2() + "\" lineWidth=\"" + getLineWidth2() + "\" lineDash=\"" + CommonUtils.dashToString(getDashArray()) + "\">");
    // The ratio line color is saved only when a custom one is set.
    if (hasCustomLineColor())
      CommonUtils.writeColor(out, getLineColor(), "ratioLineColor", "   ");
    // Wave degrees come from the map's values in its iteration order. Null values are skipped.
    for (iterator = getWaveList().values().iterator(); iterator.hasNext();) { WaveDegreeInfo wdi = (WaveDegreeInfo)iterator.next();
      if (wdi != null)
        out.println(wdi.toXml("  "));
    }
    out.println(" </elliott_wave>");
    out.println(" <talnetia showLines=\"" + isShowFills2() + "\" showRanges=\"" + isShowHatch() + "\" showRegions=\"" + isShowCurves() + "\" autoXABCD=\"" + isShowArrows() + "\" minPixelsPerLine=\"" + getDecimalPlaces() + "\">");
    
    // Each Talnetia fill color is written only when set. A null fill leaves no element.
    if (ratio1Fill != null) CommonUtils.writeColor(out, ratio1Fill, "ratio1Fill", "  ");
    if (ratio2Fill != null) CommonUtils.writeColor(out, ratio2Fill, "ratio2Fill", "  ");
    if (ratio3Fill != null) CommonUtils.writeColor(out, ratio3Fill, "ratio3Fill", "  ");
    if (regionFill != null) CommonUtils.writeColor(out, regionFill, "regionFill", "  ");
    out.println("  <label lineWidth=\"" + getLineWidth3() + "\" lineDash=\"" + CommonUtils.dashToString(getDashPattern()) + "\">");
    if (getTextFont() != null) CommonUtils.writeFont(out, getTextFont(), "font", "  ");
    // Font and line colors for labels and ratios are written only when custom values exist. The
    // fonts themselves are written whenever they are non-null.
    if (hasCustomTextColor())
      CommonUtils.writeColor(out, getTextColor(), "fontColor", "  ");
    if (hasCustomLineColor2())
      CommonUtils.writeColor(out, getLineColor2(), "lineColor", "  ");
    out.println("  </label>");
    out.println("  <ratio lineWidth=\"" + getStrokeWidth() + "\" lineDash=\"" + CommonUtils.dashToString(getDashArray2()) + "\">");
    if (getLabelFont() != null) CommonUtils.writeFont(out, getLabelFont(), "font", "  ");
    if (hasCustomLabelColor())
      CommonUtils.writeColor(out, getLabelColor(), "fontColor", "  ");
    if (hasCustomGridColor())
      CommonUtils.writeColor(out, getGridColor(), "lineColor", "  ");
    out.println("  </ratio>");
    out.println(" </talnetia>");
    // Two toolbar layouts are written. When customTopToolbars is true, the CONSOLE, CHART_GROUP
    // and CHART toolbars are used. Otherwise the standard toolbars are written, and what they hold
    // depends on the UI toolkit.
    out.println(" <toolbars customTopToolbars=\"" + isShowRaw2() + "\">");
    if (isShowRaw2()) {
      out.println("  <toolbar name=\"CONSOLE\" location=\"" + getConsoleLocation().name() + "\">");
      // A toolbar whose action list equals the reference list is written as an empty element, so
      // that toolbar keeps no saved list of its own.
      if (!getTopToolbar().equals(getAlertTypes())) {
        boolean first = true;
        for (iterator = getTopToolbar().iterator(); iterator.hasNext();) { CommonAction action = (CommonAction)iterator.next();
          if (first) { first = false;
          } else out.print(",");
          out.print(action.getKey());
        }
      }
      out.println("  </toolbar>");
      out.println("  <toolbar name=\"CHART_GROUP\" location=\"" + getChartGroupLocation().name() + "\">");
      if (!getChartGroupToolbar().equals(getAlertTypes())) {
        boolean first = true;
        for (iterator = getChartGroupToolbar().iterator(); iterator.hasNext();) { CommonAction action = (CommonAction)iterator.next();
          if (first) { first = false;
          } else out.print(",");
          out.print(action.getKey());
        }
      }
      out.println("  </toolbar>");
      out.println("  <toolbar name=\"CHART\" location=\"" + getChartLocation().name() + "\">");
      if (!getChartToolbar().equals(getAlertTypes())) {
        boolean first = true;
        for (iterator = getChartToolbar().iterator(); iterator.hasNext();) { CommonAction action = (CommonAction)iterator.next();
          if (first) { first = false;
          } else out.print(",");
          out.print(action.getKey());
        }
      }
      out.println("  </toolbar>");
    } else {
      // JavaFX toolbars store ActionDescriptor2 ids, while the other branch stores CommonAction
      // keys. Both are comma-separated, and a toolbar body is written only when its list is
      // non-empty and differs from its default.
      if (UiUtil.isJavaFx()) {
        out.println("  <toolbar name=\"TOP\" enabled=\"" + isShowBottomLabels2() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getTopActions())) && 
          (!CommonUtils.isSameList(getTopActions(), getTopActionsDefault()))) {
          boolean first = true;
          for (iterator = getTopActions().iterator(); iterator.hasNext();) { ActionDescriptor2 action = (ActionDescriptor2)iterator.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getId());
          }
        }
        out.println("  </toolbar>");
        out.println("  <toolbar name=\"TOP2\" enabled=\"" + isShowSummary2() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getTop2Actions())) && 
          (!CommonUtils.isSameList(getTop2Actions(), getTop2ActionsDefault()))) {
          boolean first = true;
          for (iterator = getTop2Actions().iterator(); iterator.hasNext();) { ActionDescriptor2 action = (ActionDescriptor2)iterator.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getId());
          }
        }
        out.println("  </toolbar>");
        out.println("  <toolbar name=\"BOTTOM\" enabled=\"" + isShowExtras2() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getBottomActions())) && 
          (!CommonUtils.isSameList(getBottomActions(), getTopActionsDefault()))) {
          boolean first = true;
          for (iterator = getBottomActions().iterator(); iterator.hasNext();) { ActionDescriptor2 action = (ActionDescriptor2)iterator.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getId());
          }
        }
        out.println("  </toolbar>");
        out.println("  <toolbar name=\"LEFT\" enabled=\"" + isShowAlerts3() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getLeftActions())) && 
          (!CommonUtils.isSameList(getLeftActions(), getTop2ActionsDefault()))) {
          boolean first = true;
          for (iterator = getLeftActions().iterator(); iterator.hasNext();) { ActionDescriptor2 action = (ActionDescriptor2)iterator.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getId());
          }
        }
        out.println("  </toolbar>");
        out.println("  <toolbar name=\"RIGHT\" enabled=\"" + isShowTrades2() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getRightActions())) && 
          (!CommonUtils.isSameList(getRightActions(), getTop2ActionsDefault()))) {
          boolean first = true;
          for (iterator = getRightActions().iterator(); iterator.hasNext();) { ActionDescriptor2 action = (ActionDescriptor2)iterator.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getId());
          }
        }
        out.println("  </toolbar>");
        out.println("  <toolbar name=\"BS_SELECTOR\" enabled=\"" + isShowDepth2() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getBarSizeActions())) && 
          (!CommonUtils.isSameList(getBarSizeActions(), getBarSizeDefault()))) {
          boolean first = true;
          for (iterator = getBarSizeActions().iterator(); iterator.hasNext();) { ActionDescriptor2 action = (ActionDescriptor2)iterator.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getId());
          }
        }
        out.println("  </toolbar>");
      }
      else {
        out.println("  <toolbar name=\"TOP\" enabled=\"" + isShowBottomLabels2() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getTopToolbarDefault())) && 
          (!getTopToolbarDefault().equals(getAlertTypes()))) {
          boolean first = true;
          for (iterator = getTopToolbarDefault().iterator(); iterator.hasNext();) { CommonAction action = (CommonAction)iterator.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getKey());
          }
        }
        out.println("  </toolbar>");
        out.println("  <toolbar name=\"TOP2\" enabled=\"" + isShowSummary2() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getTop2ToolbarDefault())) && 
          (!getTop2ToolbarDefault().equals(getTopToolbarListOther()))) {
          boolean first = true;
          for (iterator = getTop2ToolbarDefault().iterator(); iterator.hasNext();) { CommonAction action = (CommonAction)iterator.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getKey());
          }
        }
        out.println("  </toolbar>");
        
        out.println("  <toolbar name=\"BOTTOM\" enabled=\"" + isShowExtras2() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getBottomToolbarDefault())) && 
          (!getBottomToolbarDefault().equals(getAlertTypes()))) {
          boolean first = true;
          for (iterator = getBottomToolbarDefault().iterator(); iterator.hasNext();) { CommonAction action = (CommonAction)iterator.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getKey());
          }
        }
        out.println("  </toolbar>");
      }
      // LEFT, RIGHT and COMPACT are written after the toolkit-specific block, so they come out
      // under both toolkits.
      out.println("  <toolbar name=\"LEFT\" enabled=\"" + isShowAlerts3() + "\">");
      if ((!CommonUtils.isNullOrEmpty(getLeftToolbarDefault())) && 
        (!getLeftToolbarDefault().equals(getTopToolbarListOther()))) {
        boolean first = true;
        for (iterator = getLeftToolbarDefault().iterator(); iterator.hasNext();) { CommonAction action = (CommonAction)iterator.next();
          if (first) { first = false;
          } else out.print(",");
          out.print(action.getKey());
        }
      }
      out.println("  </toolbar>");
      out.println("  <toolbar name=\"RIGHT\" enabled=\"" + isShowTrades2() + "\">");
      if ((!CommonUtils.isNullOrEmpty(getRightToolbarDefault())) && 
        (!getRightToolbarDefault().equals(getTopToolbarListOther()))) {
        boolean first = true;
        for (iterator = getRightToolbarDefault().iterator(); iterator.hasNext();) { CommonAction action = (CommonAction)iterator.next();
          if (first) { first = false;
          } else out.print(",");
          out.print(action.getKey());
        }
      }
      out.println("  </toolbar>");
      out.println("  <toolbar name=\"COMPACT\" location=\"" + getCompactLocation().name() + "\">");
      // COMPACT always writes its location attribute. The action list is written only when it
      // differs from the compact default.
      if (!getCompactToolbar().equals(getCompactToolbarDefault())) {
        boolean first = true;
        for (iterator = getCompactToolbar().iterator(); iterator.hasNext();) { CommonAction action = (CommonAction)iterator.next();
          if (first) { first = false;
          } else out.print(",");
          out.print(action.getKey());
        }
      }
      out.println("  </toolbar>");
    }
    out.println(" </toolbars>");
    // Sound settings come from the OptionOrderDialog singleton. A null sound path is written as an
    // empty file attribute.
    out.println(" <sounds disableAll=\"" + OptionOrderDialog.getInstance().isDisableAll() + "\">");
    out.println("  <sound event=\"ORDER_CREATED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(OptionOrderDialog.getInstance().getOrderCreatedSound())) + "\"/>");
    out.println("  <sound event=\"ORDER_MODIFIED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(OptionOrderDialog.getInstance().getOrderModifiedSound())) + "\"/>");
    out.println("  <sound event=\"ORDER_REJECTED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(OptionOrderDialog.getInstance().getOrderRejectedSound())) + "\"/>");
    out.println("  <sound event=\"ORDER_CANCELLED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(OptionOrderDialog.getInstance().getOrderCancelledSound())) + "\"/>");
    out.println("  <sound event=\"ORDER_FILLED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(OptionOrderDialog.getInstance().getOrderFilledSound())) + "\"/>");
    out.println("  <sound event=\"ORDER_PARTIALLY_FILLED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(OptionOrderDialog.getInstance().getOrderPartiallyFilledSound())) + "\"/>");
    out.println("  <sound event=\"CONNECTED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(OptionOrderDialog.getInstance().getConnectedSound())) + "\"/>");
    out.println("  <sound event=\"DISCONNECTED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(OptionOrderDialog.getInstance().getDisconnectedSound())) + "\"/>");
    out.println("  <sound event=\"ALERT_ACTIVATED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(OptionOrderDialog.getInstance().getAlertActivatedSound())) + "\"/>");
    out.println(" </sounds>");
    out.println(" <recent_colors>");
    // Every recent color is written as a separate color element, in list order.
    for (iterator = ColorChooserPanel.getRecentColors().iterator(); iterator.hasNext();) { Color c = (Color)iterator.next();
      CommonUtils.writeColor(out, c, "color", "  ");
    }
    out.println(" </recent_colors>");
    
    out.println(" <bid_ask showGrid=\"" + isPendingOrders() + "\" greenBoxes=\"" + isCancelledOrders() + "\" showPrice=\"" + isShowPrice() + "\" showSpread=\"" + 
      isRejectedOrders() + "\" showRoll=\"" + isWorkingOrders() + "\" size=\"" + getIconSize().name() + "\"/>");
    s = "";
    // Each recent study is written as "namespace;id" and entries are joined by commas. For
    // example, two studies give "ns1;A,ns2;B". Null entries are skipped.
    for (iterator = getRecentStudies().iterator(); iterator.hasNext();) { StudyInfo info = (StudyInfo)iterator.next();
      if (info == null) continue; if (!CommonUtils.isEmpty(s)) s = s + ",";
      s = s + info.getNamespace() + ";" + info.getID();
    }
    out.println(" <recent_studies>" + s + "</recent_studies>");
    s = "";
    for (iterator = getRecentStrategies().iterator(); iterator.hasNext();) { StudyInfo info = (StudyInfo)iterator.next();
      if (info == null) continue; if (!CommonUtils.isEmpty(s)) s = s + ",";
      s = s + info.getNamespace() + ";" + info.getID();
    }
    out.println(" <recent_strategies>" + s + "</recent_strategies>");
    s = "";
    // Recent sound files are separated by newlines, not commas, and stored as canonical paths.
    // Files that no longer exist are dropped, and a path that cannot be resolved is skipped
    // silently.
    for (iterator = recentSoundFiles.iterator(); iterator.hasNext();) { File f = (File)iterator.next();
      if ((f == null) || (!f.exists())) continue; if (!CommonUtils.isEmpty(s)) s = s + "\n";
      try { s = s + HttpUtil.escapeXml(f.getCanonicalPath());
      } catch (IOException ex) {}
    }
    out.println(" <recent_sounds>" + s + "</recent_sounds>");
    s = "";
    // Only non-empty, valid addresses are kept, joined by newlines.
    for (iterator = recentEmailAddresses.iterator(); iterator.hasNext();) { String addr = (String)iterator.next();
      if ((CommonUtils.isEmpty(addr)) || (!CommonUtils.isValidEmail(addr))) continue; if (!CommonUtils.isEmpty(s)) s = s + "\n";
      s = s + HttpUtil.escapeXml(addr);
    }
    out.println(" <recent_emails>" + s + "</recent_emails>");
    out.println(" <quick_search all=\"" + quickSearchAll + "\">");
    out.println("  <instruments>");
    // Instruments are written with print, not println, so they share one line inside the
    // instruments element. Entries are not null-checked.
    for (iterator = quickSearchInstruments.iterator(); iterator.hasNext();) { MWInstrument instr = (MWInstrument)iterator.next();
      out.print("<instrument symbol=\"" + HttpUtil.escapeXml(ComponentFactory.formatSymbol(instr.getSymbol())) + "\" exchange=\"" + HttpUtil.escapeXml(ComponentFactory.formatSymbol(instr.getExchangeSymbol())) + "\"/>");
    }
    out.println("  </instruments>");
    out.println(" </quick_search>");
    
    out.println(" <ticker_tape speed=\"" + tickerSpeed.name() + "\" scroll=\"" + tickerScroll.name() + "\" show=\"" + 
      tickerShowBorder + "\" showChangePer=\"" + tickerShowPrices + "\" showChange=\"" + tickerShowChanges + "\">");
    // The instruments block is left out when the ticker list is null or empty, but the ticker_tape
    // element itself is always written.
    if (!CommonUtils.isNullOrEmpty(tickerInstruments)) {
      out.println("  <instruments>");
      for (iterator = tickerInstruments.iterator(); iterator.hasNext();) { MWInstrument instr = (MWInstrument)iterator.next();
        out.print("<instrument symbol=\"" + HttpUtil.escapeXml(ComponentFactory.formatSymbol(instr.getSymbol())) + "\" exchange=\"" + HttpUtil.escapeXml(ComponentFactory.formatSymbol(instr.getExchangeSymbol())) + "\"/>");
      }
      out.println("  </instruments>");
    }
    out.println(" </ticker_tape>");
    
    // Null SMTP fields become empty strings before escaping, and a null protocol becomes an empty
    // value.
    out.println(" <smtp enabled=\"" + sendAlerts + "\" server=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(emailHost)) + "\" protocol=\"" + (emailProtocol == null ? "" : emailProtocol.name()) + "\" port=\"" + 
      smtpPort + "\" username=\"" + HttpUtil.escapeXml(CommonUtils.nullToEmpty(emailUser)) + "\" password=\"" + HttpUtil.escapeXml(CommonUtils.nullToEmpty(emailPassword)) + "\" from=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(emailFrom)) + "\" to=\"" + HttpUtil.escapeXml(CommonUtils.nullToEmpty(emailTo)) + "\"/>");
    // soundFile is written only when an alert sound file is set.
    out.println(" <alert align=\"" + notificationAlign.name() + "\" historyDays=\"" + alertHistoryDays + "\" showHistory=\"" + 
      showAlertHistory + "\" showButtons=\"" + showAlertButtons + "\" showLabels=\"" + showAlertLabels + "\" showLines=\"" + showAlertLines + "\" showAlert=\"" + 
      showAlert + "\" playSound=\"" + playAlertSound + "\" usePresetSound=\"" + usePresetSound + "\" " + 
      (alertSoundFile == null ? "" : new StringBuilder().append("soundFile=\"").append(HttpUtil.escapeXml(alertSoundFile.getAbsolutePath())).append("\" ").toString()) + "sendEmail=\"" + sendAlertEmail + "\" attachImage=\"" + 
      attachAlertImage + "\"/>");
    
    // Like the chart fonts, general fonts are written only when they differ from their defaults.
    // The title bar and menu bar fonts are written whenever non-null.
    out.println(" <general_fonts>");
    if (!CommonUtils.isSameFont(getChartFont2(), FontDefaults.tableCellFont()))
      CommonUtils.writeFont(out, getChartFont2(), "tableCellFont", "  ");
    if (!CommonUtils.isSameFont(getLegendFont3(), FontDefaults.tableHeader1Font()))
      CommonUtils.writeFont(out, getLegendFont3(), "tableHeader1Font", "  ");
    if (!CommonUtils.isSameFont(getPriceFont2(), FontDefaults.tableHeader2Font()))
      CommonUtils.writeFont(out, getPriceFont2(), "tableHeader2Font", "  ");
    if (!CommonUtils.isSameFont(getTabFont2(), FontDefaults.tabFont()))
      CommonUtils.writeFont(out, getTabFont2(), "tabFont", "  ");
    if (!CommonUtils.isSameFont(getNoteFont2(), FontDefaults.tableNewsFont()))
      CommonUtils.writeFont(out, getNoteFont2(), "tableNewsFont", "  ");
    if (!CommonUtils.isSameFont(getGroupFont(), FontDefaults.groupFont()))
      CommonUtils.writeFont(out, getGroupFont(), "groupFont", "  ");
    if (!CommonUtils.isSameFont(getClockFont(), FontDefaults.clockFont()))
      CommonUtils.writeFont(out, getClockFont(), "clockFont", "  ");
    if (!CommonUtils.isSameFont(getStatusBarFont(), FontDefaults.statusBarFont()))
      CommonUtils.writeFont(out, getStatusBarFont(), "statusBarFont", "  ");
    if (orderFont != null)
      CommonUtils.writeFont(out, orderFont, "titleBarFont", "  ");
    if (menuBarFont != null)
      CommonUtils.writeFont(out, menuBarFont, "menuBarFont", "  ");
    out.println(" </general_fonts>");
    
    out.println(" <auto_trail>");
    // The ATR multiplier is written with 2 decimals.
    out.println("  <atr_stop period=\"" + atrPeriod + "\" multiplier=\"" + 
      CommonUtils.formatNumber(atrMultiplier, 2) + "\" updateOnClose=\"" + atrUpdateOnClose + "\" maxPipsEnabled=\"" + atrMaxPipsEnabled + "\" maxPips=\"" + atrMaxPips + "\"/>");
    out.println("  <pb_stop bars=\"" + pbBars + "\" minPips=\"" + pbMinPips + "\"/>");
    out.println(" </auto_trail>");
    
    // Replay and linked-chart settings write their own XML and appear only when non-null.
    if (replaySettings != null)
      out.println(replaySettings.toXML());
    if (linkedCharts != null)
      out.println(linkedCharts.toXML());
    // A null time-in-force or order expiry is written as an empty value.
    out.println("  <dom rows=\"" + rowsPerPage + "\" tif=\"" + (defaultTif == null ? "" : defaultTif.name()) + "\" orderExpiry=\"" + (defaultOrderExpiry == null ? "" : defaultOrderExpiry.name()) + "\" showOrderTicket=\"" + domShowOrderTicket + "\" doubleClickOrder=\"" + domDoubleClickOrder + "\" usePips=\"" + 
      domUsePips + "\" showGrid=\"" + domShowGrid + "\" showTotals=\"" + domShowTotals + "\" showEntryExit=\"" + domShowEntryExit + "\" showPL=\"" + domShowPL + "\" showQS=\"" + domShowQS + "\" showBidAsk=\"" + domShowBidAsk + "\" showHistogram=\"" + 
      domShowHistogram + "\" >");
    
    // Unlike the chart fonts, the DOM, time-and-sales and option-chain fonts are always written,
    // without comparing them to a default.
    CommonUtils.writeFont(out, menuBarFont2, "font", "    ");
    out.println("  </dom>");
    out.println("  <time_sales rows=\"" + maxRows + "\" showGrid=\"" + timeSalesShowGrid + "\" locked=\"" + timeSalesLocked + "\" >");
    CommonUtils.writeFont(out, sidebarFont, "font", "    ");
    out.println("  </time_sales>");
    out.println("  <option_chain maxRows=\"" + pageSize + "\" showAllOptions=\"" + optionShowAll + "\" showOrderTicket=\"" + 
      optionShowOrderTicket + "\" showGrid=\"" + optionShowGrid + "\" showOrderPanel=\"" + optionShowOrderPanel + "\" showQuotePanel=\"" + optionShowQuotePanel + "\" sortDescending=\"" + 
      optionSortDescending + "\" viewType=\"" + optionChainView.name() + "\">");
    CommonUtils.writeFont(out, dialogFont, "table_font", "    ");
    // Column lists are comma-separated names. Each list element is left out when its list is
    // empty.
    if (!CommonUtils.isNullOrEmpty(optionStrikes)) {
      out.print("   <call_columns>");
      boolean first = true;
      for (iterator = optionStrikes.iterator(); iterator.hasNext();) { ColumnConfig col = (ColumnConfig)iterator.next();
        if (first) { first = false;
        } else out.print(",");
        out.print(col.getName());
      }
      out.println("</call_columns>");
    }
    if (!CommonUtils.isNullOrEmpty(optionExpiries)) {
      out.print("   <put_columns>");
      boolean first = true;
      for (iterator = optionExpiries.iterator(); iterator.hasNext();) { ColumnConfig col = (ColumnConfig)iterator.next();
        if (first) { first = false;
        } else out.print(",");
        out.print(col.getName());
      }
      out.println("</put_columns>");
    }
    out.println("  </option_chain>");
    
    // Linear bar sizes are stored only when they differ from the full list and the list is
    // non-empty; an absent element means the full list applies. Values are interval seconds joined
    // by commas, so one-minute and five-minute sizes give values="60,300".
    if ((!CommonUtils.isSameList(fullBarSizes, linearBarSizes)) && 
      (!CommonUtils.isNullOrEmpty(linearBarSizes))) {
      String str = "";
      for (iterator = linearBarSizes.iterator(); iterator.hasNext();) { BarSize size = (BarSize)iterator.next();
        if (!CommonUtils.isEmpty(str)) str = str + ",";
        str = str + size.getIntervalSeconds();
      }
      out.println("<linear_bar_sizes values=\"" + str + "\"/>");
    }
    
    out.println("  <bar_size_selector>");
    for (iterator = barSizeSelectorSizes.iterator(); iterator.hasNext();) { BarSize size = (BarSize)iterator.next();
      out.println("   " + ComponentFactory.barSizeToXml(size));
    }
    out.println("  </bar_size_selector>");
    
    out.println("  <sdk logMaxEntries=\"" + maxLogLines + "\" logLevel=\"" + logLevel + "\" autoLoadStudies=\"" + autoLoadStudies + "\">");
    List dirs5 = getSdkDirectories();
    // Only existing directories are written. If a canonical path cannot be resolved, the error is
    // logged and that directory is skipped without stopping the save.
    for (iterator = dirs5.iterator(); iterator.hasNext();) { File dir = (File)iterator.next();
      if ((dir != null) && (dir.exists()) && (dir.isDirectory())) {
        try {
          out.println("    <directory>" + HttpUtil.escapeXml(dir.getCanonicalPath()) + "</directory>");
        } catch (IOException ex) {
          CommonUtils.appLogger.severe("Config::toXML() error writing SDK directory: " + ex.getMessage());
        }
      }
    }
    out.println("  </sdk>");
    out.println("  <warnings alertOrder=\"" + warnAlertOrder + "\" alertClearHistory=\"" + warnAlertClearHistory + "\" alertDeactivate=\"" + 
      warnAlertDeactivate + "\" clientOCO=\"" + warnClientOco + "\" clientAttach=\"" + warnClientAttach + "\"/>");
    out.println("  <entry_exit_strategies>");
    for (iterator = recentWorkspaces.iterator(); iterator.hasNext();) { EntryExitStrategy ees = (EntryExitStrategy)iterator.next();
      out.println(ees.toXML("   "));
    }
    out.println("  </entry_exit_strategies>");
    if (!CommonUtils.isNullOrEmpty(defaultColumns)) {
      out.print("<default_columns>");
      for (iterator = defaultColumns.iterator(); iterator.hasNext();) { ColumnConfig column = (ColumnConfig)iterator.next();
        // The first entry of names is the column id, so every column in defaultColumns needs at
        // least one name.
        out.print("<column id=\"" + HttpUtil.escapeXml(column.names[0]) + "\"/>");
      }
      out.println("</default_columns>");
    }
    
    out.println(" <compact_mode showTabs=\"" + isShowTabs() + "\" showPages=\"" + isShowPages() + "\" showToolbar=\"" + isShowToolbar() + "\" showMenubar=\"" + 
      isShowMenubar() + "\" showStatusbar=\"" + isShowStatusbar() + "\"/>");
    
    // The OFA section is appended only when the entitlement check passes.
    if (Entitlements.hasOfa()) {
      OfaSettings.writeXml(out);
    }
    out.println("</config>");
    // close() on a PrintWriter over a StringWriter does not clear the buffer, so toString() below
    // still returns the full document.
    out.flush();
    out.close();
    
    return sw.toString();
  }
}
