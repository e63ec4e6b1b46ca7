/*
 * Holds one chart pane of an analysis as a named list of figures, with a graph type, a visibility
 * flag and a strategy flag, and ties it to the AnalysisDocument given to addListener. readGraph
 * builds a model from a graph XML element, and writeXml writes it back in the same shape, while
 * writeTemplate2 writes only the studies. findGraph and createComponent turn the model into a
 * Graph view, reusing one already bound to this model in that view. Renaming reports both names to
 * the owner. The owner is transient, so a model read from XML has none until addListener is
 * called.
 */
package app.drawing2;

import app.chart.ChartSettings;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.io.Figure2;
import app.io.FigureModel;
import app.study.StudyFactory;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public final class GraphModel extends FigureModel {

  /**
   * The name starts as the lowercased type, so a PRICE graph is named "price". No owner is set
   * yet, so setName rekeys nothing.
   */
  public GraphModel(com.melsanex.platform.common.Enums.Graph type) {
    graphType = type;
    setName(type.name().toLowerCase());
  }

  public GraphModel(com.melsanex.platform.common.Enums.Graph type, boolean strategy) {
    graphType = type;
    this.strategy = strategy;
    setName(type.name().toLowerCase());
  }

  /**
   * Used by readGraph, which fills the fields itself. graphType keeps its PRICE default when the
   * element has no type.
   */
  protected GraphModel() {
  }

  /**
   * True only when every figure reports itself resizable. It stops at the first figure that does
   * not, and it returns true for a model with no figures.
   */
  public final boolean hasChanges() {
    for(Figure2 f : getFigures()) {
      if(!f.isResizable()) return false;
    }
    return true;
  }

  @Override
  public final void setName(String name) {
    // Setting the current name again returns before the owner is touched. Otherwise the owner, if
    // any, gets both the old and the new name so it can rekey its reference to this model.
    if (CommonUtils.isEqual(name, getName())) return;
    String oldName = getName();
    super.setName(name);
    if (owner != null) owner.rekeyGraph(this, oldName, name);
  }

  public final boolean isVisible() { return visible; }
  public final void setVisible(boolean visible) { this.visible = visible; }

  public final MWInstrument getInstrument() {
    if (owner == null) return null;
    return owner.getInstrument();
  }

  public final AnalysisDocument getOwner() { return owner; }

  /**
   * Only records the owning document, replacing any earlier one. getInstrument, getBarSize and
   * renames all go through it.
   */
  public final void addListener(AnalysisDocument owner) {
    this.owner = owner;
  }

  /** The owner's bar size, null without an owner. */
  public final BarSize getBarSize() {
    return owner == null ? null : owner.getDefaultBarSize();
  }

  /** An active graph delivers the changes marked while it was inactive. */
  public final void activate() {
    commitChanges();
  }

  /** Drops the pending change sets. */
  public final void deactivate() {
    resetChanges();
  }

  public final com.melsanex.platform.common.Enums.Graph getGraphType() {
    return graphType;
  }

  public final boolean isPriceGraph() {
    return graphType == com.melsanex.platform.common.Enums.Graph.PRICE ? true : false;
  }

  /**
   * The graph that shows this model in the given view; without one, a new graph of this model for
   * the view's settings (null when it fails to load). The windows of one analysis share its
   * settings, so the view, not the settings, tells whose graph it is.
   */
  public final Graph findGraph(CompositeGraphView view) {
    // Matches by identity of the graph's context, not by name, so two models with equal names stay
    // apart.
    for (Graph g : view.getGraphs()) if (g.getContext() == this) return g;
    return createComponent(view.getSettings());
  }

  /**
   * The type picks the Graph: PRICE gets a PriceGraph, VOLUME gets a StudyGraph with the VOLUME
   * study from the "com.melsanex" set already attached, and every other type gets a bare
   * StudyGraph.
   */
  public final Graph createComponent(ChartSettings settings) {
    Graph chart;
    switch (graphType) {
      case PRICE:
          chart = new PriceGraph(this);
          break;
      case VOLUME:
          chart = new StudyGraph(this);
          StudyInfo si = StudyFactory.getStudyInfo("com.melsanex", "VOLUME");
          StudyFactory.createStudyInstance(si, chart);
          break;
      default:
          chart = new StudyGraph(this);
    }
    // With null settings, the new graph gets no instrument or settings before it loads.
    if (settings != null) {
      chart.setInstrument(settings.getInstrument());
      chart.setSettings(settings);
    }
    // A graph whose loadFromModel2 reports failure is dropped, so callers must handle null.
    return chart.loadFromModel2() ? chart : null;
  }

  public final void writeXml(PrintWriter out, String ind) {
    // The visible flag is always written, the strategy attribute only when true, and the name is
    // XML-escaped.
    out.println(ind + "<graph type=\"" + graphType.name().toLowerCase()+ "\" id=\"" + HttpUtil.escapeXml(getName()) + "\" visible=\"" + visible + "\"" + (strategy ? " strategy=\"true\"" : "") + ">");
    for (Figure2 f : getFigures()) {
      // Figures that are not movable are left out of the saved graph.
      if (!f.isMovable()) continue;
      try {
        f.writeXml(out, ind + " ");
      }
      catch (Exception e) {
        // For a study, the log names its study id instead of the tag, to show which study failed.
        String tag = f.getTagName2();
        if (f instanceof StudyModel) tag = ((StudyModel)f).getStudyId();
        CommonUtils.AppLogger.severe("GraphModel::writeXML() error writing xml: " + tag);
        e.printStackTrace(); // Keep going, do not fail to serialize the whole analysis.
      }
    }
    out.println(ind+"</graph>");

    setNotifyEnabled(false);
  }

  public final void writeTemplate2(PrintWriter out, String ind) {
    // Unlike writeXml, this writes no visible or strategy attribute and no non-study figures.
    out.println(ind + "<graph type=\"" + graphType.name().toLowerCase()+ "\" id=\"" + HttpUtil.escapeXml(getName()) + "\" >");
    for (Figure2 f : getFigures()) {
      // Only studies are written to the template
      if (!(f instanceof StudyModel)) continue;
      if (!f.isMovable()) continue;
      try {
        f.writeXml(out, ind + " ");
      }
      catch (Exception e) {
        String tag = f.getTagName2();
        if (f instanceof StudyModel) tag = ((StudyModel)f).getStudyId();
        CommonUtils.AppLogger.severe("GraphModel::writeTemplate() error writing study: " + tag);
        CommonUtils.logStackTrace();
      }
    }
    out.println(ind+"</graph>");
  }

  public static GraphModel readGraph(Element el) {
    GraphModel graphModel = new GraphModel();
    String type;
    // An empty type keeps the PRICE default, and "oscillator" is read as "study". Any other
    // unknown type makes valueOf throw, and this method does not catch it.
    if (!CommonUtils.isEmpty(type = el.getAttribute("type"))) {
      if(CommonUtils.isEqual(type, "oscillator")) type = "study";
      graphModel.graphType = com.melsanex.platform.common.Enums.Graph.valueOf(type.toUpperCase());
    }
    String name;
    // Fields are set directly instead of through setName, since the new model has no owner to
    // rekey. A missing id falls back to the lowercased type.
    if (CommonUtils.isEmpty(name = el.getAttribute("id"))) graphModel.name = graphModel.graphType.name().toLowerCase();
    else graphModel.name = name;
    String sval;
    // Without a visible attribute, only a PRICE graph starts visible.
    graphModel.visible = !CommonUtils.isEmpty(sval = el.getAttribute("visible")) ? CommonUtils.parseBoolean(sval) : graphModel.graphType == com.melsanex.platform.common.Enums.Graph.PRICE;

    // Strategy
    if(!CommonUtils.isEmpty(sval = el.getAttribute("strategy"))) graphModel.strategy = CommonUtils.parseBoolean(sval);

    // Read components (drawings)
    int cid = 0;
    List<Figure2> comps = new ArrayList<>();
    // Each child is tried as a drawing first and then as a study. One that neither accepts is
    // skipped, and one that throws is logged and skipped so the rest still load.
    for(Element fel : HttpUtil.getChildElements(el)) {
      try {
        Figure2 f = ChartDrawing.createFromElement(fel);
        if(f == null) f = StudyModel.fromXML(fel);
        if (f != null) {
          if (!CommonUtils.isBlank(f.getId())) {
            // Tracks the highest numeric id: figures with ids 3, 7 and 5 leave cid at 7.
            int id = CommonUtils.parseInt(f.getId());
            if (id > cid) cid = id;
          }
          comps.add(f);
        }
      }
      catch(Exception e) {
        CommonUtils.AppLogger.severe("GraphModel::readData() error loading component: " + fel.getTagName() + " error: " + e.getMessage());
        e.printStackTrace(); // Keep going, do not fail to deserialize the whole analysis.
      }
    }
    // The counter is set before any figure is inserted, so it already holds the highest id read
    // when insertFigure runs.
    graphModel.idCounter = cid;
    for(Figure2 f : comps) {
      graphModel.insertFigure(f);
    }
    return graphModel;
  }

  @Override
  public final String toString() {
    return "GraphModel::" + graphType + " visible: " + visible;
  }

  public final boolean isStrategy() { return strategy; }
  public final void setStrategy(boolean strategy) { this.strategy = strategy; }

  // Properties
  private com.melsanex.platform.common.Enums.Graph graphType = com.melsanex.platform.common.Enums.Graph.PRICE;
  private boolean visible = true;
  private transient AnalysisDocument owner;
  private boolean strategy = false;
}
