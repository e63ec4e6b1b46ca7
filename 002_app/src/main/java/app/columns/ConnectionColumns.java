/*
 * Two column settings, name then service, each built with String.class; ALL holds them in that
 * order.
 */
package app.columns;

import javax.swing.SwingConstants;

public interface ConnectionColumns {
  ColumnConfig NAME = new ColumnConfig("name", 220, SwingConstants.LEFT, String.class);
  ColumnConfig SERVICE = new ColumnConfig("service", 120, SwingConstants.LEFT, String.class);
  
  ColumnConfig[] ALL = { NAME, SERVICE };
}
