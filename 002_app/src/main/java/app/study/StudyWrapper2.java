package app.study;

import actions.ActionGroup;
import app.chart.Graph;
import app.chart2.ValueAxis;
import app.data.StudyGraph;
import app.drawing2.StudyModel;
import com.melsanex.platform.common.Enums.LogType;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.Study;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

/**
 * A chart component that shows a study, or one plot of it, from the study model it is drawn
 * from.
 */
public abstract class StudyWrapper2 extends ChartComponentBase {
  /** The figures of the study shown now. */
  protected List figures;
  /** Layouts computed from the study's values, cached until the values or the view change. */
  protected Map pathLayouts, pathPoints, barLayouts;
  /** The value axis of a study drawn in its own range over the graph, or null. */
  protected ValueAxis overlayLayout;
  protected StudyInfo studyInfo;
  /** Set while an update runs, so an update arriving meanwhile is dropped. */
  protected volatile boolean dirty;

  protected StudyWrapper2(StudyModel model, Graph graph) {
    super(model, graph);
  }

  /** The study model this component draws. */
  public final StudyModel getStudyContext() { return (StudyModel) getStyle(); }

  public final StudyInfo getStudyInfo() {
    StudyModel m = getStudyContext();
    return m == null ? null : m.getStudyInfo();
  }

  /** The study's description (overlay or not, its tab name, what a strategy supports). */
  public final StudyInfo getDescriptor() { return getStudyInfo(); }

  @Override
  public final StudyModel getStudyModel() { return getStudyContext(); }

  public final Graph getGraph() { return graph; }

  public final Graph getChart() { return graph; }
  /** The graph the study draws over. */
  public final Graph getOwnerGraph() { return graph; }
  public final Graph getParentGraph() { return graph; }
  /** The graph of the study's own, when it has one. */
  public final StudyGraph getStudyGraph() { return graph instanceof StudyGraph ? (StudyGraph) graph : null; }
  /** Whether the study has a graph of its own rather than drawing over another. */
  public final boolean isStandalone() { return graph instanceof StudyGraph; }
  /** A study drawn over another graph can be moved to a graph of its own. */
  public final boolean canAddGraph() { return !isStandalone(); }
  public final boolean isOnGraph() { return graph != null; }
  public final boolean isAttached() { return graph != null && !graph.isDisposed(); }
  public final StudyModel getStudyModel2() { return getStudyContext(); }

  public final Point2D toPoint(long time, double value) { return graph.toPoint(time, value); }
  public final double toX(long time) { return graph.toPixelX(time); }
  public final double toY(double value) { return graph.toPixelY(value); }

  /** The study's own settings (inputs, sessions, trade options). */
  public final Settings getSettings() { return getStudy() == null ? null : getStudy().getSettings(); }

  /** Draws the figures the study shows now through its draw context. */
  @Override
  protected void doPaint(Graphics2D g) {
    List list = figures;
    DrawContext ctx = getDrawContext();
    if (list == null || ctx == null) return;
    for (Object f : list) ((Figure) f).draw(g, ctx);
  }


  /** Whether the study is on the chart's own instrument. */
  public final boolean isInstrumentSame() {
    StudyModel m = getStudyContext();
    return m == null || m.getInstrument() == null || graph == null || m.getInstrument().equals(graph.getAlertInstrument());
  }

  /** Drops the cached layouts, so the next paint computes them again. */
  public void reset() {
    if (pathLayouts != null) pathLayouts.clear();
    if (pathPoints != null) pathPoints.clear();
    if (barLayouts != null) barLayouts.clear();
    if (graph != null) graph.repaint();
  }

  /** Records a failure of the study in the study log. */
  protected final void logError(Throwable t) {
    t.printStackTrace();
    StudyLog.log(getStudy(), LogType.ERROR, t.getClass().getSimpleName() + ": " + t.getMessage());
  }

  public final boolean isLegendVisible2() { return isLegendVisible(); }

  protected final void addActionGroup(ActionGroup group) { addPopupGroup(group); }

  public abstract Plot getPlot2();
  public abstract String getPlotName();
  public abstract String getTitle2();
  public abstract Study getStudy();
  public abstract DrawContext getDrawContext();
  public abstract DataContext getDataContext();
  protected abstract DataSeriesImpl getMainSeries();
}
