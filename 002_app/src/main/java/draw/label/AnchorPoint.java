package draw.label;

import app.api.DrawableArea;
import app.api.Handle;
import app.api.InteractiveItem;
import app.bar.Bar;
import app.chart.ChartPoint;
import app.chart.Graph;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * A handle tied to a point of the chart (time and price): it sits where the point is drawn on
 * its item's graph, and dragging it moves the point.
 */
public class AnchorPoint extends Handle {
  private ChartPoint point;
  private boolean movable = true, draggable = true, selectable = true, locked, enabled = true;
  private Color color = Color.BLUE;

  public AnchorPoint(InteractiveItem owner, ChartPoint point) { this(owner, point, DEFAULT_STYLE); }
  public AnchorPoint(InteractiveItem owner, ChartPoint point, int kind) { this(11, owner, point, kind); }
  public AnchorPoint(int index, InteractiveItem owner, ChartPoint point, int kind) {
    super(index, owner, kind);
    this.point = point == null ? new ChartPoint() : point;
  }

  /** The graph the item is drawn on. */
  public final Graph getGraph() {
    DrawableArea a = getItem() == null ? getArea() : getItem().getParent();
    return a instanceof Graph ? (Graph) a : null;
  }
  private Graph graph() { return getGraph(); }

  public final ChartPoint getPoint() { return point; }
  public final ChartPoint getChartPoint() { return point; }
  public final ChartPoint getDataPoint() { return point; }
  public final ChartPoint getValueSource() { return point; }
  public final void setPoint(ChartPoint p) { point = p; reposition(); }

  public final long getTime(Graph g) { return point.getTime(g); }
  public final long timeAt(Graph g) { return point.getTime(g); }
  public final long getTimeAt(Graph g) { return point.getTime(g); }
  public final long timeOn(Graph g) { return point.getTime(g); }
  public final long valueIn(Graph g) { return point.getTime(g); }
  public final double priceOn(Graph g) { return point.getPrice(g); }
  public final double getPixelY(Graph g) { return point.getPixelY(g); }
  public final double getValue(Graph g) { return point.getPrice(g); }
  public final double getPrice(Graph g) { return point.getPrice(g); }
  public final double valueAt(Graph g) { return point.getPrice(g); }
  public final double getPriceAt(Graph g) { return point.getPrice(g); }
  public final double getValueAt(Graph g) { return point.getPrice(g); }
  public final double getValueFor(Graph g) { return point.getPrice(g); }
  /** The index of the graph's bar that holds the point's time; -1 when none does. */
  public final int getBarIndex(Graph g) {
    List<Bar> bars = g == null ? null : g.getCandles();
    if (bars != null) for (int i = 0; i < bars.size(); i++) if (bars.get(i).containsTime(point.getTime(g))) return i;
    return -1;
  }
  public final void setTime(long t) { point.setTime(t); reposition(); }
  public final void setValue(double v) { point.setPrice(v); reposition(); }
  public final void setPrice(double v) { setValue(v); }
  /**
   * The bars from the index on were recalculated (a figure's recalculateFrom): the anchor goes
   * back to where its chart point is now drawn. The point itself stays.
   */
  public final void setBarIndex(int i) { reposition(); }
  public final void setIndex(int i) { setBarIndex(i); }
  /** Moves the point to the pixel position, at a price on the instrument's tick grid as points are stored. */
  private void placeAt(double x, double y) {
    if (locked || !movable) return;
    Graph g = graph();
    if (g != null) point.setFromPixels(g, x, y);
    setLocation(x, y);
    if (g != null && !point.isRelative()) point.setPrice(g.toPrice(point.getPrice()));
  }
  @Override
  public void resize(Point2D pos) { placeAt(pos.getX(), pos.getY()); }
  /**
   * Moved with its item (placed, dragged, pasted): the chart point follows to where it now is
   * drawn, also for an anchor locked against dragging on its own. Moving back to where the point
   * is drawn (reposition) leaves the point as it is, and so does any move while the graph cannot
   * yet place the point (its price axis not ranged: the point maps to no finite pixel). A move
   * only up or down (a handle centred on its item) keeps the point's time.
   */
  @Override
  public void setLocation(double x, double y) {
    super.setLocation(x, y);
    Graph g = graph();
    if (!movable || g == null || !g.isReady() || !Double.isFinite(x) || !Double.isFinite(y)) return;
    Point2D at = point.toPoint(g);
    if (at == null || !Double.isFinite(at.getX()) || !Double.isFinite(at.getY()) || at.distance(x, y) < 0.5) return;
    long time = point.getTime();
    point.setFromPixels(g, x, y);
    if (Math.abs(at.getX() - x) < 0.5) point.setTime(time);
  }

  /**
   * Where the point is drawn on the graph; where the handle stands when the point is drawn there
   * but for the rounding of the price's way back to a pixel (set at y 99, drawn at 98.99999999999989),
   * so a figure that lays itself out in whole pixels does not lose one each time it is laid out.
   */
  @Override
  protected Point2D getAnchorPoint() {
    Graph g = graph();
    if (g == null || !g.isReady()) return getAnchor();
    Point2D p = point.toPoint(g), at = getAnchor();
    return p == null || at == null || p.distance(at) > 1e-6 ? p : at;
  }
  public final Point2D toPoint2D() { Point2D p = getAnchorPoint(); return p == null ? new Point2D.Double(getX(), getY()) : p; }
  public final void resetPosition() { reposition(); }
  public final void update() { reposition(); }
  public final void refreshTime() { Graph g = graph(); if (g != null && getAnchor() != null) point.setTime(g.toTimeX(getX())); }
  public final AnchorPoint duplicate() {
    AnchorPoint a = new AnchorPoint(getIndex(), getItem(), point.copy(), getKind());
    a.setLocation(getX(), getY());
    return a;
  }

  public final boolean contains(double x, double y) { return contains5(x, y); }
  /** Moves a labelled anchor's label instead of the anchor; false here, the anchor moves. */
  public boolean moveLabel(double x, double y) { return false; }
  public final double priceOf(DrawableArea area) { return area instanceof Graph ? point.getPrice((Graph) area) : point.getPrice(); }
  @Override
  public AnchorPoint copy() { AnchorPoint a = (AnchorPoint) super.copy(); a.point = point.copy(); return a; }
  public final Color getColor() { return color; }
  public final void setColor(Color c) { color = c; }
  public final void setMovable(boolean b) { movable = b; }
  public final void setDraggable(boolean b) { draggable = b; }
  public final void setSelectable(boolean b) { selectable = b; }
  @Override
  public boolean isSelectable() { return selectable && enabled && super.isSelectable(); }
  public final void setLocked(boolean b) { locked = b; }
  public final void setEnabled(boolean b) { enabled = b; }
  public final void setLayer(int l) { setBarIndex(l); }
  public final void setSegment(int s) { setBarIndex(s); }
}
