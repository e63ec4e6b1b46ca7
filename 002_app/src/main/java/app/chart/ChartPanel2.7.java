package app.chart;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.LinearGradientPaint;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockLayout;
import com.melsanex.common.ui.dock.MultiSplitPane;
import com.melsanex.common.ui.dock.SolidTabBackground;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.ComponentFactory;
import app.wave.ElliottWaveFigure;
import app.api.DrawingPanel;
import api.Figure;
import app.api.ItemPopupListener;
import app.api.SelectionListener;
import app.chart.ui.AnalysisHost;
import app.chart2.TimeAxis;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.strategy.ui.CursorDataPanel;
import app.strategy.ui.ReplayPanel;
import app.strategy.ui.StrategyPanel;
import app.study.StudyWrapper;
import actions.ActionDescriptor;
import actions.ActionGroup2;
import actions.ActionMap;
import actions.UiAction;
import multisplit.Divider;
import multisplit.Leaf;
import multisplit.Split;
import ui.input.MouseHandler2;

/*
 * Chart panel made of a price graph and its study graphs. It lays the graphs
 * out in a split pane (or a tab dock for grouped studies), runs the data
 * refresh and update cycle, and routes tools and listeners to the graphs.
 */
public final class ChartPanel2 extends JComponent implements ActionGroup2, SelectionListener, Printable {

  public static boolean enabled = false;
  private Map cache;
  long lastTime = 0;

  private TabbedDockStation dockPanel = new TabbedDockStation();
  List graphs = new ArrayList();
  PriceGraph priceGraph;
  int barCount; //bar count
  TimeAxis chartLayout;
  private Map panelMap;
  private List extraListeners = new ArrayList();
  private MultiSplitPane dockItem = null;
  private JComponent contentComponent = null;
  boolean dataLoaded = false;
  ChartSettings settings;
  private ActionMap dockListener = new ActionMap();
  private Element configElement;
  private SplitMouseHandler mouseHandler;
  private Stack undoStack = new Stack();
  private boolean busy = false;

  private boolean visible = true;
  BarDataManager dataSource;
  private LinearGradientPaint backgroundPaint;
  AnalysisHost activeViewport;
  boolean disposed = false;
  Graph selectedGraph;
  boolean closed = false;
  private boolean dragging = false;
  boolean hoverActive = false;
  private Dimension lastSize = null;
  private Set orderedInstruments = new LinkedHashSet();
  private Set changedDrawings = new LinkedHashSet();
  ReplayPanel analysisManager;
  CursorDataPanel cacheController;
  private Dimension cachedSize = null;
  boolean modified = false;
  boolean flagL = false;
  private boolean suspended = false;
  private boolean initialized = false;
  private boolean loadingAll = false;

  /**
   * Each dockable's component must be a DrawingPanel. The match is by graph identity, and null is
   * returned when nothing matches.
   */
  private VolumeDockPanel findDockable(Graph graph) {
    for (DockItem2 item : (List<DockItem2>) dockPanel.getDockables()) {
      if (((DrawingPanel) item.getComponent()).getModel() == graph) return (VolumeDockPanel) item;
    }
    return null;
  }

  public final void layoutGraphs2() {
    // The initialized flag guards against re-entry while a layout is being built. It is cleared in
    // the finally block, so early returns and exceptions still release it.
    if (disposed || initialized) return;
    initialized = true;
    try {
      try {
        // A failing removeAll is retried once, and a second failure is ignored.
        removeAll();
      } catch (IllegalArgumentException e) {
        CommonUtils.AppLogger.warning("CompositeGraph::layoutGraphs() " + e.getMessage());
        try {
          removeAll();
        } catch (Exception ignore) {}
      }
      // Overlay panels are added before the content component. updateZOrder then places them in
      // front of it.
      if (cacheController != null) add(cacheController);
      if (analysisManager != null) add(analysisManager);
      for (StrategyPanel tp : (Set<StrategyPanel>) changedDrawings) {
        StrategyPanel obj = tp;
        if (obj != null) add(obj);
      }
      List layoutGraphs = getLayoutGraphs();
      int graphCount = layoutGraphs.size();
      cachedSize = null;
      if (graphCount == 1) {
        ((Graph) layoutGraphs.get(0)).getPanel().setOpaque(!settings.getChartTheme().isGradient());
        contentComponent = ((Graph) layoutGraphs.get(0)).getPanel();
        add(contentComponent);
        updateZOrder();
        // This path returns before the ValidateOnceRunnable below, so it queues its own
        // validation.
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
        // The closed flag stays set only while the tab dock is rebuilt and is cleared in the
        // finally block.
        closed = true;
        try {
          for (DockItem2 item2 : (List<DockItem2>) dockPanel.getDockables()) {
            DockItem2 item;
            if ((item = item2) instanceof VolumeDockPanel) {
              ((VolumeDockPanel)item).updateTitle();
            }
          }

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
          // Heights are clamped to at least 80, the same as the dock's minimum. For example, study
          // heights of 60 with a preferred height of 70 give 80 plus the tab height, provided the
          // bar spacing default is below 80.
          if (maxHeight < 80) {
            maxHeight = 80;
          }

          maxHeight += dockPanel.getTabHeight();
          dockPanel.setMinimumSize(new Dimension(0, 80));
          dockPanel.setPreferredSize(new Dimension(0, maxHeight));

          // With no earlier selection, the graph of the first tab becomes the selected one.
          if (selectedGraph == null) {
            selectedGraph = (Graph) ((DrawingPanel) ((DockItem2) dockPanel.getDockables().get(0)).getComponent()).getModel();
          }
          VolumeDockPanel it;
          if ((it = findDockable(selectedGraph)) != null) {
            dockPanel.selectTab(it);
          } else {
            dockPanel.selectTab((DockItem2) dockPanel.getDockables().get(0));
          }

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
      List children = new ArrayList();
      for (int i0 = 0; i0 < layoutGraphs.size(); i0++) {
        // Dividers go only between leaves, so n graphs give n-1 dividers.
        if (i0 > 0) children.add(new Divider());
        Leaf leaf = new Leaf("graph" + i0);
        Graph graph;
        if ((graph = (Graph) layoutGraphs.get(i0)) instanceof PriceGraph) {
          // Only the price graph grows on resize. Study panes keep their own heights.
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
        // Hidden graphs still get a leaf, but no component is added under that name.
        if (!(graph = (Graph) layoutGraphs.get(i)).isHidden()) {
          if (graph instanceof StudyGraph) {
            final StudyGraph sg = (StudyGraph)graph;
            sg.setShowSettings(layoutGraphs.size() > 2);
            // The first pane cannot move up and the last cannot move down. Settings are shown only
            // when more than two graphs are laid out.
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
      initialized = false;
    }
    SwingUtilities.invokeLater(new ValidateOnceRunnable(this));
    return;
  }

  /**
   * Swing paints index 0 on top. Overlays take the lowest indices and the content component is
   * placed behind them.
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

  public final CommonAction getActiveTool() {
    MouseHandler2 activeTool = priceGraph.getMouseHandler();

    // This is a reverse lookup by identity of the price graph's current handler. It returns null
    // when no tool maps to it.
    for (Map.Entry entry : (Set<Map.Entry>) panelMap.entrySet()) {
      Map.Entry entr;
      if ((entr = entry).getValue() == activeTool) {
        return (CommonAction) entr.getKey();
      }
    }
    return null;
  }

  public final void setToolById2(CommonAction toolID) {

    if (toolID == null) {
      CommonUtils.AppLogger.warning("CompositeGraph::setToolById() tool is null!");
      return;
    }
    if (panelMap == null) return;
    // Every graph gets the same handler. A tool missing from panelMap gives them a null handler.
    MouseHandler2 mouseHandler2 = (MouseHandler2) panelMap.get(toolID);
    for (Graph graph : (List<Graph>) graphs) {
      graph.setMouseHandler(mouseHandler2);
    }
    UiAction action = lookup((ActionDescriptor) toolID);

    // All other tool actions are deselected first, so only the chosen tool ends up selected.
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

  @Override
  public final void setCursor(Cursor cursor) {
    for (Graph graph : (List<Graph>) graphs) {
      graph.setCursor(cursor);
    }

    // Graphs always receive the cursor. The panel's own cursor changes only when a different
    // instance is passed.
    if (cursor == getCursor()) return;
    super.setCursor(cursor);
  }

  public final List getAllItems() {
    List result = new ArrayList();

    if (CommonUtils.isEmpty(graphs)) return result;

    for (Graph graph : (List<Graph>) graphs) {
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

  public final void addGraphListener(ItemPopupListener listener) {
    // A listener that is already registered is not added to the graphs a second time.
    if (extraListeners.contains(listener)) {
      return;
    }

    extraListeners.add(listener);

    for (Graph graph : (List<Graph>) graphs) {
      graph.addPopupListener(listener);
    }
  }

  public final void updateCharts() {
    Iterator iterator = graphs.iterator();

    while (iterator.hasNext()) {
      Graph graph;
      for (Figure back : (List<Figure>) (graph = (Graph) iterator.next()).getBackFigures()) {
        Figure figure;
        if ((figure = back) != null && figure instanceof ElliottWaveFigure) {
          ((ElliottWaveFigure) figure).recount2();
        }
      }
    }
  }

  /**
   * Price graphs are always included. Study graphs are included only once they have data. List
   * order is kept.
   */
  private List getLayoutGraphs() {
    List result = new ArrayList();
    for (Graph graph : (List<Graph>) graphs) {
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

  private void updateGraphData() {
    // The bars are copied so the graphs all see one snapshot.
    List data = new ArrayList(dataSource.getBars());
    chartLayout.setBarWidth(barCount);
    settings.setBarWidth(barCount);
    List list1 = graphs;
    if (CommonUtils.isEmpty(data)) {
      chartLayout.setBarSize(dataSource.getBarSize());
      chartLayout.setBars((List) null, 0);
      if (!CommonUtils.isEmpty(list1)) {
        for (Graph graph : (List<Graph>) list1) {
          graph.setCandles(null, 0, 0);
        }
      }
    } else {
      int start = dataSource.getCurrentIndex();
      int end = dataSource.getLastIndex();
      // A negative start index is logged and the update stops. The bar width has already been set
      // by then, but the graphs keep their old candles.
      if (start < 0) {
        CommonUtils.AppLogger.warning("CompositeGraph::setGraphData() start < 0 start: " + start + " end: " + end + " data: " + data);
        return;
      }
      chartLayout.setBars(data, start);

      if (!CommonUtils.isEmpty(list1)) {
        // A copy of the graph list is iterated, so changes to graphs during setCandles do not
        // affect this loop.
        for (Iterator it = new ArrayList(list1).iterator(); it.hasNext();) {
          ((Graph) it.next()).setCandles(data, start, end);
        }
      }
    }
  }

  private void postUpdate() {
    List list1;
    if ((list1 = graphs) == null) return;

    for (Graph graph : (List<Graph>) graphs) {
      graph.notifyUpdate();
    }
  }

  public final void recalculate() {
    PriceGraph priceGraph = this.priceGraph;
    List list1 = graphs;
    // The modified flag blocks re-entrant updates. It is reset in the finally block, and any
    // exception is printed rather than thrown.
    if (modified || priceGraph == null || list1 == null) return;
    if (disposed) return;
    try {
      modified = true;
      for (Iterator it = new ArrayList(list1).iterator(); it.hasNext();) {
        ((Graph) it.next()).onSettingsChanged();
      }
      updateGraphData();
      if (priceGraph.scaleToPixels()) {
        dragging = true;
      }

      // The visible flag is one-shot. On the first pass the chart centres on the last bar with
      // auto-scale forced on, then the previous auto-scale state is restored, unless pixel scaling
      // set dragging.
      if (visible) {
        boolean bool = priceGraph.updateSelection();

        if (!dragging) {
          priceGraph.setAutoScale(true);
        }
        priceGraph.centerOnLastBar();
        updateLayout();

        if (!dragging) {
          priceGraph.setAutoScale(bool);
        }
        visible = false;
      }

      // The hoverActive flag is one-shot and is cleared after this pass.
      if (hoverActive) {
        if (priceGraph.hasStudies()) {
          boolean bool;
          if (!(bool = priceGraph.updateSelection())) {
            priceGraph.setAutoScale(true);
          }
          updateLayout();


          if (!bool) {
            priceGraph.setAutoScale(bool);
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

  final void updateLayout() {
    try {
      List list1;
      if ((list1 = graphs) == null) return;
      // Order matters here: width first, then refresh and scroll, then item alignment, then each
      // graph's recalculation, then the bar limit.
      chartLayout.setAvailableWidth(getAvailableWidth());

      for (int i = 0; i < list1.size(); i++) {
        Graph obj;
        (obj = (Graph) list1.get(i)).refreshLater();
        obj.scrollBy(0);
      }
      alignItems();
      for (int index = 0; index < list1.size(); index++) {
        ((Graph) list1.get(index)).recalculate2();
      }
      updateBarLimit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  final void updateBarLimit() {

    if (chartLayout == null) return;

    boolean hasSubPanels = false;
    for (Graph graph : (List<Graph>) graphs) {
      if (!CommonUtils.isEmpty(graph.getSubPanels())) {
        hasSubPanels = true;
      }
    }

    // A max bar count of 0 is set when no graph has sub-panels. Otherwise the tallest panel height
    // among the graphs is used.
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

  final void updateAndRedraw2(int newBarCount, int barSpacingPx) {
    if (disposed) return;
    if (modified) {
      CommonUtils.AppLogger.warning("CompositeGraph::updateAndRedraw() update in progress");
      return;
    }
    // A call with both arguments zero changes nothing and is skipped.
    if (newBarCount == 0 && barSpacingPx == 0) return;

    try {
      modified = true;
      List data = dataSource.getBars();

      chartLayout.setBarWidth(barCount);

      List list1;
      // An early return here still resets modified through the finally block.
      if ((list1 = graphs) == null) return;

      if (CommonUtils.isEmpty(data)) {
        for (int i = 0; i < list1.size(); i++) {
          ((Graph) list1.get(i)).setCandles(null, 0, 0);
        }
      } else {
        int start = dataSource.getCurrentIndex();
        int end = dataSource.getLastIndex();
        chartLayout.setPadding(newBarCount);
        for (int index = 0; index < list1.size(); index++) {
          ((Graph) list1.get(index)).setRange(start, end);
        }
      }
      chartLayout.setAvailableWidth(getAvailableWidth());
      for (int i = 0; i < list1.size(); i++) {
        Graph graph;
        (graph = (Graph) list1.get(i)).refreshLater();
        // Each graph scrolls back by the given pixel spacing.
        graph.scrollBy(-barSpacingPx);
      }
      alignItems();
      for (int i = 0; i < list1.size(); i++) {
        ((Graph) list1.get(i)).recalculate2();
      }
      postUpdate();
    } finally {
      modified = false;
    }
  }

  public final void reloadData() {
    List list1;
    if ((list1 = graphs) == null) return;

    // Alerts are reloaded before the data so the recalculation below sees both.
    for (Graph graph : (List<Graph>) graphs) {
      graph.reloadAlerts();
    }
    updateGraphData();
    refreshView();
    recalculate();
    if (activeViewport != null) {
      activeViewport.registerChart(this);
    }
  }

  public final boolean hasAnnotations() {
    if (CommonUtils.isEmpty(orderedInstruments)) return false;
    // Returns true as soon as any study wrapper has an active strategy.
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
    List list2;
    if ((list2 = graphs) == null) return;

    for (Graph obj : (List<Graph>) list2) {
      obj.onFirstLoad();
      obj.onSettingsApplied();
    }
  }

  public final void rebuildGraphs() {
    if (modified) return;


    List list1;
    if ((list1 = graphs) == null) return;

    try {
      modified = true;
      chartLayout.setAvailableWidth(getAvailableWidth());

      for (Graph graph : (List<Graph>) list1) {
        graph.onSettingsChanged();
      }

      PriceGraph mainGraph;
      boolean bool = (mainGraph = priceGraph) != null && !CommonUtils.isEmpty(mainGraph.getSubPanels());

      for (Graph obj : (List<Graph>) list1) {
        // When the price graph has sub-panels, every other graph's main panel needs at least 3
        // panels.
        if (obj != mainGraph && bool) {
          obj.getMainPanel().setMinPanels(3);
        }

        obj.refreshLater();
        obj.scrollBy(0);
      }

      alignItems();

      updateBarLimit();

      for (Graph tool : (List<Graph>) list1) {
        tool.recalculate2();
      }
      postUpdate();
    } finally {
      modified = false;
    }

  }

  public final int getBarWidth() {
    // Items are aligned before the width is measured so the visible bar count is current.
    alignItems();
    return computeBarWidth(barCount);
  }

  public final int getVisibleBarCount() {
    return chartLayout.getVisibleBarCount(getAvailableWidth());
  }

  private int computeBarWidth(int barCount) {
    // Clamped to 1 so the division never divides by zero. The division is integer: 120 visible
    // bars with a bar count of 4 gives 30.
    if (barCount <= 0) {
      barCount = 1;
    }
    return getVisibleBarCount() / barCount;
  }

  private int getAvailableWidth() {
    List list = graphs;
    if (CommonUtils.isEmpty(list)) {
      // With no graphs, the last width is reused only if it is at least 500; otherwise 500 is
      // returned.
      if (lastSize != null && lastSize.width >= 500) {
        return lastSize.width;
      }
      return 500;
    }
    int defaultWidth;
    // Below 50 pixels the component is taken as not yet sized, so the last recorded size is used
    // instead.
    if ((defaultWidth = getWidth()) < 50 && lastSize != null) {
      defaultWidth = lastSize.width;
    }
    int i;
    // Width fallbacks: use the first graph's width, then the viewport width minus 100, then 500.
    // For example, a graph width of 5 with an 800-pixel viewport gives 700.
    if ((i = ((Graph) list.get(0)).getWidth2(defaultWidth)) <= 10 && (i = activeViewport.getWidth() - 100) <= 10) {
      return 500;
    }
    return i;
  }
}
