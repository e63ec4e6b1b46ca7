package app.chart;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.api.ItemPopupListener;
import app.api.SelectionListener;
import app.chart.ui.AnalysisHost;
import app.chart2.TimeAxis;
import app.chart2.VerticalLine;
import app.data.PriceGraph;
import app.drawing2.AnalysisDocument;
import app.layout.ModificationListener;
import app.strategy.ui.CursorDataPanel;
import app.strategy.ui.ReplayPanel;
import app.strategy.ui.StrategyPanel;
import app.study.StudyElement;
import app.study.StudyWrapper;
import app.study.TickerInstrument;
import app.ui.ChartWindow;
import actions.ActionDescriptor;
import actions.ActionGroup2;
import actions.ActionMap;
import actions.UiAction;
import chart.tools.ZoomContext;
import series.DataSeries;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.MultiSplitPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.ui.console.ConsoleWindow;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import javax.swing.JComponent;
import javax.swing.event.UndoableEditListener;

/**
 * ChartPanel2 --
 *  Chart component that holds the graphs, studies and strategies for a single instrument.
 */
public final class ChartPanel2 extends JComponent implements ActionGroup2, SelectionListener, Printable
{
  private Stack undoStack = new Stack();
  private ActionMap dockListener = new ActionMap();
  private boolean busy = false;
  private boolean visible = true;
  DataLoadListener currentTool = null;
  private boolean hidden = false;
  private boolean locked = false;
  private Set crosshairLines = new HashSet();
  List graphs = new ArrayList();
  Graph selectedGraph;
  ChartWindow chartOwner;
  MWInstrument baseInstrument;
  private AnalysisDocument analysisContext;
  BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getChartPeriod(null));
  PriceGraph priceGraph;
  private ReplayAccount replayAccount;
  BarDataManager dataSource;
  ChartSettings settings;
  private Set changedDrawings = new LinkedHashSet();
  private TickerInstrument instrumentRef;

  boolean compact = false;

  private Dimension lastSize = null;

  boolean mouseInChart = false;
  private MWInstrument instrument;
  private ChartEventListener drawingState;
  private ItemPopupListener dataSourceListener;
  private boolean initialized = false;
  private boolean loadingAll = false;
  private ReplaySettings replaySettings;
  ReplayPanel analysisManager;
  CursorDataPanel cacheController;
  boolean dragActive = false;
  private MultiSplitPane dockItem = null;
  boolean disposed = false;
  AnalysisHost activeViewport;
  private static Map chartsByInstrument = new HashMap();
  public static boolean enabled2 = false;
  boolean hoverActive = false;
  private Set orderedInstruments = new LinkedHashSet();
  int barCount;
  TimeAxis chartLayout;
  long lastTime = 0;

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
    // Detach first so the previous document no longer holds this chart or the owner's listeners,
    // and listeners are not registered twice.
    detachData();
    MWInstrument base = analysis.getInstrument();

    if (base.isOption())
    {
      instrument = base;
      // For an option the chart shows the base instrument; if none is found it falls back to the
      // option itself and logs a warning.
      base = ComponentFactory.findBaseInstrument(instrument);
      if (base == null)
      {
        CommonUtils.AppLogger.warning("CompositeGraph() base instrument not found for option: " + instrument.getUnderlying() + " " + instrument);
        base = instrument;
      }
    }

    this.baseInstrument = base;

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

    // The instrument is set before clearStudies, so studies and graphs of the previous instrument
    // are dropped after the switch.
    setInstrument(base);
    clearStudies();
  }

  /**
   * True if a default template is configured and templates are permitted.
   */
  public static boolean canUseReplay()
  {
     // All three conditions must hold: a non-blank default template name, the show-description
     // flag, and the template entitlement.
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
      // Failures are printed and swallowed, so a bad template leaves the chart as it was instead
      // of failing the caller.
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
    // Graph listeners are removed from the ticker first, so removed graphs get no further property
    // changes.
    if (dataSource != null && dataSource.getTicker() != null)
    {
      Ticker ticker = dataSource.getTicker();
      for (Graph g: (List<Graph>)graphs)
      {
        ticker.removePropertyChangeListener(g);
      }
    }
    ArrayList graphCopy = new ArrayList(graphs);
    // Iterates a copy so that removeGraph can change graphs during the loop without breaking the
    // iteration.
    for(Iterator it = graphCopy.iterator(); it.hasNext();)
    {
      removeGraph(((Graph)it.next()));
    }
  }

  private void setChartPainter(ChartSettings painter)
  {
    this.settings = painter;
    this.settings.setBarWidth(this.barCount);
    this.settings.setBarSize(this.barSize);
    this.settings.setAnalysis(this.dataSource);
    this.settings.setChart(this);
    // Every graph and the time axis get the same settings instance, so later changes to it apply
    // to all of them.
    for (Graph g: (List<Graph>)graphs)
    {
      g.setSettings(painter);
    }
    this.chartLayout.setSettings(this.settings);
  }

  public final ChartSettings getChartPainter()
  {
     return settings;
  }

  public final void attachData()
  {
    if(analysisContext == null)
      return;

    analysisContext.saveChart(this);
  }

  public final void setStyle(ActionGroup2 n_)
  {
      dockListener.setStyle(n_);
      for (Iterator it = graphs.iterator(); it.hasNext(); )
      {
        Graph g = (Graph)it.next();
        // Registers this chart as selection listener on every current graph after the style is
        // set.
        g.addSelectionListener(this);
      }
  }

  public final void undo()
  {
    // Throws EmptyStackException when nothing was saved; callers must check getUndoStack first.
    restoreState((ZoomContext)undoStack.pop());
  }

  private ZoomContext saveState()
  {
    // While more bars are still needed no time is stored, so restoring reloads from the latest
    // data instead of a fixed position.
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
    setBarSize(zm.getBarSize());
    this.barCount = zm.getBarWidth();
    // A zero or negative saved width is clamped to 1, so the axis and the data source always get
    // at least one bar.
    if (this.barCount <= 0)
      this.barCount = 1;
    chartLayout.setBarWidth(this.barCount);
    dataSource.setMinBars(getBarWidth());
    hoverActive = true;
    // An unset context means no time was saved, so the data is reloaded; otherwise bars are loaded
    // around the saved time.
    if (zm.isUnset())
    {
      reloadData((DataLoadListener)null);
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

  public final void addOverlay(VerticalLine l)
  {
    if(crosshairLines.contains(l)) return;
    crosshairLines.add(l);

    // Register marker lines with the time axis
    if(l.isMarker() && chartLayout != null)
    {
      chartLayout.addMarker(l.getId(), l.getTime().longValue());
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

  public final boolean isDataReady()
  {
    return dataSource != null && dataSource.isReplayRunning();
  }

  public final void setTradeOverlay(boolean flag)
  {
    // Without the replay entitlement a request to show is turned into a request to hide, which
    // also releases any existing panel.
    if(flag && !Entitlements.hasReplay())
    {
      flag = false;
    }
    // No-op when already in the requested state, so an existing panel is not recreated.
    if(flag && analysisManager != null || !flag && analysisManager == null)
      return;
    if(flag)
    {
      analysisManager = new ReplayPanel(this, replaySettings);
    }
    else
    if(analysisManager != null)
    {
      analysisManager.release();
      analysisManager = null;
    }

    UiAction res = getAction((ActionDescriptor)ChartActions.showReplayMode);
    if(res != null)
      res.refresh();
  }

  public final boolean hasTradeOverlay()
  {
    return analysisManager!=null;
  }

  public final void setFlowOverlay(boolean flag)
  {
    if(flag && cacheController != null || !flag && cacheController == null)
      return;

    if(flag)
    {
      cacheController = new CursorDataPanel(this);
    }
    else
    if(cacheController != null)
    {
      cacheController.release();
      cacheController = null;
    }

    UiAction res = getAction((ActionDescriptor)ChartActions.showCursorData);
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
    addStudyAt(instrument, -1, -1);
  }

  private void addStudyAt(StudyWrapper instrument, int x, int y)
  {
    // Duplicates are ignored, so each study has at most one StrategyPanel.
    if(orderedInstruments.contains(instrument))
      return;
    orderedInstruments.add(instrument);
    StrategyPanel cp = new StrategyPanel(this, instrument);
    // -1 for either coordinate keeps the panel's default location.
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

  public final boolean removeStudy(StudyWrapper cd)
  {
    // Returns false only for an active strategy; null or unknown studies count as removed.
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
    // Hidden studies have no overlay or graph to take away, so only their panel is removed.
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
      layoutGraphs();
    }
    StrategyPanel cp = null;
    // The loop keeps the last matching panel.
    for(Iterator it = changedDrawings.iterator(); it.hasNext();)
    {
      StrategyPanel cp1 = (StrategyPanel)it.next();
      if(cp1.getStrategyContext() == cd)
      {
        cp = cp1;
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

  @Override
  public final void onSelection(InteractiveItem item)
  {
    if(dockListener == null)
      return;
    dockListener.select(item);
  }

  public final void setLocked(boolean flag)
  {
    this.locked = flag;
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

  public final void setReversed(boolean flag)
  {
    this.loadingAll = flag;
  }

  public final boolean isReversed()
  {
   return loadingAll;
  }


  private static List getInstrumentCharts(MWInstrument instr)
  {
   List list;
   synchronized(chartsByInstrument)
   {
    list = (List)chartsByInstrument.get(instr);
    // An empty list is returned but not stored, so lookups never add entries to the map.
    if(list == null)
      return new ArrayList();
   }
   return list;
  }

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
        // The list is never changed in place; a new copy is stored each time. Callers of
        // getInstrumentCharts can then iterate outside the lock.
        list = new ArrayList();
      } else
      {
        list = new ArrayList(list);
      }
      list.add(chart);
      chartsByInstrument.put(instrument, list);
    }
  }

  private static void unregisterChart(ChartPanel2 chart)
  {
    if(chart == null || chart.getInstrument3() == null)
      return;
    MWInstrument inst3 = chart.getInstrument3();
    synchronized(chartsByInstrument)
    {
      // Copy-on-write like registerChart: the stored list is replaced rather than edited, so lists
      // already handed out stay unchanged.
      List list1 = (List)chartsByInstrument.get(inst3);
      if(CommonUtils.isEmpty((Collection)list1) || !list1.contains(chart))
        return;
      ArrayList list = new ArrayList(list1);
      list.remove(chart);
      chartsByInstrument.put(inst3, list);
    }
  }

  /**
   * Updates the graphs after the given series has changed.
   */
  private void handleSeriesUpdate(DataSeries series)
  {
    if(series == null || dataSource == null)
      return;
    // Only updates for the data source's own series are handled; other series are ignored.
    if(dataSource.getSeries() != series)
      return;
    // Iterates a copy so changes to graphs during the update do not affect the loop.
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
            if(element.getDefinition().isRealTime())
            {
              element.recalculate();
              graph.refresh(element);
              recalculated = true;
            }
          }
        }
        // Order matters: a needed rescale redraws everything, a real-time recalculation also
        // redraws fully, and only otherwise is a partial repaint done.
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
          // Both changed areas are repainted as one rectangle, e.g. (0,0,10,10) and (20,0,5,10)
          // give (0,0,25,10).
          area = bounds.union(latest);
        }
        if(area != null)
        {
          graph.repaintArea(area);
        }
      }
    }
    refreshView();
  }

  private void publishCursorInfo()
  {
    ChartWindow owner = chartOwner;
    if(owner == null || priceGraph == null)
      return;
    owner.showCursorInfo(priceGraph.getCursorInfo());
    // Console windows get the cursor info but no cursor repaint.
    if(!(owner instanceof ConsoleWindow))
    {
      repaintCursor();
    }
  }

  private void refreshCursorInfo()
  {
    ChartWindow owner = chartOwner;
    if(owner == null || priceGraph == null)
      return;
    owner.updateCursorInfo(priceGraph.getCursorInfo());
  }

}
