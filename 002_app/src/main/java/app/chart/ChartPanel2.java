package app.chart;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DockTheme;
import com.melsanex.common.Enums.TabLocation;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockThemeStyles;
import com.melsanex.common.ui.dock.MultiSplitPane;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import actions.ActionGroup2;
import actions.ActionMap;
import app.api.ImageCache;
import app.api.ItemPopupListener;
import app.api.SelectionListener;
import app.chart.ui.AnalysisHost;
import app.chart2.TimeAxis;
import app.chart2.VerticalLine;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.AnalysisDocument;
import app.drawing2.StudyModel;
import app.draw.tool.ArrowDownTool;
import app.draw.tool.ArrowUpTool;
import app.draw.tool.AnnotationTool;
import app.draw.tool.BalloonCalloutTool;
import app.draw.tool.BoxCalloutTool;
import app.draw.tool.BoxTool;
import app.draw.tool.CircleTool;
import app.draw.tool.CurlyAnnotationTool;
import app.draw.tool.DiamondTool;
import app.draw.tool.EllipseTool;
import app.draw.tool.LineCalloutTool;
import app.draw.tool.NoteTool;
import app.draw.tool.OctogonTool;
import app.draw.tool.RoundedBoxTool;
import app.draw.tool.SquareTool;
import app.draw.tool.TriangleDownTool;
import app.draw.tool.TriangleUpTool;
import app.drawing3.ChannelTool;
import app.drawing3.ForkTool;
import app.drawing3.PriceLabelTool;
import app.drawing3.TimeLabelTool;
import app.elliott3.AutoWaveTool;
import app.elliott3.CombinationWaveTool;
import app.elliott3.CorrectionWaveTool;
import app.elliott3.EndingDiagonalTool;
import app.elliott3.LeadingDiagonalTool;
import app.elliott3.TriangleTool;
import app.elliott3.WaveImpulseTool;
import app.layout.ModificationListener;
import app.strategy.ui.CursorDataPanel;
import app.strategy.ui.ReplayPanel;
import app.study.ChartComponentBase;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;
import app.study.TickerInstrument;
import app.ui.ChartWindow;
import chart.tools.AnalysisDrawHandler;
import chart.tools.ChartToolConstants;
import chart.tools.DataCursorTool;
import chart.tools.EraserTool;
import chart.tools.HandTool;
import chart.tools.PointerTool;
import chart.tools.RulerTool;
import chart.tools.ShortcutTool;
import chart.tools.TextTool;
import chart.tools.ZoomTool;
import fibonacci.FibExpansionTool;
import fibonacci.FibRatioTool;
import fibonacci.FibTimeTool;
import daldato.AbcdTool;
import daldato.AltAbcdTool;
import daldato.AltBatTool;
import daldato.AutoAbcdTool;
import daldato.BatTalnetiaTool;
import daldato.ButterflyTalnetiaTool;
import daldato.CrabTalnetiaTool;
import daldato.DeepCrabTalnetiaTool;
import daldato.FiveOTool;
import daldato.TalnetiaTool;
import daldato.LegacyTalnetiaTool;
import daldato.ThreeDrivesTool;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import javax.imageio.ImageIO;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.UndoableEditListener;

import org.w3c.dom.Element;
import app.api.DrawingPanel;
import app.chart2.BaseLine;
import app.chart2.HoverOverlay;
import app.layout.UiUtil;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.service.ConnectionListener2;
import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import app.drawing2.AlertSetting;
import app.drawing2.AnalysisRegistry;
import app.chart2.AbstractVerticalAxis;
import app.chart2.AlertProxy;
import com.melsanex.common.ui.dock.SolidTabBackground;
import com.melsanex.platform.common.Enums.Scaling;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Alert;
import app.io.Figure2;
import app.strategy.ui.StrategyPanel;
import app.study.InstrumentOverlay;
import chart.tools.ChartMouseTool;
import app.ui.ChartWindow;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.IndicatorInfo;
import com.melsanex.common.HttpUtil;
import app.api.InteractiveItem;
import app.drawing2.ChartDrawing;
import app.drawing2.GraphModel;
import app.drawing2.Guide;
import ui.input.MouseHandler2;
import java.util.StringTokenizer;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums.PercentChangeBar;
import com.melsanex.platform.databean.Ticker;
import actions.ActionDescriptor;
import app.action.ChartActions;
import chart.tools.ZoomContext;
import app.bar.Bar;
import app.bar.Tick;
import app.strategy.ui.DraggablePanel;
import app.study.StudyWrapper2;
import actions.UiAction;
import javax.swing.BorderFactory;
import javax.swing.KeyStroke;
import com.melsanex.common.ui.dock.DockLayout;
import com.melsanex.platform.common.CommonAction;
import app.wave.ElliottWaveFigure;
import multisplit.Divider;
import multisplit.Leaf;
import multisplit.Split;
import app.chart.action.BarSizeAction;
import app.chart.action.CreateAlertMouseAction;
import app.chart.action.RangeBarAction;
import app.chart.action.RenkoBarAction;
import app.chart.action.TickBarAction;
import app.chart.action.VolumeBarAction;
import app.chart.actions.TalnetiaPatternAction;
import app.drawing.tools.ClearComponentAction;
import app.drawing.tools.FinishAction;
import app.drawing.tools.LineCountAction;
import app.drawing.tools.ParallelLinesAction;
import app.drawing.tools.ResetOrClearAction;
import app.drawing.tools.ResetValuesAction;
import app.drawing.tools.Rotate45Action;
import app.drawing.tools.Rotate90Action;
import app.drawing.tools.SpaceLinesEvenlyAction;
import app.drawing.tools.ToggleEighthOptionAction;
import app.drawing.tools.ToggleFifthOptionAction;
import app.drawing.tools.ToggleFirstOptionAction;
import app.drawing.tools.ToggleFourthOptionAction;
import app.drawing.tools.ToggleNinthOptionAction;
import app.drawing.tools.ToggleSecondOptionAction;
import app.drawing.tools.ToggleSixthOptionAction;
import app.drawing.tools.ToggleThirdOptionAction;
import app.drawing.tools.VisibilityAction;
import app.strategy.actions.WaveBCAction;
import app.strategy.actions.WaveFourFiveAction;
import app.strategy.actions.WaveTwoThreeAction;
import app.toggles.ExpandCollapseAction;
import app.toggles.ToggleSimulatedFlagAction;
import app.ui.action.AlignmentAction;
import app.ui.action.ArrowTypeAction;
import app.ui.action.BarInputAction;
import app.ui.action.BraceTypeAction;
import app.ui.action.CalloutTypeAction;
import app.ui.action.DisjointWedgeTypeAction;
import app.ui.action.DoubleValueAction;
import app.ui.action.EditValueAction;
import app.ui.action.HideOptionAction;
import app.ui.action.MarkerTypeAction;
import app.ui.action.OrientationAction;
import app.ui.action.PointPositionAction;
import app.ui.action.PriceLabelTypeAction;
import app.ui.action.RegressionTypeAction;
import app.ui.action.ShowDrawingDialogAction;
import app.ui.action.ShowOptionAction;
import app.ui.action.ShowPropertiesAction;
import app.ui.action.SizeAction;
import app.ui.action.TextAlignmentAction;
import app.ui.action.TimelineTypeAction;
import app.ui.action.ToggleAltFlagAction;
import app.ui.action.ToggleEnabledFlagAction;
import app.ui.action.ToggleFlagAction;
import app.ui.action.ToggleHiddenAction;
import app.ui.action.ToggleLockAction;
import app.ui.action.ToggleOption2Action;
import app.ui.action.ToggleOption3Action;
import app.ui.action.ToggleOption4Action;
import app.ui.action.ToggleOption5Action;
import app.ui.action.ToggleOption6Action;
import app.ui.action.ToggleOption7Action;
import app.ui.action.ToggleOptionAction;
import app.ui.action.ToggleSelectedFlagAction;
import app.ui.action.ToggleStyleAction;
import app.ui.action.WedgeTypeAction;
import app.ui.action.ZoneLabelTypeAction;
import app.wave.action.ApplyFourRatioAction;
import app.wave.action.CTimeRatioAction;
import app.wave.action.CombinationTool;
import app.wave.action.CorrectionTool;
import app.wave.action.DecomposeTwoLevelsAction;
import app.wave.action.EWaveRatioAction;
import app.wave.action.EndingDiagonalAction;
import app.wave.action.FiveTimeRatioAction;
import app.wave.action.FiveWaveRatioAction;
import app.wave.action.FlagToggleAction;
import app.wave.action.FourTimeRatioAction;
import app.wave.action.ImpulseAction;
import app.wave.action.IncreaseWaveDegreeAction;
import app.wave.action.LeadingDiagonalAction;
import app.wave.action.LowerDegreeAction;
import app.wave.action.PrimaryToggleAction;
import app.wave.action.PrintDependenciesAction;
import app.wave.action.PrintWaveScoreAction;
import app.wave.action.ReplaceWavesAction;
import app.wave.action.ResetWaveAction;
import app.wave.action.ResetWavesAction;
import app.wave.action.RunItemAction;
import app.wave.action.SecondaryToggleAction;
import app.wave.action.SetWaveDegreeAction;
import app.wave.action.SettingToggleAction;
import app.wave.action.ThreeVsOneTimeRatioAction;
import app.wave.action.TimeRatioAction;
import app.wave.action.TripleComboAction;
import app.wave.action.ToggleWaveFixedAction;
import app.wave.action.ToggleWaveLockAction;
import app.wave.action.TriangleAction;
import app.wave.action.WaveLabelToggleAction;
import app.wave.action.WaveRatioAction;
import app.wave.action.WaveRatioToggleAction;
import app.wave.action.YTimeRatioAction;
import app.wave.action.YWaveRatioAction;
import app.wave.action.ZigZagFlatRatioAction;
import veldevel.AlignAction;
import veldevel.RatioOriginAction;
import veldevel.ToggleAutoScaleAction;
import veldevel.ToggleBoldAction;
import veldevel.ToggleBorderAction;
import veldevel.ToggleDashAction;
import veldevel.ToggleDataAction;
import veldevel.ToggleEnabledAction;
import veldevel.ToggleFillAction;
import veldevel.ToggleFilterAction;
import veldevel.ToggleGridAction;
import veldevel.ToggleLabelAction;
import veldevel.ToggleLineAction;
import veldevel.ToggleLockAction2;
import veldevel.ToggleOverlayAction;
import veldevel.ToggleSecondaryOptionAction;
import veldevel.ToggleSnapAction;
import veldevel.ToggleTertiaryOptionAction;
import veldevel.ToggleVisibilityAction;
import veldevel.ToggleVisibilityAction2;
import veldevel.ToggleWrapAction;
import javax.swing.undo.UndoManager;
import app.study.StudyElement;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

/**
 * Implements the ActionGroup2 methods by delegating to the ActionMap held in dockListener,
 * receives item selections from its graphs as a SelectionListener, and prints itself as a
 * single-page Printable.
 */
public final class ChartPanel2 extends JComponent implements ActionGroup2, SelectionListener, Printable
{
  /**
   * When true, writeViewXML leaves AlertSetting figures out of the saved components block; every
   * other figure kind is unaffected. It is static, so it applies to all charts at once.
   */
  public static boolean enabled = false;
  // hover values of the last bar index that was looked up
  private Map cache;
  // the bar the cached values were read from
  private Object cacheBar;
  /**
   * Index of the bar whose hover values are held in cache; -1 until getHoverValues first caches an
   * entry.
   */
  private int lastIndex = -1;
  long lastTime = 0L;
  /**
   * Set only when the chart is opened on an option (constructor, readXML2, attachAnalysis). Data
   * and the registry use baseInstrument instead, and getSelectedInstrument prefers this value when
   * present.
   */
  private MWInstrument instrument;
  /**
   * Tab dock holding one VolumeDockPanel per study graph that has a study; layoutGraphs2 places it
   * under the price graph when studies are grouped. dispose sets it to null.
   */
  private TabbedDockStation dockPanel = new TabbedDockStation();
  /**
   * All attached graphs in display order. layoutGraphs2 turns this order into split-pane rows, and
   * moveGraphUp/moveGraphDown reorder it. Several loops iterate over copies because removeGraph
   * and attachGraph change it; dispose sets it to null.
   */
  List<Graph> graphs = new ArrayList<>();
  PriceGraph priceGraph;
  /**
   * Placeholder bar size built with a null instrument; the main constructor replaces it with the
   * given size or the instrument's default period.
   */
  BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getChartPeriod((MWInstrument) null));
  /**
   * Zoom value, kept at 1 or more. It is handed to settings and chartLayout as the bar width and
   * is the divisor in computeBarWidth, and scrollBy uses it to turn pixel moves into whole-bar
   * moves.
   */
  int barCount;
  /**
   * Time axis shared by every graph, since attachGraph calls setAxis with it. It converts x to
   * time or bar index and holds named vertical items such as the crosshair entry updated by the
   * crosshair methods.
   */
  TimeAxis chartLayout;
  /**
   * Maps a tool id to its mouse-tool instance. It is filled once in the constructor, searched in
   * reverse by getActiveTool, and used by setToolById2 to install a tool on all graphs. Its keys
   * are cast to both CommonAction and ActionDescriptor elsewhere.
   */
  private Map panelMap;
  /**
   * Popup listeners registered through addGraphListener; attachGraph adds each of them to graphs
   * attached later.
   */
  private List extraListeners = new ArrayList<>();
  /**
   * Split pane created by layoutGraphs2 whenever more than one graph is laid out. It stays null
   * for a single-graph chart, and toImage uses that to choose a painting path.
   */
  private MultiSplitPane dockItem = null;
  /**
   * The one child that fills this panel: either the single graph's panel or dockItem. doLayout
   * sizes it to the whole component.
   */
  private JComponent contentComponent = null;
  ChartWindow chartOwner;
  boolean dataLoaded = false;
  ChartSettings settings;
  /**
   * Holds every UiAction added by registerActions; lookup, getAll, handleKeyStroke, setStyle and
   * selected all go through it. dispose clears it and sets it to null, after which lookup returns
   * null.
   */
  private ActionMap dockListener = new ActionMap();
  private AnalysisDocument analysisContext;
  /**
   * Saved view element that reload2 reads. readXML2 sets it, and clears it to null when the first
   * reload attempt throws, so that the second attempt builds a default chart.
   */
  private Element configElement;
  /**
   * One handler added as mouse and motion listener to every graph component and to the split pane;
   * its chart field points back to this chart until dispose clears it.
   */
  private ChartHoverHandler mouseHandler;
  /**
   * ZoomContext entries pushed by loadRangeWithSize and popped by undo.
   */
  private Stack undoStack = new Stack<>();
  /**
   * Set by loadWith to block a second load request; finishLoad and setBusy clear it.
   */
  private boolean busy = false;
  /**
   * One-shot flag despite its name: the first recalculate that reaches it centres on the last bar
   * with autoscale on, then sets it false for good.
   */
  private boolean visible = true;
  /**
   * Null until setInstrument runs. The constructors that take a ChartWindow first do not create
   * it, so an instrument must be set or an analysis attached before any loading.
   */
  BarDataManager dataSource;
  /**
   * Cached gradient sized to the component height. paintComponent rebuilds it when the height
   * changes, and applySettings discards it so that a new theme takes effect.
   */
  private LinearGradientPaint backgroundPaint;
  /**
   * Host passed to the constructor; getSettings, getChart, getHost and getContainer all return it.
   */
  AnalysisHost activeViewport;
  boolean disposed = false;
  /**
   * Status listener added to ServiceHome in the constructor and removed again in dispose.
   */
  private ConnectionListener2 service;
  /**
   * Vertical lines found by their id through findOverlay: crosshair lines created by
   * showCrosshair/showCrosshairs and lines added by addOverlay.
   */
  private Set crosshairLines = new HashSet<>();
  /**
   * Popup listener created in the constructor and registered through addGraphListener. It is an
   * app.chart.ChartActions, not the imported app.action.ChartActions.
   */
  private ItemPopupListener dataSourceListener;
  /**
   * Graph whose tab is selected when studies are grouped; reload2 restores it from an active
   * attribute and writeViewXML writes it back.
   */
  Graph selectedGraph;
  boolean dragActive = false;
  /**
   * Set by setInteractive, and also by recalculate when the price graph reports scaleToPixels.
   * While it is true, recalculate leaves autoscale alone, and recalculate never clears it.
   */
  private boolean dragging = false;
  /**
   * Instrument whose bars are loaded and under which the chart is registered. For an option it is
   * the underlying when one is found, otherwise the option itself.
   */
  MWInstrument baseInstrument;
  /**
   * BarSeriesListener added to the current data source. processBar forwards bar updates to it, and
   * setInstrument replaces it with each new data source.
   */
  private ChartEventListener drawingState;
  boolean initialized = false;
  /**
   * Data-load listener stored by loadWith, setDataLoadListener and the static setActiveTool
   * helper.
   */
  DataLoadListener currentTool = null;
  /**
   * While true, refreshLayout does not start a load even when the data source lacks bars; dispose
   * sets it.
   */
  private boolean locked = false;
  /**
   * Size read from a saved view. getAvailableWidth falls back to its width while the chart has no
   * graphs or the component is narrower than 50 pixels.
   */
  private Dimension lastSize = null;
  /**
   * Strategy wrappers added through addStudyAt, in insertion order; a wrapper appears at most
   * once.
   */
  private Set orderedInstruments = new LinkedHashSet<>();
  /**
   * One StrategyPanel per wrapper in orderedInstruments, shown as floating children above the
   * chart content; writeViewXML saves them in the strategies element.
   */
  private Set changedDrawings = new LinkedHashSet<>();
  private ReplaySettings replaySettings;
  /**
   * Size at the end of the last full doLayout. An equal size makes doLayout return early, and
   * layoutGraphs2 clears it to force the next layout.
   */
  private Dimension cachedSize = null;
  /**
   * Request for the next recalculate to re-fit the view: set by restoreState and setHoverState,
   * and cleared by recalculate after one use.
   */
  boolean hoverActive = false;
  boolean hasChanges = false;
  /**
   * Re-entrancy guard set while recalculate, updateAndRedraw2 or rebuildGraphs run, and cleared in
   * their finally blocks; scrollBy returns 0 while it is set.
   */
  boolean modified = false;
  /**
   * When true, loadWith ignores requests and doLayout stops queuing the history load it would
   * otherwise register.
   */
  boolean suspended = false;
  private boolean linked = false;
  /**
   * Raised while graphs are removed or grouped tabs are rebuilt, and restored in finally blocks.
   */
  boolean closed = false;
  boolean compact = false;
  private boolean syncScroll = false;
  private boolean replayActive = false;
  private ReplayAccount replayAccount;
  /**
   * Maps an instrument to its charts for zoom-lock crosshair mirroring. Lists are not changed in
   * place: register and unregister build a new list and put it back, so a list returned by
   * getInstrumentCharts can be iterated outside the lock.
   */
  private static Map chartsByInstrument = new HashMap<>();

  /**
   * Builds the chart on the document's instrument with that instrument's default bar size, then
   * registers the owner window as the document's undo and modification listener. chartOwner must
   * implement UndoableEditListener and ModificationListener, or the casts throw
   * ClassCastException. setInstrument then creates the data source.
   */
  public ChartPanel2(final AnalysisDocument doc, ChartWindow chartOwner, AnalysisHost settings)
  {
    this(chartOwner, settings, doc.getInstrument());
    analysisContext = doc;
    analysisContext.addUndoListener((UndoableEditListener) chartOwner);
    analysisContext.addListener((ModificationListener) chartOwner);
    // The host is registered with the document as well as being stored in activeViewport by the
    // delegated constructor.
    analysisContext.addAnalysisHost(settings);
    analysisContext.addChart(this);
    setInstrument(analysisContext.getInstrument());
  }

  /**
   * Same as the document constructor above, but with an explicit bar size; a null size falls back
   * to the instrument's default period in the main constructor.
   */
  public ChartPanel2(final AnalysisDocument doc, ChartWindow chartOwner, AnalysisHost settings, BarSize size)
  {
    this(chartOwner, settings, doc.getInstrument(), size);
    analysisContext = doc;
    analysisContext.addUndoListener((UndoableEditListener) chartOwner);
    analysisContext.addListener((ModificationListener) chartOwner);
    analysisContext.addAnalysisHost(settings);
    analysisContext.addChart(this);
    setInstrument(analysisContext.getInstrument());
  }

  /**
   * Uses the instrument's default chart period as a LINEAR bar size. No data source is created
   * here.
   */
  public ChartPanel2(final ChartWindow owner, final AnalysisHost as, final MWInstrument bInstr)
  {
    this(owner, as, bInstr, BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getChartPeriod(bInstr)));
  }

  /**
   * Creates every mouse tool, resolves the base instrument, styles the study tab dock, and builds
   * settings and the time axis. It then registers actions and listeners and adds the chart to the
   * instrument registry. It does not create dataSource, so setInstrument or attachAnalysis must
   * follow before any data method is called.
   */
  public ChartPanel2(final ChartWindow owner, final AnalysisHost as, final MWInstrument bInstr, BarSize size)
  {
    // Each tool is constructed once with this chart and reused. AnalysisDrawHandler serves several
    // tool ids, which differ only in the integer handed to its constructor.
    panelMap = new HashMap();
    this.panelMap.put(ChartToolConstants.DRAG_TOOL, new HandTool(this));
    this.panelMap.put(ChartToolConstants.RULER_TOOL, new RulerTool(this));
    this.panelMap.put(ChartToolConstants.LINE_TOOL, new AnalysisDrawHandler(this, 0));
    this.panelMap.put(ChartToolConstants.ERASER_TOOL, new EraserTool(this));
    this.panelMap.put(ChartToolConstants.DATA_EDIT_TOOL, new DataCursorTool(this));
    this.panelMap.put(ChartToolConstants.REGRESSION_TOOL, new AnalysisDrawHandler(this, 1));
    this.panelMap.put(ChartToolConstants.REG_CHANNEL_TOOL, new AnalysisDrawHandler(this, 2));
    this.panelMap.put(ChartToolConstants.REG_CHANNEL_STD_TOOL, new AnalysisDrawHandler(this, 3));
    this.panelMap.put(ChartToolConstants.FORK_TOOL, new ForkTool(this));
    this.panelMap.put(ChartToolConstants.CHANNEL_TOOL, new ChannelTool(this));
    this.panelMap.put(ChartToolConstants.IMPULSE_TOOL, new WaveImpulseTool(this));
    this.panelMap.put(ChartToolConstants.LEADING_DIAGONAL_TOOL, new LeadingDiagonalTool(this));
    this.panelMap.put(ChartToolConstants.ENDING_DIAGONAL_TOOL, new EndingDiagonalTool(this));
    this.panelMap.put(ChartToolConstants.CORRECTION_TOOL, new CorrectionWaveTool(this));
    this.panelMap.put(ChartToolConstants.COMBINATION_TOOL, new CombinationWaveTool(this));
    this.panelMap.put(ChartToolConstants.TRIANGLE_TOOL, new TriangleTool(this));
    this.panelMap.put(ChartToolConstants.AUTO_WAVE_TOOL, new AutoWaveTool(this));
    this.panelMap.put(ChartToolConstants.SELECT_TOOL, new ShortcutTool(this));
    this.panelMap.put(ChartToolConstants.NO_TOOL, new PointerTool(this));
    this.panelMap.put(ChartToolConstants.TEXT_TOOL, new TextTool(this));
    this.panelMap.put(ChartToolConstants.ZOOM_TOOL, new ZoomTool(this));
    this.panelMap.put(ChartToolConstants.FIB_RATIO_TOOL, new FibRatioTool(this));
    this.panelMap.put(ChartToolConstants.FIB_EXP_TOOL, new FibExpansionTool(this));
    this.panelMap.put(ChartToolConstants.FIB_RETRACE_TOOL, new AnalysisDrawHandler(this, 5));
    this.panelMap.put(ChartToolConstants.FIB_EXT_TOOL, new AnalysisDrawHandler(this, 4));
    this.panelMap.put(ChartToolConstants.FIB_FAN_TOOL, new AnalysisDrawHandler(this, 8));
    this.panelMap.put(ChartToolConstants.FIB_ARC_TOOL, new AnalysisDrawHandler(this, 6));
    this.panelMap.put(ChartToolConstants.FIB_CIRCLE_TOOL, new AnalysisDrawHandler(this, 7));
    this.panelMap.put(ChartToolConstants.FIB_TIME_TOOL, new FibTimeTool(this));
    this.panelMap.put(ChartToolConstants.AUTO_TALNETIA_TOOL, new TalnetiaTool(this));
    this.panelMap.put(ChartToolConstants.AUTO_ABCD_TOOL, new AutoAbcdTool(this));
    this.panelMap.put(ChartToolConstants.TALNETIA_TOOL, new LegacyTalnetiaTool(this));
    this.panelMap.put(ChartToolConstants.BAT_TOOL, new BatTalnetiaTool(this));
    this.panelMap.put(ChartToolConstants.ALT_BAT_TOOL, new AltBatTool(this));
    this.panelMap.put(ChartToolConstants.CRAB_TOOL, new CrabTalnetiaTool(this));
    this.panelMap.put(ChartToolConstants.DEEP_CRAB_TOOL, new DeepCrabTalnetiaTool(this));
    this.panelMap.put(ChartToolConstants.BUTTERFLY_TOOL, new ButterflyTalnetiaTool(this));
    this.panelMap.put(ChartToolConstants.ABCD_TOOL, new AbcdTool(this));
    this.panelMap.put(ChartToolConstants.ALT_ABCD_TOOL, new AltAbcdTool(this));
    this.panelMap.put(ChartToolConstants.THREE_DRIVES_TOOL, new ThreeDrivesTool(this));
    this.panelMap.put(ChartToolConstants.FIVE_0_TOOL, new FiveOTool(this));
    this.panelMap.put(ChartToolConstants.CIRCLE_MARKER_TOOL, new CircleTool(this));
    this.panelMap.put(ChartToolConstants.SQUARE_MARKER_TOOL, new SquareTool(this));
    this.panelMap.put(ChartToolConstants.DIAMOND_MARKER_TOOL, new DiamondTool(this));
    this.panelMap.put(ChartToolConstants.OCTOGON_MARKER_TOOL, new OctogonTool(this));
    this.panelMap.put(ChartToolConstants.TRIANGLE_UP_MARKER_TOOL, new TriangleUpTool(this));
    this.panelMap.put(ChartToolConstants.TRIANGLE_DOWN_MARKER_TOOL, new TriangleDownTool(this));
    this.panelMap.put(ChartToolConstants.ARROW_UP_MARKER_TOOL, new ArrowUpTool(this));
    this.panelMap.put(ChartToolConstants.ARROW_DOWN_MARKER_TOOL, new ArrowDownTool(this));
    this.panelMap.put(ChartToolConstants.PRICE_LABEL_TOOL, new PriceLabelTool(this));
    this.panelMap.put(ChartToolConstants.TIME_LABEL_TOOL, new TimeLabelTool(this));
    this.panelMap.put(ChartToolConstants.NOTE_TOOL, new NoteTool(this));
    this.panelMap.put(ChartToolConstants.BOX_CALLOUT_TOOL, new BoxCalloutTool(this));
    this.panelMap.put(ChartToolConstants.BALLOON_CALLOUT_TOOL, new BalloonCalloutTool(this));
    this.panelMap.put(ChartToolConstants.LINE_CALLOUT_TOOL, new LineCalloutTool(this));
    this.panelMap.put(ChartToolConstants.ANNOTATION_TOOL, new AnnotationTool(this));
    this.panelMap.put(ChartToolConstants.CURLY_ANNOTATION_TOOL, new CurlyAnnotationTool(this));
    this.panelMap.put(ChartToolConstants.ELLIPSE_TOOL, new EllipseTool(this));
    this.panelMap.put(ChartToolConstants.BOX_TOOL, new BoxTool(this));
    this.panelMap.put(ChartToolConstants.ROUNDED_BOX_TOOL, new RoundedBoxTool(this));
    this.panelMap.put(ChartToolConstants.ARROW_TOOL, new AnalysisDrawHandler(this, 9));

    activeViewport = as;
    // bInstr must not be null, since isOption is called on it straight away.
    var base = bInstr;
    if (base.isOption())
    {
      instrument = base;

      // For an option the data is loaded for its underlying, while instrument keeps the option so
      // that getSelectedInstrument can still return it.
      base = ComponentFactory.getBaseInstrument(base);
      if (base == null)
      {
        // no underlying found: keep using the option itself
        base = instrument;
        CommonUtils.AppLogger.warning("CompositeGraph() base instrument not found for option: " + base.getUnderlying() + " " + base);
      }
    }
    this.baseInstrument = base;
    // Null layout: doLayout positions contentComponent and the floating panels itself.
    setLayout(null);
    dockPanel.setPinned(false);
    dockPanel.getTabBar().setNewTabAllowed(false);
    dockPanel.getTabBar().setCloseEnabled(false);
    dockPanel.setActive(true);
    dockPanel.setMinimized(false);
    dockPanel.setTabLocation(TabLocation.BOTTOM);
    // Only the WINDOWS8 dock theme overrides the tab colours and close-button images; other themes
    // keep the dock defaults.
    if (DockThemeStyles.getTheme() == DockTheme.WINDOWS8)
    {

      dockPanel.setTabPaint((Paint) new Color(100, 100, 100));
      dockPanel.setTabColor(Color.white);
      dockPanel.setSelectedPaint((Paint) new Color(190, 190, 190));
      dockPanel.setBorderColor(new Color(190, 190, 190));
      dockPanel.setTextColor(Color.black);
      dockPanel.setTabImage(ImageCache.loadBufferedImage("images/icons/theme/close_tab_windows8.png"));
      dockPanel.setActiveImage(ImageCache.loadBufferedImage("images/icons/theme/close_tab_inactive_hover_windows8.png"));
      dockPanel.setInactiveImage(ImageCache.loadBufferedImage("images/icons/theme/close_tab_windows8.png"));
      dockPanel.setActiveImage(ImageCache.loadBufferedImage("images/icons/theme/close_tab_inactive_hover_windows8.png"));

    }
    dockPanel.getTabBar().setCursor(Cursor.getDefaultCursor());
    // DockSelectionListener hears tab changes. Code that selects, moves or closes tabs itself
    // switches notification off around the change.
    dockPanel.addStationListener(new DockSelectionListener(this));
    // A null size falls back to the default period of the base instrument, so for an option its
    // underlying decides the default.
    this.barSize = size != null ? size : BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getChartPeriod(base));
    settings = new ChartSettings(base);
    chartOwner = owner;
    // The starting zoom comes from the tick-length default and is raised to 1 when that default is
    // 0 or negative. Settings and the axis are given the same value.
    barCount = ChartDefaults.getTickLength();
    if (barCount <= 0)
      barCount = 1;
    settings.setBarWidth(barCount);
    settings.setBarSize(barSize);
    settings.setChart(this);

    chartLayout = new TimeAxis(settings);
    chartLayout.resetSides(10);
    chartLayout.setBarSize(barSize);
    chartLayout.setBarWidth(barCount);
    chartLayout.setInstrument(base);
    // The status handler is registered with ServiceHome for the chart's lifetime; dispose removes
    // it again.
    service = new ServiceStatusHandler(this);
    ServiceHome.addStatusListener(service);
    // Runs after the field initialisers, so dockListener already exists to receive the actions.
    registerActions();
    setBorder(new EmptyBorder(0, 0, 0, 0));

    mouseHandler = new ChartHoverHandler();
    mouseHandler.chart = this;
    dataSourceListener = new app.chart.ChartActions(this);
    // graphs is still empty here, so the listener only lands in extraListeners and reaches each
    // graph when attachGraph runs.
    addGraphListener(dataSourceListener);
    replaySettings = ChartDefaults.getReplaySettings().clone();

    setFocusable(false);

    // Registered under getInstrument3, which at this point is baseInstrument.
    registerChart(this);

  }

  /**
   * Builds the label-to-text map shown for the pointer position. Each graph adds its own entries
   * for the bar index under x, and when x lies outside the bar list the map also gets the
   * pointer's time and price. Returns an immutable empty map when there are no bars.
   */
  Map getHoverValues(Graph graph, Point p)
  {
    List list = dataSource.getBars();
    if (CommonUtils.isEmpty((Collection) list))
      return Collections.emptyMap();
    // midIndex is assigned inside the condition below. Because xToIndex is the first operand, it
    // runs on every call, so later code sees the index even when the cache is missed.
    int midIndex = -1;
    // The cached map is reused only when the cursor is on a real bar index, the same one as last
    // time and still holding the same bar, and not the last bar. The last bar's entries are rebuilt on every call. For example,
    // with 500 bars, index 499 is never served from the cache.
    if ((midIndex = chartLayout.xToIndex(p.x)) >= 0 && midIndex == lastIndex && midIndex<list.size()-1 && list.get(midIndex) == cacheBar && cache != null){
      return cache;
    }
    ChartPoint dp = null;
    Map map = new LinkedHashMap();
    BarSize bs = barSize;
    // The pointer is left of the first bar or right of the last, so time and value come from
    // converting the point itself. Intraday sizes format a full time in the chart's zone, dropping
    // seconds unless the bar size counts seconds; other sizes show only the date.
    if (midIndex < 0 || midIndex >= list.size())
    {
      dp = graph.toDataPointFromPoint(p);
      if (dp != null)
      {
        long time = dp.getTime(graph);
        if (bs.isIntraday())
        {
          if (bs.getIntervalType() != IntervalType.SECOND)
            time = CommonUtils.truncateSeconds(time);
          map.put(Messages.getString("LBL_TIME"), ComponentFactory.formatTime(time, settings.getTimeZone()));
        }
        else
          map.put(Messages.getString("LBL_TIME"), CommonUtils.formatDate(time + (10 * 3600 * 1000L), "MMM-dd yyyy"));
        map.put(Messages.getString("LBL_VALUE"), graph.formatPrice(dp.toPrice(graph)));
      }
    }
    // Every graph appends its entries for midIndex, which can be -1 or past the end. An exception
    // from one graph is printed, and the remaining graphs still contribute.
    for (Graph sg : graphs)
    {
      try
      {
        sg.addTooltipEntries(map, midIndex);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // Any index from zero up to, but not including, the last bar's is cached. Indices past the end
    // of the bar list hold pointer-derived values and are not cached.
    if (midIndex >= 0){
      if(midIndex<list.size()-1) {
        lastIndex = midIndex;
        cache = map;
        cacheBar = list.get(midIndex);
      }
    }
    return map;
  }

  /**
   * Returns true if the analysis is complete
   */
  public final boolean isAnalysisComplete()
  {
    // Without a document there is nothing to check and the chart counts as complete. An invalid
    // document is never complete; otherwise every draw component of every graph must report
    // isComplete.
    if (analysisContext == null)
      return true;
    if (!analysisContext.isValid())
      return false;
    if (CommonUtils.isEmpty((Collection) graphs))
      return true;

    for (Graph g : graphs)
    {
      for (AnalysisComponent sc : g.getDrawComponents())
      {
        if (!sc.isComplete())
          return false;
      }
    }
    return true;
  }

  /**
   * Prunes the data source's instruments. One is kept when it is a sub-component of a graph plot
   * or of a study graph's study, or when it appears in others; a null others keeps nothing extra.
   */
  public final void removeUnusedInstruments(List others)
  {
    Set usedInstruments = new HashSet();
    for (Graph g : getItems())
    {
      if (!CommonUtils.isEmpty((Collection) g.getPlots()))
        for (ChartComponentBase c : g.getPlots())
        {
          List sub = c.getSubComponents();
          if (!CommonUtils.isEmpty((Collection) sub))
            usedInstruments.addAll(sub);
        }
      if (g instanceof StudyGraph)
      {
        List sub;
        StudyWrapper2 sw = ((StudyGraph) g).getStudy();
        if (!CommonUtils.isEmpty((Collection) (sub = sw.getSubComponents())))
          usedInstruments.addAll(sub);
      }
    }
    List<MWInstrument> dsInstruments = dataSource.getInstruments();
    if (others == null)
      others = new ArrayList();
    // Iterates a copy because removeInstrument changes the data source's list.
    for (MWInstrument ti : new ArrayList<>(dsInstruments))
    {
      if (usedInstruments.contains(ti) || others.contains(ti))
        continue;
      dataSource.removeInstrument(ti);
    }
  }

  /**
   * priceGraph must be set; it is dereferenced without a check.
   */
  public final void applyGraphDefaults()
  {
    PriceGraph graph = priceGraph;
    graph.setPrimaryDefaults(ChartDefaults.getPrimaryGraphDefaults());
    graph.setSecondaryDefaults(ChartDefaults.getSecondaryGraphDefaults());
    // hold graph updates while laying out, then restore the previous state
    boolean holding = graph.isHoldingUpdates();
    graph.setHoldingUpdates(true);
    layoutGraphs2();
    graph.setHoldingUpdates(holding);
  }

  /**
   * Non-gradient themes paint normally. Gradient themes fill the whole component with a vertical
   * LinearGradientPaint spanning its height: a 400-pixel-high chart gets a gradient from (0,0) to
   * (0,400), and a resize to 500 pixels rebuilds it because the cached end point no longer
   * matches.
   */
  @Override
  protected final void paintComponent(Graphics g)
  {
    if ((settings != null) && (!settings.getChartTheme().isGradient()))
    {
      super.paintComponent(g);
      return;
    }
    Graphics2D g2 = (Graphics2D) g;
    if (settings != null && settings.getChartTheme() != null && settings.getChartTheme().isGradient())
    {
      if (backgroundPaint == null || CommonUtils.round(backgroundPaint.getEndPoint().getY()) != getHeight())
      {
        LinearGradientPaint lp = (LinearGradientPaint) settings.getChartTheme().BG_GRADIENT;
        backgroundPaint = new LinearGradientPaint(new Point(0, 0), new Point(0, getHeight()), lp.getFractions(), lp.getColors());
      }
    }
    g2.setPaint(backgroundPaint);
    g2.fillRect(0, 0, getWidth(), getHeight());
  }

  /**
   * Reports whether the data source holds any bars; false when there is no data source.
   */
  public final boolean isDataModified()
  {
    if (dataSource == null)
      return false;
    return dataSource.hasBars();
  }

  /**
   * Writes each graph's context XML, indented one space, between template open and close elements,
   * and returns the text.
   */
  public final String getTemplateXml()
  {
    StringWriter out = new StringWriter();
    PrintWriter writer = new PrintWriter(out);
    writer.println("<template>");
    for (Graph g : graphs)
    {
      g.getContext().writeXml(writer, " ");
    }
    writer.println("</template>");
    writer.flush();
    writer.close();
    return out.toString();
  }

  public final AnalysisHost getSettings()
  {
    return activeViewport;
  }

  /**
   * Queues a RefreshTask on the Swing event thread instead of refreshing now.
   */
  public final void refreshLater()
  {
    //Make sure there is a Window to report back to
    if (chartOwner == null)
      return;
    SwingUtilities.invokeLater(new RefreshTask(this));
  }

  public final BarDataManager getDataSource()
  {
    return dataSource;
  }

  /**
   * Does nothing until the price graph exists and has data. It then gives the price graph the
   * current list of study templates and refreshes the title of each VolumeDockPanel tab.
   */
  public final void refreshPanels()
  {
    if (priceGraph == null || priceGraph.isEmpty())
      return;
    priceGraph.setChartTemplates(getTemplates());
    Iterator iter = dockPanel.getDockables().iterator();
    while (iter.hasNext())
    {
      DockItem2 ds = (DockItem2) iter.next();
      if (ds instanceof VolumeDockPanel)
      {
        ((VolumeDockPanel) ds).updateTitle();
      }
    }
  }

  /**
   * Collects the ChartTemplate of each StudyWrapper plot across all graphs, each template once (by
   * equals) in first-seen order. Returns an empty list without the templates entitlement, and
   * skips wrappers whose model or template is null.
   */
  private List getTemplates()
  {
    List templates = new ArrayList();
    if (!Entitlements.hasTemplates())
      return templates;

    Iterator iter = graphs.iterator();
    while (iter.hasNext())
    {
      Graph sg = (Graph) iter.next();
      if (CommonUtils.isEmpty((Collection) sg.getPlots()))
        continue;
      for (ChartComponentBase plot : sg.getPlots())
      {
        if ((plot instanceof StudyWrapper))
        {
          StudyModel m = (StudyModel) plot.getStudyModel();
          if (m == null)
            continue;
          ChartTemplate template = m.getChartTemplate();
          if (template == null)
            continue;
          if (!templates.contains(template))
            templates.add(template);
        }
      }
    }
    return templates;
  }

  /**
   * Removes each named vertical line, then removes the matching rules from every graph, iterating
   * a copy of graphs. A call with a single String binds to the one-argument overload instead, so
   * that call removes no rules.
   */
  public final void removeIndicator(String... str)
  {
    for (String id : str)
    {
      removeIndicator(id);
    }

    for (Graph g : new ArrayList<Graph>(graphs))
    {
      g.removeRules(str);
    }
  }

  /**
   * No-op when the id has no line. Otherwise the line leaves the overlay set and every graph, and
   * each graph repaints the area it occupied. When the time axis carried an item with that id, the
   * item is removed and all axis areas repaint.
   */
  public final void removeIndicator(String id)
  {
    VerticalLine overlay = findOverlay(id);
    if (overlay == null)
      return;
    crosshairLines.remove(overlay);
    for (Graph g : graphs)
    {
      g.removeOverlay(id);
      g.repaintRect(overlay.getBounds(g));
    }
    if (chartLayout.hasItem(id))
    {
      chartLayout.removeItem(id);
      for (Graph g : graphs)
      {
        g.repaintAxisBounds();
      }
    }
  }

  /**
   * Only refreshes an existing line's entry on the time axis: its time and its three colours, the
   * last two resolved against the price graph. Nothing happens when no line has that id.
   */
  public final void addIndicator(String id)
  {
    VerticalLine line = findOverlay(id);
    if (line == null || chartLayout == null)
      return;
    chartLayout.updateItem(id, line.getTime());
    chartLayout.setItemColors(line.getId(), line.getOutlineColor(), line.getAdjustedColor(priceGraph), line.getContrastColor(priceGraph));
  }
  public static boolean cacheEnabled = false;
  private Map optionListeners;
  private TickerInstrument instrumentRef;
  CursorDataPanel cacheController;

  /**
   * Moves the named crosshair line to the time under x, creating a dashed line in the theme's
   * crosshair colour on first use. Only graphs whose main panel is showing are repainted, each
   * over the union of the line's old and new bounds so the previous position is cleared.
   */
  public final void showCrosshair(String name, int x)
  {
    VerticalLine line = findOverlay(name);
    long time = chartLayout.xToTime((double) x);
    if (line == null) {
      line = new VerticalLine(name, settings.getChartTheme().CROSS_HAIR, 0.75F, new float[] { 3.0F, 3.0F });
      line.setValue(Long.valueOf(time));
      crosshairLines.add(line);
    }
    // The axis item is updated before the line itself. A true result makes every showing graph
    // repaint its axis area as well.
    boolean rangeChanged = chartLayout.updateItem(name, time);

    List oldRects = new ArrayList();
    // This local list of showing graphs hides the field of the same name for the rest of the
    // method.
    List graphs = new ArrayList();
    for (Graph graph : this.graphs) {
      if (graph.getMainPanel().isShowing()) {
        graphs.add(graph);
      }
    }
    // Old bounds must be read before setValue moves the line; for a line created just now they
    // equal the new bounds.
    for (Iterator iterator = graphs.iterator(); iterator.hasNext(); ) { Graph graph = (Graph)iterator.next();
      oldRects.add(line.getBounds(graph));
    }
    line.setValue(Long.valueOf(time));
    for (int i = 0; i < graphs.size(); i++) {
      Graph graph = (Graph)graphs.get(i);
      Rectangle oldRect = (Rectangle)oldRects.get(i);
      Rectangle newRect = line.getBounds(graph);

      if (oldRect != null)
        graph.repaintRect(oldRect.union(newRect));
      else
        graph.repaintRect(newRect);
      if (rangeChanged)
        graph.repaintAxisBounds();
    }
  }

  /**
   * Moves the two named lines to one time and repaints each showing graph once, over the union of
   * both lines' bounds before and after the move. names must hold at least two entries, otherwise
   * the array access throws.
   */
  public final void showCrosshairs(int x, String... names)
  {
    long time = chartLayout.xToTime((double) x);
    List crosshairs = new ArrayList();
    List repaintBounds = new ArrayList();
    boolean rangeChanged = false;
    List graphs = new ArrayList();
    for (Graph graph : this.graphs) {
      if (graph.getMainPanel().isShowing()) {
        graphs.add(graph);
      }
    }
    // One slot per showing graph, filled as bounds are found.
    for (int i = 0; i < graphs.size(); i++) {
      repaintBounds.add(null);
    }
    // Only the first two names are used.
    for (int n = 0; n < 2; n++) {
      String name = names[n];
      VerticalLine line = findOverlay(name);
      if (line == null) {
        line = new VerticalLine(name, settings.getChartTheme().CROSS_HAIR, 0.75F, new float[] { 3.0F, 3.0F });
        line.setValue(Long.valueOf(time));
        crosshairLines.add(line);
      }
      crosshairs.add(line);
      // Bounds before the move; for a line created above they already match the new position.
      for (int i = 0; i < graphs.size(); i++) {
        Rectangle newRect = line.getBounds((Graph)graphs.get(i));
        if (newRect != null) {
          if (i >= repaintBounds.size()) {
            repaintBounds.add(newRect);
          }
          else {
            Rectangle oldRect = (Rectangle)repaintBounds.get(i);
            if (oldRect != null)
              oldRect.setBounds(oldRect.union(newRect));
            else
              repaintBounds.set(i, newRect);
          }
        }
      }
      if (chartLayout.updateItem(name, time)) {
        rangeChanged = true;
      }

    }

    // Second pass, after every line has its new time: the new bounds are merged into the same
    // per-graph rectangles.
    for (BaseLine noover : (List<BaseLine>) crosshairs) {
      noover.setValue(Long.valueOf(time));
      for (int i = 0; i < graphs.size(); i++) {
        Rectangle newRect = noover.getBounds((Graph)graphs.get(i));
        if (newRect != null) {
          if (i >= repaintBounds.size()) {
            repaintBounds.add(newRect);
          }
          else {
            Rectangle oldRect = (Rectangle)repaintBounds.get(i);
            if (oldRect != null)
              oldRect.setBounds(oldRect.union(newRect));
            else
              repaintBounds.set(i, newRect);
          }
        }
      }
    }
    for (int i = 0; i < graphs.size(); i++) {
      Graph graph = (Graph)graphs.get(i);
      Rectangle rect = (Rectangle)repaintBounds.get(i);
      if (rect != null)
        graph.repaintRect(rect);
    }
    if (rangeChanged)
      for (Graph graph : (List<Graph>) graphs)
        graph.repaintAxisBounds();
  }

  /**
   * Returns early when the current data source already serves an equal instrument. Otherwise the
   * old source is closed and, unless the chart is disposed, a new BarDataManager is built from the
   * current settings with a new BarSeriesListener. Settings and instrumentRef are then pointed at
   * it.
   */
  public final void setInstrument(MWInstrument instrument)
  {
    if ((dataSource != null) && (dataSource.getInstrument().equals(instrument))) {
      return;
    }
    if (dataSource != null) {
      dataSource.close();
    }
    if (this.disposed) {
      return;
    }
    dataSource = new BarDataManager(instrument);
    dataSource.setBarSize(barSize);
    dataSource.setBarData(settings.getBarData());
    dataSource.setBarType(settings.getBarType());
    // The manager's extended-hours flag is given the settings' regular-hours flag; isExtendedHours
    // inverts it back.
    dataSource.setExtendedHours(settings.isRth());
    // getBarWidth aligns the graphs first, then divides the visible bar count by barCount.
    dataSource.setMinBars(getBarWidth());
    drawingState = new BarSeriesListener(this);
    dataSource.addBarListener(drawingState);

    settings.setAnalysis(dataSource);

    instrumentRef = new TickerInstrument(dataSource, dataSource.getTicker());
  }

  /**
   * Also attaches the listener to the main panel of each graph present now; graphs attached later
   * receive only mouseHandler from attachGraph.
   */
  @Override
  public final void addMouseListener(MouseListener listener)
  {
    super.addMouseListener(listener);
    for (Graph graph : graphs)
      graph.getMainPanel().addMouseListener(listener);
  }

  /**
   * Tracks the pointer across this chart's graphs and, with zoom lock on, mirrors it onto other
   * charts of the same instrument. With the double crosshair setting the crosshair snaps to the
   * bar under x and takes that bar's pixel bounds and time; otherwise it uses x itself with -1 as
   * the right bound.
   */
  public final void updateCrosshair(MouseEvent event, boolean forceUpdate)
  {
    Point point = event.getPoint();
    if (priceGraph == null) {
      return;
    }
    if (event.getComponent() != priceGraph.getMainPanel())
      point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), priceGraph.getMainPanel());
    long time;
    // startTime and endTime carry x pixel positions, not times; -1 means no right bound.
    int startTime = point.x;
    int endTime = -1;
    if (settings.isDoubleCrossHair()) {
      HoverOverlay bar = priceGraph.getBarAt(point.x);
      if (bar != null) {
        startTime = bar.getLeftBound();
        endTime = bar.getRightBound();
        time = bar.getTime();
      }
      else {
        time = chartLayout.xToTime((double) point.x);
      }
    } else {
      time = chartLayout.xToTime((double) point.x);
    }
    // The shared axis item moves once, and each graph then receives the pointer y converted into
    // its own panel's coordinates.
    chartLayout.updateItem("crosshair", time);
    for (Graph graph : graphs) {
      if (graph.isDisposed()) {
        continue;
      }
      point = event.getPoint();
      if (event.getComponent() != graph.getMainPanel())
        point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), graph.getMainPanel());
      if (graph.getMainPanel().isShowing())
        graph.onCrosshairMoved(startTime, endTime, point.y, forceUpdate);
    }
    // Mirroring runs only when the host is active, zoom lock is on and the event came from a
    // DrawingPanel. The pointer becomes a data point on this price graph and then pixels on each
    // other chart's price graph, so charts at different zoom still meet at the same time and
    // price.
    if ((activeViewport.isActive()) && (ChartDefaults.isZoomLock()) && ((event.getComponent() instanceof DrawingPanel)))
    {
      point = event.getPoint();
      if (event.getComponent() != priceGraph.getMainPanel())
        point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), priceGraph.getMainPanel());
      ChartPoint pt = priceGraph.toDataPointFromPoint(point);
      if (pt == null) {
        return;
      }
      ChartWindow cw = activeViewport.getChartWindow();
      // The registry list is read without copying, because register and unregister replace lists
      // rather than change them.
      for (ChartPanel2 cp : (List<ChartPanel2>) getInstrumentCharts(getInstrument3())) {
        if ((cp != this) && (cp.isShowing()) && (!cp.disposed)) {
          PriceGraph pg = cp.priceGraph;
          if (pg != null)
          {
            Point2D mPt = pt.toPoint2D(pg);
            if (mPt != null) {
              Rectangle region = pg.getGraphBounds();
              int mousePosX = (int)mPt.getX();
              // A mapped x outside the other graph's bounds hides that chart's crosshair; for
              // example, bounds from 0 to 800 and a mapped x of 900.
              if ((mousePosX < region.getMinX()) || (mousePosX > region.getMaxX())) {
                cp.setHovering(false);
                cp.repaint();
              } else {
                int startBar = mousePosX; int endBar = -1;
                long hoverTime = time;
                if ((pg.getSettings()).isDoubleCrossHair()) {
                  HoverOverlay bar = pg.getBarAt((int)mPt.getX());
                  if (bar != null) {
                    startBar = bar.getLeftBound();
                    endBar = bar.getRightBound();
                    hoverTime = bar.getTime();
                    // Hover details go to the other chart's host only when it sits in a different
                    // ChartWindow.
                    if (cp.activeViewport.getChartWindow() != cw) {
                      cp.activeViewport.handleHover(pg, bar, new Point((int)mPt.getX(), (int)mPt.getY()));
                    }
                  }
                }
                cp.setHovering(true);
                cp.chartLayout.updateItem("crosshair", hoverTime);
                for (Graph graph : cp.getItems()) {
                  if (graph.getMainPanel().isShowing())
                    graph.onCrosshairMoved(startBar, endBar, (int)mPt.getY(), true);
                }
                // A chart showing the cursor-data panel also gets its hover values recomputed at
                // the mapped point.
                if ((cp.hasFlowOverlay()) && (cp.cacheController != null)) {
                  Map values = cp.getHoverValues(pg, new Point((int)mPt.getX(), (int)mPt.getY()));
                  if (values != null) {
                    cp.cacheController.setData(values);
                  }
                }
              }
            }
          }
        } }
    }
  }

  /**
   * Works like updateCrosshair without the mirroring. It resolves the time the same way, then for
   * each showing graph updates the axis item and calls setRangeMode with the pointer y in that
   * graph's coordinates.
   */
  public final void moveCrosshair(MouseEvent event)
  {
    Point point = event.getPoint();
    if (priceGraph == null) {
      return;
    }
    if (event.getComponent() != priceGraph.getMainPanel())
      point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), priceGraph.getMainPanel());
    long time;
    if (settings.isDoubleCrossHair()) {
      HoverOverlay bar = priceGraph.getBarAt(point.x);
      if (bar != null)
        time = bar.getTime();
      else
        time = chartLayout.xToTime((double) point.x);
    } else {
      time = chartLayout.xToTime((double) point.x);
    }
    for (Graph graph : graphs) {
      if (graph.isDisposed()) {
        continue;
      }
      point = event.getPoint();
      if (event.getComponent() != graph.getMainPanel())
        point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), graph.getMainPanel());
      if (graph.getMainPanel().isShowing()) {
        chartLayout.updateItem("crosshair", time);
        graph.setRangeMode(point.y, true);
      }
    }
  }

  /**
   * Switches the crosshair on or off for every graph. toImage and changeBarSize call it with
   * false, and crosshair mirroring calls it with true on other charts.
   */
  public final void setHovering(boolean hovering) {
    for (Graph graph : graphs)
      graph.setCrosshairOn(hovering);
  }

  /**
   * Prints the chart on page 0 only: a larger pageIndex returns 1 (Printable.NO_SUCH_PAGE) and
   * page 0 returns 0 (PAGE_EXISTS). The drawing is offset 10 units into the imageable area and
   * scaled uniformly to fit the component plus a 30-pixel margin. A 500 by 700 area and a 970 by
   * 570 chart give min(500/1000, 700/600) = 0.5.
   */
  @Override
  public final int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
  {
    if (pageIndex > 0) {
      return 1;
    }
    Graphics2D g2 = (Graphics2D)graphics;
    UiUtil.applyQualityHints(g2);
    g2.translate(pageFormat.getImageableX() + 10.0D, pageFormat.getImageableY() + 10.0D);
    double scale = Math.min(pageFormat.getImageableWidth() / (getWidth() + 20 + 10), pageFormat.getImageableHeight() / (getHeight() + 20 + 10));
    g2.scale(scale, scale);
    // Graphs are in printing mode only for the paint call; finally switches them back even if
    // painting throws.
    try
    {
      for (Graph graph : graphs) {
        graph.setPrinting(true);
      }
      paint(g2);
    } finally {
      for (Graph graph : graphs) {
        graph.setPrinting(false);
      }
    }
    // The watermark image is drawn only with an owner window, the ticker-animated default on, an
    // image configured, and a display mode of ALL or IMAGE. Insets and location from the window
    // take precedence over the defaults.
    if ((chartOwner != null) && (ChartDefaults.isTickerAnimated()) && (ChartDefaults.getWatermarkImage() != null) &&
      (CommonUtils.containsAny(ChartDefaults.getWatermarkDisplay(), Enums.WatermarkDisplay.ALL, Enums.WatermarkDisplay.IMAGE))) {
      Image image = ChartDefaults.getWatermarkImage();
      Insets insets = chartOwner.getWatermarkInsets();
      if (insets == null) insets = ChartDefaults.getWatermarkInsets();
      if (image != null) {
        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);
        Point imageLoc = new Point(1, 1);
        Enums.Location location = chartOwner.getWatermarkLocation();
        if (location == null) location = ChartDefaults.getWatermarkLocation();
        // Edge locations sit 1 pixel inside the insets, and middle and centre positions are
        // centred on the width or height. For example, TOP_RIGHT on an 800-pixel-wide chart with a
        // 100-pixel image and a right inset of 5 gives x = 800 - 100 - 1 - 5 = 694.
        switch (location) {
        case TOP_LEFT:
          imageLoc.x = (insets.left + 1); imageLoc.y = (insets.top + 1); break;
        case TOP_MIDDLE:
          imageLoc.x = (getWidth() / 2 - imageWidth / 2); imageLoc.y = (insets.top + 1); break;
        case TOP_RIGHT:
          imageLoc.x = (getWidth() - imageWidth - 1 - insets.right); 
          imageLoc.y = (insets.top + 1); break;
        case BOTTOM_LEFT:
          imageLoc.x = (insets.left + 1); 
          imageLoc.y = (getHeight() - imageHeight - 1 - insets.bottom); break;
        case BOTTOM_MIDDLE:
          imageLoc.x = (getWidth() / 2 - imageWidth / 2); 
          imageLoc.y = (getHeight() - imageHeight - 1 - insets.bottom); break;
        case BOTTOM_RIGHT:
          imageLoc.x = (getWidth() - imageWidth - 1 - insets.right); 
          imageLoc.y = (getHeight() - imageHeight - 1 - insets.bottom); break;
        case CENTER:
          imageLoc.x = (getWidth() / 2 - imageWidth / 2); 
          imageLoc.y = (getHeight() / 2 - imageHeight / 2); break;
        default:
          break;
        }

        Composite oldComp = g2.getComposite();
        // Rule 3 is AlphaComposite.SRC_OVER, so the image blends at the configured opacity; the
        // previous composite is restored afterwards.
        g2.setComposite(AlphaComposite.getInstance(3, ChartDefaults.getWatermarkOpacity()));

        g2.drawImage(image, imageLoc.x, imageLoc.y, null);
        g2.setComposite(oldComp);
      }
    }
    // Fixed caption box in the bottom-right corner, with a height of the string height minus 3,
    // placed 4 pixels from the right edge and 2 from the bottom. A 1-pixel border is then drawn
    // around the whole chart.
    String title = "charting.example";
    g2.setFont(FontDefaults.getWatermarkFont());
    FontMetrics fm = g2.getFontMetrics();
    Rectangle2D sbounds = fm.getStringBounds(title, g2);
    int height = (int)(sbounds.getHeight() - 3.0D);
    sbounds.setRect(getWidth() - sbounds.getWidth() - 4.0D, getHeight() - height - 2, sbounds.getWidth(), height);
    g2.setColor(Colors.MWAVE_LABEL_BG);
    g2.fill(sbounds);
    g2.setColor(Colors.MWAVE_LABEL);
    g2.drawString(title, (int)sbounds.getX(), (int)sbounds.getMaxY() - 2);
    g2.setStroke(LineStyles.SOLID_LINE);
    g2.setColor(Colors.IMG_BORDER);
    g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

    return 0;
  }

  /**
   * Renders the chart into an ARGB image (type 2 is BufferedImage.TYPE_INT_ARGB), or returns null
   * while the component has no size. The crosshair is turned off first so it is not captured.
   */
  public final BufferedImage toImage() { if ((getWidth() <= 0) || (getHeight() <= 0)) {
      return null;
    }
    BufferedImage image = new BufferedImage(getWidth(), getHeight(), 2);
    Graphics2D g2 = image.createGraphics();
    g2.setClip(new Rectangle(0, 0, getWidth(), getHeight()));
    setHovering(false);
    try {
      for (Graph graph : graphs) {
        graph.setPrinting(true);
      }
      // A showing chart paints its whole component tree. Off screen, a single-graph chart paints
      // only the price graph, and a split chart fills grey and paints its graphs itself at their
      // panel locations.
      if (isShowing()) { paintAll(g2);
      }
      else if (dockItem == null) {
        priceGraph.paintGraph(g2);
      } else {
        g2.setColor(new Color(150, 150, 150));
        g2.fill(getBounds());
        // With grouped studies, only the price graph, the selected tab's graph and the tab bar are
        // painted, each translated to its position and translated back.
        if (settings.isGroupStudies()) {
          priceGraph.paintGraph(g2);
          if ((dockPanel != null) && (dockPanel.getDockables().size() > 0)) {
            Point loc = dockPanel.getLocation();
            if (loc != null) g2.translate(loc.x, loc.y);
            Graph graph = (Graph)((DrawingPanel)dockPanel.getSelectedTab().getComponent()).getModel();
            graph.paintGraph(g2);
            Point tabLoc = dockPanel.getTabBar().getLocation();
            if (tabLoc != null) g2.translate(tabLoc.x, tabLoc.y);
            dockPanel.getTabBar().paint(g2);
            if (tabLoc != null) g2.translate(-tabLoc.x, -tabLoc.y);
            if (loc != null) g2.translate(-loc.x, -loc.y);
          }
        } else {
          for (Graph graph : graphs) {
            Point loc = graph.getMainPanel().getLocation();
            if (loc != null) g2.translate(loc.x, loc.y);
            graph.paintGraph(g2);
            if (loc != null) g2.translate(-loc.x, -loc.y);
          }
        }
      } } finally {
      for (Graph graph : graphs)
        graph.setPrinting(false);
    }
    // Same watermark, caption and border as print, drawn onto the image before the graphics
    // context is released.
    if ((chartOwner != null) && (ChartDefaults.isTickerAnimated()) && (ChartDefaults.getWatermarkImage() != null) &&
      (CommonUtils.containsAny(ChartDefaults.getWatermarkDisplay(), Enums.WatermarkDisplay.ALL, Enums.WatermarkDisplay.IMAGE))) {
      Image image2 = ChartDefaults.getWatermarkImage();
      Insets insets = chartOwner.getWatermarkInsets();
      if (insets == null) insets = ChartDefaults.getWatermarkInsets();
      if (image2 != null) {
        int imageWidth = image2.getWidth(null);
        int imageHeight = image2.getHeight(null);
        Point imageLoc = new Point(1, 1);
        Enums.Location location = chartOwner.getWatermarkLocation();
        if (location == null) location = ChartDefaults.getWatermarkLocation();
        switch (location) {
        case TOP_LEFT:
          imageLoc.x = (insets.left + 1); imageLoc.y = (insets.top + 1); break;
        case TOP_MIDDLE:
          imageLoc.x = (getWidth() / 2 - imageWidth / 2); imageLoc.y = (insets.top + 1); break;
        case TOP_RIGHT:
          imageLoc.x = (getWidth() - imageWidth - 1 - insets.right); 
          imageLoc.y = (insets.top + 1); break;
        case BOTTOM_LEFT:
          imageLoc.x = (insets.left + 1); 
          imageLoc.y = (getHeight() - imageHeight - 1 - insets.bottom); break;
        case BOTTOM_MIDDLE:
          imageLoc.x = (getWidth() / 2 - imageWidth / 2); 
          imageLoc.y = (getHeight() - imageHeight - 1 - insets.bottom); break;
        case BOTTOM_RIGHT:
          imageLoc.x = (getWidth() - imageWidth - 1 - insets.right); 
          imageLoc.y = (getHeight() - imageHeight - 1 - insets.bottom); break;
        case CENTER:
          imageLoc.x = (getWidth() / 2 - imageWidth / 2); 
          imageLoc.y = (getHeight() / 2 - imageHeight / 2); break;
        default:
          break;
        }

        Composite oldComp = g2.getComposite();
        g2.setComposite(AlphaComposite.getInstance(3, ChartDefaults.getWatermarkOpacity()));

        g2.drawImage(image2, imageLoc.x, imageLoc.y, null);
        g2.setComposite(oldComp);
      }
    }
    String title = "charting.example";
    g2.setFont(FontDefaults.getWatermarkFont());
    FontMetrics fm = g2.getFontMetrics();
    Rectangle2D sbounds = fm.getStringBounds(title, g2);
    int height = (int)(sbounds.getHeight() - 3.0D);
    sbounds.setRect(getWidth() - sbounds.getWidth() - 4.0D, getHeight() - height - 2, sbounds.getWidth(), height);
    g2.setColor(Colors.MWAVE_LABEL_BG);
    g2.fill(sbounds);
    g2.setColor(Colors.MWAVE_LABEL);
    g2.drawString(title, (int)sbounds.getX(), (int)sbounds.getMaxY() - 2);
    g2.setStroke(LineStyles.SOLID_LINE);
    g2.setColor(Colors.IMG_BORDER);
    g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    g2.dispose();
    return image;
  }

  public final MouseAdapter getMouseAdapter()
  {
    return mouseHandler;
  }
    private boolean needsLayout = true;
    boolean loading = false;
    boolean printing = false;
    private Set strategyPanels = new LinkedHashSet();
    /**
     * Replay panel shown by setTradeOverlay; null while replay is off.
     */
    ReplayPanel analysisManager;
    boolean replayMode = false;
    private boolean dirty = false;

    /**
     * Picks the first graph that holds figures, else the first graph that has focus, else the
     * price graph.
     */
    final public Graph getPrimaryGraph(){
        for (Graph g: this.graphs){
            if (!CommonUtils.isEmpty(g.getFigures()))
                return g;
        }
        // Return the one that has focus
        for (Graph g: this.graphs){
            if (g.hasFocus())
                return g;
        }
        return this.priceGraph;

    }

    /**
     * Writes the view under the document's analysis name; analysisContext must be set.
     */
    final public void writeXML2(PrintWriter out, String indent, boolean active) {
        final String name = this.analysisContext.getAnalysis().getName();
        this.writeViewXML(out, indent, active, name);
    }

    /**
     * True when any graph carries an AlertProxy whose alert is for this chart's instrument
     * (compared by identity) and is neither global nor a replay alert.
     */
    final public boolean hasInstrumentAlerts(){
        List<Graph> lst = getItems();
        for (Graph graph: lst){
            List<AnalysisComponent> draw2 = graph.getDrawComponents();
           if (!CommonUtils.isEmpty(draw2)){
              for (AnalysisComponent ac: draw2){
                   if (ac instanceof AlertProxy){

                   AlertProxy proxy = (AlertProxy)ac;
                   if (proxy.getAlert().getInstrument()== this.getInstrument3()){
                       Alert a = proxy.getAlert();
                       if (a != null && !a.isGlobal() && !a.isReplay()) return true;
                   }
                   }
             }
           }
        }
        return false;
    }

    /**
     * Serialises the view as XML: its size, drawings, strategy panels, replay and cursor-data
     * panels, settings, and each visible graph's height, scaling, indicator lines and axis insets.
     * reload2 reads these elements back.
     */
    final public void writeViewXML(PrintWriter out, String indent, boolean active, String name) {
        Dimension size = this.getSize();
        out.print(indent + "<view name=\"" + CommonUtils.escapeXml(name) + "\"");
        if (active)
            out.print(" active=\"true\"");
        // Width and height are written only when the width exceeds 50 pixels.
        if (size != null && size.width > 50)
            out.print(" width=\"" + size.width + "\" height=\"" + size.height + "\"");
        out.println(">");
        boolean hasComponents = false;

        // This first pass only decides whether the components block is needed at all.
        List<Graph> v  = this.getItems();
        for (Graph graph: v) {
            List<AnalysisComponent> d = graph.getDrawComponents();
            if (!CommonUtils.isEmpty(d)) {
                hasComponents = true;
                break;
            }
        }
        if (hasComponents) {
            out.println(indent + " <components>");
            v  = this.getItems();
            for (Graph graph: v) {
                List<AnalysisComponent> d = graph.getDrawComponents();
                if (!CommonUtils.isEmpty(d)) {
                    out.println(indent + "  <graph id=\"" + graph.getGraphId() + "\">");
                    for (AnalysisComponent dc: d){
                        Figure2 figure = dc.getStyle();
                        // Null figures are skipped, and so are AlertSetting figures while the
                        // static enabled flag is on. Of the rest, only movable figures are
                        // written.
                        if (figure != null &&
                                (!(figure instanceof AlertSetting) || !ChartPanel2.enabled)
                        ){
                            try {
                                if (figure.isMovable()) {
                                    // Each figure writes into its own buffer first, so a figure
                                    // that throws part-way adds nothing to the output. The failure
                                    // is logged with the figure's tag name, or with its study id
                                    // for a StudyModel.
                                    StringWriter str = new StringWriter();
                                    PrintWriter pw = new PrintWriter(str);
                                    figure.writeXml(pw, indent + "   ");
                                    pw.flush();
                                    pw.close();
                                    out.print(str.toString());
                                }
                            } catch (Exception ex) {
                                String name2 = figure.getTagName2();
                                if (figure instanceof StudyModel)
                                    name2 = ((StudyModel) figure).getStudyId();
                                CommonUtils.AppLogger.severe("CompositeGraph::writeXML() error writing xml: " + name2);
                                ex.printStackTrace();
                            }
                        }
                    }
                    out.println(indent + "  </graph>");
                }
            }
            out.println(indent + " </components>");
        }

        // The strategies block is written when changed drawings are present, and its entries come
        // from those strategy panels. Panels without a last candle are left out.
        if (!CommonUtils.isEmpty(this.changedDrawings)) {
            out.println(indent + " <strategies>");
            Iterator it = changedDrawings.iterator();
            while (it.hasNext()) {
                StrategyPanel sp = (StrategyPanel) it.next();
                if(sp == null) continue;
                if(sp.getStrategyContext().getStudyContext() == null) continue;
                out.print(indent + "  <strategy");
                Point location = sp.getLocation();
                if (location != null)
                    out.print(" x=\"" + location.x + "\" y=\"" + location.y + "\"");
                out.println(">");
                sp.getStrategyContext().getStudyContext().writeXml(out, indent + "   ");
                out.println(indent + "  </strategy>");
            }
            out.println(indent + " </strategies>");
        }

        // The replay block is written whenever the replay panel exists, and is always marked
        // visible.
        if (this.analysisManager != null) {
            Point location = this.analysisManager.getLocation();
            out.print(indent + " <replay_settings visible=\"true\" ");
            if (location != null)
                out.print(" x=\"" + location.x + "\" y=\"" + location.y + "\"");
            out.println(">");
            out.println(this.replaySettings.toXML());
            out.println(indent + " </replay_settings>");
        }

        // Likewise, the cursor-data block exists only while its panel does, and carries the
        // panel's size next to its position.
        if (this.cacheController != null) {
            Point location = this.cacheController.getLocation();
            out.print(indent + " <cursor_data visible=\"true\" ");
            if (location != null)
                out.print(" x=\"" + location.x + "\" y=\"" + location.y
                        + "\" width=\"" + this.cacheController.getWidth()
                        + "\" height=\"" + this.cacheController.getHeight() + "\"");
            out.println(">");
            out.println(indent + " </cursor_data>");
        }
        ChartSettings s = this.settings;
        s.save(out, indent + " ");

        List<Graph> gwn = this.getItems();
        Iterator<? extends Graph> iter = gwn.iterator();
        while (iter.hasNext()) {
            Graph graph = (Graph) iter.next();
            if (graph != null && !graph.isHidden()) {
                Dimension size2 = graph.getSize();
                // Strategy study graphs are left out here; they are saved through the strategies
                // block.
                if (graph instanceof StudyGraph && ((StudyGraph) graph).isStrategy2()) continue;
                // The saved height is at least 80 and grows to the chart component's preferred
                // height. A 60-pixel graph preferring 120 saves 120, and one preferring 50 saves
                // 80.
                int h = size2.height;
                if (h < 80) h = 80;
                Dimension d = graph.getChartComponent().getPreferredSize();
                if (d != null && d.height > h) h = d.height;
                out.print(indent + " <graph id=\"" + graph.getContext().getName() + "\" height=\"" + h + "\"");
                if (s.isGroupStudies() && graph == selectedGraph)
                    out.print(" active=\"true\"");
                // For a price graph, store its scaling settings
                if (graph instanceof PriceGraph) {
                    PriceGraph pg = (PriceGraph) graph;
                    out.print(" scaleType=\"" + pg.getScaling().name() + "\"");
                    if (pg.isAutoScalePrice())
                        out.print(" autoScalePrice=\"" + pg.getAutoScalePriceValue() + "\"");
                    if (pg.getScaling() == Scaling.PRICE_RANGE) {
                        if (pg.getPriceRangeFactor() != null)
                            out.println(" range=\"" + pg.getPriceRangeFactor() + "\"");
                        out.print(" lockRange=\"" + pg.isLockRange() + "\"");
                        out.print(" max=\"" + pg.getMainPanel().getUnpaddedMax() + "\"");
                        out.print(" min=\"" + pg.getMainPanel().getUnpaddedMin() + "\"");
                    } else if (pg.getScaling() == Scaling.SQUARE) {
                        out.print(" squarePrice=\"" + pg.getScaleRangeValue() + "\"");
                        out.print(" squareBars=\"" + pg.getScaleRangeBars() + "\"");
                    }
                }

                // Price-line keys joined with commas: bidPrice and askPrice become
                // bidPrice,askPrice, which reload2 splits back into addIndicator calls.
                String pl = "";
                boolean first = true;
                List<String> priceLine = graph.getPriceLineKeys();
                for (String s2 : priceLine) {
                    if (first)
                        first = false;
                    else
                        pl += ",";
                    pl += s2;
                }
                out.println(" indicatorLines=\"" + pl + "\">");
                // The axes element holds the price axis paddings and one entry per study overlay,
                // keyed by the overlay's id.
                if (graph instanceof PriceGraph) {
                    AbstractVerticalAxis axis = graph.getVerticalAxis();
                    out.println(indent + "  <axes>");
                    out.println(indent + "   <axis id=\"price\" topInset=\"" + axis.getTopPadding()
                            + "\" bottomInset=\"" + axis.getBottomPadding() + "\"/>");
                    List<InstrumentOverlay> studies = graph.getStudies();
                    for (InstrumentOverlay sw : studies) {
                        axis = sw.computeTooltipPosition();
                        out.println(indent + "   <axis id=\"" + sw.getID() + "\" topInset=\"" + axis.getTopPadding()
                                + "\" bottomInset=\"" + axis.getBottomPadding() + "\"/>");
                    }
                    out.println(indent + "  </axes>");
                }
                out.println(indent + " </graph>");
            }
        }


        out.println(indent + "</view>");
    }



    /**
     * Read an XML representation of the window, creating the graphs and loading the saved colors,
     * settings, etc.
     *
     * @param instr  The instrument to load.
     * @param configElement The saved view element, or null for a new chart.
     * @return True if this window should be viewed as active.
     */
    public final boolean readXML2(MWInstrument instr, Element configElement) {
        boolean active;
        // The registry is keyed by instrument, so a chart moving to another instrument (compared
        // by identity) leaves its old entry first; registerChart runs again at the end.
        if (instr != this.getInstrument3()) unregisterChart(this);
        String name="Primary Analysis";
        this.configElement = configElement;
        MWInstrument underlying;

        // For an option, the underlying is looked up by symbol and used as the chart instrument;
        // without one, the option itself is used.
        if (instr.isOption()) {

            this.instrument = instr;
             underlying = MWInstrument.get(instr.getUnderlying());
            // get base instrument
            if (underlying == null) {
                CommonUtils.AppLogger.warning("CompositeGraph::readXML() base instrument not found for option: " + this.instrument.getUnderlying()
                        + " option symbol: " + this.instrument);
                underlying = this.instrument;
            }
            instr = underlying;
        }



        this.chartLayout.setInstrument(instr);



        // A missing or blank name falls back to Primary Analysis, the same default getAnalysisName
        // uses.
        if (configElement != null) {
            name = configElement.getAttribute("name");
            if (CommonUtils.isBlank(name)) {
                name = "Primary Analysis";
            }
            String width = configElement.getAttribute("width");
            if (!CommonUtils.isBlank(width)) {
                try {
                    // A malformed width or height is printed, and lastSize stays as it was.
                    this.lastSize = new Dimension(CommonUtils.parseInt(width),
                            CommonUtils.parseInt(configElement.getAttribute("height")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }


        // The analysis is opened by name for the resolved instrument and attached, which also
        // removes the current graphs.
        this.attachAnalysis(AnalysisRegistry.openByName(name, instr));
        // If reloading from the saved view throws, configElement is dropped and the reload runs
        // again, building just a default price graph.
        try {
            reload2();
        }catch(Exception exc){
            exc.printStackTrace();
            this.configElement = null;
            reload2();
        }
        for (Graph graph : this.graphs) graph.onTitleChanged();

        this.registerChart(this);

        // A new chart, or one whose saved view failed to load, reports inactive; otherwise the
        // saved active attribute decides.
        if (this.configElement == null)
            return false;  // new Chart
        else {
            active = CommonUtils.parseBoolean(this.configElement.getAttribute("active"));
            return active;
        }
    } // end readXML




    public final void disposeGraphs() {
        Iterator gi = this.graphs.iterator();
        while (gi.hasNext()) {
            ((Graph) gi.next()).dispose();
        }
    }

    public final void resetGraphs() {
        Iterator gi = this.graphs.iterator();
        while (gi.hasNext()) {
            ((Graph) gi.next()).onReset();
        }
    }

    /**
     * Re-applies settings after a theme or preference change. The cached gradient is discarded,
     * each graph re-applies settings and recalculates, every mouse tool is re-activated, the
     * graphs are laid out again and the divider colours are refreshed.
     */
    public final void applySettings() {

        backgroundPaint = null;
        Iterator gi = this.graphs.iterator();
        while (gi.hasNext()) {
            Graph graph = (Graph) gi.next();
            graph.onSettingsApplied();
            graph.recalculate();
        }
        updateBarLimit();
        Iterator aps = this.panelMap.values().iterator();
        while (aps.hasNext())
            ((ChartMouseTool) aps.next()).onActivate();
        layoutGraphs2();
        if (this.dockItem != null) {
            this.dockItem.setBackground(this.settings.getChartTheme().DIVIDER);
            this.dockItem.setOpaque(false);
            this.dockItem.setDividerSize(ChartDefaults.getLineWidth4());
            this.dockItem.setDividerPainter(new SolidTabBackground(this.settings.getChartTheme().DIVIDER, this.settings.getChartTheme().DIVIDER_DRAG));
        }
        this.dockPanel.setBackground(WindowTheme.getTheme().PANEL_BG);
    }

    /**
     * Re-applies the document's stored bar size and width.
     */
    public final void refreshBarSize(){
        setBarSize2((BarSize)null);
    }
    // Applies a copy of the stored settings; a null bar size keeps the stored one
    // and a bar width below 1 is raised to 1
    public final void setBarSize2(BarSize barSize0) {
          if (this.analysisContext == null) return;
        ChartSettings s0 = this.analysisContext.getSettings();
        if (s0 == null) return;
        // Works on s0.copy(), which setChartPainter then installs as this chart's settings object.
        ChartSettings s = s0.copy();

        if (barSize0 != null) {
            s.setBarSize(barSize0);
        }
        // setBarSize may replace the size when the instrument lacks historical or intraday data.
        this.setBarSize(s.getBarSize());
       this.barCount = s.getBarWidth();  // The count here is from the stored bar width

        if (this.barCount <= 0) this.barCount = 1;
        this.chartLayout.setBarWidth(this.barCount);
        // dataSource must already exist here.
        this.dataSource.setRth(s.isRth());
        this.setChartPainter(s);
    }
  /**
   * Set when reload2 restores a saved price range.
   */
  private boolean priceRangeRestored = false;
  private boolean refreshing = false;
  /**
   * True while graphs are loaded in bulk. updateAxes returns early and refreshLayout does not load
   * while it is set, so axes are computed once at the end.
   */
  private boolean loadingAll = false;


  /**
   * Rebuilds every graph from configElement; without a saved view it attaches just the price
   * graph. Otherwise it restores settings, then each saved graph with its height, scaling,
   * indicator lines and guides. It then restores vertical guides, strategies, the replay and
   * cursor-data panels, and drawings, and finally updates axes and layout.
   */
  private void reload2() {
    Element xmlSection;
    // All current graphs are removed first.
    this.clearStudies();
    if (this.configElement == null) {
      this.reloadPriceGraph();
      this.layoutGraphs2();
      this.dataSource.setAxisEnabled(true);
      return;
    }
    // The new settings object becomes the chart's settings before load fills it, so graphs and
    // axis already hold the object that load updates.
    if ((xmlSection = HttpUtil.findChildElement("settings", this.configElement)) != null) {
      ChartSettings chartSettings = new ChartSettings(this.getInstrument3());
      this.setChartPainter(chartSettings);
      chartSettings.load(xmlSection, this.getInstrument3());
      // Tools are re-activated so they pick up the new settings.
      for (MouseHandler2 mouseHandler : (Collection<MouseHandler2>) this.panelMap.values()) {
        ((ChartMouseTool) mouseHandler).onActivate();
      }

      this.setBarSize(chartSettings.getBarSize());
      this.barCount = chartSettings.getBarWidth();
      if (this.barCount <= 0) {
        this.barCount = 1;
      }
      this.chartLayout.setBarWidth(this.barCount);
      this.dataSource.setRthOnly(chartSettings.isRth());
      this.dataSource.setBarType(chartSettings.getBarType());
      if (chartSettings.getBarType() == BarType.PERCENT_CHANGE && chartSettings.getPercentChangeBar() != null) {
        this.dataSource.setPercentChangeBar(chartSettings.getPercentChangeBar(), chartSettings.getPercentChangeTime());
      }
    }

    List graphElements = HttpUtil.findChildElements("graph", this.configElement);
    // Set while the saved graphs are created; updateAxes returns early until it is cleared after
    // the loop.
    this.loadingAll = true;
    for (Element element : (List<Element>) graphElements) {
      GraphModel graphModel;
      String id = element.getAttribute("id");
      // Strategy graphs are skipped here; the strategies block rebuilds them later.
      if (((graphModel = this.analysisContext.findGraph(id)) != null) && (graphModel.isStrategy())) {
        continue;
      }
      // Build the graph from the first model with this id that has a usable definition
      Graph graph;
      // Searches the document's graph models for the first one named id. A study model without
      // figures is logged and the search moves on to the next model with that name. Any other
      // match ends the search, and is attached when it yields a graph with a study.
      Iterator iterator = this.analysisContext.getGraphs().iterator();
      while (true) {
        if (!iterator.hasNext()) {
          CommonUtils.AppLogger.warning("CompositeGraph::loadGraph() graph not found ID: " + id + "!!!!!");
          graph = null;
          break;
        }
        GraphModel candidate = (GraphModel) iterator.next();
        if (!CommonUtils.areEqual(candidate.getName(), id)) {
          continue;
        }
        if (candidate.getGraphType() == Enums.Graph.STUDY && CommonUtils.isEmpty(candidate.getFigures())) {
          CommonUtils.AppLogger.warning("CompositeGraph::loadGraph1() study is not defined for study graph: " + id);
          continue;
        }
        Graph created;
        if ((created = candidate.createComponent(this.settings)) == null) {
          graph = null;
        } else if (created instanceof StudyGraph && ((StudyGraph) created).getStudy() == null) {
          CommonUtils.AppLogger.warning("CompositeGraph::loadGraph() study is not defined for study graph: " + id);
          graph = null;
        } else {
          this.attachGraph(created);
          this.updateDataRange();
          graph = created;
        }
        break;
      }
      if (graph != null) {
        int height;
        // Height comes from the height attribute, or else from the second comma-separated field of
        // size; for example a size of 0,150 gives 150.
        if (!CommonUtils.isBlank(element.getAttribute("height"))) {
          height = CommonUtils.parseInt(element.getAttribute("height"));
        }
        else {
          StringTokenizer tokenizer = new StringTokenizer(element.getAttribute("size"), ",");
          tokenizer.nextToken();
          height = CommonUtils.parseInt(tokenizer.nextToken());
        }
        // Heights at or below ChartDefaults.getRowHeight() are raised to that value.
        if (height <= ChartDefaults.getRowHeight()) {
          height = ChartDefaults.getRowHeight();
        }
        String string = element.getAttribute("active");
        if (!CommonUtils.isBlank(string) && CommonUtils.parseBoolean(string)) {
          this.selectedGraph = graph;
        }
        // Study graphs keep the saved height as their preferred height; the price graph restores
        // its scaling instead.
        if (!(graph instanceof PriceGraph)) {
          graph.getMainPanel().setPreferredSize(new Dimension(0, height));
        } else {
          PriceGraph priceGraph = (PriceGraph)graph;
          // An autoscale attribute picks AUTO_SCALE or PRICE_RANGE directly. scaleType is read
          // only when it is absent, and an unknown name is printed and ignored.
          String scaleValue = element.getAttribute("autoscale");
          if (!CommonUtils.isBlank(scaleValue)) {
            if (CommonUtils.parseBoolean(scaleValue)) {
              priceGraph.setScaling(Scaling.AUTO_SCALE);
            } else {
              priceGraph.setScaling(Scaling.PRICE_RANGE);
            }
          } else if (!CommonUtils.isBlank(scaleValue = element.getAttribute("scaleType"))) {
            try {
              priceGraph.setScaling(Scaling.valueOf(scaleValue));
            }
            catch (Exception exception) {
              exception.printStackTrace();
            }
          }
          if (!CommonUtils.isBlank(scaleValue = element.getAttribute("autoScalePrice"))) {
            priceGraph.setPriceRangeFactor(CommonUtils.parseBoolean(scaleValue));
          }
          if (priceGraph.getScaling() == Scaling.PRICE_RANGE) {
            if (!CommonUtils.isBlank(scaleValue = element.getAttribute("range"))) {
              priceGraph.setScaleRangeValue(CommonUtils.parseDouble(scaleValue));
            }
            if (!CommonUtils.isBlank(scaleValue = element.getAttribute("lockRange"))) {
              priceGraph.setManualRange(CommonUtils.parseBoolean(scaleValue));
            }
            // A price-range graph gets its saved max and min rounded by the instrument before the
            // range is set.
            double d = this.getInstrument3().round(CommonUtils.parseDouble(element.getAttribute("max")));
            double d2 = this.getInstrument3().round(CommonUtils.parseDouble(element.getAttribute("min")));
            priceGraph.getRangeModel().setRange(d2, d);
            this.priceRangeRestored = true;
          } else if (priceGraph.getScaling() == Scaling.SQUARE) {
            priceGraph.setSquarePrice(CommonUtils.parseDouble(element.getAttribute("squarePrice")));
            priceGraph.setScaleRangeBars(CommonUtils.parseInt(element.getAttribute("squareBars")));
          }
          // An axis entry with id price sets the graph's own insets. Other ids are matched to
          // panel studies, and unknown ids are logged and skipped.
          Element axesElement = HttpUtil.findChildElement("axes", element);
          if (axesElement != null) {
            for (Element axisElement : HttpUtil.findChildElements("axis", axesElement)) {
              String axisId = axisElement.getAttribute("id");
              if (CommonUtils.isBlank(axisId)) {
                continue;
              }
              if (axisId.equals("price")) {
                graph.getRangeModel().setTopInset(CommonUtils.parseFloat(axisElement.getAttribute("topInset")));
                graph.getRangeModel().setBottomInset(CommonUtils.parseFloat(axisElement.getAttribute("bottomInset")));
                continue;
              }
              InstrumentOverlay instrumentOverlay;
              if ((instrumentOverlay = graph.findPanelStudy(axisId)) == null) {
                CommonUtils.AppLogger.warning("CompositeGraph::reload() Instrument Study not found: " + axisId);
                continue;
              }
              instrumentOverlay.getSettings().setTopInset(CommonUtils.parseFloat(axisElement.getAttribute("topInset")));
              instrumentOverlay.getSettings().setBottomInset(CommonUtils.parseFloat(axisElement.getAttribute("bottomInset")));
            }
          }
        }
        // A missing visible attribute counts as true.
        string = element.getAttribute("visible");
        if (CommonUtils.isBlank(string)) {
          string = "true";
        }
        graph.getMainPanel().setVisible(CommonUtils.parseBoolean(string));
        // A saved indicator list wins. Only when the attribute is absent altogether does a price
        // graph get the default bid, ask, midpoint and last lines whose indicator info says to
        // show them; a present but empty list adds none.
        if (!CommonUtils.isBlank(string = element.getAttribute("indicatorLines"))) {
          List list = CommonUtils.splitList(string, ',');
          for (String s : (List<String>) list) {
            graph.addIndicator(s);
          }
        } else if (!element.hasAttribute("indicatorLines") && graph instanceof PriceGraph) {
          IndicatorInfo indicatorInfo;
          if ((indicatorInfo = ChartDefaults.findIndicatorInfo("BID_INDICATOR")) != null && indicatorInfo.isShowLine()) {
            graph.addIndicator("bidPrice");
          }
          if ((indicatorInfo = ChartDefaults.findIndicatorInfo("ASK_INDICATOR")) != null && indicatorInfo.isShowLine()) {
            graph.addIndicator("askPrice");
          }
          if ((indicatorInfo = ChartDefaults.findIndicatorInfo("MIDPOINT_INDICATOR")) != null && indicatorInfo.isShowLine()) {
            graph.addIndicator("midpoint");
          }
          // The last-price line also requires bar data support for the instrument.
          if (ServiceHome.supportsBarData(this.getInstrument3()) && (indicatorInfo = ChartDefaults.findIndicatorInfo("LAST_INDICATOR")) != null && indicatorInfo.isShowLine()) {
            graph.addIndicator("lastPrice");
          }
        }
        // Horizontal guides are added to the graph's model. An exception anywhere in this block is
        // printed, and the remaining guides of that graph are skipped.
        try {
          Element guidesElement;
          if ((guidesElement = HttpUtil.findChildElement("guides", element)) != null) {
            for (Element guideElement : HttpUtil.findChildElements("guide", guidesElement)) {
              Guide newGuide = new Guide(guideElement.getAttribute("name"), CommonUtils.parseDouble(guideElement.getAttribute("value")));
              String s=null;
              if (!CommonUtils.isBlank(s = guideElement.getAttribute("width"))) {
                newGuide.setWidth(CommonUtils.parseFloat(s));
              }
              if (!CommonUtils.isBlank(s = guideElement.getAttribute("dash"))) {
                newGuide.setDash(CommonUtils.parseDashArray(s));
              }
              if (!CommonUtils.isBlank(s = guideElement.getAttribute("useLineColor"))) {
                newGuide.setUseLineColor(CommonUtils.parseBoolean(s));
              }
              Element colorElement;
              if ((colorElement = HttpUtil.findChildElement("lineColor", guideElement)) != null) {
                newGuide.setLineColor(CommonUtils.readColor(colorElement));
              }
              if ((colorElement = HttpUtil.findChildElement("textColor", guideElement)) != null) {
                newGuide.setTextColor2(CommonUtils.readColor(colorElement));
              }
              if ((colorElement = HttpUtil.findChildElement("labelColor", guideElement)) != null) {
                newGuide.setLabelColor(CommonUtils.readColor(colorElement));
              }
              newGuide.setHorizontal(true);
              graphModel.addFigure(newGuide);
            }
          }
        }
        catch (Exception exception) {
          exception.printStackTrace();
        }
      } }
    this.loadingAll = false;
    // Recomputes the data range once for all graphs loaded above.
    if (this.priceGraph != null) {
      this.updateDataRange();
    }
    PriceGraph graph;
    // Without a price graph, the rest of the saved view is ignored and a default price graph is
    // attached instead.
    if ((graph = this.priceGraph) == null) {
      CommonUtils.AppLogger.warning("CompositeGraph::reload() no price graph!");
      this.reloadPriceGraph();
      this.layoutGraphs2();
      this.dataSource.setAxisEnabled(true);
      return;
    }
    Element guidesElement;
    // Vertical guides are added to the document's price graph model with setHorizontal(false).
    if ((guidesElement = HttpUtil.findChildElement("vertical_guides", this.configElement)) != null) {
      for (Element guideElement : HttpUtil.findChildElements("guide", guidesElement)) {
        Guide guide = new Guide(guideElement.getAttribute("name"), CommonUtils.parseValue(guideElement.getAttribute("value")));
        String string = null;
        if (!CommonUtils.isBlank(string = guideElement.getAttribute("width"))) {
          guide.setWidth(CommonUtils.parseFloat(string));
        }
        if (!CommonUtils.isBlank(string = guideElement.getAttribute("dash"))) {
          guide.setDash(CommonUtils.parseDashArray(string));
        }
        if (!CommonUtils.isBlank(string = guideElement.getAttribute("useLineColor"))) {
          guide.setUseLineColor(CommonUtils.parseBoolean(string));
        }
        Element colorElement;
        if ((colorElement = HttpUtil.findChildElement("lineColor", guideElement)) != null) {
          guide.setLineColor(CommonUtils.readColor(colorElement));
        }
        if ((colorElement = HttpUtil.findChildElement("textColor", guideElement)) != null) {
          guide.setTextColor2(CommonUtils.readColor(colorElement));
        }
        if ((colorElement = HttpUtil.findChildElement("labelColor", guideElement)) != null) {
          guide.setLabelColor(CommonUtils.readColor(colorElement));
        }
        guide.setHorizontal(false);
        this.analysisContext.getPriceGraph().addFigure(guide);
      }
    }

    this.dataSource.setAxisEnabled(true);
    Element strategiesElement;
    // Each strategy element stores its panel position and a study model as its first child;
    // unsupported studies are skipped.
    if ((strategiesElement = HttpUtil.findChildElement("strategies", this.configElement)) != null) {
      for (Element strategyElement : HttpUtil.findChildElements("strategy", strategiesElement)) {
        final Element comp;
        comp = strategyElement;
        final int x = CommonUtils.parseInt(comp.getAttribute("x"));
        final int y = CommonUtils.parseInt(comp.getAttribute("y"));
        StudyModel studyModel;
        if ((studyModel = StudyModel.fromXML(HttpUtil.firstChildElement(comp))) != null && studyModel.getStudyInfo() != null) {
          if (!studyModel.getStudyInfo().isSupported()) {
            continue;
          }
          StudyWrapper studyWrapper2;
          // An overlay study is rendered on the price graph. A non-overlay study gets a
          // StudyGraph, reusing a document model with that study id or else building a strategy
          // model around the study.
          if (studyModel.getStudyInfo().isOverlay()) {
            if ((studyWrapper2 = studyModel.createRenderer(this.priceGraph)) == null) {
              continue;
            }
            // An overlay replaces any existing wrapper that shows the same study
            for (final InteractiveItem interactiveItem : new ArrayList<InteractiveItem>(this.priceGraph.getChildren())) {
              InteractiveItem interactiveItem2;
              if ((interactiveItem2 = interactiveItem) instanceof StudyWrapper && studyModel.isSameDisplay(((StudyWrapper)interactiveItem2).getStudyContext())) {
                this.priceGraph.removeChild(interactiveItem2);
              }
            }
            this.priceGraph.addChild(studyWrapper2);
          } else {
            final String studyId;
            studyId = studyModel.getStudyId();
            GraphModel graphModel2;
            if ((graphModel2 = this.analysisContext.findGraph(studyId)) == null) {
              graphModel2 = new GraphModel(Enums.Graph.STUDY, true);
              studyModel.setComponentId("_STUDY_");
              graphModel2.addFigure(studyModel);
              graphModel2.setStrategy(true);
            }
            final StudyGraph studyGraph;
            (studyGraph = new StudyGraph(graphModel2)).setStyleProvider(this.settings);
            studyGraph.setInstrument(this.getInstrument3());
            studyGraph.initialize();
            studyWrapper2 = (StudyWrapper)studyGraph.getStudy();
            this.addGraph(studyGraph);
          }
          // The strategy panel is placed at the saved position.
          this.addStudyAt(studyWrapper2, x, y);
        }
      }
    }
    Element element9;
    // Replay settings are always restored. The panel is shown only when it was saved as visible
    // and the replay entitlement is present, and the saved location applies only then.
    if ((element9 = HttpUtil.findChildElement("replay_settings", this.configElement)) != null) {
      this.replaySettings = new ReplaySettings(HttpUtil.findChildElement("replay", element9));
      final boolean f;
      f = (CommonUtils.parseBoolean(element9.getAttribute("visible")) && Entitlements.hasReplay());
      this.setTradeOverlay(f);
      if (f && !CommonUtils.isBlank(element9.getAttribute("x"))) {
        this.analysisManager.setLocation(CommonUtils.parseInt(element9.getAttribute("x")), CommonUtils.parseInt(element9.getAttribute("y")));
        this.analysisManager.updatePosition();
      }
    }
    // The cursor-data panel is restored at its saved bounds, at least 80 wide and 40 high; a saved
    // 50 by 30 becomes 80 by 40.
    if ((element9 = HttpUtil.findChildElement("cursor_data", this.configElement)) != null && CommonUtils.parseBoolean(element9.getAttribute("visible"))) {
      this.setFlowOverlay(true);
      final Point point;
      point = new Point(CommonUtils.parseInt(element9.getAttribute("x")), CommonUtils.parseInt(element9.getAttribute("y")));
      final int width = CommonUtils.parseInt(element9.getAttribute("width"));
      final int height = CommonUtils.parseInt(element9.getAttribute("height"));
      final int n2 = (width < 80) ? 80 : width;
      final int n3 = (height < 40) ? 40 : height;
      this.cacheController.setBounds(point.x, point.y, n2, n3);
      this.cacheController.updatePosition();
    }
    // Every descendant of a saved graph element is tried as a ChartDrawing and then as a
    // StudyModel. Elements that are neither are skipped, and a failing element is logged without
    // stopping the others.
    if ((element9 = HttpUtil.findChildElement("components", this.configElement)) != null) {
      for (final Element graphElement : HttpUtil.findChildElements("graph", element9)) {
        final Graph item;
        if ((item = this.findItem(graphElement.getAttribute("id"))) == null) {
          CommonUtils.AppLogger.warning("CompositeGraph::reload() graph not found: " + graphElement.getAttribute("id"));
        }
        else {
          for (final Element descendant : HttpUtil.findChildElementsDeep(graphElement)) {
            try {
              Figure2 figure;
              if ((figure = ChartDrawing.createFromElement(descendant)) == null) {
                figure = StudyModel.fromXML(descendant);
              }
              if (figure == null) {
                continue;
              }
              if (!CommonUtils.isNullOrEmpty(figure.getId())) {
                CommonUtils.clearValue(figure.getId());
              }
              item.getContext().addFigure(figure);
            }
            catch (Exception ex) {
              CommonUtils.AppLogger.warning("CompositeGraph::reload() error reading view component: " + descendant.getTagName() + " error: " + ex.getMessage());
            }
          }
        }
      }
    }
    // loadingAll is false again here, so updateAxes does its full pass before panels and layout
    // refresh.
    this.updateAxes();
    this.refreshPanels();
    this.layoutGraphs2();
  }

  /**
   * Collects every bar-size value the graphs use, maps each to the largest getMaxMinutes any graph
   * reports for it, and asks the data source to reload its range only when that set or map
   * changed. Values 0, 5 and 60 drop the 0, and if two graphs report 120 and 300 for 5, the map
   * holds 300 for 5.
   */
  public final void updateAxes() {
    if (this.loadingAll) {
      return;
    }
    final Set intervalSet;
    intervalSet = new HashSet();
    for (final Graph item : this.graphs) {
      intervalSet.addAll(item.getBarSizes());
    }
    // Set.remove(Object) boxes 0, so this removes the value 0 from the set, not an element by
    // position.
    intervalSet.remove(0);
    final Map m;
    m = new HashMap();
    for (final Integer n : (Set<Integer>) intervalSet) {
      final Integer n2 = n;
      if (n2 != null) {
        int max = 0;
        for (final Graph item2 : this.graphs) {
          final Graph graph2;
          final int maxMinutes;
          if ((maxMinutes = (graph2 = item2).getMaxMinutes(n2)) > max) {
            max = maxMinutes;
          }
        }
        m.put(n2, max);
      }
    }
    // Without a data source, the work above is discarded.
    if (this.dataSource == null) {
      return;
    }
    if (this.dataSource.addIntervalsIfChanged(intervalSet, m)) {
      this.dataSource.setRange(new DataLoadedRepaintHandler(this));
    }
  }

  /**
   * Stores the flag and passes it to every graph; recalculate reads the same field.
   */
  public final void setInteractive(final boolean dragging) {
    this.dragging = dragging;
    for (final Graph item : this.graphs) {
      item.setInteractive(dragging);
    }
  }

  public final boolean isInteractive() {
    return this.dragging;
  }

  public final boolean hasDefinitions() {
    if (this.analysisContext == null) {
      return false;
    }
    return this.analysisContext.isValid();
  }

  public final boolean isModified() {
    return this.modified;
  }
  boolean restoring = false;
  boolean resizing = false;
  boolean layoutPending = false;
  boolean reloadRequested = false;
  private boolean autoReload = false;

  /**
   * Tears the chart down once; later calls return at once. Registrations, listeners and tabs are
   * removed before the graphs, settings and data source they refer to are released, and any
   * exception is printed rather than thrown. graphs, settings, dataSource and the other references
   * are null afterwards.
   */
  public final void dispose() {
    try {
      if (disposed) return;
      disposed = true;
      // Unregistering first stops other charts' zoom-lock mirroring from reaching this chart
      // through the registry.
      unregisterChart(this);

      if (analysisManager != null)
        analysisManager.stopReplay();

      closed = true;
      compact = true;
      locked = true;
      suspended = true;
      // Each graph stops listening to the ticker and loses the shared mouse handler.
      for(Iterator it = graphs.iterator(); it.hasNext();) {
        Graph g = (Graph) it.next();
        if (dataSource != null && dataSource.getTicker() != null)
          dataSource.getTicker().removePropertyChangeListener(g);
        g.getComponent().removeMouseMotionListener(mouseHandler);
        g.getComponent().removeMouseListener(mouseHandler);
      }

      if (dataSource != null)
        dataSource.dispose();

      ServiceHome.removeStatusListener(service);
      chartLayout.reset();
      if(dockPanel != null) {
        // Tabs are removed with listener notification switched off.
        dockPanel.setNotifyListeners(false);
        dockPanel.removeAllTabs();
        dockPanel = null;
      }

      for(Iterator it = graphs.iterator(); it.hasNext();){
        Graph g = (Graph) it.next();
        g.refresh();
      }

      // Leaves the analysis document: owner and host listeners are removed, and the chart is
      // removed from the document.
      detachData();

      if (dockItem != null) {
        dockItem.removeMouseListener(mouseHandler);
        dockItem.removeMouseMotionListener(mouseHandler);
      }

      settings.dispose();
      settings = null;
      dockListener.clear();
      dockListener = null;
      service = null;
      if (activeViewport != null) {
        activeViewport.removeMouseListener(mouseHandler);
      }
      // The handler's chart is cleared before the reference is dropped.
      mouseHandler.chart = null;
      mouseHandler = null;

      // Every mouse tool created in the constructor is disposed.
      for(Iterator it = panelMap.values().iterator(); it.hasNext();) {
        ((MouseHandler2)it.next()).dispose();
      }
      panelMap = null;

      activeViewport = null;
      chartOwner = null;
      extraListeners = null;
      priceGraph = null;
      graphs = null;
      backgroundPaint = null;
      crosshairLines = null;
      configElement = null;
      undoStack = null;
      dataSource = null;
      drawingState = null;
      // Strategy panels are removed from this component before they are released.
      if (changedDrawings != null) {
        for(Iterator it = changedDrawings.iterator(); it.hasNext();) {
          StrategyPanel panel = (StrategyPanel)it.next();

          remove(panel);
          panel.release();
        }
        changedDrawings = null;
      }
      if (analysisManager != null)
        analysisManager.release();
      analysisManager = null;

      if (cacheController != null)
        cacheController.release();
      cacheController = null;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns baseInstrument when set; otherwise the document's instrument, or null when there is no
   * document either.
   */
  public final MWInstrument getInstrument3() {
    if (baseInstrument != null)
      return baseInstrument;
    if (analysisContext == null)
      return baseInstrument;
    return analysisContext.getInstrument();
  }

  public final MWInstrument getSelectedInstrument() {
    if (instrument == null)
      return getInstrument3();
    return instrument;
  }

  public final Ticker getTicker() {
    return dataSource.getTicker();
  }

  public final AnalysisDocument getAnalysisContext() {
    return analysisContext;
  }

  /**
   * Primary Analysis is also the default name readXML2 uses.
   */
  public final String getAnalysisName() {
    if (analysisContext == null || analysisContext.getAnalysis() == null)
      return "Primary Analysis";
    return analysisContext.getAnalysis().getName();
  }

  public final String getFullTitle() {
    return getInstrument3().getSymbolDisplay() + " - " + barSize;
  }

  /**
   * Empty string without a document; a blank display name becomes the localised UNTITLED text.
   */
  public final String getWindowTitle() {
    if (analysisContext == null)
      return "";
    String name;
    if (CommonUtils.isEmpty(name = analysisContext.getDisplayName()))
      name = Messages.getString("UNTITLED");
    return name + " - " + barSize;
  }

  /**
   * Applies the percent-change basis to both the data source and the settings, then recalculates.
   */
  public final void applyPercentChange(PercentChangeBar b, long interval) {
    dataSource.setPercentChangeBar(b, interval);
    settings.setPercentChangeBar(b);
    settings.setPercentChangeTime(interval);
    recalculate();
  }

  public final BarSize getBarSize() {
    return barSize;
  }

  /**
   * No-op when the type is unchanged. Switching into or out of PERCENT_CHANGE needs a re-scale.
   * The data is refreshed on entering it and studies are refreshed; unless updateSelection returns
   * true, the overlays then recompute their ranges and the graphs are rebuilt with autoscale on
   * before the final recalculate.
   */
  public final void setBarType(BarType barType) {
    if (barType == settings.getBarType())
      return;

    boolean needRepaint = false;
    if (settings.getBarType() == BarType.PERCENT_CHANGE || barType == BarType.PERCENT_CHANGE)
      needRepaint = true;

    settings.setBarType(barType);
    dataSource.setBarType(barType);
    if (barType == BarType.PERCENT_CHANGE)
      dataSource.refresh();

    if (graphs != null) {
      for (Iterator it = graphs.iterator(); it.hasNext();) {
        Graph g = (Graph) it.next();
        g.refreshStudies();
      }
    }
    priceGraph.onStudiesChanged();
    if (priceGraph.updateSelection() || !needRepaint) {
      recalculate();
      return;
    }

    // need to re-scale data for percent change bars
    for(Iterator it = priceGraph.getOverlays().iterator(); it.hasNext();)
      ((InstrumentOverlay)it.next()).recalcRange();

    // Autoscale is on only for the rebuild and is then switched off.
    priceGraph.setAutoScale(true);
    rebuildGraphs();
    priceGraph.setAutoScale(false);
    recalculate();
  }

  public final BarType getBarType() {
    return settings.getBarType();
  }

  /**
   * Normalises the size and returns when it already matches. Instruments without historical prices
   * fall back to 10-tick bars, and intraday sizes on an instrument without intraday data fall back
   * to LINEAR 1440, so a 5-minute request there becomes 1440. The result is stored and pushed to
   * titles, data source, alert notifier, host and the OFA_MODE action.
   */
  public final void setBarSize(BarSize bs) {
    bs = ComponentFactory.normalizeBarSize(bs);
    if (CommonUtils.areEqual(bs, barSize))
      return;
    BarSize barsize = bs;

    if (!ServiceHome.hasHistoricalPrices(getInstrument3())) {
      CommonUtils.AppLogger.warning("setBarSize() historical data not supported set bar size to 0 (bs=" + barsize + ")");
      barsize = BarSize.getBarSize(BarSizeType.TICK, 10);
    }
    // baseInstrument must be set here.
    if (barsize.isIntraday() && !baseInstrument.hasIntradayData()) {
      CommonUtils.AppLogger.warning("setBarSize() instrument does not support intraday data: " + baseInstrument.getSymbol() + " bs=" + barsize);
      barsize = BarSize.getBarSize(BarSizeType.LINEAR, 1440);
    }
    settings.setBarSize(barsize);
    barSize = barsize;

    for (Iterator it = graphs.iterator(); it.hasNext();) {
      Graph graph = (Graph) it.next();
      graph.onTitleChanged();
    }
    if (dataSource != null)
      dataSource.setBarSize(barsize);
    if (priceGraph != null && priceGraph.getAlertNotifier() != null)
      priceGraph.getAlertNotifier().refresh();
    if (activeViewport != null)
      activeViewport.refresh();
    if (getAction((ActionDescriptor)ChartActions.OFA_MODE) != null)
      getAction((ActionDescriptor)ChartActions.OFA_MODE).refresh();
  }

  public final List getBars() {
    return dataSource.getBars();
  }

  public final int getBarCount() {
    return barCount;
  }

  /**
   * Sets the zoom value (at least 1) and re-windows the bars so that bar b is the last one shown.
   * bc is the number of visible bars at that zoom, scaled by d when b is the final bar. With b at
   * index 250 and bc 100, bars 150 to 250 are shown.
   */
  public final void zoomBy(int bw, double d, Bar b) {
    if (bw <= 0)
      bw = 1;
    int max = barCount;
    barCount = bw;
    settings.setBarWidth(bw);
    if (bw != chartLayout.getBarWidth()) {
      chartLayout.setBarWidth(bw);
    }

    if (!dataSource.hasBars())
      return;


    int index = dataSource.getBars().indexOf(b);
    int bc = computeBarWidth(bw);
    dataSource.setMinBars(computeBarWidth(bw));

    if (index == dataSource.getBars().size() - 1) // If last bar then scroll partially based on the ratio
      bc = (int) (computeBarWidth(bw) * d);

    // Too few bars lie before b, so more history is requested ending at the last bar's end time,
    // enough for bc plus the bars after b. With 300 bars, b at 40 and bc 100, that is 100 + (300 -
    // 40) = 360 bars.
    if (index - bc < 0)  {
      List bars = dataSource.getBars();
      int endIndex = bc + (bars.size() - index);
      dataSource.loadBarsAt(((Bar)bars.get(bars.size()-1)).getEndTime(), endIndex, new DataLoadedRedrawHandler(this));
    } else {
      dataSource.setLastIndex(index);
      dataSource.setCurrentIndex(index - bc);
      updateGraphData();
      chartLayout.refresh();
      recalculate();
    }
    // The host hears of the zoom only when the value really changed.
    if (barCount != max && activeViewport != null)
      activeViewport.onZoomChanged(this);
  }

  /**
   * Keeps the last bar anchored. d is loaded bars over minimum bars, so 150 loaded with a minimum
   * of 100 gives 1.5.
   */
  public final void zoomTo(int bw) {
    double d = ((double)dataSource.getBarCount())/dataSource.getMinBars();
    zoomBy(bw, d, dataSource.getLastBar());
  }

  public final boolean isBackwardLoading() {
    return dataSource.isLoading();
  }

  /**
   * Returns 0 while an update runs, while data loads, and for pixel scrolls. A move smaller than
   * one zoom step redraws with a pixel offset of dfactor through updateAndRedraw2, unless
   * updateSelection returns true. Larger moves become whole bars: adj 37 with barCount 8 is 4 bars
   * by integer division, and the result is the bars actually moved times 8.
   */
  public final int scrollBy(int adj, int dfactor) {
    if (modified) return 0;
    if (Math.abs(adj) < barCount) {
      if (priceGraph.updateSelection()) return 0;
      updateAndRedraw2(0, dfactor);
      return 0;
    }

    if (dataSource.isLoading()) return 0;


    adj /= barCount;
    dataSource.setMinBars(getBarWidth());
    int c = dataSource.seekBars(adj, dfactor);
    return c * barCount;
  }

  /**
   * Loads the most recent screen of bars, ending now or at the replay clock when a replay runs;
   * no-op without a data source.
   */
  public final void loadBars(DataLoadListener l) {
    if (dataSource == null) return;
    long endTime = ServiceHome.getCurrentTime();
    if (dataSource.isReplayRunning())
      endTime = dataSource.getCurrentTime();
    loadInternal(barSize, endTime, computeVisibleBars(), true, l);
  }

  /**
   * Skips the load when the last loaded bar already contains time. Otherwise one screen of bars
   * ending at time is requested without forcing, so loadInternal may just seek.
   */
  public final void loadAt(long time) {
    if (dataSource == null) return;
    Bar last;
    if ((last = dataSource.getLastBar()) != null && last.containsTime(time)) return;

    loadInternal(barSize, time, getBarWidth(), false, new DataLoadedBarCountHandler(this));
  }

  /**
   * Visible bar count scaled by the spacing-ratio default and truncated.
   */
  private int computeVisibleBars() {
    return (int)(getBarWidth() * ChartDefaults.getSpacingRatio());

  }

  /**
   * Asynchronous load of one screen at t. It is ignored during replay, and an MWException is
   * printed.
   */
  public final void loadHistoryAt(long t, DataLoadListener listener) {
    if (dataSource == null) return;
    if (dataSource.isReplayRunning()) return;

    try {
      dataSource.loadBarsAsync(t, getBarWidth(), listener);
    } catch (MWException e) {
      e.printStackTrace();
    }
  }

  public final void scrollTo(int index) {
    if (dataSource.isReplayRunning())
      dataSource.loadRecentBars(index, computeVisibleBars(), null);
    else
      dataSource.loadBars(index, computeVisibleBars());
  }

  /** Shows bars of the given size from startTime up to now. */
  public final void loadBars(long startTime, BarSize size) {
    if (size != null && !size.equals(barSize)) setBarSize(size);
    loadRange(startTime, ServiceHome.getCurrentTime());
  }

  /**
   * During replay, the range is cut off at the replay clock instead of end.
   */
  public final void loadRange(long start, long end) {
    if (dataSource.isReplayRunning()) {
      dataSource.loadBarsFrom(start, dataSource.getCurrentTime(), computeVisibleBars(), null);
      return;
    }
    dataSource.loadBarsBetween(start, end, computeVisibleBars());
  }

  public final void loadRecent(int count) {
    if (dataSource.isReplayRunning()) {
      dataSource.loadBarsWithCallback(dataSource.getCurrentTime(), count, computeVisibleBars(), null);
      return;
    }
    dataSource.loadBarsUntil(ServiceHome.getCurrentTime(), count, computeVisibleBars());
  }

  /**
   * Clears the loaded data, flags the reload, then loads the latest bars.
   */
  public final void reloadBars(DataLoadListener listener) {
    if (dataSource == null) return;
    dataSource.reset();
    reloadRequested = true;
    loadBars(listener);
  }

  /** Whether extended hours are shown: the bar manager's and the settings' flags take regular hours only. */
  public final boolean isExtendedHours() {
    if (dataSource == null) return false;
    return !dataSource.isExtendedHours();
  }

  /**
   * The manager's flag means regular hours only. Equal values therefore mean the state must
   * change, and different values mean it already matches; settings get the inverse of extHrs.
   */
  public final void setExtendedHours(boolean extHrs) {
    if (dataSource != null) {
      if (extHrs != dataSource.isExtendedHours()) return;
      dataSource.setExtendedHours(!extHrs);
    }
    settings.setRth(!extHrs);
  }

  /**
   * Switches bar size while keeping the view near the latest bar. nextTime starts one new interval
   * after the last bar when moving to a smaller linear size: from 60-minute to 5-minute with the
   * last bar at 10:00 it is 10:05. Otherwise it is the last bar's time.
   */
  public final void changeBarSize(BarSize barSize) {
    BarSize size = ComponentFactory.normalizeBarSize(barSize);

    BarSize prevBarSize = this.barSize;
    long nextTime = 0;

    if (dataSource.getLastBar2() != null) {
      if (barSize.getIntervalMinutes() < this.barSize.getIntervalMinutes() && barSize.isLinear()) {
        nextTime = dataSource.getLastBar2().getTime() + (barSize.getIntervalMinutes() * CommonUtils.MILLIS_PER_MINUTE); // move to the time of a next bar
      }
      else
        nextTime = dataSource.getLastBar2().getTime();
    }

    setHovering(false);
    long endTime = ServiceHome.getCurrentTime();
    if (dataSource.isReplayRunning())
      endTime = dataSource.getCurrentTime();
    int visibleBars = computeVisibleBars();

    // For a linear size with bars loaded, none more needed and the clock past the last bar, the
    // load ends at the last bar and covers exactly one screen.
    if (size.isLinear() && endTime > dataSource.getLastBarTime() &&  dataSource.hasBars() && !dataSource.needsMoreBars()) {
       endTime = dataSource.getLastBarTime();
       visibleBars = getBarWidth();
     }

    // The zoom state is taken before the reset, so the listener receives it along with the old and
    // new sizes.
    ZoomContext context = saveState();
    if (dataSource.isLoading())
      BarDataManager.cancelLoading();
    dataSource.setBarSize(size);
    dataSource.setBarData(settings.getBarData());
    dataSource.setBarType(settings.getBarType());
    dataSource.reset();
    // During replay, the replay restarts at nextTime with half a screen, or at the replay panel's
    // start when nextTime is 0, and the panel's controls are disabled.
    if (dataSource.isReplayRunning()) {
      if (this.analysisManager != null && nextTime == 0)
        nextTime = this.analysisManager.getStartTime();
      if (this.analysisManager != null)
        this.analysisManager.disableControls();
      dataSource.startReplayAt(nextTime, (int)(getBarWidth() * 0.5), new BarSizeLoadedHandler(this, context, size, prevBarSize));
      return;
    }
    loadInternal(size, endTime, visibleBars, true, new BarSizeChangeListener(this, context, size, prevBarSize));
  }

  /**
   * Copies the current tick's bid, ask and last price into the price graph's named values. During
   * replay the last price needs the instrument's own historical-data flag; live, it needs
   * ServiceHome support. Prices of 0 or less are ignored, and strategy panels then update their
   * P&L.
   */
  public final void updateQuotes() {
    PriceGraph priceGraph = this.priceGraph;

    if (dataSource == null) return;
    Tick tick;
    if ((tick = dataSource.getCurrentTick()) == null) return;

    if (dataSource.isReplayRunning()) {
      if (tick.hasBidAndAsk()) {
        priceGraph.setValue("bidPrice", tick.getBid());
        priceGraph.setValue("askPrice", tick.getAsk());
      }

      if (tick.getPrice() > 0 && getInstrument3().hasHistoricalPriceData())
        priceGraph.setValue("lastPrice", tick.getPrice());
    }
    else {
      if (tick.hasBidAndAsk()) {
        priceGraph.setValue("bidPrice", tick.getBid());
        priceGraph.setValue("askPrice", tick.getAsk());
      }

      if (tick.getPrice() > 0 && ServiceHome.hasHistoricalPrices(getInstrument3()))
        priceGraph.setValue("lastPrice", tick.getPrice());
    }

    for(Iterator it = changedDrawings.iterator(); it.hasNext();) {
      StrategyPanel panel = (StrategyPanel)it.next();
      if (panel != null)
        panel.updatePnL();
    }
  }

  /**
   * Chooses how to fetch count bars ending at endTime. With caching on and drawings on the price
   * graph, it loads from the earliest start of an anchored drawing that reaches into the window.
   * Without such a drawing, a non-forced request for a loaded time just seeks to it; otherwise
   * count bars are loaded, cut to five sevenths on a daily axis.
   */
  private void loadInternal(BarSize barSize, long endTime, int count, boolean force, DataLoadListener phase) {
    AnalysisDocument ad = this.analysisContext;
    if (settings.isCacheEnabled() && this.dataSource.getTicker() != null && ad != null && ad.getPriceGraph() != null && !CommonUtils.isNullOrEmpty(ad.getPriceGraph().getFigures())) {
      long ts;
      ts = this.dataSource.getTicker().getLastTimestamp();
      // A ticker without a timestamp falls back to now, or to the replay clock.
      if (ts == 0) {
        ts = ServiceHome.getCurrentTime();
        if (this.dataSource.isReplayRunning())
          ts = this.dataSource.getCurrentTime();
      }

      long earliest;
      // For linear sizes the window starts count bars times 2.5 back, so 5-minute bars with count
      // 100 give 5 x 60000 x 100 x 2.5 = 75,000,000 ms before ts. Other sizes look 48 hours back.
      if (barSize.isLinear()) {
        earliest = (long)(ts - barSize.getIntervalMinutes() * CommonUtils.MILLIS_PER_MINUTE * count * 2.5);
      } else {
        earliest = ts - 48 * 60 * 60 * 1000;
      }

      // dt ends as the smallest start among drawings that start at or before earliest and end at
      // or after it.
      long dt = Long.MAX_VALUE;
      for(Iterator it = ad.getPriceGraph().getFigures().iterator(); it.hasNext();) {
        Figure2 d;
        if ((d = (Figure2) it.next()) instanceof ChartDrawing) {
          ChartDrawing cd;
          if (!(cd = (ChartDrawing)d).isAnchored()) continue;

          // Local-only instruments accept drawings regardless of their end time
          if (!getInstrument3().isLocalDataOnly() && !(cd.getMaxTime() >= earliest)) continue;
          long t;
          if ((t = cd.getMinTime()) <= earliest && t < dt)
            dt = t;
        }
      }

      if (dt != Long.MAX_VALUE) {
        this.dataSource.loadBarsFrom(dt, endTime, count, phase);
        return;
      }
    }


    // An index of 0 or less from findIndexAtTime falls through to a fresh load.
    if (!force && !CommonUtils.isNullOrEmpty(dataSource.getBars())) {
      int c = ComponentFactory.findIndexAtTime(dataSource.getBars(), endTime);
      if (c > 0) {
        int offset = c - dataSource.getLastIndex();
        dataSource.seekBars(offset, 0);
        return;
      }
    }

    // Integer arithmetic: a count of 140 becomes 100.
    if (chartLayout.isDaily())
      count = 5 * count / 7;

    dataSource.loadBarsAt(endTime, count, phase);
  }

  /**
   * Reconfigures the source for bs with a minimum of 20 bars, marks the chart compact, and loads
   * asynchronously at t with one screen at zoom 1.
   */
  public final void reloadAt(long t, BarSize bs) throws MWException {
    dataSource.setMinBars(20);
    dataSource.setBarSize(bs);
    dataSource.setBarData(settings.getBarData());
    dataSource.setBarType(settings.getBarType());
    compact = true;
    dataSource.loadBarsAsync(t, computeBarWidth(1), new ZoomToDataListener(this, bs));
  }

  /**
   * The current zoom is pushed onto the undo stack before anything changes, so undo can restore
   * it.
   */
  public final void loadRangeWithSize(long start, long end, BarSize size, int barCount) {
    undoStack.push(saveState());
    if (barCount <= 0)
      barCount = 1;
    this.barCount = barCount;

    dataSource.setMinBars(computeBarWidth(barCount));
    dataSource.setBarSize(size);
    dataSource.setBarData(settings.getBarData());
    dataSource.setBarType(settings.getBarType());
    dataSource.loadBarRange(start, end, new ZoomDataListener(this, size));
  }

  public final void setSuspended(boolean s) {
    suspended = s;
  }

  /**
   * Starts a load unless one is running or loading is suspended; busy stays set until finishLoad
   * or setBusy clears it.
   */
  public final void loadWith(DataLoadListener phase) {
    if (busy || suspended) return;
    busy = true;
    dataSource.setMinBars(getBarWidth());
    currentTool = phase;
    loadBars(null);
  }
  private boolean titlesVisible=true;
  AnalysisDocument chartModel;
  boolean crosshairVisible=false;

  /**
   * Sizes the data range to the available width, lays out the content and
   * keeps the floating panels inside the chart.
   */
  @Override
  public final void doLayout(){
    if(dataSource==null) return;
    if(getWidth()==0||getHeight()==0) return;
    if(!isVisible()||disposed) return;
    if(cachedSize!=null&&cachedSize.width==getWidth()&&cachedSize.height==getHeight()) return;
    try{
      int barWidth=getBarWidth();
      // neededLoad is the screen width minus the spare bars the source holds beyond its minimum:
      // width 100, minimum 120 and 150 loaded gives 100 - (120 - 150) = 130. A result of 0 or less
      // becomes one spaced screen (at least 1) if more bars are needed, else one screen.
      int neededLoad=barWidth-(dataSource.getMinBars()-dataSource.getBarCount());
      if(neededLoad<=0){
        if(dataSource.needsMoreBars()){
          neededLoad=computeVisibleBars();
          if(neededLoad==0) neededLoad=1;
        }
        else neededLoad=barWidth;
      }
      dataSource.setMinBars(barWidth);
      // With no bars, only the axis and graph widths are set. The early return skips the
      // cachedSize update, so the next doLayout runs in full, while finally still places the
      // panels.
      if(!dataSource.hasBars()||dataSource.isDisposed()){ // no bars on screen yet
        chartLayout.setLength(getAvailableWidth());
        for(Iterator it=graphs.iterator();it.hasNext();){
          Graph iter = (Graph)it.next();
          iter.isPanelUsed(0);
        }
        alignItems();
        chartLayout.setWidth(getAvailableWidth());
        return;
      }
      // First index to show: with last index 299 and neededLoad 130 it is 170.
      int lastIdx=dataSource.getLastIndex()-neededLoad+1;
      // not enough bars before the last one: load more history first
      if(lastIdx<0&&!suspended) dataSource.addScrollToEndListener(new ScrollToEndListener(this, neededLoad));
      else{
        if(lastIdx<dataSource.getLastIndex()) dataSource.setCurrentIndex(lastIdx);
        recalculate();
      }
      chartLayout.setWidth(getAvailableWidth());
    }catch(Exception x){
      x.printStackTrace();
    }finally{
      // Runs even after an exception or the early return: the content is sized to the whole
      // component and the floating panels are placed.
      if(contentComponent!=null){
        contentComponent.setLocation(0, 0);
        contentComponent.setSize(getSize());
      }else CommonUtils.AppLogger.severe("CompositeGraph::doLayout() iContent is null!");
      List lst=new ArrayList();
      if(changedDrawings!=null) lst.addAll(changedDrawings);
      if(analysisManager!=null) lst.add(analysisManager);
      if(cacheController!=null) lst.add(cacheController);
      // negative saved coordinates are relative to the right/bottom edge
      for(Iterator it=lst.iterator();it.hasNext();){
        DraggablePanel item=(DraggablePanel)it.next();
        Point loc=item.getSavedLocation();
        if(loc!=null){
          int x=loc.x;
          if(x<0) x=getWidth()+x;
          int y=loc.y;
          if(y<0) y=getHeight()+y;
          // Positions are clamped inside the chart. On an 800 by 600 chart, a saved (-200, -10)
          // for a 150 by 50 panel becomes (600, 590), and y is then pulled back to 550 so the
          // panel fits.
          if(x+item.getWidth()>getWidth()) x=getWidth()-item.getWidth();
          if(x<0) x=0;
          if(y+item.getHeight()>getHeight()) y=getHeight()-item.getHeight();
          if(y<0) y=0;
          item.setLocation(x, y);
        }
      }
    }
    cachedSize=getSize();
  }
  /**
   * Detaches every graph without touching the document, iterating a copy of graphs. closed is
   * raised for the duration and lowered in finally.
   */
  public final void removeAllGraphs(){
    if(CommonUtils.isEmpty(graphs)) return;
    closed=true;
    try{
      for(Iterator it=new ArrayList(graphs).iterator();it.hasNext();){
        Graph g=(Graph)it.next();
        graphs.remove(g);
        g.getComponent().removeMouseMotionListener(mouseHandler);
        g.getComponent().removeMouseListener(mouseHandler);
        g.onBarsLoaded(this);
        dockPanel.setNotifyListeners(false);
        dockPanel.closeTab(findDockable(g));
        dockPanel.setNotifyListeners(true);
        if(g instanceof StudyGraph){
          StudyWrapper2 sc=((StudyGraph)g).getStudy();
          if(sc!=null&&sc.hasSubComponents()) removeUnusedInstruments(null);
        }
        if(g instanceof StudyGraph&&getAction(ChartActions.SHOW_VOLUME)!=null){
          getAction(ChartActions.SHOW_VOLUME).refresh();
        }
        g.refresh();
      }
    }finally{
      closed=false;
    }
  }

  /**
   * Creates graph components for the document's models, adding a price model first if one is
   * missing. Study models showing the same display as an earlier visible study are removed from
   * the document as duplicates. Hidden studies are not recorded, so they never mark a later study
   * as a duplicate.
   */
  public final void loadAllGraphs2(){
    StudyModel sm;
    if(analysisContext.getPriceGraph()==null){
      CommonUtils.AppLogger.warning("CompositeGraph::loadAllGraphs() PriceGraph not found!, adding default");
      GraphModel pg=new GraphModel(com.melsanex.platform.common.Enums.Graph.PRICE);
      analysisContext.addGraph(pg);
    }
    loadingAll=true;
    try{
      List createdStudies=new ArrayList();
      // A copy is iterated because duplicates are removed from the document during the loop.
      for(Iterator it=new ArrayList(analysisContext.getGraphs()).iterator();it.hasNext();){
        GraphModel ge=(GraphModel)it.next();
        if(ge==null||ge.isStrategy()) continue; // skip strategies and empty entries
        Graph g;
        sm=ComponentFactory.createStudyModel(ge);
        if(sm!=null){ // duplicate: same display type and namespace/studyId
          boolean duplicate=false;
          for(Iterator studyIt=createdStudies.iterator();studyIt.hasNext();){
            StudyModel existing=(StudyModel)studyIt.next();
            if(existing.isSameDisplay(sm)){
              CommonUtils.AppLogger.warning("CompositeGraph::loadAllGraphs() duplicate study found: "+existing.getNamespace()+";"+existing.getStudyId()+" removing...");
              analysisContext.removeGraph(ge);
              duplicate=true;
            }
          }
          if(duplicate) continue;
          if(ge.isVisible()) createdStudies.add(sm);
        }
        // && binds tighter than ||: price models are always created, and others only when visible
        // and not already attached under their name.
        if(ge.isPriceGraph()||findItem(ge.getName())==null&&ge.isVisible()){
          // creating component from loaded models
          g=ge.createComponent(settings);
          if(g!=null) attachGraph(g);
        }
      }
      if(priceGraph==null) CommonUtils.AppLogger.warning("CompositeGraph::loadAllGraphs() PriceGraph not found!");
    }finally{
      loadingAll=false;
    }

    // Data range, axes, indicator lines and panels are updated once, after every component exists.
    updateDataRange();
    updateAxes();
    updateIndicatorLines2();
    refreshPanels();
  }

  /**
   * Attaches a component for the document's price model, adding a default model first when none
   * exists. It then refreshes data range, axes, titles, indicator lines and panels; attachGraph
   * ignores a null component.
   */
  public final void reloadPriceGraph(){
    try{
      loadingAll=true;
      if(analysisContext.getPriceGraph()==null){
        GraphModel pg=new GraphModel(com.melsanex.platform.common.Enums.Graph.PRICE);
        analysisContext.addGraph(pg);
      }
      attachGraph(analysisContext.getPriceGraph().createComponent(settings));
    }finally{
      loadingAll=false;
    }
    updateDataRange();
    updateAxes();
    for(Iterator it=new ArrayList(graphs).iterator();it.hasNext();){
      Graph g = (Graph)it.next();
      g.onTitleChanged();
    }
    updateIndicatorLines2();
    refreshPanels();
  }

  /**
   * Covers eight indicators: high, low, bidPrice, askPrice, lastPrice, midpoint, open and close.
   * When an indicator's info is enabled and set to show a line, removePriceLine is called for it,
   * otherwise removeIndicatorLine; missing info counts as not shown.
   */
  public final void updateIndicatorLines2(){
    if(priceGraph==null){
      CommonUtils.AppLogger.severe("CompositeGraph::updateIndicatorLines() Price Graph is null!");
      return;
    }
    IndicatorInfo info=ChartDefaults.findIndicatorInfo("HIGH_INDICATOR");
    if(info!=null&&info.isEnabled()&&info.isShowLine()) priceGraph.removePriceLine("high");
    else priceGraph.removeIndicatorLine("high");
    info=ChartDefaults.findIndicatorInfo("LOW_INDICATOR");
    if(info!=null&&info.isEnabled()&&info.isShowLine()) priceGraph.removePriceLine("low");
    else priceGraph.removeIndicatorLine("low");
    info=ChartDefaults.findIndicatorInfo("BID_INDICATOR");
    if(info!=null&&info.isEnabled()&&info.isShowLine()) priceGraph.removePriceLine("bidPrice");
    else priceGraph.removeIndicatorLine("bidPrice");
    info=ChartDefaults.findIndicatorInfo("ASK_INDICATOR");
    if(info!=null&&info.isEnabled()&&info.isShowLine()) priceGraph.removePriceLine("askPrice");
    else priceGraph.removeIndicatorLine("askPrice");
    info=ChartDefaults.findIndicatorInfo("LAST_INDICATOR");
    if(info!=null&&info.isEnabled()&&info.isShowLine()) priceGraph.removePriceLine("lastPrice");
    else priceGraph.removeIndicatorLine("lastPrice");
    info=ChartDefaults.findIndicatorInfo("MIDPOINT_INDICATOR");
    if(info!=null&&info.isEnabled()&&info.isShowLine()) priceGraph.removePriceLine("midpoint");
    else priceGraph.removeIndicatorLine("midpoint");
    info=ChartDefaults.findIndicatorInfo("OPEN_INDICATOR");
    if(info!=null&&info.isEnabled()&&info.isShowLine()) priceGraph.removePriceLine("open");
    else priceGraph.removeIndicatorLine("open");
    info=ChartDefaults.findIndicatorInfo("CLOSE_INDICATOR");
    if(info!=null&&info.isEnabled()&&info.isShowLine()) priceGraph.removePriceLine("close");
    else priceGraph.removeIndicatorLine("close");
  }

  /**
   * Wires a graph into the chart, ignoring null or already attached graphs. A graph that is not a
   * PriceGraph is cast to StudyGraph and gets a tab when it has a study. It then receives the
   * instrument, shared axis, default tool, settings, listeners and, when bars are loaded, the
   * current window of candles.
   */
  private void attachGraph(Graph g){
    if(graphs.contains(g)||g==null) return;
    graphs.add(g);
    StudyGraph sg;
    if(!(g instanceof PriceGraph)){
      sg=(StudyGraph)g;
      if(sg.getStudy()==null){
        CommonUtils.AppLogger.warning("CompositeGraph::_addGraph() study is null! "+sg.getContext().getName());
      }else dockPanel.addTab(new VolumeDockPanel(sg));
    }
    g.setInstrument(getInstrument3());
    g.setAxis(chartLayout);
    g.setMouseHandler((MouseHandler2)panelMap.get(ChartDefaults.getDefaultTool()));
    g.setSettings(settings);
    // priceGraph is updated before the check below, so the price graph itself never takes the
    // priority change.
    if(g instanceof PriceGraph) priceGraph=(PriceGraph)g;
    if(g!=priceGraph&&priceGraph!=null){
      if(!CommonUtils.isEmpty(priceGraph.getSubPanels())) g.getMainPanel().setPriority(3);
    }
    g.setStyle(this);
    g.addSelectionListener(this);
    for(Iterator it=extraListeners.iterator();it.hasNext();)
      g.addItemPopupListener((ItemPopupListener)it.next());
    // Each of the graph's instruments is added to the data source, which must already exist.
    for(Iterator it=g.getInstruments().iterator();it.hasNext();)
      dataSource.addInstrument((MWInstrument)it.next());
    List bars=dataSource.getBars();
    if(!CommonUtils.isEmpty(bars)){
      chartLayout.setBarWidth(barCount);
      g.setCandles(bars, dataSource.getCurrentIndex(), dataSource.getLastIndex());
    }
    g.onTitleChanged();
    g.getComponent().addMouseMotionListener(mouseHandler);
    g.getComponent().addMouseListener(mouseHandler);
    if(g instanceof PriceGraph) ((PriceGraph)g).updatePriceIndicators();
    g.onStudiesChanged();
  }

  /**
   * Adds the graph's model to the document as well as attaching it, unlike the reload paths, which
   * attach components for models already in the document.
   */
  public final void addGraph(Graph g){
    analysisContext.addGraph(g.getContext());
    attachGraph(g);
    updateDataRange();
    refreshPanels();
    UiAction a=getAction(ChartActions.SHOW_VOLUME);
    if(a!=null) a.refresh();
  }

  /** set the selected graph */
  public final void setFocusedGraph(Graph g){
    selectedGraph=g;
    // Notification is off while the tab is selected, so DockSelectionListener does not receive
    // this programmatic change.
    dockPanel.setNotifyListeners(false);
    dockPanel.selectTab(findDockable(g));
    dockPanel.setNotifyListeners(true);
  }
  /** remove the given Graph */
  public final void removeGraph(Graph g){
    // closed is raised during removal and lowered in finally. The graph stops receiving the shared
    // mouse handler, its tab closes silently, and instruments that only its study used are pruned
    // from the data source.
    if(graphs==null||g==null) return;
    closed=true;
    try{
      graphs.remove(g);
      updateDataRange();
      g.getComponent().removeMouseMotionListener(mouseHandler);
      g.getComponent().removeMouseListener(mouseHandler);
      g.onBarsLoaded(this);
      updateAxes();
      dockPanel.setNotifyListeners(false);
      dockPanel.closeTab(findDockable(g));
      dockPanel.setNotifyListeners(true);
      if(g instanceof StudyGraph){
        StudyWrapper2 sc=((StudyGraph)g).getStudy();
        if(sc!=null&&sc.hasSubComponents()) removeUnusedInstruments(null);
      }
      if(g instanceof StudyGraph&&getAction(ChartActions.SHOW_VOLUME)!=null){
        getAction(ChartActions.SHOW_VOLUME).refresh();
      }
      g.refresh();
      refreshPanels();
    }finally{
      closed=false;
    }
  }
  /** move the given Graph up one position in the list */
  public final void moveGraphUp(Graph g){
    if(graphs==null||g==null) return;
    // Graphs P, A, B with B moved up become P, B, A, and B's tab moves one place left but not
    // below 0. The first graph stays put.
    int i=graphs.indexOf(g);
    if(i<=0) return;
    graphs.remove(g);
    graphs.add(i-1, g);
    VolumeDockPanel ts=findDockable(g);
    if(ts!=null){
      i=dockPanel.indexOfTab(ts);
      if(--i<0) i=0;
      dockPanel.setNotifyListeners(false);
      dockPanel.moveTab(ts, i);
      dockPanel.setNotifyListeners(true);
    }
  }
  /** move the given Graph down one position in the list */
  public final void moveGraphDown(Graph g){
    if(graphs==null||g==null) return;
    // The last graph stays where it is, and the tab index is kept below the tab count.
    int i=graphs.indexOf(g);
    if(i==graphs.size()-1) return;
    graphs.remove(g);
    graphs.add(i+1, g);
    VolumeDockPanel ts=findDockable(g);
    if(ts!=null){
      i=dockPanel.indexOfTab(ts);
      if(++i>=dockPanel.getDockables().size()) i--;
      dockPanel.setNotifyListeners(false);
      dockPanel.moveTab(ts, i);
      dockPanel.setNotifyListeners(true);
    }
  }
  /** return whether or not the given Graph can be moved down */
  public final boolean canMoveDown(Graph g){
    if(graphs==null||g==null||graphs.indexOf(g)==graphs.size()-1)
      return false;
    return true;
  }
  /** return whether or not the given Graph can be moved up */
  public final boolean canMoveUp(Graph g){
    if(graphs==null||g==null||graphs.indexOf(g)<=0){
      return false;
    }
    return true;
  }
  /**
   * Updates the data source with the largest data length and the earliest first bar time of all graphs.
   *
   * @return true if more bars or earlier data are now required
   */
  public final boolean updateDataRange(){
    // min ends as the largest data length over all graphs, and firstTime as their earliest first
    // bar time. An old max of 150 with graphs needing 200 and 50 gives 200 and true. An earlier
    // first time than before also gives true, as does a first time appearing where there was none.
    int min=0;
    int oldMaxBars=dataSource.getMaxBars();
    Long oldFirstTime = dataSource.getTimestamp();
    Long firstTime = null;
    for(Iterator iter = graphs.iterator(); iter.hasNext();){
      Graph g = (Graph)iter.next();
      int max = g.getMaxDataLength();
      if(max>min)
        min = max;
      Long first=g.getFirstBarTime();
      if(first!=null&&(firstTime==null||first<firstTime))
        firstTime=first;
    }
    dataSource.setMaxBars2(settings.getMinBars());
    dataSource.setMaxBars(min);
    dataSource.setTimestamp(firstTime);
    if(min>oldMaxBars) return true;
    if(oldFirstTime==null&&firstTime==null) return false;
    if(oldFirstTime==null) return true;
    if(firstTime==null) return false;
    if(oldFirstTime>firstTime){
      return true;
    }
    return false;
  }

  /**
   * Like updateAxes, but also hands the data source the distinct instruments of all graphs. It
   * starts a load when bars are short while the chart is unlocked, not bulk-loading and has a
   * width; with no bar sizes at all it only clears the load listener.
   */
  public final void refreshLayout(){
    Set intervals2=new HashSet();
    List insts=new ArrayList();
    Graph g;
    int iTest;
    // collect the bar sizes and instruments of all graphs
    for(Iterator it=graphs.iterator();it.hasNext();){
      g=(Graph)it.next();
      intervals2.addAll(g.getBarSizes());
      for(Iterator it2=g.getInstruments().iterator();it2.hasNext();){
        MWInstrument inst=(MWInstrument)it2.next();
        if(!insts.contains(inst)) insts.add(inst);
      }
    }
    // Removes the boxed value 0, as in updateAxes.
    intervals2.remove(0);
    // bar size -> largest value over all graphs
    Map intervals=new HashMap();
    for(Iterator it=intervals2.iterator();it.hasNext();){
      Integer val=(Integer)it.next();
      if(val==null) continue;
      iTest=0;
      for(Iterator it2=graphs.iterator();it2.hasNext();){
        Graph g2=(Graph)it2.next();
        int val2=g2.getMaxMinutes(val);
        if(val2>iTest) iTest=val2;
      }
      intervals.put(val, iTest);
    }
    dataSource.updateIntervals(intervals2, intervals);
    dataSource.setInstruments(insts);
    if(!dataSource.hasEnoughBars()&&!locked&&!loadingAll&&getWidth()>0){
      if(CommonUtils.isEmpty(intervals2)) setDataLoadListener(null);
      else loadWith(new RefreshLoadedListener(this));
    }
  }
  boolean flagL = false;

  /**
   * Finds the tab whose DrawingPanel model is the graph, compared by identity; null when the graph
   * has no tab, as for the price graph.
   */
  private VolumeDockPanel findDockable(Graph graph) {
    for (DockItem2 item : (List<DockItem2>) dockPanel.getDockables()) {
      if (((DrawingPanel) item.getComponent()).getModel() == graph) return (VolumeDockPanel) item;
    }
    return null;
  }

  /**
   * Rebuilds the component tree from scratch; a nested call while a layout runs returns at once.
   * Floating panels are re-added first, and the laid-out graphs are the price graph plus study
   * graphs with data. One graph fills the chart directly, while two or more go into a new split
   * pane as rows, or as the price graph above the study tab dock.
   */
  public final void layoutGraphs2() {
    if (disposed || initialized) return;
    initialized = true;
    try {
      try {
        // removeAll is retried once after an IllegalArgumentException, and a second failure is
        // ignored.
        removeAll();
      } catch (IllegalArgumentException e) {
        CommonUtils.AppLogger.warning("CompositeGraph::layoutGraphs() " + e.getMessage());
        try {
          removeAll();
        } catch (Exception ignore) {}
      }
      if (cacheController != null) add(cacheController);
      if (analysisManager != null) add(analysisManager);
      for (StrategyPanel tp : (Set<StrategyPanel>) changedDrawings) {
        StrategyPanel obj = tp;
        if (obj != null) add(obj);
      }
      List layoutGraphs = getLayoutGraphs();
      int graphCount = layoutGraphs.size();
      // Cleared so the next doLayout runs in full.
      cachedSize = null;
      if (graphCount == 1) {
        ((Graph) layoutGraphs.get(0)).getPanel().setOpaque(!settings.getChartTheme().isGradient());
        contentComponent = ((Graph) layoutGraphs.get(0)).getPanel();
        add(contentComponent);
        updateZOrder();
        SwingUtilities.invokeLater(new ValidateRunnable(this));
        return;
      }
      dockItem = ComponentFactory.createSplitPane();
      dockItem.setBackground(settings.getChartTheme().DIVIDER);
      dockItem.addMouseListener(mouseHandler);
      dockItem.addMouseMotionListener(mouseHandler);
      dockItem.setDividerPainter(new SolidTabBackground(settings.getChartTheme().DIVIDER, settings.getChartTheme().DIVIDER_DRAG));


      contentComponent = dockItem;
      // Grouped studies: the price graph sits above a tab dock holding the studies
      if (settings.isGroupStudies() && layoutGraphs.size() > 2) {
        closed = true;
        try {
          for (DockItem2 item2 : (List<DockItem2>) dockPanel.getDockables()) {
            DockItem2 item;
            if ((item = item2) instanceof VolumeDockPanel) {
              ((VolumeDockPanel)item).updateTitle();
            }
          }

          // Dock height is the tallest of the bar-spacing default and each study's height and
          // preferred height, at least 80, plus the tab strip. Values of 60, 90 and 120 give 120
          // plus the tab height.
          int maxPaneHeight;
          int maxHeight = maxPaneHeight = ChartDefaults.getBarSpacing2();

          for (Graph _avg : (List<Graph>)layoutGraphs) {
            final Graph avg;
            if ((avg = _avg) instanceof StudyGraph) {
              final StudyGraph sg = (StudyGraph)avg;
              final Dimension pr = avg.getPanel().getPreferredSize();
              if (avg.getHeight2() > maxHeight) {
                maxHeight = avg.getHeight2();
              }
              if (pr != null && pr.height > maxPaneHeight) {
                maxPaneHeight = pr.height;
              }


              sg.setShowSettings(true);
              sg.setShowUp(false);
              sg.setShowDown(false);
              sg.onReset();
            }
          }

          if (maxHeight < maxPaneHeight) {
            maxHeight = maxPaneHeight;
          }
          if (maxHeight < 80) {
            maxHeight = 80;
          }

          maxHeight += dockPanel.getTabHeight();
          dockPanel.setMinimumSize(new Dimension(0, 80));
          dockPanel.setPreferredSize(new Dimension(0, maxHeight));

          // With no selected graph, the first tab's graph is chosen.
          if (selectedGraph == null) {
            selectedGraph = (Graph) ((DrawingPanel) ((DockItem2) dockPanel.getDockables().get(0)).getComponent()).getModel();
          }
          VolumeDockPanel it;
          if ((it = findDockable(selectedGraph)) != null) {
            dockPanel.selectTab(it);
          } else {
            dockPanel.selectTab((DockItem2) dockPanel.getDockables().get(0));
          }

          // Two-row split: the price graph leaf takes all extra space (weight 1) and the dock leaf
          // none (weight 0).
          List leafs = new ArrayList();
          Leaf rightLeaf;
          (rightLeaf = new Leaf("graph0")).setWeight(1.0);
          leafs.add(rightLeaf);
          leafs.add(new Divider());
          Leaf bottomLeaf;
          (bottomLeaf = new Leaf("graph1")).setWeight(0.0);
          leafs.add(bottomLeaf);
          Split split;
          (split = new Split()).setRow(false);
          split.setChildren(leafs);
          ((DockLayout)dockItem.getLayout()).setRoot(split);
          dockItem.add(priceGraph.getPanel(), "graph0");
          dockItem.add(dockPanel, "graph1");
          dockItem.setBorder(BorderFactory.createEmptyBorder());
          add(contentComponent);
          updateZOrder();
          SwingUtilities.invokeLater(new ValidateLaterRunnable(this));
        } finally {
          closed = false;
        }

        return;
      }
      // One leaf per graph, named graph0, graph1 and so on, with dividers between. The price graph
      // gets weight 1 and studies 0, and hidden graphs keep their leaf but no component is added.
      List children = new ArrayList();
      for (int i0 = 0; i0 < layoutGraphs.size(); i0++) {
        if (i0 > 0) children.add(new Divider());
        Leaf leaf = new Leaf("graph" + i0);
        Graph graph;
        if ((graph = (Graph) layoutGraphs.get(i0)) instanceof PriceGraph) {
          leaf.setWeight(1.0);
        } else {
          leaf.setWeight(0.0);
        }
        children.add(leaf);
      }
      Split split;
      (split = new Split()).setRow(false);
      split.setChildren(children);
      ((DockLayout)dockItem.getLayout()).setRoot(split);
      for (int i = 0; i < layoutGraphs.size(); i++) {
        Graph graph;
        if (!(graph = (Graph) layoutGraphs.get(i)).isHidden()) {
          if (graph instanceof StudyGraph) {
            final StudyGraph sg = (StudyGraph)graph;
            // Studies show settings only when there are more than two rows, an up arrow unless
            // first and a down arrow unless last.
            sg.setShowSettings(layoutGraphs.size() > 2);
            sg.setShowUp(i > 0);
            sg.setShowDown(i < layoutGraphs.size() - 1);
          }
          graph.onReset();
          dockItem.add(graph.getPanel(), "graph" + i);
        }
      }
      dockItem.setBorder(BorderFactory.createEmptyBorder());
      add(contentComponent);
      updateZOrder();
      doLayout();
    } finally {
      // initialized is lowered here, including after the early returns above.
      initialized = false;
    }
    SwingUtilities.invokeLater(new ValidateOnceRunnable(this));
    return;
  }

  /**
   * Swing paints lower z-order indices on top, so the cursor-data panel, replay panel and strategy
   * panels sit above the content, in that order.
   */
  private void updateZOrder() {
    if (contentComponent == null) return;
    int i = 0;
    if (cacheController != null) {
      setComponentZOrder(cacheController, i++);
    }
    if (analysisManager != null) {
      setComponentZOrder(analysisManager, i++);
    }
    for (StrategyPanel tp : (Set<StrategyPanel>) changedDrawings) {
      setComponentZOrder(tp, i++);
    }
    setComponentZOrder(contentComponent, i);
  }

  /**
   * Reverse lookup of the price graph's current mouse handler in panelMap; null when it is not one
   * of the registered tools.
   */
  public final CommonAction getActiveTool() {
    MouseHandler2 activeTool = priceGraph.getMouseHandler();

    for (Map.Entry entry : (Set<Map.Entry>) panelMap.entrySet()) {
      Map.Entry entr;
      if ((entr = entry).getValue() == activeTool) {
        return (CommonAction) entr.getKey();
      }
    }
    return null;
  }

  /**
   * Installs the tool on every graph, then marks its action selected and every other tool action
   * unselected. An id missing from panelMap gives the graphs a null handler.
   */
  public final void setToolById2(CommonAction toolID) {

    if (toolID == null) {
      CommonUtils.AppLogger.warning("CompositeGraph::setToolById() tool is null!");
      return;
    }
    // After dispose panelMap is null, and the call does nothing.
    if (panelMap == null) return;
    MouseHandler2 mouseHandler2 = (MouseHandler2) panelMap.get(toolID);
    for (Graph graph : graphs) {
      graph.setMouseHandler(mouseHandler2);
    }
    UiAction action = lookup((ActionDescriptor) toolID);

    for (ActionDescriptor actionDescriptor : (Set<ActionDescriptor>) panelMap.keySet()) {
      UiAction action2;
      if ((action2 = lookup(actionDescriptor)) != null && action2 != action) {
        action2.setSelected(false);
      }
    }
    if (action != null) {
      action.setSelected(true);
    }
  }

  /**
   * Every graph gets the cursor, while the component's own cursor changes only when it differs.
   */
  @Override
  public final void setCursor(Cursor cursor) {
    for (Graph graph : graphs) {
      graph.setCursor(cursor);
    }

    if (cursor == getCursor()) return;
    super.setCursor(cursor);
  }

  /**
   * Items of every graph in graph order; empty when there are no graphs.
   */
  public final List getAllItems() {
    List result = new ArrayList();

    if (CommonUtils.isEmpty(graphs)) return result;

    for (Graph graph : graphs) {
      Graph object;
      List items;
      if ((object = graph) != null && !CommonUtils.isEmpty(items = object.getItems())) {
        result.addAll(items);
      }
    }
    return result;
  }

  public final PriceGraph getMainGraph() {
    return priceGraph;
  }

  /**
   * Duplicate listeners are ignored. A new one goes to every present graph and, through
   * extraListeners, to later ones.
   */
  public final void addGraphListener(ItemPopupListener listener) {
    if (extraListeners.contains(listener)) {
      return;
    }

    extraListeners.add(listener);

    for (Graph graph : graphs) {
      graph.addPopupListener(listener);
    }
  }

  /**
   * Re-lays out every Elliott wave figure among each graph's back figures.
   */
  public final void updateCharts() {
    Iterator iterator = graphs.iterator();

    while (iterator.hasNext()) {
      Graph graph;
      for (InteractiveItem back : (graph = (Graph) iterator.next()).getBackFigures()) {
        InteractiveItem figure;
        if ((figure = back) != null && figure instanceof ElliottWaveFigure) {
          ((ElliottWaveFigure) figure).relayout();
        }
      }
    }
  }

  /**
   * Study graphs without data are left out of the layout, as is any graph that is neither a price
   * nor a study graph.
   */
  private List getLayoutGraphs() {
    List result = new ArrayList();
    for (Graph graph : graphs) {
      Graph obj;
      if ((obj = graph) instanceof PriceGraph) {
        result.add(obj);
      } else if (obj instanceof StudyGraph && ((StudyGraph) obj).hasData()) {
        result.add(obj);
      }
    }
    return result;
  }

  @Override
  public final void rebuild() {
    if (dockListener != null) {
      dockListener.rebuild();
    }
  }

  /**
   * Returns null after dispose instead of failing.
   */
  @Override
  public final UiAction lookup(ActionDescriptor descriptor) {
    if (dockListener == null) return null;
    return dockListener.lookup(descriptor);
  }

  @Override
  public final Collection getAll() {
    return dockListener.getAll();
  }

  @Override
  public final boolean handleKeyStroke(KeyStroke keyStroke) {
    return dockListener.handleKeyStroke(keyStroke);
  }

  /**
   * Pushes the current window into the axis and every graph. Graphs get a copy of the bar list
   * with the source's current and last indices, and an empty source clears them. A negative
   * current index is logged, and no bars are pushed.
   */
  private void updateGraphData() {
    List data = new ArrayList(dataSource.getBars());
    chartLayout.setBarWidth(barCount);
    settings.setBarWidth(barCount);
    List graphList = graphs;
    if (CommonUtils.isEmpty(data)) {
      chartLayout.setBarSize(dataSource.getBarSize());
      chartLayout.setBars((List) null, 0);
      if (!CommonUtils.isEmpty(graphList)) {
        for (Graph graph : (List<Graph>) graphList) {
          graph.setCandles(null, 0, 0);
        }
      }
    } else {
      int start = dataSource.getCurrentIndex();
      int end = dataSource.getLastIndex();
      if (start < 0) {
        CommonUtils.AppLogger.warning("CompositeGraph::setGraphData() start < 0 start: " + start + " end: " + end + " data: " + data);
        return;
      }
      chartLayout.setBars(data, start);

      if (!CommonUtils.isEmpty(graphList)) {
        for (Iterator it = new ArrayList(graphList).iterator(); it.hasNext();) {
          ((Graph) it.next()).setCandles(data, start, end);
        }
      }
    }
  }

  private void postUpdate() {
    if (graphs == null) return;

    for (Graph graph : graphs) {
      graph.notifyUpdate();
    }
  }

  /**
   * Full refresh of all graphs. It returns at once while another update runs, without a price
   * graph, or after dispose. The first pass and any pass requested through hoverActive re-fit the
   * price scale, every pass ends with updateLayout and postUpdate, and modified is cleared in
   * finally.
   */
  public final void recalculate() {
    PriceGraph priceGraph = this.priceGraph;
    List graphList = graphs;
    if (modified || priceGraph == null || graphList == null) return;
    if (disposed) return;
    try {
      modified = true;
      for (Iterator it = new ArrayList(graphList).iterator(); it.hasNext();) {
        ((Graph) it.next()).onSettingsChanged();
      }
      updateGraphData();
      if (priceGraph.scaleToPixels()) {
        dragging = true;
      }

      if (visible) {
        // updateSelection's result is kept and put back as the autoscale flag after the one-off
        // autoscale, unless dragging is set.
        boolean wasAutoScale = priceGraph.updateSelection();

        if (!dragging) {
          priceGraph.setAutoScale(true);
        }
        priceGraph.centerOnLastBar();
        updateLayout();

        if (!dragging) {
          priceGraph.setAutoScale(wasAutoScale);
        }
        visible = false;
      }

      // With studies, autoscale is turned on only when updateSelection returned false, and is
      // reset to false afterwards; without studies, the view is centred on the last bar instead.
      if (hoverActive) {
        if (priceGraph.hasStudies()) {
          boolean wasAutoScale;
          if (!(wasAutoScale = priceGraph.updateSelection())) {
            priceGraph.setAutoScale(true);
          }
          updateLayout();


          if (!wasAutoScale) {
            priceGraph.setAutoScale(wasAutoScale);
          }
        } else {
          priceGraph.centerOnLastBar();
          updateLayout();
        }
        hoverActive = false;
      } else {
        updateLayout();
      }
      postUpdate();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      modified = false;
    }
  }

  /**
   * Sets the axis width, refreshes and re-anchors each graph, aligns panel sizes, recalculates
   * each graph and updates the axis bar limit; exceptions are printed.
   */
  final void updateLayout() {
    try {
      List graphList;
      if ((graphList = graphs) == null) return;
      chartLayout.setAvailableWidth(getAvailableWidth());

      for (int i = 0; i < graphList.size(); i++) {
        Graph graph;
        (graph = (Graph) graphList.get(i)).refreshLater();
        graph.scrollBy(0);
      }
      alignItems();
      for (int index = 0; index < graphList.size(); index++) {
        ((Graph) graphList.get(index)).recalculate2();
      }
      updateBarLimit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Passes 0 to setMaxBars when no graph has sub-panels, otherwise the largest getPanelsHeight of
   * any graph.
   */
  final void updateBarLimit() {

    if (chartLayout == null) return;

    boolean hasSubPanels = false;
    for (Graph graph : graphs) {
      if (!CommonUtils.isEmpty(graph.getSubPanels())) {
        hasSubPanels = true;
      }
    }

    if (!hasSubPanels) {
      chartLayout.setMaxBars(0);
      return;
    }

    List graphList;
    int maxHeight = 0;

    if ((graphList = graphs) != null) {
      for (Graph graph : (List<Graph>) graphList) {
        int graphHeight;
        if ((graphHeight = graph.getPanelsHeight()) > maxHeight) {
          maxHeight = graphHeight;
        }
      }
    }
    chartLayout.setMaxBars(maxHeight);
  }

  /**
   * Redraws after a scroll without reloading data. Each graph gets the current index range and is
   * scrolled by -barSpacingPx pixels, with newBarCount used as axis padding. Both arguments 0 is a
   * no-op, and a call during another update is logged and dropped.
   */
  final void updateAndRedraw2(int newBarCount, int barSpacingPx) {
    if (disposed) return;
    if (modified) {
      CommonUtils.AppLogger.warning("CompositeGraph::updateAndRedraw() update in progress");
      return;
    }
    if (newBarCount == 0 && barSpacingPx == 0) return;

    try {
      modified = true;
      List data = dataSource.getBars();

      chartLayout.setBarWidth(barCount);

      List graphList;
      // This return still runs the finally that clears modified.
      if ((graphList = graphs) == null) return;

      if (CommonUtils.isEmpty(data)) {
        for (int i = 0; i < graphList.size(); i++) {
          ((Graph) graphList.get(i)).setCandles(null, 0, 0);
        }
      } else {
        int start = dataSource.getCurrentIndex();
        int end = dataSource.getLastIndex();
        chartLayout.setPadding(newBarCount);
        for (int index = 0; index < graphList.size(); index++) {
          ((Graph) graphList.get(index)).setRange(start, end);
        }
      }
      chartLayout.setAvailableWidth(getAvailableWidth());
      for (int i = 0; i < graphList.size(); i++) {
        Graph graph;
        (graph = (Graph) graphList.get(i)).refreshLater();
        graph.scrollBy(-barSpacingPx);
      }
      alignItems();
      for (int i = 0; i < graphList.size(); i++) {
        ((Graph) graphList.get(i)).recalculate2();
      }
      postUpdate();
    } finally {
      modified = false;
    }
  }

  /**
   * Reloads alerts in every graph, pushes data, repaints and recalculates, then re-registers with
   * the host.
   */
  public final void reloadData() {
    if (graphs == null) return;

    for (Graph graph : graphs) {
      graph.reloadAlerts();
    }
    updateGraphData();
    refreshDisplay();
    recalculate();
    if (activeViewport != null) {
      activeViewport.registerChart(this);
    }
  }

  /**
   * True when any added strategy wrapper reports an active strategy.
   */
  public final boolean hasAnnotations() {
    if (CommonUtils.isEmpty(orderedInstruments)) return false;
    for (StudyWrapper wrapper : (Set<StudyWrapper>) orderedInstruments) {
      if (wrapper.isStrategyActive()) return true;
    }
    return false;
  }

  public final void resetAnnotations() {
    if (CommonUtils.isEmpty(orderedInstruments)) return;
    for (StudyWrapper wrapper : (Set<StudyWrapper>) orderedInstruments) {
      wrapper.deactivate();
    }
  }

  public final void detachGraphs() {
    List list = graphs;
    if (list == null) return;
    for (Graph graph : (List<Graph>) list) {
      graph.onDetach();
    }
    if (activeViewport != null) {
      activeViewport.unregisterChart(this);
    }
  }

  public final void clearGraphs() {
    List graphList;
    if ((graphList = graphs) == null) return;

    for (Graph graph : (List<Graph>) graphList) {
      graph.onFirstLoad();
      graph.onSettingsApplied();
    }
  }

  /**
   * Recalculates all graphs at the current data without re-fitting the scale, and is skipped
   * during another update. When the price graph has sub-panels, every other graph's main panel
   * gets setMinPanels(3).
   */
  public final void rebuildGraphs() {
    if (modified) return;


    List graphList;
    if ((graphList = graphs) == null) return;

    try {
      modified = true;
      chartLayout.setAvailableWidth(getAvailableWidth());

      for (Graph graph : (List<Graph>) graphList) {
        graph.onSettingsChanged();
      }

      PriceGraph mainGraph;
      boolean hasSubPanels = (mainGraph = priceGraph) != null && !CommonUtils.isEmpty(mainGraph.getSubPanels());

      for (Graph graph : (List<Graph>) graphList) {
        if (graph != mainGraph && hasSubPanels) {
          graph.getMainPanel().setMinPanels(3);
        }

        graph.refreshLater();
        graph.scrollBy(0);
      }

      alignItems();

      updateBarLimit();

      for (Graph tool : (List<Graph>) graphList) {
        tool.recalculate2();
      }
      postUpdate();
    } finally {
      modified = false;
    }

  }

  /**
   * Aligns the graphs first so the available width is final before the visible count is divided by
   * barCount.
   */
  public final int getBarWidth() {
    alignItems();
    return computeBarWidth(barCount);
  }

  public final int getVisibleBarCount() {
    return chartLayout.getVisibleBarCount(getAvailableWidth());
  }

  /**
   * Integer division with barCount at least 1; 400 visible bars at 4 give 100.
   */
  private int computeBarWidth(int barCount) {
    if (barCount <= 0) {
      barCount = 1;
    }
    return getVisibleBarCount() / barCount;
  }

  /**
   * Width for the bar area. With no graphs it is lastSize's width when that is at least 500, else
   * 500. Otherwise it is the first graph's width for the current width, or the saved width below
   * 50 pixels. If that is 10 or less the host width minus 100 is used (900 gives 800), and 500
   * when that too is 10 or less.
   */
  private int getAvailableWidth() {
    List list = graphs;
    if (CommonUtils.isEmpty(list)) {
      if (lastSize != null && lastSize.width >= 500) {
        return lastSize.width;
      }
      return 500;
    }
    int defaultWidth;
    if ((defaultWidth = getWidth()) < 50 && lastSize != null) {
      defaultWidth = lastSize.width;
    }
    int i;
    if ((i = ((Graph) list.get(0)).getWidth2(defaultWidth)) <= 10 && (i = activeViewport.getWidth() - 100) <= 10) {
      return 500;
    }
    return i;
  }

    static public boolean tick = false;
 
    // Brings every graph that is not skipped to the largest sizes found among them
    private void alignItems() {
        int adjustedThickness = -1;
        int adjustedClipThickness = -1;
        
        if (getHeight() != 0 && getWidth() != 0) {
            List items = graphs;
            
            if (items == null) return;
            
            Iterator iter = items.iterator();
            
            while(iter.hasNext()) {
                Graph gobj = (Graph)iter.next();
                
                // Graphs whose askPath returns true are left out of both passes.
                if (gobj.askPath())
                    continue;
                
                int bs = gobj.getPanelHeight();
                if (bs > adjustedThickness) adjustedThickness = bs;
                    
                int cs = gobj.getSubPanelsHeight();
                if (cs > adjustedClipThickness) adjustedClipThickness = cs;
                }

            iter = items.iterator();
            
            while(iter.hasNext()) {
                Graph gobj = (Graph)iter.next();
                
                if (gobj.askPath())
                    continue;
                
                // Only graphs that differ from the maxima are updated.
                if (adjustedThickness != gobj.getMaxPanelWidth() || adjustedClipThickness != gobj.getPanelsHeight()) {
                    gobj.setPanelWidth(adjustedThickness);
                    gobj.setPanelWidthByIndex(adjustedClipThickness);
                }
            }
        }
    }
    
    /**
     * Returns a copy, empty after dispose, so callers can change it freely.
     */
    public final List<Graph> getItems() {
        List items = graphs;
        if (items == null) return new ArrayList();
        return new ArrayList(items);
    }
    
    /**
     * Matches graph ids with equals; null when none matches or after dispose.
     */
    public final Graph findItem(String id) {
        
        List items = graphs;
        if (items == null) return null;
        Iterator iter = items.iterator();
        
        while (iter.hasNext()) {
            Graph gobj = (Graph)iter.next();
            if (gobj.getGraphId().equals(id)) return gobj;
        }
    return null;
    }
    
    public final UndoManager getUndoManager() {
        if (analysisContext == null) return null;
        return analysisContext.getUndoManager();
    }
    
    /**
     * Adds every menu and keyboard action to dockListener. Each is built with this chart and, for
     * action families, the ChartActions descriptor it stands for.
     */
    private void registerActions() {
        
        add2(new LineCountAction(this, ChartActions.COUNT_2));
        add2(new LineCountAction(this, ChartActions.COUNT_3));
        add2(new LineCountAction(this, ChartActions.COUNT_4));
        add2(new LineCountAction(this, ChartActions.COUNT_5));
        add2(new LineCountAction(this, ChartActions.COUNT_6));
        add2(new LineCountAction(this, ChartActions.COUNT_7));
        add2(new LineCountAction(this, ChartActions.COUNT_8));
        add2(new LineCountAction(this, ChartActions.COUNT_9));
        add2(new LineCountAction(this, ChartActions.COUNT_10));
        
        add2(new VisibilityAction(this, ChartActions.VISIBLE_ALL));
        add2(new VisibilityAction(this, ChartActions.VISIBLE_EQ_INTERVAL));
        add2(new VisibilityAction(this, ChartActions.VISIBLE_GT_INTERVAL));
        add2(new VisibilityAction(this, ChartActions.VISIBLE_GTE_INTERVAL));
        add2(new VisibilityAction(this, ChartActions.VISIBLE_LT_INTERVAL));
        add2(new VisibilityAction(this, ChartActions.VISIBLE_LTE_INTERVAL));
        
        add2(new ResetOrClearAction(this));
        add2(new ToggleSixthOptionAction(this));
        add2(new ToggleSecondOptionAction(this));
        add2(new ToggleFirstOptionAction(this));
        add2(new Rotate90Action(this));
        add2(new Rotate45Action(this));
        add2(new ParallelLinesAction(this));
        add2(new SpaceLinesEvenlyAction(this));
        add2(new ToggleAltFlagAction(this));
        add2(new ToggleFlagAction(this));
        add2(new ResetValuesAction(this));
        add2(new ToggleOption7Action(this));
        add2(new ClearComponentAction(this));
        add2(new FinishAction(this));
        add2(new ToggleEighthOptionAction(this));
        add2(new ToggleThirdOptionAction(this));
        add2(new ToggleNinthOptionAction(this));
        add2(new ToggleFifthOptionAction(this));
        add2(new ToggleFourthOptionAction(this));
        add2(new EditValueAction(this));
        add2(new ShowPropertiesAction(this));
        add2(new ShowDrawingDialogAction(this));
        
        add2(new AlignmentAction(this, ChartActions.LABEL_POS_LEFT));
        add2(new AlignmentAction(this, ChartActions.LABEL_POS_RIGHT));
        add2(new AlignmentAction(this, ChartActions.LABEL_POS_MIDDLE));
        add2(new AlignmentAction(this, ChartActions.LABEL_POS_TOP));
        add2(new AlignmentAction(this, ChartActions.LABEL_POS_BOTTOM));
        add2(new ToggleFilterAction(this));
        add2(new ToggleEnabledAction(this));
        add2(new ToggleSelectedFlagAction(this));
        add2(new ToggleEnabledFlagAction(this));

        add2(new ToggleOption6Action(this));
        add2(new ToggleOption5Action(this));
        add2(new ToggleHiddenAction(this));
        add2(new ToggleOption2Action(this));
        add2(new ToggleLockAction(this));
        add2(new ToggleOption4Action(this));
        add2(new ToggleDataAction(this));
        add2(new ToggleBoldAction(this));
        add2(new ToggleDashAction(this));
        add2(new ToggleFillAction(this));
        add2(new ToggleBorderAction(this));
        // Fully qualified because app.ui.action.ToggleHiddenAction is imported under this simple
        // name.
        add2(new veldevel.ToggleHiddenAction(this));
        add2(new ToggleWrapAction(this));
        add2(new ToggleVisibilityAction(this));
        add2(new ToggleLockAction2(this));
        add2(new ToggleVisibilityAction2(this));
        add2(new ToggleSnapAction(this));
        add2(new AlignAction(this, ChartActions.LABEL_ALIGN_LEFT));
        add2(new AlignAction(this, ChartActions.LABEL_ALIGN_RIGHT));
        add2(new AlignAction(this, ChartActions.LABEL_ALIGN_MIDDLE));
        add2(new RatioOriginAction(this, ChartActions.ORIGIN_START));
        add2(new RatioOriginAction(this, ChartActions.ORIGIN_LINE));
        add2(new RatioOriginAction(this, ChartActions.ORIGIN_END));
        add2(new ToggleAutoScaleAction(this));
        // Fully qualified because app.ui.action.ToggleLockAction is imported under this simple
        // name.
        add2(new veldevel.ToggleLockAction(this));
        add2(new ToggleOverlayAction(this));
        add2(new ToggleLineAction(this));
        add2(new ToggleLabelAction(this));
        add2(new ToggleSecondaryOptionAction(this));
        add2(new ToggleGridAction(this));
        // Fully qualified because app.ui.action.ToggleOptionAction holds the simple name. Two more
        // classes with the same simple name, in app.ui.action and app.chart.action, come further down.
        add2(new veldevel.ToggleOptionAction(this));
        add2(new ToggleTertiaryOptionAction(this));
        // Fully qualified because app.ui.action.ToggleFlagAction is imported under this simple
        // name.
        add2(new veldevel.ToggleFlagAction(this));
        
        add2(new TextAlignmentAction(this, ChartActions.RANGE_ALIGN_LEFT));
        add2(new TextAlignmentAction(this, ChartActions.RANGE_ALIGN_RIGHT));
        add2(new TextAlignmentAction(this, ChartActions.RANGE_ALIGN_MIDDLE));
        
        add2(new SizeAction(this, ChartActions.SET_SIZE_TINY));
        add2(new SizeAction(this, ChartActions.SET_SIZE_SMALL));
        add2(new SizeAction(this, ChartActions.SET_SIZE_MEDIUM));
        add2(new SizeAction(this, ChartActions.SET_SIZE_LARGE));
        add2(new SizeAction(this, ChartActions.SET_SIZE_EXTRA_LARGE));
        add2(new OrientationAction(this, ChartActions.SET_ORIENTATION_UP));
        add2(new OrientationAction(this, ChartActions.SET_ORIENTATION_DOWN));
        add2(new OrientationAction(this, ChartActions.SET_ORIENTATION_LEFT));
        add2(new OrientationAction(this, ChartActions.SET_ORIENTATION_RIGHT));
        add2(new MarkerTypeAction(this, ChartActions.SET_MARKER_TRIANGLE));
        add2(new MarkerTypeAction(this, ChartActions.SET_MARKER_CIRCLE));
        add2(new MarkerTypeAction(this, ChartActions.SET_MARKER_SQUARE));
        add2(new MarkerTypeAction(this, ChartActions.SET_MARKER_DIAMOND));
        add2(new MarkerTypeAction(this, ChartActions.SET_MARKER_OCTOGON));
        add2(new MarkerTypeAction(this, ChartActions.SET_MARKER_ARROW));
        add2(new MarkerTypeAction(this, ChartActions.SET_MARKER_PRICE_LABEL));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_PRICE));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_ENTRY));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_ENTRY1));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_ENTRY2));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_ENTRY3));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_EXIT));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_STOP));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_STOP_LOSS));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_TARGET));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_TAKE_PROFIT));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_TAKE_PROFIT1));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_TAKE_PROFIT2));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_TAKE_PROFIT3));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_WC_INVALID));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_INVALID));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_SUPPORT));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_RESISTANCE));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_AVG_ENTRY));
        add2(new PriceLabelTypeAction(this, ChartActions.SET_LABEL_GAP));
        
        add2(new ZoneLabelTypeAction(this, ChartActions.SET_ZONE_FSZ));
        add2(new ZoneLabelTypeAction(this, ChartActions.SET_ZONE_FRZ));
        add2(new ZoneLabelTypeAction(this, ChartActions.SET_ZONE_RESISTANCE));
        add2(new ZoneLabelTypeAction(this, ChartActions.SET_ZONE_SUPPORT));
        add2(new ZoneLabelTypeAction(this, ChartActions.SET_ZONE_GAP));
        add2(new ZoneLabelTypeAction(this, ChartActions.SET_ZONE_CREDIT_SPREAD));
        add2(new ZoneLabelTypeAction(this, ChartActions.SET_ZONE_DEBIT_SPREAD));
        add2(new TalnetiaPatternAction(this, ChartActions.SET_TALNETIA));
        add2(new TalnetiaPatternAction(this, ChartActions.SET_CRAB));
        add2(new TalnetiaPatternAction(this, ChartActions.SET_DEEP_CRAB));
        add2(new TalnetiaPatternAction(this, ChartActions.SET_BUTTERFLY));
        add2(new TalnetiaPatternAction(this, ChartActions.SET_BAT));
        add2(new TalnetiaPatternAction(this, ChartActions.SET_ALT_BAT));
        add2(new TalnetiaPatternAction(this, ChartActions.SET_ABCD));
        add2(new TalnetiaPatternAction(this, ChartActions.SET_ALT_ABCD));
        add2(new TalnetiaPatternAction(this, ChartActions.SET_SHARK));
        add2(new TalnetiaPatternAction(this, ChartActions.SET_CYPHER));
        add2(new TimelineTypeAction(this, ChartActions.SET_RATIO));
        add2(new TimelineTypeAction(this, ChartActions.SET_FIB_NUMBER));
        add2(new TimelineTypeAction(this, ChartActions.SET_CYCLE));
        add2(new BraceTypeAction(this, ChartActions.SET_BRACE_CURLY));
        add2(new BraceTypeAction(this, ChartActions.SET_BRACE_SQUARE));
        add2(new WedgeTypeAction(this, ChartActions.SET_WEDGE_SQUARE));
        add2(new WedgeTypeAction(this, ChartActions.SET_WEDGE_ANGLE));
        add2(new WedgeTypeAction(this, ChartActions.SET_WEDGE_FREE_FORM));
        add2(new ShowOptionAction(this));
        add2(new HideOptionAction(this));
        add2(new DisjointWedgeTypeAction(this, ChartActions.SET_DISJOINT_WEDGE_ANGLE));
        add2(new DisjointWedgeTypeAction(this, ChartActions.SET_DISJOINT_WEDGE_FREE_FORM));
        add2(new DisjointWedgeTypeAction(this, ChartActions.SET_DISJOINT_WEDGE_FLAT_TOP));
        add2(new DisjointWedgeTypeAction(this, ChartActions.SET_DISJOINT_WEDGE_FLAT_BOTTOM));
        add2(new ToggleStyleAction(this));
        add2(new PointPositionAction(this, ChartActions.SET_GANN_2X1));
        add2(new PointPositionAction(this, ChartActions.SET_GANN_3X1));
        add2(new PointPositionAction(this, ChartActions.SET_GANN_4X1));
        add2(new PointPositionAction(this, ChartActions.SET_GANN_8X1));
        add2(new PointPositionAction(this, ChartActions.SET_GANN_16X1));
        add2(new PointPositionAction(this, ChartActions.SET_GANN_1X2));
        add2(new PointPositionAction(this, ChartActions.SET_GANN_1X3));
        add2(new PointPositionAction(this, ChartActions.SET_GANN_1X4));
        add2(new PointPositionAction(this, ChartActions.SET_GANN_1X8));
        add2(new PointPositionAction(this, ChartActions.SET_GANN_1X16));
        add2(new CalloutTypeAction(this, ChartActions.SET_CALLOUT_BALLOON));
        add2(new CalloutTypeAction(this, ChartActions.SET_CALLOUT_LINE));
        add2(new CalloutTypeAction(this, ChartActions.SET_CALLOUT_BOX));
        add2(new CalloutTypeAction(this, ChartActions.SET_CALLOUT_ANNOTATION));
        add2(new CalloutTypeAction(this, ChartActions.SET_CALLOUT_CURLY_ANNOTATION));
        add2(new ArrowTypeAction(this, ChartActions.SET_ARROW_STRAIGHT));
        add2(new ArrowTypeAction(this, ChartActions.SET_ARROW_QUAD));
        add2(new ArrowTypeAction(this, ChartActions.SET_ARROW_CUBIC));
        add2(new ToggleOption3Action(this));
        add2(new RegressionTypeAction(this, ChartActions.SET_REG_LINE));
        add2(new RegressionTypeAction(this, ChartActions.SET_REG_CHANNEL));
        add2(new RegressionTypeAction(this, ChartActions.SET_REG_CHANNEL_STD));
        add2(new BarInputAction(this, ChartActions.SET_REG_INPUT_CLOSE));
        add2(new BarInputAction(this, ChartActions.SET_REG_INPUT_OPEN));
        add2(new BarInputAction(this, ChartActions.SET_REG_INPUT_HIGH));
        add2(new BarInputAction(this, ChartActions.SET_REG_INPUT_LOW));
        add2(new BarInputAction(this, ChartActions.SET_REG_INPUT_WAP));
        add2(new BarInputAction(this, ChartActions.SET_REG_INPUT_MIDPOINT));
        add2(new DoubleValueAction(this, ChartActions.SET_REG_STD_50P));
        add2(new DoubleValueAction(this, ChartActions.SET_REG_STD_10));
        add2(new DoubleValueAction(this, ChartActions.SET_REG_STD_80P));
        add2(new DoubleValueAction(this, ChartActions.SET_REG_STD_90P));
        add2(new DoubleValueAction(this, ChartActions.SET_REG_STD_95P));
        add2(new DoubleValueAction(this, ChartActions.SET_REG_STD_99P));
        add2(new DoubleValueAction(this, ChartActions.SET_REG_STD_995P));
        add2(new DoubleValueAction(this, ChartActions.SET_REG_STD_30));
        
        // This unqualified ToggleOptionAction is the imported app.ui.action class. It is a
        // different class from the veldevel and app.chart.action classes with the same simple
        // name.
        add2(new ToggleOptionAction(this));
        add2(new SecondaryToggleAction(this));
        // Fully qualified for the same reason: the simple name ToggleFlagAction belongs to the
        // app.ui.action import.
        add2(new app.wave.action.ToggleFlagAction(this));
        add2(new ToggleWaveLockAction(this));
        add2(new WaveLabelToggleAction(this));
        add2(new PrimaryToggleAction(this));
        add2(new RunItemAction(this));
        add2(new ReplaceWavesAction(this));
        add2(new PrintWaveScoreAction(this));
        add2(new PrintDependenciesAction(this));
        add2(new DecomposeTwoLevelsAction(this));
        add2(new ImpulseAction(this));
        add2(new CorrectionTool(this));
        add2(new TriangleAction(this));
        add2(new EndingDiagonalAction(this));
        add2(new LeadingDiagonalAction(this));
        add2(new CombinationTool(this));
        add2(new TripleComboAction(this));
        add2(new ToggleWaveFixedAction(this));
        add2(new SettingToggleAction(this));
        add2(new FlagToggleAction(this));
        add2(new ResetWaveAction(this));
        add2(new IncreaseWaveDegreeAction(this));
        add2(new LowerDegreeAction(this));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_SUPER_MILLENNIUM));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_MILLENNIUM));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_SUB_MILLENNIUM));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_GRAND_SUPERCYCLE));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_SUPERCYCLE));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_CYCLE));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_PRIMARY));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_INTERMEDIATE));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_MINOR));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_MINUTE));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_MINUETTE));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_SUBMINUETTE));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_MICRO));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_SUBMICRO));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_MINISCULE));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_NANO));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_SUBNANO));
        add2(new SetWaveDegreeAction(this, ChartActions.DEGREE_PICO));
        add2(new ResetWavesAction(this));
        add2(new FiveWaveRatioAction(this));
        add2(new ApplyFourRatioAction(this));
        add2(new ZigZagFlatRatioAction(this));
        add2(new EWaveRatioAction(this));
        add2(new WaveRatioAction(this));
        add2(new YWaveRatioAction(this));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_B_VS_A_ZIG_ZAG));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_C_VS_A_ZIG_ZAG));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_C_VS_B_ZIG_ZAG));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_B_VS_A_FLAT));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_C_VS_A_FLAT));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_C_VS_B_FLAT));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_C_VS_A_TRIANGLE));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_D_VS_B));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_E_VS_C));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_E_VS_D));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_X_VS_W));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_X2_VS_W));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_Y_VS_W));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_Y_VS_X));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_Z_VS_W));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_THREE_VS_1));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_THREE_VS_2));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_TWO_VS_1));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_FOUR_VS_2));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_FOUR_VS_3));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_FIVE_VS_3_1));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_FIVE_3_VS_1));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_FIVE_VS_1));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_FIVE_VS_4));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_FIVE_VS_3));
        add2(new WaveRatioToggleAction(this, ChartActions.WAVE_RATIO_FIVE_VS_1_4));
        add2(new ThreeVsOneTimeRatioAction(this));
        add2(new FourTimeRatioAction(this));
        add2(new FiveTimeRatioAction(this));
        add2(new CTimeRatioAction(this));
        add2(new YTimeRatioAction(this));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_TWO_VS_1));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_THREE_VS_1));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_THREE_VS_1_2));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_FOUR_VS_2));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_FOUR_VS_3));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_FIVE_VS_1));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_FIVE_VS_3));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_FIVE_VS_ALL));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_B_VS_A_ZIG_ZAG));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_C_VS_A_ZIG_ZAG));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_C_VS_B_ZIG_ZAG));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_B_VS_A_FLAT));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_C_VS_A_FLAT));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_C_VS_B_FLAT));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_C_VS_A_B));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_X_VS_W));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_Y_VS_X));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_Y_VS_W_ALT));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_X2_VS_W));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_Z_VS_W));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_C_VS_A_TRIANGLE));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_D_VS_B));
        add2(new TimeRatioAction(this, ChartActions.TIME_RATIO_E_VS_C));
        // The third ToggleOptionAction, from app.chart.action, written out in full.
        add2(new app.chart.action.ToggleOptionAction(this));
        // Fully qualified because veldevel.ToggleEnabledAction is imported under this simple
        // name.
        add2(new textactions.ToggleEnabledAction(this));
        add2(new CreateAlertMouseAction(this));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_RANGE));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_VOLUME));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_OTHER));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_TICK));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_1_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_2_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_3_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_5_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_10_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_15_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_20_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_30_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_40_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_45_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_60_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_90_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_120_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_180_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_240_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_300_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_360_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_480_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_600_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_720_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_1440_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_2880_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_4320_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_5760_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_10080_MIN));
        add2(new BarSizeAction(this, ChartActions.BAR_SIZE_43200_MIN));
        add2(new TickBarAction(this, ChartActions.TICK_SHORTCUT_1));
        add2(new TickBarAction(this, ChartActions.TICK_SHORTCUT_10));
        add2(new TickBarAction(this, ChartActions.TICK_SHORTCUT_50));
        add2(new TickBarAction(this, ChartActions.TICK_SHORTCUT_100));
        add2(new TickBarAction(this, ChartActions.TICK_SHORTCUT_150));
        add2(new TickBarAction(this, ChartActions.TICK_SHORTCUT_200));
        add2(new TickBarAction(this, ChartActions.TICK_SHORTCUT_250));
        add2(new TickBarAction(this, ChartActions.TICK_SHORTCUT_300));
        add2(new TickBarAction(this, ChartActions.TICK_SHORTCUT_400));
        add2(new TickBarAction(this, ChartActions.TICK_SHORTCUT_500));
        add2(new VolumeBarAction(this, ChartActions.TICK_50));
        add2(new VolumeBarAction(this, ChartActions.TICK_100));
        add2(new VolumeBarAction(this, ChartActions.TICK_500));
        add2(new VolumeBarAction(this, ChartActions.TICK_1000));
        add2(new VolumeBarAction(this, ChartActions.TICK_5000));
        add2(new VolumeBarAction(this, ChartActions.TICK_10000));
        add2(new VolumeBarAction(this, ChartActions.TICK_25000));
        add2(new VolumeBarAction(this, ChartActions.TICK_50000));
        add2(new VolumeBarAction(this, ChartActions.TICK_75000));
        add2(new VolumeBarAction(this, ChartActions.TICK_100000));
        add2(new VolumeBarAction(this, ChartActions.TICK_250000));
        add2(new VolumeBarAction(this, ChartActions.TICK_500000));
        add2(new VolumeBarAction(this, ChartActions.TICK_750000));
        add2(new VolumeBarAction(this, ChartActions.TICK_1000000));
        add2(new RangeBarAction(this, ChartActions.RANGE_1));
        add2(new RangeBarAction(this, ChartActions.RANGE_2));
        add2(new RangeBarAction(this, ChartActions.RANGE_3));
        add2(new RangeBarAction(this, ChartActions.RANGE_4));
        add2(new RangeBarAction(this, ChartActions.RANGE_5));
        add2(new RangeBarAction(this, ChartActions.RANGE_6));
        add2(new RangeBarAction(this, ChartActions.RANGE_7));
        add2(new RangeBarAction(this, ChartActions.RANGE_8));
        add2(new RangeBarAction(this, ChartActions.RANGE_9));
        add2(new RangeBarAction(this, ChartActions.RANGE_10));
        add2(new RangeBarAction(this, ChartActions.RANGE_13));
        add2(new RangeBarAction(this, ChartActions.RANGE_15));
        add2(new RangeBarAction(this, ChartActions.RANGE_20));
        add2(new RangeBarAction(this, ChartActions.RANGE_21));
        add2(new RangeBarAction(this, ChartActions.RANGE_25));
        add2(new RangeBarAction(this, ChartActions.RANGE_30));
        add2(new RangeBarAction(this, ChartActions.RANGE_34));
        add2(new RenkoBarAction(this, ChartActions.RENKO_1));
        add2(new RenkoBarAction(this, ChartActions.RENKO_2));
        add2(new RenkoBarAction(this, ChartActions.RENKO_3));
        add2(new RenkoBarAction(this, ChartActions.RENKO_4));
        add2(new RenkoBarAction(this, ChartActions.RENKO_5));
        add2(new RenkoBarAction(this, ChartActions.RENKO_6));
        add2(new RenkoBarAction(this, ChartActions.RENKO_7));
        add2(new RenkoBarAction(this, ChartActions.RENKO_8));
        add2(new RenkoBarAction(this, ChartActions.RENKO_9));
        add2(new RenkoBarAction(this, ChartActions.RENKO_10));
        add2(new RenkoBarAction(this, ChartActions.RENKO_13));
        add2(new RenkoBarAction(this, ChartActions.RENKO_15));
        add2(new RenkoBarAction(this, ChartActions.RENKO_20));
        add2(new RenkoBarAction(this, ChartActions.RENKO_21));
        add2(new RenkoBarAction(this, ChartActions.RENKO_25));
        add2(new RenkoBarAction(this, ChartActions.RENKO_30));
        add2(new RenkoBarAction(this, ChartActions.RENKO_34));
        
        add2(new WaveTwoThreeAction(this));
        add2(new WaveBCAction(this));
        add2(new WaveFourFiveAction(this));
        add2(new ToggleSimulatedFlagAction(this));
        add2(new ExpandCollapseAction(this));
        
    }
  private boolean hidden = false;

  boolean mouseInChart = false;
  public static boolean enabled2 = false;

  @Override
  public final void add2(UiAction action)
  {
   dockListener.add2(action);
  }

  /**
   * Attaches this chart to an analysis document and switches to its instrument.
   * For an option the base instrument is used when it can be found.
   */
  public final void attachAnalysis(AnalysisDocument analysis)
  {
    // The previous document loses this chart and its owner and host listeners first.
    detachData();
    MWInstrument base = analysis.getInstrument();

    if (base.isOption())
    {
      instrument = base;
      base = ComponentFactory.findBaseInstrument(instrument);
      if (base == null)
      {
        CommonUtils.AppLogger.warning("CompositeGraph() base instrument not found for option: " + instrument.getUnderlying() + " " + instrument);
        base = instrument;
      }
    }

    // unregisterChart finds the entry through getInstrument3, so it must run while baseInstrument
    // still holds the old instrument; registerChart then files the chart under the new one.
    unregisterChart(this);
    this.baseInstrument = base;
    registerChart(this);

    chartLayout.setInstrument(base);

    this.analysisContext = analysis;

    if(chartOwner != null)
    {
      analysisContext.addUndoListener((UndoableEditListener)chartOwner);
      analysisContext.addListener((ModificationListener)chartOwner);
    }

    if(activeViewport != null)
    {
      analysisContext.addListener(activeViewport);
    }

    analysisContext.addChart(this);

    if(chartOwner != null)
    {
      chartOwner.onModified();
      if (chartOwner.getDataSource() != null)
      {
        chartOwner.getDataSource().refresh();
      }
    }

    // A new data source is created for the base instrument, and all current graphs are then
    // removed, so graphs must be loaded again afterwards.
    setInstrument(base);
    clearStudies();
  }

  /**
   * True if a default template is configured and templates are permitted.
   */
  public static boolean canUseReplay()
  {
     // Besides a non-blank default template name, the isShowDescription default must be on.
     if (CommonUtils.isBlank(ChartDefaults.getDefaultTemplateName()) || !ChartDefaults.isShowDescription())
       return false;

     if (!Entitlements.hasTemplates())
       return false;

     return true;
  }

  /**
   * Applies the default template to the current chart
   */
  public final void applyChartTemplate()
  {
    if (!canUseReplay())
      return;

    // Any failure while finding or applying the template is printed, not thrown.
    try
    {
       ChartTemplate tmp = ChartTemplate.find(ChartDefaults.getDefaultTemplateName());
       if (tmp == null)
         return;

       // Skip if this template is already applied
       for(ChartTemplate template: (List<ChartTemplate>)getTemplates())
       {
         if(template == tmp)
           return;
       }
       tmp.applyTemplate(this, false);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
   }

  /**
   * Detaches from the current analysis document.
   */
  private void detachData()
  {
    if(analysisContext == null)
      return;

    if(chartOwner != null)
    {
      analysisContext.removeUndoListener((UndoableEditListener)chartOwner);
      analysisContext.removeListener((ModificationListener)chartOwner);
    }

    if(activeViewport != null)
    {
      analysisContext.removeListener(activeViewport);
    }
    analysisContext.removeChart(this);
    analysisContext = null;
  }

  /**
   * Removes all graphs from this chart.
   */
  private void clearStudies()
  {
    // Every graph is taken off the ticker's property listeners before removal, when a ticker
    // exists.
    if (dataSource != null && dataSource.getTicker() != null)
    {
      Ticker ticker = dataSource.getTicker();
      for (Graph g: graphs)
      {
        ticker.removePropertyChangeListener(g);
      }
    }
    // A copy is iterated because removeGraph removes from graphs.
    ArrayList graphCopy = new ArrayList(graphs);
    for(Iterator it = graphCopy.iterator(); it.hasNext();)
    {
      removeGraph(((Graph)it.next()));
    }
  }

  /**
   * Makes painter the chart's settings object and pushes the current zoom, bar size, data source
   * and chart into it, then hands it to every graph and to the axis.
   */
  private void setChartPainter(ChartSettings painter)
  {
    this.settings = painter;
    this.settings.setBarWidth(this.barCount);
    this.settings.setBarSize(this.barSize);
    this.settings.setAnalysis(this.dataSource);
    this.settings.setChart(this);
    for (Graph g: graphs)
    {
      g.setSettings(painter);
    }
    this.chartLayout.setSettings(this.settings);
  }

  public final ChartSettings getChartPainter()
  {
     return settings;
  }

  /**
   * Saves this chart into its document; no-op without one.
   */
  public final void attachData()
  {
    if(analysisContext == null)
      return;

    analysisContext.saveChart(this);
  }

  /**
   * Also adds this chart as a selection listener to every graph again.
   */
  public final void setStyle(InteractiveItem n_)
  {
      dockListener.setStyle(n_);
      for (Iterator it = graphs.iterator(); it.hasNext(); )
      {
        Graph g = (Graph)it.next();
        g.addSelectionListener(this);
      }
  }

  /**
   * Restores the most recently pushed zoom; java.util.Stack.pop throws EmptyStackException when
   * nothing was pushed.
   */
  public final void undo()
  {
    restoreState((ZoomContext)undoStack.pop());
  }

  /**
   * Records the current bar size and zoom, plus the last bar time when the source has enough bars.
   * Otherwise the time is left unset, so a restore reloads the latest bars.
   */
  private ZoomContext saveState()
  {
    if (dataSource.needsMoreBars())
    {
      return new ZoomContext(barSize, barCount);
    }
    else
    {
      return new ZoomContext(dataSource.getLastBarTime(), barSize, barCount);
    }
  }

  /**
   * Restores a saved zoom state and reloads the data
   */
  private void restoreState(ZoomContext zm)
  {
    // Bar size and zoom come back first, then hoverActive asks the following recalculate to re-fit
    // the scale. An unset time reloads the latest bars, and a set one loads a screen at that time.
    setBarSize(zm.getBarSize());
    this.barCount = zm.getBarWidth();
    if (this.barCount <= 0)
      this.barCount = 1;
    chartLayout.setBarWidth(this.barCount);
    dataSource.setMinBars(getBarWidth());
    hoverActive = true;
    if (zm.isUnset())
    {
      reloadBars((DataLoadListener)null);
    }
    else
    {
      dataSource.loadBarsAt(zm.getTime(), getBarWidth(), new ReloadListener(this));
    }
  }

  public final Stack getUndoStack()
  {
     return undoStack;
  }

  /**
   * Ignores lines already in the set; marker lines are also registered on the time axis with their
   * colours.
   */
  public final void addOverlay(VerticalLine l)
  {
    if(crosshairLines.contains(l)) return;
    crosshairLines.add(l);

    // Register marker lines with the time axis
    if(l.isMarker() && chartLayout != null)
    {
      chartLayout.addItem(l.getId(), l.getTime().longValue());
      chartLayout.setItemColors(l.getId(), l.getColor(), l.getBarColor(priceGraph), l.getTextColor(priceGraph));
    }
  }

  public final Set getOverlays()
  {
    return crosshairLines;
  }

  public final boolean hasOverlay(String description)
  {
    return findOverlay(description) != null;
  }

  /**
   * Linear search by id; a null id returns null.
   */
  public final VerticalLine findOverlay(String id)
  {
    if (id == null)
      return null;
    for (Iterator it = crosshairLines.iterator(); it.hasNext();)
    {
      VerticalLine line = (VerticalLine)it.next();
      if (CommonUtils.areEqual((Object)line.getId(), (Object)id))
        return line;
    }
    return null;
  }

  public final TimeAxis getOverlayManager()
  {
    return chartLayout;
  }

  /**
   * True only while the data source runs a replay.
   */
  public final boolean isDataReady()
  {
    return dataSource != null && dataSource.isReplayRunning();
  }

  /**
   * Shows or hides the replay panel; without the replay entitlement it can only be hidden. Nothing
   * happens when the panel is already in the requested state; otherwise the SHOW_REPLAY_MODE
   * action is refreshed.
   */
  public final void setTradeOverlay(boolean show)
  {
    if(show && !Entitlements.hasReplay())
    {
      show = false;
    }
    if(show && analysisManager != null || !show && analysisManager == null)
      return;
    if(show)
    {
      analysisManager = new ReplayPanel(this, replaySettings);
    }
    else
    if(analysisManager != null)
    {
      analysisManager.release();
      analysisManager = null;
    }

    UiAction res = getAction((ActionDescriptor)ChartActions.SHOW_REPLAY_MODE);
    if(res != null)
      res.refresh();
  }

  public final boolean hasTradeOverlay()
  {
    return analysisManager!=null;
  }

  /**
   * Shows or hides the cursor-data panel the same way, refreshing the SHOW_CURSOR_DATA action.
   */
  public final void setFlowOverlay(boolean show)
  {
    if(show && cacheController != null || !show && cacheController == null)
      return;

    if(show)
    {
      cacheController = new CursorDataPanel(this);
    }
    else
    if(cacheController != null)
    {
      cacheController.release();
      cacheController = null;
    }

    UiAction res = getAction((ActionDescriptor)ChartActions.SHOW_CURSOR_DATA);
    if(res != null)
      res.refresh();
  }

  public final boolean hasFlowOverlay()
  {
    return cacheController != null;
  }

  public final Set getStudies()
  {
    return orderedInstruments;
  }

  public final void addStudy(StudyWrapper instrument)
  {
    // -1, -1 tells addStudyAt to keep the panel's own location.
    addStudyAt(instrument, -1, -1);
  }

  /**
   * Adds a strategy wrapper once, with a floating StrategyPanel at x, y unless both are -1, then
   * restacks and lays out.
   */
  private void addStudyAt(StudyWrapper instrument, int x, int y)
  {
    if(orderedInstruments.contains(instrument))
      return;
    orderedInstruments.add(instrument);
    StrategyPanel cp = new StrategyPanel(this, instrument);
    if(x != -1 && y != -1)
    {
      cp.setLocation(x, y);
    }
    cp.init();
    cp.updateLabels();
    changedDrawings.add(cp);
    add(cp);
    updateZOrder();
    doLayout();


  }

  /**
   * Returns false only when the study is active, after showing a message. Otherwise it removes the
   * study and its panel and returns true, including for null or never-added studies.
   */
  public final boolean removeStudy(StudyWrapper cd)
  {
    if(cd == null)
      return true;
    if(!orderedInstruments.contains(cd))
      return true;

    if(cd.isActive())
    {
      ComponentFactory.showMessage(this, Messages.getString("MSG_ACTIVE_STRATEGY"), Messages.getString("TITLE_ACTIVE_STRATEGY"));
      return false;
    }
    orderedInstruments.remove(cd);
    // The else below pairs with the inner if, so hidden studies skip both branches. Overlays leave
    // the price graph, and other studies lose their graph and trigger a new layout.
    if(!cd.isHidden())
    if(cd.getDescriptor().isOverlay())
    {
      if(priceGraph != null)
      {
        priceGraph.removeStudy(cd);
      }
    } else
    {
      removeGraph(cd.getGraph());
      layoutGraphs2();
    }
    StrategyPanel cp = null;
    // When several panels match, the last one found is removed.
    for(Iterator it = changedDrawings.iterator(); it.hasNext();)
    {
      StrategyPanel panel = (StrategyPanel)it.next();
      if(panel.getStrategyContext() == cd)
      {
        cp = panel;
      }
    }

    if(cp == null)
    {
      return true;
    } else
    {
      changedDrawings.remove(cp);
      remove(cp);
      cp.release();
      doLayout();
      return true;
    }
  }

  public final void onSelection(InteractiveItem item)
  {
    if(dockListener == null)
      return;
    dockListener.setStyle(item);
  }

  public final void setLocked(boolean locked)
  {
    this.locked = locked;
  }


  @Override
  public final void selected(List list)
  {
    for(UiAction ms: (Collection<UiAction>)dockListener.getAll())
    {
      ms.selected(list);
    }
  }

  public final ReplaySettings getReplaySettings()
  {
    return replaySettings;
  }

  public final ReplayAccount getReplayAccount()
  {
    return replayAccount;
  }

  public final void setReplayAccount(ReplayAccount a)
  {
    replayAccount = a;
  }

  public final Instrument getInstrument2()
  {
    return instrumentRef;
  }

  public final void setReversed(boolean reversed)
  {
    this.loadingAll = reversed;
  }

  public final boolean isReversed()
  {
   return loadingAll;
  }


  /**
   * Returns the registry's list itself, which is not changed in place, or a new empty list.
   */
  private static List getInstrumentCharts(MWInstrument instr)
  {
   List list;
   synchronized(chartsByInstrument)
   {
    list = (List)chartsByInstrument.get(instr);
    if(list == null)
      return new ArrayList();
   }
   return list;
  }

  /**
   * Adds the chart under its current instrument by replacing the list with a copy plus the chart;
   * a chart already listed is left alone.
   */
  private static void registerChart(ChartPanel2 chart)
  {
    MWInstrument instrument = chart.getInstrument3();
    synchronized(chartsByInstrument)
    {
      List list = (List)chartsByInstrument.get(instrument);
      if(list != null && list.contains(chart))
        return;
      if(list == null)
      {
        list = new ArrayList();
      } else
      {
        list = new ArrayList(list);
      }
      list.add(chart);
      chartsByInstrument.put(instrument, list);
    }
  }

  /**
   * Removes the chart by replacing its instrument's list with a copy without it; no-op when the
   * instrument is null or the chart is not listed.
   */
  private static void unregisterChart(ChartPanel2 chart)
  {
    if(chart == null || chart.getInstrument3() == null)
      return;
    MWInstrument inst3 = chart.getInstrument3();
    synchronized(chartsByInstrument)
    {
      List stored = (List)chartsByInstrument.get(inst3);
      if(CommonUtils.isEmpty((Collection)stored) || !stored.contains(chart))
        return;
      ArrayList list = new ArrayList(stored);
      list.remove(chart);
      chartsByInstrument.put(inst3, list);
    }
  }

  /**
   * Updates the graphs after the given series has changed.
   */
  private void handleSeriesUpdate(DataSeries series)
  {
    // Handles only the data source's own series. For the current series, each graph recalculates
    // elements that need bar updates. Then a following graph that needs rescaling rescales and
    // redraws, a graph with recalculated elements redraws, and otherwise the union of the changed
    // and latest bar areas is repainted.
    if(series == null || dataSource == null)
      return;
    if(dataSource.getSeries() != series)
      return;
    for(Iterator it = new ArrayList(graphs).iterator(); it.hasNext();)
    {
      Graph graph = (Graph)it.next();
      Rectangle bounds = graph.getChangedBounds(series);
      if(dataSource.getCurrentSeries() == series)
      {
        Rectangle latest = graph.getLatestBarBounds(series);
        boolean follow = true;
        if(graph instanceof PriceGraph)
        {
          follow = ((PriceGraph)graph).isFollowing();
        }
        boolean recalculated = false;
        List elements = graph.getElements();
        if(!CommonUtils.isEmpty((Collection)elements))
        {
          for(StudyElement element: (List<StudyElement>)elements)
          {
            if(element.getDefinition().isRequiresBarUpdates())
            {
              element.recalculate();
              graph.refresh(element);
              recalculated = true;
            }
          }
        }
        if(follow && graph.needsRescale())
        {
          graph.rescale();
          graph.redraw();
          continue;
        }
        if(recalculated)
        {
          graph.redraw();
          continue;
        }
        if(bounds == null && latest == null)
          continue;
        Rectangle area;
        if(bounds == null)
        {
          area = latest;
        } else
        if(latest == null)
        {
          area = bounds;
        } else
        {
          // Changed bounds (700,50,10,40) and latest bounds (710,40,10,60) give a repaint of
          // (700,40,20,60).
          area = bounds.union(latest);
        }
        if(area != null)
        {
          graph.repaintArea(area);
        }
      }
    }
    refreshDisplay();
  }

  /**
   * Shows the price graph's cursor info in the owner window and repaints, except when the owner is
   * a DockableConsoleFrame.
   */
  private void publishCursorInfo()
  {
    ChartWindow owner = chartOwner;
    if(owner == null || priceGraph == null)
      return;
    owner.showCursorInfo(priceGraph.getCursorInfo());
    if(!(owner instanceof DockableConsoleFrame))
    {
      repaint();
    }
  }

  private void refreshCursorInfo()
  {
    ChartWindow owner = chartOwner;
    if(owner == null || priceGraph == null)
      return;
    owner.updateCursorInfo(priceGraph.getCursorInfo());
  }

  /** A bar update is running (BarSeriesListener). */
  boolean updatingBar = false;
  /** A bar refresh is queued and not yet run (RefreshTask2). */
  boolean disposed2 = false;

  /**
   * Package-level static entry points into private state and methods; for example prepareData runs
   * updateGraphData and restoreZoom runs restoreState.
   */
  static void prepareData(ChartPanel2 chart) { chart.updateGraphData(); }

  /**
   * Ends a load cycle: clears the reload request and busy, so loadWith accepts the next request.
   */
  static void finishLoad(ChartPanel2 chart) {
    chart.reloadRequested = false;
    chart.busy = false;
  }

  static void setLoaded(ChartPanel2 chart, boolean loaded) { chart.dataLoaded = loaded; }

  static void setBusy(ChartPanel2 chart, boolean busy) { chart.busy = busy; }

  static void setHoverState(ChartPanel2 chart, boolean hover) { chart.hoverActive = hover; }

  static void restoreZoom(ChartPanel2 chart, ZoomContext zoom) { chart.restoreState(zoom); }

  /**
   * Forwards to the current BarSeriesListener, and is ignored before setInstrument has created
   * one.
   */
  static void processBar(ChartPanel2 chart, Bar bar) {
    if (chart.drawingState != null) chart.drawingState.onBarUpdated(bar);
  }

  static void revalidateChart(ChartPanel2 chart) { chart.updateDataRange(); }

  static void refreshState(ChartPanel2 chart) { chart.refreshCursorInfo(); }

  static void setActiveTool(ChartPanel2 chart, DataLoadListener listener) { chart.currentTool = listener; }

  static void notifyDataReady(ChartPanel2 chart) {
    if (chart.chartOwner != null) chart.chartOwner.notifyDataReady();
  }

  public final void setBusy(boolean busy) { this.busy = busy; }

  public final void setDataLoadListener(DataLoadListener listener) { currentTool = listener; }

  public final void setActiveTool(CommonAction tool) { setToolById2(tool); }

  public final UiAction getAction(ActionDescriptor descriptor) { return lookup(descriptor); }

  public final boolean isRegularHoursOnly() { return !isExtendedHours(); }

  public final void setRegularHoursOnly(boolean rth) { setExtendedHours(!rth); }

  public final boolean isReplaying() { return isRegularHoursOnly(); }

  public final boolean isPaused() { return isRegularHoursOnly(); }

  public final boolean isReplayFinished() { return isRegularHoursOnly(); }

  public final MWInstrument getInstrument() { return getInstrument3(); }

  public final MWInstrument getDefaultInstrument() { return getInstrument3(); }

  public final boolean hasInstrument2() { return getInstrument2() != null; }

  /** The instruments of all graphs, each once, in graph order. */
  public final List getInstruments() {
    List insts = new ArrayList();
    for (Graph g : graphs) {
      for (Object inst : g.getInstruments()) {
        if (!insts.contains(inst)) insts.add(inst);
      }
    }
    return insts;
  }

  public final AnalysisDocument getContext() { return analysisContext; }

  public final AnalysisHost getChart() { return activeViewport; }

  public final PriceGraph getPriceGraph() { return priceGraph; }

  public final BarDataManager getBarSeries() { return dataSource; }
  public final BarDataManager getDataSeries() { return dataSource; }
  public final BarSize getSeriesSource() { return getBarSize(); }
  public final ChartSettings getChartSettings() { return settings; }
  public final AnalysisHost getHost() { return activeViewport; }
  public final boolean isDisposed() { return disposed; }
  /** The chart's name as its dock tab shows it. */
  public final String getChartId() { return getFullTitle(); }
  public final String toTemplateXml() { return getTemplateXml(); }
  public final void refresh() { refreshLater(); }
  /** Marks the chart for a redraw, e.g. after its position changed. */
  public final void setDirty(boolean dirty) { if (dirty) refreshLater(); }
  public final void moveToTime(long time, DataLoadListener listener) { loadHistoryAt(time, listener); }
  /** listener hears of the bars loaded from now on. */
  public final void addLoadListener(DataLoadListener listener) { dataSource.addScrollToEndListener(listener); }

  /**
   * Returns the live hover cache, or a new empty map when nothing is cached.
   */
  public final Map getLabelCache() { return cache != null ? cache : new HashMap(); }

  public final boolean isInteractionLocked() { return locked; }

  /** A chart with strategy panels runs strategies. */
  public final boolean isActive() { return !CommonUtils.isEmpty(changedDrawings); }

  public final boolean isShowCrossHair() { return activeViewport != null && activeViewport.isShowCrossHair(); }

  public final int getBarSpacing() { return barCount; }

  public final void setBarCount(int count) { zoomTo(count); }

  public final void setBarIndex(int count) { zoomTo(count); }

  public final void setBarIndex(int bw, double d, Bar b) { zoomBy(bw, d, b); }

  public final void setBarWidth(int width) { zoomTo(width); }

  public final void setBarSpacing(int spacing) { zoomTo(spacing); }

  public final int scrollBars(int adj, int dfactor) { return scrollBy(adj, dfactor); }

  public final void scrollToTime(long time, DataLoadListener listener) { loadHistoryAt(time, listener); }

  public final void setFlipAxis(boolean flip) { setReversed(flip); }

  public final void applyBarSize(BarSize size) { setBarSize(size); }

  public final void applyBarSizeDefaults(BarSize size) { setBarSize2(size); }

  public final void loadMaxBars(int count) { loadRecent(count); }

  public final void loadData(DataLoadListener listener) { loadBars(listener); }

  public final void reloadAll(DataLoadListener listener) { reloadBars(listener); }

  public final void clearData() { dataSource.clear(); }

  public final void updateData() { reloadData(); }

  /**
   * Clears loaded bars and tells each graph to start over.
   */
  public final void resetReplay() {
    dataSource.reset();
    clearGraphs();
  }

  public final void refreshReplay() { reloadBars(null); }

  /**
   * Detaches all graphs, recreates them from the document and lays them out, in that order.
   */
  public final void loadAllGraphs3() {
    removeAllGraphs();
    loadAllGraphs2();
    layoutGraphs2();
  }

  public final void applyTheme() { applySettings(); }

  public final void fireSettingsChanged() { applySettings(); }

  public final void updateInstrumentScales() { updateAxes(); }

  public final void updateMarkers() { updateCharts(); }

  public final void layoutCharts() { layoutGraphs2(); }

  public final void repaintCharts() { repaint(); }

  public final void updateTitle() { refreshPanels(); }

  /** Turns the crosshair off on every graph. */
  public final void notifyGraphsStop() { setHovering(false); }

  public final void refreshDisplay() {
    refreshCursorInfo();
    repaint();
  }

  public final MouseAdapter getMouseHandler() { return getMouseAdapter(); }

  public final void addStudyGraph(StudyGraph graph) { addGraph(graph); }

  public final void setFocusedStudyGraph(StudyGraph graph) { setFocusedGraph(graph); }

  public final void setExtendedData(boolean extended) { setExtendedHours(extended); }

  /** The chart as PNG bytes, or null when it has no size yet. */
  public final byte[] getImageBytes() {
    BufferedImage image = toImage();
    if (image == null) return null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // An IOException while encoding returns null, the same result as an unsized chart.
      ImageIO.write(image, "png", out);
    } catch (IOException e) {
      return null;
    }
    return out.toByteArray();
  }

  public final ReplaySettings getReplay() { return replaySettings; }

  public final void refreshDrawings() { updateCharts(); }

  public final int getVisibleBars() { return getVisibleBarCount(); }

  public final ChartWindow getWindow() { return chartOwner; }

  public final AnalysisHost getContainer() { return activeViewport; }

  /**
   * True when the owner window is maximized both ways (Frame.MAXIMIZED_BOTH).
   */
  public final boolean isFullScreen() { return chartOwner != null && chartOwner.getExtendedState() == java.awt.Frame.MAXIMIZED_BOTH; }

  public final void setActive(boolean active) { setInteractive(active); }

  public final void setDocument(AnalysisDocument doc) { attachAnalysis(doc); }

  public final void setRthOnly(boolean rth) { setRegularHoursOnly(rth); }
}
