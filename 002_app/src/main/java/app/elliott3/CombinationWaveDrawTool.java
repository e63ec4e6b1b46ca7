/*
 * Builds combination waves on the price graph, either by a range search or from up to four clicks.
 * The inherited click count drives onPointDrawn: click 2 fixes the end point, click 3 the anchor
 * and click 4 the last point, with the start point held by the base tool. cursorFor reads the same
 * count to choose a cursor that shows whether the next click would be valid. A click right of the
 * graph's right edge ends the wave early, fills the remaining points with copies and trims the
 * sub-waves from that index on.
 */
package app.elliott3;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SignalScore;
import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.elliott2.WaveFinder;
import app.wave.CombinationWave;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.Enums;
import app.api.ImageCache;
import app.wave.ElliottWaveFigure;
import app.bar.Bar;

import java.awt.geom.Point2D;

public final class CombinationWaveDrawTool extends FxWaveMoveTool {

  private ChartPoint anchorPoint;
  private Enums.Cursor xCursor;
  private Enums.Cursor yCursor;

  public CombinationWaveDrawTool(CompositeGraphView chart) {
    super(chart);
    defaultCursor = Enums.Cursor.CORRECTIVE_CLICK0;
    hoverCursor = Enums.Cursor.COMBINATION_CLICKW;
    xCursor = Enums.Cursor.COMBINATION_CLICKX;
    yCursor = Enums.Cursor.COMBINATION_CLICKY;

    // The two extra cursors are passed to addCursors; the default and hover cursors are inherited
    // fields.
    addCursors(xCursor, yCursor);
  }

  @Override
  public final void release() {
    super.release();
    // Clears the anchor and extra cursors after the base release, so the tool holds none of them
    // afterwards.
    this.anchorPoint = null;
    this.yCursor = null;
    this.xCursor = null;
  }

  @Override
  protected final ElliottWaveFigure createWave(Bar start, Bar end, boolean upward) {
    DataContext2 context;

    context = PageFactory.createRangeFromSeriesTimes(chart, start.getTime(), end.getTime());
    context.setUp(upward);

    SignalScore result;

    // A range that ends on the series' last bar is searched with findWaveInContext; any other
    // range uses findWave.
    if (end == this.chart.getData().getLastBar()) {
      result = WaveFinder.findWaveInContext(context, null, null, Enums.Wave.COMBINATION);
    } else {
      result = WaveFinder.findWave(context, Enums.Wave.COMBINATION);
    }

    if (result == null) {
      showMessage("TITLE_UNABLE_TO_MATCH_WAVE", "MSG_UNABLE_TO_MATCH_WAVE");
      return null;
    }

    return (ElliottWaveFigure) result.createComponent(this.chart.getPriceGraph());
  }

  @Override
  protected final void onPointDrawn(Graph graph, Point2D pos, ChartPoint point) {
    int rightEdge = (int)graph.getRightEdge();

    if (this.clickCount == 2) {
      this.endPoint = point;
      if (pos.getX() > rightEdge) {
        // Past the right edge, both remaining points copy the end point and waves from index 2 on
        // are removed, so the wave stops at this click.
        CombinationWave wave = new CombinationWave(graph, this.startPoint, this.endPoint,
          this.endPoint.copy(), this.endPoint.copy());
        wave.removeWavesFrom(2);

        attachWave(graph, wave);

        return;
      }

      // Inside the chart, a marker image is placed and the cursor switches to the x variant for
      // the next click.
      addImage(graph, ImageCache.loadBufferedImage("images/function/pointw.png"), pos);
      applyCursor(this.xCursor.get(getCursorIndex()));

      return;
    }

    if (this.clickCount == 3) {
      this.anchorPoint = point;

      // When the pointer snaps to an existing point, the fourth point is a copy of that wave's end
      // point.
      if (this.closestPoint != null) {
        CombinationWave wave = new CombinationWave(graph, this.startPoint, this.endPoint, this.anchorPoint,
          this.closestPoint.getWave().getEndPoint().copy());
        attachWave(graph, wave);

        return;
      }
      if (pos.getX() > rightEdge) {
        // Past the edge, the last point copies the anchor and waves from index 3 on are dropped.
        CombinationWave wave = new CombinationWave(graph, this.startPoint, this.endPoint, this.anchorPoint,
          this.anchorPoint.copy());
        wave.removeWavesFrom(3);

        attachWave(graph, wave);

        return;
      }

      addImage(graph, ImageCache.loadBufferedImage("images/function/pointx.png"), pos);
      applyCursor(this.yCursor.get(getCursorIndex()));

      return;
    }

    if (this.clickCount == 4) {
      // The fourth point is computed from the screen position, not from the passed chart point,
      // and resetState returns the tool to its first step.
      ChartPoint bar = graph.toDataPointFromPoint(pos);
      CombinationWave wave = new CombinationWave(graph, this.startPoint, this.endPoint, this.anchorPoint, bar);
      attachWave(graph, wave);
      resetState();
    }
  }

  @Override
  public final Enums.Cursor cursorFor(ChartPoint point) {
    boolean upward = isUpward();

    // Each case tests the pointer against the last placed point. For an upward wave with end price
    // 100, a pointer at or after the end time priced 95 gets the x cursor, while one priced 105
    // gets the invalid cursor.
    switch (this.clickCount) {
      case 0:
        return this.defaultCursor;
      case 1:
        if (point.getTime() > this.startPoint.getTime()) return this.hoverCursor;
        break;
      case 2:
        if (point.getTime() >= this.endPoint.getTime()) {
          if (((upward) && (point.getPrice() < this.endPoint.getPrice())) || ((!upward) && (point.getPrice() > this.endPoint.getPrice()))) {
            return this.xCursor;
          }
        }
        break;
      case 3:
        if (point.getTime() >= this.anchorPoint.getTime()) {
          if (((upward) && (point.getPrice() > this.anchorPoint.getPrice())) || ((!upward) && (point.getPrice() < this.anchorPoint.getPrice()))) {
            return this.yCursor;
          }
        }
        break;
    }

    // Reached when a case's test fails or the click count is above 3.
    return this.invalidCursor;
  }

}
