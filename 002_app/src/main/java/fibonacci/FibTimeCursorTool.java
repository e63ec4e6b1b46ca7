/*
 * Places a time-range drawing on a JavaFX chart view, either with two clicks or with one drag. In
 * click mode, onPlace inserts a RatioTimeline preview at the first click, mouseMoved moves its end
 * with the pointer, and the second click fixes the end and finishes. A press on open graph area
 * instead sets dragMode 6. After that, handleDrag creates the timeline on the first drag event and
 * moves its end on later ones, and handleRelease finishes. All end changes go through updateEnd.
 */
package fibonacci;

import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.databean.RatioPreset;

import app.drawing2.FibRatioDrawing;

import chart.tools.PlacementTool;
import chart.tools.SnapPoint;

import app.api.DrawableArea;

import drawings.RatioTimeline;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

public final class FibTimeCursorTool extends PlacementTool
{
  public FibTimeCursorTool(CompositeGraphView parent)
  {
    super(parent);
    this.startCursor = Cursor.FIB_TIME_CURSOR;
  }

  @Override
  protected final void onPlace(Graph graph, Point2D loc) {
    state++;
    if (state == 1) {
      started = true;
      pendingItem = graph.toDataPointFromPoint(loc);
      if (activeComponent != null)
        graph.deleteFigure(activeComponent);
      // Start and end begin at the same point, so the range has no width until the pointer moves.
      activeComponent = new RatioTimeline(graph, pendingItem, pendingItem);
      graph.insertFigure(activeComponent);
      graph.requestRepaint(activeComponent.getBounds3());
    }
    else {
      // Any click after the first ends the placement, with the end at that click.
      updateEnd(graph.toDataPointFromPoint(loc));
      abort();
      finish();
    }
  }

  @Override
  protected final void handlePress(DrawableArea area, MouseEvent ev) {
    // Presses outside a Graph, on an axis, on the main panel, or after a first click placed a
    // preview go to the default handling. Anywhere else they begin drag placement from the press point.
    if (!(area instanceof Graph) ) {
      super.handlePress(area, ev);
      return;
    }
    Graph g = (Graph)area;
    Point p = pointOf(ev);
    if (g.isOnAxis(p) || g.hitMainPanel(p) || state == 1) {
      super.handlePress(area, ev);
      return;
    }
    started = true;
    dragOrigin = p;
    // drag mode 6: the range is drawn by dragging from the press point
    dragMode = 6;
    // Clearing activeComponent makes the first drag event build a fresh timeline from dragOrigin.
    activeComponent = null;
  }
    
  @Override
  public final void handleDrag(MouseEvent ev) {
    if (dragMode != 6) {
      super.handleDrag(ev);
      return;
    }
    // A drag that did not begin with the press that set started does nothing.
    if (!started) return;
    Graph graph = (Graph) getChart(ev);
    Point p = pointOf(ev);
    // Holding a modifier turns snapping off and keeps the raw pointer. Otherwise the point moves
    // to a snap point when one is found.
    if (hasModifier(ev))
      clearHighlight();
    else {
      SnapPoint snap = findSnapPoint(ev);
      if (snap != null)
        p = snap.toPoint();
    }
    ChartPoint point = graph.toDataPointFromPoint(p);
    if (activeComponent == null) {
      pendingItem = graph.toDataPointFromPoint(dragOrigin);
      activeComponent = new RatioTimeline(graph, pendingItem, point);
      RatioPreset preset;
      if ((preset = ChartDefaults.getRatioPresetOrNull(RatioComponent.FIB_TIME_RANGE)) != null)
        preset.apply((FibRatioDrawing) activeComponent.getStyle());
      graph.insertFigure(activeComponent);
      graph.requestRepaint(activeComponent.getBounds3());
    }
    else
      updateEnd(point);
  }

  @Override
  public final void handleRelease(MouseEvent ev) {
    // In drag mode, the release alone completes the placement.
    if (dragMode == 6 ) {
      abort();
      finish();
    }
    else
      super.handleRelease(ev);
  }

  @Override
  public final void mouseMoved(MouseEvent e) {
    super.mouseMoved(e);
    if (!started || activeComponent == null) return;
    ChartPoint p = ((Graph)getChart(e)).toDataPointFromPoint(pointOf(e));
    if (state == 1)
      updateEnd(p);
  }
    
  private void updateEnd(ChartPoint p) {
    if (activeComponent == null) return;
    // The old bounds are copied before the end moves so that the repaint covers both extents. For
    // example, old (0,0,4,8) and new (2,0,10,8) repaint (0,0,12,8).
    Rectangle2D bounds = (Rectangle2D)activeComponent.getBounds3().clone();
    ((RatioTimeline)activeComponent).setEndValue(p);
    activeComponent.reset();
    Rectangle2D.union(bounds, activeComponent.getBounds3(), bounds);
    activeComponent.getGraph2().requestRepaint(bounds);
  }
}
