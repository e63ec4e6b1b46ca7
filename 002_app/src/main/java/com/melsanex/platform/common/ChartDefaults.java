package com.melsanex.platform.common;

import com.melsanex.platform.databean.ExitOrder;
import com.melsanex.platform.databean.EntryOrder;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.OrderAction;
import task.AbstractTask;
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
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import actions.ActionDescriptor2;
import app.ui.ColorChooserPanel;
import app.columns.ColumnConfig;
import com.melsanex.platform.common.themes.ChartTheme;
import chart.tools.ChartToolConstants;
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
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.logging.Level;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.ChartShade;
import com.melsanex.platform.common.Enums.ClickShortcut;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Enums.TemplateTitle;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import org.w3c.dom.Document;
import com.melsanex.platform.common.Enums.TimeRatio;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.databean.EWRatioInfo;
import com.melsanex.platform.databean.EWRatioSet;
import app.columns.OptionColumns;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.CustomBarTheme;
import com.melsanex.platform.common.themes.CustomChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import java.util.Collection;
import java.util.StringTokenizer;
import app.drawing2.ChartLabel;
import org.w3c.dom.Element;
import app.study.StudyFactory;
import app.action.ChartActions;
import com.melsanex.common.Context;
import com.melsanex.platform.databean.Workspace;
import java.util.SortedSet;
import javax.swing.filechooser.FileSystemView;
import app.license.SettingsManager;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.common.Enums.RatioOrigin;
import com.melsanex.platform.common.Enums.Tool;
import com.melsanex.platform.service.ServiceHome;
import actions.KeyBindings;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.AxisStyle;
import com.melsanex.platform.common.Enums.MouseClick;
import com.melsanex.platform.common.Enums.OrderCombo;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.common.Enums.TradeHistoryDisplay;
import com.melsanex.platform.common.Enums.WheelAction;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;
import java.awt.BasicStroke;
import com.melsanex.platform.databean.Ticker;
import javax.imageio.ImageIO;
import crypto.WeakRefList;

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
  private static CommonAction defaultTool = ChartToolConstants.DRAG_TOOL;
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
  private static boolean mouseInvert = false;
  private static boolean mouseInvertAlt = false;
  private static boolean showAlertLines = true;
  private static boolean showAlertButtons = true;
  private static boolean showAlertLabels = true;
  private static boolean showAlert = true;
  private static boolean usePresetSound = true;
  private static boolean sendAlertEmail = false;
  private static boolean showWatermark2 = true;
  private static boolean enableSound2 = false;
  private static boolean lastPrice2 = true;
  private static boolean askVisible2 = true;
  private static boolean intervalPointsEnabled2 = true;
  private static boolean openPnl2 = true;
  private static boolean rangeAllowGaps2 = true;
  private static boolean topTabs = true;
  private static boolean notifyOnNews = true;
  private static int defaultLevel = 3;
  private static boolean oauthBrowserLogin2 = false;
  private static boolean autoBackup = true;
  private static boolean autoRestore = true;
  private static boolean backupQuickSearch2 = false;
  private static boolean extendedHours2 = true;
  private static boolean showDebugInfo = false;
  private static boolean singleTwsLogin = false;
  static boolean dirtyFlag = false;
  private static boolean confirmOnCloseFlag = true;
  private static boolean revertToolFlag = true;
  private static boolean symbolWatermarkEnabled = false;
  private static Font symbolFont = null;
  private static Font descFont = null;
  private static Color symbolWatermarkColor = null;
  private static boolean useDefaultColor = true;
  private static boolean showDescWatermark = false;
  private static boolean showSymbolWatermark = true;
  private static int symbolWatermarkOpacity = 35;
  private static Enums.Location symbolWatermarkLocation = Enums.Location.CENTER;
  private static int defaultBarCount = 15;
  private static int barSpacing3 = 90;
  private static int defaultSpacing = 50;
  /**
   * Wrapped with Collections.synchronizedList, so single add and remove calls lock the list.
   */
  private static List indicatorInfos = Collections.synchronizedList(new ArrayList<>());
  private static boolean showToolTips = true;
  /**
   * Three-state value: null means no choice was made, and the related XML attribute is then left
   * out.
   */
  private static Boolean barsFlag = null;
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
    Iterator it;
    // Chart links are joined by commas. The emptiness check keeps the first name from getting a
    // leading comma, so two links give "A,B".
    for (it = getLinkedCharts().iterator(); it.hasNext();) { Enums.ChartLink link = (Enums.ChartLink)it.next();
      if (!CommonUtils.isEmpty(s)) s = s + ",";
      s = s + HttpUtil.escapeXml(link.name());
    }
    out.println(" <linkTimeGroups>" + s + "</linkTimeGroups>");
    
    // A logger with no level of its own returns null here, and INFO is written in that case.
    Level level = CommonUtils.appLogger.getLevel(); if (level == null) level = Level.INFO;
    out.println(" <log level=\"" + level.getName() + "\"/>");
    
    out.println(" <mouse enabled=\"" + mouseEnabled + "\" invert=\"" + cachedFlag + "\" invertAlt=\"" + compact + "\" wheelAction=\"" + getPrimaryWheelAction().name() + "\" altWheelAction=\"" + getSecondaryWheelAction().name() + "\"/>");
    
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
      isCompactMode() + "\" dockConfirmClosePage=\"" + isTooltipsEnabled() + "\" showNewsInBrowser=\"" + isShowTickerVolume() + "\" newsEnabled=\"" + isShowTickerNames() + "\" simulatedMode=\"" + isTickerPaused() + "\" linkStackedCharts=\"" + isPlayAlertSound() + "\" showTabBarSize=\"" + 
      isLogAlerts() + "\" showTabWLCount=\"" + isLoopReplay() + "\" clock24=\"" + isLeftAligned() + "\" autoSave=\"" + isHiddenLabels() + "\" overlayVolume=\"" + isShowDividers() + "\" showVolume=\"" + isSnapToBars() + "\" minBars=\"" + getLeftMargin() + "\" autoSaveInterval=\"" + 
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
      for (it = dirs.keySet().iterator(); it.hasNext();) { MWInstrument instr = (MWInstrument)it.next();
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
        dataImportBarSize + "\" barCount=\"" + chunkSize + "\" " + (barDataOverride == null ? "" : 
        new StringBuilder().append("barData=\"").append(barDataOverride.name()).append("\" ").toString()) + (dataFormat == null ? "" : 
        new StringBuilder().append("format=\"").append(dataFormat.name()).append("\" ").toString()) + ">");
      
      for (it = dirs2.keySet().iterator(); it.hasNext();) { MWInstrument instr = (MWInstrument)it.next();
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
      for (it = dirs3.keySet().iterator(); it.hasNext();) { MWInstrument instr = (MWInstrument)it.next();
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
    for (it = indicatorInfos.iterator(); it.hasNext();) { IndicatorInfo info = (IndicatorInfo)it.next();
      out.println(info.toXML("  "));
    }
    out.println(" </price_indicators>");
    
    // The chart_labels section is left out entirely when there are no labels, rather than written
    // empty.
    if (!CommonUtils.isNullOrEmpty(userStudyList)) {
      out.println(" <chart_labels>");
      for (it = userStudyList.iterator(); it.hasNext();) { ChartLabel li = (ChartLabel)it.next();
        out.println(li.toXml("  "));
      }
      out.println(" </chart_labels>");
    }
    // The defaultTool value depends on the UI toolkit. Under JavaFX it is the id of currentTool,
    // otherwise the key of defaultTool, so the same attribute can hold either form.
    out.println(" <chart showGrid=\"" + isPinned() + "\" showMajorTimes=\"" + isAutoRescale() + "\" componentsVisible=\"" + isPremiumOverlay() + "\" tradeVisible=\"" + isPremiumSignals() + "\" DOMVisible=\"" + 
      isPremiumBacktest() + "\" resolveTrendLines=\"" + autoScroll + "\" calendarDays=\"" + hoverEnabled + "\" useTitle=\"" + hideWatermark + "\" defaultTool=\"" + (UiUtil.isJavaFx() ? 
      currentTool.getId() : defaultTool.getKey()) + "\" revertTool=\"" + isSnapToGrid() + "\" showStudyLabels=\"" + isShowAnnotations() + "\" studyTitleSimple=\"" + 
      isShowAxisLabels() + "\" studyLayout=\"" + getLayout().name() + "\" shade=\"" + chartShade.name() + "\" " + (barsFlag == null ? "" : new StringBuilder().append("useMinuteBarsForTickCharts=\"").append(barsFlag).append("\" ").toString()) + "restartTickBarsDaily=\"" + 
      restartTickBarsDaily + "\" snapOpenClose=\"" + snapOpenClose + "\" groupStudies=\"" + isTradeConfirm() + "\" showRangeOutline=\"" + isCancelConfirm() + "\" showInfoOnSelect=\"" + isShowSignals() + "\" showCrossHair=\"" + 
      isFlipAxis() + "\" doubleCrossHair=\"" + isStickyCursor() + "\" globalCrossHair=\"" + isZoomLock() + "\" solidCrossHair=\"" + isPanLock() + "\" lockScroll=\"" + isRubberBand() + "\" studyBarUpdates=\"" + isCrosshairLock() + "\" studyDockLongNames=\"" + 
      isMeasureSnap() + "\" studyUseAccountPosition=\"" + isMagnetMode() + "\" studyLegendValues=\"" + isInvertScale() + "\" studyDividerSize=\"" + lineThickness + "\" showButtons=\"" + isShowGridLines() + "\" showPLLadder=\"" + isShowTicks() + "\" showExchange=\"" + 
      isShowTooltips() + "\" showSymbol=\"" + isShowCrosshair() + "\" showBarSize=\"" + isShowAlerts() + "\" showAnalysisName=\"" + isShowHighLow() + "\" autoScale=\"" + isShowVolume() + "\" autoScalePriceOnly=\"" + 
      isShowSessions() + "\" lockStudies=\"" + isShowNews() + "\" showExtendedData=\"" + isShowMarkers() + "\" showBarSizeSelector=\"" + isShowOutlines() + "\" showBirdsEyeView=\"" + isShowBackground() + "\" showBirdsEyeLines=\"" + 
      isShowFills() + "\" hoverPopupEnabled=\"" + isShowDots() + "\" hoverPopupDelay=\"" + hoverPopupDelay + "\" drawCandleOutline=\"" + isShowTrendLines() + "\" barLineWidth=\"" + 
      getScale() + "\" barSize=\"" + barSizeMinutes + "\" studyPreferredHeight=\"" + barSpacing3 + "\" priceAxisSpacing=\"" + getPageRows() + "\" timeAxisSpacing=\"" + getPageColumns() + "\" axisStyle=\"" + getAxisStyle().name() + "\" showMiddleLine=\"" + 
      isShowErrors() + "\" showInfo=\"" + isShowEvents() + "\" wedgeUseAngle=\"" + isShowSpreads() + "\" linkMinRestore=\"" + isLinkMinRestore() + "\" statusLinkExpanded=\"" + isShowOrderLines() + "\" showStatusBar=\"" + 
      isShowPositionLines() + "\" showMenuBar=\"" + isShowOrderMarkers() + "\" showToolBar=\"" + isShowBidAsk() + "\" confirmExit=\"" + isShowVolumeBars() + "\" autoBidAskInd=\"" + isShowDepth() + "\" fillArea=\"" + 
      isShowPivots() + "\" barWidth=\"" + getTickLength() + "\" displayBars=\"" + getSpacingRatio() + "\" topSpace=\"" + getLabelOffsetX() + "\" bottomSpace=\"" + getLabelOffsetY() + "\" " + 
      (isLabelFontSizeUnset() ? "" : new StringBuilder().append(" fillAlpha=\"").append(getLabelFontSize()).append("\" ").toString()) + "barType=\"" + getBarType().name() + "\" barScheme=\"" + getBarScheme().name() + "\" barData=\"" + getBarData().name() + "\" shiftClick=\"" + 
      labelClickShortcut.name() + "\" ctrlClick=\"" + clickShortcut.name() + "\" ctrlAltClick=\"" + ctrlAltClickShortcut.name() + "\" " + (chartTimeZone == null ? "" : new StringBuilder().append("timeZone=\"").append(chartTimeZone.getID()).append("\" ").toString()) + "maxLinearBars=\"" + maxCandles + "\" maxNonLinearBars=\"" + getMaxTicks() + "\">");
    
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
      for (it = templates.iterator(); it.hasNext();) { ChartTemplate ct = (ChartTemplate)it.next();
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
    out.println(" <watermark enabled=\"" + isTickerAnimated() + "\" file=\"" + wmFileName + "\" alpha=\"" + getWatermarkOpacity() + "\" location=\"" + 
      (watermarkLocation == null ? "" : watermarkLocation.name()) + "\" insets=\"" + wmInsets.top + "," + 
      wmInsets.left + "," + wmInsets.bottom + "," + wmInsets.right + "\" display=\"" + getWatermarkDisplay().name() + "\"/>");
    out.println(" <ratios toolShowSrcLine=\"" + isShowPriceLabels() + "\" toolShowRange=\"" + isShowTimeLabels() + "\" verticalResize=\"" + 
      isShowDates() + "\">");
    out.println("  <default_sets>");
    // Components mapped to a null or empty set name are not written, so they fall back to whatever
    // default applies when read.
    for (it = getRatioSetNames().keySet().iterator(); it.hasNext();) { Enums.RatioComponent comp = (Enums.RatioComponent)it.next();
      String name = (String)getRatioSetNames().get(comp);
      if (!CommonUtils.isEmpty(name)) {
        out.println("   <component type=\"" + HttpUtil.escapeXml(comp.name()) + "\" set=\"" + HttpUtil.escapeXml(name) + "\"/>");
      }
    }
    out.println("  </default_sets>");
    out.println("  <default_styles>");
    for (it = getRatioStyleNames().keySet().iterator(); it.hasNext();) { Enums.RatioComponent comp = (Enums.RatioComponent)it.next();
      String name = (String)getRatioStyleNames().get(comp);
      if (!CommonUtils.isEmpty(name)) {
        out.println("   <component type=\"" + HttpUtil.escapeXml(comp.name()) + "\" style=\"" + HttpUtil.escapeXml(name) + "\"/>");
      }
    }
    
    out.println("  </default_styles>");
    out.println("  <default_presets>");
    for (it = getRatioPresetNames().keySet().iterator(); it.hasNext();) { Enums.RatioComponent comp = (Enums.RatioComponent)it.next();
      String name = (String)getRatioPresetNames().get(comp);
      if (!CommonUtils.isEmpty(name)) {
        out.println("   <component type=\"" + HttpUtil.escapeXml(comp.name()) + "\" preset=\"" + HttpUtil.escapeXml(name) + "\"/>");
      }
    }
    
    out.println("  </default_presets>");
    // Iterates over a copy of the key set, not the live map view. A style that disappears from the
    // map before its lookup comes back null and is skipped.
    for (it = new ArrayList(getRatioStyles().keySet()).iterator(); it.hasNext();) { String name = (String)it.next();
      RatioStyle style = getRatioStyles().get(name);
      if (style != null) {
        out.println("  <ratio_style name=\"" + HttpUtil.escapeXml(name) + "\" default=\"" + style.isDefault() + "\" extendLeft=\"" + style
          .isExtendLeft() + "\" extendRight=\"" + style.isExtendRight() + "\" origin=\"" + style.getOrigin().name() + "\" altColors=\"" + style.isAltColors() + "\" lineWidth=\"" + style.getLineWidth() + "\" fill=\"" + style.isFill() + "\" presetColor=\"" + 
          style.getPresetColor() + "\" showPrice=\"" + style.isShowPrice() + "\" " + (style.getOutlineStyle() == null ? "" : new StringBuilder().append("outline=\"").append(style.getOutlineStyle().name()).append("\" ").toString()) + (style.isFillAlphaDefault() ? "" : new StringBuilder().append("fillAlpha=\"").append(style.getFillAlpha()).append("\" ").toString()) + "lineDash=\"" + CommonUtils.dashToString(style.getLineDash()) + "\">");
        // The line color is saved only when it differs from the current theme's LINE color. The
        // label color is saved only when it is set and differs from the default text background.
        if (!CommonUtils.isSameColor(style.getLineColor(), ChartTheme.getTheme().LINE))
          CommonUtils.writeColor(out, style.getLineColor(), "lineColor", "   ");
        if ((style.getLabelColor() != null) && (!CommonUtils.isSameColor(style.getLabelColor(), app.layout.ChartDefaults.DEFAULT_TEXT_BG_COLOR))) {
          CommonUtils.writeColor(out, style.getLabelColor(), "labelColor", "   ");
        }
        out.println("  </ratio_style>");
      }
    }
    
    // Presets are also iterated from a copy of the key set, and each value must be non-null
    // because toXML is called on it directly.
    for (it = new ArrayList(ratioPresets.keySet()).iterator(); it.hasNext();) { String name = (String)it.next();
      out.println(((RatioPreset)ratioPresets.get(name)).toXML("  "));
    }
    
    // Unlike the styles loop, there is no null check here, so every value in the ratio set map
    // must be non-null.
    for (it = new ArrayList(getRatioSets().keySet()).iterator(); it.hasNext();) { String name = (String)it.next();
      RatioSet set = getRatioSets().get(name);
      out.println("  <ratio_set name=\"" + HttpUtil.escapeXml(name) + "\" default=\"" + set.isDefault() + "\">");
      out.println("   <standard_ratios>");
      
      boolean first = true;
      // Standard ratios are written as one comma-separated line with 5 decimals each. Null entries
      // are skipped, and the first-element flag keeps a skipped null from producing a stray comma.
      for (Iterator ratioIt = set.getStandardRatios().iterator(); ratioIt.hasNext();) { Double d = (Double)ratioIt.next();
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
      isShowMarkup() + "\" showRatioSource=\"" + isShowStatus() + "\" minPixelsPerWave=\"" + getPixelOffset() + "\" stackLabels=\"" + isShowHiddenWaves() + "\" maxStackLevel=\"" + getMinSpacing() + "\" analyzeMinBars=\"" + getMaxSpacing() + "\" analyzeMaxBars=\"" + getLineSpacing() + "\" analyzeAllData=\"" + 
      isShowSelected() + "\" analyzeUseDate=\"" + isShowHovered() + "\" analyzeDecomposeLevels=\"" + getTextSpacing() + "\" analyzeDecomposeAll=\"" + isShowPriceAxis() + "\" analyzeConfirmDeleteWaves=\"" + isShowRaw() + "\" altColors=\"" + 
      isShowWatermark() + "\" lineWidth=\"" + getLineWidth2() + "\" lineDash=\"" + CommonUtils.dashToString(getDashArray()) + "\">");
    // The ratio line color is saved only when a custom one is set.
    if (hasCustomLineColor())
      CommonUtils.writeColor(out, getLineColor(), "ratioLineColor", "   ");
    // Wave degrees come from the map's values in its iteration order. Null values are skipped.
    for (it = getStyleMap().values().iterator(); it.hasNext();) { WaveDegreeInfo wdi = (WaveDegreeInfo)it.next();
      if (wdi != null)
        out.println(wdi.toXml("  "));
    }
    out.println(" </elliott_wave>");
    out.println(" <talnetia showLines=\"" + talnetiaShowLines + "\" showRanges=\"" + talnetiaShowRanges + "\" showRegions=\"" + talnetiaShowRegions + "\" autoXABCD=\"" + talnetiaAutoXABCD + "\" minPixelsPerLine=\"" + talnetiaMinPixelsPerLine + "\">");
    
    // Each Talnetia fill color is written only when set. A null fill leaves no element.
    if (ratio1Fill != null) CommonUtils.writeColor(out, ratio1Fill, "ratio1Fill", "  ");
    if (ratio2Fill != null) CommonUtils.writeColor(out, ratio2Fill, "ratio2Fill", "  ");
    if (ratio3Fill != null) CommonUtils.writeColor(out, ratio3Fill, "ratio3Fill", "  ");
    if (regionFill != null) CommonUtils.writeColor(out, regionFill, "regionFill", "  ");
    out.println("  <label lineWidth=\"" + talnetiaLabelLineWidth + "\" lineDash=\"" + CommonUtils.dashToString(talnetiaLabelLineDash) + "\" sameAsFontColor=\"" + isTalnetiaLabelSameAsFontColor() + "\">");
    if (talnetiaLabelFont != null) CommonUtils.writeFont(out, talnetiaLabelFont, "font", "  ");
    // Font and line colors for labels and ratios are written only when custom values exist. The
    // fonts themselves are written whenever they are non-null.
    if (talnetiaLabelFontColor != null)
      CommonUtils.writeColor(out, talnetiaLabelFontColor, "fontColor", "  ");
    if (talnetiaLabelLineColor != null)
      CommonUtils.writeColor(out, talnetiaLabelLineColor, "lineColor", "  ");
    out.println("  </label>");
    out.println("  <ratio lineWidth=\"" + talnetiaRatioLineWidth + "\" lineDash=\"" + CommonUtils.dashToString(talnetiaRatioLineDash) + "\" sameAsLineColor=\"" + isTalnetiaRatioSameAsLineColor() + "\">");
    if (talnetiaRatioFont != null) CommonUtils.writeFont(out, talnetiaRatioFont, "font", "  ");
    if (talnetiaRatioFontColor != null)
      CommonUtils.writeColor(out, talnetiaRatioFontColor, "fontColor", "  ");
    if (talnetiaRatioLineColor != null)
      CommonUtils.writeColor(out, talnetiaRatioLineColor, "lineColor", "  ");
    out.println("  </ratio>");
    out.println(" </talnetia>");
    // Two toolbar layouts are written. When customTopToolbars is true, the CONSOLE, CHART_GROUP
    // and CHART toolbars are used. Otherwise the standard toolbars are written, and what they hold
    // depends on the UI toolkit.
    out.println(" <toolbars customTopToolbars=\"" + customTopToolbars + "\">");
    if (customTopToolbars) {
      out.println("  <toolbar name=\"CONSOLE\" location=\"" + getConsoleLocation().name() + "\">");
      // A toolbar whose action list equals the reference list is written as an empty element, so
      // that toolbar keeps no saved list of its own.
      if (!getTopToolbar().equals(getAlertTypes())) {
        boolean first = true;
        for (it = getTopToolbar().iterator(); it.hasNext();) { CommonAction action = (CommonAction)it.next();
          if (first) { first = false;
          } else out.print(",");
          out.print(action.getKey());
        }
      }
      out.println("  </toolbar>");
      out.println("  <toolbar name=\"CHART_GROUP\" location=\"" + getChartGroupLocation().name() + "\">");
      if (!getChartGroupToolbar().equals(getAlertTypes())) {
        boolean first = true;
        for (it = getChartGroupToolbar().iterator(); it.hasNext();) { CommonAction action = (CommonAction)it.next();
          if (first) { first = false;
          } else out.print(",");
          out.print(action.getKey());
        }
      }
      out.println("  </toolbar>");
      out.println("  <toolbar name=\"CHART\" location=\"" + getChartLocation().name() + "\">");
      if (!getChartToolbar().equals(getAlertTypes())) {
        boolean first = true;
        for (it = getChartToolbar().iterator(); it.hasNext();) { CommonAction action = (CommonAction)it.next();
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
        out.println("  <toolbar name=\"TOP\" enabled=\"" + isShowInlineText() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getLabelList())) && 
          (!CommonUtils.isSameList(getLabelList(), getSessionTypes()))) {
          boolean first = true;
          for (it = getLabelList().iterator(); it.hasNext();) { ActionDescriptor2 action = (ActionDescriptor2)it.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getId());
          }
        }
        out.println("  </toolbar>");
        out.println("  <toolbar name=\"TOP2\" enabled=\"" + isShowSummary() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getPathList())) && 
          (!CommonUtils.isSameList(getPathList(), getExchangeList()))) {
          boolean first = true;
          for (it = getPathList().iterator(); it.hasNext();) { ActionDescriptor2 action = (ActionDescriptor2)it.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getId());
          }
        }
        out.println("  </toolbar>");
        out.println("  <toolbar name=\"BOTTOM\" enabled=\"" + isShowExtras() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getCandleStudies())) && 
          (!CommonUtils.isSameList(getCandleStudies(), getSessionTypes()))) {
          boolean first = true;
          for (it = getCandleStudies().iterator(); it.hasNext();) { ActionDescriptor2 action = (ActionDescriptor2)it.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getId());
          }
        }
        out.println("  </toolbar>");
        out.println("  <toolbar name=\"LEFT\" enabled=\"" + isShowAlerts2() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getVolumeStudies())) && 
          (!CommonUtils.isSameList(getVolumeStudies(), getExchangeList()))) {
          boolean first = true;
          for (it = getVolumeStudies().iterator(); it.hasNext();) { ActionDescriptor2 action = (ActionDescriptor2)it.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getId());
          }
        }
        out.println("  </toolbar>");
        out.println("  <toolbar name=\"RIGHT\" enabled=\"" + isShowTrades() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getStrategyStudies())) && 
          (!CommonUtils.isSameList(getStrategyStudies(), getExchangeList()))) {
          boolean first = true;
          for (it = getStrategyStudies().iterator(); it.hasNext();) { ActionDescriptor2 action = (ActionDescriptor2)it.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getId());
          }
        }
        out.println("  </toolbar>");
        out.println("  <toolbar name=\"BS_SELECTOR\" enabled=\"" + isShowSubtitles() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getSignalList())) && 
          (!CommonUtils.isSameList(getSignalList(), getTagList()))) {
          boolean first = true;
          for (it = getSignalList().iterator(); it.hasNext();) { ActionDescriptor2 action = (ActionDescriptor2)it.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getId());
          }
        }
        out.println("  </toolbar>");
      }
      else {
        out.println("  <toolbar name=\"TOP\" enabled=\"" + isShowInlineText() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getTopToolbarDefault())) && 
          (!getTopToolbarDefault().equals(getAlertTypes()))) {
          boolean first = true;
          for (it = getTopToolbarDefault().iterator(); it.hasNext();) { CommonAction action = (CommonAction)it.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getKey());
          }
        }
        out.println("  </toolbar>");
        out.println("  <toolbar name=\"TOP2\" enabled=\"" + isShowSummary() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getTop2ToolbarDefault())) && 
          (!getTop2ToolbarDefault().equals(getTopToolbarListOther()))) {
          boolean first = true;
          for (it = getTop2ToolbarDefault().iterator(); it.hasNext();) { CommonAction action = (CommonAction)it.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getKey());
          }
        }
        out.println("  </toolbar>");
        
        out.println("  <toolbar name=\"BOTTOM\" enabled=\"" + isShowExtras() + "\">");
        if ((!CommonUtils.isNullOrEmpty(getBottomToolbarDefault())) && 
          (!getBottomToolbarDefault().equals(getAlertTypes()))) {
          boolean first = true;
          for (it = getBottomToolbarDefault().iterator(); it.hasNext();) { CommonAction action = (CommonAction)it.next();
            if (first) { first = false;
            } else out.print(",");
            out.print(action.getKey());
          }
        }
        out.println("  </toolbar>");
      }
      // LEFT, RIGHT and COMPACT are written after the toolkit-specific block, so they come out
      // under both toolkits.
      out.println("  <toolbar name=\"LEFT\" enabled=\"" + isShowAlerts2() + "\">");
      if ((!CommonUtils.isNullOrEmpty(getLeftToolbarDefault())) && 
        (!getLeftToolbarDefault().equals(getTopToolbarListOther()))) {
        boolean first = true;
        for (it = getLeftToolbarDefault().iterator(); it.hasNext();) { CommonAction action = (CommonAction)it.next();
          if (first) { first = false;
          } else out.print(",");
          out.print(action.getKey());
        }
      }
      out.println("  </toolbar>");
      out.println("  <toolbar name=\"RIGHT\" enabled=\"" + isShowTrades() + "\">");
      if ((!CommonUtils.isNullOrEmpty(getRightToolbarDefault())) && 
        (!getRightToolbarDefault().equals(getTopToolbarListOther()))) {
        boolean first = true;
        for (it = getRightToolbarDefault().iterator(); it.hasNext();) { CommonAction action = (CommonAction)it.next();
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
        for (it = getCompactToolbar().iterator(); it.hasNext();) { CommonAction action = (CommonAction)it.next();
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
    out.println(" <sounds disableAll=\"" + SoundManager.getInstance().isDisableSounds() + "\">");
    out.println("  <sound event=\"ORDER_CREATED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(SoundManager.getInstance().getOrderCreatedFile())) + "\"/>");
    out.println("  <sound event=\"ORDER_MODIFIED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(SoundManager.getInstance().getOrderModifiedFile())) + "\"/>");
    out.println("  <sound event=\"ORDER_REJECTED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(SoundManager.getInstance().getOrderRejectedFile())) + "\"/>");
    out.println("  <sound event=\"ORDER_CANCELLED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(SoundManager.getInstance().getOrderCancelledFile())) + "\"/>");
    out.println("  <sound event=\"ORDER_FILLED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(SoundManager.getInstance().getOrderFilledFile())) + "\"/>");
    out.println("  <sound event=\"ORDER_PARTIALLY_FILLED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(SoundManager.getInstance().getPartiallyFilledFile())) + "\"/>");
    out.println("  <sound event=\"CONNECTED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(SoundManager.getInstance().getConnectedFile())) + "\"/>");
    out.println("  <sound event=\"DISCONNECTED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(SoundManager.getInstance().getDisconnectedFile())) + "\"/>");
    out.println("  <sound event=\"ALERT_ACTIVATED\" file=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(SoundManager.getInstance().getAlertActivatedFile())) + "\"/>");
    out.println(" </sounds>");
    out.println(" <recent_colors>");
    // Every recent color is written as a separate color element, in list order.
    for (it = ColorChooserPanel.getRecentColors().iterator(); it.hasNext();) { Color c = (Color)it.next();
      CommonUtils.writeColor(out, c, "color", "  ");
    }
    out.println(" </recent_colors>");
    
    out.println(" <bid_ask showGrid=\"" + isPendingOrders() + "\" greenBoxes=\"" + isCancelledOrders() + "\" showPrice=\"" + isShowPrice() + "\" showSpread=\"" + 
      isRejectedOrders() + "\" showRoll=\"" + isWorkingOrders() + "\" size=\"" + getIconSize().name() + "\"/>");
    s = "";
    // Each recent study is written as "namespace;id" and entries are joined by commas. For
    // example, two studies give "ns1;A,ns2;B". Null entries are skipped.
    for (it = getRecentStudies().iterator(); it.hasNext();) { StudyInfo info = (StudyInfo)it.next();
      if (info == null) continue; if (!CommonUtils.isEmpty(s)) s = s + ",";
      s = s + info.getNamespace() + ";" + info.getID();
    }
    out.println(" <recent_studies>" + s + "</recent_studies>");
    s = "";
    for (it = getRecentStrategies().iterator(); it.hasNext();) { StudyInfo info = (StudyInfo)it.next();
      if (info == null) continue; if (!CommonUtils.isEmpty(s)) s = s + ",";
      s = s + info.getNamespace() + ";" + info.getID();
    }
    out.println(" <recent_strategies>" + s + "</recent_strategies>");
    s = "";
    // Recent sound files are separated by newlines, not commas, and stored as canonical paths.
    // Files that no longer exist are dropped, and a path that cannot be resolved is skipped
    // silently.
    for (it = recentFiles.iterator(); it.hasNext();) { File f = (File)it.next();
      if ((f == null) || (!f.exists())) continue; if (!CommonUtils.isEmpty(s)) s = s + "\n";
      try { s = s + HttpUtil.escapeXml(f.getCanonicalPath());
      } catch (IOException ex) {}
    }
    out.println(" <recent_sounds>" + s + "</recent_sounds>");
    s = "";
    // Only non-empty, valid addresses are kept, joined by newlines.
    for (it = recentEmails.iterator(); it.hasNext();) { String addr = (String)it.next();
      if ((CommonUtils.isEmpty(addr)) || (!CommonUtils.isValidEmail(addr))) continue; if (!CommonUtils.isEmpty(s)) s = s + "\n";
      s = s + HttpUtil.escapeXml(addr);
    }
    out.println(" <recent_emails>" + s + "</recent_emails>");
    out.println(" <quick_search all=\"" + quickSearchAll + "\">");
    out.println("  <instruments>");
    // Instruments are written with print, not println, so they share one line inside the
    // instruments element. Entries are not null-checked.
    for (it = quickSearchInstruments.iterator(); it.hasNext();) { MWInstrument instr = (MWInstrument)it.next();
      out.print("<instrument symbol=\"" + HttpUtil.escapeXml(ComponentFactory.formatSymbol(instr.getSymbol())) + "\" exchange=\"" + HttpUtil.escapeXml(ComponentFactory.formatSymbol(instr.getExchangeSymbol())) + "\"/>");
    }
    out.println("  </instruments>");
    out.println(" </quick_search>");
    
    out.println(" <ticker_tape speed=\"" + tickerSpeed.name() + "\" scroll=\"" + tickerScroll.name() + "\" show=\"" + 
      showTicker + "\" showChangePer=\"" + showTickerPrices + "\" showChange=\"" + showTickerChanges + "\">");
    // The instruments block is left out when the ticker list is null or empty, but the ticker_tape
    // element itself is always written.
    if (!CommonUtils.isNullOrEmpty(instruments)) {
      out.println("  <instruments>");
      for (it = instruments.iterator(); it.hasNext();) { MWInstrument instr = (MWInstrument)it.next();
        out.print("<instrument symbol=\"" + HttpUtil.escapeXml(ComponentFactory.formatSymbol(instr.getSymbol())) + "\" exchange=\"" + HttpUtil.escapeXml(ComponentFactory.formatSymbol(instr.getExchangeSymbol())) + "\"/>");
      }
      out.println("  </instruments>");
    }
    out.println(" </ticker_tape>");
    
    // Null SMTP fields become empty strings before escaping, and a null protocol becomes an empty
    // value.
    out.println(" <smtp enabled=\"" + isReuseConnections() + "\" server=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(emailHost)) + "\" protocol=\"" + (emailProtocol == null ? "" : emailProtocol.name()) + "\" port=\"" + 
      smtpPort + "\" username=\"" + HttpUtil.escapeXml(CommonUtils.nullToEmpty(getEmailUser())) + "\" password=\"" + HttpUtil.escapeXml(CommonUtils.nullToEmpty(emailPassword)) + "\" from=\"" + 
      HttpUtil.escapeXml(CommonUtils.nullToEmpty(emailFrom)) + "\" to=\"" + HttpUtil.escapeXml(CommonUtils.nullToEmpty(emailTo)) + "\"/>");
    // soundFile is written only when an alert sound file is set.
    out.println(" <alert align=\"" + notificationAlign.name() + "\" historyDays=\"" + getMaxRecent() + "\" showHistory=\"" + 
      showAlertHistory + "\" showButtons=\"" + isAverages() + "\" showLabels=\"" + isIcons() + "\" showLines=\"" + isQuantityVisible() + "\" showAlert=\"" + 
      isBorders() + "\" playSound=\"" + playAlertSound + "\" usePresetSound=\"" + usePresetSound + "\" " + 
      (alertSoundFile == null ? "" : new StringBuilder().append("soundFile=\"").append(HttpUtil.escapeXml(alertSoundFile.getAbsolutePath())).append("\" ").toString()) + "sendEmail=\"" + isHistory() + "\" attachImage=\"" + 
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
    if (strategyPanelSettings != null)
      out.println(strategyPanelSettings.toXML());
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
      for (it = optionStrikes.iterator(); it.hasNext();) { ColumnConfig col = (ColumnConfig)it.next();
        if (first) { first = false;
        } else out.print(",");
        out.print(col.getName());
      }
      out.println("</call_columns>");
    }
    if (!CommonUtils.isNullOrEmpty(optionExpiries)) {
      out.print("   <put_columns>");
      boolean first = true;
      for (it = optionExpiries.iterator(); it.hasNext();) { ColumnConfig col = (ColumnConfig)it.next();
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
      for (it = linearBarSizes.iterator(); it.hasNext();) { BarSize size = (BarSize)it.next();
        if (!CommonUtils.isEmpty(str)) str = str + ",";
        str = str + size.getIntervalSeconds();
      }
      out.println("<linear_bar_sizes values=\"" + str + "\"/>");
    }
    
    out.println("  <bar_size_selector>");
    for (it = barSizeSelectorSizes.iterator(); it.hasNext();) { BarSize size = (BarSize)it.next();
      out.println("   " + ComponentFactory.toXml(size));
    }
    out.println("  </bar_size_selector>");
    
    out.println("  <sdk logMaxEntries=\"" + maxLogLines + "\" logLevel=\"" + logLevel + "\" autoLoadStudies=\"" + autoLoadStudies + "\">");
    List dirs5 = getSdkDirectories();
    // Only existing directories are written. If a canonical path cannot be resolved, the error is
    // logged and that directory is skipped without stopping the save.
    for (it = dirs5.iterator(); it.hasNext();) { File dir = (File)it.next();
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
    for (it = alertList.iterator(); it.hasNext();) { EntryExitStrategy ees = (EntryExitStrategy)it.next();
      out.println(ees.toXML("   "));
    }
    out.println("  </entry_exit_strategies>");
    if (!CommonUtils.isNullOrEmpty(defaultColumns)) {
      out.print("<default_columns>");
      for (it = defaultColumns.iterator(); it.hasNext();) { ColumnConfig column = (ColumnConfig)it.next();
        // The first entry of names is the column id, so every column in defaultColumns needs at
        // least one name.
        out.print("<column id=\"" + HttpUtil.escapeXml(column.names[0]) + "\"/>");
      }
      out.println("</default_columns>");
    }
    
    out.println(" <compact_mode showTabs=\"" + isShowAskColumn() + "\" showPages=\"" + isShowGrouping() + "\" showToolbar=\"" + isLockLayout() + "\" showMenubar=\"" + 
      isSnapWindows() + "\" showStatusbar=\"" + isShowGhostWindows() + "\"/>");
    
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
  private static Map properties = new HashMap<>();
  private static File homeDir;
  private static File configDir;
  private static File dataDir;
  private static int barCount = 15;
  private static ClickShortcut clickShortcut = ClickShortcut.PRICE_GUIDE;
  private static String defaultTemplate;
  private static boolean useDefaultTemplate = false;

  private static List<ChartLabel> defaultStudyList;
  private static TIF defaultTIF = null;
  private static boolean allTicks = false;
  private static List<BarSize> barSizeSelectorSizes;

  /**
   * Saved under the same "config" key that loadConfig reads back.
   */
  public static void saveConfig()
  {
    ComponentFactory.saveValue("config", toXML2());
  }

  /**
   * The built-in defaults come first, the edition's defaults over them, and any saved config is read
   * on top. If nothing is saved, the order flow bar size is added. If the saved XML does not parse,
   * it is logged and the defaults stay as they are.
   */
  public static void loadConfig() {
    initDefaults();
    applyDefaults();
    String xml = ComponentFactory.getValue("config");
    if (CommonUtils.isEmpty(xml)) {
      ensureOfaBarSize();
      return;
    }
    Document doc;
    try {
      doc = HttpUtil.parseXmlString(xml);
    }
    catch (Exception e) {
      CommonUtils.logger.severe(xml);
      e.printStackTrace();
      return;
    }
    // Reached only when the stored XML parsed into a document.
    readConfig2(doc.getDocumentElement(), false);
  }

  // Puts the order flow bar size at the front of the selector sizes when order flow is available
  public static void ensureOfaBarSize()
  {
    if (!!!Entitlements.hasOfa()) return;
    BarSize bs = BarSize.getBarSize(BarSizeType.OFA, 8, 3, backupQuickSearch);
    // The contains check keeps repeated loads from adding a second copy. Index 0 puts it first in
    // the selector.
    if (!!!barSizeSelectorSizes.contains(bs))
      barSizeSelectorSizes.add(0, bs);
  }

  /**
   * Only the first matching edition branch runs, so a build that matches several editions gets
   * just the first one's settings.
   */
  public static void applyDefaults()
  {
    if (Entitlements.isDittoTradeEdition()) {
      cancelledOrders = true;
    }
    else if (Entitlements.isTaEdition())
    {
      barType = BarType.OHLC;
      // Cleared before rebuilding, so this edition's list holds exactly these ten entries in this
      // order.
      indicatorInfos.clear();
      indicatorInfos.add(new IndicatorInfo("BID_INDICATOR", false));
      indicatorInfos.add(new IndicatorInfo("ASK_INDICATOR", false));
      indicatorInfos.add(new IndicatorInfo("LAST_INDICATOR", true));
      indicatorInfos.add(new IndicatorInfo("MIDPOINT_INDICATOR", false));
      indicatorInfos.add(new IndicatorInfo("HIGH_INDICATOR", true));
      indicatorInfos.add(new IndicatorInfo("LOW_INDICATOR", true));
      indicatorInfos.add(new IndicatorInfo("OPEN_INDICATOR", true));
      indicatorInfos.add(new IndicatorInfo("CLOSE_INDICATOR", false));
      indicatorInfos.add(new IndicatorInfo("PREV_HIGH_INDICATOR", false));
      indicatorInfos.add(new IndicatorInfo("PREV_LOW_INDICATOR", false));
      hideWatermark = true;
      autoRescale = false;
      flipAxis = true;
      autoScale = false;
      showMinorTicks = false;
      columnPadding = 7;
      lockScales = true;
      showBottomLabels = false;
      showGridLines = false;
      minimizeToTray = true;
      autoSaveOnExit = true;
      // Only BAR_COUNT_DOWN items are switched on. Every other item keeps its current enabled
      // state.
      for(ChartLabel item : (List<ChartLabel>) chartLabels2) {
        if (item.getType() == Enums.ChartLabel.BAR_COUNT_DOWN) item.setEnabled(true);
      }
    }
    else if (Entitlements.isTsuCharts())
    {
      // One try covers every step, so an exception in any step, such as a template file that
      // cannot be read, skips all the assignments after it. Values set before the failure stay in
      // place.
      try {
        cancelledOrders = true;
        backupScans = true;
        barCount = 1440;
        clickShortcut = ClickShortcut.HORIZONTAL_LINE;
        findIndicatorInfo("BID_INDICATOR").setEnabled(false);
        findIndicatorInfo("ASK_INDICATOR").setEnabled(false);
        findIndicatorInfo("HIGH_INDICATOR").setEnabled(false);
        findIndicatorInfo("LOW_INDICATOR").setEnabled(false);
        ChartTemplate tpl = new ChartTemplate("Default");
        tpl.setData(readTemplate("tsu/tpl1.xml"));
        tpl.write();
        tpl = new ChartTemplate("Short Term Moving Averages");
        tpl.setData(readTemplate("tsu/tpl2.xml"));
        tpl.write();
        tpl = new ChartTemplate("Long Term Moving Averages");
        tpl.setData(readTemplate("tsu/tpl3.xml"));
        tpl.write();
        tpl = new ChartTemplate("Oscillators");
        tpl.setData(readTemplate("tsu/tpl4.xml"));
        tpl.write();
        tpl = new ChartTemplate("Bollingers");
        tpl.setData(readTemplate("tsu/tpl5.xml"));
        tpl.write();
        tpl = new ChartTemplate("ADX Parabolic");
        tpl.setData(readTemplate("tsu/tpl6.xml"));
        tpl.write();
        // Set only after all six templates are written, so "Default" names a template that already
        // exists.
        defaultTemplate = "Default";
        useDefaultTemplate = true;
        templateTitle = TemplateTitle.NAME_AND_LABELS;
        overwriteStudies = true;
        confirmOverwriteStudies = false;
        linkTemplates = true;
        groupStudies = false;
        showDividers = false;
        chartShade = ChartShade.VERTICAL;
        printOnExit = true;
        dragSnap = true;
        dragOverlay = false;
        setTextLocation(Location.BOTTOM_MIDDLE);
        alertTypes.remove(ChartActions.TB_QUICK_SEARCH);
        // The ratios are added in ascending order, from 0.0 up to 2.0, and updateAllRatios runs
        // only after the last one is added.
        RatioSet ratioSet = new RatioSet(Messages.getString("SET_FIB_NORMAL_RATIOS"));
        ratioSet.getStandardRatios().add(0.000);
        ratioSet.getStandardRatios().add(0.382);
        ratioSet.getStandardRatios().add(0.500);
        ratioSet.getStandardRatios().add(0.618);
        ratioSet.getStandardRatios().add(1.000);
        ratioSet.getStandardRatios().add(1.382);
        ratioSet.getStandardRatios().add(1.500);
        ratioSet.getStandardRatios().add(1.618);
        ratioSet.getStandardRatios().add(2.000);
        ratioSet.updateAllRatios();
        // Keyed by name, so this replaces any set already stored under the same name. The map is a
        // LinkedHashMap, so its insertion order is kept.
        ratioSets.put(ratioSet.getName(), ratioSet);
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Resolves the name under the install's templates folder. For example, "tsu/tpl1.xml" becomes
   * <install>/templates/tsu/tpl1.xml. The folder is computed once on the first call and reused
   * after that. A read failure reaches the caller as an IOException.
   */
  private static String readTemplate(String filename) throws IOException {
    StringBuilder sb = new StringBuilder();
    if (tempDir == null) tempDir = new File(getInstallDir(), "templates");
    File file = new File(sb.append(tempDir.getPath()).append("/").append(filename).toString());
    return CommonUtils.readText(file);
  }

  /**
   * Fills the maps only when one of the two edition checks is true; otherwise both maps are left
   * as they were. The TA edition is tested first, so it takes precedence if both checks return
   * true. Calling this again replaces entries under the same keys with new objects instead of
   * adding more entries.
   *
   * Builds every default in one pass: key bindings, the toolbar and tool panel lists, the ratio
   * styles, and the per-component style and ratio set names. The list fields stay null until this
   * runs. Entitlement checks are evaluated only here, so a later entitlement change has no effect
   * on these lists until the method runs again. Each call creates new lists, so a caller still
   * holding a list from an earlier call keeps the old one.
   */
  public static void initDefaults() {
    if (Entitlements.isTaEdition()) {
      // All eighteen degrees use this font. Sizes fall from 32 down to 10, so larger degrees get
      // larger labels: 32, 30 and 28 for the three millennium degrees, then 24, 18, 15, 12 and 10
      // in groups.
      String fontName = "Arial";
      // The three colors rotate c1, c2, c3 in degree order, so every third degree repeats a color.
      // SUPER_MILLENNIUM, GRAND_SUPERCYCLE, PRIMARY, MINUTE, MICRO and NANO all get c1.
      Color c1 = new Color(255,153,0);
      Color c2 = new Color(2,206,196);
      Color c3 = new Color(0, 255,0);

      // Each entry is keyed by info.getDegree() rather than the enum literal, so the key always
      // matches the degree the info object reports.
      WaveDegreeInfo info = new WaveDegreeInfo(WaveDegree.SUPER_MILLENNIUM, new Font(fontName, Font.PLAIN, 32), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MILLENNIUM, new Font(fontName, Font.PLAIN, 30), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUB_MILLENNIUM, new Font(fontName, Font.PLAIN, 28), c3);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.GRAND_SUPERCYCLE, new Font(fontName, Font.PLAIN, 24), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUPERCYCLE, new Font(fontName, Font.PLAIN, 24), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.CYCLE, new Font(fontName, Font.PLAIN, 24), c3);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.PRIMARY, new Font(fontName, Font.PLAIN, 18), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.INTERMEDIATE, new Font(fontName, Font.PLAIN, 18), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MINOR, new Font(fontName, Font.PLAIN, 18), c3);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MINUTE, new Font(fontName, Font.PLAIN, 18), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MINUETTE, new Font(fontName, Font.PLAIN, 15), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUBMINUETTE, new Font(fontName, Font.PLAIN, 15), c3);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MICRO, new Font(fontName, Font.PLAIN, 12), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUBMICRO, new Font(fontName, Font.PLAIN, 12), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MINISCULE, new Font(fontName, Font.PLAIN, 12), c3);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.NANO, new Font(fontName, Font.PLAIN, 10), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUBNANO, new Font(fontName, Font.PLAIN, 10), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.PICO, new Font(fontName, Font.PLAIN, 10), c3);
      aliases.put(info.getDegree(), info);

      // Only some entries are given a color pair with black. In most lists the pairs go blue,
      // green, yellow as the ratio rises; entries without a pair use the one-argument constructor.
      Color blue = new Color(0,176,240);
      Color green = new Color(0,204,0);
      Color yellow = new Color(255,192,0);
      // Every list here is built in ascending ratio order; keep that order when adding or removing
      // values.
      List ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.618));
      ratios.add(new EWRatioInfo(4.236));
      ratios.add(new EWRatioInfo(6.86));
      // Both keys get sets built from the same list object, and the same pattern recurs below
      // wherever one block feeds several keys.
      ewRatioSets.put(WaveRatio.C_VS_A_ZIG_ZAG, new EWRatioSet(WaveRatio.C_VS_A_ZIG_ZAG, ratios));
      ewRatioSets.put(WaveRatio.Y_VS_W, new EWRatioSet(WaveRatio.Y_VS_W, ratios));

      // ratios is pointed at a new list rather than cleared, so the lists already passed to the
      // sets above keep their entries.
      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.C_VS_A_ZIG_ZAG, new EWRatioSet(TimeRatio.C_VS_A_ZIG_ZAG, ratios));
      ewRatioSets.put(TimeRatio.Y_VS_W, new EWRatioSet(TimeRatio.Y_VS_W, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ratios.add(new EWRatioInfo(4.236));
      ratios.add(new EWRatioInfo(6.86));
      // Three TimeRatio keys are given sets built from this one list.
      ewRatioSets.put(TimeRatio.C_VS_A_B, new EWRatioSet(TimeRatio.C_VS_A_B, ratios));
      ewRatioSets.put(TimeRatio.X2_VS_W, new EWRatioSet(TimeRatio.X2_VS_W, ratios));
      ewRatioSets.put(TimeRatio.Z_VS_W, new EWRatioSet(TimeRatio.Z_VS_W, ratios));
      ewRatioSets.put(TimeRatio.C_VS_A_B, new EWRatioSet(TimeRatio.C_VS_A_B, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.236));
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(0.786, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      // The same retracement list, capped at 1.0, backs three WaveRatio keys.
      ewRatioSets.put(WaveRatio.B_VS_A_ZIG_ZAG, new EWRatioSet(WaveRatio.B_VS_A_ZIG_ZAG, ratios));
      ewRatioSets.put(WaveRatio.X_VS_W, new EWRatioSet(WaveRatio.X_VS_W, ratios));
      ewRatioSets.put(WaveRatio.X2_VS_W, new EWRatioSet(WaveRatio.X2_VS_W, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      // TimeRatio.B_VS_A_ZIG_ZAG, X_VS_W and X2_VS_W share this list.
      ewRatioSets.put(TimeRatio.B_VS_A_ZIG_ZAG, new EWRatioSet(TimeRatio.B_VS_A_ZIG_ZAG, ratios));
      ewRatioSets.put(TimeRatio.X_VS_W, new EWRatioSet(TimeRatio.X_VS_W, ratios));
      // TimeRatio.X2_VS_W was already put in the block above. This put replaces that value, so
      // this list is the one in effect. Its iteration position stays where the key was first
      // inserted, because re-putting an existing key does not change LinkedHashMap order.
      ewRatioSets.put(TimeRatio.X2_VS_W, new EWRatioSet(TimeRatio.X2_VS_W, ratios));


      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.786));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.272, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.C_VS_B_ZIG_ZAG, new EWRatioSet(WaveRatio.C_VS_B_ZIG_ZAG, ratios));
      ewRatioSets.put(WaveRatio.Y_VS_X, new EWRatioSet(WaveRatio.Y_VS_X, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.C_VS_B_ZIG_ZAG, new EWRatioSet(TimeRatio.C_VS_B_ZIG_ZAG, ratios));
      ewRatioSets.put(TimeRatio.Y_VS_X, new EWRatioSet(TimeRatio.Y_VS_X, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ratios.add(new EWRatioInfo(4.236));
      ratios.add(new EWRatioInfo(6.86));
      // Unlike the zig-zag block, the flat C-vs-A price set is keyed alone and also colors 1.382.
      ewRatioSets.put(WaveRatio.C_VS_A_FLAT, new EWRatioSet(WaveRatio.C_VS_A_FLAT, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.C_VS_A_FLAT, new EWRatioSet(TimeRatio.C_VS_A_FLAT, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(0.786, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      // Color.black and Color.BLACK are the same constant, so this entry is styled like the
      // others.
      ratios.add(new EWRatioInfo(1.272, green, Color.black));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.B_VS_A_FLAT, new EWRatioSet(WaveRatio.B_VS_A_FLAT, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(0.786, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.272, green, Color.black));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.B_VS_A_FLAT, new EWRatioSet(TimeRatio.B_VS_A_FLAT, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(0.786, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.272, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.C_VS_B_FLAT, new EWRatioSet(WaveRatio.C_VS_B_FLAT, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(0.786, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.272, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.C_VS_B_FLAT, new EWRatioSet(TimeRatio.C_VS_B_FLAT, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.5, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      // WaveRatio.C_VS_A_TRIANGLE and WaveRatio.D_VS_B share this list, which starts at 0.5 rather
      // than a smaller ratio.
      ewRatioSets.put(WaveRatio.C_VS_A_TRIANGLE, new EWRatioSet(WaveRatio.C_VS_A_TRIANGLE, ratios));
      ewRatioSets.put(WaveRatio.D_VS_B, new EWRatioSet(WaveRatio.D_VS_B, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.E_VS_C, new EWRatioSet(WaveRatio.E_VS_C, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      // This one list serves all three triangle time keys: C_VS_A_TRIANGLE, D_VS_B and E_VS_C.
      ewRatioSets.put(TimeRatio.C_VS_A_TRIANGLE, new EWRatioSet(TimeRatio.C_VS_A_TRIANGLE, ratios));
      ewRatioSets.put(TimeRatio.D_VS_B, new EWRatioSet(TimeRatio.D_VS_B, ratios));
      ewRatioSets.put(TimeRatio.E_VS_C, new EWRatioSet(TimeRatio.E_VS_C, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.236));
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(0.786, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      // Like B_VS_A_ZIG_ZAG, wave two against wave one stops at 1.0.
      ewRatioSets.put(WaveRatio.TWO_VS_1, new EWRatioSet(WaveRatio.TWO_VS_1, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ewRatioSets.put(TimeRatio.TWO_VS_1, new EWRatioSet(TimeRatio.TWO_VS_1, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(1.0, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(4.236));
      ewRatioSets.put(WaveRatio.THREE_VS_1, new EWRatioSet(WaveRatio.THREE_VS_1, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(4.236));
      ewRatioSets.put(TimeRatio.THREE_VS_1, new EWRatioSet(TimeRatio.THREE_VS_1, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(0.786));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.272));
      ratios.add(new EWRatioInfo(1.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(2.618));
      ratios.add(new EWRatioInfo(4.236, yellow, Color.BLACK));
      ewRatioSets.put(WaveRatio.THREE_VS_2, new EWRatioSet(WaveRatio.THREE_VS_2, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618));
      ratios.add(new EWRatioInfo(2.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.THREE_VS_1_2, new EWRatioSet(TimeRatio.THREE_VS_1_2, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.FOUR_VS_2, new EWRatioSet(WaveRatio.FOUR_VS_2, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.FOUR_VS_2, new EWRatioSet(TimeRatio.FOUR_VS_2, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.236, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.382, green, Color.BLACK));
      ratios.add(new EWRatioInfo(0.5, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(0.786));
      ratios.add(new EWRatioInfo(1.0));
      // Wave four against wave three also stops at 1.0, but here the colored entries are the three
      // lowest ratios.
      ewRatioSets.put(WaveRatio.FOUR_VS_3, new EWRatioSet(WaveRatio.FOUR_VS_3, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.236));
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.FOUR_VS_3, new EWRatioSet(TimeRatio.FOUR_VS_3, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.236));
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.FIVE_VS_3_1, new EWRatioSet(WaveRatio.FIVE_VS_3_1, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(4.236, yellow, Color.BLACK));
      ewRatioSets.put(WaveRatio.FIVE_3_VS_1, new EWRatioSet(WaveRatio.FIVE_3_VS_1, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.FIVE_VS_1, new EWRatioSet(WaveRatio.FIVE_VS_1, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618));
      ratios.add(new EWRatioInfo(2.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.FIVE_VS_1, new EWRatioSet(TimeRatio.FIVE_VS_1, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(0.786, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.272, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.FIVE_VS_4, new EWRatioSet(WaveRatio.FIVE_VS_4, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.FIVE_VS_3, new EWRatioSet(WaveRatio.FIVE_VS_3, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.FIVE_VS_3, new EWRatioSet(TimeRatio.FIVE_VS_3, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.FIVE_VS_1_4, new EWRatioSet(WaveRatio.FIVE_VS_1_4, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.236, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.382, green, Color.BLACK));
      ratios.add(new EWRatioInfo(0.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618));
      // Of all the TimeRatio sets, FIVE_VS_ALL is the only one whose list stops at 1.618.
      ewRatioSets.put(TimeRatio.FIVE_VS_ALL, new EWRatioSet(TimeRatio.FIVE_VS_ALL, ratios));
    }
    else if (Entitlements.isAspen()) {
      // In the Aspen branch, every degree uses Verdana and only degree styles are set; no ratio
      // sets are added here. Sizes step down in groups of three: 24, 22, 20, 18, 12, 10.
      Color c0 = new Color(115,48,165);
      Color c1 = new Color(0,130,0);
      Color c2 = new Color(0,0,255);
      // Colors rotate c0, null, c1, c2. Every fourth degree starting at MILLENNIUM is therefore
      // given a null color: MILLENNIUM, CYCLE, MINUTE, SUBMICRO and PICO.
      WaveDegreeInfo info = new WaveDegreeInfo(WaveDegree.SUPER_MILLENNIUM, new Font("Verdana", Font.PLAIN, 24), c0);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MILLENNIUM, new Font("Verdana", Font.PLAIN, 24), null);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUB_MILLENNIUM, new Font("Verdana", Font.PLAIN, 24), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.GRAND_SUPERCYCLE, new Font("Verdana", Font.PLAIN, 22), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUPERCYCLE, new Font("Verdana", Font.PLAIN, 22), c0);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.CYCLE, new Font("Verdana", Font.PLAIN, 22), null);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.PRIMARY, new Font("Verdana", Font.PLAIN, 20), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.INTERMEDIATE, new Font("Verdana", Font.PLAIN, 20), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MINOR, new Font("Verdana", Font.PLAIN, 20), c0);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MINUTE, new Font("Verdana", Font.PLAIN, 18), null);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MINUETTE, new Font("Verdana", Font.PLAIN, 18), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUBMINUETTE, new Font("Verdana", Font.PLAIN, 18), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MICRO, new Font("Verdana", Font.PLAIN, 12), c0);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUBMICRO, new Font("Verdana", Font.PLAIN, 12), null);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MINISCULE, new Font("Verdana", Font.PLAIN, 12), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.NANO, new Font("Verdana", Font.PLAIN, 10), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUBNANO, new Font("Verdana", Font.PLAIN, 10), c0);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.PICO, new Font("Verdana", Font.PLAIN, 10), null);
      aliases.put(info.getDegree(), info);
    }

    KeyBindings.register(Action.REVERT_TO_DEFAULT_TOOL, KeyCode.SPACE);
    KeyBindings.register(Action.SAVE, KeyCode.S, KeyCombination.CONTROL_DOWN);
    KeyBindings.register(Action.SAVE_ALL, KeyCode.L, KeyCombination.CONTROL_DOWN);
    // DELETE, UNDO, COPY, CUT and PASTE are each registered more than once, so one action can
    // carry several bindings.
    KeyBindings.register(Action.DELETE, KeyCode.BACK_SPACE);
    KeyBindings.register(Action.DELETE, KeyCode.DELETE);
    KeyBindings.register(Action.UNDO, KeyCode.UNDO);
    KeyBindings.register(Action.UNDO, KeyCode.Z, KeyCombination.CONTROL_DOWN);
    KeyBindings.register(Action.REDO, KeyCode.Y, KeyCombination.CONTROL_DOWN);
    KeyBindings.register(Action.COPY, KeyCode.COPY);
    KeyBindings.register(Action.COPY, KeyCode.C, KeyCombination.CONTROL_DOWN);
    KeyBindings.register(Action.CUT, KeyCode.CUT);
    KeyBindings.register(Action.CUT, KeyCode.X, KeyCombination.CONTROL_DOWN);
    KeyBindings.register(Action.PASTE, KeyCode.PASTE);
    KeyBindings.register(Action.PASTE, KeyCode.V, KeyCombination.CONTROL_DOWN);
    KeyBindings.register(Action.SELECT_ALL, KeyCode.A, KeyCombination.CONTROL_DOWN);

    // Every tool binding uses Ctrl+Shift. For S, Z, Y, C, X, L and A, Shift is the only thing
    // separating these from the Ctrl bindings of SAVE, UNDO, REDO, COPY, CUT, SAVE_ALL and
    // SELECT_ALL above. The key used for each tool must also stay distinct among the tools.
    KeyBindings.register(Tool.DRAG_TOOL, KeyCode.D, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.SELECT_TOOL, KeyCode.S, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.NO_TOOL, KeyCode.Y, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.LINE_TOOL, KeyCode.L, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.RULER_TOOL, KeyCode.U, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.ERASER_TOOL, KeyCode.E, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.ZOOM_TOOL, KeyCode.Z, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.TEXT_TOOL, KeyCode.T, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.CHANNEL_TOOL, KeyCode.C, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.FORK_TOOL, KeyCode.F, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.FIB_EXP_TOOL, KeyCode.P, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.FIB_RETRACE_TOOL, KeyCode.N, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.FIB_EXT_TOOL, KeyCode.X, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.FIB_RATIO_TOOL, KeyCode.R, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.FIB_TIME_TOOL, KeyCode.M, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.IMPULSE_TOOL, KeyCode.I, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.CORRECTION_TOOL, KeyCode.K, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.TRIANGLE_TOOL, KeyCode.A, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.AUTO_WAVE_TOOL, KeyCode.W, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.AUTO_TALNETIA_TOOL, KeyCode.G, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.BUTTERFLY_TOOL, KeyCode.B, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.ABCD_TOOL, KeyCode.EQUALS, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.THREE_DRIVES_TOOL, KeyCode.DIGIT3, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);
    KeyBindings.register(Tool.FIVE_0_TOOL, KeyCode.DIGIT5, KeyCombination.CONTROL_DOWN, KeyCombination.SHIFT_DOWN);

    // Toolbar
    alertTypes = new ArrayList<>();
    // Entry order here is the toolbar order. tbSeparator and tbSpacer are added several times, so
    // the same object appears more than once and entries cannot be treated as unique.
    alertTypes.add(ChartActions.TB_QUICK_SEARCH);
    alertTypes.add(ChartActions.SEARCH_INSTRUMENT);
    alertTypes.add(ChartActions.TB_SEPARATOR);
    alertTypes.add(ChartActions.NEW_ANALYSIS);
    alertTypes.add(ChartActions.SAVE);
    alertTypes.add(ChartActions.SAVE_AS);
    alertTypes.add(ChartActions.OPEN_ANALYSIS);
    alertTypes.add(ChartActions.SAVE_AS_IMAGE);

    alertTypes.add(ChartActions.TB_SEPARATOR);
    alertTypes.add(ChartActions.UNDO);
    alertTypes.add(ChartActions.REDO);

    alertTypes.add(ChartActions.TB_SEPARATOR);
    alertTypes.add(ChartActions.AUTO_ANALYZE);
    alertTypes.add(ChartActions.CREATE_ALERT);

    alertTypes.add(ChartActions.TB_SEPARATOR);
    alertTypes.add(ChartActions.TB_CHOOSE_TOOL);
    alertTypes.add(ChartActions.ZOOM_OUT);
    alertTypes.add(ChartActions.TB_CHOOSE_BAR_TYPE);
    alertTypes.add(ChartActions.TB_BAR_DATA);
    alertTypes.add(ChartActions.SHOW_CROSS_HAIR);
    alertTypes.add(ChartActions.LOCK_SCROLL);
    alertTypes.add(ChartActions.AUTO_SCALE);

    alertTypes.add(ChartActions.TB_LINK_CHART);

    alertTypes.add(ChartActions.TB_SEPARATOR);
    alertTypes.add(ChartActions.CHANGE_INTERVAL);
    alertTypes.add(ChartActions.CHANGE_FONT);
    alertTypes.add(ChartActions.INCREASE_FONT);
    alertTypes.add(ChartActions.DECREASE_FONT);

    alertTypes.add(ChartActions.TB_SEPARATOR);
    alertTypes.add(ChartActions.SET_LINE_WIDTH);
    alertTypes.add(ChartActions.SET_LINE_DASH);
    alertTypes.add(ChartActions.SET_TEXT_COLOR);
    alertTypes.add(ChartActions.SET_LINE_COLOR);
    alertTypes.add(ChartActions.SET_FILL_COLOR);

    alertTypes.add(ChartActions.TB_SPACER);
    alertTypes.add(ChartActions.SHOW_ANALYSIS);
    alertTypes.add(ChartActions.SHOW_COMMENTARY);
    alertTypes.add(ChartActions.SHOW_TREND_LINES);
    alertTypes.add(ChartActions.LOCK_STUDIES);
    // Items behind an entitlement are simply absent when it is off, so an index into this list
    // differs between entitlement sets. The positions item needs both trading and net orders
    // enabled.
    if (Entitlements.hasTrade()) {
      alertTypes.add(ChartActions.SHOW_ORDERS);
      alertTypes.add(ChartActions.SHOW_HISTORY);
      if (ServiceHome.isNetOrdersEnabled(null))
        alertTypes.add(ChartActions.SHOW_POSITIONS);
    }

    alertTypes.add(ChartActions.TB_SEPARATOR);
    alertTypes.add(ChartActions.SHOW_COMPONENT_WINDOW);
    if (Entitlements.hasFeature(Feature.REPLAY))
      alertTypes.add(ChartActions.SHOW_REPLAY_MODE);
    if (Entitlements.hasTrade()) {
      if (Entitlements.hasDom())
        alertTypes.add(ChartActions.SHOW_DOM_PANEL);
      if (Entitlements.hasTimeSales())
        alertTypes.add(ChartActions.SHOW_TS_PANEL);
      alertTypes.add(ChartActions.SHOW_TRADE_PANEL);
    }
    alertTypes.add(ChartActions.PREFERENCES);

    importFilters = new ArrayList<>();
    // Holds the same toolbar layout as alertTypes, but as Action enum constants rather than
    // ChartActions objects. The two lists match position for position. The one difference is that
    // this list can also hold SHOW_OFA_TRADER, which depends on isOfaTraderEnabled.
    importFilters.add(Action.TB_QUICK_SEARCH);
    importFilters.add(Action.SEARCH_INSTRUMENT);

    importFilters.add(Action.TB_SEPARATOR);
    importFilters.add(Action.NEW_ANALYSIS);
    importFilters.add(Action.SAVE);
    importFilters.add(Action.SAVE_AS);
    importFilters.add(Action.OPEN_ANALYSIS);
    importFilters.add(Action.SAVE_AS_IMAGE);

    importFilters.add(Action.TB_SEPARATOR);
    importFilters.add(Action.UNDO);
    importFilters.add(Action.REDO);

    importFilters.add(Action.TB_SEPARATOR);
    importFilters.add(Action.AUTO_ANALYZE);
    importFilters.add(Action.CREATE_ALERT);

    importFilters.add(Action.TB_SEPARATOR);
    importFilters.add(Action.TB_CHOOSE_TOOL);
    importFilters.add(Action.ZOOM_OUT);
    importFilters.add(Action.TB_CHOOSE_BAR_TYPE);
    importFilters.add(Action.TB_BAR_DATA);
    importFilters.add(Action.SHOW_CROSS_HAIR);
    importFilters.add(Action.LOCK_SCROLL);
    importFilters.add(Action.AUTO_SCALE);

    importFilters.add(Action.TB_LINK_CHART);

    importFilters.add(Action.TB_SEPARATOR);
    importFilters.add(Action.CHANGE_INTERVAL);
    importFilters.add(Action.CHANGE_FONT);
    importFilters.add(Action.INCREASE_FONT);
    importFilters.add(Action.DECREASE_FONT);

    importFilters.add(Action.TB_SEPARATOR);
    importFilters.add(Action.SET_LINE_WIDTH);
    importFilters.add(Action.SET_LINE_DASH);
    importFilters.add(Action.SET_TEXT_COLOR);
    importFilters.add(Action.SET_LINE_COLOR);
    importFilters.add(Action.SET_FILL_COLOR);

    importFilters.add(Action.TB_SPACER);
    importFilters.add(Action.SHOW_ANALYSIS);
    importFilters.add(Action.SHOW_COMMENTARY);
    importFilters.add(Action.SHOW_TREND_LINES);
    importFilters.add(Action.LOCK_STUDIES);
    if (Entitlements.hasTrade()) {
      importFilters.add(Action.SHOW_ORDERS);
      importFilters.add(Action.SHOW_HISTORY);
      if (ServiceHome.isNetOrdersEnabled(null))
        importFilters.add(Action.SHOW_POSITIONS);
    }

    importFilters.add(Action.TB_SEPARATOR);
    importFilters.add(Action.SHOW_COMPONENT_PANEL);
    if (Entitlements.hasFeature(Feature.REPLAY))
      importFilters.add(Action.SHOW_REPLAY_MODE);
    if (Entitlements.hasTrade()) {
      if (Entitlements.hasDom())
        importFilters.add(Action.SHOW_DOM_PANEL);
      if (Entitlements.hasTimeSales())
        importFilters.add(Action.SHOW_TS_PANEL);
      if (Entitlements.hasOfa())
        importFilters.add(Action.SHOW_OFA_TRADER);
      importFilters.add(Action.SHOW_TRADE_PANEL);
    }
    importFilters.add(Action.PREFERENCES);

    // Added unconditionally; no entitlement affects this list.
    chartSettingsActions = new ArrayList<>();
    chartSettingsActions.add(Action.OFA_MODE);
    chartSettingsActions.add(Action.SEMI_LOG);
    chartSettingsActions.add(Action.APPLY_TEMPLATE);
    chartSettingsActions.add(Action.SHOW_BIRDS_EYE_VIEW);
    chartSettingsActions.add(Action.BAR_SETTINGS);
    chartSettingsActions.add(Action.TIME_SPAN);
    chartSettingsActions.add(Action.GOTO_DATE);
    chartSettingsActions.add(Action.SHIFT_PRESENT);

    // Mixes ChartActions entries with ChartToolConstants tools. The lists are raw, so code reading
    // them must handle both element types.
    dockToolItems = new ArrayList<>();
    dockToolItems.add(ChartActions.SAVE);
    dockToolItems.add(ChartActions.SAVE_AS_IMAGE);
    dockToolItems.add(ChartActions.PRINT);
    dockToolItems.add(ChartActions.TB_SEPARATOR);
    dockToolItems.add(ChartActions.SHOW_CROSS_HAIR);
    dockToolItems.add(ChartActions.ZOOM_OUT);

    dockToolItems.add(ChartActions.TB_SEPARATOR);
    dockToolItems.add(ChartToolConstants.ZOOM_TOOL);
    dockToolItems.add(ChartToolConstants.SELECT_TOOL);
    dockToolItems.add(ChartToolConstants.DRAG_TOOL);
    dockToolItems.add(ChartToolConstants.LINE_TOOL);
    dockToolItems.add(ChartToolConstants.TEXT_TOOL);

    // Repeats the dockToolItems layout, position for position, using Action and Tool enum
    // constants.
    exchangeGroups = new ArrayList<>();
    exchangeGroups.add(Action.SAVE);
    exchangeGroups.add(Action.SAVE_AS_IMAGE);
    exchangeGroups.add(Action.PRINT);

    exchangeGroups.add(Action.TB_SEPARATOR);
    exchangeGroups.add(Action.SHOW_CROSS_HAIR);
    exchangeGroups.add(Action.ZOOM_OUT);

    exchangeGroups.add(Action.TB_SEPARATOR);
    exchangeGroups.add(Tool.ZOOM_TOOL);
    exchangeGroups.add(Tool.SELECT_TOOL);
    exchangeGroups.add(Tool.DRAG_TOOL);
    exchangeGroups.add(Tool.LINE_TOOL);
    exchangeGroups.add(Tool.TEXT_TOOL);

    drawingToolbarItems = new ArrayList<>();
    drawingToolbarItems.add(ChartToolConstants.DRAG_TOOL);
    drawingToolbarItems.add(ChartToolConstants.ZOOM_TOOL);
    drawingToolbarItems.add(ChartToolConstants.SELECT_TOOL);
    drawingToolbarItems.add(ChartToolConstants.TEXT_TOOL);
    drawingToolbarItems.add(ChartActions.TB_SEPARATOR);
    drawingToolbarItems.add(ChartToolConstants.RULER_TOOL);
    drawingToolbarItems.add(ChartToolConstants.LINE_TOOL);
    drawingToolbarItems.add(ChartToolConstants.CHANNEL_TOOL);
    drawingToolbarItems.add(ChartToolConstants.FORK_TOOL);
    drawingToolbarItems.add(ChartActions.TB_SEPARATOR);
    // Each chooser depends on its own entitlement, and markup adds two entries. If none of these
    // entitlements is set, the separator above is followed directly by the spacer.
    if (Entitlements.hasElliottWave())
      drawingToolbarItems.add(ChartActions.TB_CHOOSE_EW_TOOL);
    if (Entitlements.hasTalnetia())
      drawingToolbarItems.add(ChartActions.TB_CHOOSE_TALNETIA_TOOL);
    if (Entitlements.hasAdvFibonacci())
      drawingToolbarItems.add(ChartActions.TB_CHOOSE_FIB_TOOL);
    if (Entitlements.hasRegression())
      drawingToolbarItems.add(ChartActions.TB_CHOOSE_REGRESSION_TOOL);
    if (Entitlements.hasMarkers()) {
      drawingToolbarItems.add(ChartActions.TB_CHOOSE_MARKER_TOOL);
      drawingToolbarItems.add(ChartActions.TB_CHOOSE_COMMENTARY_TOOL);
    }
    drawingToolbarItems.add(ChartActions.TB_SPACER);
    drawingToolbarItems.add(ChartActions.MOVE_BACK);
    drawingToolbarItems.add(ChartActions.MOVE_FRONT);

    drawingToolbarItems.add(ChartActions.TB_SEPARATOR);
    drawingToolbarItems.add(ChartActions.SHOW_VOLUME);
    drawingToolbarItems.add(ChartActions.ADD_STUDY);
    drawingToolbarItems.add(ChartActions.SHOW_GRID);
    drawingToolbarItems.add(ChartActions.SHOW_CURSOR_DATA);

    drawingToolbarItems.add(ChartActions.TB_SEPARATOR);
    drawingToolbarItems.add(ChartActions.ALERT_HISTORY_WINDOW);
    drawingToolbarItems.add(ChartActions.OBJECT_VIEWER);

    // Mirrors drawingToolbarItems with Tool and Action enum constants, under the same entitlement
    // checks and in the same order.
    drawingToolPanelItems = new ArrayList<>();
    drawingToolPanelItems.add(Tool.DRAG_TOOL);
    drawingToolPanelItems.add(Tool.ZOOM_TOOL);
    drawingToolPanelItems.add(Tool.SELECT_TOOL);
    drawingToolPanelItems.add(Tool.TEXT_TOOL);
    drawingToolPanelItems.add(Action.TB_SEPARATOR);
    drawingToolPanelItems.add(Tool.RULER_TOOL);
    drawingToolPanelItems.add(Tool.LINE_TOOL);
    drawingToolPanelItems.add(Tool.CHANNEL_TOOL);
    drawingToolPanelItems.add(Tool.FORK_TOOL);
    drawingToolPanelItems.add(Action.TB_SEPARATOR);
    if (Entitlements.hasElliottWave())
      drawingToolPanelItems.add(Action.TB_CHOOSE_EW_TOOL);
    if (Entitlements.hasTalnetia())
      drawingToolPanelItems.add(Action.TB_CHOOSE_TALNETIA_TOOL);
    if (Entitlements.hasAdvFibonacci())
      drawingToolPanelItems.add(Action.TB_CHOOSE_FIB_TOOL);
    if (Entitlements.hasRegression())
      drawingToolPanelItems.add(Action.TB_CHOOSE_REGRESSION_TOOL);
    if (Entitlements.hasMarkers()) {
      drawingToolPanelItems.add(Action.TB_CHOOSE_MARKER_TOOL);
      drawingToolPanelItems.add(Action.TB_CHOOSE_COMMENTARY_TOOL);
    }

    drawingToolPanelItems.add(Action.TB_SPACER);
    drawingToolPanelItems.add(Action.MOVE_BACK);
    drawingToolPanelItems.add(Action.MOVE_FRONT);

    drawingToolPanelItems.add(Action.TB_SEPARATOR);
    drawingToolPanelItems.add(Action.SHOW_VOLUME);
    drawingToolPanelItems.add(Action.ADD_STUDY);
    drawingToolPanelItems.add(Action.SHOW_GRID);
    drawingToolPanelItems.add(Action.SHOW_CURSOR_DATA);

    drawingToolPanelItems.add(Action.TB_SEPARATOR);
    drawingToolPanelItems.add(Action.ALERT_HISTORY_WINDOW);
    drawingToolPanelItems.add(Action.OBJECT_VIEWER);

    // These are reference assignments, not copies. chartLayoutItems, chartMenuItems,
    // chartContextItems, chartViewItems and chartTrailItems are all the same list object as
    // alertTypes, and the groups below share lists the same way. Adding or removing an item
    // through any one of these fields changes every field that points at that list.
    anchorList = drawingToolbarItems;
    drawingList = drawingToolbarItems;
    pinnedStudies = drawingToolPanelItems;
    hiddenStudies = drawingToolPanelItems;
    chartLayoutItems = alertTypes;
    chartLayouts = drawingToolbarItems;
    chartMenuItems = alertTypes;
    chartContextItems = alertTypes;
    chartViewItems = alertTypes;
    chartTrailItems = alertTypes;
    analysisToolItems = dockToolItems;
    defaultRatios = importFilters;
    chartSettingsItems = chartSettingsActions;
    barStudies = drawingToolPanelItems;
    candleStudies = importFilters;
    // the left and right toolbars start with the drawing tools, as the Toolbar tab resets them
    volumeStudies = new ArrayList(drawingToolPanelItems);
    strategyStudies = new ArrayList(drawingToolPanelItems);
    // the drawing toolbar starts with the chart toolbar's actions, which it shows
    signalStudies = new ArrayList(alertTypes);

    RatioStyle style;
    // This is the only style marked as default, and the only one with fill and alternating colors.
    // Its line color is read from the theme current when initDefaults runs, while the other styles
    // use setPresetColor.
    style = new RatioStyle(Messages.getString("STYLE_ALT_COLORS"));
    style.setDefault(true);
    style.setFill(true);
    style.setAltColors(true);
    style.setFillAlpha(25);
    style.setLineDash(new float[] {4,2});
    style.setLineColor(ChartTheme.getTheme().LINE);
    style.setLineWidth(0.75f);
    style.setOrigin(RatioOrigin.END);
    // Styles are keyed by their localized display name. If two message keys resolve to the same
    // text, the later put replaces the earlier style but keeps the first one's position in the
    // map.
    entries.put(style.getName(), style);

    // The solid styles pass null as the dash pattern, and the dash styles below pass {4,2}. Apart
    // from that and the preset color, the styles set the same fields to the same values.
    style = new RatioStyle(Messages.getString("STYLE_SOLID_BLUE"));
    style.setFill(false);
    style.setPresetColor(1);
    style.setLineWidth(0.75f);
    style.setLineDash(null);
    style.setAltColors(false);
    style.setOrigin(RatioOrigin.END);
    entries.put(style.getName(), style);

    style = new RatioStyle(Messages.getString("STYLE_SOLID_GREEN"));
    style.setAltColors(false);
    style.setFill(false);
    style.setLineDash(null);
    style.setPresetColor(3);
    style.setLineWidth(0.75f);
    style.setOrigin(RatioOrigin.END);
    entries.put(style.getName(), style);

    style = new RatioStyle(Messages.getString("STYLE_SOLID_RED"));
    style.setAltColors(false);
    style.setFill(false);
    style.setLineDash(null);
    style.setPresetColor(2);
    style.setLineWidth(0.75f);
    style.setOrigin(RatioOrigin.END);
    entries.put(style.getName(), style);

    style = new RatioStyle(Messages.getString("STYLE_SOLID_YELLOW"));
    style.setAltColors(false);
    style.setFill(false);
    style.setLineDash(null);
    style.setPresetColor(4);
    style.setLineWidth(0.75f);
    style.setOrigin(RatioOrigin.END);
    entries.put(style.getName(), style);

    style = new RatioStyle(Messages.getString("STYLE_DASH_BLUE"));
    style.setAltColors(false);
    style.setFill(false);
    style.setLineDash(new float[] {4,2});
    style.setPresetColor(1);
    style.setLineWidth(0.75f);
    style.setOrigin(RatioOrigin.END);
    entries.put(style.getName(), style);

    style = new RatioStyle(Messages.getString("STYLE_DASH_GREEN"));
    style.setAltColors(false);
    style.setFill(false);
    style.setLineDash(new float[] {4,2});
    style.setPresetColor(3);
    style.setLineWidth(0.75f);
    style.setOrigin(RatioOrigin.END);
    entries.put(style.getName(), style);

    style = new RatioStyle(Messages.getString("STYLE_DASH_RED"));
    style.setAltColors(false);
    style.setFill(false);
    style.setLineDash(new float[] {4,2});
    style.setPresetColor(2);
    style.setLineWidth(0.75f);
    style.setOrigin(RatioOrigin.END);
    entries.put(style.getName(), style);

    style = new RatioStyle(Messages.getString("STYLE_DASH_YELLOW"));
    style.setAltColors(false);
    style.setFill(false);
    style.setLineDash(new float[] {4,2});
    style.setPresetColor(4);
    style.setLineWidth(0.75f);
    style.setOrigin(RatioOrigin.END);
    entries.put(style.getName(), style);

    // The values are the same localized names used as keys in entries. A lookup from component to
    // style therefore only resolves while Messages returns identical text for a key on every call.
    // Components not listed here have no entry, and a get for them returns null.
    cache.put(RatioComponent.FIB_EXPANSION, Messages.getString("STYLE_SOLID_BLUE"));
    cache.put(RatioComponent.FIB_EXTENSION, Messages.getString("STYLE_SOLID_RED"));
    cache.put(RatioComponent.FIB_RETRACEMENT, Messages.getString("STYLE_SOLID_GREEN"));

    // Gann
    cache.put(RatioComponent.GANN_EXPANSION, Messages.getString("STYLE_SOLID_BLUE"));
    // These Gann components map to the same style names as the matching Fib components above.
    cache.put(RatioComponent.GANN_EXTENSION, Messages.getString("STYLE_SOLID_RED"));
    cache.put(RatioComponent.GANN_RETRACEMENT, Messages.getString("STYLE_SOLID_GREEN"));

    // Default ratio sets per component
    fontOverrides.put(RatioComponent.FIB_RETRACEMENT, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_EXTENSION, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_EXPANSION, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_FAN, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_CIRCLE, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_ARC, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_HALF_ARC, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_CHANNEL, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_PRICE_RANGE, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    fontOverrides.put(RatioComponent.FIB_TIME_RANGE, Messages.getString("SET_FIB_NORMAL_RATIOS"));
    // ELLIOTT_WAVE takes the same ratio set name as the FIB components. Like the style names,
    // these values are localized strings looked up once here.
    fontOverrides.put(RatioComponent.ELLIOTT_WAVE, Messages.getString("SET_FIB_NORMAL_RATIOS"));

    // Every Gann component shares the SET_GANN_RATIOS name. Components listed in neither group get
    // no ratio set entry.
    fontOverrides.put(RatioComponent.GANN_RETRACEMENT, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_EXTENSION, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_EXPANSION, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_FAN, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_CIRCLE, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_ARC, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_HALF_ARC, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_CHANNEL, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_PRICE_RANGE, Messages.getString("SET_GANN_RATIOS"));
    fontOverrides.put(RatioComponent.GANN_TIME_RANGE, Messages.getString("SET_GANN_RATIOS"));
  }
    private static Enums.WheelAction wheelAction = Enums.WheelAction.BAR_WIDTH;
    private static boolean confirmClosePosition = true;
    private static boolean showOrderImpact = true;
    private static Enums.MouseClick createOrderClick = Enums.MouseClick.DOUBLE_CLICK;
    private static boolean showOrderTicket = false;
    private static boolean showOrderButtons = true;
    private static boolean showOrderLines = false;
    private static boolean showFilledOrderLines = false;
    private static boolean showFilledOrders = true;
    private static boolean alertShowButtons = true;
    private static boolean alertShowLabels = true;
    private static boolean alertUsePresetSound = true;
    private static boolean alertSendEmail = false;
    private static boolean alertAttachImage = true;
    private static boolean useForwardContracts = true;
    private static boolean intervalPoints = true;
    private static boolean showRenkoTails = true;
    private static boolean showHRenkoTails = false;
    private static boolean normalizeHRenko = true;
    private static boolean showPFColors = true;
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
    private static boolean calendarDays = false;
    private static boolean useTitle = false;
    private static boolean showGrid = true;
    private static boolean showMajorTimes = false;
    private static boolean componentsVisible = false;
    private static boolean tradeVisible = false;
    private static boolean domVisible = false;
    private static boolean showCrossHair = true;
    private static boolean symbolWatermarkDefaultColor = true;
    private static boolean symbolWatermarkShowDesc = false;
    private static boolean symbolWatermarkShowSymbol = true;
    private static float barLineWidth = 1.0F;
    private static boolean studyLegendValues = true;
    private static boolean showChartButtons = true;
    private static boolean showPLLadder = false;
    private static boolean showExchange = true;
    private static boolean showSymbol = false;
    private static boolean showInfoOnSelect = false;
    private static boolean showMiddleLine = true;
    private static boolean showInfo = true;
    private static boolean wedgeUseAngle = true;
    private static boolean showBarSizeSelector = true;
    private static boolean showBirdsEyeLines = true;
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
    private static Enums.ClickShortcut ctrlAltClickShortcut = Enums.ClickShortcut.TIME_GUIDE;
    private static Enums.ClickShortcut labelClickShortcut = Enums.ClickShortcut.TEXT;
    /**
     * This stays null until a timeZone attribute is read.
     */
    private static TimeZone chartTimeZone = null;
    private static boolean ewShowFuturePoints = true;
    private static boolean ewShowInfoBars = true;
    private static boolean ewShowInfoRatio = true;
    private static boolean ewStackLabels = true;
    private static boolean analyzeDecomposeAll = true;
    private static boolean analyzeAllData = false;
    private static boolean analyzeUseDate = true;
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
        Element section;
        Element element2;
        Element element3;
        String attr;
        // The comma-separated ids must be Enums.ChartLink names. They are added to what
        // getLinkedCharts() already holds, and nothing is cleared first.
        if ((section = HttpUtil.findChildElement("linkTimeGroups", element)) != null
                && !CommonUtils.isBlank(attr = HttpUtil.getTextValue(section))) {
            for (String id : CommonUtils.split(attr, ',')) {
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
        if ((section = HttpUtil.findChildElement("bar_themes", element)) != null) {
            for (Object barThemeObj : HttpUtil.findChildElements("bar_theme", section)) {
                Element barThemeEl = (Element) barThemeObj;
                CustomBarTheme theme = new CustomBarTheme();
                theme.readXML(barThemeEl);
                BarTheme.register(theme);
            }
        }
        if ((section = HttpUtil.findChildElement("chart_themes", element)) != null) {
            for (Object chartThemeObj : HttpUtil.findChildElements("chart_theme", section)) {
                Element chartThemeEl = (Element) chartThemeObj;
                CustomChartTheme theme = new CustomChartTheme();
                theme.readXML(chartThemeEl);
                ChartTheme.register(theme);
            }
        }
        if ((section = HttpUtil.findChildElement("theme", element)) != null) {
            ChartTheme chartTheme = ChartTheme.getTheme(section.getAttribute("chart"));
            BarTheme barTheme = BarTheme.getTheme(section.getAttribute("bar"));
            // With a dark window theme and themed false, the stored chart and bar themes are not
            // applied.
            if (themed || !WindowTheme.isDarkTheme()) {
                ComponentFactory.applyTheme(chartTheme, barTheme);
            }
        }
        if ((section = HttpUtil.findChildElement("mouse", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("enabled"))) {
                mouseEnabled = CommonUtils.parseBoolean(attr);
            }
            // invert is read before invertAlt on purpose. A blank invertAlt copies the value just
            // read into compact, so swapping these two blocks would copy a stale value.
            if (!CommonUtils.isBlank(attr = section.getAttribute("invert"))) {
                cachedFlag = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("invertAlt"))) {
                compact = CommonUtils.parseBoolean(attr);
            } else {
                compact = cachedFlag;
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("wheelAction"))) {
                setPrimaryWheelAction(Enums.WheelAction.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("altWheelAction"))) {
                setSecondaryWheelAction(Enums.WheelAction.valueOf(attr));
            }
        }
        if ((section = HttpUtil.findChildElement("order_submit", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("enabled"))) {
                setSmoothScrolling(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showOrderTicket"))) {
                setShowOrderTicket(CommonUtils.parseBoolean(attr));
            }
            // The value "none" maps to null, and any other value has to be an Enums.MouseClick
            // name.
            if (!CommonUtils.isBlank(attr = section.getAttribute("createOrder"))) {
                if (attr.equals("none")) {
                    setPrimaryMouseClick((Enums.MouseClick) null);
                } else {
                    setPrimaryMouseClick(Enums.MouseClick.valueOf(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("BATradingEnabled"))) {
                setBATradingEnabled(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("confirmClosePosition"))) {
                setConfirmClosePosition(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showOrderImpact"))) {
                setShowOrderImpact(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("submitOrder"))) {
                if (attr.equals("none")) {
                    setSecondaryMouseClick((Enums.MouseClick) null);
                } else {
                    setSecondaryMouseClick(Enums.MouseClick.valueOf(attr));
                }
            }
            // When both attributes are given, usePips is read second and overrides FXCMUsePips.
            if (!CommonUtils.isBlank(attr = section.getAttribute("FXCMUsePips"))) {
                setUsePips(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("usePips"))) {
                setShowPrompts(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("PANoModifier"))) {
                setPrimaryOrderCombo(Enums.OrderCombo.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("PAShiftModifier"))) {
                setSecondaryOrderCombo(Enums.OrderCombo.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("PACtrlModifier"))) {
                setCtrlOrderCombo(Enums.OrderCombo.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("PACtrlShiftModifier"))) {
                setAutoOrderCombo(Enums.OrderCombo.valueOf(attr));
            }
        }
        if ((section = HttpUtil.findChildElement("order_display", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("showButtons"))) {
                setShowOrderButtons(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showLines"))) {
                setLabels(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showFilledLines"))) {
                setShowFilledOrderLines(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("filledOrders"))) {
                setShowFilledOrders(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("align"))) {
                setPrimaryAlign(Enums.Align.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("filledAlign"))) {
                setSecondaryAlign(Enums.Align.valueOf(attr));
            }
        }
        if ((section = HttpUtil.findChildElement("order_notification", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("emailOnFilled"))) {
                setEmailOnFilled(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("emailOnRejected"))) {
                setEmailOnRejected(CommonUtils.parseBoolean(attr));
            }
        }
        if ((section = HttpUtil.findChildElement("trade_history", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("displayMode"))) {
                setTradeHistoryDisplay(Enums.TradeHistoryDisplay.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showQuantity"))) {
                setTradeShowQuantity(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showPrice"))) {
                setTradeShowPrice(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showPnl"))) {
                setTradeShowPnl(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showPips"))) {
                setTradeShowPips(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showHover"))) {
                setTradeShowHover(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showLabels"))) {
                setTradeShowLabels(CommonUtils.parseBoolean(attr));
            }
        }
        if ((section = HttpUtil.findChildElement("misc", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("primaryAccountID"))) {
                Account.setDefaultAccountID(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("confirmExit"))) {
                setConfirmExit(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("tickInterval"))) {
                setTickInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("volumeInterval"))) {
                setVolumeInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("intervalPoints"))) {
                setIntervalPoints(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("rangeInterval"))) {
                setRangeInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("renkoInterval"))) {
                setRenkoInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showRenkoTails"))) {
                setShowRenkoTails(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("hRenkoInterval"))) {
                setHRenkoInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("hRenkoReverseInterval"))) {
                setHRenkoReverseInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showHRenkoTails"))) {
                setShowHRenkoTails(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("normalizeHRenko"))) {
                setNormalizeHRenko(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("rangeAllowGaps"))) {
                setRangeAllowGaps(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("pfInterval"))) {
                setPFInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("pfReverseInterval"))) {
                setPFReverseInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("pfSourceInterval"))) {
                setPFSourceInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showPFColors"))) {
                setShowPFColors(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("clock24"))) {
                setClock24(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("autoSave"))) {
                setAutoSave(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("minBars"))) {
                setLeftMargin(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("autoSaveInterval"))) {
                setAutoSaveInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("tickHistoryLimit"))) {
                setTickHistoryLimit(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("googlePollInterval"))) {
                setGooglePollInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("FXCMPollInterval"))) {
                setFXCMPollInterval(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("oauthBrowserLogin"))) {
                setOauthBrowserLogin(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("useForwardContracts"))) {
                setUseForwardContracts(CommonUtils.parseBoolean(attr));
            }
            // The table style is ignored under a dark window theme. An unknown style name is
            // swallowed.
            if (!CommonUtils.isBlank(attr = section.getAttribute("tableStyle"))) {
                if (!WindowTheme.getTheme().isDark()) {
                    try {
                        SettingsManager.setTableStyle(Enums.TableStyle.valueOf(attr));
                    } catch (Exception e) {
                    }
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("tabPlacement"))) {
                try {
                    setTabLocation(TabLocation.valueOf(attr));
                } catch (Exception e) {
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("pagePlacement"))) {
                try {
                    setBottomTabLocation(TabLocation.valueOf(attr));
                } catch (Exception e) {
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("dockTheme"))) {
                try {
                    setDockTheme(DockTheme.valueOf(attr));
                } catch (Exception e) {
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("dividerSize"))) {
                setDividerSize(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("dockTabIcons"))) {
                setDockTabIcons(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("dockConfirmClosePage"))) {
                setDockConfirmClosePage(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showNewsInBrowser"))) {
                setShowNewsInBrowser(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("newsEnabled"))) {
                setNewsEnabled(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("simulatedMode"))) {
                setSimulatedMode(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("linkStackedCharts"))) {
                setPlayAlertSound(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showTabBarSize"))) {
                setShowTickerBorder(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showTabWLCount"))) {
                setReuseConnectionsFlag(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("importExportDir"))) {
                setImportExportDir(new File(attr));
            }
            // lastDir is accepted only if it exists and is a directory. importExportDir and
            // backupDir are taken as given.
            if (!CommonUtils.isBlank(attr = section.getAttribute("lastDir"))) {
                File tmpFile = new File(attr);
                if (tmpFile.exists() && tmpFile.isDirectory()) {
                    setLastDir(tmpFile);
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("backupDir"))) {
                setCacheDirectory(new File(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("soundDir"))) {
                setSoundDir(new File(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("backupPrefs"))) {
                setBackupPrefs(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("restorePrefs"))) {
                setRestorePrefs(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("backupQS"))) {
                setBackupQS(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("restoreQS"))) {
                setRestoreQS(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("backupWL"))) {
                setBackupWL(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("restoreWL"))) {
                setRestoreWL(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("backupConsole"))) {
                setBackupConsole(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("restoreConsole"))) {
                setRestoreConsole(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("backupFrames"))) {
                setBackupFrames(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("restoreFrames"))) {
                setRestoreFrames(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("backupScans"))) {
                setBackupScans(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("restoreScans"))) {
                setRestoreScans(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("deleteExisting"))) {
                setDeleteExisting(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("overlayVolume"))) {
                setOverlayVolume(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showVolume"))) {
                showVolume2 = CommonUtils.parseBoolean(attr);
            }
        }
        if ((section = HttpUtil.findChildElement("import_export", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("dir"))) {
                setImportExportDir(new File(attr));
            }
            // Instruments that readInstrument cannot resolve are skipped. The per-instrument
            // directories add to those already stored.
            for (Object instEl : HttpUtil.findChildElements("instrument", section)) {
                Element el = (Element) instEl;
                MWInstrument instrument = readInstrument(el);
                if (instrument != null) {
                    setInstrumentDir(instrument, new File(el.getAttribute("dir")));
                }
            }
        }
        if ((section = HttpUtil.findChildElement("data_import_export", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("dir"))) {
                setDataImportExportDir(new File(attr));
            }
            for (Object instEl : HttpUtil.findChildElements("instrument", section)) {
                Element el = (Element) instEl;
                MWInstrument instrument = readInstrument(el);
                if (instrument != null) {
                    getInstrumentDataDirs().put(instrument, new File(el.getAttribute("dir")));
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("barSize"))) {
                dataImportBarSize = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("barCount"))) {
                chunkSize = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("barData"))) {
                barDataOverride = BarData.valueOf(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("format"))) {
                dataFormat = Enums.DataFormat.valueOf(attr);
            }
        }
        // The directory is kept only if it exists on disk.
        if ((section = HttpUtil.findChildElement("data_import", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("dir"))) {
                File tmpFile = new File(attr);
                if (tmpFile.exists()) {
                    backupDir2 = tmpFile;
                }
            }
        }
        if ((section = HttpUtil.findChildElement("save_image", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("dir"))) {
                setSaveImageDir(new File(attr));
            }
            for (Object instEl : HttpUtil.findChildElements("instrument", section)) {
                Element el = (Element) instEl;
                MWInstrument instrument = readInstrument(el);
                if (instrument != null) {
                    getInstrumentScriptDirs().put(instrument, new File(el.getAttribute("dir")));
                }
            }
        }
        if ((section = HttpUtil.findChildElement("save_all_as_image", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("dir"))) {
                dataCacheDir = new File(attr);
            }
        }
        // This list is cleared and rebuilt before the chart section runs. The chart's
        // show*Indicator and show*Line attributes change entries in this list, so this section has
        // to be read first.
        if ((section = HttpUtil.findChildElement("price_indicators", element)) != null) {
            indicatorInfos.clear();
            for (Object indEl : HttpUtil.findChildElements("indicator", section)) {
                Element el = (Element) indEl;
                IndicatorInfo info = new IndicatorInfo(el.getAttribute("name"));
                info.readXML(el);
                indicatorInfos.add(info);
            }
        }
        // The list is rebuilt from scratch. A label whose constructor throws is printed and
        // skipped. For duplicate types the first label is kept and later ones are logged and
        // dropped.
        if ((section = HttpUtil.findChildElement("chart_labels", element)) != null) {
            userStudyList = new ArrayList<>();
            for (Object clObj : HttpUtil.findChildElements("chart_label", section)) {
                Element el = (Element) clObj;
                try {
                    ChartLabel label = new ChartLabel(el);
                    boolean warn = false;
                    for (Object mObj : userStudyList) {
                        ChartLabel cl = (ChartLabel) mObj;
                        if (cl.getType() == label.getType()) {
                            CommonUtils.logger.warning("Config::read() ignoring duplicate chart label: " + cl.getType());
                            warn = true;
                        }
                    }
                    if (!warn) {
                        userStudyList.add(label);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every label type gets a default entry if the configuration lacks it
            for (Enums.ChartLabel lbl : Enums.ChartLabel.values()) {
                boolean found = false;
                for (Object mObj : userStudyList) {
                    ChartLabel cl = (ChartLabel) mObj;
                    if (cl.getType() == lbl) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    userStudyList.add(new ChartLabel(lbl));
                }
            }
        }
        if ((section = HttpUtil.findChildElement("chart", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("showGrid"))) {
                setPinned(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showMajorTimes"))) {
                setShowMajorTimes(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("componentsVisible"))) {
                setPremiumOverlay(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("tradeVisible"))) {
                setPremiumSignals(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("DOMVisible"))) {
                setPremiumBacktest(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("calendarDays"))) {
                setCalendarDays(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("useTitle"))) {
                setUseTitle(CommonUtils.parseBoolean(attr));
            }
            // Both the drawing tool and the tool enum are reset to the drag tool before the
            // lookup. An unknown key or an unavailable tool therefore ends on the drag tool, never
            // on a stale value.
            if (!CommonUtils.isBlank(attr = section.getAttribute("defaultTool"))) {
                defaultTool = ChartToolConstants.DRAG_TOOL;
                for (CommonAction tool : ChartToolConstants.TOOLS) {
                    if (CommonUtils.isEqual((Object) attr, (Object) tool.getKey())) {
                        defaultTool = tool;
                        break;
                    }
                }
                if (!defaultTool.isAvailable()) {
                    defaultTool = ChartToolConstants.DRAG_TOOL;
                }
                // currentTool is resolved independently of defaultTool. A key can match one and
                // not the other, and each falls back to DRAG_TOOL on its own.
                if ((currentTool = Enums.Tool.find(attr)) == null || !currentTool.isAllowed()) {
                    currentTool = Enums.Tool.DRAG_TOOL;
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("revertTool"))) {
                revertTool = CommonUtils.parseBoolean(attr);
            }
            // Shade precedence: shadeHorizontal first, then shadeVertical overrides it when both
            // are true, then a valid "shade" name overrides both. A false flag leaves the previous
            // shade rather than clearing it.
            if (!CommonUtils.isBlank(attr = section.getAttribute("shadeHorizontal"))) {
                if (CommonUtils.parseBoolean(attr)) {
                    chartShade = Enums.ChartShade.HORIZONTAL;
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("shadeVertical"))) {
                if (CommonUtils.parseBoolean(attr)) {
                    chartShade = Enums.ChartShade.VERTICAL;
                }
            }
            try {
                // An unknown shade name is swallowed, so the value set by the older boolean flags
                // above remains.
                if (!CommonUtils.isBlank(attr = section.getAttribute("shade"))) {
                    chartShade = Enums.ChartShade.valueOf(attr);
                }
            } catch (Exception e) {
            }
            // Fall back to the older attribute name
            if (CommonUtils.isBlank((attr = section.getAttribute("rangeUseBars")))) {
                attr = section.getAttribute("useMinuteBarsForTickCharts");
            }
            if (!CommonUtils.isBlank(attr)) {
                barsFlag = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("restartTickBarsDaily"))) {
                restartTickBarsDaily = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("snapOpenClose"))) {
                setSnapOpenClose(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showStudyLabels"))) {
                setShowAnnotations(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("studyTitleSimple"))) {
                setShowAxisLabels(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("studyLayout"))) {
                try {
                    setLayout(Enums.Layout.valueOf(attr));
                } catch (Exception e) {
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("groupStudies"))) {
                setGroupStudies(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showRangeOutline"))) {
                setShowRangeOutline(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showCrossHair"))) {
                setShowCrossHair(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("doubleCrossHair"))) {
                setStickyCursor(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("globalCrossHair"))) {
                setZoomLock(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("solidCrossHair"))) {
                setPanLock(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("lockScroll"))) {
                setRubberBand(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("studyBarUpdates"))) {
                setCrosshairLock(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("studyDockLongNames"))) {
                setMeasureSnap(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("studyUseAccountPosition"))) {
                setMagnetMode(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("studyLegendValues"))) {
                setInvertScale(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("studyDividerSize"))) {
                setStudyDividerSize(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showButtons"))) {
                setShowGridLines(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showPLLadder"))) {
                setShowTicks(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showExchange"))) {
                setShowTooltips(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showSymbol"))) {
                setShowCrosshair(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showBarSize"))) {
                setShowAlerts(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showAnalysisName"))) {
                setShowHighLow(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("autoScale"))) {
                setShowVolume(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("lockStudies"))) {
                setShowNews(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("autoScalePriceOnly"))) {
                setShowSessions(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showInfoOnSelect"))) {
                setShowSignals(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("wedgeUseAngle"))) {
                setShowSpreads(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("linkMinRestore"))) {
                setLinkMinRestore(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("statusLinkExpanded"))) {
                setShowOrderLines(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showMenuBar"))) {
                setShowOrderMarkers(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showToolBar"))) {
                setShowBidAsk(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("confirmExit"))) {
                setShowVolumeBars(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("autoBidAskInd"))) {
                setShowDepth(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showStatusBar"))) {
                setShowPositionLines(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("barLineWidth"))) {
                setScale(CommonUtils.parseFloat(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("barType"))) {
                setBarType(Enums.BarType.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("barData"))) {
                setBarData(BarData.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("barScheme"))) {
                setBarScheme(Enums.BarScheme.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("barSize"))) {
                setBarSize(CommonUtils.parseInt(attr));
                // A zero bar count is put back to 15, the field's initial value.
                if (defaultBarCount == 0) {
                    defaultBarCount = 15;
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("studyPreferredHeight"))) {
                setStudyPreferredHeight(CommonUtils.parseInt(attr));
            }
            IndicatorInfo info;
            // Each flag changes only an indicator already present in indicatorInfos. A flag for an
            // indicator that is absent is ignored.
            if (!CommonUtils.isBlank(attr = section.getAttribute("showHighIndicator"))) {
                if ((info = findIndicatorInfo("HIGH_INDICATOR")) != null) {
                    info.setEnabled(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showLowIndicator"))) {
                if ((info = findIndicatorInfo("LOW_INDICATOR")) != null) {
                    info.setEnabled(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showMidpointIndicator"))) {
                if ((info = findIndicatorInfo("MIDPOINT_INDICATOR")) != null) {
                    info.setEnabled(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showPriceIndicator"))) {
                if ((info = findIndicatorInfo("LAST_INDICATOR")) != null) {
                    info.setEnabled(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showBidIndicator"))) {
                if ((info = findIndicatorInfo("BID_INDICATOR")) != null) {
                    info.setEnabled(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showAskIndicator"))) {
                if ((info = findIndicatorInfo("ASK_INDICATOR")) != null) {
                    info.setEnabled(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showCloseIndicator"))) {
                if ((info = findIndicatorInfo("CLOSE_INDICATOR")) != null) {
                    info.setEnabled(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showOpenIndicator"))) {
                if ((info = findIndicatorInfo("OPEN_INDICATOR")) != null) {
                    info.setEnabled(CommonUtils.parseBoolean(attr));
                }
            }
            // The show*Line attributes change only whether the line is drawn. Enabling is handled
            // by the show*Indicator attributes above.
            if (!CommonUtils.isBlank(attr = section.getAttribute("showHighLine"))) {
                if ((info = findIndicatorInfo("HIGH_INDICATOR")) != null) {
                    info.setShowLine(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showLowLine"))) {
                if ((info = findIndicatorInfo("LOW_INDICATOR")) != null) {
                    info.setShowLine(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showAskLine"))) {
                if ((info = findIndicatorInfo("ASK_INDICATOR")) != null) {
                    info.setShowLine(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showBidLine"))) {
                if ((info = findIndicatorInfo("BID_INDICATOR")) != null) {
                    info.setShowLine(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showPriceLine"))) {
                if ((info = findIndicatorInfo("LAST_INDICATOR")) != null) {
                    info.setShowLine(CommonUtils.parseBoolean(attr));
                }
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showMidpointLine"))) {
                if ((info = findIndicatorInfo("MIDPOINT_INDICATOR")) != null) {
                    info.setShowLine(CommonUtils.parseBoolean(attr));
                }
            }
            // After any chart element, a MIDPOINT_INDICATOR entry always exists. When it is
            // missing, it is added in the disabled state.
            if (findIndicatorInfo("MIDPOINT_INDICATOR") == null) {
                indicatorInfos.add(new IndicatorInfo("MIDPOINT_INDICATOR", false));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showExtendedData"))) {
                setShowMarkers(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showBarSizeSelector"))) {
                setShowOutlines(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showBirdsEyeView"))) {
                setShowBackground(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showBirdsEyeLines"))) {
                setShowFills(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("hoverPopupEnabled"))) {
                setShowDots(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("hoverPopupDelay"))) {
                setHoverPopupDelay(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("drawCandleOutline"))) {
                setShowTrendLines(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("priceAxisSpacing"))) {
                setPriceAxisSpacing(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("timeAxisSpacing"))) {
                setTimeAxisSpacing(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("axisStyle"))) {
                setAxisStyle(Enums.AxisStyle.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showMiddleLine"))) {
                setShowErrors(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showInfo"))) {
                setShowEvents(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("fillArea"))) {
                setShowPivots(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("fillAlpha"))) {
                setLabelFontSize(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("barWidth"))) {
                setTickLength(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("displayBars"))) {
                spacingRatio = (float) CommonUtils.parseNumber(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("topSpace"))) {
                setLabelOffsetX(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("bottomSpace"))) {
                setLabelOffsetY(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("maxLinearBars"))) {
                maxCandles = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("maxNonLinearBars"))) {
                setMaxTicks(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("resolveTrendLines"))) {
                setAutoScroll(CommonUtils.parseBoolean(attr));
            }
            Enums.ClickShortcut shortcut;
            // shiftClick goes to labelClickShortcut and ctrlClick goes to clickShortcut. A null
            // result from parseClickShortcut keeps the previous shortcut.
            if ((shortcut = parseClickShortcut(section.getAttribute("shiftClick"))) != null) {
                labelClickShortcut = shortcut;
            }
            if ((shortcut = parseClickShortcut(section.getAttribute("ctrlClick"))) != null) {
                clickShortcut = shortcut;
            }
            if ((shortcut = parseClickShortcut(section.getAttribute("ctrlAltClick"))) != null) {
                ctrlAltClickShortcut = shortcut;
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("timeZone"))) {
                // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a typo
                // silently becomes GMT rather than failing.
                chartTimeZone = TimeZone.getTimeZone(attr);
            }
            // Unlike most attributes, guide fields are read without blank checks. Whenever a guide
            // element exists, every guide field is overwritten, including from missing attributes.
            if ((element2 = HttpUtil.findChildElement("guide", section)) != null) {
                ChartDefaults.guideLineWidth = CommonUtils.parseFloat(element2.getAttribute("lineWidth"));
                ChartDefaults.guideUseLineColor = CommonUtils.parseBoolean(element2.getAttribute("useLineColor"));
                ChartDefaults.guideDashPattern = CommonUtils.parseDash(element2.getAttribute("dash"));
                ChartDefaults.guideLineColor = CommonUtils.readColor(HttpUtil.findChildElement("lineColor", element2));
                ChartDefaults.guideLabelColor = CommonUtils.readColor(HttpUtil.findChildElement("labelColor", element2));
                ChartDefaults.guideTextColor = CommonUtils.readColor(HttpUtil.findChildElement("textColor", element2));
            }
            // default, useDefault, overwriteStudies and confirmOverwriteStudies are overwritten
            // unconditionally once a templates element exists.
            if ((element2 = HttpUtil.findChildElement("templates", section)) != null) {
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
            if ((element2 = HttpUtil.findChildElement("symbol_watermark", section)) != null) {
                ChartDefaults.symbolWatermarkEnabled = CommonUtils.parseBoolean(element2.getAttribute("enabled"));
                ChartDefaults.useDefaultColor = CommonUtils.parseBoolean(element2.getAttribute("useDefaultColor"));
                ChartDefaults.showDescWatermark = CommonUtils.parseBoolean(element2.getAttribute("showDesc"));
                ChartDefaults.symbolWatermarkOpacity = CommonUtils.parseInt(element2.getAttribute("opacity"));
                if (!CommonUtils.isBlank(attr = element2.getAttribute("showSymbol"))) {
                    ChartDefaults.showSymbolWatermark = CommonUtils.parseBoolean(attr);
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
        if (Entitlements.hasWatermark()) {
            if ((watermarkElement = HttpUtil.findChildElement("watermark", element)) != null) {
                if (!CommonUtils.isBlank(attr = watermarkElement.getAttribute("enabled"))) {
                    setTickerAnimated(CommonUtils.parseBoolean(attr));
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
        if ((element2 = HttpUtil.findChildElement("verticalAxisFont", section)) != null) {
            setVerticalAxisFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("indicatorFont", section)) != null) {
            setIndicatorFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("ratioLabelFont", section)) != null) {
            setRatioLabelFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("commentFont", section)) != null) {
            setCommentFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("infoLabelFont", section)) != null) {
            setInfoLabelFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("timeAxisFont", section)) != null) {
            setTimeAxisFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("birdsEyeFont", section)) != null) {
            setBirdsEyeFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("chartTitleFont", section)) != null) {
            setChartTitleFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("chartLabel2Font", section)) != null) {
            setChartLabel2Font(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("studyLabelFont", section)) != null) {
            setStudyLabelFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("legendFont", section)) != null) {
            setTreeFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("histLabelFont", section)) != null) {
            setHistLabelFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("histInfoFont", section)) != null) {
            setHistInfoFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("histArrowFont", section)) != null) {
            setHistArrowFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("barSizeSelectorFont", section)) != null) {
            setBarSizeSelectorFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("stencilFont", section)) != null) {
            setStencilFont(CommonUtils.readFont(element2));
        }
        if ((element2 = HttpUtil.findChildElement("tickerTapeFont", section)) != null) {
            setTickerTapeFont(CommonUtils.readFont(element2));
        }
        if ((section = HttpUtil.findChildElement("ratios", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("toolShowSrcLine"))) {
                setShowPriceLabels(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("toolShowRange"))) {
                setShowTimeLabels(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("verticalResize"))) {
                setShowDates(CommonUtils.parseBoolean(attr));
            }
            if (Entitlements.hasAdvRatios()) {
                if ((element2 = HttpUtil.findChildElement("default_sets", section)) != null) {
                    for (Object compObj3 : HttpUtil.findChildElements("component", element2)) {
                        Element el = (Element) compObj3;
                        String type = el.getAttribute("type");
                        // Types without a known prefix are Fibonacci components
                        if (!type.startsWith("FIB_") && !type.startsWith("GANN_") && !type.equals("ELLIOTT_WAVE")) {
                            type = "FIB_" + type;
                        }
                        try {
                            Enums.RatioComponent component = Enums.RatioComponent.valueOf(type);
                            getRatioSetNames().put(component, el.getAttribute("set"));
                        } catch (Exception e) {
                            CommonUtils.logger.severe("Unknown ratio component: " + type);
                        }
                    }
                }
                // The cache field is replaced with an empty HashMap whenever default_styles is
                // present.
                if ((element2 = HttpUtil.findChildElement("default_styles", section)) != null) {
                    cache = new HashMap<>();
                    for (Object compObj2 : HttpUtil.findChildElements("component", element2)) {
                        Element el = (Element) compObj2;
                        String type = el.getAttribute("type");
                        if (!type.startsWith("FIB_") && !type.startsWith("GANN_") && !type.equals("ELLIOTT_WAVE")) {
                            type = "FIB_" + type;
                        }
                        try {
                            Enums.RatioComponent component = Enums.RatioComponent.valueOf(type);
                            getRatioStyleNames().put(component, el.getAttribute("style"));
                        } catch (Exception e) {
                            CommonUtils.logger.severe("Unknown ratio component: " + type);
                        }
                    }
                }
                // Unlike sets and styles, preset types get no FIB_ prefix, so the attribute has to
                // hold the full Enums.RatioComponent name. The map is replaced with a HashMap, so
                // iteration no longer follows document order.
                if ((element2 = HttpUtil.findChildElement("default_presets", section)) != null) {
                    if (Entitlements.hasAdvRatios()) {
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
            if (!CommonUtils.isEmpty((Collection) (styles = HttpUtil.findChildElements("ratio_style", section)))) {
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
            if (Entitlements.hasAdvRatios()
                    && !CommonUtils.isEmpty((Collection) (styles = HttpUtil.findChildElements("ratio_preset", section)))) {
                for (Object presetObj : styles) {
                    Element element4 = (Element) presetObj;
                    RatioPreset preset = new RatioPreset();
                    preset.readXML(element4);
                    ratioPresets.put(preset.getName(), preset);
                }
            }
            if (Entitlements.hasAdvRatios()) {
                // Ratio sets are replaced only when at least one ratio_set element exists.
                // Otherwise the current sets stay, and the default check below still runs against
                // them.
                if (!CommonUtils.isEmpty((Collection) (styles = HttpUtil.findChildElements("ratio_set", section)))) {
                    getRatioSets().clear();
                    for (Object setObj : styles) {
                        Element element4 = (Element) setObj;
                        RatioSet set = new RatioSet(element4.getAttribute("name"));
                        set.setDefault(CommonUtils.parseBoolean(element4.getAttribute("default")));
                        loadRatios(set, element4);
                        getRatioSets().put(set.getName(), set);
                    }
                }
                if (getRatioSet(null) == null) {
                    // When no set is flagged as default, the first set in map iteration order is
                    // promoted. This requires at least one ratio set to exist.
                    RatioSet set = getRatioSets().values().iterator().next();
                    set.setDefault(true);
                    CommonUtils.logger.severe("No Default Ratio Set! making: " + set.getName() + " the default");
                }
            }
            if (getRatioStyle(null) == null) {
                // The same fallback is used for styles, and it runs whether or not ratio sets are
                // allowed. At least one ratio style has to be present.
                RatioStyle style = getRatioStyles().values().iterator().next();
                style.setDefault(true);
                CommonUtils.logger.severe("No Default Ratio Style! making: " + style.getName() + " the default");
            }
        }
        // showLines is read unconditionally, so an absent value overwrites it on every read of
        // this element.
        if ((section = HttpUtil.findChildElement("elliott_wave", element)) != null) {
            setShowBoxes(HttpUtil.getBooleanValue("showLines", section));
            if (!CommonUtils.isBlank(attr = section.getAttribute("rangeRight"))) {
                setEWRangeRight(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showRatioLines"))) {
                setEWShowRatioLines(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showRatioLabels"))) {
                setEWShowRatioLabels(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("waveLabelLocation"))) {
                setWaveLabelLocation(Enums.WaveLabelLocation.valueOf(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showRatioRange"))) {
                setShowGuides2(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showRatioColors"))) {
                setEWShowRatioColors(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showFuturePoints"))) {
                setEWShowFuturePoints(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showInfoPips"))) {
                setEWShowInfoPips(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showInfoBars"))) {
                setEWShowInfoBars(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showInfoRatio"))) {
                setEWShowInfoRatio(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showTimeLabels"))) {
                setEWShowTimeLabels(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showRatioSource"))) {
                setEWShowRatioSource(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("minPixelsPerWave"))) {
                setPixelOffset(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("stackLabels"))) {
                setEWStackLabels(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("maxStackLevel"))) {
                setMaxStackLevel(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("analyzeMinBars"))) {
                setAnalyzeMinBars(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("analyzeMaxBars"))) {
                setAnalyzeMaxBars(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("analyzeAllData"))) {
                setAnalyzeAllData(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("analyzeUseDate"))) {
                setAnalyzeUseDate(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("analyzeDecomposeLevels"))) {
                setAnalyzeDecomposeLevels(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("analyzeDecomposeAll"))) {
                setAnalyzeDecomposeAll(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("analyzeConfirmDeleteWaves"))) {
                setAnalyzeConfirmDeleteWaves(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("altColors"))) {
                setShowWatermark(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("lineWidth"))) {
                setEWLineWidth(CommonUtils.parseFloat(attr));
            }
            if (section.hasAttribute("lineDash")) {
                setEWLineDash(CommonUtils.parseDash(section.getAttribute("lineDash")));
            }
            if ((element2 = HttpUtil.findChildElement("ratioLineColor", section)) != null) {
                setEWRatioLineColor(CommonUtils.readColor(element2));
            }
            List degrees;
            // Degree styles are replaced only when at least one degree element exists. Each name
            // has to be an Enums.WaveDegree name, and lineDash is applied even when absent.
            if (!CommonUtils.isEmpty((Collection) (degrees = HttpUtil.findChildElements("degree", section)))) {
                getStyleMap().clear();
                for (Object obj : degrees) {
                    Element element4 = (Element) obj;
                    WaveDegreeInfo c = new WaveDegreeInfo(Enums.WaveDegree.valueOf(element4.getAttribute("name")));
                    c.setSameAsFontColor(CommonUtils.parseBoolean(element4.getAttribute("useFontColor")));
                    if (!CommonUtils.isBlank(attr = element4.getAttribute("lineWidth"))) {
                        c.setLineWidth(CommonUtils.parseFloat(attr));
                    }
                    c.setDashPattern(CommonUtils.parseDash(element4.getAttribute("lineDash")));
                    if ((element3 = HttpUtil.findChildElement("font", element4)) != null) {
                        c.setFont(CommonUtils.readFont(element3));
                    }
                    if ((element3 = HttpUtil.findChildElement("fontColor", element4)) != null) {
                        c.setTextColor(CommonUtils.readColor(element3));
                    }
                    if ((element3 = HttpUtil.findChildElement("lineColor", element4)) != null) {
                        c.setLineColor(CommonUtils.readColor(element3));
                    }
                    getStyleMap().put(c.getDegree(), c);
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
                if (!CommonUtils.isBlank(attr = element3.getAttribute("sameAsFontColor"))) setTalnetiaLabelSameAsFontColor(CommonUtils.parseBoolean(attr));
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
                if (!CommonUtils.isBlank(attr = element4.getAttribute("sameAsLineColor"))) setTalnetiaRatioSameAsLineColor(CommonUtils.parseBoolean(attr));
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
                            setLabelList(values);
                            setTopToolbarEnabledItems(enables);
                        }
                        if (!CommonUtils.isBlank(attr = element7.getAttribute("enabled"))) {
                            setShowInlineText(CommonUtils.parseBoolean(attr));
                        }
                    } else if (attr.equals("TOP2")) {
                        if (!CommonUtils.isEmpty((Collection) values)) {
                            setPathList(values);
                            setTop2ToolbarEnabledItems(enables);
                        }
                        if (!CommonUtils.isBlank(attr = element7.getAttribute("enabled"))) {
                            setShowSummary(CommonUtils.parseBoolean(attr));
                        }
                    } else if (attr.equals("BOTTOM")) {
                        if (!CommonUtils.isEmpty((Collection) values)) {
                            setCandleStudies(values);
                            setBottomToolbarEnabledItems(enables);
                        }
                        if (!CommonUtils.isBlank(attr = element7.getAttribute("enabled"))) {
                            setShowLabels(CommonUtils.parseBoolean(attr));
                        }
                    } else if (attr.equals("LEFT")) {
                        if (!CommonUtils.isEmpty((Collection) values)) {
                            setVolumeStudies(new ArrayList(values));
                            setLeftToolbarEnabledItems(enables);
                        }
                        if (!CommonUtils.isBlank(attr = element7.getAttribute("enabled"))) {
                            setShowAlerts2(CommonUtils.parseBoolean(attr));
                        }
                    } else if (attr.equals("RIGHT")) {
                        if (!CommonUtils.isEmpty((Collection) values)) {
                            setStrategyStudies(new ArrayList(values));
                            setRightToolbarEnabledItems(enables);
                        }
                        if (!CommonUtils.isBlank(attr = element7.getAttribute("enabled"))) {
                            setShowTrades(CommonUtils.parseBoolean(attr));
                        }
                    } else if (attr.equals("BS_SELECTOR")) {
                        if (!CommonUtils.isEmpty((Collection) values)) {
                            setSignalList(values);
                        }
                        if (!CommonUtils.isBlank(attr = element7.getAttribute("enabled"))) {
                            setShowSubtitles(CommonUtils.parseBoolean(attr));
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
                    ChartDefaults.tickerSpeed = Enums.Speed.valueOf(attr);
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
                ChartDefaults.showTicker = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("showChangePer"))) {
                ChartDefaults.showTickerPrices = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("showChange"))) {
                ChartDefaults.showTickerChanges = CommonUtils.parseBoolean(attr);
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
            SoundManager.getInstance().setDisableSounds(CommonUtils.parseBoolean(element2.getAttribute("disableAll")));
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
                    SoundManager.getInstance().setOrderCreatedFile(f);
                } else if (attr.equals("ORDER_MODIFIED")) {
                    SoundManager.getInstance().setOrderModifiedFile(f);
                } else if (attr.equals("ORDER_REJECTED")) {
                    SoundManager.getInstance().setOrderRejectedFile(f);
                } else if (attr.equals("ORDER_CANCELLED")) {
                    SoundManager.getInstance().setOrderCancelledFile(f);
                } else if (attr.equals("ORDER_FILLED")) {
                    SoundManager.getInstance().setOrderFilledFile(f);
                } else if (attr.equals("ORDER_PARTIALLY_FILLED")) {
                    SoundManager.getInstance().setPartiallyFilledFile(f);
                } else if (attr.equals("CONNECTED")) {
                    SoundManager.getInstance().setConnectedFile(f);
                } else if (attr.equals("DISCONNECTED")) {
                    SoundManager.getInstance().setDisconnectedFile(f);
                } else if (attr.equals("ALERT_ACTIVATED")) {
                    SoundManager.getInstance().setAlertActivatedFile(f);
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
        if ((section = HttpUtil.findChildElement("bid_ask", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("showGrid"))) {
                setBidAskShowGrid(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("greenBoxes"))) {
                setBidAskGreenBoxes(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showPrice"))) {
                setShowPrice(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showSpread"))) {
                setBidAskShowSpread(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showRoll"))) {
                setBidAskShowRoll(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("size"))) {
                setBidAskSize(Enums.Size.valueOf(attr));
            }
        }
        // all is parsed unconditionally. Instruments are appended to quickSearchInstruments without
        // clearing it, and those already present are skipped.
        if ((element2 = HttpUtil.findChildElement("quick_search", element)) != null) {
            ChartDefaults.quickSearchAll = CommonUtils.parseBoolean(element2.getAttribute("all"));
            for (Object instObj2 : HttpUtil.findChildElements("instrument", HttpUtil.findChildElement("instruments", element2))) {
                Element element4 = (Element) instObj2;
                MWInstrument instrument;
                if ((instrument = readInstrument(element4)) != null && !quickSearchInstruments.contains(instrument)) {
                    quickSearchInstruments.add(instrument);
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
                    StudyInfo si = StudyFactory.getStudyInfoById(attr);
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
                    StudyInfo si = StudyFactory.getStudyInfoById(attr);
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
                ChartDefaults.emailHost = attr;
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("port"))) {
                ChartDefaults.smtpPort = CommonUtils.parseInt(attr);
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
            } else if (ChartDefaults.smtpPort == 587) {
                // No protocol given: derive it from the well-known port
                ChartDefaults.emailProtocol = Enums.EmailProtocol.TLS;
            } else if (CommonUtils.isOneOf(Integer.valueOf(ChartDefaults.smtpPort),
                                           465, 995)) {
                ChartDefaults.emailProtocol = Enums.EmailProtocol.SSL;
            }
            // An explicit enabled attribute wins. Otherwise sending counts as enabled exactly when
            // defaultTemplateName2 is non-blank, which may be a value kept from before this read.
            ChartDefaults.reuseConnections = !(CommonUtils.isBlank((attr = element2.getAttribute("enabled")))) ?
                                             CommonUtils.parseBoolean(attr).booleanValue() : !CommonUtils.isBlank(ChartDefaults.defaultTemplateName2);
        }
        if ((element2 = HttpUtil.findChildElement("alert", element)) != null) {
            if (!CommonUtils.isBlank(attr = element2.getAttribute("historyDays"))) {
                setMaxRecent(CommonUtils.parseInt(attr));
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("showHistory"))) {
                ChartDefaults.showAlertHistory = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("align"))) {
                // The alert alignment is not guarded, so an unknown name throws.
                notificationAlign = Enums.Align.valueOf(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("showButtons"))) {
                setAverages(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("showLabels"))) {
                setIcons(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("showLines"))) {
                setQuantityVisible(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("showAlert"))) {
                setBorders(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("playSound"))) {
                ChartDefaults.playAlertSound = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("usePresetSound"))) {
                ChartDefaults.usePresetSound = CommonUtils.parseBoolean(attr);
            }
            // The sound file is kept only if it exists, otherwise the previous file remains.
            if (!CommonUtils.isBlank(attr = element2.getAttribute("soundFile"))) {
                File f = new File(attr);
                if (f.exists()) {
                    ChartDefaults.alertSoundFile = f;
                }
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("sendEmail"))) {
                setHistory(CommonUtils.parseBoolean(attr));
            }
            if (!CommonUtils.isBlank(attr = element2.getAttribute("attachImage"))) {
                ChartDefaults.attachAlertImage = CommonUtils.parseBoolean(attr);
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
                setVolumeFont(CommonUtils.readFont(fxElement));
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
        if ((section = HttpUtil.findChildElement("auto_trail", element)) != null) {
            Element stopElement;
            if ((stopElement = HttpUtil.findChildElement("atr_stop", section)) != null) {
                // period and multiplier are parsed without blank checks when atr_stop is present.
                atrPeriod = CommonUtils.parseInt(stopElement.getAttribute("period"));
                atrMultiplier = CommonUtils.parseFloat(stopElement.getAttribute("multiplier"));
                if (!CommonUtils.isBlank(attr = stopElement.getAttribute("updateOnClose"))) {
                    atrUpdateOnClose = CommonUtils.parseBoolean(attr);
                }
                if (!CommonUtils.isBlank(attr = stopElement.getAttribute("maxPipsEnabled"))) {
                    atrMaxPipsEnabled = CommonUtils.parseBoolean(attr);
                }
                if (!CommonUtils.isBlank(attr = stopElement.getAttribute("maxPips"))) {
                    atrMaxPips = CommonUtils.parseFloat(attr);
                }
            }
            if ((stopElement = HttpUtil.findChildElement("pb_stop", section)) != null) {
                // Both values are clamped to at least 1, so "0" or a negative number becomes 1.
                pbBars = CommonUtils.parseInt(stopElement.getAttribute("bars"));
                if (pbBars <= 0) {
                    pbBars = 1;
                }
                pbMinPips = CommonUtils.parseInt(stopElement.getAttribute("minPips"));
                if (pbMinPips <= 0) {
                    pbMinPips = 1;
                }
            }
        }
        // The replay and strategy_panel elements are handed off whole to their settings objects.
        if ((section = HttpUtil.findChildElement("replay", element)) != null) {
            replaySettings.read(section);
        }
        if ((section = HttpUtil.findChildElement("strategy_panel", element)) != null) {
            strategyPanelSettings.read(section);
        }
        if ((section = HttpUtil.findChildElement("dom", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("rows"))) {
                rowsPerPage = CommonUtils.parseInt(attr);
            }
            try {
                if (!CommonUtils.isBlank(attr = section.getAttribute("tif"))) {
                    defaultTif = Enums.TIF.valueOf(attr);
                }
            } catch (Exception e) {
            }
            try {
                if (!CommonUtils.isBlank((attr = section.getAttribute("orderExpiry")))) {
                    defaultOrderExpiry = Enums.OrderExpiry.valueOf(attr);
                }
            } catch (Exception e) {
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showOrderTicket"))) {
                ChartDefaults.domShowOrderTicket = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("doubleClickOrder"))) {
                ChartDefaults.domDoubleClickOrder = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("usePips"))) {
                ChartDefaults.domUsePips = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showGrid"))) {
                ChartDefaults.domShowGrid = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showTotals"))) {
                ChartDefaults.domShowTotals = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showEntryExit"))) {
                ChartDefaults.domShowEntryExit = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showPL"))) {
                ChartDefaults.domShowPL = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showQS"))) {
                ChartDefaults.domShowQS = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showBidAsk"))) {
                ChartDefaults.domShowBidAsk = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showHistogram"))) {
                ChartDefaults.domShowHistogram = CommonUtils.parseBoolean(attr);
            }
            if ((element2 = HttpUtil.findChildElement("font", section)) != null) {
                setDomFont(CommonUtils.readFont(element2));
            }
        }
        if ((section = HttpUtil.findChildElement("time_sales", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("rows"))) {
                maxRows = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("locked"))) {
                timeSalesLocked = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showGrid"))) {
                timeSalesShowGrid = CommonUtils.parseBoolean(attr);
            }
            if ((element2 = HttpUtil.findChildElement("font", section)) != null) {
                setSidebarFont(CommonUtils.readFont(element2));
            }
        }
        if ((section = HttpUtil.findChildElement("option_chain", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("maxRows"))) {
                pageSize = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showAllOptions"))) {
                optionShowAll = CommonUtils.parseBoolean(attr);
            }
            try {
                if (!CommonUtils.isBlank(attr = section.getAttribute("viewType"))) {
                    optionChainView = Enums.OptionChainView.valueOf(attr);
                }
            } catch (Exception e) {
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showGrid"))) {
                optionShowGrid = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showOrderTicket"))) {
                optionShowOrderTicket = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showOrderPanel"))) {
                optionShowOrderPanel = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("showQuotePanel"))) {
                optionShowQuotePanel = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("sortDescending"))) {
                optionSortDescending = CommonUtils.parseBoolean(attr);
            }
            if ((element2 = HttpUtil.findChildElement("table_font", section)) != null) {
                setOptionChainFont(CommonUtils.readFont(element2));
            }
            // Column keys are matched against the known call columns. Unknown keys are dropped and
            // the listed order is kept, and the list is replaced even when nothing matches.
            if ((element2 = HttpUtil.findChildElement("call_columns", section)) != null) {
                optionStrikes = new ArrayList();
                for (Iterator it2 = CommonUtils.split(HttpUtil.getTextValue(element2), ',').iterator(); it2.hasNext();) {
                    attr = (String) it2.next();
                    for (ColumnConfig col : OptionColumns.ALL_CALL_COLS) {
                        if (CommonUtils.isEqual((Object) attr, (Object) col.getName())) {
                            optionStrikes.add(col.copy());
                            break;
                        }
                    }
                }
            }
            // This works the same way as call_columns, using the put columns.
            if ((element2 = HttpUtil.findChildElement("put_columns", section)) != null) {
                optionExpiries = new ArrayList();
                for (Iterator it2 = CommonUtils.split(HttpUtil.getTextValue(element2), ',').iterator(); it2.hasNext();) {
                    attr = (String) it2.next();
                    for (ColumnConfig col : OptionColumns.ALL_PUT_COLS) {
                        if (CommonUtils.isEqual((Object) attr, (Object) col.getName())) {
                            optionExpiries.add(col.copy());
                            break;
                        }
                    }
                }
            }
        }
        List sizes;
        // The values are whole minutes. Any existing sizes are discarded, and the result is sorted
        // so that input order does not matter.
        if ((section = HttpUtil.findChildElement("bar_sizes", element)) != null && !CommonUtils.isEmpty((Collection) (sizes = CommonUtils.split(section.getAttribute("values"), ',')))) {
            linearBarSizes = new ArrayList<>();
            for (Iterator szit = sizes.iterator(); szit.hasNext();) {
                String val = (String) szit.next();
                int minutes = CommonUtils.parseInt(val);
                linearBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, minutes));
            }
            Collections.sort(linearBarSizes);
        }
        // When both bar_sizes and linear_bar_sizes are present, this section wins because it
        // clears the list again. The values are seconds. For example, "90,120,300" gives a
        // 90-second bar, a 2-minute bar and a 5-minute bar.
        if ((section = HttpUtil.findChildElement("linear_bar_sizes", element)) != null && !CommonUtils.isEmpty((Collection) (sizes = CommonUtils.split(section.getAttribute("values"), ',')))) {
            linearBarSizes = new ArrayList<>();
            // Values are in seconds; whole minutes are stored as minute bars
            for (Iterator szit = sizes.iterator(); szit.hasNext();) {
                String val = (String) szit.next();
                int sec = CommonUtils.parseInt(val);
                if (sec % 60 == 0) {
                    linearBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, sec / 60));
                } else {
                    linearBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.SECOND, sec));
                }
            }
            Collections.sort(linearBarSizes);
        }
        // The list is cleared as soon as this element exists, even with no children. Unsupported
        // sizes are dropped.
        if ((section = HttpUtil.findChildElement("bar_size_selector", element)) != null) {
            barSizeSelectorSizes = new ArrayList<>();
            BarSize barSize;
            for (Object sizeObj : HttpUtil.findChildElements("barSize", section)) {
                element2 = (Element) sizeObj;
                if (ComponentFactory.isSupportedBarSize(barSize = ComponentFactory.readBarSize(element2))) {
                    barSizeSelectorSizes.add(barSize);
                }
            }
        }
        if ((section = HttpUtil.findChildElement("sdk", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("logMaxEntries"))) {
                maxLogLines = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("logLevel"))) {
                ChartDefaults.logLevel = CommonUtils.parseInt(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("autoLoadStudies"))) {
                autoLoadStudies = CommonUtils.parseBoolean(attr);
            }
            // The folder list is replaced whenever an sdk element exists. Only paths that exist
            // and are directories after expandPath are kept.
            extensionFolders = new ArrayList();
            for (Iterator paths = HttpUtil.findChildElements("directory", section).iterator(); paths.hasNext();) {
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
        if ((section = HttpUtil.findChildElement("warnings", element)) != null) {
            if (!CommonUtils.isBlank(attr = section.getAttribute("alertOrder"))) {
                warnAlertOrder = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("alertClearHistory"))) {
                warnAlertClearHistory = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("alertDeactivate"))) {
                warnAlertDeactivate = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("clientOCO"))) {
                warnClientOco = CommonUtils.parseBoolean(attr);
            }
            if (!CommonUtils.isBlank(attr = section.getAttribute("clientAttach"))) {
                warnClientAttach = CommonUtils.parseBoolean(attr);
            }
        }
        List alerts;
        // Strategies are replaced only when at least one entry_exit element exists.
        if ((section = HttpUtil.findChildElement("entry_exit_strategies", element)) != null && !CommonUtils.isEmpty((Collection) (alerts = HttpUtil.findChildElements("entry_exit", section)))) {
            alertList.clear();
            EntryExitStrategy ae;
            for (Iterator entries = alerts.iterator(); entries.hasNext();) {
                Element el = (Element) entries.next();
                ae = new EntryExitStrategy();
                ae.readXML(el);
                alertList.add(ae);
            }
        }
        List columns;
        // Unknown column ids are dropped, so the new list can end up empty while still replacing
        // the previous one.
        if ((section = HttpUtil.findChildElement("default_columns", element)) != null && !CommonUtils.isEmpty((Collection) (columns = HttpUtil.findChildElements("column",
                section)))) {
            ColumnConfig col;
            defaultColumns = new ArrayList<>();
            for (Object cObj : columns) {
                element2 = (Element) cObj;
                col = ColumnConfig.findByName(element2.getAttribute("id"));
                if (col != null) {
                    defaultColumns.add(col);
                }
            }
        }
        if ((element2 = HttpUtil.findChildElement("compact_mode", element)) != null) {
            // All five flags are parsed unconditionally, so an absent attribute resets its flag.
            setShowAskColumn(CommonUtils.parseBoolean(element2.getAttribute("showTabs")));
            setShowGrouping(CommonUtils.parseBoolean(element2.getAttribute("showPages")));
            setLockLayout(CommonUtils.parseBoolean(element2.getAttribute("showToolbar")));
            setSnapWindows(CommonUtils.parseBoolean(element2.getAttribute("showMenubar")));
            setShowGhostWindows(CommonUtils.parseBoolean(element2.getAttribute("showStatusbar")));
        }
        // When entitled, a missing ofa element resets those settings to defaults instead of
        // keeping earlier values.
        if (Entitlements.hasOfa()) {
            if ((element2 = HttpUtil.findChildElement("ofa", element)) == null) {
                initOfaDefaults();
            } else {
                OfaSettings.readXml(element2);
            }
        }
        // This has to remain the final step so that it sees every value read above.
        afterRead();
    }
	private static boolean flagH = true;
	private static boolean flagI = true;
	private static boolean flagS = true;

	private static MWInstrument readInstrument(Element reader)
	{
		if (reader == null) return null;
		String symbol = reader.getAttribute("symbol");
		String exchange = reader.getAttribute("exchange");
		// The id attribute is used only when symbol is blank. Otherwise the symbol and exchange
		// pair decides.
		if (CommonUtils.isBlank(symbol))
			return MWInstrument.get(CommonUtils.parseId(reader.getAttribute("id")));
		return MWInstrument.get(symbol, exchange);
	}

	private static Enums.ClickShortcut parseClickShortcut(String value)
	{
		if (CommonUtils.isBlank(value)) return null;
		try
		{
			Enums.ClickShortcut csc = Enums.ClickShortcut.valueOf(value);
			// Unknown names (valueOf is case-sensitive) and unsupported shortcuts both give null.
			if (csc.isSupported()) return csc;
		}
		catch(Exception exc) {}
		return null;
	}

	public static void scheduleRefresh()
	{
		if (monitorLock != null)
		{
			Context.getLogWriter().cancel(monitorLock);
			monitorLock = null;
		}
		// Any pending task is cancelled first, so at most one is ever scheduled. A new one is
		// scheduled only while compactLabels is set and the interval is positive.
		if (!compactLabels || refreshInterval <= 0) return;
		// The interval is in seconds: the default 300 gives 300000. The int product overflows for
		// intervals above 2147483.
		monitorLock = Context.scheduleTask(new ConfigRefreshTask(), refreshInterval*1000);
	}

	private static void loadRatios(RatioSet rs, Element srce) 
	{
		String data = HttpUtil.getChildText("standard_ratios", srce);
		if (!CommonUtils.isBlank(data))
		{
			List values = CommonUtils.split(data, ',');
			SortedSet ratios = rs.getStandardRatios();
			// Stored standard ratios are replaced only when the element has text. Values are
			// rounded to 5 places, e.g. 0.6180339 becomes 0.61803. Values that are equal after
			// rounding collapse to one entry in the sorted set.
			ratios.clear();
			for (String value : (List<String>) values)
			{
				double d = CommonUtils.parseDouble(value);
				d = CommonUtils.round(d, 5);
				ratios.add(d);
			}						
		}
        // A missing custom element leaves that ratio unchanged. A missing or unparsable value
        // becomes 0.0.
        Element element = HttpUtil.getChildElement("custom_ratio1", srce);
        if (element != null)
        {
        	rs.setCustom1(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom1Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio2", srce);
        if (element != null)
        {
        	rs.setCustom2(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom2Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio3", srce);
        if (element != null)
        {
        	rs.setCustom3(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom3Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio4", srce);
        if (element != null)
        {
        	rs.setCustom4(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom4Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio5", srce);
        if (element != null)
        {
        	rs.setCustom5(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom5Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio6", srce);
        if (element != null)
        {
        	rs.setCustom6(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom6Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio7", srce);
        if (element != null)
        {
        	rs.setCustom7(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom7Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio8", srce);
        if (element != null)
        {
        	rs.setCustom8(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom8Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio9", srce);
        if (element != null)
        {
        	rs.setCustom9(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom9Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio10", srce);
        if (element != null)
        {
        	rs.setCustom10(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom10Value(d);
        }
        
        element = HttpUtil.getChildElement("custom_ratio11", srce);
        if (element != null)
        {
        	rs.setCustom11(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom11Value(d);
        }

        element = HttpUtil.getChildElement("custom_ratio12", srce);
        if (element != null)
        {
        	rs.setCustom12(CommonUtils.parseBoolean(element.getAttribute("enabled")));
            double d = CommonUtils.toDouble(element.getAttribute("value"), 0.0);
            d = CommonUtils.round(d, 5);
            rs.setCustom12Value(d);
        }
        // This runs once, after every standard and custom value has been set.
        rs.updateAllRatios();
	}

	private static List parseToolList(String val)
	{
		// val must not be null. A blank value gives null, not an empty list.
		val = val.trim();
		if (CommonUtils.isBlank(val)) return null;
		List ret = new ArrayList();
		List uses = CommonUtils.split(val, ',');
		for (String use : (List<String>) uses)
		{
			if (use.equals(ChartActions.TB_SEPARATOR.getKey())) { ret.add(ChartActions.TB_SEPARATOR); continue; }
			if (use.equals(ChartActions.TB_SPACER.getKey())) { ret.add(ChartActions.TB_SPACER); continue; }
			boolean found = false;
			CommonAction[] acts = ChartActions.allActions;
			// Only the first 94 entries of ChartActions.allActions are searched, so the array must
			// hold at least that many. Keys found in neither table are dropped without notice.
			for (int i = 0; i < 94; i++)
			{
				CommonAction act = acts[i];
				if (act.getKey().equals(use)) { found = true; ret.add(act); break; }
			}
			if (found) continue;
			acts = chart.tools.ChartToolConstants.TOOLS;
			for (int i = 0; i < acts.length; i++)
			{
				CommonAction act = acts[i];
				if (act.getKey().equals(use)) { ret.add(act); break; }
			}

		}
		return ret;
	}

	private static List parseActionList(String val)
	{
		val = val.trim();
		if (CommonUtils.isBlank(val)) return null;
		List ret = new ArrayList();
		List uses = CommonUtils.split(val, ',');
		for (String use : (List<String>) uses)
		{
			// When a key names both an action and a tool, the action wins. Unknown keys are
			// dropped.
			Enum act = Enums.Action.find(use);
			if (act == null)
			{
				Enum tool = Enums.Tool.find(use);
				if (tool != null) act = tool;
			}
			if (act != null)
			ret.add(act);
		}
		return ret;
	}

	public static File getSystemSoundsDir()
	{
		// Any platform other than Mac is treated as Windows. The lookup order is SystemRoot, then
		// windir, then c:/Windows.
		if (CommonUtils.isMac())
		{
			File file =  new File("/System/Library/Sounds");
			if (file.exists()) return file;
			return null;
		}
		String rootDir = System.getenv("SystemRoot");
		if (CommonUtils.isBlank(rootDir)) rootDir = System.getenv("windir");
		if (CommonUtils.isBlank(rootDir)) rootDir = "c:/Windows";
		File file = new File(rootDir);
		if (!file.exists())
		{
			CommonUtils.AppLogger.severe("Config::getMediaDir()::unable to locate system root!");
			return null;
		}
		file = new File(file, "Media");
		if (!file.exists())
		{
			CommonUtils.AppLogger.severe("Config::getMediaDir()::unable to locate media directory!");
			return null;
		}
		return file;
	}

	public static File getOutputDir()
	{
		File outputDir = new File(getConfigDir(), "output");
		// mkdir creates only the last level, and getConfigDir has already made the parent.
		if (!outputDir.exists()) outputDir.mkdir();
		return outputDir;
	}

	public static File getConfigDir()
	{
		// The result is cached in workspaceDir. A dev.txt in the working directory makes the
		// working directory the config dir.
		if (workspaceDir == null)
		{
			File file = new File("./dev.txt");
			if (file.exists()) return workspaceDir = new File(".");
			
			if (CommonUtils.isMac()) // mac special directory handling
			{
				String userHome = System.getProperty("user.home");
				String workspacePath = userHome + "/Library/MelsaNex";
				File workspaceDir = new File(workspacePath);
				if (!workspaceDir.exists()) workspaceDir.mkdirs();
				// The local variable shadows the field, so the field has to be assigned through
				// the class name.
				return ChartDefaults.workspaceDir = workspaceDir;
			}

			String parentDir = FileSystemView.getFileSystemView().getHomeDirectory().getParent();
			// The field is set before the existence check. If APPDATA gives no directory, this
			// .melsanex path is created at the end of the method.
			workspaceDir = new File(parentDir, ".melsanex");
			if (workspaceDir.exists()) return workspaceDir;
	
			String appdata = System.getenv("APPDATA");
			if (!CommonUtils.isBlank(appdata))
			{
				File appdataDir = new File(appdata);
				if (appdataDir.exists())
				{
					workspaceDir = new File(appdataDir, "MelsaNex");
					if (!workspaceDir.exists()) workspaceDir.mkdir();
					return workspaceDir;
				}
			}
			workspaceDir.mkdir();
		}
		return workspaceDir;
	}

	/** Workspace specific directory */
	public static File getWorkspaceDir()
	{
		Workspace workspace = com.melsanex.platform.service.ServiceHome.getWorkspace();
		// Null when no workspace is active. The directory is not created here.
		if (workspace == null) return null;
		return new File(getWorkspacesDir(), workspace.getName());
	}

	public static File getWorkspacesDir()
	{
		if (backupDir == null)
		{
			backupDir = new File(getConfigDir(), "workspaces");
			if (!backupDir.exists()) backupDir.mkdir();
		}
		return backupDir;
	}

	public static File getInstallDir()
	{
		File file = new File("./dev.txt");
		// The result is not cached, so the registry is read on every call. When the registry gives
		// no value, the fixed locations are tried in order, and the working directory is the last
		// resort.
		if (file.exists()) return new File(".");
		
		if (CommonUtils.isMac())
		{
			String dir = System.getProperty("appDir");
			if (!CommonUtils.isBlank(dir))
			{
				file = new File(dir+"/Contents");
				if (file.exists()) return file;
				CommonUtils.AppLogger.severe("App Directory not found! "+dir);
			}
			return file = new File(".");
		}

		// Windows: read the install location from HKEY_LOCAL_MACHINE, else try the usual locations
		String path = crypto.RegistryAccess.readString(0x80000002, "SOFTWARE\\MelsaNex Software\\MelsaNex", "InstallLocation");
		if (CommonUtils.isBlank(path))
		{
			file = new File("c:/Program Files/MelsaNex");
			if (file.exists()) return file;
			file = new File("c:/Program Files (x86)/MelsaNex");
			if (file.exists()) return file;
			file = new File("d:/Program Files/MelsaNex");
			if (file.exists()) return file;
			file = new File("d:/Program Files (x86)/MelsaNex");
			if (file.exists()) return file;
			file = new File("c:/MelsaNex");
			if (file.exists()) return file;
			file = new File("d:/MelsaNex");
			if (file.exists()) return file;
			return new File(".");
		}
		return new File(path);
	}

	public static File getDownloadDir()
	{
		File configDir = getConfigDir();
		if (configDir == null) return null;
		// Unlike getOutputDir, this directory is not created here.
		return new File(configDir, "download");
	}

	private static File getWorkspaceIndexFile()
	{
		// The path is computed once and cached for later calls.
		if (configFile == null) configFile = new File(getWorkspacesDir(), ".workspaces");
		return configFile;
	}

	public static File getHomeDir()
	{
		FileSystemView fsv = FileSystemView.getFileSystemView();
		return fsv.getHomeDirectory();
	}

	public static File getLibDir()
	{
		if (dataFile == null) dataFile = new File(getInstallDir(), "lib");
		return dataFile;
	}

	public static ObservableList<Workspace> getWorkspaces() { return chartPanelList; }

	public static List getSupportedWorkspaces2()
	{
		List services = com.melsanex.platform.service.ServiceHome.getAvailableServiceTypes();
		List ret = new ArrayList();
		Iterator iter = chartPanelList.iterator();
		while (iter.hasNext())
		{
			Workspace w = (Workspace)iter.next();
			// Unsupported workspaces are left out only of the returned list; they stay in
			// chartPanelList and are still written out.
			if (!services.contains(w.getService()))
			{
				CommonUtils.AppLogger.warning("Config::getSupportedWorkspaces() skipping unsupported service: "+w.getService()+" edition: "+SettingsManager.getEdition());
				continue;
			}
			ret.add(w);
		}
		return ret;
	}

	public static Workspace getWorkspace(String name) 
	{
		Iterator iter = chartPanelList.iterator();
		while(iter.hasNext())
		{
			Workspace s = (Workspace)iter.next();
			// This is the first match in list order. Names are unique as long as workspaces are
			// added through addWorkspace.
			if (CommonUtils.isEqual(name, s.getName())) return s;
		}
		return null;
	}

	public static void addWorkspace(Workspace workspace) 
	{ 
		// Screens observe the list, so under JavaFX it changes on the UI thread.
		Runnable add = () -> {
			if (settingsByName.containsKey(workspace.getName()))
			{
				Workspace old = (Workspace)settingsByName.get(workspace.getName());
				chartPanelList.remove(old);
				settingsByName.remove(workspace.getName());
			}
			// Any workspace with the same name is removed first, so names stay unique. The new one
			// goes to the front, and writeWorkspaces saves in list order.
			chartPanelList.add(0, workspace);
			settingsByName.put(workspace.getName(), workspace);
		};
		if (UiUtil.isJavaFx()) UiUtil.runAndWait(add);
		else add.run();
	}

	public static void removeWorkspace(Workspace workspace) 
	{ 
		if (settingsByName.containsKey(workspace.getName()))
		{
			Workspace old = (Workspace)settingsByName.get(workspace.getName());
			chartPanelList.remove(old);
			settingsByName.remove(workspace.getName());
		}
	}

	public static void renameWorkspace(Workspace workspace, String newName) 
	{
		if (settingsByName.containsKey(workspace.getName()))
		{
			settingsByName.remove(workspace.getName());
		}
		// The map is re-keyed; the list holds the same object and sets it again in its place, so
		// the screens that show the list show the new name.
		workspace.setName(newName);
		settingsByName.put(workspace.getName(), workspace);
		int index = chartPanelList.indexOf(workspace);
		if (index >= 0) chartPanelList.set(index, workspace);
	}

	public static void readWorkspaces2() throws com.melsanex.common.MWException
	{
		File file = getWorkspaceIndexFile();
		if (!file.exists()) return;
		Document doc = HttpUtil.parseXmlFile(file);
		List servicesList = HttpUtil.selectElements("//workspace", doc.getDocumentElement());
		// An index file with no workspace elements returns here, before the clear, so the
		// workspaces already in memory are kept.
		if (CommonUtils.isEmpty((Collection) servicesList)) return;
		chartPanelList.clear();
		settingsByName.clear();
		Iterator iter = servicesList.iterator();
		while(iter.hasNext())
        {
            Element r = (Element)iter.next();
			String type = r.getAttribute("provider");
			// A "provider" attribute takes precedence over "service"; writeWorkspaces only ever
			// writes "service".
			if (CommonUtils.isBlank(type)) type = r.getAttribute("service");
			Enums.ServiceType service = null;
			try { service = Enums.ServiceType.read(type); } catch(Exception exc) { /* ignore */ }
			if (service == null) { CommonUtils.AppLogger.warning("Config::readWorkspaces() unrecognized service type: "+type); continue; }
			Workspace workspace = new Workspace(r.getAttribute("name"), r.getAttribute("database"), service);
			// Entries keep the file's order; chartPanelList and settingsByName must always hold
			// the same workspaces.
			chartPanelList.add(workspace);
			settingsByName.put(workspace.getName(), workspace);
        }
	}

	public static void writeWorkspaces()
	{
		try
		{
			PrintWriter pw = new PrintWriter(getWorkspaceIndexFile());
			pw.println("<workspaces>");
			Iterator iter = chartPanelList.iterator();
			while(iter.hasNext())
			{
				Workspace ws = (Workspace)iter.next();
				pw.println("  <workspace name=\""+escapeXml(ws.getName())+"\" database=\""+escapeXml(ws.getDBName())+"\" service=\""+ws.getService().name()+"\"/>");
			}
			pw.println("</workspaces>");
			pw.flush();
			pw.close();
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
	}

	/** Escapes text for use inside a double-quoted XML attribute value. */
	private static String escapeXml(String text)
	{
		if (text == null) return null;
		// & must be replaced first; otherwise the & that each later entity adds would be escaped
		// again, e.g. "a<b" would become "a&amp;lt;b" rather than "a&lt;b". The XML standard
		// allows a raw > inside a quoted attribute value, so it is left as is.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
  private static List drawingToolbarItems;

 /**
  * Public and mutable, so any class can flip it.
  */
 public static boolean loaded = false;
 private static File settingsFile;
 private static File settingsBackupFile;
 private static File settingsDir;
 private static File settingsBackupDir;
 private static int historySize = 10;
 private static boolean hiddenLabelsFlag = false;
 /**
  * Starts null; only its declared type of Object is fixed by this class.
  */
 private static Object pendingSave = null;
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
 private static int labelOffset = 35;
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


 public static boolean isTradeConfirm() { return groupStudies; }
 public static void setTradeConfirm(boolean overlayVolume) {
  ChartDefaults.groupStudies = overlayVolume;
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
  ChartDefaults.showTicks = autoScroll;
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

  private static File installDir;
  private static File templateDir;
  private static int rightMargin = 15;
  private static int barOffset = 0;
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
  private static boolean showScrollBar = true;
  private static boolean showDataWindow = true;
  private static Boolean useHighResIcons = null;
  private static boolean showStartupTips = true;
  private static int candleSpacing = 5;
  private static int candleWidth = 5;
  private static int tickLength = 6;
  private static double barFillRatio = 0.9;
  private static boolean showExecutions = false;
  private static boolean showPositionLine = true;
  private static boolean showDividends = false;
  private static boolean showSplits = false;
  private static boolean showEarnings = false;
  private static boolean showNewsMarkers = false;
  private static boolean showTradeMarkers = false;
  private static boolean showBidLine = true;
  private static boolean showAskLine = false;
  private static boolean confirmDelete = true;
  private static boolean confirmClear = true;
  private static boolean loadOnDemand = true;
  private static int initialBars = 15000;

  /**
   * Passing null makes isTimeZoneUnset true again.
   */
  public static void setTimeZone(TimeZone tz) {
    chartTimeZone = tz;
  }
  public static boolean isTimeZoneUnset() {
    return chartTimeZone == null;
  }

  public static int getInitialBars() { return initialBars; }
  public static void setInitialBars(int val) { initialBars = val; }

  public static boolean isShowCrosshair() { return showCrosshair; }
  public static void setShowCrosshair(boolean val) { showCrosshair = val; }

  public static boolean isShowVolume() { return autoScale; }
  public static void setShowVolume(boolean val) { autoScale = val; }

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

  public static float getScaleFactor() { return (float) scaleFactor; }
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
    if (Entitlements.hasFeature(Enums.Feature.BAR_SCHEMES)) return barScheme;
    return Enums.BarScheme.NORMAL;
  }
  /**
   * A null argument is ignored and the previous scheme stays in place.
   */
  public static void setBarScheme(Enums.BarScheme val) { if (val != null) barScheme = val; }

  public static BarData getBarData() {
    // A non-null override always wins. Setting the override back to null restores barData.
    if (barDataOverride == null) return barData;
    else return barDataOverride;
  }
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
  public static Map<String, RatioSet> getRatioSets() {
    return ratioSets;
  }

  public static void setRatioSets(Map ratioOptions) {
    ChartDefaults.ratioSets = ratioOptions;
  }

  // Gets a map of all installed ratio styles. The map is of type <String, RatioStyle>
  public static Map<String, RatioStyle> getRatioStyles() {
    return entries;
  }

  public static void setRatioStyles(Map ratioOptions) {
    ChartDefaults.entries = ratioOptions;
  }

  /**
   * The live map is returned; there is no setter, so presets can only change through this map.
   */
  public static Map<String, RatioPreset> getRatioPresets() {
    return ratioPresets;
  }

  // Returns the active preset for the specified ratio component
  public static RatioPreset getRatioPresetOrNull(Enums.RatioComponent c) {
    String name = (String)defaultRatioPresets.get(c);
    if (CommonUtils.isEmpty(name)) return null;
    RatioPreset result = (RatioPreset)ratioPresets.get(name);
    return result;
  }

  public static boolean isShowBorderFrame() { return showBorderFrame; }
  public static void setShowBorderFrame(boolean val) { showBorderFrame = val; }
  public static boolean isShowCompactStatusbar() { return showCompactStatusbar; }
  public static void setShowCompactStatusbar(boolean val) { showCompactStatusbar = val; }
  private static float[] labelDashArray = null;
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




  public static Map<WaveDegree, WaveDegreeInfo> getStyleMap() { return aliases; }
  public static void setStyleMap(Map newVal) { aliases = newVal; }

  public static Map<Object, EWRatioSet> getEWRatioSets() { return ewRatioSets; }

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
  // the Elliott wave ratio range (<elliott_wave showRatioRange>), as isShowGuides2 reads it
  public static void setShowGuides(boolean newVal) { showGuides2 = newVal; }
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
  // the Elliott wave info bars (<elliott_wave showInfoBars>)
  public static boolean isShowTopLabels() { return ewShowInfoBars; }
  public static void setShowTopLabels(boolean newVal) { ewShowInfoBars = newVal; }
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

  // auto-analysis by date (<elliott_wave analyzeUseDate>)
  public static boolean isShowHovered() { return analyzeUseDate; }
  public static void setShowHovered(boolean newVal) { analyzeUseDate = newVal; }

  public static boolean isShowRaw() { return showPatterns; }
  // The argument is ignored; the flag is always cleared
  public static void setShowRaw(boolean newVal) { showPatterns = false; }

  public static boolean isShowInlineText() { return showBracketLines; }
  public static void setShowInlineText(boolean newVal) { showBracketLines = newVal; }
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
  private static List chartPresets;
  /**
   * This is a public mutable field with no accessor, so it is read and written directly.
   */
  public static boolean cacheEnabled = false;
  private static File userDir;
  private static File logDir;

  public static void setShowExtras(boolean value) { showExtras = value; }

  private static boolean anonymize = true;
  private static boolean presetZoom = false;
  private static boolean alwaysShowTradingBox = false;
  private static boolean showLastValue = true;
  private static boolean deletePrompt = true;
  private static List stickyStatuses;
  public static List getChartMenuItems() { return chartMenuItems; }
  public static void setChartMenuItems(List items) { chartMenuItems = items; }

  private static List recentStudies;
  private static List backtestResults;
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
  private static List streamingStatus;
  public static List getChartSettingsActions() { return chartSettingsActions; }
  public static List getDrawingToolbarItems() { return drawingToolbarItems; }
  public static List getDockToolItems() { return dockToolItems; }
  public static List getImportFilters() { return importFilters; }
  public static List getDrawingToolPanelItems() { return drawingToolPanelItems; }

  public static Enums.Align getTitleAlign() { return titleAlign; }
  public static void setTitleAlign(Enums.Align alignment) { titleAlign = alignment; }
  public static Enums.Align getLegendAlign() { return legendAlign; }
  public static void setLegendAlign(Enums.Align alignment) { legendAlign = alignment; }
  public static Enums.Align getTopValueAlign() { return topValueAlign; }
  public static void setTopValueAlign(Enums.Align alignment) { topValueAlign = alignment; }
  public static Enums.Align getDefaultTitleAlign() { return defaultTitleAlign; }
  public static void setDefaultTitleAlign(Enums.Align alignment) { defaultTitleAlign = alignment; }

  public static Font getAxisFont() {
    if (axisFont2 == null) return FontDefaults.axis();
    return axisFont2;
  }

  public static void setAxisFont(Font value) {
    axisFont2 = CommonUtils.isEqual(value, FontDefaults.axis()) ? null : value;
  }

  private static boolean showLegendBorder = true;
  public static boolean isShowLegendBorder() { return showLegendBorder; }
  public static void setShowLegendBorder(boolean f) { showLegendBorder = f; }
  public static int getDecimalPlaces() { return decimalPlaces; }
  public static void setDecimalPlaces(int p) { decimalPlaces = p; }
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
  public static float getGridStrokeWidth() { return gridStrokeWidth; }
  public static void setGridStrokeWidth(float w) { gridStrokeWidth = w; }

  private static float dashPattern[] = null;
  public static float[] getDashPattern() {
    return dashPattern;
  }
  public static void setDashPattern(float[] p) { dashPattern = p; }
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
  public static boolean isShowCrosshairLabels() { return showCrosshairLabels; }
  public static void setShowCrosshairLabels(boolean f) { showCrosshairLabels = f; }
  public static Font getCrosshairFont() { if (crosshairFont == null) return FontDefaults.getCrosshairFont(); else return crosshairFont; }
  public static void setCrosshairFont(Font f) { crosshairFont = CommonUtils.isEqual(f, FontDefaults.getCrosshairFont()) ? null : f; }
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
  public static float getSelectionOpacity() { return selectionOpacity; }
  public static void setSelectionOpacity(float o) { selectionOpacity = o; cachedStroke2 = null; }
  public static float[] getDashArray2() { return dashArray2; }
  /**
   * The array is stored as given. Changing its contents afterwards does not clear cachedStroke2.
   */
  public static void setDashArray2(float[] da) { dashArray2 = da; cachedStroke2 = null; }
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
  /**
   * Returns null when the stored value matched the theme's TALNETIA_RATIO2 at the time it was set.
   */
  public static Color getBackgroundColor2() { return backgroundColor2; }
  public static void setBackgroundColor2(Color c) { 
    if (!isColorAllowed(c)) return;
    if (CommonUtils.isEqual(c, ChartTheme.getTheme().TALNETIA_RATIO2)) backgroundColor2 = null;
    else backgroundColor2 = c; 
  }
  /**
   * Returns null when the stored value matched the theme's TALNETIA_RATIO3 at the time it was set.
   */
  public static Color getForegroundColor() { return foregroundColor; }
  public static void setForegroundColor(Color c) { 
    if (!isColorAllowed(c)) return;
    if (CommonUtils.isEqual(c, ChartTheme.getTheme().TALNETIA_RATIO3)) foregroundColor = null;
    else foregroundColor = c; 
  }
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
  public static List<StudyInfo> getRecentStudies() { return recentStudies; }
  
  public static void addRecentStrategy(StudyInfo si) { // most recently used
    if (si == null) return;
    // This mirrors addRecentStudy, but keeps only supported strategies.
    recentStrategies.remove(si);

    if (si.isStrategy() && si.isSupported()) {
      recentStrategies.add(0, si);
    }
    
    // The strategy list is capped at bottomMargin (15) entries, oldest dropped.
    if (recentStrategies.size() > bottomMargin) {
      List temp = new ArrayList();
      for (int i=0; i < bottomMargin; i++) {
        temp.add(recentStrategies.get(i));
      }
      recentStrategies = temp; 
    }

    ComponentFactory.refreshRecentMenus();
  }
  public static List<File> getBacktestResults() { return backtestResults; }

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
  public static String getBaseCurrency() { return baseCurrency; }
  public static void setBaseCurrency(String s) { baseCurrency = s; }
  public static void setShowCurrencyCode(boolean b) { showCurrencyCode = b; }
  public static boolean isShowCurrencyCode() { return showCurrencyCode; }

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
  /** The program's data folder. */
  public static File getDataDir() { return defaultDataDir; }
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
  /** The folder last used for the instrument's files: the same as getInstrumentDir. */
  public static File getInstrumentScriptDir(MWInstrument instrument) { return getInstrumentDir(instrument); }
  public static void setInstrumentScriptDir(MWInstrument instrument, File file) { setInstrumentDir(instrument, file); }
  /** The chart templates offered for the instrument: templates are not tied to instruments, so all. */
  public static List getTemplatesFor(MWInstrument instrument) { return ChartTemplate.getAll(); }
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
  public static Enums.DataFormat getDataFormat() { return dataFormat; }
  public static void setDataFormat(Enums.DataFormat format) { dataFormat = format; }
  public static void setBarDataOverride(BarData data) { barDataOverride = data; }
  
  private static int maxBarsLoaded = 500;
  public static int getDataImportBarSize() { return dataImportBarSize; }
  public static void setDataImportBarSize(int size) { dataImportBarSize = size; }
  public static int getChunkSize() { return chunkSize; }
  public static void setChunkSize(int sz) { chunkSize = sz; }
  private static Font tableFont = null;
  private static Font menuFont = null;
  private static Font markerFont = null;
  private static Font drawingFont = null;

  private static Enums.Location backgroundImageLocation = Enums.Location.BOTTOM_LEFT;

  public static boolean isAutoUpdate() { return autoUpdate; }
  public static void setAutoUpdate(boolean f) { autoUpdate = f; }

  public static boolean isCheckForUpdates() { return checkForUpdates; }
  public static void setCheckForUpdates(boolean f) { checkForUpdates = f; }
  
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
  public static boolean isShowDividers() { return showDividers; }
  public static void setShowDividers(boolean f) { showDividers = f; }
  public static boolean isGroupStudies() { return groupStudies; }
  public static void setGroupStudies(boolean f) { groupStudies = f; }

  private static List recentStudiesList;

  private static File logFile;
  private static String emailHost;
  private static boolean showRatios = false;
  private static boolean enableCandleLabels = true;
  private static boolean chartMouseWheel = true, linkScales = false, chartRightToLeft = false;
  private static boolean showCandleHighLow = false, showOrderExecs = true;
  private static int maxThreads = 5;
  private static int minScrollRows = 1;
  private static float chartScale = 1.0f;
  private static int maxRecent = 20;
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
    return linkMinRestore;
  }

  public static void setShowPriceTags(boolean newVal) {
    linkMinRestore = newVal;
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
    return snapOpenClose;
  }

  public static void setShowEvents2(boolean newVal) {
    snapOpenClose = newVal;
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

  /** Whether quick search offers all instruments: the quick search "all" setting that is saved. */
  public static boolean isTickerOnTop() {
    return quickSearchAll;
  }

  public static void setTickerOnTop(boolean newVal) {
    quickSearchAll = newVal;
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
    return watermarkInsets;
  }

  public static void setWatermarkInsets(Insets newVal) {
    watermarkInsets = newVal;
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
  // the time-and-sales row count (<time_sales rows>), as time and sales read it
  public static int getMaxWheelStep() { return maxRows; }
  public static void setMaxWheelStep(int newVal) { maxRows = newVal; }
  /**
   * Both settings objects are single shared instances that cannot be replaced. Callers change them
   * in place.
   */
  public static ReplaySettings getReplaySettings() { return replaySettings; }
  public static StrategyPanelSettings getStrategyPanelSettings() { return strategyPanelSettings; }
  /** Style values (name to value) of the price graph's own series and of its overlaid series; shared, changed in place. */
  private static final Map<String, Object> primaryGraphDefaults = new LinkedHashMap<>(), secondaryGraphDefaults = new LinkedHashMap<>();
  public static Map<String, Object> getPrimaryGraphDefaults() { return primaryGraphDefaults; }
  public static Map<String, Object> getSecondaryGraphDefaults() { return secondaryGraphDefaults; }
  public static boolean isPagingEnabled() { return pagingEnabled; }
  public static void setPagingEnabled(boolean newVal) { pagingEnabled = newVal; }
  public static boolean isChartLabelNumbers() { return chartLabelNumbers; }

  private static List<BarSize> linearBarSizes;
  private static List<BarSize> fullBarSizes;
  private static List<BarType> barTypes;
  private static List customBarSizes, recentBarSizes;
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
  // time and sales' locked setting (<time_sales locked>)
  public static boolean isShowSplitView() {
    return timeSalesLocked;
  }
  public static void setShowSplitView(boolean showSplitView) {
    ChartDefaults.timeSalesLocked = showSplitView;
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
  // time and sales' show grid setting (<time_sales showGrid>)
  public static boolean isSidebarCollapsed() {
    return timeSalesShowGrid;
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
  public static boolean isDialogResizable() {
    return dialogResizable;
  }
  public static void setDialogResizable(boolean dialogResizable) {
    ChartDefaults.dialogResizable = dialogResizable;
  }
  public static boolean isShowDialogHelp() {
    return showDialogHelp;
  }
  // the alert order warning (<warnings alertOrder>), as isShowVolumeColumn reads it
  public static void setShowDialogHelp(boolean showDialogHelp) {
    ChartDefaults.warnAlertOrder = showDialogHelp;
  }
  public static boolean isShowDialogCancel() {
    return showDialogCancel;
  }
  // the alert deactivate warning (<warnings alertDeactivate>), as isShowOpenInterestColumn reads it
  public static void setShowDialogCancel(boolean showDialogCancel) {
    ChartDefaults.warnAlertDeactivate = showDialogCancel;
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
  // the clear alert history warning (<warnings alertClearHistory>), as isAutoRefresh reads it
  public static void setShowDialogApply(boolean showDialogApply) {
    ChartDefaults.warnAlertClearHistory = showDialogApply;
  }

  /**
   * Customised columns are returned as the stored list itself. Defaults are returned as new copies
   * of each ColumnConfig.
   */
  public static List<ColumnConfig> getChartColumnNames() {
    if(!CommonUtils.isEmpty(optionStrikes)) return optionStrikes;
    List<ColumnConfig> list = new ArrayList<>();
    for(ColumnConfig cc : (List<ColumnConfig>) ServiceHome.getChartColumns())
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
    ColumnConfig[] list = ((List<ColumnConfig>) ServiceHome.getChartColumns()).toArray(new ColumnConfig[0]);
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
    for(ColumnConfig cc : (List<ColumnConfig>) ServiceHome.getHistoryColumns())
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
    ColumnConfig[] list = ((List<ColumnConfig>) ServiceHome.getHistoryColumns()).toArray(new ColumnConfig[0]);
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
  public static List<BarType> getBarTypes() { return new ArrayList<BarType>(barTypes); }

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
    return warnAlertOrder;
  }
  public static void setShowVolumeColumn(boolean showVolumeColumn) {
    ChartDefaults.showVolumeColumn = showVolumeColumn;
  }
  public static boolean isShowOpenInterestColumn() {
    return warnAlertDeactivate;
  }
  public static void setShowOpenInterestColumn(boolean showOpenInterestColumn) {
    ChartDefaults.showOpenInterestColumn = showOpenInterestColumn;
  }
  public static boolean isAutoRefresh() {
    return warnAlertClearHistory;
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
  public static void addListener(ConfigListener co, Enums.ConfigOption opt) {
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
  public static void removeListener(ConfigListener co) {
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
    List<ConfigListener> l = list.toList();
    for(ConfigListener co : l) {
      // Null entries from the list are skipped.
      if(co != null) {
        co.configChanged(opt);
      }
    }
  }
  private static boolean closeOnFill = false;
  private static boolean closeConfirm = true;

  private static boolean useStudyColors = true;
  private static Color guideLabelColor = null;

  // Settings that the config XML writes and reads under these names.
  private static int atrPeriod = 14, pbBars = 1, pbMinPips = 1, maxLogLines, logLevel, hoverPopupDelay = 500, smtpPort = 25;
  private static float atrMultiplier = 1f, atrMaxPips, guideLineWidth = 1f;
  private static boolean customTopToolbars, atrUpdateOnClose, atrMaxPipsEnabled, autoLoadStudies = true, quickSearchAll = true, pagingEnabled, scrollLock, chartLabelNumbers;
  private static boolean domDoubleClickOrder, domShowBidAsk, domShowEntryExit, domShowGrid, domShowHistogram, domShowOrderTicket, domShowPL, domShowQS, domShowTotals, domUsePips;
  private static boolean optionShowAll, optionShowGrid, optionShowOrderPanel, optionShowOrderTicket, optionShowQuotePanel, optionSortDescending;
  private static boolean talnetiaAutoXABCD, talnetiaShowRanges, talnetiaShowRegions, timeSalesLocked, timeSalesShowGrid;
  private static boolean warnAlertOrder = true, warnAlertClearHistory = true, warnAlertDeactivate = true, warnClientOco = true, warnClientAttach = true;
  private static int maxRows = 100, pageSize = 100, pixelOffset;
  private static float[] guideDashPattern;
  private static Color guideLineColor, ratio1Fill, ratio2Fill, ratio3Fill, regionFill;
  private static Enums.Speed tickerSpeed = Enums.Speed.MEDIUM;
  private static Insets watermarkInsets = new Insets(0, 0, 0, 0);
  private static List quickSearchInstruments = new ArrayList(), recentEmails = new ArrayList(), recentStrategies = new ArrayList();
  private static List extensionFolders = new ArrayList();

  // Further settings, read and written through these accessors.
  private static String accountId;
  private static boolean applyDefaultTemplate;
  private static boolean autoBidAsk;
  private static boolean autoBidAskInd;
  private static BarData barData2;
  private static List barSizeActions = new ArrayList();
  private static List barSizeDefault = new ArrayList();
  private static List barSizeList = new ArrayList();
  private static float barThickness;
  private static int barWidth;
  private static Enums.Size bidAskSize;
  private static List bottomActions = new ArrayList();
  private static int bottomSpace;
  private static List bottomToolbar = new ArrayList();
  private static List bottomToolbarDefault = new ArrayList();
  private static List bottomToolbarEnabledItems = new ArrayList();
  private static boolean bottomToolbarVisible;
  private static Color buttonColor;
  private static List callColumns = new ArrayList();
  private static boolean chartConfirmExit;
  private static List chartGroupToolbar = new ArrayList();
  private static List chartToolbar = new ArrayList();
  private static boolean coloredPointFigure;
  private static List columnList = new ArrayList();
  private static boolean compactShowMenubar;
  private static boolean compactShowPages;
  private static boolean compactShowStatusbar;
  private static boolean compactShowTabs;
  private static List compactToolbar = new ArrayList();
  private static List compactToolbarDefault = new ArrayList();
  private static Enums.ConfigOption configOption;
  private static String configText;
  private static boolean confirmClearHistory;
  private static boolean confirmExit2;
  private static List consoleToolbar = new ArrayList();
  private static Enums.OrderCombo ctrlShiftOrderCombo;
  private static List defaultBarSizes = new ArrayList();
  private static List defaultCallColumns = new ArrayList();
  private static float[] defaultDashPattern;
  private static File defaultDirectory;
  private static boolean defaultDoubleClick;
  private static List defaultInstruments = new ArrayList();
  private static int defaultLabelSpacing;
  private static boolean defaultOrderTicket;
  private static List defaultPutColumns = new ArrayList();
  private static int defaultRows;
  private static int defaultRowsPerPage;
  private static boolean defaultShowBidAsk;
  private static boolean defaultShowEntryExit;
  private static boolean defaultShowGrid;
  private static boolean defaultShowHistogram;
  private static boolean defaultShowPl;
  private static boolean defaultShowQs;
  private static boolean defaultShowTotals;
  private static Font defaultTableFont;
  private static List defaultTopToolbar = new ArrayList();
  private static boolean defaultUsePips;
  private static boolean detachCharts;
  private static double displayBars;
  private static boolean doubleClickOrder;
  private static ArrayList<CommonAction> drawingTools;
  private static float[] eWLineDash;
  private static float eWLineWidth;
  private static Color eWRatioLineColor;
  private static ArrayList<CommonAction> eventStudies;
  private static List exchangeList = new ArrayList();
  private static File exportDirectory;
  private static boolean fill;
  private static float fillOpacity;
  private static int historyDepth;
  private static boolean hybridNormalize;
  private static boolean hybridShowTails;
  private static File imageDirectory;
  private static File importDirectory;
  private static Map instrumentDataDirs = new HashMap();
  private static Map instrumentScriptDirs = new HashMap();
  private static int intervalMinutes;
  private static boolean invertScale;
  private static int labelFontSize;
  private static boolean labelFontSizeUnset;
  private static int labelOffsetX;
  private static int labelOffsetY;
  private static File lastBackupDirectory;
  private static File lastDataDir;
  private static File lastDir;
  private static File lastOpenDirectory;
  private static File lastSaveDirectory;
  private static List leftActions = new ArrayList();
  private static List leftToolbar = new ArrayList();
  private static List leftToolbarDefault = new ArrayList();
  private static List leftToolbarEnabledItems = new ArrayList();
  private static boolean leftToolbarVisible;
  private static List legacyTopToolbar = new ArrayList();
  private static boolean level1Enabled;
  private static Color lineColor2;
  private static float lineWidth2;
  private static float lineWidth3;
  private static int linearInterval;
  private static boolean linkMinRestore;
  private static boolean logAlerts;
  private static List marketTypes = new ArrayList();
  private static int maxTicks;
  private static int minBars;
  private static int minPixelsPerWave;
  private static boolean minimizeLinkedWindows;
  private static CommonAction mouseTool;
  private static Font optionChainFont;
  private static int optionMaxRows;
  private static boolean orderEntryEnabled;
  private static List orderTypes = new ArrayList();
  private static ArrayList<CommonAction> oscillatorStudies;
  private static ArrayList<CommonAction> overlayStudies;
  private static ArrayList<CommonAction> panelStudies;
  private static int pollInterval;
  private static boolean priceAxisEnabled;
  private static List putColumns = new ArrayList();
  private static boolean renkoShowTails;
  private static int replayDelay;
  private static boolean reuseConnectionsFlag;
  private static List rightActions = new ArrayList();
  private static List rightToolbar = new ArrayList();
  private static List rightToolbarDefault = new ArrayList();
  private static List rightToolbarEnabledItems = new ArrayList();
  private static boolean rightToolbarVisible;
  private static List savedBarSizes = new ArrayList();
  private static float scale;
  private static ArrayList<CommonAction> scaleStudies;
  private static List sessionTypes = new ArrayList();
  private static boolean showAlerts3;
  private static boolean showAxisLabels2;
  private static boolean showBackground;
  private static boolean showBackground2;
  private static boolean showBadges;
  private static boolean showBands;
  private static boolean showBottomLabels2;
  private static boolean showButtons;
  private static boolean showComponents;
  private static boolean showDates;
  private static boolean showDepth2;
  private static boolean showDescription;
  private static boolean showDetails;
  private static boolean showDomPanel;
  private static boolean showDots;
  private static boolean showDots2;
  private static boolean showEntryExit;
  private static boolean showErrors;
  private static boolean showErrors2;
  private static boolean showEvents3;
  private static boolean showExtras2;
  private static boolean showFills3;
  private static boolean showFooter;
  private static boolean showGuides2;
  private static boolean showHeader;
  private static boolean showHighlights;
  private static boolean showHistogram;
  private static boolean showInstrTitle;
  private static boolean showLabels;
  private static boolean showLines;
  private static boolean showMarkers;
  private static boolean showMarkers2;
  private static boolean showMarks;
  private static boolean showMenuBar;
  private static boolean showMenubar;
  private static boolean showMidLine;
  private static boolean showNews;
  private static boolean showNews3;
  private static boolean showNumbers;
  private static boolean showOutlines;
  private static boolean showPages;
  private static boolean showPivots;
  private static boolean showPivots2;
  private static boolean showPrice;
  private static boolean showPriceLabels;
  private static boolean showPrompts;
  private static boolean showSeparators;
  private static boolean showSessions;
  private static boolean showSessions2;
  private static boolean showSignals;
  private static boolean showSignals2;
  private static boolean showSpreads3;
  private static boolean showStops;
  private static boolean showSummary2;
  private static boolean showSymbolInfo;
  private static boolean showTHHover;
  private static boolean showTHLabels;
  private static boolean showTabs;
  private static boolean showTags;
  private static boolean showTargets;
  private static boolean showTextBackground;
  private static boolean showTicks;
  private static boolean showTimeLabels;
  private static boolean showTotals;
  private static boolean showTradePanel;
  private static boolean showTrades;
  private static boolean showTrades2;
  private static boolean showTrendLines;
  private static boolean showVolume2;
  private static boolean showWedge;
  private static ArrayList<CommonAction> signalStudies;
  private static File soundDir;
  private static List sourceBarSizes = new ArrayList();
  private static float spacingRatio;
  private static Color statusColor;
  private static boolean statusLinkExpanded;
  private static List strategies = new ArrayList();
  private static ArrayList strategyStudies;
  private static float strokeWidth;
  private static Enums.Layout studyLayout;
  private static boolean summary2;
  private static Font tableHeaderFont;
  private static List tagList = new ArrayList();
  private static Font talnetiaLabelFont;
  private static Color talnetiaLabelFontColor;
  private static Color talnetiaLabelLineColor;
  private static float[] talnetiaLabelLineDash;
  private static float talnetiaLabelLineWidth = 1f;
  // the least the Talnetia tab's spinner takes
  private static int talnetiaMinPixelsPerLine = 1;
  private static Font talnetiaRatioFont;
  private static Color talnetiaRatioFontColor;
  private static Color talnetiaRatioLineColor;
  private static float[] talnetiaRatioLineDash;
  private static float talnetiaRatioLineWidth = 1f;
  private static boolean talnetiaShowLines;
  private static File templateDirectory;
  private static Color textColor;
  private static Font textFont;
  private static Font tickerTapeFont;
  private static Font timeSalesFont;
  private static List top2Actions = new ArrayList();
  private static List top2ActionsDefault = new ArrayList();
  private static List top2Toolbar = new ArrayList();
  private static List top2ToolbarDefault = new ArrayList();
  private static List top2ToolbarEnabledItems = new ArrayList();
  private static boolean top2ToolbarVisible;
  private static List topActions = new ArrayList();
  private static List topActionsDefault = new ArrayList();
  private static int topSpace;
  private static List topToolbar = new ArrayList();
  private static List topToolbarDefault = new ArrayList();
  private static List topToolbarEnabledItems = new ArrayList();
  private static List topToolbarListOther = new ArrayList();
  private static boolean topToolbarVisible;
  private static File updatedDirectory;
  private static boolean usePips;
  private static ArrayList volumeStudies;
  private static File workingDirectory;
  private static File workingDirectoryOrDefault;
  private static float zoomFactor;
  public static void setAccountId(String v) { accountId = v; }
  public static boolean isAlertClearHistoryWarning() { return warnAlertClearHistory; }
  public static void setAlertClearHistoryWarning(boolean v) { warnAlertClearHistory = v; }
  public static boolean isAlertDeactivateWarning() { return warnAlertDeactivate; }
  public static void setAlertDeactivateWarning(boolean v) { warnAlertDeactivate = v; }
  public static boolean isAlertOrderWarning() { return warnAlertOrder; }
  public static void setAlertOrderWarning(boolean v) { warnAlertOrder = v; }
  public static void setAnalyzeAllData(boolean v) { autoScale3 = v; }
  public static void setAnalyzeConfirmDeleteWaves(boolean v) { showPatterns = v; }
  public static void setAnalyzeDecomposeAll(boolean v) { showLeftScale = v; }
  public static void setAnalyzeDecomposeLevels(int v) { minLineWidth = v; }
  public static void setAnalyzeMaxBars(int v) { lineSpacing = v; }
  public static void setAnalyzeMinBars(int v) { maxBarsLoaded = v; }
  public static void setAnalyzeUseDate(boolean v) { analyzeUseDate = v; }
  public static boolean isApplyDefaultTemplate() { return applyDefaultTemplate; }
  public static void setApplyDefaultTemplate(boolean v) { applyDefaultTemplate = v; }
  public static boolean isAutoBidAsk() { return autoBidAsk; }
  public static void setAutoBidAskInd(boolean v) { autoBidAskInd = v; }
  public static boolean isAutoReconnect() { return autoReconnect; }
  public static void setAutoReconnect(boolean v) { autoReconnect = v; }
  public static void setAutoReconnect2(boolean v) { autoReconnect2 = v; }
  public static void setAutoSave(boolean v) { compactLabels = v; }
  public static void setAutoSaveInterval(int v) { refreshInterval = v; }
  public static void setAutoScale(boolean v) { autoScale = v; }
  public static void setAutoScalePriceOnly(boolean v) { autoScalePriceOnly = v; }
  public static void setAutoScroll(boolean v) { autoScroll = v; }
  public static void setBATradingEnabled(boolean v) { antialiasText = v; }
  public static void setBackupConsole(boolean v) { autoUpdate = v; }
  public static void setBackupDir(File v) { backupDir = v; }
  public static void setBackupDirectory(File v) { lastBackupDirectory = v; }
  public static void setBackupFrames(boolean v) { backupFrames2 = v; }
  public static void setBackupPrefs(boolean v) { backupPrefs2 = v; }
  public static void setBackupScans(boolean v) { backupScans2 = v; }
  public static BarData getBarData2() { return barData2; }
  public static void setBarData2(BarData v) { barData2 = v; }
  public static void setBarLineWidth(float v) { barLineWidth = v; }
  public static List getBarSizeActions() { return barSizeActions; }
  public static List getBarSizeDefault() { return barSizeDefault; }
  public static void setBarSizeList(List v) { barSizeList = v; }
  public static Font getBarSizeSelectorFont() { return getCodeFont(); }
  public static void setBarSizeSelectorFont(Font v) { setCodeFont(v); }
  // the study panes' preferred height (<chart studyPreferredHeight>)
  public static int getBarSpacing2() { return barSpacing3; }
  public static void setBarSpacing2(int v) { barSpacing3 = v; }
  public static void setBarThickness(float v) { barThickness = v; }
  public static int getBarWidth() { return barWidth; }
  public static void setBarWidth(int v) { barWidth = v; }
  public static void setBidAskGreenBoxes(boolean v) { cancelledOrders = v; }
  public static void setBidAskShowGrid(boolean v) { clock24 = v; }
  public static void setBidAskShowPrice(boolean v) { bidAskShowPrice = v; }
  public static void setBidAskShowRoll(boolean v) { rangeAllowGaps = v; }
  public static void setBidAskShowSpread(boolean v) { rejectedOrders = v; }
  public static void setBidAskSize(Enums.Size v) { bidAskSize = v; }
  public static Font getBirdsEyeFont() { return getDialogFont(); }
  public static void setBirdsEyeFont(Font v) { setDialogFont(v); }
  public static List getBottomActions() { return bottomActions; }
  public static void setBottomSpace(int v) { bottomSpace = v; }
  public static void setBottomToolbar(List v) { bottomToolbar = v; }
  public static List getBottomToolbarDefault() { return bottomToolbarDefault; }
  public static void setBottomToolbarEnabledItems(List v) { bottomToolbarEnabledItems = v; }
  public static void setBottomToolbarVisible(boolean v) { bottomToolbarVisible = v; }
  public static Color getButtonColor() { return buttonColor; }
  public static void setButtonColor(Color v) { buttonColor = v; }
  public static File getCacheDirectory() { return cacheDir; }
  public static void setCacheDirectory(File v) { cacheDir = v; }
  public static void setCalendarDays(boolean v) { hoverEnabled = v; }
  public static void setCallColumns(List v) { optionStrikes = v; }
  public static void setChartConfirmExit(boolean v) { chartConfirmExit = v; }
  public static Font getChartFont2() { return getChartFont(); }
  public static Enums.Align getChartGroupLocation() { return legendAlign; }
  public static List getChartGroupToolbar() { return chartGroupToolbar; }
  public static void setChartGroupToolbar(List v) { chartGroupToolbar = v; }
  public static void setChartGroupToolbarLocation(Enums.Align v) { legendAlign = v; }
  public static Font getChartLabel2Font() { return getToolbarFont(); }
  public static void setChartLabel2Font(Font v) { setToolbarFont(v); }
  public static void setChartLabels(List v) { chartLabels = v; }
  public static Enums.Align getChartLocation() { return topValueAlign; }
  public static Font getChartTitleFont() { return getStatusFont(); }
  public static void setChartTitleFont(Font v) { setStatusFont(v); }
  public static List getChartToolbar() { return chartToolbar; }
  public static void setChartToolbar(List v) { chartToolbar = v; }
  public static void setChartToolbarLocation(Enums.Align v) { topValueAlign = v; }
  public static void setClock24(boolean v) { autoSave = v; }
  public static Font getClockFont() { return getQuoteFont(); }
  public static void setClockFont(Font v) { setQuoteFont(v); }
  public static boolean isColoredPointFigure() { return coloredPointFigure; }
  public static void setColumnList(List v) { optionStrikes = v; }
  public static int getColumnPadding() { return columnPadding; }
  public static Font getCommentFont() { return getTabFont(); }
  public static void setCommentFont(Font v) { setTabFont(v); }
  public static Enums.Align getCompactLocation() { return defaultTitleAlign; }
  public static void setCompactShowMenubar(boolean v) { compactShowMenubar = v; }
  public static void setCompactShowPages(boolean v) { compactShowPages = v; }
  public static void setCompactShowStatusbar(boolean v) { compactShowStatusbar = v; }
  public static void setCompactShowTabs(boolean v) { compactShowTabs = v; }
  public static void setCompactShowToolbar(boolean v) { showToolbar = v; }
  public static List getCompactToolbar() { return compactToolbar; }
  public static void setCompactToolbar(List v) { compactToolbar = v; }
  public static List getCompactToolbarDefault() { return compactToolbarDefault; }
  public static void setCompactToolbarLocation(Enums.Align v) { defaultTitleAlign = v; }
  public static void setComponentsVisible(boolean v) { componentsVisible = v; }
  public static void setConfigOption(Enums.ConfigOption v) { configOption = v; }
  public static String getConfigText() { return configText; }
  public static void setConfirmClearHistory(boolean v) { confirmClearHistory = v; }
  public static void setConfirmClosePosition(boolean v) { animateZoom = v; }
  public static void setConfirmExit(boolean v) { confirmOnClose = v; }
  public static boolean isConfirmExit2() { return confirmExit2; }
  public static Enums.Align getConsoleLocation() { return titleAlign; }
  public static void setConsoleToolbar(List v) { consoleToolbar = v; }
  public static void setConsoleToolbarLocation(Enums.Align v) { titleAlign = v; }
  public static void setCtrlOrderCombo(Enums.OrderCombo v) { stopOrderCombo = v; }
  public static void setCtrlShiftOrderCombo(Enums.OrderCombo v) { ctrlShiftOrderCombo = v; }
  public static void setDOMVisible(boolean v) { domVisible = v; }
  public static void setDataImportExportDir(File v) { defaultDataDir = v; }
  public static List getDefaultBarSizes() { return defaultBarSizes; }
  // the saved option-chain call and put columns (<option_chain call_columns/put_columns>)
  public static List getDefaultCallColumns() { return optionStrikes == null ? defaultCallColumns : optionStrikes; }
  public static int getDefaultConstantVolume() { return maxBars; }
  public static float[] getDefaultDashPattern() { return defaultDashPattern; }
  public static File getDefaultDataDirectory() { return defaultDataDir; }
  public static void setDefaultDataDirectory(File v) { defaultDataDir = v; }
  public static File getDefaultDirectory() { return defaultDirectory; }
  public static void setDefaultDirectory(File v) { defaultDirectory = v; }
  public static boolean isDefaultDoubleClick() { return defaultDoubleClick; }
  public static void setDefaultDoubleClick(boolean v) { defaultDoubleClick = v; }
  public static int getDefaultHybridRenkoReverse() { return fontPadding; }
  public static int getDefaultHybridRenkoSize() { return barSpacing2; }
  public static List getDefaultInstruments() { return defaultInstruments; }
  public static int getDefaultLabelSpacing() { return minRowHeight; }
  public static float getDefaultLineWidth() { return defaultLineWidth; }
  public static boolean isDefaultOrderTicket() { return defaultOrderTicket; }
  public static int getDefaultPointAndFigureInterval() { return depthLimit; }
  public static int getDefaultPointAndFigureReverse() { return minTicks; }
  public static int getDefaultPointAndFigureSource() { return minutesPerDay; }
  public static List getDefaultPutColumns() { return optionExpiries == null ? defaultPutColumns : optionExpiries; }
  public static int getDefaultRangeSize() { return labelPadding; }
  public static int getDefaultRenkoSize() { return markerSize; }
  public static int getDefaultRows() { return defaultRows; }
  public static void setDefaultRows(int v) { defaultRows = v; }
  public static int getDefaultRowsPerPage() { return pageSize; }
  public static void setDefaultScriptDirectory(File v) { defaultScriptDir = v; }
  public static boolean isDefaultShowAllOptions() { return optionShowAll; }
  public static boolean isDefaultShowBidAsk() { return defaultShowBidAsk; }
  public static void setDefaultShowBidAsk(boolean v) { defaultShowBidAsk = v; }
  public static boolean isDefaultShowEntryExit() { return defaultShowEntryExit; }
  public static void setDefaultShowEntryExit(boolean v) { defaultShowEntryExit = v; }
  public static boolean isDefaultShowGrid() { return defaultShowGrid; }
  public static void setDefaultShowGrid(boolean v) { defaultShowGrid = v; }
  public static boolean isDefaultShowHistogram() { return defaultShowHistogram; }
  public static void setDefaultShowHistogram(boolean v) { defaultShowHistogram = v; }
  public static boolean isDefaultShowOrderPanel() { return optionShowOrderPanel; }
  public static boolean isDefaultShowOrderTicket() { return optionShowOrderTicket; }
  public static void setDefaultShowOrderTicket(boolean v) { optionShowOrderTicket = v; }
  public static boolean isDefaultShowPl() { return defaultShowPl; }
  public static void setDefaultShowPl(boolean v) { defaultShowPl = v; }
  public static boolean isDefaultShowQs() { return defaultShowQs; }
  public static void setDefaultShowQs(boolean v) { defaultShowQs = v; }
  public static boolean isDefaultShowQuotePanel() { return optionShowQuotePanel; }
  public static boolean isDefaultShowTotals() { return defaultShowTotals; }
  public static void setDefaultShowTotals(boolean v) { defaultShowTotals = v; }
  public static boolean isDefaultSortDescending() { return optionSortDescending; }
  public static Font getDefaultTableFont() { return defaultTableFont == null ? FontDefaults.getDefaultFont() : defaultTableFont; }
  public static void setDefaultTableFont(Font v) { defaultTableFont = v; }
  public static int getDefaultTickSize() { return maxUndoSteps; }
  public static List getDefaultTopToolbar() { return defaultTopToolbar; }
  public static boolean isDefaultUsePips() { return defaultUsePips; }
  public static void setDefaultUsePips(boolean v) { defaultUsePips = v; }
  public static Enums.OptionChainView getDefaultViewType() { return optionChainView; }
  public static Font getDescFont() { return descFont == null ? FontDefaults.descFont() : descFont; }
  public static boolean isDetachCharts() { return detachCharts; }
  public static void setDisplayBars(double v) { displayBars = v; }
  public static void setDividerSize(int v) { dividerSize = v; }
  public static void setDockConfirmClosePage(boolean v) { showStatusBar = v; }
  public static void setDockTabIcons(boolean v) { compactMode2 = v; }
  public static void setDomFont(Font v) { setMenuBarFont2(v); }
  public static boolean isDoubleClickOrder() { return doubleClickOrder; }
  public static void setDoubleCrossHair(boolean v) { doubleCrossHair = v; }
  public static void setDrawCandleOutline(boolean v) { drawCandleOutline = v; }
  public static ArrayList<CommonAction> getDrawingTools() { return drawingTools; }
  public static void setDrawingTools(ArrayList<CommonAction> v) { drawingTools = v; }
  public static void setEWAltColors(boolean v) { ewAltColors = v; }
  public static void setEWLineDash(float[] v) { eWLineDash = v; }
  public static void setEWLineWidth(float v) { eWLineWidth = v; }
  public static void setEWRangeRight(boolean v) { analyzeConfirmDelete = v; }
  public static void setEWRatioLineColor(Color v) { eWRatioLineColor = v; }
  public static void setEWShowFuturePoints(boolean v) { lockScales = v; }
  public static void setEWShowInfoBars(boolean v) { ewShowInfoBars = v; }
  public static void setEWShowInfoPips(boolean v) { showBottomLabels = v; }
  public static void setEWShowInfoRatio(boolean v) { showOutline = v; }
  public static void setEWShowLines(boolean v) { ewShowLines = v; }
  public static void setEWShowRatioColors(boolean v) { showPanels = v; }
  public static void setEWShowRatioLabels(boolean v) { reopenLastSession = v; }
  public static void setEWShowRatioLines(boolean v) { autoSaveOnExit = v; }
  public static void setEWShowRatioRange(boolean v) { ewShowRatioRange = v; }
  public static void setEWShowRatioSource(boolean v) { minimizeToTray = v; }
  public static void setEWShowTimeLabels(boolean v) { ratioLabelsVisible = v; }
  public static void setEWStackLabels(boolean v) { showHiddenWaves = v; }
  public static boolean isEmailEnabled() { return isReuseConnections(); }
  public static void setEmailEnabled(boolean v) { setReuseConnections(v); }
  public static void setEmailOnFilled(boolean v) { emailOnFilled = v; }
  public static void setEmailOnRejected(boolean v) { emailOnRejected = v; }
  public static ObservableList<EntryExitStrategy> getEntryExitStrategies() { return alertList; }
  public static ArrayList<CommonAction> getEventStudies() { return eventStudies; }
  public static void setEventStudies(ArrayList<CommonAction> v) { eventStudies = v; }
  // the toolbars' defaults, as initDefaults builds them: the drawing tools (second row and sides)
  public static List getExchangeList() { return drawingToolPanelItems; }
  public static File getExportDirectory() { return exportDirectory; }
  public static void setExportDirectory(File v) { exportDirectory = v; }
  public static void setFXCMPollInterval(int v) { barsPerPage = v; }
  public static boolean isFill() { return fill; }
  public static int getFillAlpha() { return fillAlpha; }
  public static void setFillAlpha(int v) { fillAlpha = v; }
  public static void setFillArea(boolean v) { fillArea = v; }
  public static float getFillOpacity() { return fillOpacity; }
  public static boolean isGlobalCrossHair() { return globalCrossHair; }
  public static void setGlobalCrossHair(boolean v) { globalCrossHair = v; }
  public static void setGooglePollInterval(int v) { minSpacing = v; }
  public static Font getGroupFont() { return getAxisFont(); }
  public static void setGroupFont(Font v) { setAxisFont(v); }
  public static float[] getGuideDashPattern() { return guideDashPattern; }
  public static void setGuideDashPattern(float[] v) { guideDashPattern = v; }
  public static Color getGuideLineColor() { return guideLineColor; }
  public static void setGuideLineColor(Color v) { guideLineColor = v; }
  public static float getGuideLineWidth() { return guideLineWidth; }
  public static void setGuideLineWidth(float v) { guideLineWidth = v; }
  public static void setHRenkoInterval(int v) { barSpacing2 = v; }
  public static void setHRenkoReverseInterval(int v) { fontPadding = v; }
  public static Font getHistArrowFont() { return getComboFont(); }
  public static void setHistArrowFont(Font v) { setComboFont(v); }
  public static Font getHistInfoFont() { return getSpinnerFont(); }
  public static void setHistInfoFont(Font v) { setSpinnerFont(v); }
  public static Font getHistLabelFont() { return getMenuFont(); }
  public static void setHistLabelFont(Font v) { setMenuFont(v); }
  public static int getHistoryDepth() { return historyDepth; }
  public static void setHistoryDepth(int v) { historyDepth = v; }
  public static void setHoverPopupDelay(int v) { hoverPopupDelay = v; }
  public static void setHoverPopupEnabled(boolean v) { hoverPopupEnabled = v; }
  public static boolean isHybridNormalize() { return hybridNormalize; }
  public static void setHybridNormalize(boolean v) { hybridNormalize = v; }
  public static int getHybridRenkoInterval() { return barSpacing2; }
  public static void setHybridRenkoInterval(int v) { barSpacing2 = v; }
  public static int getHybridRenkoReverse() { return fontPadding; }
  public static void setHybridRenkoReverse(int v) { fontPadding = v; }
  public static boolean isHybridShowTails() { return hybridShowTails; }
  public static void setHybridShowTails(boolean v) { hybridShowTails = v; }
  public static Enums.Size getIconSize() { return iconSize; }
  public static void setImageDirectory(File v) { imageDirectory = v; }
  public static void setImportDirectory(File v) { importDirectory = v; }
  public static void setImportExportDir(File v) { defaultDirectory = v; }
  public static void setIndicatorFont(Font v) { setLabelFont2(v); }
  public static Font getInfoLabelFont() { return getPanelFont(); }
  public static void setInfoLabelFont(Font v) { setPanelFont(v); }
  public static Map getInstrumentDataDirs() { return instrumentDataDirs; }
  public static Map getInstrumentScriptDirs() { return instrumentScriptDirs; }
  public static void setIntervalMinutes(int v) { barSizeMinutes = v; }
  public static void setIntervalPoints(boolean v) { backupQuickSearch = v; }
  public static boolean isInvertScale() { return invertScale; }
  public static void setInvertScale(boolean v) { invertScale = v; }
  public static Font getLabelFont() { return labelFont; }
  public static void setLabelFont(Font v) { labelFont = v; }
  // the drawings' fill alpha (<chart fillAlpha>)
  public static int getLabelFontSize() { return fillAlpha; }
  public static void setLabelFontSize(int v) { fillAlpha = v; }
  public static boolean isLabelFontSizeUnset() { return labelFontSizeUnset; }
  public static int getLabelOffsetX() { return labelOffsetX; }
  public static void setLabelOffsetX(int v) { labelOffsetX = v; }
  public static int getLabelOffsetY() { return labelOffsetY; }
  public static void setLabelOffsetY(int v) { labelOffsetY = v; }
  public static void setLastBackupDirectory(File v) { lastBackupDirectory = v; }
  public static File getLastDataDir() { return lastDataDir; }
  public static void setLastDataDir(File v) { lastDataDir = v; }
  public static void setLastDir(File v) { lastDir = v; }
  public static File getLastDirectory() { return lastDir; }
  public static void setLastDirectory(File v) { lastDir = v; }
  public static void setLastOpenDirectory(File v) { lastOpenDirectory = v; }
  public static void setLastSaveDirectory(File v) { lastSaveDirectory = v; }
  public static List getLeftActions() { return leftActions; }
  public static int getLeftMargin() { return leftMargin; }
  public static void setLeftMargin(int v) { leftMargin = v; }
  public static void setLeftToolbar(List v) { leftToolbar = v; }
  public static List getLeftToolbarDefault() { return leftToolbarDefault; }
  public static void setLeftToolbarEnabledItems(List v) { leftToolbarEnabledItems = v; }
  public static void setLeftToolbarVisible(boolean v) { leftToolbarVisible = v; }
  public static List getLegacyTopToolbar() { return legacyTopToolbar; }
  public static Font getLegendFont2() { return getTreeFont(); }
  public static Font getLegendFont3() { return getLegendFont(); }
  public static boolean isLevel1Enabled() { return level1Enabled; }
  public static Color getLineColor2() { return lineColor2; }
  public static void setLineColor2(Color v) { lineColor2 = v; }
  public static float getLineWidth2() { return lineWidth2; }
  public static void setLineWidth2(float v) { lineWidth2 = v; }
  public static float getLineWidth3() { return lineWidth3; }
  public static void setLineWidth3(float v) { lineWidth3 = v; }
  public static void setLinearInterval(int v) { linearInterval = v; }
  public static boolean isLinkMinRestore() { return linkMinRestore; }
  public static void setLinkMinRestore(boolean v) { linkMinRestore = v; }
  public static void setLockScroll(boolean v) { lockScroll = v; }
  public static void setLockStudies(boolean v) { lockStudies = v; }
  public static boolean isLogAlerts() { return logAlerts; }
  public static boolean isLoopReplay() { return loopReplay; }
  public static List getMarketTypes() { return marketTypes; }
  public static int getMaxCandles() { return maxCandles; }
  public static void setMaxCandles(int v) { maxCandles = v; }
  public static int getMaxPoints() { return hoverPopupDelay; }
  public static void setMaxPoints(int v) { hoverPopupDelay = v; }
  // the option chain's row count (<option_chain maxRows>)
  public static void setMaxRows(int v) { pageSize = v; }
  public static void setMaxStackLevel(int v) { barSpacing = v; }
  public static int getMaxTicks() { return maxTicks; }
  public static void setMaxTicks(int v) { maxTicks = v; }
  public static void setMinBars(int v) { minBars = v; }
  public static void setMinPixelsPerWave(int v) { minPixelsPerWave = v; }
  public static boolean isMinimizeLinkedWindows() { return minimizeLinkedWindows; }
  public static void setMouseTool(CommonAction v) { mouseTool = v; }
  public static void setNewsEnabled(boolean v) { showTickerNames = v; }
  public static void setNormalizeHRenko(boolean v) { autoFitPrice = v; }
  public static Font getNoteFont2() { return getNoteFont(); }
  public static void setOauthBrowserLogin(boolean v) { allowOverlap = v; }
  public static void setOptionChainFont(Font v) { optionChainFont = v; }
  public static void setOptionMaxRows(int v) { pageSize = v; }
  // the point-and-figure source bar sizes: the linear bar sizes
  public static List getOptionStrikes() { return getLinearBarSizes(); }
  public static void setOptionViewType(Enums.OptionChainView v) { optionChainView = v; }
  public static boolean isOrderEntryEnabled() { return orderEntryEnabled; }
  public static List getOrderTypes() { return orderTypes; }
  public static ArrayList<CommonAction> getOscillatorStudies() { return oscillatorStudies; }
  public static void setOscillatorStudies(ArrayList<CommonAction> v) { oscillatorStudies = v; }
  public static ArrayList<CommonAction> getOverlayStudies() { return overlayStudies; }
  public static void setOverlayStudies(ArrayList<CommonAction> v) { overlayStudies = v; }
  public static void setOverlayVolume(boolean v) { showDividers = v; }
  public static void setPFInterval(int v) { depthLimit = v; }
  public static void setPFReverseInterval(int v) { minTicks = v; }
  public static void setPFSourceInterval(int v) { minutesPerDay = v; }
  public static ArrayList<CommonAction> getPanelStudies() { return panelStudies; }
  public static void setPanelStudies(ArrayList<CommonAction> v) { panelStudies = v; }
  // link stacked charts (<misc linkStackedCharts>)
  public static boolean isPlayAlertSound() { return linkStackedCharts; }
  public static void setPlayAlertSound(boolean v) { linkStackedCharts = v; }
  public static int getPnfInterval() { return depthLimit; }
  public static void setPnfInterval(int v) { depthLimit = v; }
  public static int getPnfReverse() { return minTicks; }
  public static void setPnfReverse(int v) { minTicks = v; }
  public static int getPnfSourceMinutes() { return minutesPerDay; }
  public static void setPnfSourceMinutes(int v) { minutesPerDay = v; }
  public static int getPollInterval() { return pollInterval; }
  public static void setPriceAxisEnabled(boolean v) { priceAxisEnabled = v; }
  public static void setPriceAxisSpacing(int v) { minRowHeight = v; }
  public static Font getPriceFont2() { return getPriceFont(); }
  public static void setPutColumns(List v) { optionExpiries = v; }
  public static void setRangeAllowGaps(boolean v) { hiddenLabelsFlag = v; }
  public static int getRangeInterval() { return labelPadding; }
  public static void setRangeInterval(int v) { labelPadding = v; }
  public static Font getRatioLabelFont() { return getTooltipFont(); }
  public static void setRatioLabelFont(Font v) { setTooltipFont(v); }
  public static List<StudyInfo> getRecentStrategies() { return recentStrategies; }
  public static int getRenkoInterval() { return markerSize; }
  public static void setRenkoInterval(int v) { markerSize = v; }
  public static boolean isRenkoShowTails() { return renkoShowTails; }
  public static void setRenkoShowTails(boolean v) { renkoShowTails = v; }
  public static int getReplayDelay() { return replayDelay; }
  public static void setReplayDelay(int v) { replayDelay = v; }
  public static void setResolveTrendLines(boolean v) { resolveTrendLines = v; }
  public static void setRestoreConsole(boolean v) { checkForUpdates = v; }
  public static void setRestorePrefs(boolean v) { logTrades = v; }
  public static void setRestoreQS(boolean v) { enableHotkeys = v; }
  public static void setRestoreScans(boolean v) { enableLogging = v; }
  public static void setRestoreWL(boolean v) { openLastWorkspace = v; }
  // the tab bar's watch list count, as isLoopReplay reads it
  public static void setReuseConnectionsFlag(boolean v) { loopReplay = v; }
  public static List getRightActions() { return rightActions; }
  public static void setRightToolbar(List v) { rightToolbar = v; }
  public static List getRightToolbarDefault() { return rightToolbarDefault; }
  public static void setRightToolbarEnabledItems(List v) { rightToolbarEnabledItems = v; }
  public static void setRightToolbarVisible(boolean v) { rightToolbarVisible = v; }
  public static void setSaveImageDir(File v) { updatedDirectory = v; }
  public static List getSavedBarSizes() { return savedBarSizes; }
  public static float getScale() { return scale; }
  public static void setScale(float v) { scale = v; }
  public static ArrayList<CommonAction> getScaleStudies() { return scaleStudies; }
  public static void setScaleStudies(ArrayList<CommonAction> v) { scaleStudies = v; }
  public static List getSdkDirectories() { return extensionFolders; }
  public static boolean isSendAlerts() { return sendAlerts; }
  public static void setSendAlerts(boolean v) { sendAlerts = v; }
  // the top toolbar's default
  public static List getSessionTypes() { return importFilters; }
  public static void setShowAlertHistory(boolean v) { showAlertHistory = v; }
  public static boolean isShowAlerts() { return showAlerts; }
  public static void setShowAlerts(boolean v) { showAlerts = v; }
  public static boolean isShowAlerts3() { return showAlerts3; }
  public static void setShowAllOptions(boolean v) { optionShowAll = v; }
  public static void setShowAnalysisName(boolean v) { showAnalysisName = v; }
  public static boolean isShowAttachWarning() { return warnClientAttach; }
  public static void setShowAttachWarning(boolean v) { warnClientAttach = v; }
  public static boolean isShowAxisLabels() { return showAxisLabels; }
  public static void setShowAxisLabels(boolean v) { showAxisLabels = v; }
  public static boolean isShowAxisLabels2() { return showAxisLabels2; }
  public static boolean isShowBackground() { return showBackground; }
  public static void setShowBackground(boolean v) { showBackground = v; }
  public static boolean isShowBackground2() { return showBackground2; }
  public static boolean isShowBadges() { return showBadges; }
  public static boolean isShowBands() { return showBands; }
  public static void setShowBands(boolean v) { showBands = v; }
  public static void setShowBarSize(boolean v) { showBarSize = v; }
  public static void setShowBarSizeSelector(boolean v) { showBarSizeSelector = v; }
  public static void setShowBirdsEye(boolean v) { showBirdsEyeView = v; }
  public static void setShowBirdsEyeLines(boolean v) { showBirdsEyeLines = v; }
  public static void setShowBirdsEyeView(boolean v) { showBirdsEyeView = v; }
  public static boolean isShowBottomLabels2() { return showBottomLabels2; }
  public static void setShowButtons(boolean v) { showButtons = v; }
  public static void setShowChartButtons(boolean v) { showChartButtons = v; }
  public static void setShowComponents(boolean v) { showComponents = v; }
  public static void setShowCrossHair(boolean v) { flipAxis = v; }
  public static boolean isShowDates() { return showDates; }
  public static void setShowDates(boolean v) { showDates = v; }
  public static boolean isShowDepth2() { return showDepth2; }
  public static boolean isShowDescription() { return showDescription; }
  public static void setShowDescription(boolean v) { showDescription = v; }
  public static boolean isShowDetails() { return showDetails; }
  public static void setShowDetails(boolean v) { showDetails = v; }
  public static void setShowDomPanel(boolean v) { showDomPanel = v; }
  public static boolean isShowDots() { return showDots; }
  public static void setShowDots(boolean v) { showDots = v; }
  public static boolean isShowDots2() { return showDots2; }
  public static void setShowDots2(boolean v) { showDots2 = v; }
  public static boolean isShowEntryExit() { return showEntryExit; }
  public static boolean isShowErrors() { return showErrors; }
  public static void setShowErrors(boolean v) { showErrors = v; }
  public static boolean isShowErrors2() { return showErrors2; }
  public static boolean isShowEvents() { return showEvents; }
  public static void setShowEvents(boolean v) { showEvents = v; }
  public static boolean isShowEvents3() { return showEvents3; }
  public static void setShowExchange(boolean v) { showExchange = v; }
  public static void setShowExtendedData(boolean v) { showExtendedData = v; }
  public static boolean isShowExtras2() { return showExtras2; }
  public static void setShowFilledOrderLines(boolean v) { emailOnRejected2 = v; }
  public static void setShowFilledOrders(boolean v) { pnlVisible = v; }
  public static boolean isShowFills() { return showFills; }
  public static void setShowFills(boolean v) { showFills = v; }
  public static boolean isShowFills3() { return showFills3; }
  public static boolean isShowFooter() { return showFooter; }
  public static void setShowFooter(boolean v) { showFooter = v; }
  public static boolean isShowGridLines() { return showGridLines; }
  public static void setShowGridLines(boolean v) { showGridLines = v; }
  public static boolean isShowGuides2() { return showGuides2; }
  public static void setShowGuides2(boolean v) { showGuides2 = v; }
  public static void setShowHRenkoTails(boolean v) { backupPrefs = v; }
  public static boolean isShowHeader() { return showHeader; }
  public static void setShowHeader(boolean v) { showHeader = v; }
  public static boolean isShowHighlights() { return showHighlights; }
  public static void setShowHighlights(boolean v) { showHighlights = v; }
  public static boolean isShowHistogram() { return showHistogram; }
  public static boolean isShowInfo() { return showEvents; }
  public static void setShowInfo(boolean v) { showEvents = v; }
  public static void setShowInfoOnSelect(boolean v) { showEvents = v; }
  public static void setShowInstrTitle(boolean v) { showInstrTitle = v; }
  // the bottom toolbar shown (isShowExtras)
  public static void setShowLabels(boolean v) { showExtras = v; }
  public static boolean isShowLines() { return showLines; }
  public static void setShowLines(boolean v) { showLines = v; }
  public static void setShowMajorTimes(boolean v) { autoRescale = v; }
  public static boolean isShowMarkers() { return showMarkers; }
  public static void setShowMarkers(boolean v) { showMarkers = v; }
  public static boolean isShowMarkers2() { return showMarkers2; }
  public static boolean isShowMarks() { return showMarks; }
  public static void setShowMarks(boolean v) { showMarks = v; }
  public static boolean isShowMenuBar() { return showMenuBar; }
  public static void setShowMenuBar(boolean v) { showMenuBar = v; }
  public static boolean isShowMenubar() { return showMenubar; }
  public static boolean isShowMidLine() { return showMidLine; }
  public static boolean isShowMiddleLine() { return showMiddleLine; }
  public static void setShowMiddleLine(boolean v) { showMiddleLine = v; }
  public static boolean isShowNews() { return showNews; }
  public static void setShowNews(boolean v) { showNews = v; }
  public static boolean isShowNews3() { return showNews3; }
  public static void setShowNewsInBrowser(boolean v) { showTickerChange = v; }
  public static boolean isShowNumbers() { return showNumbers; }
  public static void setShowNumbers(boolean v) { showNumbers = v; }
  public static boolean isShowOcoWarning() { return warnClientOco; }
  public static void setShowOcoWarning(boolean v) { warnClientOco = v; }
  public static void setShowOrderButtons(boolean v) { antialias = v; }
  public static void setShowOrderImpact(boolean v) { confirmExit = v; }
  public static void setShowOrderPanel(boolean v) { optionShowOrderPanel = v; }
  public static boolean isShowOrderTicket() { return confirmOrders; }
  public static void setShowOrderTicket(boolean v) { confirmOrders = v; }
  public static boolean isShowOutlines() { return showOutlines; }
  public static void setShowOutlines(boolean v) { showOutlines = v; }
  public static void setShowPFColors(boolean v) { extendedHours = v; }
  public static void setShowPLLadder(boolean v) { showPLLadder = v; }
  public static boolean isShowPages() { return showPages; }
  public static boolean isShowPivots() { return showPivots; }
  public static void setShowPivots(boolean v) { showPivots = v; }
  public static boolean isShowPivots2() { return showPivots2; }
  public static boolean isShowPrice() { return showPrice; }
  public static void setShowPrice(boolean v) { showPrice = v; }
  public static boolean isShowPriceLabels() { return showPriceLabels; }
  public static void setShowPriceLabels(boolean v) { showPriceLabels = v; }
  public static boolean isShowPrompts() { return showPrompts; }
  public static void setShowPrompts(boolean v) { showPrompts = v; }
  public static void setShowQuotePanel(boolean v) { optionShowQuotePanel = v; }
  public static void setShowRangeOutline(boolean v) { cancelConfirm = v; }
  public static void setShowRenkoTails(boolean v) { oauthBrowserLogin = v; }
  public static boolean isShowSeparators() { return showSeparators; }
  public static void setShowSeparators(boolean v) { showSeparators = v; }
  public static boolean isShowSessions() { return showSessions; }
  public static void setShowSessions(boolean v) { showSessions = v; }
  public static boolean isShowSessions2() { return showSessions2; }
  public static boolean isShowSignals() { return showSignals; }
  public static void setShowSignals(boolean v) { showSignals = v; }
  public static boolean isShowSignals2() { return showSignals2; }
  public static boolean isShowSpreads() { return showSpreads; }
  public static void setShowSpreads(boolean v) { showSpreads = v; }
  public static boolean isShowSpreads3() { return showSpreads3; }
  public static boolean isShowStatusBar() { return showStatusBar; }
  public static void setShowStatusBar(boolean v) { showStatusBar = v; }
  public static boolean isShowStatusbar() { return showStatusBar; }
  public static boolean isShowStops() { return showStops; }
  public static void setShowStops(boolean v) { showStops = v; }
  public static void setShowStudyLabels(boolean v) { showExpiredWarning = v; }
  public static boolean isShowSummary2() { return showSummary2; }
  public static void setShowSymbol(boolean v) { showSymbol = v; }
  public static void setShowSymbolInfo(boolean v) { showSymbolInfo = v; }
  public static void setShowTHHover(boolean v) { showTHHover = v; }
  public static void setShowTHLabels(boolean v) { showTHLabels = v; }
  public static boolean isShowTabs() { return showTabs; }
  public static boolean isShowTags() { return showTags; }
  public static void setShowTags(boolean v) { showTags = v; }
  public static boolean isShowTargets() { return showTargets; }
  public static void setShowTargets(boolean v) { showTargets = v; }
  public static boolean isShowTextBackground() { return showTextBackground; }
  public static void setShowTextBackground(boolean v) { showTextBackground = v; }
  // the tab bar's bar size, as isLogAlerts reads it
  public static void setShowTickerBorder(boolean v) { logAlerts = v; }
  public static boolean isShowTicks() { return showTicks; }
  public static boolean isShowTimeLabels() { return showTimeLabels; }
  public static void setShowTimeLabels(boolean v) { showTimeLabels = v; }
  public static boolean isShowToolBar() { return showToolbar; }
  public static void setShowToolBar(boolean v) { showToolbar = v; }
  public static boolean isShowTooltips() { return showToolTips; }
  public static void setShowTooltips(boolean v) { showToolTips = v; }
  public static boolean isShowTotals() { return showTotals; }
  public static void setShowTradePanel(boolean v) { showTradePanel = v; }
  public static boolean isShowTrades() { return showTrades; }
  public static void setShowTrades(boolean v) { showTrades = v; }
  public static boolean isShowTrades2() { return showTrades2; }
  public static boolean isShowTrendLines() { return showTrendLines; }
  public static void setShowTrendLines(boolean v) { showTrendLines = v; }
  public static boolean isShowVolume2() { return showVolume2; }
  // the Elliott wave alternating colours (<elliott_wave altColors>), apart from the trade history's quantity
  public static boolean isShowWatermark() { return ewAltColors; }
  public static void setShowWatermark(boolean v) { ewAltColors = v; }
  public static boolean isShowWatermark2() { return showWatermark2; }
  public static boolean isShowWedge() { return showWedge; }
  public static void setSidebarPinned(boolean v) { sidebarPinned = v; }
  public static ArrayList<CommonAction> getSignalStudies() { return signalStudies; }
  public static void setSignalStudies(ArrayList<CommonAction> v) { signalStudies = v; }
  public static void setSimulatedMode(boolean v) { tickerFlash = v; }
  public static String getSmtpPassword() { return getEmailPassword(); }
  public static void setSmtpPassword(String v) { setEmailPassword(v); }
  public static int getSmtpPort() { return smtpPort; }
  public static void setSmtpPort(int v) { smtpPort = v; }
  public static String getSmtpServer() { return getEmailHost(); }
  public static String getSmtpUsername() { return getEmailUser(); }
  public static void setSmtpUsername(String v) { setEmailUser(v); }
  public static void setSnapOpenClose(boolean v) { snapOpenClose = v; }
  // new charts' volume (<misc showVolume>)
  public static boolean isSnapToBars() { return showVolume2; }
  public static void setSolidCrossHair(boolean v) { solidCrossHair = v; }
  public static void setSortDescending(boolean v) { optionSortDescending = v; }
  public static void setSoundDir(File v) { soundDir = v; }
  public static List getSourceBarSizes() { return sourceBarSizes; }
  public static float getSpacingRatio() { return spacingRatio; }
  public static Font getStatusBarFont() { return getAccentFont(); }
  public static void setStatusBarFont(Font v) { setAccentFont(v); }
  public static Color getStatusColor() { return statusColor; }
  public static void setStatusColor(Color v) { statusColor = v; }
  public static boolean isStatusLinkExpanded() { return statusLinkExpanded; }
  public static void setStatusLinkExpanded(boolean v) { statusLinkExpanded = v; }
  public static Font getStencilFont() { return getMonoFont(); }
  public static void setStencilFont(Font v) { setMonoFont(v); }
  public static List getStrategies() { return strategies; }
  public static ArrayList getStrategyStudies() { return strategyStudies; }
  public static void setStrategyStudies(ArrayList v) { strategyStudies = v; }
  public static float getStrokeWidth() { return strokeWidth; }
  public static void setStrokeWidth(float v) { strokeWidth = v; }
  public static boolean isStudyBarUpdates() { return studyBarUpdates; }
  public static void setStudyBarUpdates(boolean v) { studyBarUpdates = v; }
  public static void setStudyDividerSize(int v) { lineThickness = v; }
  public static void setStudyDockLongNames(boolean v) { studyDockLongNames = v; }
  public static Font getStudyLabelFont() { return getListFont(); }
  public static void setStudyLabelFont(Font v) { setListFont(v); }
  public static void setStudyLayout(Enums.Layout v) { studyLayout = v; }
  public static void setStudyLegendValues(boolean v) { studyLegendValues = v; }
  public static void setStudyPreferredHeight(int v) { barSpacing3 = v; }
  public static boolean isStudyUseAccountPosition() { return studyUseAccountPosition; }
  public static void setStudyUseAccountPosition(boolean v) { studyUseAccountPosition = v; }
  public static boolean isSummary2() { return summary2; }
  public static Font getSymbolFont() { return symbolFont == null ? FontDefaults.symbolFont() : symbolFont; }
  public static void setSymbolWatermarkColor(Color v) { symbolWatermarkColor = v; }
  public static void setSymbolWatermarkDescFont(Font v) { descFont = v; }
  public static void setSymbolWatermarkFont(Font v) { symbolFont = v; }
  public static void setWatermarkSymbolFont(Font v) { setSymbolWatermarkFont(v); }
  public static void setWatermarkDescFont(Font v) { setSymbolWatermarkDescFont(v); }
  public static Font getTabFont2() { return getVolumeFont(); }
  public static void setTabLocation(TabLocation v) { tabLocation = v; }
  public static void setTableCellFont(Font v) { setChartFont(v); }
  public static Font getTableFont() { return tableFont; }
  public static void setTableFont(Font v) { tableFont = v; }
  public static void setTableHeader1Font(Font v) { setLegendFont(v); }
  public static void setTableHeader2Font(Font v) { setPriceFont(v); }
  public static Font getTableHeaderFont() { return tableHeaderFont == null ? FontDefaults.getDefaultFont() : tableHeaderFont; }
  public static void setTableNewsFont(Font v) { setNoteFont(v); }
  // the bar size selector toolbar's default
  public static List getTagList() { return chartSettingsActions; }
  // null while the Talnetia fonts equal their default, the chart label font
  public static void setTalnetiaLabelFont(Font v) { talnetiaLabelFont = CommonUtils.isEqual(v, FontDefaults.getChartLabelFont()) ? null : v; }
  public static void setTalnetiaLabelFontColor(Color v) { talnetiaLabelFontColor = v; }
  public static void setTalnetiaLabelLineColor(Color v) { talnetiaLabelLineColor = v; }
  public static void setTalnetiaLabelLineDash(float[] v) { talnetiaLabelLineDash = v; }
  public static void setTalnetiaLabelLineWidth(float v) { talnetiaLabelLineWidth = v; }
  public static void setTalnetiaMinPixelsPerLine(int v) { talnetiaMinPixelsPerLine = v; }
  // null while a Talnetia fill is the theme's, as the Talnetia tab shows it
  public static void setTalnetiaRatio1Fill(Color v) { ratio1Fill = CommonUtils.sameColor(v, ChartTheme.getTheme().TALNETIA_RATIO1) ? null : v; }
  public static Color getTalnetiaRatio2Color() { return backgroundColor2; }
  public static void setTalnetiaRatio2Color(Color v) { backgroundColor2 = v; }
  public static void setTalnetiaRatio2Fill(Color v) { ratio2Fill = CommonUtils.sameColor(v, ChartTheme.getTheme().TALNETIA_RATIO2) ? null : v; }
  public static Color getTalnetiaRatio3Color() { return foregroundColor; }
  public static void setTalnetiaRatio3Color(Color v) { foregroundColor = v; }
  public static void setTalnetiaRatio3Fill(Color v) { ratio3Fill = CommonUtils.sameColor(v, ChartTheme.getTheme().TALNETIA_RATIO3) ? null : v; }
  public static void setTalnetiaRatioFont(Font v) { talnetiaRatioFont = CommonUtils.isEqual(v, FontDefaults.getChartLabelFont()) ? null : v; }
  public static void setTalnetiaRatioFontColor(Color v) { talnetiaRatioFontColor = v; }
  public static void setTalnetiaRatioLineColor(Color v) { talnetiaRatioLineColor = v; }
  public static void setTalnetiaRatioLineDash(float[] v) { talnetiaRatioLineDash = v; }
  public static void setTalnetiaRatioLineWidth(float v) { talnetiaRatioLineWidth = v; }
  public static Color getTalnetiaRegionColor() { return accentColor; }
  public static void setTalnetiaRegionColor(Color v) { accentColor = v; }
  public static void setTalnetiaRegionFill(Color v) { regionFill = CommonUtils.sameColor(v, ChartTheme.getTheme().TALNETIA_REGION) ? null : v; }
  public static void setTalnetiaShowLines(boolean v) { talnetiaShowLines = v; }
  public static File getTempDirectory() { return tempDir; }
  public static void setTemplateDirectory(File v) { templateDirectory = v; }
  public static Enums.Align getTextAlign() { return defaultTitleAlign; }
  public static void setTextAlign(Enums.Align v) { defaultTitleAlign = v; }
  public static Color getTextColor() { return textColor; }
  public static void setTextColor(Color v) { textColor = v; }
  public static Font getTextFont() { return textFont == null ? FontDefaults.getDefaultFont() : textFont; }
  public static void setTextFont(Font v) { textFont = v; }
  public static void setTickHistoryLimit(int v) { maxCacheSize = v; }
  public static int getTickInterval() { return maxUndoSteps; }
  public static void setTickInterval(int v) { maxUndoSteps = v; }
  public static Font getTickerTapeFont() { return tickerTapeFont == null ? FontDefaults.getDefaultFont() : tickerTapeFont; }
  public static void setTickerTapeFont(Font v) { tickerTapeFont = v; }
  public static Font getTimeAxisFont() { return getButtonFont(); }
  public static void setTimeAxisFont(Font v) { setButtonFont(v); }
  public static void setTimeAxisSpacing(int v) { minColumnWidth = v; }
  public static void setTimeSalesFont(Font v) { timeSalesFont = v; }
  public static void setTitleBarFont(Font v) { setTitleFont(v); }
  public static Font getTitleFont2() { return getTitleFont(); }
  public static void setToolShowRange(boolean v) { toolShowRange = v; }
  public static void setToolShowSrcLine(boolean v) { toolShowSrcLine = v; }
  public static int getTooltipDelay() { return tooltipDelay; }
  public static void setTooltipDelay(int v) { tooltipDelay = v; }
  public static List getTop2Actions() { return top2Actions; }
  public static List getTop2ActionsDefault() { return top2ActionsDefault; }
  public static void setTop2Toolbar(List v) { top2Toolbar = v; }
  public static List getTop2ToolbarDefault() { return top2ToolbarDefault; }
  public static void setTop2ToolbarEnabledItems(List v) { top2ToolbarEnabledItems = v; }
  public static void setTop2ToolbarVisible(boolean v) { top2ToolbarVisible = v; }
  public static List getTopActions() { return topActions; }
  public static List getTopActionsDefault() { return topActionsDefault; }
  public static int getTopSpace() { return topSpace; }
  public static void setTopSpace(int v) { topSpace = v; }
  public static List getTopToolbar() { return topToolbar; }
  public static void setTopToolbar(List v) { topToolbar = v; }
  public static List getTopToolbarDefault() { return topToolbarDefault; }
  public static void setTopToolbarEnabledItems(List v) { topToolbarEnabledItems = v; }
  public static List getTopToolbarListOther() { return topToolbarListOther; }
  public static void setTopToolbarVisible(boolean v) { topToolbarVisible = v; }
  public static void setTradeShowHover(boolean v) { intervalPointsEnabled = v; }
  public static void setTradeShowLabels(boolean v) { openPnl = v; }
  public static void setTradeShowPips(boolean v) { lastPrice = v; }
  public static void setTradeShowPnl(boolean v) { askVisible = v; }
  public static void setTradeShowPrice(boolean v) { enableSound = v; }
  public static void setTradeShowQuantity(boolean v) { showWatermark = v; }
  public static void setTradeVisible(boolean v) { tradeVisible = v; }
  public static File getUpdatedDirectory() { return updatedDirectory; }
  public static void setUseForwardContracts(boolean v) { dragToolEnabled = v; }
  public static boolean isUsePips() { return usePips; }
  public static void setUsePips(boolean v) { usePips = v; }
  public static void setUseTitle(boolean v) { hideWatermark = v; }
  public static Enums.Align getValueAlign() { return topValueAlign; }
  public static void setValueAlign(Enums.Align v) { topValueAlign = v; }
  public static Font getVerticalAxisFont() { return getHeaderFont(); }
  public static void setVerticalAxisFont(Font v) { setHeaderFont(v); }
  public static void setVerticalResize(boolean v) { verticalResize = v; }
  public static int getVolumeInterval() { return maxBars; }
  public static void setVolumeInterval(int v) { maxBars = v; }
  public static ArrayList getVolumeStudies() { return volumeStudies; }
  public static void setVolumeStudies(ArrayList v) { volumeStudies = v; }
  public static void setWatermarkAlpha(float v) { tickerOpacity = v; }
  public static void setWatermarkColor(Color v) { symbolWatermarkColor = v; }
  public static void setWatermarkEnabled(boolean v) { symbolWatermarkEnabled = v; }
  public static void setWatermarkShowDesc(boolean v) { showDescWatermark = v; }
  public static void setWatermarkShowSymbol(boolean v) { showSymbolWatermark = v; }
  public static void setWatermarkUseDefaultColor(boolean v) { useDefaultColor = v; }
  public static void setWedgeUseAngle(boolean v) { wedgeUseAngle = v; }
  public static File getWorkingDirectory() { return workingDirectory; }
  public static void setWorkingDirectory(File v) { workingDirectory = v; }
  public static File getWorkingDirectoryOrDefault() { return workingDirectoryOrDefault; }
  public static float getZoomFactor() { return zoomFactor; }
  public static void setZoomFactor(float v) { zoomFactor = v; }

  // The Talnetia options page reads and sets these.
  private static boolean talnetiaLabelSameAsFontColor = true, talnetiaRatioSameAsLineColor = true;
  public static boolean isTalnetiaShowLines() { return talnetiaShowLines; }
  public static int getTalnetiaMinPixelsPerLine() { return talnetiaMinPixelsPerLine; }
  public static boolean isTalnetiaAutoXABCD() { return talnetiaAutoXABCD; }
  public static void setTalnetiaAutoXABCD(boolean v) { talnetiaAutoXABCD = v; }
  public static boolean isTalnetiaShowRanges() { return talnetiaShowRanges; }
  public static void setTalnetiaShowRanges(boolean v) { talnetiaShowRanges = v; }
  public static boolean isTalnetiaShowRegions() { return talnetiaShowRegions; }
  public static void setTalnetiaShowRegions(boolean v) { talnetiaShowRegions = v; }
  public static Font getTalnetiaLabelFont() { return talnetiaLabelFont == null ? FontDefaults.getChartLabelFont() : talnetiaLabelFont; }
  public static Color getTalnetiaLabelFontColor() { return talnetiaLabelFontColor; }
  public static float getTalnetiaLabelLineWidth() { return talnetiaLabelLineWidth; }
  public static float[] getTalnetiaLabelLineDash() { return talnetiaLabelLineDash; }
  public static Color getTalnetiaLabelLineColor() { return talnetiaLabelLineColor; }
  public static boolean isTalnetiaLabelSameAsFontColor() { return talnetiaLabelSameAsFontColor; }
  public static void setTalnetiaLabelSameAsFontColor(boolean v) { talnetiaLabelSameAsFontColor = v; }
  public static Font getTalnetiaRatioFont() { return talnetiaRatioFont == null ? FontDefaults.getChartLabelFont() : talnetiaRatioFont; }
  public static Color getTalnetiaRatioFontColor() { return talnetiaRatioFontColor; }
  public static float getTalnetiaRatioLineWidth() { return talnetiaRatioLineWidth; }
  public static float[] getTalnetiaRatioLineDash() { return talnetiaRatioLineDash; }
  public static Color getTalnetiaRatioLineColor() { return talnetiaRatioLineColor; }
  public static boolean isTalnetiaRatioSameAsLineColor() { return talnetiaRatioSameAsLineColor; }
  public static void setTalnetiaRatioSameAsLineColor(boolean v) { talnetiaRatioSameAsLineColor = v; }
  public static Color getTalnetiaRatio1Fill() { return ratio1Fill; }
  public static Color getTalnetiaRatio2Fill() { return ratio2Fill; }
  public static Color getTalnetiaRatio3Fill() { return ratio3Fill; }
  public static Color getTalnetiaRegionFill() { return regionFill; }
  // Defaults: ratio sets, wave degrees, bar sizes and types, indicators, entry/exit strategies and chart labels.
  static {
      // Created before the strategies below are added to it, since the static block fills it in
      // place.
      alertList = FXCollections.observableArrayList();
      RatioSet rs = new RatioSet(Messages.getString("SET_FIB_EXT_RATIOS"));
      // Only the Fibonacci extension set is marked default; the other three keep whatever
      // RatioSet starts with.
      rs.setDefault(true);
      rs.getStandardRatios().add(0.0);
      rs.getStandardRatios().add(0.146);
      rs.getStandardRatios().add(0.236);
      rs.getStandardRatios().add(0.382);
      rs.getStandardRatios().add(0.500);
      rs.getStandardRatios().add(0.618);
      rs.getStandardRatios().add(0.786);
      rs.getStandardRatios().add(0.887);
      rs.getStandardRatios().add(1.000);
      rs.getStandardRatios().add(1.146);
      rs.getStandardRatios().add(1.236);
      rs.getStandardRatios().add(1.272);
      rs.getStandardRatios().add(1.382);
      rs.getStandardRatios().add(1.500);
      rs.getStandardRatios().add(1.618);
      rs.getStandardRatios().add(1.786);
      rs.getStandardRatios().add(1.887);
      rs.getStandardRatios().add(2.000);
      rs.getStandardRatios().add(2.618);
      rs.getStandardRatios().add(4.236);
      rs.getStandardRatios().add(6.860);
      // Each set fills its standard ratios first and calls updateAllRatios once, after the last
      // add.
      rs.updateAllRatios();
      // Sets are keyed by their localized name, so two message keys that resolve to the same
      // text would leave only the later set in ratioSets.
      ratioSets.put(rs.getName(), rs);

      rs = new RatioSet(Messages.getString("SET_FIB_NORMAL_RATIOS"));
      rs.getStandardRatios().add(0.0);
      rs.getStandardRatios().add(0.236);
      rs.getStandardRatios().add(0.382);
      rs.getStandardRatios().add(0.500);
      rs.getStandardRatios().add(0.618);
      rs.getStandardRatios().add(0.786);
      rs.getStandardRatios().add(1.000);
      rs.getStandardRatios().add(1.272);
      rs.getStandardRatios().add(1.382);
      rs.getStandardRatios().add(1.618);
      rs.getStandardRatios().add(2.000);
      rs.getStandardRatios().add(2.618);
      rs.getStandardRatios().add(4.236);
      rs.getStandardRatios().add(6.860);
      rs.updateAllRatios();
      ratioSets.put(rs.getName(), rs);

      rs = new RatioSet(Messages.getString("SET_GANN_RATIOS"));
      rs.getStandardRatios().add(0.0);
      rs.getStandardRatios().add(0.250);
      rs.getStandardRatios().add(0.500);
      rs.getStandardRatios().add(0.750);
      rs.getStandardRatios().add(1.0);
      rs.getStandardRatios().add(2.0);
      rs.getStandardRatios().add(3.0);
      rs.getStandardRatios().add(4.0);
      rs.getStandardRatios().add(8.0);
      rs.getStandardRatios().add(16.0);
      rs.updateAllRatios();
      ratioSets.put(rs.getName(), rs);

      rs = new RatioSet(Messages.getString("SET_GANN_EXT_RATIOS"));
      rs.getStandardRatios().add(0.0);
      rs.getStandardRatios().add(0.0625);
      rs.getStandardRatios().add(0.125);
      rs.getStandardRatios().add(0.250);
      rs.getStandardRatios().add(0.333);
      rs.getStandardRatios().add(0.500);
      rs.getStandardRatios().add(0.750);
      rs.getStandardRatios().add(1.0);
      rs.getStandardRatios().add(1.125);
      rs.getStandardRatios().add(1.25);
      rs.getStandardRatios().add(1.333);
      rs.getStandardRatios().add(1.500);
      rs.getStandardRatios().add(1.75);
      rs.getStandardRatios().add(2.0);
      rs.getStandardRatios().add(3.0);
      rs.getStandardRatios().add(4.0);
      rs.getStandardRatios().add(8.0);
      rs.getStandardRatios().add(16.0);
      rs.updateAllRatios();
      ratioSets.put(rs.getName(), rs);

      // Degrees are added from SUPER_MILLENNIUM down to PICO, and aliases keeps that order for
      // anything that lists them.
      WaveDegreeInfo wdi = new WaveDegreeInfo(WaveDegree.SUPER_MILLENNIUM);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.MILLENNIUM);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.SUB_MILLENNIUM);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.GRAND_SUPERCYCLE);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.SUPERCYCLE);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.CYCLE);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.PRIMARY);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.INTERMEDIATE);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.MINOR);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.MINUTE);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.MINUETTE);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.SUBMINUETTE);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.MICRO);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.SUBMICRO);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.MINISCULE);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.NANO);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.SUBNANO);
      aliases.put(wdi.getDegree(), wdi);
      wdi = new WaveDegreeInfo(WaveDegree.PICO);
      aliases.put(wdi.getDegree(), wdi);

      // These three lists start empty; nothing in this block fills them.
      recentStudies = new ArrayList();
      backtestResults = new ArrayList();
      linearBarSizes = new ArrayList();
      fullBarSizes = new ArrayList();
      barSizeSelectorSizes = new ArrayList();
      barTypes = new ArrayList();
      barTypes.add(BarType.CANDLESTICK);
      barTypes.add(BarType.OHLC);
      barTypes.add(BarType.LINE);
      // Sizes go in ascending order: the two-argument form up to 720, then day, week and month
      // intervals. Code that steps to the next or previous size relies on this order.
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 1));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 2));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 3));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 4));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 5));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 10));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 15));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 20));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 30));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 45));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 60));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 90));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 120));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 180));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 240));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 300));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 360));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 480));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 600));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 720));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.DAY, 1));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.DAY, 2));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.DAY, 3));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.WEEK, 1));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.WEEK, 2));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 1));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 2));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 3));
      fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 4));
      // The selector list is a subset of fullBarSizes in the same ascending order; a size added
      // here should also be in fullBarSizes.
      barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 1));
      barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 5));
      barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 10));
      barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 15));
      barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 20));
      barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 30));
      barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 45));
      barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 60));
      barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 120));
      barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 360));
      barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.DAY, 1));
      barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.WEEK, 1));
      barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.WEEK, 2));
      barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 1));
      barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 3));
      // The second argument is true for bid, ask, last, high and low and false for the rest;
      // list order is the order shown.
      indicatorInfos.add(new IndicatorInfo("BID_INDICATOR", true));
      indicatorInfos.add(new IndicatorInfo("ASK_INDICATOR", true));
      indicatorInfos.add(new IndicatorInfo("MIDPOINT_INDICATOR", false));
      indicatorInfos.add(new IndicatorInfo("LAST_INDICATOR", true));
      indicatorInfos.add(new IndicatorInfo("HIGH_INDICATOR", true));
      indicatorInfos.add(new IndicatorInfo("LOW_INDICATOR", true));
      indicatorInfos.add(new IndicatorInfo("OPEN_INDICATOR", false));
      indicatorInfos.add(new IndicatorInfo("CLOSE_INDICATOR", false));
      indicatorInfos.add(new IndicatorInfo("PREV_HIGH_INDICATOR", false));
      indicatorInfos.add(new IndicatorInfo("PREV_LOW_INDICATOR", false));
      
      EntryExitStrategy ees = new EntryExitStrategy(Messages.getString("LBL_BREAK_OUT"));
      ees.setAbsoluteOffset(false);
      // Each addEntry call takes a pair built with the same third and fourth arguments (1, 1)
      // and (1, -1). The breakout pairs a buy stop with a sell stop; the fade uses limits with
      // the actions swapped.
      ees.addEntry(new EntryOrder(OrderType.STP, OrderAction.BUY, 1, 1), new EntryOrder(OrderType.STP, OrderAction.SELL, 1, -1));
      alertList.add(ees);
      ees = new EntryExitStrategy(Messages.getString("LBL_FADE"));
      ees.setAbsoluteOffset(false);
      ees.addEntry(new EntryOrder(OrderType.LMT, OrderAction.SELL, 1, 1), new EntryOrder(OrderType.LMT, OrderAction.BUY, 1, -1));
      alertList.add(ees);
      ees = new EntryExitStrategy(Messages.getString("LBL_BREAK_UP_FADE_DOWN"));
      ees.setAbsoluteOffset(false);
      // Both sides buy here, and both sell in the next strategy; only the order type differs
      // between the two sides.
      ees.addEntry(new EntryOrder(OrderType.STP, OrderAction.BUY, 1, 1), new EntryOrder(OrderType.LMT, OrderAction.BUY, 1, -1));
      alertList.add(ees);
      ees = new EntryExitStrategy(Messages.getString("LBL_BREAK_DOWN_FADE_UP"));
      ees.setAbsoluteOffset(false);
      ees.addEntry(new EntryOrder(OrderType.LMT, OrderAction.SELL, 1, 1), new EntryOrder(OrderType.STP, OrderAction.SELL, 1, -1));
      alertList.add(ees);
      ees = new EntryExitStrategy(Messages.getString("LBL_BRACKET_EXIT"));
      ees.setAbsoluteOffset(false);
      // Exit-only strategies turn on setAdjustExitSize; the four entry strategies above leave it
      // unset.
      ees.setAdjustExitSize(true);
      ees.addExit(new ExitOrder(OrderType.LMT, 1, 1), new ExitOrder(OrderType.STP, 1, 1));
      alertList.add(ees);
      ees = new EntryExitStrategy(Messages.getString("LBL_SCALE_OUT_2"));
      ees.setAbsoluteOffset(false);
      ees.setAdjustExitSize(true);
      // The scale-out strategies repeat this limit/stop pair per exit and raise only the limit's
      // last argument (1, 2, then 3), while every stop keeps 1.
      ees.addExit(new ExitOrder(OrderType.LMT, 1, 1), new ExitOrder(OrderType.STP, 1, 1));
      ees.addExit(new ExitOrder(OrderType.LMT, 1, 2), new ExitOrder(OrderType.STP, 1, 1));
      alertList.add(ees);
      ees = new EntryExitStrategy(Messages.getString("LBL_SCALE_OUT_3"));
      ees.setAbsoluteOffset(false);
      ees.setAdjustExitSize(true);
      ees.addExit(new ExitOrder(OrderType.LMT, 1, 1), new ExitOrder(OrderType.STP, 1, 1));
      ees.addExit(new ExitOrder(OrderType.LMT, 1, 2), new ExitOrder(OrderType.STP, 1, 1));
      ees.addExit(new ExitOrder(OrderType.LMT, 1, 3), new ExitOrder(OrderType.STP, 1, 1));
      alertList.add(ees);

      // values() returns constants in declaration order, so chartLabels2 holds one entry per
      // ChartLabel constant in that order.
      chartLabels2 = new ArrayList();

      for (Enums.ChartLabel cl : Enums.ChartLabel.values()) {
        chartLabels2.add(new ChartLabel(cl));
      }
  }

  /** Puts a valid address first in the recent e-mail list, without duplicates, keeping twenty. */
  public static void addEmailAddress(String email) {
    if (CommonUtils.isBlank(email) || !CommonUtils.isValidEmail(email)) return;
    recentEmails.remove(email);
    recentEmails.add(0, email);
    while (recentEmails.size() > 20) recentEmails.remove(recentEmails.size() - 1);
  }

  // Marks the configuration as read; readConfig2 calls it last.
  private static void afterRead() { ready = true; }

  /** Whether quick search offers all instruments. */
  public static boolean isQuickSearchAll() { return quickSearchAll; }

  /** The study log's saved settings (the sdk element): the lowest level kept (0 DEBUG .. 3 ERROR) and the most entries kept. */
  public static int getLogLevel() { return logLevel; }
  public static int getLogMaxEntries() { return maxLogLines > 0 ? maxLogLines : 1000; }
  /** Whether the study folders are scanned for new studies at the start (the sdk element's autoLoadStudies). */
  public static boolean isAutoLoadStudies() { return autoLoadStudies; }
  public static void setAutoLoadStudies(boolean v) { autoLoadStudies = v; }

  /** Reads the configuration unless it was read already. */
  public static void ensureLoaded() { if (!ready) loadConfig(); }

  /** Applies the edition defaults again, as before a configuration is read. */
  public static void resetDefaults() { applyDefaults(); initDefaults(); }

  /** Forgets the lists read from a configuration: recent files, e-mails, strategies, quick search and labels. */
  public static void resetSettings() {
    recentFiles.clear();
    recentEmails.clear();
    recentStrategies.clear();
    quickSearchInstruments.clear();
    userStudyList = null;
  }

  /** Clears the user's values read from a configuration. */
  public static void clearValues() { resetSettings(); }

  /** Clears the ratio style names chosen per component. */
  public static void clearCache() { cache.clear(); }

  /** Tells every configuration listener that the defaults may have changed. */
  public static void refreshDefaults() {
    for (Enums.ConfigOption opt : Enums.ConfigOption.values()) notifyListeners(opt);
  }

  /** Saves the configuration and tells the option's listeners. */
  public static void saveOption(Enums.ConfigOption opt) {
    saveConfig();
    notifyListeners(opt);
  }

  /** The default chart period in minutes; an instrument without intraday data opens daily. */
  public static int getChartPeriod(MWInstrument ins) {
    if (ins != null && !ins.hasIntradayData() && barSizeMinutes < 1440) return 1440;
    return barSizeMinutes;
  }

  /** Larger label padding on high-resolution screens. */
  public static void initFontPadding() { fontPadding = CommonUtils.isHighDpi() ? 16 : 8; }

  // An ofa element without attributes gives every order flow setting its default.
  private static void initOfaDefaults() {
    try {
      OfaSettings.readXml(HttpUtil.parseXmlString("<ofa/>").getDocumentElement());
    } catch (Exception e) {
      CommonUtils.logger.warning("ChartDefaults::initOfaDefaults() " + e.getMessage());
    }
  }

  // A toolbar's text lists its action ids separated by commas; unknown ids are skipped.
  private static List parseToolbarItems(String text) {
    List list = new ArrayList();
    for (Object id : CommonUtils.split(text, ',')) {
      Object a = Enums.Action.find(((String) id).trim());
      if (a == null) a = Enums.Tool.find(((String) id).trim());
      if (a != null) list.add(a);
    }
    return list;
  }

  // Every action the text lists is shown.
  private static List parseToolbarEnabledItems(String text) { return parseToolbarItems(text); }
  /** Reads the configuration again and schedules the next refresh. */
  private static final class ConfigRefreshTask extends AbstractTask {
    @Override public void execute() { loadConfig(); scheduleRefresh(); }
  }
}
