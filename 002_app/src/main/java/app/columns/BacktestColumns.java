/*
 * Column settings for a backtest results table. Each constant gives a name, a preferred width in
 * pixels, an alignment and, where a class is passed, the cell value type. The three profit columns
 * also get a colour renderer and a cell factory. ALL sets the display order.
 */
package app.columns;

import javax.swing.SwingConstants;

import app.ui.PnlColorRenderer;
import app.format.StatsCellFactory;

public interface BacktestColumns {
  ColumnConfig SYMBOL = new ColumnConfig("symbol", 70, SwingConstants.LEFT);
  ColumnConfig PARAMETERS = new ColumnConfig("parameters", 130, SwingConstants.LEFT);
  ColumnConfig START_TIME = new ColumnConfig("startTime", 70, SwingConstants.LEFT, Long.class);
  ColumnConfig END_TIME = new ColumnConfig("endTime", 70, SwingConstants.LEFT, Long.class);
  /**
   * Each profit column builds its own renderer and factory instances, so no renderer object is
   * shared between columns.
   */
  ColumnConfig GROSS_PROFIT = new ColumnConfig("grossProfit", 80, SwingConstants.RIGHT, new PnlColorRenderer(), new StatsCellFactory(), Double.class);
  ColumnConfig GROSS_LOSS = new ColumnConfig("grossLoss", 80, SwingConstants.RIGHT, new PnlColorRenderer(), new StatsCellFactory(), Double.class);
  ColumnConfig NET_PROFIT = new ColumnConfig("netProfit", 80, SwingConstants.RIGHT, new PnlColorRenderer(), new StatsCellFactory(), Double.class);
  ColumnConfig EXECUTIONS = new ColumnConfig("executionCount", 80, SwingConstants.RIGHT, Integer.class);
  ColumnConfig COMMISSIONS = new ColumnConfig("commissions", 80, SwingConstants.RIGHT, Double.class);
  ColumnConfig MAX_DRAWDOWN = new ColumnConfig("maxDrawdown", 80, SwingConstants.RIGHT, Double.class);

  /**
   * Display order differs from declaration order: net profit comes before gross profit and gross
   * loss.
   */
  ColumnConfig ALL[] = {SYMBOL, PARAMETERS, START_TIME, END_TIME, NET_PROFIT, GROSS_PROFIT, GROSS_LOSS, EXECUTIONS, COMMISSIONS, MAX_DRAWDOWN};
}
