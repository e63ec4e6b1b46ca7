/*
 * Places a non-movable marker for one trade-history record at its execution time and average
 * price, with rendering done by a TradeHistoryMarker built for the graph area.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart2.TradeHistoryMarker;

import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.TradeHistory;

public final class TradeHistoryDrawing extends ChartDrawing {
  private TradeHistory tradeHistory;

  /**
   * This form leaves tradeHistory null, so getTradeHistory returns null.
   */
  public TradeHistoryDrawing() {}

  public TradeHistoryDrawing(final TradeHistory history) {
    this.tradeHistory = history;
    // Only the CENTER point is set, since the record gives a single execution time and average
    // price.
    final ChartPoint p1 = new ChartPoint(history.getExecTime(), history.getAvgPrice());
    points.put(Coordinate.CENTER, p1);
  }

  @Override
  public final boolean isMovable() {
    return false;
  }

  @Override
  public final String getTagName2() {
    return "history";
  }

  @Override
  public final InteractiveItem createRenderer(DrawableArea parent) {
    return new TradeHistoryMarker(this, (Graph) parent);
  }

  public final TradeHistory getTradeHistory() {
    return this.tradeHistory;
  }
}
