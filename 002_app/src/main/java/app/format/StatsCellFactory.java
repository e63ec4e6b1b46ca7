package app.format;

import javafx.util.Callback;

/** Builds the columns of trade statistics, where every value is a profit or a loss. */
public final class StatsCellFactory extends ColumnBuilder {
  @Override
  protected final Callback cellFactory() { return column -> new PnlCell(columnSpec, 0.01); }
}
