package app.format;

import javafx.util.Callback;

/**
 * Builds the columns of position, order and trade tables: P/L and change columns are coloured by
 * their sign, the others show plain values.
 */
public final class CellFactory extends ColumnBuilder {
  @Override
  protected final Callback cellFactory() {
    return column -> isSigned(columnSpec.names[0]) ? new PnlCell(columnSpec, 0.01) : new ValueCell(columnSpec);
  }

  @Override
  protected final Callback treeCellFactory() {
    return column -> isSigned(columnSpec.names[0]) ? new TreePnlCell(columnSpec, 0.01) : new GroupCell(columnSpec);
  }

  /** P/L and change columns, by name: pnl, netPnl, unrealizedPnL, limitOrderPL, change... */
  static boolean isSigned(String name) {
    String n = name.toLowerCase();
    return n.contains("pnl") || n.endsWith("pl") || n.contains("change");
  }
}
