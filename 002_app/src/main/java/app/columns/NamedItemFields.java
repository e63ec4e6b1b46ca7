/*
 * Declares reusable name and timestamp columns. ALL lists NAME and LAST_UPDATE only, leaving
 * CREATED out.
 */
package app.columns;

/**
 * All the Named Item column types for reuse
 *
 */
public interface NamedItemFields {

  static final ColumnConfig NAME = new ColumnConfig("name", 250, 2);
  static final ColumnConfig CREATED = new ColumnConfig("created", 80, 4, Long.class);
  static final ColumnConfig LAST_UPDATE = new ColumnConfig("lastUpdated", 80, 4, Long.class);

  static final ColumnConfig[] ALL = new ColumnConfig[] { NAME, LAST_UPDATE };

}
