/*
 * Three left-aligned column settings keyed serviceType, symbol and exchange, all built without a
 * value class; ALL keeps that order.
 */
package app.columns;

import javax.swing.SwingConstants;

public interface FeedColumns {
  ColumnConfig SERVICE = new ColumnConfig("serviceType", 200, SwingConstants.LEFT);
  ColumnConfig SYMBOL = new ColumnConfig("symbol", 200, SwingConstants.LEFT);
  ColumnConfig EXCHANGE = new ColumnConfig("exchange", 200, SwingConstants.LEFT);

  ColumnConfig[] ALL = { SERVICE, SYMBOL, EXCHANGE };
}
