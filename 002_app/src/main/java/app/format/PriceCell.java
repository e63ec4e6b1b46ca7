package app.format;

import app.columns.ColumnConfig;

import com.sun.prism.paint.Color;

/** A price column striped with its own row colours. */
final class PriceCell extends ValueCell {
  PriceCell(ColumnConfig column, Color oddRowColor, Color evenRowColor, Color foregroundColor) {
    super(column, oddRowColor, evenRowColor, foregroundColor);
  }
}
