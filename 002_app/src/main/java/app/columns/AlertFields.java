/*
 * Declares the alert table's columns, keyed by the Alert bean's field-name constants rather than
 * literal strings, and lists all eight in ALL in the sequence they are declared.
 */
package app.columns;

import app.format.AlertColumnBuilder;
import app.table.CancelAlertAction;
import app.table.ShowChartTableButton;
import com.melsanex.platform.databean.Alert;

/**
 * All of the Alert Table columns and their configurations
 *
 */
public interface AlertFields {

  static final ColumnConfig SYMBOL = new ColumnConfig(Alert.F_SYMBOL, 100, 2, String.class);
  static final ColumnConfig NAME = new ColumnConfig(Alert.F_NAME, 150, 2, String.class);
  static final ColumnConfig LAST_VALUE = new ColumnConfig(Alert.F_LAST_VALUE, 100, 4, Double.class);
  static final ColumnConfig ORDER = new ColumnConfig(Alert.F_ORDER_NAME, 220, 2, String.class);
  /**
   * EXPIRES and LAST_ACTIVATED are the Long-typed columns in this table.
   */
  static final ColumnConfig EXPIRES = new ColumnConfig(Alert.F_EXPIRES, 110, 4, Long.class);
  static final ColumnConfig LAST_ACTIVATED = new ColumnConfig(Alert.F_LAST_ACTIVATED, 110, 4, Long.class);
  /**
   * CHART and CANCEL use the boolean form, passing an action object and a column builder. Each
   * creates its own AlertColumnBuilder instance.
   */
  static final ColumnConfig CHART = new ColumnConfig(Alert.F_CHART, 70, true, new ShowChartTableButton(), new AlertColumnBuilder());
  static final ColumnConfig CANCEL = new ColumnConfig(Alert.F_CANCEL, 30, true, new CancelAlertAction(), new AlertColumnBuilder());
  static final ColumnConfig[] ALL = new ColumnConfig[] { SYMBOL, NAME, LAST_VALUE, ORDER, EXPIRES, LAST_ACTIVATED, CHART, CANCEL };

}
