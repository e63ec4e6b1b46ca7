package app.study;

import actions.ActionGroup;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.chart2.ValueAxis;
import app.data.StudyGraph;
import app.drawing2.StudyModel;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.LogType;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.PriceData;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;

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

  /** The study shows where its model's bar-size visibility admits the bar size of the settings; hidden, its indicator labels leave the axis. */
  @Override
  public boolean acceptsSettings(ChartSettings cs) {
    boolean shown = getStudyContext().isVisibleForBarSize(cs.getBarSize());
    if (!shown) removeIndicatorLabels();
    return shown;
  }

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

  /**
   * Draws the plot's guides, value bars, price bars, paths and indicators over the bars in view, at the graph's time and
   * value scales, then the figures the study shows now through its draw context.
   */
  @Override
  protected void doPaint(Graphics2D g) {
    paintPlot(g);
    List list = figures;
    DrawContext ctx = getDrawContext();
    if (list == null || ctx == null) return;
    for (Object f : list) ((Figure) f).draw(g, ctx);
  }

  private void paintPlot(Graphics2D g) {
    Plot plot = getPlot2();
    DataSeries series = getMainSeries();
    Settings settings = getSettings();
    if (plot == null || series == null || settings == null || graph == null || graph.getAxis() == null || series.size() == 0) return;
    Rectangle r = graph.getGraphBounds();
    // the plot's bounds are where it draws, so a repaint of part of the graph draws it there again
    setBounds(r);
    Shape clip = g.getClip();
    g.clipRect(r.x, r.y, r.width, r.height);
    int first = Math.max(0, series.getStartIndex()), last = Math.min(series.size() - 1, series.getEndIndex());
    for (String key : guides(plot, settings)) {
      GuideInfo gi = settings.getGuide(key);
      if (gi == null || !gi.isEnabled() || !gi.isShowLine()) continue;
      int y = (int) Math.round(graph.toPixelY(gi.getValue()));
      g.setColor(gi.getLineColor() != null ? gi.getLineColor() : graph.getChartTheme().AXIS_LINE);
      g.setStroke(new PathInfo(null, gi.getWidth(), gi.getDash(), true, true, false, 0, null).getStroke());
      g.drawLine(r.x, y, r.x + r.width, y);
    }
    // the plot's horizontal lines (a zero line)
    for (LineInfo li : plot.getHorizontalLines()) {
      int y = (int) Math.round(graph.toPixelY(li.getValue()));
      g.setColor(li.getColor() != null ? li.getColor() : graph.getChartTheme().AXIS_LINE);
      g.setStroke(new PathInfo(null, li.getWidth(), li.getDash(), true, true, false, 0, null).getStroke());
      g.drawLine(r.x, y, r.x + r.width, y);
    }
    // The points drawn, ordered by x, are where the study is hit (ChartComponentBase.contains5).
    List<Point2D> hits = new ArrayList<>();
    // Value bars stand on the zero line.
    int w = Math.max(1, graph.getAxis().getBarWidth() - 1);
    double y0 = graph.toPixelY(0);
    for (Map.Entry<Object, String> e : plot.getBars().entrySet()) {
      BarInfo bi = e.getValue() == null ? null : settings.getBars(e.getValue());
      if (bi != null && !bi.isEnabled()) continue;
      g.setColor(bi == null || bi.getColor() == null ? graph.getChartTheme().LINE : bi.getColor());
      for (int i = first; i <= last; i++) {
        Double v = series.getDouble(i, e.getKey());
        if (v == null) continue;
        double x = graph.toPixelX(series.getStartTime(i)), y = graph.toPixelY(v);
        g.fill(new Rectangle2D.Double(x - w / 2.0, Math.min(y, y0), w, Math.max(1, Math.abs(y - y0))));
        hits.add(new Point2D.Double(x, y));
      }
    }
    // Price bars (declarePriceBar) draw the PriceData of their key: candles, else open/close ticks on the high-low line.
    for (Map.Entry<Object, String> e : priceBars(plot).entrySet()) {
      PriceBarInfo pb = settings.getPriceBar(e.getValue());
      if (pb != null && !pb.isEnabled()) continue;
      g.setStroke(new BasicStroke(1));
      for (int i = first; i <= last; i++) {
        if (!(series.getValue(i, e.getKey()) instanceof PriceData d)) continue;
        double x = graph.toPixelX(series.getStartTime(i)), yo = graph.toPixelY(d.getOpen()), yc = graph.toPixelY(d.getClose());
        g.setColor(d.getColor() != null ? d.getColor() : graph.getChartTheme().LINE);
        g.draw(new Line2D.Double(x, graph.toPixelY(d.getHigh()), x, graph.toPixelY(d.getLow())));
        if (pb == null || pb.getType() == PriceBarType.CANDLESTICK) g.fill(new Rectangle2D.Double(x - w / 2.0, Math.min(yo, yc), w, Math.max(1, Math.abs(yo - yc))));
        else {
          g.draw(new Line2D.Double(x - w / 2.0, yo, x, yo));
          g.draw(new Line2D.Double(x, yc, x + w / 2.0, yc));
        }
        hits.add(new Point2D.Double(x, yc));
      }
    }
    // A path joins the values of its key; a missing value breaks a path that is not continuous.
    for (Map.Entry<Object, String> e : plot.getPaths().entrySet()) {
      PathInfo pi = settings.getPath(e.getValue());
      if (pi == null || !pi.isEnabled() || !pi.isShowPath()) continue;
      Path2D path = new Path2D.Double();
      boolean pen = false;
      for (int i = first; i <= last; i++) {
        Double v = series.getDouble(i, e.getKey());
        if (v == null) {
          if (!pi.isContinuous()) pen = false;
          continue;
        }
        double x = graph.toPixelX(series.getStartTime(i)), y = graph.toPixelY(v);
        if (pen) path.lineTo(x, y);
        else path.moveTo(x, y);
        pen = true;
        hits.add(new Point2D.Double(x, y));
      }
      g.setColor(pi.getColor() != null ? pi.getColor() : graph.getChartTheme().LINE);
      g.setStroke(pi.getStroke());
      g.draw(path);
    }
    // An enabled indicator puts the latest value of its key on the value axis, with a line across at it when its line is on.
    for (Map.Entry<Object, String> e : plot.getIndicators().entrySet()) {
      IndicatorInfo ii = settings.getIndicator(e.getValue());
      Double v = series.getDouble(series.size() - 1, e.getKey());
      if (ii == null || !ii.isEnabled() || v == null) {
        graph.getVerticalAxis().removeLabel(indicatorLabel(e.getValue()));
        continue;
      }
      graph.getVerticalAxis().updateLabel(indicatorLabel(e.getValue()), ii);
      graph.getVerticalAxis().setLabelValue(indicatorLabel(e.getValue()), v);
      if (!ii.isShowLine()) continue;
      int y = (int) Math.round(graph.toPixelY(v));
      g.setColor(ii.getLineColor() != null ? ii.getLineColor() : graph.getChartTheme().LINE);
      g.setStroke(new PathInfo(null, ii.getLineWidth(), ii.getLineDash(), true, true, false, 0, null).getStroke());
      g.drawLine(r.x, y, r.x + r.width, y);
    }
    g.setClip(clip);
    hits.sort(Comparator.comparingDouble(Point2D::getX));
    points = hits;
  }

  /** The name of this study's label of the indicator on the value axis. */
  private String indicatorLabel(String indicator) { return indicator + "@" + System.identityHashCode(this); }

  /** Takes the study's indicator labels off the value axis as it is torn down. */
  @Override
  public synchronized void refresh() {
    removeIndicatorLabels();
    super.refresh();
  }

  private void removeIndicatorLabels() {
    Plot plot = getPlot2();
    if (plot != null && graph != null && graph.getVerticalAxis() != null)
      for (String name : plot.getIndicators().values()) graph.getVerticalAxis().removeLabel(indicatorLabel(name));
  }

  /** The study's menu, as its edit group: edit opens its settings (as a double click on the study does, a click on a plot item), delete removes it. */
  @Override
  public void showFxPopup(ContextMenu menu, Point p) {
    addMenuItem(menu, "EDIT_STUDY", Enums.Icon.PENCIL, e -> { if (this instanceof PlotItem) onClick(p); else onDoubleClick(p); });
    addAction(menu, Enums.Action.DELETE);
  }

  /**
   * The lowest and highest value the plot draws over the bars in view (its paths, price bars and value bars,
   * with their zero line, and the guides it draws); null when it draws none.
   */
  public final double[] getValueRange() { return getValueRange(false); }

  /**
   * As getValueRange; for a study drawn over the bars (overlay) only the values of its plot's range
   * keys count, so that bands widen the price range and a histogram's zero line does not.
   */
  public final double[] getValueRange(boolean overlay) {
    Plot plot = getPlot2();
    DataSeries series = getMainSeries();
    Settings settings = getSettings();
    if (plot == null || series == null || settings == null || series.size() == 0) return null;
    double[] range = { Double.MAX_VALUE, -Double.MAX_VALUE };
    int first = Math.max(0, series.getStartIndex()), last = Math.min(series.size() - 1, series.getEndIndex());
    List keys = new ArrayList(overlay ? plot.getRangeKeys() : plot.getPaths().keySet());
    if (!overlay) keys.addAll(plot.getBars().keySet());
    if (!overlay && !plot.getBars().isEmpty()) extend(range, 0);
    for (Object key : keys)
      for (int i = first; i <= last; i++) {
        Double v = series.getDouble(i, key);
        if (v != null) extend(range, v);
      }
    for (Object key : priceBars(plot).keySet())
      for (int i = first; i <= last; i++)
        if (series.getValue(i, key) instanceof PriceData d) {
          extend(range, d.getLow());
          extend(range, d.getHigh());
        }
    if (!overlay)
      for (String key : guides(plot, settings)) {
        GuideInfo gi = settings.getGuide(key);
        if (gi != null && gi.isEnabled() && gi.isShowLine()) extend(range, gi.getValue());
      }
    return range[0] <= range[1] ? range : null;
  }

  /**
   * The guides a plot draws: those it declares; the study's own plot, declaring none, each guide of
   * the settings that no other plot of the study declares.
   */
  private List<String> guides(Plot plot, Settings settings) {
    RuntimeDescriptor rd = getStudy() == null ? null : getStudy().getRuntimeDescriptor();
    if (!plot.getGuides().isEmpty() || plot != rd) return plot.getGuides();
    List<String> keys = new ArrayList<>(settings.getGuides());
    keys.removeAll(rd.getPricePlot().getGuides());
    for (String key : rd.getPlotKeys()) keys.removeAll(rd.getPlot(key).getGuides());
    return keys;
  }

  /** The price bars the plot declares (a study's own plot only). */
  private static Map<Object, String> priceBars(Plot plot) {
    return plot instanceof RuntimeDescriptor rd ? rd.getPriceBars() : Map.of();
  }

  private static void extend(double[] range, double v) {
    range[0] = Math.min(range[0], v);
    range[1] = Math.max(range[1], v);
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
