/*
 * Three column settings built without a value class, a left-aligned NAME followed by two
 * center-aligned columns; ALL keeps that order.
 */
package app.columns;

import javax.swing.SwingConstants;

public interface StrategyColumns {
  ColumnConfig NAME = new ColumnConfig("name", 350, SwingConstants.LEFT);
  ColumnConfig AUTO_ENTRY = new ColumnConfig("supportsAutoEntry", 80, SwingConstants.CENTER);
  ColumnConfig MANUAL_ENTRY = new ColumnConfig("supportsManualEntry", 80, SwingConstants.CENTER);

  ColumnConfig[] ALL = { NAME, AUTO_ENTRY, MANUAL_ENTRY };
}
