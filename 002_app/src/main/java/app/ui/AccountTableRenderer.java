package app.ui;

import app.columns.ColumnConfig;
import app.license.SettingsManager;

import com.melsanex.common.CommonUtils;

import javax.swing.JTable;

/** Renders account P&L cells, marked up when positive and down when negative. */
public final class AccountTableRenderer extends PriceCellRenderer2 {
  @Override
  protected final void configureCell(JTable table, int row, int col, Object account, Object format, Object value, ColumnConfig c) {
    applyTableStyle(table, row, col, SettingsManager.getTableStyle());
    updateState(CommonUtils.toDouble(value));
  }
}
