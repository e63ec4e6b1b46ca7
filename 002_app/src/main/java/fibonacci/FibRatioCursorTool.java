/*
 * Places a four-point ratio drawing on a JavaFX chart view in four clicks. Each of the first three
 * clicks stores a chart point, puts a numbered marker image in front of the graph and switches to
 * the next stage's cursor. The fourth click removes the markers through onReset and builds a
 * FourPointLine from all four points. It then applies label defaults and any preset, adds and
 * selects the line, and finishes.
 */
package fibonacci;

import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.databean.RatioPreset;

import drawings.FourPointLine;

import app.chart2.AnchoredImage;

import chart.tools.PlacementTool;

import app.api.ImageCache;
import app.api.InteractiveItem;

import java.awt.geom.Point2D;

public final class FibRatioCursorTool extends PlacementTool
{
  public FibRatioCursorTool(CompositeGraphView parent)
  {
    super(parent);
    this.startCursor = Cursor.FIB_RATIO_CURSOR1;
    this.secondCursor = Cursor.FIB_RATIO_CURSOR2;
    this.thirdCursor = Cursor.FIB_RATIO_CURSOR3;
    this.fourthCursor = Cursor.FIB_RATIO_CURSOR4;
  }

  @Override
  public final void onReset()
  {
    removeFigure(firstPointMarker);
    removeFigure(secondPointMarker);
    removeFigure(thirdPointMarker);
    thirdPointMarker = null;
    secondPointMarker = null;
    firstPointMarker = null;
  }
    
  @Override
  public final void onPlace(Graph graph, Point2D loc) {
    state++;
    // The click is converted once for the stored points, while the markers are anchored at the
    // screen location loc.
    ChartPoint p = graph.toDataPointFromPoint(loc);    
    if (state == 1) {
      started = true;
      pendingItem = p;
      firstPointMarker = new AnchoredImage(graph, ImageCache.loadBufferedImage("images/function/point1.png"), loc);
      graph.addFrontFigure(firstPointMarker);
      graph.requestRepaint(firstPointMarker.getBounds3());
      setCursor(secondCursor.get(getCursorKey()));
    }
    else if(state==2) {
      secondPoint = p;
      secondPointMarker = new AnchoredImage(graph, ImageCache.loadBufferedImage("images/function/point2.png"), loc);
      graph.addFrontFigure(secondPointMarker);
      graph.requestRepaint(secondPointMarker.getBounds3());
      setCursor(thirdCursor.get(getCursorKey()));
    }	
    else if(state==3) {
      thirdPoint=p;
      thirdPointMarker = new AnchoredImage(graph, ImageCache.loadBufferedImage("images/function/point3.png"), loc);
      graph.addFrontFigure(thirdPointMarker);
      graph.requestRepaint(thirdPointMarker.getBounds3());
      setCursor(fourthCursor.get(getCursorKey()));
    }
    else {
      // Setting state to 0 and removing the markers happens before the figure is built, so the
      // next click starts a fresh placement.
      state=0;
      onReset();
      FourPointLine fp=new FourPointLine(graph, pendingItem, secondPoint, thirdPoint, p);
      fp.getRatioDrawing().setShowPriceLabels(ChartDefaults.isShowPriceLabels());
      fp.getRatioDrawing().setShowTimeLabels(ChartDefaults.isShowTimeLabels());
      RatioPreset preset;
      // The preset is chosen by the drawing's own ratio component and is skipped when none is
      // configured.
      if((preset=ChartDefaults.getRatioPresetOrNull(fp.getRatioComponent()))!=null)
        preset.apply(fp.getRatioDrawing());
      graph.addFigure(fp);
      secondPoint=thirdPoint=null;
      pendingItem=null;
      // The new drawing is selected once it is on the graph.
      graph.selectFigure(fp, false);
      started=false;
      finish();
    }
  }

  private ChartPoint secondPoint=null, thirdPoint=null;
  private Cursor secondCursor, thirdCursor, fourthCursor;
  private InteractiveItem firstPointMarker, secondPointMarker, thirdPointMarker;
}
