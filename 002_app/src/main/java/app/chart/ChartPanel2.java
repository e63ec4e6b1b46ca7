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
import com.melsanex.platform.service.StatusListener;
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
import java.io.PrintWriter;
import java.io.StringWriter;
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

public final class ChartPanel2 extends JComponent implements ActionGroup2, SelectionListener, Printable
{
  public static boolean enabled = false;
  // hover values of the last bar index that was looked up
  private Map cache;
  /**
   * -1 means no bar index has been cached yet.
   */
  private int lastIndex = -1;
  long lastTime = 0L;
  private MWInstrument instrument;
  private TabbedDockStation dockPanel = new TabbedDockStation();
  List<Graph> graphs = new ArrayList<>();
  PriceGraph priceGraph;
  BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getChartPeriod((MWInstrument) null));
  int barCount;
  TimeAxis chartLayout;
  private Map panelMap;
  private List extraListeners = new ArrayList<>();
  private MultiSplitPane dockItem = null;
  private JComponent contentComponent = null;
  ChartWindow chartOwner;
  boolean dataLoaded = false;
  ChartSettings settings;
  private ActionMap dockListener = new ActionMap();
  private AnalysisDocument analysisContext;
  private Element configElement;
  private ChartHoverHandler mouseHandler;
  private Stack undoStack = new Stack<>();
  private boolean busy = false;
  private boolean visible = true;
  BarDataManager dataSource;
  private LinearGradientPaint backgroundPaint;
  AnalysisHost activeViewport;
  boolean disposed = false;
  private StatusListener service;
  private Set crosshairLines = new HashSet<>();
  private ItemPopupListener dataSourceListener;
  Graph selectedGraph;
  boolean dragActive = false;
  private boolean dragging = false;
  MWInstrument baseInstrument;
  private ChartEventListener drawingState;
  boolean initialized = false;
  DataLoadListener currentTool = null;
  private boolean locked = false;
  private Dimension lastSize = null;
  private Set orderedInstruments = new LinkedHashSet<>();
  private Set changedDrawings = new LinkedHashSet<>();
  CursorDataPanel cursorPanel;
  private ReplaySettings replaySettings;
  ReplayPanel replayPanel;
  private Dimension cachedSize = null;
  boolean hoverActive = false;
  boolean hasChanges = false;
  boolean modified = false;
  boolean suspended = false;
  private boolean linked = false;
  boolean closed = false;
  boolean compact = false;
  private boolean syncScroll = false;
  private boolean replayActive = false;
  private ReplayAccount replayAccount;
  private TickerInstrument instrumentReplay;
  /**
   * Shared by every chart panel because the field is static.
   */
  private static Map chartsByInstrument = new HashMap<>();

  /**
   * The document is required. Its instrument is used before the fields are set. The owner window
   * must implement both UndoableEditListener and ModificationListener, or the casts below throw.
   */
  public ChartPanel2(final AnalysisDocument doc, ChartWindow chartOwner, AnalysisHost settings)
  {
    this(chartOwner, settings, doc.getInstrument());
    analysisContext = doc;
    analysisContext.addUndoListener((UndoableEditListener) chartOwner);
    analysisContext.addModificationListener((ModificationListener) chartOwner);
    analysisContext.addAnalysisHost(settings);
    analysisContext.addChart(this);
    setInstrument(analysisContext.getInstrument());
  }

  public ChartPanel2(final AnalysisDocument doc, ChartWindow chartOwner, AnalysisHost settings, BarSize size)
  {
    this(chartOwner, settings, doc.getInstrument(), size);
    analysisContext = doc;
    analysisContext.addUndoListener((UndoableEditListener) chartOwner);
    analysisContext.addModificationListener((ModificationListener) chartOwner);
    analysisContext.addAnalysisHost(settings);
    analysisContext.addChart(this);
    setInstrument(analysisContext.getInstrument());
  }

  /**
   * bInstr must be non-null because the next constructor calls isOption on it. The bar size
   * defaults to a linear period chosen for this instrument.
   */
  public ChartPanel2(final ChartWindow owner, final AnalysisHost as, final MWInstrument bInstr)
  {
    this(owner, as, bInstr, BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getChartPeriod(bInstr)));
  }

  public ChartPanel2(final ChartWindow owner, final AnalysisHost as, final MWInstrument bInstr, BarSize size)
  {
    // Tools are looked up by their ChartToolConstants key. Several keys share AnalysisDrawHandler
    // and differ only by the int passed in.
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
    var base = bInstr;
    // For an option, the option stays in instrument and the chart is built on its underlying. If
    // no underlying is found, the option itself becomes the base and a warning is logged.
    if (base.isOption())
    {
      instrument = base;

      base = ComponentFactory.getBaseInstrument(base);
      if (base == null)
      {
        // no underlying found: keep using the option itself
        base = instrument;
        CommonUtils.AppLogger.warning("CompositeGraph() base instrument not found for option: " + base.getUnderlying() + " " + base);
      }
    }
    this.baseInstrument = base;
    setLayout(null);
    dockPanel.setPinned(false);
    dockPanel.getTabBar().setTabsEnabled(false);
    dockPanel.getTabBar().setTabsSuppressed(false);
    dockPanel.setActive(true);
    dockPanel.setMinimized(false);
    dockPanel.addStationListener(dockListener);
    dockPanel.setTabLocation(TabLocation.BOTTOM);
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
    dockPanel.addStationListener(new DockSelectionListener(this));
    // A null size falls back to the default linear period for the base instrument, not for the
    // option.
    this.barSize = size != null ? size : BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getChartPeriod(base));
    settings = new ChartSettings(base);
    chartOwner = owner;
    // A tick length of zero or less is clamped to 1, so bar width is always at least 1.
    barCount = ChartDefaults.getTickLength();
    if (barCount <= 0)
      barCount = 1;
    settings.setBarWidth(barCount);
    settings.setBarSize(barSize);
    settings.setChart(this);

    // The time axis is built from settings, so settings must already hold the bar width, bar size
    // and chart.
    chartLayout = new TimeAxis(settings);
    chartLayout.resetSides(10);
    chartLayout.setBarSize(barSize);
    chartLayout.setBarWidth(barCount);
    chartLayout.setInstrument(base);
    service = new ServiceStatusHandler(this);
    // The status listener is registered globally with ServiceHome, so it outlives this panel
    // unless it is removed elsewhere.
    ServiceHome.addStatusListener(service);
    registerActions();
    setBorder(new EmptyBorder(0, 0, 0, 0));

    mouseHandler = new ChartHoverHandler();
    mouseHandler.chart = this;
    dataSourceListener = new ChartActions(this);
    addGraphListener(dataSourceListener);
    // The chart works on its own clone of the default replay settings.
    replaySettings = ChartDefaults.getReplaySettings().clone();

    setFocusable(false);

    // Registration comes last, after tools, settings, axis and listeners are all in place.
    registerChart(this);

  }

  private Map getHoverValues(Graph graph, Point p)
  {
    List list = dataSource.getBars();
    // With no bars there is nothing to describe. The cache is left untouched and an immutable
    // empty map is returned.
    if (CommonUtils.isEmpty((Collection) list))
      return Collections.emptyMap();
    int midIndex = -1;
    // The cached map is reused only when the cursor is on a real bar index, the same one as last
    // time, and not the last bar. The last bar's entries are rebuilt on every call. For example,
    // with 500 bars, index 499 is never served from the cache.
    if ((midIndex = chartLayout.xToIndex(p.x)) >= 0 && midIndex == lastIndex && midIndex!=list.size()-1 && cache != null){
      return cache;
    }
    ChartPoint dp = null;
    Map map = new LinkedHashMap();
    BarSize bs = barSize;
    // Off the bar range there is no bar to describe, so the time and value come from the mouse
    // position itself. In that case each graph is handed the negative or out-of-range index.
    if (midIndex < 0 || midIndex >= list.size())
    {
      dp = graph.toDataPointFromPoint(p);
      if (dp != null)
      {
        long time = dp.getTime(graph);
        if (bs.isIntraday())
        {
          // Seconds are kept only for second-based bars. Every other intraday interval shows the
          // time truncated to the minute.
          if (bs.getIntervalType() != IntervalType.SECOND)
            time = CommonUtils.truncateSeconds(time);
          map.put(Messages.getString("LBL_TIME"), ComponentFactory.formatTime(time, settings.getTimeZone()));
        }
        else
          map.put(Messages.getString("LBL_TIME"), CommonUtils.formatDate(time + (10 * 3600 * 1000L), "MMM-dd yyyy"));
        map.put(Messages.getString("LBL_VALUE"), graph.formatPrice(dp.toPrice(graph)));
      }
    }
    for (Graph sg : graphs)
    {
      // A failing graph only logs its stack trace, so the remaining graphs still add their tooltip
      // entries.
      try
      {
        sg.addTooltipEntries(map, midIndex);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // Any index at or above zero other than the last bar's is cached, including one past the end
    // of the bar list.
    if (midIndex >= 0){
      if(midIndex!=list.size()-1) {
        lastIndex = midIndex;
        cache = map;
      }
    }
    return map;
  }

  /**
   * Returns true if the analysis is complete
   */
  public final boolean isAnalysisComplete()
  {
    // With no analysis document the chart counts as complete. An invalid document never does.
    // Otherwise any draw component that is not in a complete state makes the answer false.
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
        if (!sc.getState().isComplete())
          return false;
      }
    }
    return true;
  }

  /**
   * An instrument stays in the data source if a plot or study references it as a sub component, or
   * if it is in others. A null others is treated as empty.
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
    // Iterates over a copy, because removing from the data source must not disturb the loop.
    for (MWInstrument ti : new ArrayList<>(dsInstruments))
    {
      if (usedInstruments.contains(ti) || others.contains(ti))
        continue;
      dataSource.removeInstrument(ti);
    }
  }

  public final void applyGraphDefaults()
  {
    // priceGraph must already exist. This method does not check for null.
    PriceGraph graph = priceGraph;
    graph.setPrimaryDefaults(ChartDefaults.getPrimaryGraphDefaults());
    graph.setSecondaryDefaults(ChartDefaults.getSecondaryGraphDefaults());
    // hold graph updates while laying out, then restore the previous state
    boolean holding = graph.isHoldingUpdates();
    graph.setHoldingUpdates(true);
    layoutGraphs();
    graph.setHoldingUpdates(holding);
  }

  @Override
  protected final void paintComponent(Graphics g)
  {
    // Non-gradient themes use the default component painting.
    if ((settings != null) && (!settings.getChartTheme().isGradient()))
    {
      super.paintComponent(g);
      return;
    }
    Graphics2D g2 = (Graphics2D) g;
    if (settings != null && settings.getChartTheme() != null && settings.getChartTheme().isGradient())
    {
      // The gradient is rebuilt only when missing or when the height changed. It always runs top
      // to bottom over the full height, e.g. (0,0) to (0,400) for a 400-pixel panel.
      if (backgroundPaint == null || CommonUtils.round(backgroundPaint.getEndPoint().getY()) != getHeight())
      {
        LinearGradientPaint lp = (LinearGradientPaint) settings.getChartTheme().BG_GRADIENT;
        backgroundPaint = new LinearGradientPaint(new Point(0, 0), new Point(0, getHeight()), lp.getFractions(), lp.getColors());
      }
    }
    g2.setPaint(backgroundPaint);
    g2.fillRect(0, 0, getWidth(), getHeight());
  }

  public final boolean isDataModified()
  {
    // Without a data source nothing counts as modified. Otherwise the answer is whether the data
    // source has bars.
    if (dataSource == null)
      return false;
    return dataSource.hasBars();
  }

  public final String getTemplateXml()
  {
    // Each graph writes its own part inside a single template element, indented by one space.
    StringWriter out = new StringWriter();
    PrintWriter writer = new PrintWriter(out);
    writer.println("<template>");
    for (Graph g : graphs)
    {
      g.getContext().b(writer, " ");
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

  public final void refreshLater()
  {
    //Make sure there is a Window to report back to
    if (chartOwner == null)
      return;
    // Deferred to the Swing event thread, so the refresh runs after the current event finishes.
    SwingUtilities.invokeLater(new RefreshTask(this));
  }

  public final BarDataManager getDataSource()
  {
    return dataSource;
  }

  public final void refreshPanels()
  {
    // Nothing is refreshed until the price graph has content.
    if (priceGraph == null || priceGraph.isEmpty())
      return;
    priceGraph.setChartTemplates(getTemplates());
    Iterator iter = dockPanel.getDockables().iterator();
    while (iter.hasNext())
    {
      // Only volume dock panels get their title updated. Other dockables are skipped.
      DockItem2 ds = (DockItem2) iter.next();
      if (ds instanceof VolumeDockPanel)
      {
        ((VolumeDockPanel) ds).updateTitle();
      }
    }
  }

  private List getTemplates()
  {
    List templates = new ArrayList();
    // Without the templates entitlement the list is always empty.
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
          // Each template is listed once, in the order it is first found across graphs and plots.
          if (!templates.contains(template))
            templates.add(template);
        }
      }
    }
    return templates;
  }

  public final void removeIndicator(String... str)
  {
    // Overlays are removed first, then matching rules from every graph. The graph list is copied
    // for the rule pass.
    for (String id : str)
    {
      removeIndicator(id);
    }

    for (Graph g : new ArrayList<Graph>(graphs))
    {
      g.removeRules(str);
    }
  }

  public final void removeIndicator(String id)
  {
    VerticalLine overlay = findOverlay(id);
    // An unknown id changes nothing, and the time axis item with that id is not removed either.
    if (overlay == null)
      return;
    crosshairLines.remove(overlay);
    for (Graph g : graphs)
    {
      g.removeOverlay(id);
      // Each graph repaints only the area the overlay covered.
      g.repaintRect(overlay.getBounds(g));
    }
    // Axis bounds are repainted only when the axis actually held an item for this id.
    if (chartLayout.hasItem(id))
    {
      chartLayout.removeItem(id);
      for (Graph g : graphs)
      {
        g.repaintAxisBounds();
      }
    }
  }

  public final void addIndicator(String id)
  {
    VerticalLine line = findOverlay(id);
    // A missing overlay or a missing time axis makes this a no-op.
    if (line == null || chartLayout == null)
      return;
    // The axis item tracks the line's time. Its colors depend on the price graph.
    chartLayout.updateItem(id, line.getTime());
    chartLayout.setItemColors(line.getId(), line.getOutlineColor(), line.getAdjustedColor(priceGraph), line.getContrastColor(priceGraph));
  }
}
