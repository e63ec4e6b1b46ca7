/*
 * Renders trade history cells: every cell gets the configured table style, and the cell of the pnl
 * column also gets its state from that trade's profit and loss.
 */
package app.ui;

import com.melsanex.platform.databean.TradeHistory;

import javax.swing.JTable;

import app.columns.ColumnConfig;
import app.license.SettingsManager;

public final class TradeHistoryRenderer extends PriceCellRenderer2 {
  @Override
  protected final void configureCell(JTable table, int row, int col, Object value, Object selected, Object field, ColumnConfig config) {
    applyTableStyle(table, row, col, SettingsManager.getTableStyle());
    ColumnConfig column = config;
    if (column.names[0] != "pnl") return;
    TradeHistory trade = (TradeHistory)value;
    updateState(trade.getPnl());
  }
}
