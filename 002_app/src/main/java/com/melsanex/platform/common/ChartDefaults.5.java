package com.melsanex.platform.common;

import app.columns.ColumnConfig;
import app.columns.OptionColumns;
import app.ui.ColorChooserPanel;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DockTheme;
import com.melsanex.common.Enums.TabLocation;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.CustomBarTheme;
import com.melsanex.platform.common.themes.CustomChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.EntryExitStrategy;
import com.melsanex.platform.databean.IndicatorInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.databean.RatioSet;
import com.melsanex.platform.databean.RatioStyle;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.logging.Level;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import app.drawing2.ChartLabel;
import org.w3c.dom.Element;
import studies.StudyRegistry;
import tables.TableStyles;
import tools.DrawingTools;

/** Configuration object that maintains global configuration.*/
public class ChartDefaults {
    public static boolean ready = false;
    private static Map settingsCache = new HashMap<>();
    private static List defaultColumns;
    private static File workspaceDir;
    private static File backupDir;
    private static File configFile;
    private static File dataFile;
    private static File tempDir;
    private static ObservableList chartPanelList = FXCollections.observableArrayList();
    private static Enums.WheelAction wheelAction = Enums.WheelAction.BAR_WIDTH;
    private static boolean mouseEnabled = true;
    private static boolean cachedFlag = false;
    private static boolean compact = false;
    private static TabLocation tabLocation = TabLocation.TOP;
    private static int dividerSize = 4;
    private static boolean confirmClosePosition = true;
    private static boolean showOrderImpact = true;
    private static Enums.MouseClick createOrderClick = Enums.MouseClick.DOUBLE_CLICK;
    private static boolean showOrderTicket = false;
    private static boolean showOrderButtons = true;
    private static boolean showOrderLines = false;
    private static boolean showFilledOrderLines = false;
    private static boolean showFilledOrders = true;
    private static boolean emailOnFilled = true;
    private static boolean emailOnRejected = true;
    private static boolean confirmOrders = true;
    private static Enums.Align notificationAlign = Enums.Align.RIGHT;
    private static boolean autoScroll3 = true;
    private static boolean alertShowButtons = true;
    private static boolean alertShowLabels = true;
    private static boolean showAlert = true;
    private static boolean playAlertSound = true;
    private static boolean alertUsePresetSound = true;
    private static File alertSoundFile = null;
    private static boolean alertSendEmail = false;
    private static boolean showAlertHistory = true;
    private static boolean alertAttachImage = true;
    private static int alertHistoryDays = 10;
    private static boolean clock24 = true;
    private static boolean autoSave = false;
    private static boolean oauthBrowserLogin = true;
    private static boolean useForwardContracts = true;
    private static boolean intervalPoints = true;
    private static boolean showRenkoTails = true;
    private static boolean showHRenkoTails = false;
    private static boolean normalizeHRenko = true;
    private static boolean showPFColors = true;
    private static boolean rangeAllowGaps = true;
    private static boolean tradeShowPips = true;
    private static boolean tradeShowPnl = true;
    private static boolean tradeShowQuantity = false;
    private static boolean tradeShowPrice = true;
    private static boolean tradeShowHover = true;
    private static boolean tradeShowLabels = false;
    private static boolean bidAskGreenBoxes = true;
    private static boolean bidAskShowPrice = false;
    private static boolean bidAskShowSpread = false;
    static boolean bidAskShowRoll = false;
    private static int studyDividerSize = 15;
    /**
     * The drag tool is also the fallback used when a configured defaultTool cannot be found or is
     * unavailable.
     */
    private static DrawingTool defaultTool = DrawingTools.DRAG_TOOL;
    private static Enums.Tool currentTool = Enums.Tool.DRAG_TOOL;
    private static boolean revertTool = true;
    private static Enums.ChartShade chartShade = Enums.ChartShade.NONE;
    private static boolean calendarDays = false;
    private static boolean useTitle = false;
    private static boolean showGrid = true;
    private static boolean showMajorTimes = false;
    private static boolean componentsVisible = false;
    private static boolean tradeVisible = false;
    private static boolean domVisible = false;
    private static boolean groupStudies = false;
    private static boolean symbolWatermarkEnabled = false;
    private static boolean showCrossHair = true;
    private static boolean doubleCrossHair = true;
    private static boolean symbolWatermarkDefaultColor = true;
    private static boolean symbolWatermarkShowDesc = false;
    private static boolean symbolWatermarkShowSymbol = true;
    private static int symbolWatermarkOpacity = 35;
    private static Enums.Location symbolWatermarkLocation = Enums.Location.CENTER;
    private static float barLineWidth = 1.0F;
    private static boolean studyBarUpdates = true;
    private static boolean studyDockLongNames = false;
    private static boolean studyUseAccountPosition = false;
    private static boolean studyLegendValues = true;
    private static boolean showChartButtons = true;
    private static boolean showPLLadder = false;
    private static boolean showExchange = true;
    private static boolean showSymbol = false;
    private static boolean showBarSize = false;
    private static int defaultBarCount = 15;
    /**
     * Collections.synchronizedList synchronizes single calls only. A clear followed by adds is not
     * atomic, and iteration has to lock on the list.
     */
    private static List indicatorInfos = Collections.synchronizedList(new ArrayList<>());
    private static boolean showAnalysisName = true;
    private static boolean autoScale = true;
    private static boolean autoScalePriceOnly = false;
    private static boolean lockStudies = false;
    private static boolean showExtendedData = false;
    private static boolean showInfoOnSelect = false;
    private static boolean showMiddleLine = true;
    private static boolean showInfo = true;
    private static boolean wedgeUseAngle = true;
    private static boolean fillArea = true;
    private static boolean showBarSizeSelector = true;
    private static boolean showBirdsEyeView = true;
    private static boolean showBirdsEyeLines = true;
    /**
     * The value null means neither rangeUseBars nor useMinuteBarsForTickCharts was configured.
     */
    private static Boolean barsFlag = null;
    private static boolean restartTickBarsDaily = true;
    private static boolean drawCandleOutline = true;
    private static boolean showStudyLabels = false;
    private static boolean toolShowSrcLine = false;
    private static boolean toolShowRange = false;
    private static boolean verticalResize = true;
    private static boolean ewAltColors = false;
    private static boolean ewShowLines = true;
    private static boolean ewShowRatioColors = true;
    private static boolean ewShowRatioRange = true;
    /**
     * These are loaded from the chart attributes maxLinearBars and maxNonLinearBars.
     */
    private static int maxCandles = 25000;
    private static int historyChunkSize = 15000;
    private static boolean resolveTrendLines = false;
    private static Enums.ClickShortcut clickShortcut = Enums.ClickShortcut.PRICE_GUIDE;
    private static Enums.ClickShortcut ctrlAltClickShortcut = Enums.ClickShortcut.TIME_GUIDE;
    private static Enums.ClickShortcut labelClickShortcut = Enums.ClickShortcut.TEXT;
    /**
     * This stays null until a timeZone attribute is read.
     */
    private static TimeZone chartTimeZone = null;
    private static boolean overwriteStudies = true;
    private static boolean linkTemplates = true;
    private static boolean confirmOverwriteStudies = true;
    private static String defaultTemplateName;
    private static boolean useDefaultTemplate = false;
    private static Enums.TemplateTitle templateTitle = Enums.TemplateTitle.NAME_ONLY;
    private static boolean ewShowFuturePoints = true;
    private static boolean reopenLastSession = true;
    /**
     * These maps keep insertion order as LinkedHashMaps. The cache and defaultRatioPresets maps
     * are replaced with HashMaps when their config sections are read.
     */
    private static Map ratioPresets = new LinkedHashMap<>();
    private static Map cache = new LinkedHashMap<>();
    private static Map defaultRatioPresets = new LinkedHashMap<>();
    private static boolean ewShowInfoBars = false;
    private static boolean ewShowInfoRatio = true;
    private static boolean ewStackLabels = true;
    private static boolean analyzeDecomposeAll = true;
    private static boolean analyzeAllData = false;
    private static boolean analyzeUseDate = false;
    private static boolean analyzeConfirmDeleteWaves = false;

    /**
     * Reads global settings from the configuration element into the static fields. Every section
     * is optional. A missing element or a blank attribute leaves the current value as it is,
     * except where a section overwrites fields without checks. Order matters in several places:
     * custom themes are registered before the theme choice, price indicators are read before the
     * chart's indicator flags, and afterRead() runs last. When themed is false, the stored chart
     * and bar theme is applied only under a light window theme. Enum attributes not wrapped in
     * try/catch throw IllegalArgumentException on an unknown name, which ends the read at that
     * point.
     */
    public static void readConfig2(Element element, boolean themed) {
        Element element1;
        Element element2;
        Element element3;
        String attr;
        // The comma-separated ids must be Enums.ChartLink names. They are added to what
        // getLinkedCharts() already holds, and nothing is cleared first.
        if ((element1 = HttpUtil.findChildElement("linkTimeGroups", element)) != null
                && !CommonUtils.isBlank(attr = HttpUtil.getTextValue(element1))) {
            for (String id : (List<String>) CommonUtils.split(attr, ',')) {
                getLinkedCharts().add(Enums.ChartLink.valueOf(id));
            }
        }
        // The level defaults to INFO. Level.parse accepts level names or integer values, and
        // anything else is printed and leaves INFO.
        Element logElement = HttpUtil.findChildElement("log", element);
        Level logLevel = Level.INFO;
        if (logElement != null) {
            try {
                logLevel = Level.parse(logElement.getAttribute("level"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs even without a log element, so a level set earlier is reset to INFO.
        CommonUtils.logger.setLevel(logLevel);
        // Custom bar and chart themes are registered before the theme element is resolved, so its
        // names can refer to them.
        if ((element1 = HttpUtil.findChildElement("bar_themes", element)) != null) {
            for (Object barThemeObj : HttpUtil.findChildElements("bar_theme", element1)) {
                Element barThemeEl = (Element) barThemeObj;
                CustomBarTheme theme = new CustomBarTheme();
                theme.readXML(barThemeEl);
                BarTheme.register(theme);
            }
        }
        if ((element1 = HttpUtil.findChildElement("chart_themes", element)) != null) {
            for (Object chartThemeObj : HttpUtil.findChildElements("chart_theme", element1)) {
                Element chartThemeEl = (Element) chartThemeObj;
                CustomChartTheme theme = new CustomChartTheme();
                theme.readXML(chartThemeEl);
                ChartTheme.register(theme);
            }
        }
        if ((element1 = HttpUtil.findChildElement("theme", element)) != null) {
            ChartTheme chartTheme = ChartTheme.getTheme(element1.getAttribute("chart"));
            BarTheme barTheme = BarTheme.getTheme(element1.getAttribute("bar"));
            // With a dark window theme and themed false, the stored chart and bar themes are not
            // applied.
            if (themed || !WindowTheme.isDarkTheme()) {
                ComponentFactory.applyTheme(chartTheme, barTheme);
            }
        }
        if ((element1 = HttpUtil.findChildElement("mouse", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("enabled"))) {
                mouseEnabled = CommonUtils.parseBoolean(attr);
            }
            // invert is read before invertAlt on purpose. A blank invertAlt copies the value just
            // read into compact, so swapping these two blocks would copy a stale value.
            if (!CommonUtils.isBlank(attr = element1.getAttribute("invert"))) {
                cachedFlag = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("invertAlt"))) {
                compact = CommonUtils.parseBoolean(attr);
            } else {
                compact = cachedFlag;
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("wheelAction"))) {
                setPrimaryWheelAction(Enums.WheelAction.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("altWheelAction"))) {
                setSecondaryWheelAction(Enums.WheelAction.valueOf(attr));
            }
        }
        if ((element1 = HttpUtil.findChildElement("order_submit", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("enabled"))) {
                setSmoothScrolling(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showOrderTicket"))) {
                setShowOrderTicket(CommonUtils.parseBoolean(attr));
            }
            // The value "none" maps to null, and any other value has to be an Enums.MouseClick
            // name.
            if (!CommonUtils.isBlank(attr = element1.getAttribute("createOrder"))) {
                if (attr.equals("none")) {
                    setPrimaryMouseClick((Enums.MouseClick) null);
                } else {
                    setPrimaryMouseClick(Enums.MouseClick.valueOf(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("BATradingEnabled"))) {
                setBATradingEnabled(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("confirmClosePosition"))) {
                setConfirmClosePosition(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showOrderImpact"))) {
                setShowOrderImpact(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("submitOrder"))) {
                if (attr.equals("none")) {
                    setSecondaryMouseClick((Enums.MouseClick) null);
                } else {
                    setSecondaryMouseClick(Enums.MouseClick.valueOf(attr));
                }
            }
            // When both attributes are given, usePips is read second and overrides FXCMUsePips.
            if (!CommonUtils.isBlank(attr = element1.getAttribute("FXCMUsePips"))) {
                setUsePips(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("usePips"))) {
                setUsePips(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("PANoModifier"))) {
                setPrimaryOrderCombo(Enums.OrderCombo.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("PAShiftModifier"))) {
                setSecondaryOrderCombo(Enums.OrderCombo.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("PACtrlModifier"))) {
                setCtrlOrderCombo(Enums.OrderCombo.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("PACtrlShiftModifier"))) {
                setCtrlShiftOrderCombo(Enums.OrderCombo.valueOf(attr));
            }
        }
        if ((element1 = HttpUtil.findChildElement("order_display", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showButtons"))) {
                setShowOrderButtons(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showLines"))) {
                setShowOrderLines(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showFilledLines"))) {
                setShowFilledOrderLines(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("filledOrders"))) {
                setShowFilledOrders(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("align"))) {
                setPrimaryAlign(Enums.Align.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("filledAlign"))) {
                setSecondaryAlign(Enums.Align.valueOf(attr));
            }
        }
        if ((element1 = HttpUtil.findChildElement("order_notification", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("emailOnFilled"))) {
                setEmailOnFilled(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("emailOnRejected"))) {
                setEmailOnRejected(CommonUtils.parseBoolean(attr));
            }
        }
        if ((element1 = HttpUtil.findChildElement("trade_history", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("displayMode"))) {
                setTradeHistoryDisplay(Enums.TradeHistoryDisplay.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showQuantity"))) {
                setTradeShowQuantity(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showPrice"))) {
                setTradeShowPrice(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showPnl"))) {
                setTradeShowPnl(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showPips"))) {
                setTradeShowPips(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showHover"))) {
                setTradeShowHover(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showLabels"))) {
                setTradeShowLabels(CommonUtils.parseBoolean(attr));
            }
        }
        if ((element1 = HttpUtil.findChildElement("misc", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("primaryAccountID"))) {
                Account.setDefaultAccountID(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("confirmExit"))) {
                setConfirmExit(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("tickInterval"))) {
                setTickInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("volumeInterval"))) {
                setVolumeInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("intervalPoints"))) {
                setIntervalPoints(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("rangeInterval"))) {
                setRangeInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("renkoInterval"))) {
                setRenkoInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showRenkoTails"))) {
                setShowRenkoTails(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("hRenkoInterval"))) {
                setHRenkoInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("hRenkoReverseInterval"))) {
                setHRenkoReverseInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showHRenkoTails"))) {
                setShowHRenkoTails(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("normalizeHRenko"))) {
                setNormalizeHRenko(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("rangeAllowGaps"))) {
                setRangeAllowGaps(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("pfInterval"))) {
                setPFInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("pfReverseInterval"))) {
                setPFReverseInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("pfSourceInterval"))) {
                setPFSourceInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showPFColors"))) {
                setShowPFColors(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("clock24"))) {
                setClock24(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("autoSave"))) {
                setAutoSave(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("minBars"))) {
                setMinBars(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("autoSaveInterval"))) {
                setAutoSaveInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("tickHistoryLimit"))) {
                setTickHistoryLimit(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("googlePollInterval"))) {
                setGooglePollInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("FXCMPollInterval"))) {
                setFXCMPollInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("oauthBrowserLogin"))) {
                setOauthBrowserLogin(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("useForwardContracts"))) {
                setUseForwardContracts(CommonUtils.parseBoolean(attr));
            }
            // The table style is ignored under a dark window theme. An unknown style name is
            // swallowed.
            if (!CommonUtils.isBlank(attr = element1.getAttribute("tableStyle"))) {
                if (!WindowTheme.getTheme().isDark()) {
                    try {
                        TableStyles.setTableStyle(Enums.TableStyle.valueOf(attr));
                    } catch (Exception e) {
                    }
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("tabPlacement"))) {
                try {
                    setTabLocation(TabLocation.valueOf(attr));
                } catch (Exception e) {
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("pagePlacement"))) {
                try {
                    setBottomTabLocation(TabLocation.valueOf(attr));
                } catch (Exception e) {
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("dockTheme"))) {
                try {
                    setDockTheme(DockTheme.valueOf(attr));
                } catch (Exception e) {
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("dividerSize"))) {
                setDividerSize(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("dockTabIcons"))) {
                setDockTabIcons(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("dockConfirmClosePage"))) {
                setDockConfirmClosePage(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showNewsInBrowser"))) {
                setShowNewsInBrowser(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("newsEnabled"))) {
                setNewsEnabled(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("simulatedMode"))) {
                setSimulatedMode(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("linkStackedCharts"))) {
                linkStackedCharts = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showTabBarSize"))) {
                loopReplay = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showTabWLCount"))) {
                replayAutoStart = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("importExportDir"))) {
                setImportExportDir(new File(attr));
            }
            // lastDir is accepted only if it exists and is a directory. importExportDir and
            // backupDir are taken as given.
            if (!CommonUtils.isBlank(attr = element1.getAttribute("lastDir"))) {
                File tmpFile = new File(attr);
                if (tmpFile.exists() && tmpFile.isDirectory()) {
                    setLastDir(tmpFile);
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("backupDir"))) {
                setBackupDir(new File(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("soundDir"))) {
                setSoundDir(new File(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("backupPrefs"))) {
                setBackupPrefs(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("restorePrefs"))) {
                setRestorePrefs(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("backupQS"))) {
                setBackupQS(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("restoreQS"))) {
                setRestoreQS(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("backupWL"))) {
                setBackupWL(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("restoreWL"))) {
                setRestoreWL(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("backupConsole"))) {
                setBackupConsole(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("restoreConsole"))) {
                setRestoreConsole(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("backupFrames"))) {
                setBackupFrames(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("restoreFrames"))) {
                setRestoreFrames(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("backupScans"))) {
                setBackupScans(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("restoreScans"))) {
                setRestoreScans(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("deleteExisting"))) {
                setDeleteExisting(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("overlayVolume"))) {
                setOverlayVolume(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showVolume"))) {
                setShowVolume(CommonUtils.parseBoolean(attr));
            }
        }
        if ((element1 = HttpUtil.findChildElement("import_export", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("dir"))) {
                setImportExportDir(new File(attr));
            }
            // Instruments that readInstrument cannot resolve are skipped. The per-instrument
            // directories add to those already stored.
            for (Object instEl : HttpUtil.findChildElements("instrument", element1)) {
                Element el = (Element) instEl;
                MWInstrument instrument = readInstrument(el);
                if (instrument != null) {
                    setInstrumentImportExportDir(instrument, new File(el.getAttribute("dir")));
                }
            }
        }
        if ((element1 = HttpUtil.findChildElement("data_import_export", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("dir"))) {
                setDataImportExportDir(new File(attr));
            }
            for (Object instEl : HttpUtil.findChildElements("instrument", element1)) {
                Element el = (Element) instEl;
                MWInstrument instrument = readInstrument(el);
                if (instrument != null) {
                    setInstrumentDataImportExportDir(instrument, new File(el.getAttribute("dir")));
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("barSize"))) {
                dataImportBarSize = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("barCount"))) {
                chunkSize = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("barData"))) {
                barDataOverride = BarData.valueOf(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("format"))) {
                dataFormat = Enums.DataFormat.valueOf(attr);
            }
        }
        // The directory is kept only if it exists on disk.
        if ((element1 = HttpUtil.findChildElement("data_import", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("dir"))) {
                File tmpFile = new File(attr);
                if (tmpFile.exists()) {
                    backupDir2 = tmpFile;
                }
            }
        }
        if ((element1 = HttpUtil.findChildElement("save_image", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("dir"))) {
                setSaveImageDir(new File(attr));
            }
            for (Object instEl : HttpUtil.findChildElements("instrument", element1)) {
                Element el = (Element) instEl;
                MWInstrument instrument = readInstrument(el);
                if (instrument != null) {
                    setInstrumentSaveImageDir(instrument, new File(el.getAttribute("dir")));
                }
            }
        }
        if ((element1 = HttpUtil.findChildElement("save_all_as_image", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("dir"))) {
                dataCacheDir = new File(attr);
            }
        }
        // This list is cleared and rebuilt before the chart section runs. The chart's
        // show*Indicator and show*Line attributes change entries in this list, so this section has
        // to be read first.
        if ((element1 = HttpUtil.findChildElement("price_indicators", element)) != null) {
            indicatorInfos.clear();
            for (Object indEl : HttpUtil.findChildElements("indicator", element1)) {
                Element el = (Element) indEl;
                IndicatorInfo info = new IndicatorInfo(el.getAttribute("name"));
                info.readXML(el);
                indicatorInfos.add(info);
            }
        }
        // The list is rebuilt from scratch. A label whose constructor throws is printed and
        // skipped. For duplicate types the first label is kept and later ones are logged and
        // dropped.
        if ((element1 = HttpUtil.findChildElement("chart_labels", element)) != null) {
            chartLabels = new ArrayList<>();
            for (Object clObj : HttpUtil.findChildElements("chart_label", element1)) {
                Element el = (Element) clObj;
                try {
                    ChartLabel label = new ChartLabel(el);
                    boolean warn = false;
                    for (Object mObj : chartLabels) {
                        ChartLabel cl = (ChartLabel) mObj;
                        if (cl.getType() == label.getType()) {
                            CommonUtils.logger.warning("Config::read() ignoring duplicate chart label: " + cl.getType());
                            warn = true;
                        }
                    }
                    if (!warn) {
                        chartLabels.add(label);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every label type gets a default entry if the configuration lacks it
            for (Enums.ChartLabel lbl : Enums.ChartLabel.values()) {
                boolean found = false;
                for (Object mObj : chartLabels) {
                    ChartLabel cl = (ChartLabel) mObj;
                    if (cl.getType() == lbl) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    chartLabels.add(new ChartLabel(lbl));
                }
            }
        }
        if ((element1 = HttpUtil.findChildElement("chart", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showGrid"))) {
                setShowGrid(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showMajorTimes"))) {
                setShowMajorTimes(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("componentsVisible"))) {
                setComponentsVisible(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("tradeVisible"))) {
                setTradeVisible(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("DOMVisible"))) {
                setDOMVisible(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("calendarDays"))) {
                setCalendarDays(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("useTitle"))) {
                setUseTitle(CommonUtils.parseBoolean(attr));
            }
            // Both the drawing tool and the tool enum are reset to the drag tool before the
            // lookup. An unknown key or an unavailable tool therefore ends on the drag tool, never
            // on a stale value.
            if (!CommonUtils.isBlank(attr = element1.getAttribute("defaultTool"))) {
                defaultTool = DrawingTools.DRAG_TOOL;
                for (DrawingTool tool : DrawingTools.TOOLS) {
                    if (CommonUtils.isEqual((Object) attr, (Object) tool.getKey())) {
                        defaultTool = tool;
                        break;
                    }
                }
                if (!defaultTool.isAvailable()) {
                    defaultTool = DrawingTools.DRAG_TOOL;
                }
                // currentTool is resolved independently of defaultTool. A key can match one and
                // not the other, and each falls back to DRAG_TOOL on its own.
                if ((currentTool = Enums.Tool.find(attr)) == null || !currentTool.isAllowed()) {
                    currentTool = Enums.Tool.DRAG_TOOL;
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("revertTool"))) {
                revertTool = CommonUtils.parseBoolean(attr);
            }
            // Shade precedence: shadeHorizontal first, then shadeVertical overrides it when both
            // are true, then a valid "shade" name overrides both. A false flag leaves the previous
            // shade rather than clearing it.
            if (!CommonUtils.isBlank(attr = element1.getAttribute("shadeHorizontal"))) {
                if (CommonUtils.parseBoolean(attr)) {
                    chartShade = Enums.ChartShade.HORIZONTAL;
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("shadeVertical"))) {
                if (CommonUtils.parseBoolean(attr)) {
                    chartShade = Enums.ChartShade.VERTICAL;
                }
            }
            try {
                // An unknown shade name is swallowed, so the value set by the older boolean flags
                // above remains.
                if (!CommonUtils.isBlank(attr = element1.getAttribute("shade"))) {
                    chartShade = Enums.ChartShade.valueOf(attr);
                }
            } catch (Exception e) {
            }
            // Fall back to the older attribute name
            if (CommonUtils.isBlank((attr = element1.getAttribute("rangeUseBars")))) {
                attr = element1.getAttribute("useMinuteBarsForTickCharts");
            }
            if (!CommonUtils.isBlank(attr)) {
                barsFlag = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("restartTickBarsDaily"))) {
                restartTickBarsDaily = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("snapOpenClose"))) {
                setSnapOpenClose(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showStudyLabels"))) {
                setShowStudyLabels(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("studyTitleSimple"))) {
                reopenLastSession = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("studyLayout"))) {
                try {
                    setStudyLayout(Enums.Layout.valueOf(attr));
                } catch (Exception e) {
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("groupStudies"))) {
                setGroupStudies(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showRangeOutline"))) {
                setShowRangeOutline(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showCrossHair"))) {
                setShowCrossHair(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("doubleCrossHair"))) {
                setDoubleCrossHair(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("globalCrossHair"))) {
                setGlobalCrossHair(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("solidCrossHair"))) {
                setSolidCrossHair(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("lockScroll"))) {
                setLockScroll(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("studyBarUpdates"))) {
                setStudyBarUpdates(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("studyDockLongNames"))) {
                setStudyDockLongNames(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("studyUseAccountPosition"))) {
                setStudyUseAccountPosition(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("studyLegendValues"))) {
                setStudyLegendValues(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("studyDividerSize"))) {
                setStudyDividerSize(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showButtons"))) {
                setShowChartButtons(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showPLLadder"))) {
                setShowPLLadder(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showExchange"))) {
                setShowExchange(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showSymbol"))) {
                setShowSymbol(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showBarSize"))) {
                setShowBarSize(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showAnalysisName"))) {
                setShowAnalysisName(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("autoScale"))) {
                setAutoScale(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("lockStudies"))) {
                setLockStudies(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("autoScalePriceOnly"))) {
                setAutoScalePriceOnly(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showInfoOnSelect"))) {
                setShowInfoOnSelect(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("wedgeUseAngle"))) {
                setWedgeUseAngle(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("linkMinRestore"))) {
                setLinkMinRestore(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("statusLinkExpanded"))) {
                setStatusLinkExpanded(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showMenuBar"))) {
                setShowMenuBar(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showToolBar"))) {
                setShowToolBar(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("confirmExit"))) {
                setChartConfirmExit(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("autoBidAskInd"))) {
                setAutoBidAskInd(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showStatusBar"))) {
                setShowStatusBar(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("barLineWidth"))) {
                setBarLineWidth(CommonUtils.parseFloat(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("barType"))) {
                setBarType(Enums.BarType.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("barData"))) {
                setBarData(BarData.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("barScheme"))) {
                setBarScheme(Enums.BarScheme.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("barSize"))) {
                setBarSize(CommonUtils.parseInt(attr));
                // A zero bar count is put back to 15, the field's initial value.
                if (defaultBarCount == 0) {
                    defaultBarCount = 15;
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("studyPreferredHeight"))) {
                setStudyPreferredHeight(CommonUtils.parseInt(attr));
            }
            IndicatorInfo info;
            // Each flag changes only an indicator already present in indicatorInfos. A flag for an
            // indicator that is absent is ignored.
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showHighIndicator"))) {
                if ((info = getPriceIndicator("HIGH_INDICATOR")) != null) {
                    info.setEnabled(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showLowIndicator"))) {
                if ((info = getPriceIndicator("LOW_INDICATOR")) != null) {
                    info.setEnabled(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showMidpointIndicator"))) {
                if ((info = getPriceIndicator("MIDPOINT_INDICATOR")) != null) {
                    info.setEnabled(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showPriceIndicator"))) {
                if ((info = getPriceIndicator("LAST_INDICATOR")) != null) {
                    info.setEnabled(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showBidIndicator"))) {
                if ((info = getPriceIndicator("BID_INDICATOR")) != null) {
                    info.setEnabled(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showAskIndicator"))) {
                if ((info = getPriceIndicator("ASK_INDICATOR")) != null) {
                    info.setEnabled(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showCloseIndicator"))) {
                if ((info = getPriceIndicator("CLOSE_INDICATOR")) != null) {
                    info.setEnabled(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showOpenIndicator"))) {
                if ((info = getPriceIndicator("OPEN_INDICATOR")) != null) {
                    info.setEnabled(CommonUtils.parseBoolean(attr));
                }
            }
            // The show*Line attributes change only whether the line is drawn. Enabling is handled
            // by the show*Indicator attributes above.
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showHighLine"))) {
                if ((info = getPriceIndicator("HIGH_INDICATOR")) != null) {
                    info.setShowLine(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showLowLine"))) {
                if ((info = getPriceIndicator("LOW_INDICATOR")) != null) {
                    info.setShowLine(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showAskLine"))) {
                if ((info = getPriceIndicator("ASK_INDICATOR")) != null) {
                    info.setShowLine(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showBidLine"))) {
                if ((info = getPriceIndicator("BID_INDICATOR")) != null) {
                    info.setShowLine(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showPriceLine"))) {
                if ((info = getPriceIndicator("LAST_INDICATOR")) != null) {
                    info.setShowLine(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showMidpointLine"))) {
                if ((info = getPriceIndicator("MIDPOINT_INDICATOR")) != null) {
                    info.setShowLine(CommonUtils.parseBoolean(attr));
                }
            }
            // After any chart element, a MIDPOINT_INDICATOR entry always exists. When it is
            // missing, it is added in the disabled state.
            if (getPriceIndicator("MIDPOINT_INDICATOR") == null) {
                indicatorInfos.add(new IndicatorInfo("MIDPOINT_INDICATOR", false));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showExtendedData"))) {
                setShowExtendedData(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showBarSizeSelector"))) {
                setShowBarSizeSelector(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showBirdsEyeView"))) {
                setShowBirdsEyeView(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showBirdsEyeLines"))) {
                setShowBirdsEyeLines(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("hoverPopupEnabled"))) {
                setHoverPopupEnabled(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("hoverPopupDelay"))) {
                setHoverPopupDelay(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("drawCandleOutline"))) {
                setDrawCandleOutline(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("priceAxisSpacing"))) {
                setPriceAxisSpacing(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("timeAxisSpacing"))) {
                setTimeAxisSpacing(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("axisStyle"))) {
                setAxisStyle(Enums.AxisStyle.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showMiddleLine"))) {
                setShowMiddleLine(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showInfo"))) {
                setShowInfo(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("fillArea"))) {
                setFillArea(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("fillAlpha"))) {
                setFillAlpha(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("barWidth"))) {
                setBarWidth(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("displayBars"))) {
                setDisplayBars(CommonUtils.parseNumber(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("topSpace"))) {
                setTopSpace(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("bottomSpace"))) {
                setBottomSpace(CommonUtils.parseInt(attr));
            }
            // The maxLinearBars attribute is stored in maxCandles, and maxNonLinearBars in
            // historyChunkSize.
            if (!CommonUtils.isBlank(attr = element1.getAttribute("maxLinearBars"))) {
                maxCandles = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("maxNonLinearBars"))) {
                historyChunkSize = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("resolveTrendLines"))) {
                resolveTrendLines = CommonUtils.parseBoolean(attr);
            }
            Enums.ClickShortcut shortcut;
            // shiftClick goes to labelClickShortcut and ctrlClick goes to clickShortcut. A null
            // result from parseClickShortcut keeps the previous shortcut.
            if ((shortcut = parseClickShortcut(element1.getAttribute("shiftClick"))) != null) {
                labelClickShortcut = shortcut;
            }
            if ((shortcut = parseClickShortcut(element1.getAttribute("ctrlClick"))) != null) {
                clickShortcut = shortcut;
            }
            if ((shortcut = parseClickShortcut(element1.getAttribute("ctrlAltClick"))) != null) {
                ctrlAltClickShortcut = shortcut;
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("timeZone"))) {
                // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a typo
                // silently becomes GMT rather than failing.
                chartTimeZone = TimeZone.getTimeZone(attr);
            }
            // Unlike most attributes, guide fields are read without blank checks. Whenever a guide
            // element exists, every guide field is overwritten, including from missing attributes.
            if ((element2 = HttpUtil.findChildElement("guide", element1)) != null) {
                ChartDefaults.lineWidth2 = CommonUtils.parseFloat(element2.getAttribute("lineWidth"));
                ChartDefaults.guideUseLineColor = CommonUtils.parseBoolean(element2.getAttribute("useLineColor"));
                ChartDefaults.dashPattern = CommonUtils.parseDash(element2.getAttribute("dash"));
                ChartDefaults.callColor = CommonUtils.readColor(HttpUtil.findChildElement("lineColor", element2));
                ChartDefaults.guideLabelColor = CommonUtils.readColor(HttpUtil.findChildElement("labelColor", element2));
                ChartDefaults.guideTextColor = CommonUtils.readColor(HttpUtil.findChildElement("textColor", element2));
            }
            // default, useDefault, overwriteStudies and confirmOverwriteStudies are overwritten
            // unconditionally once a templates element exists.
            if ((element2 = HttpUtil.findChildElement("templates", element1)) != null) {
                ChartDefaults.defaultTemplateName = element2.getAttribute("default");
                ChartDefaults.useDefaultTemplate = CommonUtils.parseBoolean(element2.getAttribute("useDefault"));
                ChartDefaults.overwriteStudies = CommonUtils.parseBoolean(element2.getAttribute("overwriteStudies"));
                ChartDefaults.confirmOverwriteStudies = CommonUtils.parseBoolean(element2.getAttribute("confirmOverwriteStudies"));
                // The legacy boolean maps true to NAME_ONLY and false to LABELS_ONLY. A valid
                // title name read next overrides it, and an invalid one is swallowed, so the
                // showTitle result stays.
                if (!CommonUtils.isBlank(attr = element2.getAttribute("showTitle"))) {
                    ChartDefaults.templateTitle = CommonUtils.parseBoolean(attr) ? Enums.TemplateTitle.NAME_ONLY : Enums.TemplateTitle.LABELS_ONLY;
                }
                try {
                    if (!CommonUtils.isBlank(attr = element2.getAttribute("title"))) {
                        ChartDefaults.templateTitle = Enums.TemplateTitle.valueOf(attr);
                    }
                } catch (Exception e) {
                }
                if (!CommonUtils.isBlank(attr = element2.getAttribute("link"))) {
                    ChartDefaults.linkTemplates = CommonUtils.parseBoolean(attr);
                }
                // Each name is first tried as a numeric template id, then as a template name. For
                // example, "3,Intraday,Missing" resolves id 3 and "Intraday" and logs "Missing".
                // Because one name failed, every other template from getAll() is then appended in
                // getAll() order. When all names resolve, templates left out of the list are not
                // appended. An empty result leaves the current order untouched.
                if (!CommonUtils.isBlank(attr = element2.getAttribute("order"))) {
                    List names = CommonUtils.split(attr, ',');
                    List templates = new ArrayList();
                    boolean warn = false;
                    for (Object nObj : names) {
                        String name = (String) nObj;
                        ChartTemplate template = null;
                        if (CommonUtils.isInteger(name)) {
                            template = ChartTemplate.find(CommonUtils.parseInt(name));
                        }
                        if (template == null) {
                            template = ChartTemplate.find(name);
                        }
                        if (template == null) {
                            CommonUtils.logger.warning("Config::readConfig() unable to find template: " + name);
                            warn = true;
                            continue;
                        }
                        templates.add(template);
                    }
                    // Appending happens only after a lookup fails, so a partial or stale list
                    // still ends up with every known template.
                    if (warn) {
                        for (Object mObj2 : ChartTemplate.getAll()) {
                            ChartTemplate template = (ChartTemplate) mObj2;
                            if (!templates.contains(template)) {
                                CommonUtils.logger.warning("Config::readConfig() adding missing template: " + template.getName());
                                templates.add(template);
                            }
                        }
                    }
                    if (!CommonUtils.isEmpty((Collection) templates)) {
                        ChartTemplate.setOrderedTemplates(templates);
                    }
                }
            }
            // enabled, useDefaultColor, showDesc and opacity are always overwritten when this
            // element exists. showSymbol, the fonts, the color and the location change only when
            // present and readable.
            if ((element2 = HttpUtil.findChildElement("symbol_watermark", element1)) != null) {
                ChartDefaults.symbolWatermarkEnabled = CommonUtils.parseBoolean(element2.getAttribute("enabled"));
                ChartDefaults.symbolWatermarkDefaultColor = CommonUtils.parseBoolean(element2.getAttribute("useDefaultColor"));
                ChartDefaults.symbolWatermarkShowDesc = CommonUtils.parseBoolean(element2.getAttribute("showDesc"));
                ChartDefaults.symbolWatermarkOpacity = CommonUtils.parseInt(element2.getAttribute("opacity"));
                if (!CommonUtils.isBlank(attr = element2.getAttribute("showSymbol"))) {
                    ChartDefaults.symbolWatermarkShowSymbol = CommonUtils.parseBoolean(attr);
                }
                Font font = CommonUtils.readFont(HttpUtil.findChildElement("symbolFont", element2));
                if (font != null) {
                    setSymbolWatermarkFont(font);
                }
                font = CommonUtils.readFont(HttpUtil.findChildElement("descFont", element2));
                if (font != null) {
                    setSymbolWatermarkDescFont(font);
                }
                Color c = CommonUtils.readColor(HttpUtil.findChildElement("color", element2));
                if (c != null) {
                    setSymbolWatermarkColor(c);
                }
                // An unknown location name is swallowed and keeps the previous location.
                try {
                    if (!CommonUtils.isBlank(attr = element2.getAttribute("location"))) {
                        symbolWatermarkLocation = Enums.Location.valueOf(attr);
                    }
                } catch (Exception e) {
                }
            }
        }
        Element watermarkElement;
        // Without the entitlement, this section is skipped and the watermark settings keep their
        // current values.
        if (Entitlements.isWatermarkAllowed()) {
            if ((watermarkElement = HttpUtil.findChildElement("watermark", element)) != null) {
                if (!CommonUtils.isBlank(attr = watermarkElement.getAttribute("enabled"))) {
                    setWatermarkEnabled(CommonUtils.parseBoolean(attr));
                }
                if (!CommonUtils.isBlank(attr = watermarkElement.getAttribute("file"))) {
                    setWatermarkFile(new File(attr));
                }
                if (!CommonUtils.isBlank(attr = watermarkElement.getAttribute("alpha"))) {
                    setWatermarkAlpha(CommonUtils.parseFloat(attr));
                }
                // The order is top, left, bottom, right, which is not the CSS order. Missing
                // trailing values stay 0. For example, "5,10" gives top 5, left 10, bottom 0 and
                // right 0.
                if (!CommonUtils.isBlank(attr = watermarkElement.getAttribute("insets"))) {
                    Insets f = new Insets(0, 0, 0, 0);
                    List numbers = CommonUtils.split(attr, ',');
                    if (numbers.size() > 0) {
                        f.top = CommonUtils.parseInt((String) numbers.get(0));
                    }
                    if (numbers.size() > 1) {
                        f.left = CommonUtils.parseInt((String) numbers.get(1));
                    }
                    if (numbers.size() > 2) {
                        f.bottom = CommonUtils.parseInt((String) numbers.get(2));
                    }
                    if (numbers.size() > 3) {
                        f.right = CommonUtils.parseInt((String) numbers.get(3));
                    }
                    setWatermarkInsets(f);
                }
                if (!CommonUtils.isBlank(attr = watermarkElement.getAttribute("location"))) {
                    // The location value is not guarded, so an unknown name throws. The display
                    // value below is guarded and only printed.
                    setWatermarkLocation(Enums.Location.valueOf(attr));
                }
                try {
                    if (!CommonUtils.isBlank(attr = watermarkElement.getAttribute("display"))) {
                        setWatermarkDisplay(Enums.WatermarkDisplay.valueOf(attr));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Chart fonts are children of the chart element
        if ((element2 = HttpUtil.findChildElement("verticalAxisFont", element1)) != null) {
            setVerticalAxisFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("indicatorFont", element1)) != null) {
            setIndicatorFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("ratioLabelFont", element1)) != null) {
            setRatioLabelFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("commentFont", element1)) != null) {
            setCommentFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("infoLabelFont", element1)) != null) {
            setInfoLabelFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("timeAxisFont", element1)) != null) {
            setTimeAxisFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("birdsEyeFont", element1)) != null) {
            setBirdsEyeFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("chartTitleFont", element1)) != null) {
            setChartTitleFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("chartLabel2Font", element1)) != null) {
            setChartLabel2Font(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("studyLabelFont", element1)) != null) {
            setStudyLabelFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("legendFont", element1)) != null) {
            setLegendFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("histLabelFont", element1)) != null) {
            setHistLabelFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("histInfoFont", element1)) != null) {
            setHistInfoFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("histArrowFont", element1)) != null) {
            setHistArrowFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("barSizeSelectorFont", element1)) != null) {
            setBarSizeSelectorFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("stencilFont", element1)) != null) {
            setStencilFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("tickerTapeFont", element1)) != null) {
            setTickerTapeFont(CommonUtils.readFont(element2));
        }
        if ((element1 = HttpUtil.findChildElement("ratios", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("toolShowSrcLine"))) {
                setToolShowSrcLine(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("toolShowRange"))) {
                setToolShowRange(CommonUtils.parseBoolean(attr));
            }
            if (Entitlements.isRatioSetsAllowed()) {
                if (!CommonUtils.isBlank(attr = element1.getAttribute("verticalResize"))) {
                    setVerticalResize(CommonUtils.parseBoolean(attr));
                }
                if ((element2 = HttpUtil.findChildElement("default_sets", element1)) != null) {
                    for (Object compObj3 : HttpUtil.findChildElements("component", element2)) {
                        Element el = (Element) compObj3;
                        String type = el.getAttribute("type");
                        // Types without a known prefix are Fibonacci components
                        if (!type.startsWith("FIB_") && !type.startsWith("GANN_") && !type.equals("ELLIOTT_WAVE")) {
                            type = "FIB_" + type;
                        }
                        try {
                            Enums.RatioComponent component = Enums.RatioComponent.valueOf(type);
                            getRatioSets().put(component, el.getAttribute("set"));
                        } catch (Exception e) {
                            CommonUtils.logger.severe("Unknown ratio component: " + type);
                        }
                    }
                }
                // The cache field is replaced with an empty HashMap whenever default_styles is
                // present.
                if ((element2 = HttpUtil.findChildElement("default_styles", element1)) != null) {
                    cache = new HashMap<>();
                    for (Object compObj2 : HttpUtil.findChildElements("component", element2)) {
                        Element el = (Element) compObj2;
                        String type = el.getAttribute("type");
                        if (!type.startsWith("FIB_") && !type.startsWith("GANN_") && !type.equals("ELLIOTT_WAVE")) {
                            type = "FIB_" + type;
                        }
                        try {
                            Enums.RatioComponent component = Enums.RatioComponent.valueOf(type);
                            getDefaultRatioStyles().put(component, el.getAttribute("style"));
                        } catch (Exception e) {
                            CommonUtils.logger.severe("Unknown ratio component: " + type);
                        }
                    }
                }
                // Unlike sets and styles, preset types get no FIB_ prefix, so the attribute has to
                // hold the full Enums.RatioComponent name. The map is replaced with a HashMap, so
                // iteration no longer follows document order.
                if ((element2 = HttpUtil.findChildElement("default_presets", element1)) != null) {
                    if (Entitlements.isRatioSetsAllowed()) {
                        defaultRatioPresets = new HashMap<>();
                        for (Object compObj : HttpUtil.findChildElements("component", element2)) {
                            Element el = (Element) compObj;
                            String type = el.getAttribute("type");
                            try {
                                Enums.RatioComponent component = Enums.RatioComponent.valueOf(type);
                                defaultRatioPresets.put(component, el.getAttribute("preset"));
                            } catch (Exception e) {
                                CommonUtils.logger.severe("Unknown ratio component: " + type);
                            }
                        }
                    }
                }
            }
            List styles;
            // Existing styles are dropped only when at least one ratio_style element is present.
            // Styles are keyed by name, so a later duplicate name replaces an earlier one.
            if (!CommonUtils.isEmpty((Collection) (styles = HttpUtil.findChildElements("ratio_style", element1)))) {
                getRatioStyles().clear();
                for (Object obj : styles) {
                    Element element4 = (Element) obj;
                    RatioStyle style = new RatioStyle(element4.getAttribute("name"));
                    // The default flag is parsed even when the attribute is absent, so it is reset
                    // on every style read.
                    style.setDefault(CommonUtils.parseBoolean(element4.getAttribute("default")));
                    if (!CommonUtils.isBlank(attr = element4.getAttribute("extendLeft"))) {
                        style.setExtendLeft(CommonUtils.parseBoolean(attr));
                    }
                    if (!CommonUtils.isBlank(attr = element4.getAttribute("extendRight"))) {
                        style.setExtendRight(CommonUtils.parseBoolean(attr));
                    }
                    if (!CommonUtils.isBlank(attr = element4.getAttribute("labelAlign"))) {
                        style.setLabelAlign(Enums.Align.valueOf(attr));
                    }
                    if (!CommonUtils.isBlank(attr = element4.getAttribute("origin"))) {
                        style.setOrigin(Enums.RatioOrigin.valueOf(attr));
                    }
                    if (!CommonUtils.isBlank(attr = element4.getAttribute("altColors"))) {
                        style.setAltColors(CommonUtils.parseBoolean(attr));
                    }
                    if (!CommonUtils.isBlank(attr = element4.getAttribute("lineWidth"))) {
                        style.setLineWidth(CommonUtils.parseFloat(attr));
                    }
                    if (!CommonUtils.isBlank(attr = element4.getAttribute("outline"))) {
                        style.setOutlineStyle(Enums.OutlineStyle.valueOf(attr));
                    }
                    // hasAttribute is used instead of a blank check, so an empty lineDash is still
                    // passed to parseDash.
                    if (element4.hasAttribute("lineDash")) {
                        style.setLineDash(CommonUtils.parseDash(element4.getAttribute("lineDash")));
                    }
                    Element el;
                    if ((el = HttpUtil.findChildElement("lineColor", element4)) != null) {
                        style.setLineColor(CommonUtils.readColor(el));
                    }
                    if ((el = HttpUtil.findChildElement("labelColor", element4)) != null) {
                        style.setLabelColor(CommonUtils.readColor(el));
                    }
                    if (!CommonUtils.isBlank(attr = element4.getAttribute("fill"))) {
                        style.setFill(CommonUtils.parseBoolean(attr));
                    }
                    if (!CommonUtils.isBlank(attr = element4.getAttribute("showPrice"))) {
                        style.setShowPrice(CommonUtils.parseBoolean(attr));
                    }
                    if (!CommonUtils.isBlank(attr = element4.getAttribute("fillAlpha"))) {
                        style.setFillAlpha(CommonUtils.parseInt(attr));
                    }
                    if (!CommonUtils.isBlank(attr = element4.getAttribute("presetColor"))) {
                        style.setPresetColor(CommonUtils.parseInt(attr));
                    }
                    getRatioStyles().put(style.getName(), style);
                }
            }
            // Presets are merged into the existing map without clearing it. A preset whose name is
            // already present replaces the old entry.
            if (Entitlements.isRatioSetsAllowed()
                    && !CommonUtils.isEmpty((Collection) (styles = HttpUtil.findChildElements("ratio_preset", element1)))) {
                for (Object obj2 : styles) {
                    Element element4 = (Element) obj2;
                    RatioPreset preset = new RatioPreset();
                    preset.readXML(element4);
                    ratioPresets.put(preset.getName(), preset);
                }
            }
            if (Entitlements.isRatioSetsAllowed()) {
                // Ratio sets are replaced only when at least one ratio_set element exists.
                // Otherwise the current sets stay, and the default check below still runs against
                // them.
                if (!CommonUtils.isEmpty((Collection) (styles = HttpUtil.findChildElements("ratio_set", element1)))) {
                    getRatioSetsByName().clear();
                    for (Object obj3 : styles) {
                        Element element4 = (Element) obj3;
                        RatioSet set = new RatioSet(element4.getAttribute("name"));
                        set.setDefault(CommonUtils.parseBoolean(element4.getAttribute("default")));
                        readRatioSet(set, element4);
                        getRatioSetsByName().put(set.getName(), set);
                    }
                }
                if (getDefaultRatioSet(null) == null) {
                    // When no set is flagged as default, the first set in map iteration order is
                    // promoted. This requires at least one ratio set to exist.
                    RatioSet set = (RatioSet) getRatioSetsByName().values().iterator().next();
                    set.setDefault(true);
                    CommonUtils.logger.severe("No Default Ratio Set! making: " + set.getName() + " the default");
                }
            }
            if (getDefaultRatioStyle((Enums.RatioComponent) null) == null) {
                // The same fallback is used for styles, and it runs whether or not ratio sets are
                // allowed. At least one ratio style has to be present.
                RatioStyle style = (RatioStyle) getRatioStyles().values().iterator().next();
                style.setDefault(true);
                CommonUtils.logger.severe("No Default Ratio Style! making: " + style.getName() + " the default");
            }
        }
        // showLines is read unconditionally, so an absent value overwrites it on every read of
        // this element.
        if ((element1 = HttpUtil.findChildElement("elliott_wave", element)) != null) {
            setEWShowLines(HttpUtil.getBooleanValue("showLines", element1));
            if (!CommonUtils.isBlank(attr = element1.getAttribute("rangeRight"))) {
                setEWRangeRight(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showRatioLines"))) {
                setEWShowRatioLines(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showRatioLabels"))) {
                setEWShowRatioLabels(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("waveLabelLocation"))) {
                setWaveLabelLocation(Enums.WaveLabelLocation.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showRatioRange"))) {
                setEWShowRatioRange(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showRatioColors"))) {
                setEWShowRatioColors(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showFuturePoints"))) {
                setEWShowFuturePoints(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showInfoPips"))) {
                setEWShowInfoPips(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showInfoBars"))) {
                setEWShowInfoBars(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showInfoRatio"))) {
                setEWShowInfoRatio(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showTimeLabels"))) {
                setEWShowTimeLabels(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showRatioSource"))) {
                setEWShowRatioSource(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("minPixelsPerWave"))) {
                setMinPixelsPerWave(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("stackLabels"))) {
                setEWStackLabels(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("maxStackLevel"))) {
                setMaxStackLevel(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("analyzeMinBars"))) {
                setAnalyzeMinBars(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("analyzeMaxBars"))) {
                setAnalyzeMaxBars(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("analyzeAllData"))) {
                setAnalyzeAllData(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("analyzeUseDate"))) {
                setAnalyzeUseDate(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("analyzeDecomposeLevels"))) {
                setAnalyzeDecomposeLevels(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("analyzeDecomposeAll"))) {
                setAnalyzeDecomposeAll(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("analyzeConfirmDeleteWaves"))) {
                setAnalyzeConfirmDeleteWaves(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("altColors"))) {
                setEWAltColors(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("lineWidth"))) {
                setEWLineWidth(CommonUtils.parseFloat(attr));
            }
            if (element1.hasAttribute("lineDash")) {
                setEWLineDash(CommonUtils.parseDash(element1.getAttribute("lineDash")));
            }
            if ((element2 = HttpUtil.findChildElement("ratioLineColor", element1)) != null) {
                setEWRatioLineColor(CommonUtils.readColor(element2));
            }
            List degrees;
            // Degree styles are replaced only when at least one degree element exists. Each name
            // has to be an Enums.WaveDegree name, and lineDash is applied even when absent.
            if (!CommonUtils.isEmpty((Collection) (degrees = HttpUtil.findChildElements("degree", element1)))) {
                getWaveDegreeStyles().clear();
                for (Object obj : degrees) {
                    Element element4 = (Element) obj;
                    WaveDegreeStyle c = new WaveDegreeStyle(Enums.WaveDegree.valueOf(element4.getAttribute("name")));
                    c.setUseFontColor(CommonUtils.parseBoolean(element4.getAttribute("useFontColor")));
                    if (!CommonUtils.isBlank(attr = element4.getAttribute("lineWidth"))) {
                        c.setLineWidth(CommonUtils.parseFloat(attr));
                    }
                    c.setLineDash(CommonUtils.parseDash(element4.getAttribute("lineDash")));
                    if ((element3 = HttpUtil.findChildElement("font", element4)) != null) {
                        c.setFont(CommonUtils.readFont(element3));
                    }
                    if ((element3 = HttpUtil.findChildElement("fontColor", element4)) != null) {
                        c.setFontColor(CommonUtils.readColor(element3));
                    }
                    if ((element3 = HttpUtil.findChildElement("lineColor", element4)) != null) {
                        c.setLineColor(CommonUtils.readColor(element3));
                    }
                    getWaveDegreeStyles().put(c.getDegree(), c);
                }
            }
        }
        if ((element2 = HttpUtil.findChildElement("talnetia", element)) != null) {
            Element element4;
            Element element5;
            // showLines and minPixelsPerLine are read unconditionally. The label and ratio line
            // width and dash are read without blank checks whenever their element exists.
            setTalnetiaShowLines(HttpUtil.getBooleanValue("showLines", element2));
            setTalnetiaMinPixelsPerLine(HttpUtil.getIntValue("minPixelsPerLine", element2));
            if (!CommonUtils.isBlank(attr = element2.getAttribute("showRanges"))) {
                ChartDefaults.talnetiaShowRanges = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("showRegions"))) {
                ChartDefaults.talnetiaShowRegions = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("autoXABCD"))) {
                ChartDefaults.talnetiaAutoXABCD = CommonUtils.parseBoolean(attr);
            }
            if ((element3 = HttpUtil.findChildElement("ratio1Fill", element2)) != null) {
                setTalnetiaRatio1Fill(CommonUtils.readColor(element3));
            }
            if ((element3 = HttpUtil.findChildElement("ratio2Fill", element2)) != null) {
                setTalnetiaRatio2Fill(CommonUtils.readColor(element3));
            }
            if ((element3 = HttpUtil.findChildElement("ratio3Fill", element2)) != null) {
                setTalnetiaRatio3Fill(CommonUtils.readColor(element3));
            }
            if ((element3 = HttpUtil.findChildElement("regionFill", element2)) != null) {
                setTalnetiaRegionFill(CommonUtils.readColor(element3));
            }
            if ((element3 = HttpUtil.findChildElement("label", element2)) != null) {
                setTalnetiaLabelLineWidth(CommonUtils.parseFloat(element3.getAttribute("lineWidth")));
                setTalnetiaLabelLineDash(CommonUtils.parseDash(element3.getAttribute("lineDash")));
                if ((element4 = HttpUtil.findChildElement("font", element3)) != null) {
                    setTalnetiaLabelFont(CommonUtils.readFont(element4));
                }
                if ((element4 = HttpUtil.findChildElement("fontColor", element3)) != null) {
                    setTalnetiaLabelFontColor(CommonUtils.readColor(element4));
                }
                if ((element4 = HttpUtil.findChildElement("lineColor", element3)) != null) {
                    setTalnetiaLabelLineColor(CommonUtils.readColor(element4));
                }
            }
            if ((element4 = HttpUtil.findChildElement("ratio", element2)) != null) {
                setTalnetiaRatioLineWidth(CommonUtils.parseFloat(element4.getAttribute("lineWidth")));
                setTalnetiaRatioLineDash(CommonUtils.parseDash(element4.getAttribute("lineDash")));
                if ((element5 = HttpUtil.findChildElement("font", element4)) != null) {
                    setTalnetiaRatioFont(CommonUtils.readFont(element5));
                }
                if ((element5 = HttpUtil.findChildElement("fontColor", element4)) != null) {
                    setTalnetiaRatioFontColor(CommonUtils.readColor(element5));
                }
                if ((element5 = HttpUtil.findChildElement("lineColor", element4)) != null) {
                    setTalnetiaRatioLineColor(CommonUtils.readColor(element5));
                }
            }
        }
        List toolbars;
        // The item list and the enabled items come from the same text value. An empty item list
        // keeps the current toolbar but still applies its visibility. Unknown toolbar names are
        // ignored.
        if ((element2 = HttpUtil.findChildElement("toolbars", element)) != null && !CommonUtils.isEmpty((Collection) (toolbars = HttpUtil.findChildElements("toolbar", element2)))) {
            Element element7;
            List values;
            List enables;
            for (Iterator toolbarsIt = toolbars.iterator(); toolbarsIt.hasNext();) {
                element7 = (Element) toolbarsIt.next();
                values = parseToolbarItems(HttpUtil.getTextValue(element7));
                enables = parseToolbarEnabledItems(HttpUtil.getTextValue(element7));
                if (!CommonUtils.isBlank(attr = element7.getAttribute("name"))) {
                    if (attr.equals("TOP")) {
                        if (!CommonUtils.isEmpty((Collection) values)) {
                            setTopToolbar(values);
                            setTopToolbarEnabledItems(enables);
                        }
                        if (!CommonUtils.isBlank(attr = element7.getAttribute("enabled"))) {
                            setTopToolbarVisible(CommonUtils.parseBoolean(attr));
                        }
                    } else if (attr.equals("TOP2")) {
                        if (!CommonUtils.isEmpty((Collection) values)) {
                            setTop2Toolbar(values);
                            setTop2ToolbarEnabledItems(enables);
                        }
                        if (!CommonUtils.isBlank(attr = element7.getAttribute("enabled"))) {
                            setTop2ToolbarVisible(CommonUtils.parseBoolean(attr));
                        }
                    } else if (attr.equals("BOTTOM")) {
                        if (!CommonUtils.isEmpty((Collection) values)) {
                            setBottomToolbar(values);
                            setBottomToolbarEnabledItems(enables);
                        }
                        if (!CommonUtils.isBlank(attr = element7.getAttribute("enabled"))) {
                            setBottomToolbarVisible(CommonUtils.parseBoolean(attr));
                        }
                    } else if (attr.equals("LEFT")) {
                        if (!CommonUtils.isEmpty((Collection) values)) {
                            setLeftToolbar(values);
                            setLeftToolbarEnabledItems(enables);
                        }
                        if (!CommonUtils.isBlank(attr = element7.getAttribute("enabled"))) {
                            setLeftToolbarVisible(CommonUtils.parseBoolean(attr));
                        }
                    } else if (attr.equals("RIGHT")) {
                        if (!CommonUtils.isEmpty((Collection) values)) {
                            setRightToolbar(values);
                            setRightToolbarEnabledItems(enables);
                        }
                        if (!CommonUtils.isBlank(attr = element7.getAttribute("enabled"))) {
                            setRightToolbarVisible(CommonUtils.parseBoolean(attr));
                        }
                    } else if (attr.equals("CONSOLE")) {
                        if (!CommonUtils.isEmpty((Collection) values)) {
                            setConsoleToolbar(values);
                        }
                        if (!CommonUtils.isBlank(attr = element7.getAttribute("location"))) {
                            setConsoleToolbarLocation(Enums.Align.valueOf(attr));
                        }
                    } else if (attr.equals("CHART_GROUP")) {
                        if (!CommonUtils.isEmpty((Collection) values)) {
                            setChartGroupToolbar(values);
                        }
                        if (!CommonUtils.isBlank(attr = element7.getAttribute("location"))) {
                            setChartGroupToolbarLocation(Enums.Align.valueOf(attr));
                        }
                    } else if (attr.equals("CHART")) {
                        if (!CommonUtils.isEmpty((Collection) values)) {
                            setChartToolbar(values);
                        }
                        if (!CommonUtils.isBlank(attr = element7.getAttribute("location"))) {
                            setChartToolbarLocation(Enums.Align.valueOf(attr));
                        }
                    } else if (attr.equals("COMPACT")) {
                        if (!CommonUtils.isEmpty((Collection) values)) {
                            setCompactToolbar(values);
                        }
                        if (!CommonUtils.isBlank(attr = element7.getAttribute("location"))) {
                            // Unlike the enabled flags above, these location values are not
                            // wrapped in try/catch. An unknown Enums.Align name throws
                            // IllegalArgumentException out of the whole read.
                            setCompactToolbarLocation(Enums.Align.valueOf(attr));
                        }
                    }
                }
            }
            // The flag is recomputed only when customTopToolbars is blank or true. An explicit
            // false leaves customTopToolbars as it was. The top toolbar counts as non-custom only
            // if it equals both the default and the legacy layout, and in that case it is also
            // forced visible.
            if (CommonUtils.isBlank((attr = element2.getAttribute("customTopToolbars"))) || CommonUtils.parseBoolean(attr)) {
                if (CommonUtils.isEqual(getTopToolbar(), getDefaultTopToolbar()) && CommonUtils.isEqual(getTopToolbar(), getLegacyTopToolbar())) {
                    ChartDefaults.customTopToolbars = false;
                    if (!CommonUtils.isEmpty((Collection) getTopToolbar())) {
                        setTopToolbar(getTopToolbar());
                    }
                    setTopToolbarVisible(true);
                } else {
                    ChartDefaults.customTopToolbars = true;
                }
            }
        }
        if ((element2 = HttpUtil.findChildElement("ticker_tape", element)) != null) {
            if (!CommonUtils.isBlank(attr = element2.getAttribute("speed"))) {
                try {
                    ChartDefaults.scrollSpeed = Enums.Speed.valueOf(attr);
                } catch (Exception e) {
                }
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("scroll"))) {
                try {
                    ChartDefaults.tickerScroll = Enums.TickerScroll.valueOf(attr);
                } catch (Exception e) {
                }
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("show"))) {
                ChartDefaults.showTickerChanges = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("showChangePer"))) {
                ChartDefaults.showTicker = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("showChange"))) {
                ChartDefaults.showTickerPrices = CommonUtils.parseBoolean(attr);
            }
            List list = new ArrayList();
            // Instruments are de-duplicated. The current list is replaced only when at least one
            // instrument resolves.
            for (Object instObj3 : HttpUtil.findChildElements("instrument", HttpUtil.findChildElement("instruments", element2))) {
                Element element4 = (Element) instObj3;
                MWInstrument instrument;
                if ((instrument = readInstrument(element4)) != null && !list.contains(instrument)) {
                    list.add(instrument);
                }
            }
            if (!CommonUtils.isEmpty((Collection) list)) {
                ChartDefaults.instruments = list;
            }
        }
        if ((element2 = HttpUtil.findChildElement("sounds", element)) != null) {
            // disableAll is parsed unconditionally, so an absent attribute resets it on every
            // read.
            SoundManager.getInstance().setDisableAll(CommonUtils.parseBoolean(element2.getAttribute("disableAll")));
            for (Object sndObj2 : HttpUtil.findChildElements("sound", element2)) {
                Element el = (Element) sndObj2;
                File f = null;
                // A missing file is skipped; an empty one clears the sound
                if (!CommonUtils.isBlank((attr = el.getAttribute("file"))) && !(f = new File(attr)).exists()) {
                    continue;
                }
                // An event name outside the listed ones is logged and ignored.
                attr = el.getAttribute("event");
                if (attr.equals("ORDER_CREATED")) {
                    SoundManager.getInstance().setOrderCreatedSound(f);
                } else if (attr.equals("ORDER_MODIFIED")) {
                    SoundManager.getInstance().setOrderModifiedSound(f);
                } else if (attr.equals("ORDER_REJECTED")) {
                    SoundManager.getInstance().setOrderRejectedSound(f);
                } else if (attr.equals("ORDER_CANCELLED")) {
                    SoundManager.getInstance().setOrderCancelledSound(f);
                } else if (attr.equals("ORDER_FILLED")) {
                    SoundManager.getInstance().setOrderFilledSound(f);
                } else if (attr.equals("ORDER_PARTIALLY_FILLED")) {
                    SoundManager.getInstance().setOrderPartiallyFilledSound(f);
                } else if (attr.equals("CONNECTED")) {
                    SoundManager.getInstance().setConnectedSound(f);
                } else if (attr.equals("DISCONNECTED")) {
                    SoundManager.getInstance().setDisconnectedSound(f);
                } else if (attr.equals("ALERT_ACTIVATED")) {
                    SoundManager.getInstance().setAlertActivatedSound(f);
                } else {
                    CommonUtils.logger.severe("Unknown sound event: " + attr);
                }
            }
        }
        if ((element2 = HttpUtil.findChildElement("recent_colors", element)) != null) {
            for (Object clrObj2 : HttpUtil.findChildElements("color", element2)) {
                Element el2 = (Element) clrObj2;
                ColorChooserPanel.addRecentColor(CommonUtils.readColor(el2));
            }
        }
        if ((element1 = HttpUtil.findChildElement("bid_ask", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showGrid"))) {
                setBidAskShowGrid(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("greenBoxes"))) {
                setBidAskGreenBoxes(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showPrice"))) {
                setBidAskShowPrice(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showSpread"))) {
                setBidAskShowSpread(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showRoll"))) {
                setBidAskShowRoll(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("size"))) {
                setBidAskSize(Enums.Size.valueOf(attr));
            }
        }
        // all is parsed unconditionally. Instruments are appended to pendingOrders without
        // clearing it, and those already present are skipped.
        if ((element2 = HttpUtil.findChildElement("quick_search", element)) != null) {
            ChartDefaults.showBidAsk2 = CommonUtils.parseBoolean(element2.getAttribute("all"));
            for (Object instObj2 : HttpUtil.findChildElements("instrument", HttpUtil.findChildElement("instruments", element2))) {
                Element element4 = (Element) instObj2;
                MWInstrument instrument;
                if ((instrument = readInstrument(element4)) != null && !pendingOrders.contains(instrument)) {
                    pendingOrders.add(instrument);
                }
            }
        }
        // Each id is removed and re-added, so a repeated id moves to the end. For example, "A,B,A"
        // ends as B, A after any entries already held. The list is not cleared, ids that fail
        // lookup are skipped, and strategies and unsupported studies are dropped.
        if ((element2 = HttpUtil.findChildElement("recent_studies", element)) != null && !CommonUtils.isBlank((attr = HttpUtil.getTextValue(element2)))) {
            StringTokenizer st = new StringTokenizer(attr, ",");
            while (st.hasMoreTokens()) {
                attr = st.nextToken();
                try {
                    StudyInfo si = StudyRegistry.getStudyInfoById(attr);
                    if (si == null) {
                        continue;
                    }
                    recentStudies.remove(si);
                    if (!si.isStrategy() && si.isSupported()) {
                        recentStudies.add(si);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This mirrors recent_studies, but keeps only strategies.
        if ((element2 = HttpUtil.findChildElement("recent_strategies", element)) != null && !CommonUtils.isBlank((attr = HttpUtil.getTextValue(element2)))) {
            StringTokenizer st = new StringTokenizer(attr, ",");
            while (st.hasMoreTokens()) {
                attr = st.nextToken();
                try {
                    StudyInfo si = StudyRegistry.getStudyInfoById(attr);
                    if (si == null) {
                        continue;
                    }
                    recentStrategies.remove(si);
                    if (si.isStrategy() && si.isSupported()) {
                        recentStrategies.add(si);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The list is cleared and rebuilt from newline-separated paths. Paths that no longer exist
        // are dropped.
        if ((element2 = HttpUtil.findChildElement("recent_sounds", element)) != null && !CommonUtils.isBlank((attr = HttpUtil.getTextValue(element2)))) {
            recentFiles.clear();
            StringTokenizer st = new StringTokenizer(attr, "\n");
            while (st.hasMoreTokens()) {
                File f = new File(st.nextToken());
                if (f.exists()) {
                    recentFiles.add(f);
                }
            }
        }
        // The list is cleared first. Invalid and repeated addresses are dropped, and the first
        // occurrence keeps its position.
        if ((element2 = HttpUtil.findChildElement("recent_emails", element)) != null && !CommonUtils.isBlank((attr = HttpUtil.getTextValue(element2)))) {
            recentEmails.clear();
            StringTokenizer st = new StringTokenizer(attr, "\n");
            while (st.hasMoreTokens()) {
                String email = st.nextToken();
                if (!CommonUtils.isBlank(email) && CommonUtils.isValidEmail(email) && !recentEmails.contains(email)) {
                    recentEmails.add(email);
                }
            }
        }
        if ((element2 = HttpUtil.findChildElement("smtp", element)) != null) {
            if (!CommonUtils.isBlank(attr = element2.getAttribute("server"))) {
                ChartDefaults.defaultTemplateName2 = attr;
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("port"))) {
                ChartDefaults.minPanelHeight = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("username"))) {
                ChartDefaults.defaultLayoutName = attr;
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("password"))) {
                ChartDefaults.emailPassword = attr;
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("from"))) {
                ChartDefaults.emailFrom = attr;
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("to"))) {
                ChartDefaults.emailTo = attr;
            }
            // An explicit protocol always wins. An unknown protocol name is swallowed, leaves the
            // previous protocol, and also skips the port inference below, because that is an else
            // branch.
            if (!CommonUtils.isBlank(attr = element2.getAttribute("protocol"))) {
                try {
                    ChartDefaults.emailProtocol = Enums.EmailProtocol.valueOf(attr);
                } catch (Exception e) {
                }
            } else if (ChartDefaults.minPanelHeight == 587) {
                // No protocol given: derive it from the well-known port
                ChartDefaults.emailProtocol = Enums.EmailProtocol.TLS;
            } else if (CommonUtils.isOneOf(Integer.valueOf(ChartDefaults.minPanelHeight),
                                           new Object[]{Integer.valueOf(465), Integer.valueOf(995)})) {
                ChartDefaults.emailProtocol = Enums.EmailProtocol.SSL;
            }
            // An explicit enabled attribute wins. Otherwise sending counts as enabled exactly when
            // defaultTemplateName2 is non-blank, which may be a value kept from before this read.
            ChartDefaults.showTickerBorder = !(CommonUtils.isBlank((attr = element2.getAttribute("enabled")))) ?
                                             CommonUtils.parseBoolean(attr).booleanValue() : !CommonUtils.isBlank(ChartDefaults.defaultTemplateName2);
        }
        if ((element2 = HttpUtil.findChildElement("alert", element)) != null) {
            if (!CommonUtils.isBlank(attr = element2.getAttribute("historyDays"))) {
                ChartDefaults.alertHistoryDays = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("showHistory"))) {
                ChartDefaults.showAlertHistory = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("align"))) {
                // The alert alignment is not guarded, so an unknown name throws.
                notificationAlign = Enums.Align.valueOf(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("showButtons"))) {
                ChartDefaults.alertShowButtons = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("showLabels"))) {
                ChartDefaults.alertShowLabels = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("showLines"))) {
                ChartDefaults.autoScroll3 = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("showAlert"))) {
                ChartDefaults.showAlert = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("playSound"))) {
                ChartDefaults.playAlertSound = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("usePresetSound"))) {
                ChartDefaults.alertUsePresetSound = CommonUtils.parseBoolean(attr);
            }
            // The sound file is kept only if it exists, otherwise the previous file remains.
            if (!CommonUtils.isBlank(attr = element2.getAttribute("soundFile"))) {
                File f = new File(attr);
                if (f.exists()) {
                    ChartDefaults.alertSoundFile = f;
                }
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("sendEmail"))) {
                ChartDefaults.alertSendEmail = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("attachImage"))) {
                ChartDefaults.alertAttachImage = CommonUtils.parseBoolean(attr);
            }
        }
        if ((element2 = HttpUtil.findChildElement("general_fonts", element)) != null) {
            Element fxElement;
            if ((fxElement = HttpUtil.findChildElement("tableCellFont", element2)) != null) {
                setTableCellFont(CommonUtils.readFont(fxElement));
            }
            if ((fxElement = HttpUtil.findChildElement("tableHeader1Font", element2)) != null) {
                setTableHeader1Font(CommonUtils.readFont(fxElement));
            }
            if ((fxElement = HttpUtil.findChildElement("tableHeader2Font", element2)) != null) {
                setTableHeader2Font(CommonUtils.readFont(fxElement));
            }
            if ((fxElement = HttpUtil.findChildElement("tabFont", element2)) != null) {
                setTabFont(CommonUtils.readFont(fxElement));
            }
            if ((fxElement = HttpUtil.findChildElement("tableNewsFont", element2)) != null) {
                setTableNewsFont(CommonUtils.readFont(fxElement));
            }
            if ((fxElement = HttpUtil.findChildElement("groupFont", element2)) != null) {
                setGroupFont(CommonUtils.readFont(fxElement));
            }
            if ((fxElement = HttpUtil.findChildElement("clockFont", element2)) != null) {
                setClockFont(CommonUtils.readFont(fxElement));
            }
            if ((fxElement = HttpUtil.findChildElement("statusBarFont", element2)) != null) {
                setStatusBarFont(CommonUtils.readFont(fxElement));
            }
            if ((fxElement = HttpUtil.findChildElement("titleBarFont", element2)) != null) {
                setTitleBarFont(CommonUtils.readFont(fxElement));
            }
            if ((fxElement = HttpUtil.findChildElement("menuBarFont", element2)) != null) {
                setMenuBarFont(CommonUtils.readFont(fxElement));
            }
        }
        if ((element1 = HttpUtil.findChildElement("auto_trail", element)) != null) {
            Element stopElement;
            if ((stopElement = HttpUtil.findChildElement("atr_stop", element1)) != null) {
                // period and multiplier are parsed without blank checks when atr_stop is present.
                atrStopPeriod = CommonUtils.parseInt(stopElement.getAttribute("period"));
                atrStopMultiplier = CommonUtils.parseFloat(stopElement.getAttribute("multiplier"));
                if (!CommonUtils.isBlank(attr = stopElement.getAttribute("updateOnClose"))) {
                    atrStopUpdateOnClose = CommonUtils.parseBoolean(attr);
                }
                if (!CommonUtils.isBlank(attr = stopElement.getAttribute("maxPipsEnabled"))) {
                    atrStopMaxPipsEnabled = CommonUtils.parseBoolean(attr);
                }
                if (!CommonUtils.isBlank(attr = stopElement.getAttribute("maxPips"))) {
                    atrStopMaxPips = CommonUtils.parseFloat(attr);
                }
            }
            if ((stopElement = HttpUtil.findChildElement("pb_stop", element1)) != null) {
                // Both values are clamped to at least 1, so "0" or a negative number becomes 1.
                minQuantity = CommonUtils.parseInt(stopElement.getAttribute("bars"));
                if (minQuantity <= 0) {
                    minQuantity = 1;
                }
                maxQuantity = CommonUtils.parseInt(stopElement.getAttribute("minPips"));
                if (maxQuantity <= 0) {
                    maxQuantity = 1;
                }
            }
        }
        // The replay and strategy_panel elements are handed off whole to their settings objects.
        if ((element1 = HttpUtil.findChildElement("replay", element)) != null) {
            replaySettings.read(element1);
        }
        if ((element1 = HttpUtil.findChildElement("strategy_panel", element)) != null) {
            strategyPanelSettings.read(element1);
        }
        if ((element1 = HttpUtil.findChildElement("dom", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("rows"))) {
                rowsPerPage = CommonUtils.parseInt(attr);
            }
            try {
                if (!CommonUtils.isBlank(attr = element1.getAttribute("tif"))) {
                    defaultTif = Enums.TIF.valueOf(attr);
                }
            } catch (Exception e) {
            }
            try {
                if (!CommonUtils.isBlank((attr = element1.getAttribute("orderExpiry")))) {
                    defaultOrderExpiry = Enums.OrderExpiry.valueOf(attr);
                }
            } catch (Exception e) {
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showOrderTicket"))) {
                ChartDefaults.domShowOrderTicket = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("doubleClickOrder"))) {
                ChartDefaults.domDoubleClickOrder = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("usePips"))) {
                ChartDefaults.domUsePips = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showGrid"))) {
                ChartDefaults.domShowGrid = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showTotals"))) {
                ChartDefaults.domShowTotals = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showEntryExit"))) {
                ChartDefaults.domShowEntryExit = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showPL"))) {
                ChartDefaults.domShowPL = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showQS"))) {
                ChartDefaults.domShowQS = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showBidAsk"))) {
                ChartDefaults.domShowBidAsk = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showHistogram"))) {
                ChartDefaults.domShowHistogram = CommonUtils.parseBoolean(attr);
            }
            if ((element2 = HttpUtil.findChildElement("font", element1)) != null) {
                setDomFont(CommonUtils.readFont(element2));
            }
        }
        if ((element1 = HttpUtil.findChildElement("time_sales", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("rows"))) {
                maxCachedCharts = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("locked"))) {
                timeSalesLocked = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showGrid"))) {
                timeSalesShowGrid = CommonUtils.parseBoolean(attr);
            }
            if ((element2 = HttpUtil.findChildElement("font", element1)) != null) {
                setTimeSalesFont(CommonUtils.readFont(element2));
            }
        }
        if ((element1 = HttpUtil.findChildElement("option_chain", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("maxRows"))) {
                maxOpenTabs = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showAllOptions"))) {
                optionChainShowAll = CommonUtils.parseBoolean(attr);
            }
            try {
                if (!CommonUtils.isBlank(attr = element1.getAttribute("viewType"))) {
                    optionChainView = Enums.OptionChainView.valueOf(attr);
                }
            } catch (Exception e) {
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showGrid"))) {
                optionChainShowGrid = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showOrderTicket"))) {
                optionChainShowOrderTicket = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showOrderPanel"))) {
                optionChainShowOrderPanel = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("showQuotePanel"))) {
                optionChainShowQuotePanel = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("sortDescending"))) {
                optionChainSortDescending = CommonUtils.parseBoolean(attr);
            }
            if ((element2 = HttpUtil.findChildElement("table_font", element1)) != null) {
                setOptionChainFont(CommonUtils.readFont(element2));
            }
            // Column keys are matched against the known call columns. Unknown keys are dropped and
            // the listed order is kept, and the list is replaced even when nothing matches.
            if ((element2 = HttpUtil.findChildElement("call_columns", element1)) != null) {
                optionStrikes = new ArrayList();
                for (Iterator it2 = CommonUtils.split(HttpUtil.getTextValue(element2), ',').iterator(); it2.hasNext();) {
                    attr = (String) it2.next();
                    for (ColumnConfig col : OptionColumns.ALL_CALL_COLS) {
                        if (CommonUtils.isEqual((Object) attr, (Object) col.getKey())) {
                            optionStrikes.add(col.getId());
                            break;
                        }
                    }
                }
            }
            // This works the same way as call_columns, using the put columns.
            if ((element2 = HttpUtil.findChildElement("put_columns", element1)) != null) {
                optionExpiries = new ArrayList();
                for (Iterator it2 = CommonUtils.split(HttpUtil.getTextValue(element2), ',').iterator(); it2.hasNext();) {
                    attr = (String) it2.next();
                    for (ColumnConfig col : OptionColumns.ALL_PUT_COLS) {
                        if (CommonUtils.isEqual((Object) attr, (Object) col.getKey())) {
                            optionExpiries.add(col.getId());
                            break;
                        }
                    }
                }
            }
        }
        List sizes;
        // The values are whole minutes. Any existing sizes are discarded, and the result is sorted
        // so that input order does not matter.
        if ((element1 = HttpUtil.findChildElement("bar_sizes", element)) != null && !CommonUtils.isEmpty((Collection) (sizes = CommonUtils.split(element1.getAttribute("values"), ',')))) {
            instrumentBarSizes.clear();
            for (Iterator szit = sizes.iterator(); szit.hasNext();) {
                String val = (String) szit.next();
                int minutes = CommonUtils.parseInt(val);
                instrumentBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, minutes));
            }
            Collections.sort(instrumentBarSizes);
        }
        // When both bar_sizes and linear_bar_sizes are present, this section wins because it
        // clears the list again. The values are seconds. For example, "90,120,300" gives a
        // 90-second bar, a 2-minute bar and a 5-minute bar.
        if ((element1 = HttpUtil.findChildElement("linear_bar_sizes", element)) != null && !CommonUtils.isEmpty((Collection) (sizes = CommonUtils.split(element1.getAttribute("values"), ',')))) {
            instrumentBarSizes.clear();
            // Values are in seconds; whole minutes are stored as minute bars
            for (Iterator szit = sizes.iterator(); szit.hasNext();) {
                String val = (String) szit.next();
                int sec = CommonUtils.parseInt(val);
                if (sec % 60 == 0) {
                    instrumentBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, sec / 60));
                } else {
                    instrumentBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.SECOND, sec));
                }
            }
            Collections.sort(instrumentBarSizes);
        }
        // The list is cleared as soon as this element exists, even with no children. Unsupported
        // sizes are dropped.
        if ((element1 = HttpUtil.findChildElement("bar_size_selector", element)) != null) {
            enabledBarSizes.clear();
            BarSize barSize;
            for (Object sizeObj : HttpUtil.findChildElements("barSize", element1)) {
                element2 = (Element) sizeObj;
                if (ComponentFactory.isSupportedBarSize(barSize = ComponentFactory.readBarSize(element2))) {
                    enabledBarSizes.add(barSize);
                }
            }
        }
        if ((element1 = HttpUtil.findChildElement("sdk", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("logMaxEntries"))) {
                // logMaxEntries is stored in maxBars, and logLevel in refreshSeconds.
                maxBars = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("logLevel"))) {
                refreshSeconds = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("autoLoadStudies"))) {
                autoLoadStudies = CommonUtils.parseBoolean(attr);
            }
            // The folder list is replaced whenever an sdk element exists. Only paths that exist
            // and are directories after expandPath are kept.
            extensionFolders = new ArrayList();
            for (Iterator paths = HttpUtil.findChildElements("directory", element1).iterator(); paths.hasNext();) {
                Element el = (Element) paths.next();
                String path = CommonUtils.expandPath(HttpUtil.getTextValue(el));
                try {
                    File f = new File(path);
                    if (f.exists() && f.isDirectory()) {
                        extensionFolders.add(f);
                    }
                } catch (Exception e) {
                    CommonUtils.logger.severe("Config.readConfig() error reading sdk dir: " + path + " error: " + e.getMessage());
                }
            }
        }
        if ((element1 = HttpUtil.findChildElement("warnings", element)) != null) {
            if (!CommonUtils.isBlank(attr = element1.getAttribute("alertOrder"))) {
                warnAlertOrder = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("alertClearHistory"))) {
                warnAlertClearHistory = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("alertDeactivate"))) {
                warnAlertDeactivate = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("clientOCO"))) {
                warnClientOCO = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element1.getAttribute("clientAttach"))) {
                warnClientAttach = CommonUtils.parseBoolean(attr);
            }
        }
        List alerts;
        // Strategies are replaced only when at least one entry_exit element exists.
        if ((element1 = HttpUtil.findChildElement("entry_exit_strategies", element)) != null && !CommonUtils.isEmpty((Collection) (alerts = HttpUtil.findChildElements("entry_exit", element1)))) {
            entryExitStrategies.clear();
            EntryExitStrategy ae;
            for (Iterator entries = alerts.iterator(); entries.hasNext();) {
                Element el = (Element) entries.next();
                ae = new EntryExitStrategy();
                ae.readXML(el);
                entryExitStrategies.add(ae);
            }
        }
        List columns;
        // Unknown column ids are dropped, so the new list can end up empty while still replacing
        // the previous one.
        if ((element1 = HttpUtil.findChildElement("default_columns", element)) != null && !CommonUtils.isEmpty((Collection) (columns = HttpUtil.findChildElements("column",
                element1)))) {
            ColumnConfig col;
            defaultColumns = new ArrayList<>();
            for (Object cObj : columns) {
                element2 = (Element) cObj;
                col = ColumnConfig.find(element2.getAttribute("id"));
                if (col != null) {
                    defaultColumns.add(col);
                }
            }
        }
        if ((element2 = HttpUtil.findChildElement("compact_mode", element)) != null) {
            // All five flags are parsed unconditionally, so an absent attribute resets its flag.
            setCompactShowTabs(CommonUtils.parseBoolean(element2.getAttribute("showTabs")));
            setCompactShowPages(CommonUtils.parseBoolean(element2.getAttribute("showPages")));
            setCompactShowToolbar(CommonUtils.parseBoolean(element2.getAttribute("showToolbar")));
            setCompactShowMenubar(CommonUtils.parseBoolean(element2.getAttribute("showMenubar")));
            setCompactShowStatusbar(CommonUtils.parseBoolean(element2.getAttribute("showStatusbar")));
        }
        // When entitled, a missing ofa element resets those settings to defaults instead of
        // keeping earlier values.
        if (Entitlements.isOfaAllowed()) {
            if ((element2 = HttpUtil.findChildElement("ofa", element)) == null) {
                initOfaDefaults();
            } else {
                OfaSettings.read(element2);
            }
        }
        // This has to remain the final step so that it sees every value read above.
        afterRead();
    }
}
