package app.format;

import javafx.util.Callback;

/** Builds quote columns: changes and P/L coloured by their sign, the rest plain values. */
public final class ColumnCellFactory2 extends ColumnBuilder {
  @Override
  protected final Callback cellFactory() {
    return column -> CellFactory.isSigned(columnSpec.names[0]) ? new PnlCell(columnSpec, 0.01) : new ValueCell(columnSpec);
  }
}
