/*
 * Runs the three-click expansion placement on the AWT chart panel, with cursors taken from the
 * theme on activation. onPlace counts clicks in state. The first click inserts a ThreePointPath
 * preview collapsed on the click, the second fixes the middle point, and the third fixes the end,
 * calls notifyConsole and finishes. Between clicks, onMove keeps the points not yet fixed under
 * the pointer.
 */
package fibonacci;

import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;

import app.drawing2.FibRatioDrawing;

import chart.tools.AnalysisTool;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.ui.draw.component.ExpansionComponent;

import drawings.ThreePointPath;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Tool that places a Fibonacci expansion with three clicks.
 */
public final class FibExpansionTool extends AnalysisTool
{
  public FibExpansionTool(ChartPanel2 parent)
  {
    super(parent);
  }

  @Override
  public final void onActivate()
  {
    // Cursors are read from the theme on every activation, before the superclass activation runs.
    firstCursor=getTheme().FIB_EXP_CURSOR1;
    secondCursor=getTheme().FIB_EXP_CURSOR2;
    thirdCursor=getTheme().FIB_EXP_CURSOR3;
    super.onActivate();
  }

  @Override
  public final void onReset()
  {
    anchorPoint=null;
    // anchorPoint is cleared first so that a middle point from an interrupted placement is not
    // reused.
    super.onReset();
  }
      
  @Override
  protected final void onPlace(Graph graph, Point2D loc)
  {
    state++;
    if(state==1) {
      started=true;
      pendingItem=graph.toDataPointFromPoint(loc);
      anchorPoint=graph.toDataPointFromPoint(loc);
      setCursor(secondCursor);
      // A preview still held from an earlier start is deleted before the new one replaces it.
      if(activeComponent!=null)
        graph.deleteFigure(activeComponent);
      activeComponent=new ThreePointPath(graph, pendingItem, anchorPoint, graph.toDataPointFromPoint(loc));
      ((ExpansionComponent)activeComponent).getSettings().setShowPriceLabels(ChartDefaults.isShowPriceLabels());
      ((ExpansionComponent)activeComponent).getSettings().setShowTimeLabels(ChartDefaults.isShowTimeLabels());
      RatioPreset preset;
      if((preset=ChartDefaults.getRatioPresetOrNull(RatioComponent.FIB_EXPANSION))!=null)
        preset.apply((FibRatioDrawing)activeComponent.getStyle());
      graph.insertFigure(activeComponent);
      graph.requestRepaint(activeComponent.getBounds3());
    }
    else if(state==2) {
      anchorPoint=graph.toDataPointFromPoint(loc);
      setCursor(thirdCursor);
      // Passing the middle point twice collapses the end onto it until the next move.
      updatePoints(anchorPoint, anchorPoint);
    }
    else {
      updatePoints(anchorPoint, graph.toDataPointFromPoint(loc));
      notifyConsole();
      anchorPoint=null;
      pendingItem=null;
      finish();
    }
  }
    
  @Override
  public final void onMove(MouseEvent e)
  {
    super.onMove(e);
    // Before the first click, or with no preview, moves change nothing here.
    if(!started || activeComponent==null) return;
    ChartPoint p=((Graph)getChart(e)).toDataPointFromPoint(e.getPoint());
    if(state==1)
      updatePoints(p, p);
    else if(state==2)
      updatePoints(anchorPoint, p);
  }
 
  private void updatePoints(ChartPoint p1, ChartPoint p2)
  {
    if(activeComponent==null) return;
    // Copying the old bounds lets the union repaint both where the figure was and where it is now.
    // For example, old (0,0,10,10) and new (5,5,10,10) give (0,0,15,15).
    Rectangle2D bounds=(Rectangle2D)activeComponent.getBounds3().clone();
    ((ExpansionComponent)activeComponent).moveMiddle(p1);
    ((ExpansionComponent)activeComponent).moveEnd(p2);
    activeComponent.reset();
    Rectangle2D.union(bounds, activeComponent.getBounds3(), bounds);
    activeComponent.getGraph2().requestRepaint(bounds);
  }
  
  private ChartPoint anchorPoint=null;
  private Cursor secondCursor, thirdCursor;
}
