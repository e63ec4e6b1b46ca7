/*
 * Places a non-movable marker for one trade on the chart, spanning from its entry to its exit, and
 * hands rendering to a TradeMarker built for the graph area.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart2.TradeMarker;

import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.Trade;

public final class TradeDrawing extends ChartDrawing {
  private Trade trade;

  /**
   * This form leaves trade null, so getTrade returns null.
   */
  public TradeDrawing() {}

  public TradeDrawing(final Trade trade) {
    this.trade = trade;
    // The left point takes the entry time and price and the right point the exit time and price,
    // so the marker runs from entry to exit.
    final ChartPoint p1 = new ChartPoint(trade.getEntryTime(), trade.getEntryPrice());
    final ChartPoint p2 = new ChartPoint(trade.getExitTime(), trade.getExitPrice());
    points.put(Coordinate.LEFT, p1);
    points.put(Coordinate.RIGHT, p2);
  }

  @Override
  public final boolean isMovable() {
    return false;
  }

  @Override
  public final String getTagName2() {
    return "trade";
  }

  @Override
  public final InteractiveItem createRenderer(DrawableArea parent) {
    return new TradeMarker(this, (Graph) parent);
  }

  public final Trade getTrade() {
    return this.trade;
  }
}
