/*
 * Places a four-point ratio drawing on the AWT chart panel in four clicks, with cursors taken from
 * the theme when the tool activates. Each of the first three clicks stores a point, shows a
 * numbered marker image at the click and moves to the next cursor. The fourth click clears state
 * and markers through resetClick. It then adds a FourPointLine built from the four points with
 * default label settings and any configured preset, selects it and finishes.
 */
package fibonacci;

import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;

import app.chart2.AnchoredImage;

import chart.tools.AnalysisTool;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.RatioPreset;

import drawings.FourPointLine;

import app.api.ImageCache;
import app.api.InteractiveItem;

import java.awt.Cursor;
import java.awt.geom.Point2D;

public final class FibRatioTool extends AnalysisTool
{
  public FibRatioTool(ChartPanel2 parent)
  {
    super(parent);
  }

  @Override
  public final void onActivate() {
    firstCursor=getTheme().FIB_RATIO_CURSOR1;
    secondCursor=getTheme().FIB_RATIO_CURSOR2;
    thirdCursor=getTheme().FIB_RATIO_CURSOR3;
    fourthCursor=getTheme().FIB_RATIO_CURSOR4;
    super.onActivate();
  }

  @Override
  protected final void resetClick()
  {
    // Removes the three marker images and drops their references, leaving the stored chart points
    // to onPlace.
    removeFigure(firstPointMarker);
    removeFigure(secondPointMarker);
    removeFigure(thirdPointMarker);
    thirdPointMarker=null;
    secondPointMarker=null;
    firstPointMarker=null;
  }
    
  @Override
  public final void onPlace(Graph graph, Point2D loc)
  {
    state++;
    // p is the data point of this click, while loc stays in screen coordinates for the marker
    // image.
    ChartPoint p=graph.toDataPointFromPoint(loc);    
    if(state==1) {
      started=true;
      pendingItem=p;
      firstPointMarker=new AnchoredImage(graph, ImageCache.loadBufferedImage("images/function/point1.png"), loc);
      graph.addFrontFigure(firstPointMarker);
      graph.requestRepaint(firstPointMarker.getBounds3());
      setCursor(secondCursor);
    }
    else if(state==2) {
      secondPoint=p;
      secondPointMarker=new AnchoredImage(graph, ImageCache.loadBufferedImage("images/function/point2.png"), loc);
      graph.addFrontFigure(secondPointMarker);
      graph.requestRepaint(secondPointMarker.getBounds3());
      setCursor(thirdCursor);
    }
    else if(state==3) {
      thirdPoint=p;
      thirdPointMarker=new AnchoredImage(graph, ImageCache.loadBufferedImage("images/function/point3.png"), loc);
      graph.addFrontFigure(thirdPointMarker);
      graph.requestRepaint(thirdPointMarker.getBounds3());
      setCursor(fourthCursor);
    }
    else {
      // Setting state back to 0 lets the next click start a new four-click cycle.
      state=0;
      resetClick();
      FourPointLine fp=new FourPointLine(graph, pendingItem, secondPoint, thirdPoint, p);
      fp.getRatioDrawing().setShowPriceLabels(ChartDefaults.isShowPriceLabels());
      fp.getRatioDrawing().setShowTimeLabels(ChartDefaults.isShowTimeLabels());
      RatioPreset preset;
      if((preset=ChartDefaults.getRatioPresetOrNull(fp.getRatioComponent()))!=null)
        preset.apply(fp.getRatioDrawing());
      graph.addFigure(fp);
      // The stored points are cleared once the figure holds them, so a new cycle starts empty.
      secondPoint=thirdPoint=null;
      pendingItem=null;
      graph.selectFigure(fp, false);
      started=false;
      finish();
    }
  }

  private ChartPoint secondPoint=null, thirdPoint=null;
  private Cursor secondCursor, thirdCursor, fourthCursor;
  private InteractiveItem firstPointMarker, secondPointMarker, thirdPointMarker;
}
