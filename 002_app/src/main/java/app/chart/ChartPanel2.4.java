package app.chart;

import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.Graph;
import com.melsanex.platform.common.Enums.Scaling;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.IndicatorInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ConnectionListener2;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import actions.ActionGroup2;
import app.api.InteractiveItem;
import app.api.SelectionListener;
import app.chart.ui.AnalysisHost;
import app.chart2.TimeAxis;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.AnalysisDocument;
import app.drawing2.ChartDrawing;
import app.drawing2.GraphModel;
import app.drawing2.Guide;
import app.drawing2.StudyModel;
import app.io.Figure2;
import app.strategy.ui.CursorDataPanel;
import app.strategy.ui.ReplayPanel;
import app.study.InstrumentOverlay;
import app.study.StudyWrapper;
import chart.tools.ChartMouseTool;
import ui.input.MouseHandler2;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.JComponent;

import org.w3c.dom.Element;

public final class ChartPanel2 extends JComponent implements ActionGroup2, SelectionListener, Printable
{
  public static boolean enabled = false;
  long lastTime = 0;
  private int lastIndex = -1;
  List graphs = new ArrayList();
  PriceGraph priceGraph;
  ChartSettings settings;
  BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getChartPeriod((MWInstrument) null));
  TimeAxis chartLayout;
  int barCount;
  private AnalysisDocument analysisContext;
  private Element configElement;

  private boolean busy = false;
  private boolean visible = true;
  AxisPanel dataSource;
  AnalysisHost activeViewport;
  boolean modified = false;
  private ConnectionListener2 service;
  private Set crosshairLines = new HashSet();
  Graph selectedGraph;
  boolean dragging = false;
  private boolean priceRangeRestored = false;
  MWInstrument baseInstrument;
  private Map panelMap;
  LoadCallback currentTool = null;
  ReplayPanel analysisManager;
  private ReplaySettings replaySettings;
  CursorDataPanel cacheController;
  boolean dataLoaded = false;
  boolean disposed = false;
  boolean hasChanges = false;
  boolean suspended = false;


  private boolean initialized = false;
  private boolean refreshing = false;
  private boolean loadingAll = false;

  private static Map chartsByInstrument = new HashMap();

  private Map cache;


  /**
   * Rebuilds the chart from configElement. With no config only a default price graph is built and
   * laid out. Otherwise it applies settings, graphs, guides, strategies, overlays and drawings in
   * that order, then recomputes axes and layout once at the end.
   */
  private void reload2() {
    Element xmlSection;
    // Studies from a previous load are cleared first so that reloading does not stack duplicates
    // on the graphs.
    this.clearStudies();
    if (this.configElement == null) {
      this.reloadPriceGraph();
      this.layoutGraphs2();
      this.dataSource.setAxisEnabled(true);
      return;
    }
    if ((xmlSection = HttpUtil.findChildElement("settings", this.configElement)) != null) {
      ChartSettings chartSettings = new ChartSettings(this.getInstrument3());
      this.setChartPainter(chartSettings);
      chartSettings.load(xmlSection, this.getInstrument3());
      for (MouseHandler2 mouseHandler : (Collection<MouseHandler2>) this.panelMap.values()) {
        ((ChartMouseTool) mouseHandler).onActivate();
      }

      this.setBarSize2(chartSettings.getBarSize());
      this.barCount = chartSettings.getBarWidth();
      // A stored bar width of zero or less becomes 1, so the time axis never gets a non-positive
      // width.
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

    List list2 = HttpUtil.findChildElements("graph", this.configElement);
    // While this flag is set, updateAxes returns at once. Each graph registered in the loop
    // therefore does not trigger an interval reload; axes are computed once at the end.
    this.loadingAll = true;
    for (Element element : (List<Element>) list2) {
      GraphModel graphModel;
      String id = element.getAttribute("id");
      // Graphs whose model is flagged as a strategy are skipped here; they are rebuilt from the
      // "strategies" section below.
      if (((graphModel = this.analysisContext.findGraph(id)) != null) && (graphModel.isStrategy())) {
        continue;
      }
      // Build the graph from the first model with this id that has a usable definition
      Graph graph;
      Iterator iterator = this.analysisContext.getGraphModels().iterator();
      while (true) {
        if (!iterator.hasNext()) {
          CommonUtils.AppLogger.warning("CompositeGraph::loadGraph() graph not found ID: " + id + "!!!!!");
          graph = null;
          break;
        }
        GraphModel candidate = (GraphModel) iterator.next();
        if (!CommonUtils.areEqual(candidate.getId(), id)) {
          continue;
        }
        // A study model with no studies does not end the search; a later model with the same id
        // may still match.
        if (candidate.getType() == Graph.STUDY && CommonUtils.isEmpty(candidate.getStudies())) {
          CommonUtils.AppLogger.warning("CompositeGraph::loadGraph1() study is not defined for study graph: " + id);
          continue;
        }
        Graph created;
        if ((created = candidate.createGraph(this.settings)) == null) {
          graph = null;
        } else if (created instanceof StudyGraph && ((StudyGraph) created).getStudy() == null) {
          CommonUtils.AppLogger.warning("CompositeGraph::loadGraph() study is not defined for study graph: " + id);
          graph = null;
        } else {
          this.registerGraph(created);
          this.revalidateGraphs();
          graph = created;
        }
        // Any other match ends the search, even when createGraph gave null, so later models with
        // the same id are not tried.
        break;
      }
      if (graph != null) {
        int height;
        // An explicit "height" wins. Otherwise "size" must hold at least two comma-separated
        // tokens and the second is used, e.g. "400,120" gives 120.
        if (!CommonUtils.isBlank(element.getAttribute("height"))) {
          height = CommonUtils.parseInt(element.getAttribute("height"));
        }
        else {
          StringTokenizer tokenizer = new StringTokenizer(element.getAttribute("size"), ",");
          tokenizer.nextToken();
          height = CommonUtils.parseInt(tokenizer.nextToken());
        }
        // Heights at or below ChartDefaults.getVisibleBars() are raised to that value.
        if (height <= ChartDefaults.getVisibleBars()) {
          height = ChartDefaults.getVisibleBars();
        }
        String string = element.getAttribute("active");
        // If several graphs are marked active, the last one read becomes the selected graph.
        if (!CommonUtils.isBlank(string) && CommonUtils.parseBoolean(string)) {
          this.selectedGraph = graph;
        }
        // Only non-price graphs get a stored preferred height; the width of 0 is left for the
        // layout to decide.
        if (!(graph instanceof PriceGraph)) {
          graph.getMainPanel().setPreferredSize(new Dimension(0, height));
        } else {
          PriceGraph priceGraph = (PriceGraph)graph;
          // A legacy "autoscale" flag takes precedence over "scaleType". An unknown scaleType name
          // makes valueOf throw; the exception is caught and the scaling stays unchanged.
          String string2 = element.getAttribute("autoscale");
          if (!CommonUtils.isBlank(string2)) {
            if (CommonUtils.parseBoolean(string2)) {
              priceGraph.setScaling(Scaling.AUTO_SCALE);
            } else {
              priceGraph.setScaling(Scaling.PRICE_RANGE);
            }
          } else if (!CommonUtils.isBlank(string2 = element.getAttribute("scaleType"))) {
            try {
              priceGraph.setScaling(Scaling.valueOf(string2));
            }
            catch (Exception exception) {
              exception.printStackTrace();
            }
          }
          if (!CommonUtils.isBlank(string2 = element.getAttribute("autoScalePrice"))) {
            priceGraph.setPriceRangeFactor(CommonUtils.parseBoolean(string2));
          }
          // The saved range, lock flag and min/max are applied only under PRICE_RANGE scaling. Min
          // and max are rounded by the instrument before being set.
          if (priceGraph.getScaling() == Scaling.PRICE_RANGE) {
            if (!CommonUtils.isBlank(string2 = element.getAttribute("range"))) {
              priceGraph.setScaleRangeValue(CommonUtils.parseDouble(string2));
            }
            if (!CommonUtils.isBlank(string2 = element.getAttribute("lockRange"))) {
              priceGraph.setManualRange(CommonUtils.parseBoolean(string2));
            }
            double d = this.getInstrument3().round(CommonUtils.parseDouble(element.getAttribute("max")));
            double d2 = this.getInstrument3().round(CommonUtils.parseDouble(element.getAttribute("min")));
            priceGraph.getRangeModel().setRange(d2, d);
            this.priceRangeRestored = true;
          } else if (priceGraph.getScaling() == Scaling.SQUARE) {
            priceGraph.setSquarePrice(CommonUtils.parseDouble(element.getAttribute("squarePrice")));
            priceGraph.setScaleRangeBars(CommonUtils.parseInt(element.getAttribute("squareBars")));
          }
          Element element3 = HttpUtil.findChildElement("axes", element);
          if (element3 != null) {
            Element element4;
            for (Element element5 : (List<Element>) HttpUtil.findChildElements("axis", element3)) {
              element4 = element5;
              String string4 = element4.getAttribute("id");
              if (CommonUtils.isBlank(string4)) {
                continue;
              }
              // The axis id "price" sets the graph's own insets. Any other id must name an overlay
              // study on this graph, or it is logged and skipped.
              if (string4.equals("price")) {
                graph.getRangeModel().setTopInset(CommonUtils.parseFloat(element4.getAttribute("topInset")));
                graph.getRangeModel().setBottomInset(CommonUtils.parseFloat(element4.getAttribute("bottomInset")));
                continue;
              }
              InstrumentOverlay instrumentOverlay;
              if ((instrumentOverlay = graph.findPanelStudy(string4)) == null) {
                CommonUtils.AppLogger.warning("CompositeGraph::reload() Instrument Study not found: " + string4);
                continue;
              }
              instrumentOverlay.getSettings().setTopInset(CommonUtils.parseFloat(element4.getAttribute("topInset")));
              instrumentOverlay.getSettings().setBottomInset(CommonUtils.parseFloat(element4.getAttribute("bottomInset")));
            }
          }
        }
        // A missing "visible" attribute means the graph is shown.
        string = element.getAttribute("visible");
        if (CommonUtils.isBlank(string)) {
          string = "true";
        }
        graph.getMainPanel().setVisible(CommonUtils.parseBoolean(string));
        // A present but blank "indicatorLines" attribute means no indicator lines. Defaults from
        // ChartDefaults apply only when the attribute is absent, and only to the price graph.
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
          // The last-price line is added by default only when the instrument supports bar data.
          if (ServiceHome.supportsBarData(this.getInstrument3()) && (indicatorInfo = ChartDefaults.findIndicatorInfo("LAST_INDICATOR")) != null && indicatorInfo.isShowLine()) {
            graph.addIndicator("lastPrice");
          }
        }
        // The try covers the whole guide loop. A bad guide stops the remaining guides of this
        // graph, but not the loading of other graphs.
        try {
          Element element6;
          if ((element6 = HttpUtil.findChildElement("guides", element)) != null) {
            Element element7;
            for (Element element5 : (List<Element>) HttpUtil.findChildElements("guide", element6)) {
              element7 = element5;
              Guide newGuide = new Guide(element7.getAttribute("name"), CommonUtils.parseDouble(element7.getAttribute("value")));
              String s=null;
              if (!CommonUtils.isBlank(s = element7.getAttribute("width"))) {
                newGuide.setWidth(CommonUtils.parseFloat(s));
              }
              if (!CommonUtils.isBlank(s = element7.getAttribute("dash"))) {
                newGuide.setDash(CommonUtils.parseDashArray(s));
              }
              if (!CommonUtils.isBlank(s = element7.getAttribute("useLineColor"))) {
                newGuide.setUseLineColor(CommonUtils.parseBoolean(s));
              }
              Element colorElement;
              if ((colorElement = HttpUtil.findChildElement("lineColor", element7)) != null) {
                newGuide.setLineColor(CommonUtils.readColor(colorElement));
              }
              if ((colorElement = HttpUtil.findChildElement("textColor", element7)) != null) {
                newGuide.setTextColor2(CommonUtils.readColor(colorElement));
              }
              if ((colorElement = HttpUtil.findChildElement("labelColor", element7)) != null) {
                newGuide.setLabelColor(CommonUtils.readColor(colorElement));
              }
              newGuide.setHorizontal(true);
              // Horizontal guides are attached to the graph model found by this element's id.
              graphModel.addGuide(newGuide);
            }
          }
        }
        catch (Exception exception) {
          exception.printStackTrace();
        }
      } }
    this.loadingAll = false;
    if (this.priceGraph != null) {
      this.updateDataRange();
    }
    PriceGraph graph;
    // Without a price graph, vertical guides, strategies, replay, cursor data and drawings are not
    // restored. The chart falls back to a default price graph.
    if ((graph = this.priceGraph) == null) {
      CommonUtils.AppLogger.warning("CompositeGraph::reload() no price graph!");
      this.reloadPriceGraph();
      this.layoutGraphs2();
      this.dataSource.setAxisEnabled(true);
      return;
    }
    Element guidesElement;
    if ((guidesElement = HttpUtil.findChildElement("vertical_guides", this.configElement)) != null) {
      for (Element element4 : (List<Element>) HttpUtil.findChildElements("guide", guidesElement)) {
        Element element8;
        element8 = element4;
        // Vertical guide values go through parseValue rather than parseDouble and are attached to
        // the price graph model with horizontal set to false.
        Guide guide = new Guide(element8.getAttribute("name"), CommonUtils.parseValue(element8.getAttribute("value")));
        String string = null;
        if (!CommonUtils.isBlank(string = element8.getAttribute("width"))) {
          guide.setWidth(CommonUtils.parseFloat(string));
        }
        if (!CommonUtils.isBlank(string = element8.getAttribute("dash"))) {
          guide.setDash(CommonUtils.parseDashArray(string));
        }
        if (!CommonUtils.isBlank(string = element8.getAttribute("useLineColor"))) {
          guide.setUseLineColor(CommonUtils.parseBoolean(string));
        }
        Element colorElement;
        if ((colorElement = HttpUtil.findChildElement("lineColor", element8)) != null) {
          guide.setLineColor(CommonUtils.readColor(colorElement));
        }
        if ((colorElement = HttpUtil.findChildElement("textColor", element8)) != null) {
          guide.setTextColor2(CommonUtils.readColor(colorElement));
        }
        if ((colorElement = HttpUtil.findChildElement("labelColor", element8)) != null) {
          guide.setLabelColor(CommonUtils.readColor(colorElement));
        }
        guide.setHorizontal(false);
        this.analysisContext.getPriceGraph().addGuide(guide);
      }
    }

    this.dataSource.setAxisEnabled(true);
    Element strategiesElement;
    if ((strategiesElement = HttpUtil.findChildElement("strategies", this.configElement)) != null) {
      for (Element strategyElement : (List<Element>) HttpUtil.findChildElements("strategy", strategiesElement)) {
        final Element comp;
        comp = strategyElement;
        final int x = CommonUtils.parseInt(comp.getAttribute("x"));
        final int y = CommonUtils.parseInt(comp.getAttribute("y"));
        StudyModel studyModel;
        // The first child of each strategy element holds the study XML. Unparseable or unsupported
        // studies are skipped.
        if ((studyModel = StudyModel.fromXML(HttpUtil.firstChildElement(comp))) != null && studyModel.getStudyInfo() != null) {
          if (!studyModel.getStudyInfo().isSupported()) {
            continue;
          }
          StudyWrapper studyWrapper2;
          if (studyModel.getStudyInfo().isOverlay()) {
            if ((studyWrapper2 = studyModel.findWrapper(this.priceGraph)) == null) {
              continue;
            }
            // An overlay replaces any existing wrapper that shows the same study
            for (final InteractiveItem interactiveItem : new ArrayList<InteractiveItem>(this.priceGraph.getChildren())) {
              InteractiveItem interactiveItem2;
              if ((interactiveItem2 = interactiveItem) instanceof StudyWrapper && studyModel.isSameDisplay(((StudyWrapper)interactiveItem2).getDataContext())) {
                this.priceGraph.removeChild(interactiveItem2);
              }
            }
            this.priceGraph.addChild(studyWrapper2);
          } else {
            final String studyId;
            studyId = studyModel.getStudyId();
            GraphModel graphModel2;
            // A non-overlay strategy reuses a graph model with its study id if one exists.
            // Otherwise it gets a new STUDY model flagged as a strategy, which is the kind skipped
            // in the graph loop above.
            if ((graphModel2 = this.analysisContext.findGraph(studyId)) == null) {
              graphModel2 = new GraphModel(Graph.STUDY, true);
              studyModel.setComponentId("_STUDY_");
              graphModel2.addStudyModel(studyModel);
              graphModel2.setStrategy(true);
            }
            final StudyGraph studyGraph;
            (studyGraph = new StudyGraph(graphModel2)).setStyleProvider(this.settings);
            studyGraph.setInstrument(this.getInstrument3());
            studyGraph.initialize();
            studyWrapper2 = (StudyWrapper)studyGraph.getStudy();
            this.addGraph(studyGraph);
          }
          this.setBars(studyWrapper2, x, y);
        }
      }
    }
    Element element9;
    if ((element9 = HttpUtil.findChildElement("replay_settings", this.configElement)) != null) {
      this.replaySettings = new ReplaySettings(HttpUtil.findChildElement("replay", element9));
      final boolean f;
      // The replay panel is shown only when it was saved visible and replay is entitled. Its saved
      // position is applied only when "x" is present.
      f = (CommonUtils.parseBoolean(element9.getAttribute("visible")) && Entitlements.hasReplay());
      this.setTradeOverlay(f);
      if (f && !CommonUtils.isBlank(element9.getAttribute("x"))) {
        this.analysisManager.setLocation(CommonUtils.parseInt(element9.getAttribute("x")), CommonUtils.parseInt(element9.getAttribute("y")));
        this.analysisManager.updatePosition();
      }
    }
    if ((element9 = HttpUtil.findChildElement("cursor_data", this.configElement)) != null && CommonUtils.parseBoolean(element9.getAttribute("visible"))) {
      this.setFlowOverlay(true);
      final Point point;
      point = new Point(CommonUtils.parseInt(element9.getAttribute("x")), CommonUtils.parseInt(element9.getAttribute("y")));
      final int width = CommonUtils.parseInt(element9.getAttribute("width"));
      final int height = CommonUtils.parseInt(element9.getAttribute("height"));
      // The cursor data panel is kept at least 80 by 40; a saved size of 50 by 30 is restored as
      // 80 by 40.
      final int n2 = (width < 80) ? 80 : width;
      final int n3 = (height < 40) ? 40 : height;
      this.cacheController.setBounds(point.x, point.y, n2, n3);
      this.cacheController.updatePosition();
    }
    if ((element9 = HttpUtil.findChildElement("components", this.configElement)) != null) {
      for (final Element element5 : (List<Element>) HttpUtil.findChildElements("graph", element9)) {
        final Element element4 = element5;
        final Graph item;
        if ((item = this.findItem(element4.getAttribute("id"))) == null) {
          CommonUtils.AppLogger.warning("CompositeGraph::reload() graph not found: " + element4.getAttribute("id"));
        }
        else {
          // Each descendant element is tried as a drawing first and then as a study model;
          // elements that are neither are skipped. A failure is logged for that element and the
          // rest still load.
          for (final Element element10 : (List<Element>) HttpUtil.findChildElementsDeep(element4)) {
            final Element element11 = element10;
            try {
              Figure2 figure;
              if ((figure = ChartDrawing.createFromElement(element11)) == null) {
                figure = StudyModel.fromXML(element11);
              }
              if (figure == null) {
                continue;
              }
              if (!CommonUtils.isNullOrEmpty(figure.getId())) {
                CommonUtils.clearValue(figure.getId());
              }
              item.addChild(figure.copyFrom(item));
            }
            catch (Exception ex) {
              CommonUtils.AppLogger.warning("CompositeGraph::reload() error reading view component: " + element11.getTagName() + " error: " + ex.getMessage());
            }
          }
        }
      }
    }
    // loadingAll is false again, so this call computes the intervals for all loaded graphs at
    // once.
    this.updateAxes();
    this.refreshGraphs();
    this.layoutGraphs2();
  }

  /**
   * Collects the bar sizes of all graphs and maps each size to the largest getMaxMinutes any graph
   * reports for it. For example, values of 100 and 300 for size 5 give 5 -> 300. Data is reloaded
   * only when the data source reports a change. It does nothing while a reload is in progress.
   */
  public final void updateAxes() {
    if (this.loadingAll) {
      return;
    }
    final Set intervalSet;
    intervalSet = new HashSet();
    for (final Graph item : (List<Graph>) this.graphs) {
      intervalSet.addAll(item.getBarSizes());
    }
    // Set.remove takes an Object, so this removes the boxed size 0, not an element at an index.
    intervalSet.remove(0);
    final Map m;
    m = new HashMap();
    for (final Integer n : (Set<Integer>) intervalSet) {
      final Integer n2 = n;
      if (n2 != null) {
        // The maximum starts at 0, so a size for which every graph reports zero or less maps to 0.
        int max = 0;
        for (final Graph item2 : (List<Graph>) this.graphs) {
          final Graph graph2;
          final int maxMinutes;
          if ((maxMinutes = (graph2 = item2).getMaxMinutes(n2)) > max) {
            max = maxMinutes;
          }
        }
        m.put(n2, max);
      }
    }
    // The interval map is still computed without a data source, but it is then dropped.
    if (this.dataSource == null) {
      return;
    }
    if (this.dataSource.addIntervalsIfChanged(intervalSet, m)) {
      this.dataSource.setRange(new DataLoadedRepaintHandler(this));
    }
  }

  /**
   * The flag is pushed to the graphs present now; graphs added later are not updated by this call.
   */
  public final void setInteractive(final boolean dragging) {
    this.dragging = dragging;
    for (final Graph item : (List<Graph>) this.graphs) {
      item.setInteractive(dragging);
    }
  }

  public final boolean isInteractive() {
    return this.dragging;
  }

  /**
   * Without an analysis document there are no definitions, so this returns false instead of asking
   * the document.
   */
  public final boolean hasDefinitions() {
    if (this.analysisContext == null) {
      return false;
    }
    return this.analysisContext.isValid();
  }

  public final boolean isModified() {
    return this.modified;
  }


}
