/*
 * Four column settings, a left-aligned METRIC with String.class followed by three right-aligned
 * Double.class columns keyed allTrades, longTrades and shortTrades; ALL keeps that order.
 */
package app.columns;

import javax.swing.SwingConstants;

public interface StatisticsColumns {
  ColumnConfig METRIC = new ColumnConfig("metric", 60, SwingConstants.LEFT, String.class);
  ColumnConfig ALL_TRADES = new ColumnConfig("allTrades", 60, SwingConstants.RIGHT, Double.class);
  ColumnConfig LONG_TRADES = new ColumnConfig("longTrades", 60, SwingConstants.RIGHT, Double.class);
  ColumnConfig SHORT_TRADES = new ColumnConfig("shortTrades", 60, SwingConstants.RIGHT, Double.class);

  ColumnConfig[] ALL = { METRIC, ALL_TRADES, LONG_TRADES, SHORT_TRADES };
}
