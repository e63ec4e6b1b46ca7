/*
 * Three column settings, where CREATED and LAST_UPDATE pass Long.class; ALL holds two entries,
 * NAME then LAST_UPDATE.
 */
package app.columns;

import javax.swing.SwingConstants;

public interface RecordColumns {
  ColumnConfig NAME = new ColumnConfig("name", 250, SwingConstants.LEFT);
  ColumnConfig CREATED = new ColumnConfig("created", 80, SwingConstants.RIGHT, Long.class);
  ColumnConfig LAST_UPDATE = new ColumnConfig("lastUpdated", 120, SwingConstants.RIGHT, Long.class);
  
  ColumnConfig[] ALL = { NAME, LAST_UPDATE };
}
