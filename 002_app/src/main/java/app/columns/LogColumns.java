/*
 * Four left-aligned column settings keyed time, type, studyLabel and message; only TIME passes a
 * value class, Long.class, so the other three use the overload without one.
 */
package app.columns;

import javax.swing.SwingConstants;

public interface LogColumns {
  ColumnConfig TIME = new ColumnConfig("time", 60, SwingConstants.LEFT, Long.class);
  ColumnConfig TYPE = new ColumnConfig("type", 60, SwingConstants.LEFT);
  ColumnConfig STUDY = new ColumnConfig("studyLabel", 100, SwingConstants.LEFT);
  ColumnConfig MESSAGE = new ColumnConfig("message", 550, SwingConstants.LEFT);

  ColumnConfig[] ALL = { TIME, TYPE, STUDY, MESSAGE };
}
