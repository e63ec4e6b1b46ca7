/*
 * Builds correction waves on a panel chart, either by a range search or from up to four clicks,
 * using AWT cursors from the theme. onHandleMoved advances with the inherited click count. Click 2
 * sets the end item, click 3 the anchor and click 4 the last point. After click 4, the graph
 * cursor returns to the default and the count is reset. getCursorFor checks the pointer against
 * the last placed point to show whether the next click is valid, and getCursors lists the five
 * cursors in use.
 */
package app.elliott3;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SignalScore;
import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.elliott2.WaveFinder;
import app.wave.CorrectionWave;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import app.api.ImageCache;
import app.wave.ElliottWaveFigure;
import app.bar.Bar;

import java.awt.Cursor;
import java.awt.geom.Point2D;

public final class CorrectionWaveTool
  extends WaveMoveTool {
  private ChartPoint anchorPoint;
  private Cursor xCursor;
  private Cursor yCursor;

  public CorrectionWaveTool(ChartPanel2 chart) {
    super(chart);

    // Calling onActivate here loads all five theme cursors before the first click.
    onActivate();
  }

  @Override
  public final void dispose() {
    super.dispose();
    // Clears the anchor and extra cursors after the base disposal.
    this.anchorPoint = null;
    this.yCursor = null;
    this.xCursor = null;
  }

  @Override
  public final void onActivate() {
    // Every activation re-reads the cursors from the theme and applies the default.
    defaultCursor = getTheme().CORRECTIVE_CLICK0;
    hoverCursor = getTheme().CORRECTIVE_CLICKA;
    xCursor = getTheme().CORRECTIVE_CLICKB;
    yCursor = getTheme().CORRECTIVE_CLICKC;
    invalidCursor = getTheme().CORRECTIVE_INVALID;

    applyCursor(defaultCursor);
  }

  @Override
  protected final ElliottWaveFigure createWave(Bar start, Bar end, boolean upward) {
    DataContext2 context;

    context = PageFactory.createRangeFromChartTimes(chart, start.getTime(), end.getTime());
    context.setUp(upward);

    SignalScore result;

    // A range that ends on the data source's last bar is searched with findWaveInContext; any
    // other range uses findWave.
    if (end == this.chart.getDataSource().getLastBar()) {
      result = WaveFinder.findWaveInContext(context, null, null, Enums.Wave.CORRECTION);
    } else {
      result = WaveFinder.findWave(context, Enums.Wave.CORRECTION);
    }

    if (result == null) {
      MOptionPane.showMessageDialog(this.chart, Messages.getString("MSG_UNABLE_TO_MATCH_WAVE"),
        Messages.getString("TITLE_UNABLE_TO_MATCH_WAVE"), 1);
      return null;
    }

    return (ElliottWaveFigure) result.createComponent(this.chart.getMainGraph());
  }

  @Override
  protected final void onHandleMoved(Graph graph, Point2D pos, ChartPoint point) {
    int rightEdge = (int)graph.getRightEdge();

    if (this.clickCount == 2) {
      this.endItem = point;

      // Past the right edge, both remaining points copy the end item and waves from index 2 on are
      // removed, ending the wave at this click.
      if (pos.getX() > rightEdge) {
        CorrectionWave wave = new CorrectionWave(graph, this.startItem, this.endItem,
          this.endItem.copy(), this.endItem.copy());
        wave.removeWavesFrom(2);

        attachWave(graph, wave);

        return;
      }

      addImageFigure(graph, ImageCache.loadBufferedImage("images/function/pointa.png"), pos);
      // The cursor is set through the tool and also directly on the graph.
      applyCursor(this.xCursor);
      graph.setCursor(this.xCursor);

      return;
    }

    if (this.clickCount == 3) {
      this.anchorPoint = point;

      // Snapping to an existing point makes the fourth point a copy of that wave's end point.
      if (this.closestPoint != null) {
        CorrectionWave wave = new CorrectionWave(graph, this.startItem, this.endItem, this.anchorPoint,
          this.closestPoint.getWave().getEndPoint().copy());
        attachWave(graph, wave);

        return;
      }

      if (pos.getX() > rightEdge) {
        // Past the edge, the last point copies the anchor and waves from index 3 on are dropped.
        CorrectionWave wave = new CorrectionWave(graph, this.startItem, this.endItem, this.anchorPoint,
          this.anchorPoint.copy());
        wave.removeWavesFrom(3);

        attachWave(graph, wave);

        return;
      }

      addImageFigure(graph, ImageCache.loadBufferedImage("images/function/pointb.png"), pos);
      applyCursor(this.yCursor);
      graph.setCursor(this.yCursor);

      return;
    }

    if (this.clickCount == 4) {
      // The fourth point comes from the screen position, not from the passed chart point.
      ChartPoint bar = graph.toDataPointFromPoint(pos);
      CorrectionWave wave = new CorrectionWave(graph, this.startItem, this.endItem, this.anchorPoint, bar);
      attachWave(graph, wave);

      graph.setCursor(this.defaultCursor);
      resetClick();
    }
  }

  @Override
  public final Cursor getCursorFor(ChartPoint point) {
    // Case 1 accepts a pointer priced above the start item. Cases 2 and 3 need a price at or above
    // the placed point and a relative value beyond it in the wave's direction: for a downward wave
    // with anchor relative 10, a pointer at relative 7 gets the y cursor.
    boolean upward = isStartBeforeEnd();

    switch (this.clickCount) {
      case 0:
        return this.defaultCursor;
      case 1:
        if (point.getPrice() > this.startItem.getPrice()) return this.hoverCursor;
        break;
      case 2:
        if (point.getPrice() >= this.endItem.getPrice()) {
          if (((upward) && (point.getRelative() < this.endItem.getRelative())) || ((!upward) && (point.getRelative() > this.endItem.getRelative()))) {
            return this.xCursor;
          }
        }
        break;
      case 3:
        if (point.getPrice() >= this.anchorPoint.getPrice()) {
          if (((upward) && (point.getRelative() > this.anchorPoint.getRelative())) || ((!upward) && (point.getRelative() < this.anchorPoint.getRelative()))) {
            return this.yCursor;
          }
        }
        break;
    }

    // Reached when a case's test fails or the click count is above 3.
    return this.invalidCursor;
  }

  @Override
  protected final Cursor[] getCursors() {
    // Lists the default, hover, x, y and invalid cursors, in that order.
    return new Cursor[]{this.defaultCursor, this.hoverCursor, this.xCursor, this.yCursor, this.invalidCursor};
  }
}
