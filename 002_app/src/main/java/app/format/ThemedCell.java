package app.format;

import app.columns.ColumnConfig;

/** A plain value cell drawn in the table's theme colours. */
final class ThemedCell extends ValueCell {
  ThemedCell(ColumnConfig column) { super(column); }
}
