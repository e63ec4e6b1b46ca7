package app.format;

import app.columns.ColumnConfig;

/** A change (or percent change) column: coloured by its sign like a P/L value. */
final class ChangeCell extends PnlCell {
  ChangeCell(ColumnConfig column, float threshold) { super(column, threshold); }
}
