/*
 * Draws rows × columns squares laid out from the edge between a start and an end handle, with a
 * third control handle placed further along that edge's direction. removeChild keeps a 45-pixel
 * minimum and moves the dependent handle, then afterChange rebuilds the RotatedCell list and
 * bounds that doPaint and contains5 read. setupDefaults must create the handles before repaint,
 * setPoints or the point accessors run, and refresh discards them.
 */
package app.quameto;

import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.Handle;
import app.api.PointItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.GannPyramidPanel;
import app.chart.settings2.GannTab;
import app.drawing2.RotatableSquareDrawing;
import app.drawing2.ChartDrawing;
import app.layout.UiUtil;
import app.io.Figure2;
import actions.ActionGroup;
import draw.label.AlignedLabel;
import draw.label.AnchorPoint;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.HandleTransform;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.control.ContextMenu;

public final class RotatableSquare extends AbstractDrawComponent implements HandleTransform, PointItem {

  /**
   * afterChange assigns a whole new list rather than editing this one, so doPaint and contains5
   * copy the reference and iterate a list that does not change under them.
   */
  private List cells;
  /**
   * Makes reset place the control handle only on its first call.
   */
  private boolean initialized = false;
  /**
   * Created in setupDefaults and set to null by refresh; every method that dereferences them needs
   * setupDefaults to have run.
   */
  private AlignedLabel startHandle, endHandle, controlHandle;

  /** Creates a new instance with default points on the given area */
  public RotatableSquare(DrawableArea area) {
    // The default points are area pixels; the private constructor converts them to data points.
    this((Graph)area, new Point2D.Double(0, 100), new Point2D.Double(100, 0));
  }

  /** Creates an instance from an existing drawing */
  public RotatableSquare(RotatableSquareDrawing drawing, Graph graph) {
    super(drawing, graph);
    cells = new ArrayList<>();
  }

  /** Internal constructor used above for default creation */
  private RotatableSquare(Graph graph, Point2D start, Point2D end) {
    super(new RotatableSquareDrawing(graph.toDataPointFromPoint(start), graph.toDataPointFromPoint(end), 2, 2), graph);
    cells = new ArrayList<>();
  }

  @Override
  public final void refresh() {
    super.refresh();
    // With the handles null, isSelectable returns false until setupDefaults builds new ones.
    startHandle = endHandle = controlHandle = null;
  }

  @Override
  public final String getTypeName() {
    return Messages.getString("CMP_ROTATABLE_SQUARE");
  }

  @Override
  public final ComponentPropertiesDialog2 createSettingsDialog() {
    return new GannPyramidPanel(this);
  }

  @Override
  public final ComponentPropertiesDialog createPropertiesPopup() {
    return new GannTab(this);
  }

  /**
   * These three report the Gann entitlement rather than any state of this component.
   */
  @Override
  public final boolean isMoving() {
    return Entitlements.hasGann();
  }

  @Override
  public final boolean isDragging() {
    return Entitlements.hasGann();
  }

  @Override
  public final boolean isMovable() {
    return Entitlements.hasGann();
  }

  @Override
  public final boolean isSelectable2() {
    return true;
  }

  @Override
  protected final void setupDefaults() {
    ensureChildren();
    startHandle = new AlignedLabel(this, getData().getPoint(Coordinate.START));
    startHandle.setVisible(true);
    endHandle = new AlignedLabel(this, getData().getPoint(Coordinate.END), Handle.ENDPOINT);
    endHandle.setVisible(true);
    // The control handle gets no point here; updateControlHandle later sets its location from the
    // start and end handles.
    controlHandle = new AlignedLabel(this);
    controlHandle.setVisible(true);
    this.addChild2(startHandle);
    this.addChild2(endHandle);
    this.addChild2(controlHandle);
  }

  @Override
  public final void showFxPopup(ContextMenu menu, Point p) {
    addDefaultItems(menu);
    addAction(menu, Action.SHOW_INFO);
    addAction(menu, Action.SHOW_FILL);
    super.showFxPopup(menu, p);
  }

  @Override
  protected final void beforeProperties() {
    ActionGroup group = new ActionGroup("Configure");
    group.addDescriptor(ChartActions.SHOW_INFO);
    group.addDescriptor(ChartActions.SHOW_FILL);
    addPopupGroup(group);
  }

  @Override
  protected final void doPaint(Graphics2D g) {
    RotatableSquareDrawing ds = getData();
    List cells = this.cells;
    // Nothing is painted, not even the superclass layer, while data or cells are missing.
    if (ds == null || cells == null) return;
    g.setStroke(UiUtil.thicken(ds.getStroke(), selected));
    for (Iterator it = cells.iterator(); it.hasNext();) {
      RotatedCell cell = (RotatedCell)it.next();
      RotatableSquareDrawing descr;
      // Every cell's owner is this component, so descr is the same drawing for each cell.
      if ((descr = (RotatableSquareDrawing) cell.owner.drawing) != null) {
        Color fill = descr.getFillColor();
        if (descr.isFill() && fill != null) {
          // Corners 1 and 4 are opposite each other, so the order 1, 2, 4, 3 walks the perimeter
          // instead of crossing it.
          Polygon shape = new Polygon(new int[] {cell.x1, cell.x2, cell.x4, cell.x3}, new int[] {cell.y1, cell.y2, cell.y4, cell.y3}, 4);
          g.setColor(cell.owner.tintDefault(fill));
          g.fill(shape);
        }
        g.setPaint(cell.owner.getLineColor7());
        g.drawLine(cell.x1, cell.y1, cell.x2, cell.y2);
        g.drawLine(cell.x1, cell.y1, cell.x3, cell.y3);
        g.drawLine(cell.x2, cell.y2, cell.x4, cell.y4);
        g.drawLine(cell.x3, cell.y3, cell.x4, cell.y4);
        // Cross lines are the two diagonals, 1 to 4 and 3 to 2.
        if (descr.isShowCrossLines()) {
          g.drawLine(cell.x1, cell.y1, cell.x4, cell.y4);
          g.drawLine(cell.x3, cell.y3, cell.x2, cell.y2);
        }
      }
    }
    super.doPaint(g);
  }

  @Override
  public final boolean contains5(double x, double y) {
    if (!getBounds3().contains(x, y)) return false;
    List cells = this.cells;
    boolean hit = false;
    if (cells != null) {
      for (Iterator it = cells.iterator(); it.hasNext();) {
        RotatedCell cell = (RotatedCell)it.next();
        RotatableSquareDrawing descr;
        // A cell is hit when the point lies within 6 pixels of one of its edges (or cross lines)
        hit = ((descr = (RotatableSquareDrawing) cell.owner.drawing) != null && cell.bounds.contains(x, y)) && ((descr.isShowCrossLines() && (HttpUtil.getDistanceToSegment(x, y, cell.x1, cell.y1, cell.x4, cell.y4) < 6.0 || HttpUtil.getDistanceToSegment(x, y, cell.x3, cell.y3, cell.x2, cell.y2) < 6.0)) || (HttpUtil.getDistanceToSegment(x, y, cell.x1, cell.y1, cell.x2, cell.y2) < 6.0 || HttpUtil.getDistanceToSegment(x, y, cell.x1, cell.y1, cell.x3, cell.y3) < 6.0 || HttpUtil.getDistanceToSegment(x, y, cell.x2, cell.y2, cell.x4, cell.y4) < 6.0 || HttpUtil.getDistanceToSegment(x, y, cell.x3, cell.y3, cell.x4, cell.y4) < 6.0));
        if (hit) return true;
      }
    }
    boolean hasHit = super.contains5(x, y);
    return hasHit;
  }

  @Override
  public final boolean isSelectable() {
    if (!super.isSelectable()) {
      return false;
    }
    if (startHandle != null && endHandle != null) {
      double dist;
      // Unselectable when dist + 15 < 45, that is when the handles are under 30 pixels apart; at
      // 20 pixels, 35 < 45 gives false.
      if ((dist = HttpUtil.getDistance(startHandle.getCenter(), endHandle.getCenter())) + 15.0 < 45.0) {
        return false;
      }
      return true;
    }
    return false;
  }

  @Override
  public final Handle mapHandle(Handle handle) {
    if (handle == startHandle)
      return endHandle;
    if (handle == endHandle || handle == controlHandle)
      return startHandle;
    return null;
  }

  @Override
  public final void setPoints(Point2D start, Point2D end) {
    // Needs the handles from setupDefaults; after refresh these calls throw NullPointerException
    // until the handles are rebuilt.
    startHandle.setLocation(start);
    endHandle.setLocation(end);
  }

  @Override
  public final Point2D getEndPoint() {
    return endHandle.getAnchor();
  }

  @Override
  public final void setEndPoint(Point2D point) {
    endHandle.setLocation(point);
  }

  @Override
  public final Point2D getStartPoint() {
    return startHandle.getAnchor();
  }

  @Override
  public final void setStartPoint(Point2D point) {
    startHandle.setLocation(point);
  }

  @Override
  public final synchronized void reset() {
    super.reset();
    // Synchronized, so two threads cannot both see initialized as false and place the control
    // handle twice.
    if (!initialized) {
      updateControlHandle();
      initialized = true;
    }
  }

  /**
   * After the superclass removes h, a start or end handle repositions the control handle, the
   * control handle repositions the end handle, and every call rebuilds the cells.
   */
  @Override
  public final void removeChild(Handle h) {
    super.removeChild(h);
    double height;
    double angle;
    int columns = getData().getColumns();
    // Example: start and end 20 pixels apart is under 45, so the passed handle is put 45 pixels
    // from the other along their current direction, and with 2 columns the control lands 90 pixels
    // from start.
    if (h == endHandle || h == startHandle) {
      height = HttpUtil.getDistance(startHandle.getAnchor(), endHandle.getAnchor());
      // Keep a minimum cell size of 45 pixels
      if (height < 45.0) {
        double width = 45.0;
        // hh is the handle that stays put; only the passed handle is moved.
        AnchorPoint hh = (h == endHandle ? startHandle : endHandle);
        angle = HttpUtil.getAngle(hh.getAnchor(), h.getAnchor());
        Point2D point = new Point2D.Double(hh.getX() + width, hh.getY());
        h.setLocation(HttpUtil.rotatePoint(point, hh.getAnchor(), angle));
        height = width;
      }
      angle = HttpUtil.getAngle(startHandle.getAnchor(), endHandle.getAnchor());
      Point2D point = new Point2D.Double(startHandle.getX() + height * (double)columns, startHandle.getY());
      controlHandle.setLocation(HttpUtil.rotatePoint(point, startHandle.getAnchor(), angle));
    } else if (h == controlHandle) {
      height = HttpUtil.getDistance(startHandle.getAnchor(), controlHandle.getAnchor());
      // The control must sit at least columns × 45 pixels from start, so each column is at least
      // 45 wide; with 3 columns that is 135.
      if (height < (double)(columns * 45)) {
        height = columns * 45;
        angle = HttpUtil.getAngle(startHandle.getAnchor(), h.getAnchor());
        Point2D point = new Point2D.Double(startHandle.getX() + height, startHandle.getY());
        h.setLocation(HttpUtil.rotatePoint(point, startHandle.getAnchor(), angle));
      }
      angle = HttpUtil.getAngle(startHandle.getAnchor(), controlHandle.getAnchor());
      // End goes height / columns from start toward control, so start to end spans one column:
      // control at 135 with 3 columns puts end at 45.
      Point2D.Double point = new Point2D.Double(startHandle.getX() + height / (double)columns, startHandle.getY());
      endHandle.setLocation(HttpUtil.rotatePoint(point, startHandle.getAnchor(), angle));
    }
    // Runs for every handle, including one matching neither branch above.
    afterChange();
  }

  @Override
  public final ChartDrawing getStudy() {
    return (RotatableSquareDrawing)drawing;
  }

  @Override
  public final Figure2 getStyle() {
    return (RotatableSquareDrawing)drawing;
  }

  public final RotatableSquareDrawing getData() {
    return (RotatableSquareDrawing)drawing;
  }

  @Override
  public final void repaint() {
    // Handle points are refreshed from the data before updateControlHandle reads their anchors;
    // the control's blank point is then replaced by the computed location.
    startHandle.setPoint(getData().getPoint(Coordinate.START));
    endHandle.setPoint(getData().getPoint(Coordinate.END));
    controlHandle.setPoint(new ChartPoint());
    startHandle.onUpdate();
    endHandle.onUpdate();
    updateControlHandle();
    reset();
    updateLayout();
  }

  /**
   * Places control columns × the start-to-end distance from start, along the start-to-end
   * direction: 50 pixels with 2 columns puts it 100 away.
   */
  private void updateControlHandle() {
    int columns = getData().getColumns();
    double width = HttpUtil.getDistance(startHandle.getAnchor(), endHandle.getAnchor());
    double angle = HttpUtil.getAngle(startHandle.getAnchor(), endHandle.getAnchor());
    Point2D point = new Point2D.Double(startHandle.getX() + (double)columns * width, startHandle.getY());
    Point2D point2 = HttpUtil.rotatePoint(point, startHandle.getAnchor(), angle);
    controlHandle.setLocation(point2);
  }

  /** Rebuilds the rotated cells and the component bounds */
  @Override
  protected final void afterChange() {
    Graph g = this.graph;
    RotatableSquareDrawing ds;
    // Leaves the previous cells and bounds in place while the graph is missing or not ready.
    if (g == null || (ds = getData()) == null || !g.isReady()) {
      return;
    }
    List list = new ArrayList<>();
    int rows = ds.getRows();
    int columns = ds.getColumns();
    Point2D s = startHandle.getAnchor();
    Point2D e = endHandle.getAnchor();
    // s and e form one cell edge; the other two corners are those points turned a quarter turn
    // about each other, with the turn's sign flipped by isInvert.
    for (int y = 0; y < rows; y++) {
      Point2D ys = s;
      Point2D ye = e;
      for (int x = 0; x < columns; x++) {
        Point2D p1 = e, p2 = HttpUtil.rotatePoint(p1, s, ds.isInvert() ? -Math.PI / 2 : Math.PI / 2);
        Point2D p3 = s, p4 = HttpUtil.rotatePoint(p3, e, ds.isInvert() ? Math.PI / 2 : -Math.PI / 2);
        // Corner order for RotatedCell is s, e, e turned about s, s turned about e, giving the
        // four edges and two diagonals doPaint draws.
        list.add(new RotatedCell(this, p3, p1, p2, p4));
        // Turning s a half turn about e mirrors it through e, so the next cell's edge continues
        // along the same line with the same length.
        Point2D ts = HttpUtil.rotatePoint(s, e, Math.PI);
        s = e;
        e = ts;
      }
      // The next row starts from the far side of this row's first cell, which is ys and ye turned
      // a quarter turn about each other.
      s = HttpUtil.rotatePoint(ye, ys, ds.isInvert() ? -Math.PI / 2 : Math.PI / 2);
      e = HttpUtil.rotatePoint(ys, ye, ds.isInvert() ? Math.PI / 2 : -Math.PI / 2);
    }
    cells = list;
    // Needs rows and columns both at least 1, as list.get(0) on an empty list throws
    // IndexOutOfBoundsException.
    Rectangle union = (Rectangle)((RotatedCell)list.get(0)).bounds.clone();
    for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
      RotatedCell cell = (RotatedCell)iterator.next();
      union = union.union(cell.bounds);
    }
    // The static union writes into union, a Rectangle produced by the loop, so no cell's bounds
    // change; adding the handles' boxes keeps them inside the component bounds.
    Rectangle2D.union(union, startHandle.getBounds(), union);
    Rectangle2D.union(union, endHandle.getBounds(), union);
    Rectangle2D.union(union, controlHandle.getBounds(), union);
    setBounds(computeBounds(union.getX(), union.getMaxX(), union.getY(), union.getMaxY()));
    setOffset2(getBounds3().getWidth() * -1.0 / 2.0, getBounds3().getHeight() * -1.0 / 2.0);
  }
}
