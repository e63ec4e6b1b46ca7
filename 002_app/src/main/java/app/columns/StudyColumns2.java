/*
 * Column settings for a list of studies, each a name with a width and an alignment.
 */
package app.columns;

import javax.swing.SwingConstants;

public interface StudyColumns2 {
  ColumnConfig ID = new ColumnConfig("ID", 50, SwingConstants.LEFT);
  ColumnConfig VISIBLE = new ColumnConfig("displayable", 60, SwingConstants.CENTER);
  ColumnConfig DESCRIPTION = new ColumnConfig("description", 280, SwingConstants.LEFT);
  ColumnConfig GRAPH = new ColumnConfig("graphName", 90, SwingConstants.LEFT);
  ColumnConfig TYPE = new ColumnConfig("typeName", 120, SwingConstants.LEFT);
  ColumnConfig VISIBILITY = new ColumnConfig("visibilityAsString", 150, SwingConstants.LEFT);

  /**
   * Display order differs from declaration order: graph comes second and visible third.
   */
  ColumnConfig ALL[] = {ID, GRAPH, VISIBLE, TYPE, DESCRIPTION, VISIBILITY};
}
