/*
 * Declares the realtime signal table's columns using literal key strings and lists all nine in
 * ALL.
 */
package app.columns;

import app.table.ShowChartTableButton;

/**
 * All of the Columns and their configurations for  Realtime Signals
 *
 */
public interface SignalFields {

  static final ColumnConfig SYMBOL = new ColumnConfig("symbol", 90, 2, String.class);
  static final ColumnConfig BARSIZE = new ColumnConfig("barSize", 75, 4, String.class);
  static final ColumnConfig NAME = new ColumnConfig("name", 180, 2, String.class);
  static final ColumnConfig REPLAY = new ColumnConfig("replay", 60, 0, String.class);
  static final ColumnConfig SIGNAL = new ColumnConfig("signalName", 100, 2, String.class);
  static final ColumnConfig LAST_VALUE = new ColumnConfig("lastValue", 100, 4, Double.class);
  static final ColumnConfig ACTIVATED = new ColumnConfig("activated", 130, 4, Long.class);
  static final ColumnConfig ORDER = new ColumnConfig("orderName", 200, 2, String.class);
  /**
   * CHART takes the boolean form with a ShowChartTableButton but, unlike AlertFields.CHART, no
   * column builder.
   */
  static final ColumnConfig CHART = new ColumnConfig("chart", 70, true, new ShowChartTableButton());

  /**
   * ALL's sequence differs from the declaration order: NAME comes after SIGNAL, and ORDER comes
   * before ACTIVATED.
   */
  static final ColumnConfig[] ALL = new ColumnConfig[] { SYMBOL, BARSIZE, REPLAY, SIGNAL, NAME, LAST_VALUE, ORDER, ACTIVATED, CHART };

}
