/*
 * Same shape as the strategy columns: a left-aligned NAME, then center-aligned overlay and signal
 * columns, none with a value class.
 */
package app.columns;

import javax.swing.SwingConstants;

public interface StudyColumns {
  ColumnConfig NAME = new ColumnConfig("name", 350, SwingConstants.LEFT);
  ColumnConfig OVERLAY = new ColumnConfig("overlay", 80, SwingConstants.CENTER);
  ColumnConfig SIGNAL = new ColumnConfig("signal", 80, SwingConstants.CENTER);

  ColumnConfig[] ALL = { NAME, OVERLAY, SIGNAL };
}
