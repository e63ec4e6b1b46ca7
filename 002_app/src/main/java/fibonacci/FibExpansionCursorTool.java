/*
 * Places a three-point expansion drawing on a JavaFX chart view in three clicks. Each click raises
 * the inherited state counter. The first click creates a collapsed ThreePointPath preview, the
 * second fixes the middle point, and the third fixes the end and finishes. Between clicks,
 * mouseMoved pulls the points not yet fixed after the pointer, and every change goes through
 * updatePoints.
 */
package fibonacci;

import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.ui.draw.component.ExpansionComponent;

import drawings.ThreePointPath;

import app.drawing2.FibRatioDrawing;

import chart.tools.PlacementTool;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

public final class FibExpansionCursorTool extends PlacementTool
{
  public FibExpansionCursorTool(CompositeGraphView parent)
  {
    super(parent);
    // The second and third cursors are enums, resolved with getCursorKey in onPlace as each click
    // advances the stage.
    this.startCursor = Cursor.FIB_EXP_CURSOR1;
    this.secondCursor = Cursor.FIB_EXP_CURSOR2;
    this.thirdCursor = Cursor.FIB_EXP_CURSOR3;
  }

  @Override
  public final void reset()
  {
    anchorPoint = null;
    super.reset();
  }
       
  @Override
  protected final void onPlace(Graph graph, Point2D loc) {
    // state is 1 after the first click and 2 after the second, and any higher value ends the
    // placement.
    state++;
    if (state == 1) {
      started = true;
      pendingItem = graph.toDataPointFromPoint(loc);
      anchorPoint = graph.toDataPointFromPoint(loc);
      setCursor(secondCursor.get(getCursorKey()));
      if (activeComponent != null)
        graph.deleteFigure(activeComponent);
      // All three points start at the click, so the preview stays collapsed until the pointer
      // moves.
      activeComponent = new ThreePointPath(graph, pendingItem, anchorPoint, graph.toDataPointFromPoint(loc));
      ((ExpansionComponent) activeComponent).getSettings().setShowPriceLabels(ChartDefaults.isShowPriceLabels());
      ((ExpansionComponent) activeComponent).getSettings().setShowTimeLabels(ChartDefaults.isShowTimeLabels());
      RatioPreset preset;
      // Without a configured expansion preset, the drawing keeps its default style.
      if ((preset = ChartDefaults.getRatioPresetOrNull(RatioComponent.FIB_EXPANSION)) != null)
        preset.apply((FibRatioDrawing) activeComponent.getStyle());
      graph.insertFigure(activeComponent);
      graph.requestRepaint(activeComponent.getBounds3());
    }	
    else if (state == 2) {
      anchorPoint = graph.toDataPointFromPoint(loc);
      setCursor(thirdCursor.get(getCursorKey()));
      // Middle and end both jump to the second click, so the end restarts from there.
      updatePoints(anchorPoint, anchorPoint);
    }
    else {
      updatePoints(anchorPoint, graph.toDataPointFromPoint(loc));
      abort();
      anchorPoint = null;
      pendingItem = null;
      finish();
    }
  }
    
  @Override
  public final void mouseMoved(MouseEvent e) {
    super.mouseMoved(e);
    if (!started || activeComponent == null) return;
    ChartPoint p = ((Graph)getChart(e)).toDataPointFromPoint(pointOf(e));
    if (state == 1)
      updatePoints(p, p);
    else if(state==2)
      updatePoints(anchorPoint, p);
  }
 
  private void updatePoints(ChartPoint p1, ChartPoint p2) {
    if (activeComponent == null) return;
    // The old extent is copied first so that the repaint also covers the area the figure leaves.
    // For example, old (0,0,10,10) and new (5,5,10,10) repaint (0,0,15,15).
    Rectangle2D bounds = (Rectangle2D)activeComponent.getBounds3().clone();
    ((ExpansionComponent)activeComponent).moveMiddle(p1);
    ((ExpansionComponent)activeComponent).moveEnd(p2);
    activeComponent.reset();
    Rectangle2D.union(bounds, activeComponent.getBounds3(), bounds);
    activeComponent.getGraph2().requestRepaint(bounds);
  }
  
  /**
   * The middle point fixed by the second click, kept for the end step on the third click.
   */
  private ChartPoint anchorPoint=null;
  private Cursor secondCursor, thirdCursor;
}
