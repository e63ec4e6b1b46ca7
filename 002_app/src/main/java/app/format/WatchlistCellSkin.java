package app.format;

import javafx.scene.control.TableCell;
import javafx.scene.control.skin.TableCellSkin;

/** The skin of an editable order cell: a single primary click starts editing (OrderCellBehavior). */
final class WatchlistCellSkin extends TableCellSkin {
  private final OrderCellBehavior behavior;

  WatchlistCellSkin(OrderEditingCell cell, TableCell control) {
    super(control);
    behavior = new OrderCellBehavior(cell, control);
  }

  @Override
  public void dispose() {
    behavior.dispose();
    super.dispose();
  }
}
