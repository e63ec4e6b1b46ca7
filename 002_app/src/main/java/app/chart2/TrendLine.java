/*
 * Draws a plain solid line between two chart points that cannot be selected, moved, resized or
 * edited. The ends are kept as data points in a SimpleLineDrawing, converted from screen points by
 * the graph when built or set. reset converts them back to screen points through the current graph
 * and stores the resulting line and its box as the bounds. It accepts every draw state, reports no
 * hit, and claims a time span from 0 to Long.MAX_VALUE.
 */
package app.chart2;

import app.api.DrawState;
import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.ChartDrawing;
import app.drawing2.SimpleLineDrawing;
import app.io.Figure2;

import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A fixed line between two data points that cannot be selected, moved or edited.
 */
public final class TrendLine extends AbstractDrawComponent {

  private Line2D line;
  public TrendLine(DrawableArea area, Point2D start, Point2D end) {
    // Screen points are turned into data points here, so later resets place the line from the data
    // rather than the original pixels.
    this(new SimpleLineDrawing(((Graph)area).toDataPointFromPoint(start), ((Graph)area).toDataPointFromPoint(end)), (Graph)area);
  }

  public TrendLine(SimpleLineDrawing drawing, Graph area) {
    super(drawing, area);
    setPadding(1, 1, 1, 1);
  }

  @Override
  public final boolean isResizable() {
    return false;
  }

  @Override
  public final boolean isEditable() {
    return false;
  }

  public final boolean isDraggable() {
    return false;
  }

  @Override
  public final boolean isMovable() {
    return false;
  }

  @Override
  public final boolean contains5(double x, double y) {
    return false;
  }

  @Override
  public final boolean accepts(DrawState state) {
    // Accepts every draw state without checking it.
    return true;
  }

  @Override
  public final long getStartTime() {
    // Start 0 and end Long.MAX_VALUE make the line's time span cover every possible time value.
    return 0L;
  }

  @Override
  public final long getEndTime() {
    return Long.MAX_VALUE;
  }

  public final Point2D getStartPoint() {
    return ((SimpleLineDrawing)drawing).getStart().toPoint(graph);
  }

  /**
   * The setters only change the drawing's data points; the screen line is not rebuilt until reset
   * runs.
   */
  public final void setStartPoint(Point2D p) {
    ((SimpleLineDrawing)drawing).setStart(graph.toDataPointFromPoint(p));
  }
  public final Point2D getEndPoint() {
    return ((SimpleLineDrawing)drawing).getEnd().toPoint(graph);
  }

  public final void setEndPoint(Point2D p) {
    // Returns without change when the drawing or graph is null; the end point is left as it was.
    if ((SimpleLineDrawing)drawing == null || graph == null) return;
    ((SimpleLineDrawing)drawing).setEnd(graph.toDataPointFromPoint(p));
  }

  @Override
  protected final void doPaint(Graphics2D gc) {
    // Before the first successful reset there is no line and nothing is painted.
    if (line == null) return;
    gc.setPaint(getChartTheme().LINE);
    gc.setStroke(LineStyles.SOLID_LINE);
    gc.draw(line);
  }

  @Override
  public final synchronized void reset() {
    // With no graph or a graph that is not ready, the last computed line and bounds stay in place.
    if (graph == null || !graph.isReady()) return;
    Point2D start = ((SimpleLineDrawing)drawing).getStart().toPoint(graph), end = ((SimpleLineDrawing)drawing).getEnd().toPoint(graph);
    line = new Line2D.Double(start, end);
    // Bounds are the exact box of the line, with no extra growth beyond the padding of 1 set in
    // the constructor.
    setBounds(line.getBounds());
    calculated = true;
  }

  @Override
  public final void recalculateFrom(int index) {
    reset();
  }

  @Override
  public final ChartDrawing getStudy() {
    return (SimpleLineDrawing)drawing;
  }

  @Override
  public final Figure2 getStyle() {
    return (SimpleLineDrawing)drawing;
  }

}
