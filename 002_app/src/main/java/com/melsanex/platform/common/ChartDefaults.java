package com.melsanex.platform.common;

import com.melsanex.common.Enums.DockTheme;
import com.melsanex.common.Enums.TabLocation;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.databean.StrategyPanelSettings;
import com.melsanex.platform.sdk.common.Enums.BarData;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Stroke;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

// Application-wide settings: static default values
// (flags, sizes, fonts, colours, lists and file locations) with their initial settings.
public class ChartDefaults {
  /**
   * Public, mutable and not volatile, so a write made on one thread is not guaranteed to be seen
   * by another without other synchronization. It starts false whenever the class is loaded.
   */
  public static boolean ready = false;

  /**
   * Plain HashMap: not synchronized and with no defined iteration order. Readers and writers on
   * different threads need outside locking.
   */
  private static Map settingsCache = new HashMap();
  /**
   * No initializer, so it stays null until assigned. Callers must handle null, not just an empty
   * list.
   */
  private static List defaultColumns;

  /**
   * None of these locations has a default. Each is null until assigned, and code that builds paths
   * from them must run after that.
   */
  private static File workspaceDir, backupDir, configFile, dataFile, tempDir;
  /**
   * ObservableList sends change events to registered JavaFX listeners, so every add or remove here
   * reaches them.
   */
  private static ObservableList chartPanelList = FXCollections.observableArrayList();
  private static Map settingsByName = new HashMap();

  /**
   * The plain wheel and the alternate wheel start on different actions, so the two inputs behave
   * differently by default.
   */
  private static Enums.WheelAction defaultWheelAction = Enums.WheelAction.TIME_SHIFT, altWheelAction = Enums.WheelAction.BAR_WIDTH;

  private static boolean mouseEnabled = true, cachedFlag = false, compact = false;
  private static Enums.AxisStyle axisStyle = Enums.AxisStyle.INSIDE;

  private static TabLocation tabLocation = TabLocation.TOP;
  private static TabLocation bottomTabLocation = TabLocation.BOTTOM;
  private static int dividerSize = 4;
  private static DockTheme dockTheme = DockTheme.ECLIPSE;
  private static boolean compactMode2 = false;
  private static boolean showStatusBar = true;
  private static boolean showTooltips = true;
  private static boolean antialiasText = true;
  private static boolean animateZoom = true;
  private static Enums.MouseClick primaryClickMode = Enums.MouseClick.SINGLE_CLICK;
  private static Enums.MouseClick orderClickMode = Enums.MouseClick.DOUBLE_CLICK;
  private static boolean confirmOrders = false;
  private static Enums.OrderCombo defaultOrderCombo = Enums.OrderCombo.LIMIT;
  private static Enums.OrderCombo marketOrderCombo = Enums.OrderCombo.MARKET;
  private static Enums.OrderCombo stopOrderCombo = Enums.OrderCombo.STOP;
  /**
   * Unlike the three order combos above it, this one has no default and starts null.
   */
  private static Enums.OrderCombo autoOrderCombo = null;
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
  private static int alertHistoryDays = 10;
  private static Enums.TradeHistoryDisplay tradeHistoryDisplay = Enums.TradeHistoryDisplay.ENTRY_EXIT;

  private static Enums.Size defaultSize = Enums.Size.SMALL;
  private static boolean showWatermark = true;
  private static boolean enableSound = false;
  private static boolean lastPrice = true;
  private static boolean askVisible = true;
  private static boolean intervalPointsEnabled = true;
  private static boolean openPnl = true;
  private static Enums.Size iconSize = Enums.Size.TINY;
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
   * 1440 is 24 × 60, the minutes in one full day.
   */
  private static int minutesPerDay = 1440;
  private static boolean extendedHours = true;

  private static boolean secondaryFlag = false;
  private static boolean compactLabels = false;
  private static int refreshInterval = 300;

  /**
   * Java throws NullPointerException on synchronized(null), so this must be assigned before
   * anything locks on it.
   */
  private static Object monitorLock = null;

  /**
   * Package-private rather than private, so other classes in this package can read and set the
   * save time and dirty flag directly.
   */
  static long lastSaveTime = 0;
  static boolean dirty = false;

  private static boolean confirmOnClose = true;

  private static int minSpacing = 5;

  private static int barsPerPage = 500;

  private static boolean dragToolEnabled = true;
  private static int maxCacheSize = 2000;

  private static int defaultRowHeight = 15;
  private static int bottomMargin = 15;
  private static boolean allowOverlap = true;
  private static int leftMargin = 0;
  /**
   * The tool action and the tool enum both start on the drag tool, so the two defaults agree at
   * startup.
   */
  private static CommonAction defaultTool = ChartTools.ChartToolConstants.DRAG_TOOL;
  private static Enums.Tool currentTool = Enums.Tool.DRAG_TOOL;
  private static int lineThickness = 2;
  private static boolean revertTool = true;
  private static Enums.ChartShade chartShade = Enums.ChartShade.NONE;
  private static boolean hoverEnabled = false;
  private static boolean backupFrames = false;

  private static boolean autoRescale = true;
  private static boolean backupScans = false;

  private static boolean premiumSignals = false;
  private static boolean deleteExistingData = false;
  private static boolean overlayVolume = false;
  private static boolean cancelConfirm = true;

  private static boolean hideWatermark = false;
  private static boolean printOnExit = false;

  private static boolean showDividers = true;
  private static boolean groupStudies = true;
  private static Font titleFont = null;
  private static Font valueFont = null;
  private static Color titleColor = null;
  private static boolean dragPreview = true;
  private static boolean dragSnap = false;
  private static boolean dragOverlay = true;
  private static int watermarkAlpha = 35;
  private static Enums.Location defaultLocation = Enums.Location.CENTER;
  /**
   * A scale of 1.0 leaves sizes unchanged.
   */
  private static float defaultScale = 1.0f;
  private static Enums.BarScheme barScheme = Enums.BarScheme.NORMAL;
  private static Enums.BarType barType = Enums.BarType.CANDLESTICK;
  private static BarData barData = BarData.MIDPOINT;

  private static boolean bidAskAutoUpdate = true;
  private static boolean showAverageLine = false;
  private static boolean showDividerLines = false;

  private static boolean showBarOutline = true;
  private static boolean showAlerts = true;
  private static boolean showBodyFill = true;
  private static boolean flipAxis = false;

  private static boolean autoScale = true;
  private static boolean showOptions = false;
  private static boolean showBarSize = false;
  private static int smallStep = 15;
  private static int largeStep = 90;
  private static int mediumStep = 50;
  /**
   * A synchronized wrapper makes single calls thread-safe, but iterating still needs a
   * synchronized block on the list itself, or a concurrent change can throw
   * ConcurrentModificationException.
   */
  private static List syncEntries = Collections.synchronizedList(new ArrayList());
  private static boolean showAnalysisName = true;

  private static boolean autoScale2 = true;
  private static boolean lockStudies = false;
  private static boolean autoScalePriceOnly = false;
  private static boolean showExtendedData = false;
  private static Integer overrideValue = null;

  private static boolean showSpreads = false;
  private static boolean autoReconnect = true;
  private static boolean showBirdsEyeView = true;
  private static boolean showPaneSeparators = true;

  private static boolean fillArea = true;
  private static boolean showBidAsk = true;
  private static boolean hoverPopupEnabled = true;
  private static boolean drawCandleOutline = true;
  private static Boolean overrideFlag = null;
  private static boolean restartTickBarsDaily = true;
  private static int horizontalGap = 5;
  private static int verticalGap = 5;
  private static int defaultPadding = 6;
  private static double scaleFactor = 0.9;
  private static boolean showEvents = true;
  private static boolean showBorder = false;

  private static boolean showMinorTicks = true;
  private static boolean panLock = false;
  private static boolean rubberBand = false;
  private static boolean crosshairLock = false;

  private static boolean highlightSelection = true;
  private static boolean flashOnChange = false;
  private static boolean blinkAlerts = false;
  private static boolean roundedCorners = true;

  private static boolean altColors = false;
  private static boolean showFills = true;
  private static boolean showContextMenu = true;
  private static int shortTimeout = 2000;
  private static boolean showInfoPips = true;
  private static int longTimeout = 25000;
  private static int mediumTimeout = 15000;

  private static boolean autoScroll = false;
  private static Enums.ClickShortcut primaryClickShortcut = Enums.ClickShortcut.PRICE_GUIDE;
  private static Enums.ClickShortcut secondaryClickShortcut = Enums.ClickShortcut.TIME_GUIDE;
  private static Enums.ClickShortcut tertiaryClickShortcut = Enums.ClickShortcut.TEXT;
  /**
   * Null until set, so callers must supply their own zone when this is unset.
   */
  private static TimeZone timeZone = null;
  private static boolean overwriteStudies = true;
  private static boolean linkTemplates = true;
  private static boolean confirmOverwriteStudies = true;
  private static String defaultTemplateName;
  private static boolean showAnnotations = false;
  private static Enums.TemplateTitle templateTitle = Enums.TemplateTitle.NAME_ONLY;
  private static boolean restoreLayout = true;
  private static Enums.Layout defaultLayout = Enums.Layout.HORIZONTAL;
  private static boolean useDefaultTemplate = true;

  /**
   * LinkedHashMap keeps insertion order, so iteration returns entries in the order they were
   * added. The maps below rely on the same property.
   */
  private static Map ratioSets = new LinkedHashMap();
  private static Map entries = new LinkedHashMap();
  private static Map ratioPresets = new LinkedHashMap();
  private static Map fontOverrides = new LinkedHashMap();
  private static Map cache = new LinkedHashMap();
  private static Map defaultRatioPresets = new LinkedHashMap();
  private static boolean compactMode = false;
  private static boolean showBorderFrame = true;
  private static boolean showCompactStatusbar = true;
  private static Map aliases = new LinkedHashMap();
  /**
   * This is the only map in this group wrapped for thread safety. Iterating over it still needs a
   * synchronized block on the map.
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
  private static int defaultDepth = 6;
  private static boolean showInvisibleLayers = false;
  private static Color lineColor = null;
  /**
   * Null means no dash array is set. Code building a BasicStroke from it must handle that case.
   */
  private static float[] dashArray = null;
  private static float defaultStrokeWidth = 1f;
  private static Stroke cachedStroke = null;
  private static boolean showStrokeOutline = true;
  private static int barSpacing = 4;
  private static int columnSpacing = 500;
  private static int lineSpacing = 500;
  private static int minLineWidth = 1;

  private static boolean showHiddenWaves = false;
  private static boolean showLeftScale = false;
  private static boolean lockScale = false;
  private static boolean autoScale3 = true;
  private static Font axisFont = null;
  private static boolean showAxisLabels = true;
  private static int decimalPlaces = 5;
  private static Color gridColor = null;
  private static float gridStrokeWidth = 1f;
  private static float[] dashArray2 = null;
  private static Color crosshairColor = null;
  private static boolean showCrosshairLabels = true;
  private static Font crosshairFont = null;
  private static Color labelColor = null;
  private static float selectionOpacity = 1f;
  /**
   * Arrays are mutable and this one is shared, so a caller that writes into it changes the value
   * for every reader.
   */
  private static float[] columnWidthsPlaceholder = {4f, 2f};
  private static Color hoverColor = null;
  private static Stroke cachedStroke2 = null;
  private static boolean showHoverLine = true;

  private static boolean showRatioLines = true;
  private static boolean extendRatioLines = false;
  private static boolean showRatioLabels = true;
  private static Color talnetiaRatio1Color = null;
  private static Color backgroundColor2 = null;
  private static Color foregroundColor = null;
  private static Color accentColor = null;
  private static boolean showPriceRatios = false;
  private static boolean showTimeRatios = false;
  private static boolean showRetracements = false;
  private static boolean showExtensions = true;
  private static boolean showProjections = false;
  private static boolean showAlternates = false;
  private static boolean showRatioValues = true;

  private static List chartLayoutItems;
  private static List chartLayouts;
  private static List chartMenuItems;
  private static List drawingList;
  private static List anchorList;

  private static List analysisToolItems;

  private static List defaultRatios;
  private static List barStudies;
  private static List candleStudies;
  private static List hiddenStudies;
  private static List pinnedStudies;
  private static List chartSettingsItems;

  private static Enums.Align defaultTitleAlign = Enums.Align.LEFT;
  private static List chartContextItems;
  private static List chartViewItems;
  private static List chartTrailItems;

  private static Enums.Align titleAlign = Enums.Align.TOP;
  private static Enums.Align legendAlign = Enums.Align.TOP;
  private static Enums.Align topValueAlign = Enums.Align.TOP;

  private static List drawingToolbarItems = null;
  private static List chartLabels;
  private static List chartLabels2;
  private static List alertTypes;
  private static List dockToolItems;
  private static List importFilters;
  private static List drawingToolPanelItems;

  private static List exchangeGroups;
  private static List chartSettingsActions;

  /**
   * A three-letter ISO 4217 currency code.
   */
  private static String baseCurrency = "USD";
  private static boolean showCurrencyCode = true;
  private static File dataCacheDir;
  private static File backupDir2;
  private static File configFile2;

  private static Map instrumentDirs = new HashMap();
  private static File defaultDataDir;
  private static Map indicatorCache = new HashMap();
  private static File defaultScriptDir;
  private static Map hotkeyMap = new HashMap();
  private static File cacheDir;
  private static File iconFile;
  /**
   * Both lists are synchronized wrappers. Single calls are atomic, but iterating needs a
   * synchronized block on the list.
   */
  private static List recentFiles = Collections.synchronizedList(new ArrayList());
  private static List activeAlerts = Collections.synchronizedList(new ArrayList());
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

  private static Enums.DataFormat dataFormat = Enums.DataFormat.CSV1;
  private static BarData barDataOverride;
  private static int dataImportBarSize = 1;
  private static int chunkSize = 500;

  private static Font headerFont = null;
  private static Font footerFont = null;
  private static Font tooltipFont = null;
  private static Font tabFont = null;
  private static Font labelFont2 = null;
  private static Font buttonFont = null;
  private static Font dialogFont2 = null;
  private static Font statusFont = null;
  private static Font buttonFont2 = null;
  private static Font listFont = null;
  private static Font tableCellFont = null;
  private static Font axisFont2 = null;
  private static Font spinnerFont = null;
  private static Font alertFont = null;
  private static Font codeFont = null;
  private static Font footerFont2 = null;

  private static int minRowHeight = 25;
  private static int minColumnWidth = 25;
  /**
   * A HashSet, so adding the same entry twice keeps only one copy. Iteration order is unspecified.
   */
  private static Set disabledRatios = new HashSet();
  private static Font captionFont = null;

  /**
   * Unlike the recent-file and alert lists, this is a plain ArrayList with no synchronization.
   */
  private static List instruments = new ArrayList();
  private static List redoStack;
  private static Enums.Speed animationSpeed = Enums.Speed.MEDIUM;
  private static Enums.TickerScroll tickerScroll = Enums.TickerScroll.SLIDE_LEFT;

  private static boolean showTicker = true;
  private static boolean showTickerPrices = false;
  private static boolean showTickerChanges = false;
  private static boolean showTickerChange = false;
  private static boolean showTickerNames = true;
  private static boolean tickerFlash = false;
  private static boolean tickerAnimated = false;

  private static float tickerOpacity = 0.75f;
  private static File watermarkFile;
  private static Enums.Location watermarkLocation = Enums.Location.BOTTOM_LEFT;
  private static Enums.WatermarkDisplay watermarkDisplay = Enums.WatermarkDisplay.ALL;
  private static Image backgroundImage = null;
  private static long lastSaveTime2 = 0;

  /**
   * Insets has public mutable fields, so changing this shared instance changes it for every
   * reader. Copy it before altering.
   */
  private static Insets chartInsets = new Insets(0, 0, 0, 0);
  private static Font chartFont = null;
  private static Font axisFont3 = null;
  private static Font legendFont = null;
  private static Font priceFont = null;
  private static Font changeFont = null;
  private static Font noteFont = null;
  private static Font dateFont = null;
  private static Font accentFont = null;
  private static Font orderFont = null;
  private static Font menuBarFont = null;

  private static boolean showTickerBorder = true;
  /**
   * Plain ArrayList, starting empty rather than null, so callers can iterate it without a null
   * check.
   */
  private static List chartTemplates = new ArrayList();
  private static boolean reuseConnections = false;
  private static String defaultTemplateName2;

  private static int minPanelHeight = 25;

  private static String defaultLayoutName;

  private static String emailPassword;
  private static String emailFrom;
  private static String emailTo;
  private static Enums.EmailProtocol emailProtocol = null;

  private static int tooltipDelay = 20;
  private static float lineSmoothing = 2.5f;
  private static boolean autoReconnect2 = true;
  private static boolean sendAlerts = false;
  /**
   * The int literal 10 widens to 10.0f.
   */
  private static float scrollSpeed = 10;
  private static int lineWidth = 1;
  private static int maxWheelStep = 2;

  /**
   * One instance is created when the class loads and shared by everyone who reads it, so changes
   * to its state are seen globally.
   */
  private static ReplaySettings replaySettings = new ReplaySettings();

  private static boolean linkStackedCharts = true;
  private static boolean loopReplay = true;
  private static boolean replayAutoStart = true;
  private static Enums.TIF defaultTif = null;
  private static Enums.OrderExpiry defaultOrderExpiry = null;

  private static int rowsPerPage = 25;
  private static Font menuBarFont2 = null;

  private static boolean showMenuIcons = false;
  private static boolean showToolbarLabels = true;
  private static boolean showTooltipIcons = true;
  private static boolean showStatusLabels = true;
  private static boolean showPanelBorders = true;
  private static boolean showTrialBanner = false;
  private static boolean showDemoData = false;
  private static boolean dirty2 = false;
  private static boolean showExpiredWarning = false;
  private static boolean showSplitView = true;
  private static int maxCachedCharts = 100;
  private static Font sidebarFont = null;
  private static boolean sidebarCollapsed = false;
  private static boolean sidebarPinned = false;
  private static int maxOpenTabs = 20;
  private static boolean showTabClose = false;
  private static Font dialogFont = null;
  private static boolean dialogModal = false;
  private static boolean dialogResizable = false;
  private static boolean showDialogHelp = true;
  private static boolean showDialogCancel = true;
  private static boolean showDialogApply = true;

  private static Enums.OptionChainView optionChainView = Enums.OptionChainView.CALLS_AND_PUTS;
  private static List optionStrikes = null;
  private static List optionExpiries = null;

  private static Color callColor = null;
  private static Color foregroundColor2 = null;
  private static Color guideTextColor = null;
  private static boolean guideUseLineColor = true;
  private static float defaultLineWidth = 1f;
  private static float[] columnWidths = null;
  private static List optionSymbols = null;
  private static boolean showGreeks = true;
  private static int maxOptionRows = 4000;
  private static int optionRowHeight = 15;
  private static boolean showImpliedVol = true;
  private static boolean showVolumeColumn = true;
  private static boolean showOpenInterestColumn = true;
  private static boolean autoRefresh = true;
  private static boolean showAskColumn = true;
  private static File exportDir = null;
  /**
   * Observable like the chart panel list, so alert additions and removals notify JavaFX listeners.
   */
  private static ObservableList alertList = FXCollections.observableArrayList();
  private static boolean showGrouping = false;
  private static boolean lockLayout = false;
  private static boolean showGhostWindows = false;
  private static boolean snapWindows = false;
  private static boolean autoHideToolbars = false;
  /**
   * As with the replay settings, this single shared instance is built when the class loads.
   */
  private static StrategyPanelSettings strategyPanelSettings = new StrategyPanelSettings();

  /**
   * The column lists have no initializer and stay null until assigned.
   */
  private static List orderColumns;
  private static List positionColumns;
  private static List accountColumns;
  private static List executionColumns;
  private static List tradeColumns;

  private static List strategyColumns;

}
