/*
 * Styles instrument table cells with the user's table style, treating CONTRAST as DARK, then sets
 * an up or down state for the change, ask, bid and last price columns.
 */
package app.ui;

import app.columns.ColumnConfig;
import app.license.SettingsManager;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.TableStyle;
import com.melsanex.platform.sdk.common.Instrument;

import javax.swing.JTable;

public final class InstrumentCellRenderer extends PriceCellRenderer2 {

  @Override
  protected final void configureCell(JTable table, int row, int col, Object bean, Object format, Object value, ColumnConfig columnConfig) {
    Instrument ins = (Instrument)bean;

    TableStyle tableStyle = SettingsManager.getTableStyle();
    if (tableStyle == TableStyle.CONTRAST) {
        tableStyle = TableStyle.DARK;
    }
    
    applyTableStyle(table, row, col, tableStyle);  

    // The column is picked by its first configured name. Change is compared with the tick size,
    // and each price with the numeric cell override. With a zero reference the state stays NONE,
    // and other columns get no state.
    switch (columnConfig.names[0]) {
      case "change":
        updateState(ins.getChange(), ins.getTickSize());
        break;
      case "askPrice":
        updateState(ins.getAskPrice(), CommonUtils.toNumber(format));
        break;
      case "bidPrice":
        updateState(ins.getBidPrice(), CommonUtils.toNumber(format));
        break;
      case "lastPrice":
        updateState(ins.getLastPrice(), CommonUtils.toNumber(format));
        break;
      default:
        break;
    }
  }

}
