package app.format;

import javafx.util.Callback;

/** Builds columns whose cells are coloured by the sign of the P/L. */
public final class PnlCellFactory extends ColumnBuilder {
  @Override
  protected final Callback cellFactory() { return column -> new PnlCell(columnSpec, 0.01); }

  @Override
  protected final Callback treeCellFactory() { return column -> new TreePnlCell(columnSpec, 0.01); }
}
