/*
 * Gives the AWT chart panel a time-range tool with two placement paths, both ending in
 * notifyConsole and finish. In the click path, onPlace inserts a zero-width RatioTimeline, onMove
 * follows the pointer with its end, and the second click fixes the end. In the drag path, a press
 * on open graph area switches beginSelect into dragMode 6, onDrag builds and stretches the
 * timeline from the press point, and onRelease completes it. Every end change runs through
 * updateEnd.
 */
package fibonacci;

import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;

import app.api.DrawableArea;

import app.drawing2.FibRatioDrawing;

import chart.tools.AnalysisTool;
import chart.tools.SnapPoint;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.databean.RatioPreset;

import drawings.RatioTimeline;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Tool that places a Fibonacci time range, either with two clicks or by dragging.
 */
public final class FibTimeTool extends AnalysisTool
{
  public FibTimeTool(ChartPanel2 parent)
  {
    super(parent);
  }

  @Override
  public final void onActivate()
  {
    // Only one cursor is set, since this tool has no later-stage cursors.
    firstCursor=getTheme().FIB_TIME_CURSOR;
    super.onActivate();
  }

  @Override
  protected final void onPlace(Graph graph, Point2D loc)
  {
    state++;
    if(state==1) {
      started=true;
      pendingItem=graph.toDataPointFromPoint(loc);
      if(activeComponent!=null)
        graph.deleteFigure(activeComponent);
      // Using pendingItem for both ends gives the range zero width until the pointer moves.
      activeComponent=new RatioTimeline(graph, pendingItem, pendingItem);
      graph.insertFigure(activeComponent);
      graph.requestRepaint(activeComponent.getBounds3());
    }
    else {
      updateEnd(graph.toDataPointFromPoint(loc));
      notifyConsole();
      finish();
    }
  }

  @Override
  protected final void beginSelect(DrawableArea area, MouseEvent ev)
  {
    // Presses outside a Graph, on an axis, on the main panel, or after a first click placed a
    // preview keep the default selection behaviour. Anywhere else they start drag placement.
    if(!(area instanceof Graph) ) {
      super.beginSelect(area, ev);
      return;
    }
    Graph g=(Graph)area;
    Point p=ev.getPoint();
    if(g.isOnAxis(p) || g.hitMainPanel(p) || state==1 ) {
      super.beginSelect(area, ev);
      return;
    }
    started=true;
    dragOrigin=p;
    // drag mode 6: the range is drawn by dragging from the press point
    dragMode=6;
    // With activeComponent null, the next onDrag creates the timeline instead of moving an old
    // one.
    activeComponent=null;
  }
    
  @Override
  public final void onDrag(MouseEvent ev)
  {
    if(dragMode!=6 ) {
      super.onDrag(ev);
      return;
    }
    if(!started) return;
    Graph graph=(Graph)getChart(ev);
    Point p=ev.getPoint();
    // A modifier skips snapping and clears the highlight. Without one, the point moves to a snap
    // point if findSnapPoint returns one.
    if(hasModifier(ev))
      clearHighlight();
    else {
      SnapPoint snap=findSnapPoint(ev);
      if(snap!=null)
        p=snap.toPoint();
    }
    ChartPoint point=graph.toDataPointFromPoint(p);
    if(activeComponent==null) {
      // dragOrigin is the screen point kept from the press, converted only when the first drag
      // event arrives.
      pendingItem=graph.toDataPointFromPoint(dragOrigin);
      activeComponent=new RatioTimeline(graph, pendingItem, point);
      RatioPreset preset;
      if((preset=ChartDefaults.getRatioPresetOrNull(RatioComponent.FIB_TIME_RANGE))!=null)
        preset.apply((FibRatioDrawing)activeComponent.getStyle());
      graph.insertFigure(activeComponent);
      graph.requestRepaint(activeComponent.getBounds3());
    }
    else
      updateEnd(point);
  }

  @Override
  public final void onRelease(MouseEvent ev)
  {
    // Drag mode ends on release, while click mode waits for a second click in onPlace.
    if(dragMode==6 ) {
      notifyConsole();
      finish();
    }
    else
      super.onRelease(ev);
  }

  @Override
  public final void onMove(MouseEvent e)
  {
    super.onMove(e);
    if(!started || activeComponent==null) return;
    ChartPoint p=((Graph)getChart(e)).toDataPointFromPoint(e.getPoint());
    if(state==1)
      updateEnd(p);
  }
    
  private void updateEnd(ChartPoint p)
  {
    if(activeComponent==null) return;
    // A copy of the old bounds is unioned with the new ones so that the repaint clears the old end
    // too. For example, old (0,0,4,8) and new (2,0,10,8) give (0,0,12,8).
    Rectangle2D bounds=(Rectangle2D)activeComponent.getBounds3().clone();
    ((RatioTimeline)activeComponent).setEndValue(p);
    activeComponent.reset();
    Rectangle2D.union(bounds, activeComponent.getBounds3(), bounds);
    activeComponent.getGraph2().requestRepaint(bounds);
  }
}
