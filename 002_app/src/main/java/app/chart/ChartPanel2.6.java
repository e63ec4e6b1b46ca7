package app.chart;

import app.action.ChartActions;
import app.api.ItemPopupListener;
import app.api.SelectionListener;
import app.chart2.TimeAxis;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.AnalysisDocument;
import app.drawing2.GraphModel;
import app.drawing2.StudyModel;
import app.model.ChartModel;
import app.strategy.ui.CursorDataPanel;
import app.strategy.ui.DraggablePanel;
import app.strategy.ui.ReplayPanel;
import app.study.StudyComponentBase;
import actions.ActionGroup2;
import actions.UiAction;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.IndicatorInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JComponent;

import org.w3c.dom.Element;
import ui.input.MouseHandler2;

/**
 * CompositeGraph is the main chart. It is composed of multiple graphs
 * that share a horizontal axis.
 */
public final class ChartPanel2 extends JComponent implements ActionGroup2, SelectionListener, Printable{
  public static boolean cacheEnabled = false;

  private Map cache;

  PriceGraph priceGraph;
  List graphs=new ArrayList();

  private int lastIndex=-1;
  long lastTime=0;
  private TabbedDockStation dockPanel=new TabbedDockStation();
  BarSize barSize=BarSize.getBarSize(Enums.BarSizeType.LINEAR, ChartDefaults.getDefaultInterval((MWInstrument)null));
  int barCount;

  TimeAxis chartLayout;
  // drawing tool -> mouse handler
  private Map panelMap;
  private List extraListeners=new ArrayList();
  private JComponent contentComponent=null;
  ChartSettings settings;
  private AnalysisDocument analysisContext;
  private Element configElement;

  private GraphMouseHandler mouseHandler;

  private boolean resizing=false;
  private boolean titlesVisible=true;
  boolean disposed=false;
  ChartDataSource dataSource;
  ChartModel chartModel;
  private Set crosshairLines=new HashSet();
  Graph selectedGraph;
  boolean closed=false;
  private boolean dragging=false;
  MWInstrument instrument;

  private boolean locked=false;
  private Set orderedInstruments=new LinkedHashSet();
  private Set changedDrawings=new LinkedHashSet();
  CursorDataPanel analysisManager;
  ReplayPanel cacheController;
  private Dimension cachedSize=null;
  boolean hasChanges=false;
  boolean crosshairVisible=false;
  private boolean suspended=false;
  boolean linked=false;
  boolean replayMode=false;

  /**
   * Sizes the data range to the available width, lays out the content and
   * keeps the floating panels inside the chart.
   */
  @Override
  public final void doLayout(){
    if(dataSource==null) return;
    if(getWidth()==0||getHeight()==0) return;
    if(!isVisible()||disposed) return;
    // The size check only passes after a full layout, because cachedSize is set at the end and the
    // early returns, including the one for a chart with no bars, skip it. A chart with no bars is
    // laid out again even at the same size.
    if(cachedSize!=null&&cachedSize.width==getWidth()&&cachedSize.height==getHeight()) return;
    try{
      int barWidth=getBarWidth();
      // Bars to request: the width in bars minus any bars still owed to the old minimum. Example:
      // width 200, min 150, loaded 100 gives 200-50=150.
      int neededLoad=barWidth-(dataSource.getMinBars()-dataSource.getBarCount());
      if(neededLoad<=0){
        if(dataSource.needsMoreBars()){
          neededLoad=computeBarCount();
          // At least one bar is requested, even when computeBarCount returns 0.
          if(neededLoad==0) neededLoad=1;
        }
        else neededLoad=barWidth;
      }
      // The new minimum is stored only after neededLoad has used the old one.
      dataSource.setMinBars(barWidth);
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
      // This is the first index of a window of neededLoad bars ending at the last bar. Example:
      // last index 499 with 150 bars gives 350. A negative value means there is not enough
      // history.
      int lastIdx=dataSource.getLastIndex()-neededLoad+1;
      // not enough bars before the last one: load more history first
      if(lastIdx<0&&!suspended) dataSource.addScrollToEndListener(new ScrollToEndListener(this, neededLoad));
      else{
        // The start is moved only when it lies before the last bar.
        if(lastIdx<dataSource.getLastIndex()) dataSource.setCurrentIndex(lastIdx);
        recalculate();
      }
      chartLayout.setWidth(getAvailableWidth());
    }catch(Exception x){
      x.printStackTrace();
    }finally{
      // This runs after exceptions and after the early return for no bars, so the content and
      // floating panels are always resized and placed.
      if(contentComponent!=null){
        contentComponent.setLocation(0, 0);
        contentComponent.setSize(getSize());
      }else CommonUtils.AppLogger.severe("CompositeGraph::doLayout() iContent is null!");
      // Every changed drawing must be a DraggablePanel, or the cast below fails.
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
          // Example: x=-120 on a chart 800 wide gives 680.
          if(x<0) x=getWidth()+x;
          int y=loc.y;
          if(y<0) y=getHeight()+y;
          // The right and bottom edges are clamped before the left and top, so a panel larger than
          // the chart is pinned at 0.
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
  public final void removeAllGraphs(){
    if(CommonUtils.isEmpty(graphs)) return;
    // closed stays true while the graphs are torn down and is reset even if a step throws.
    closed=true;
    try{
      // The loop walks a copy because graphs is changed inside it.
      for(Iterator it=new ArrayList(graphs).iterator();it.hasNext();){
        Graph g=(Graph)it.next();
        graphs.remove(g);
        g.getComponent().removeMouseMotionListener(mouseHandler);
        g.getComponent().removeMouseListener(mouseHandler);
        g.onBarsLoaded(this);
        // Listeners are muted so closing the tab does not report a tab change back to this chart.
        dockPanel.setNotifyListeners(false);
        dockPanel.closeTab(findDockable(g));
        dockPanel.setNotifyListeners(true);
        if(g instanceof StudyGraph){
          StudyComponentBase sc=((StudyGraph)g).getStudy();
          if(sc!=null&&sc.hasSubComponents()) removeUnusedInstruments(null);
        }
        if(g instanceof StudyGraph&&getAction(ChartActions.showVolume)!=null){
          getAction(ChartActions.showVolume).refresh();
        }
        g.refresh();
      }
    }finally{
      closed=false;
    }
  }
  private boolean loadingAll=false;

  public final void loadAllGraphs2(){
    StudyModel sm;
    // A price graph model is always present before loading.
    if(analysisContext.getPriceGraph()==null){
      CommonUtils.AppLogger.warning("CompositeGraph::loadAllGraphs() PriceGraph not found!, adding default");
      GraphModel pg=new GraphModel(com.melsanex.platform.common.Enums.Graph.PRICE);
      analysisContext.addGraph(pg);
    }
    // loadingAll keeps refreshLayout from installing a refresh listener while graphs are attached
    // one by one.
    loadingAll=true;
    try{
      List createdStudies=new ArrayList();
      // The loop walks a copy because duplicates are removed from the context inside it.
      for(Iterator it=new ArrayList(analysisContext.getGraphs()).iterator();it.hasNext();){
        GraphModel ge=(GraphModel)it.next();
        if(ge==null||ge.isStrategy()) continue; // skip strategies and empty entries
        Graph g;
        sm=ComponentFactory.createStudyModel(ge);
        if(sm!=null){ // duplicate: same display type and namespace/studyId
          for(Iterator it1=createdStudies.iterator();it1.hasNext();){
            StudyModel existing=(StudyModel)it1.next();
            if(existing.isSameDisplay(sm)){
              CommonUtils.AppLogger.warning("CompositeGraph::loadAllGraphs() duplicate study found: "+existing.getNamespace()+";"+existing.getStudyId()+" removing...");
              analysisContext.removeGraph(ge);
            }
          }
          // Only visible studies are kept for the duplicate check, so a hidden study is never
          // counted as the first copy.
          if(ge.isVisible()) createdStudies.add(sm);
        }
        // && binds tighter than ||, so the price graph is always created. Other graphs are created
        // only when they are visible and no item with that name exists.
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

    // The range, axes, lines and panels are updated once, after all graphs are attached.
    updateDataRange();
    updateAxes();
    updateIndicatorLines2();
    refreshPanels();
  }

  public final void reloadPriceGraph(){
    try{
      loadingAll=true;
      if(analysisContext.getPriceGraph()==null){
        GraphModel pg=new GraphModel(com.melsanex.platform.common.Enums.Graph.PRICE);
        analysisContext.addGraph(pg);
      }
      // attachGraph ignores a graph that is already in the list.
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

  public final void updateIndicatorLines2(){
    if(priceGraph==null){
      CommonUtils.AppLogger.severe("CompositeGraph::updateIndicatorLines() Price Graph is null!");
      return;
    }
    // For each indicator, a missing entry counts as disabled. When enabled with a line, the price
    // line is removed, otherwise the indicator line.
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

  private void attachGraph(Graph g){
    // Null graphs and graphs already in the list are ignored.
    if(graphs.contains(g)||g==null) return;
    graphs.add(g);
    StudyGraph sg;
    // Every graph that is not a PriceGraph is cast to StudyGraph. A study with no component gets
    // no tab, but it is still attached.
    if(!(g instanceof PriceGraph)){
      sg=(StudyGraph)g;
      if(sg.getStudy()==null){
        CommonUtils.AppLogger.warning("CompositeGraph::_addGraph() study is null! "+sg.getContext().getName());
      }else dockPanel.addTab(new Dockable(sg));
    }
    g.setInstrument(getInstrument3());
    g.setAxis(chartLayout);
    g.setMouseHandler((MouseHandler2)panelMap.get(ChartDefaults.getDefaultTool()));
    g.setSettings(settings);
    // priceGraph is set before the check below, so the price graph never gets priority 3 itself.
    if(g instanceof PriceGraph) priceGraph=(PriceGraph)g;
    if(g!=priceGraph&&priceGraph!=null){
      // Graphs added while the price graph has sub panels get priority 3.
      if(!CommonUtils.isEmpty(priceGraph.getSubPanels())) g.getMainPanel().setPriority(3);
    }
    g.setStyle(this);
    g.addSelectionListener(this);
    for(Iterator iter2=extraListeners.iterator();iter2.hasNext();)
      g.addItemPopupListener((ItemPopupListener)iter2.next());
    for(Iterator it=g.getInstruments().iterator();it.hasNext();)
      dataSource.addInstrument((MWInstrument)it.next());
    // Candles are set only when bars are already loaded. Otherwise the graph waits for a later
    // load.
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

  public final void addGraph(Graph g){
    // The model is added to the context before the component is attached.
    analysisContext.addGraph(g.getContext());
    attachGraph(g);
    updateDataRange();
    refreshPanels();
    UiAction a=getAction(ChartActions.showVolume);
    if(a!=null) a.refresh();
  }

  /** set the selected graph */
  public final void setFocusedGraph(Graph g){
    selectedGraph=g;
    dockPanel.setNotifyListeners(false);
    dockPanel.selectTab(findDockable(g));
    dockPanel.setNotifyListeners(true);
  }
  /** remove the given Graph */
  public final void removeGraph(Graph g){
    if(graphs==null||g==null) return;
    closed=true;
    try{
      graphs.remove(g);
      // The range is recomputed after removal, so the removed graph's needs no longer count.
      updateDataRange();
      g.getComponent().removeMouseMotionListener(mouseHandler);
      g.getComponent().removeMouseListener(mouseHandler);
      g.onBarsLoaded(this);
      updateAxes();
      dockPanel.setNotifyListeners(false);
      dockPanel.closeTab(findDockable(g));
      dockPanel.setNotifyListeners(true);
      if(g instanceof StudyGraph){
        StudyComponentBase sc=((StudyGraph)g).getStudy();
        if(sc!=null&&sc.hasSubComponents()) removeUnusedInstruments(null);
      }
      if(g instanceof StudyGraph&&getAction(ChartActions.showVolume)!=null){
        getAction(ChartActions.showVolume).refresh();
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
    int i=graphs.indexOf(g);
    // -1 (not in the list) and 0 (already first) both leave the order unchanged.
    if(i<=0) return;
    graphs.remove(g);
    graphs.add(i-1, g);
    Dockable ts=findDockable(g);
    if(ts!=null){
      i=dockPanel.indexOfTab(ts);
      // The tab index is clamped at the first tab.
      if(--i<0) i=0;
      dockPanel.setNotifyListeners(false);
      dockPanel.moveTab(ts, i);
      dockPanel.setNotifyListeners(true);
    }
  }
  /** move the given Graph down one position in the list */
  public final void moveGraphDown(Graph g){
    if(graphs==null||g==null) return;
    int i=graphs.indexOf(g);
    if(i==graphs.size()-1) return;
    graphs.remove(g);
    graphs.add(i+1, g);
    Dockable ts=findDockable(g);
    if(ts!=null){
      i=dockPanel.indexOfTab(ts);
      // The tab index is clamped at the last tab.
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
    // min ends as the largest data length over all graphs, or 0 when there are none.
    int min=0;
    int m1=dataSource.getMaxBars();
    Long l1 = dataSource.getTimestamp();
    Long l2 = null;
    for(Iterator iter = graphs.iterator(); iter.hasNext();){
      Graph g = (Graph)iter.next();
      int max = g.getMaxDataLength();
      if(max>min)
        min = max;
      Long first=g.getFirstBarTime();
      if(first!=null&&(l2==null||first<l2))
        l2=first;
    }
    dataSource.setMaxBars2(settings.getMinBars());
    dataSource.setMaxBars(min);
    dataSource.setTimestamp(l2);
    // True when more bars are needed, e.g. 300 before and 500 now. Also true when the earliest
    // first bar time moved earlier, or when it appears for the first time.
    if(min>m1) return true;
    if(l1==null&&l2==null) return false;
    if(l1==null) return true;
    if(l2==null) return false;
    if(l1>l2){
      return true;
    }
    return false;
  }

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
    // Set.remove takes an Object, so this removes the boxed Integer 0, not a position.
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
    // A reload is scheduled only when bars are short, the chart is not locked, no bulk load is
    // running and the chart has width. With no bar sizes, the listener is cleared.
    if(!dataSource.hasEnoughBars()&&!locked&&!loadingAll&&getWidth()>0){
      if(CommonUtils.isEmpty(intervals2)) setRefreshListener(null);
      else setRefreshListener(new RefreshLoadedListener(this));
    }
  }
}
