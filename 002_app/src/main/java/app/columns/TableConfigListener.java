/*
 * Mirrors Swing column-model additions and removals into the owning TableConfig's column list and
 * visibility flags; configure registers it on JXTables.
 */
package app.columns;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

final class TableConfigListener implements TableColumnModelListener {
  private TableConfig tableConfig;

  TableConfigListener(TableConfig parent) {
    this.tableConfig = parent;
  }

  /**
   * Looks up the config at the event's target index in the config list, appends it to the end and
   * marks it visible; an index past the end gives null and is ignored.
   */
  public final void columnAdded(TableColumnModelEvent e) {
    ColumnConfig col = tableConfig.getColumnAt(e.getToIndex());
    if (col != null) {
      synchronized (tableConfig.columns) {
				tableConfig.columns.add(col);
			}
      col.visible = true;
    }
  }

  /**
   * Removes the config found at the event's source index in the config list and marks it hidden.
   */
  public final void columnRemoved(TableColumnModelEvent e) {
    ColumnConfig col = tableConfig.getColumnAt(e.getFromIndex());
    if (col != null) {
      synchronized (tableConfig.columns) {
        tableConfig.columns.remove(col);
      }
      col.visible = false;
    }
  }

  /**
   * Margin, move and selection changes leave the configs untouched.
   */
  public final void columnMarginChanged(ChangeEvent e) {}
  public final void columnMoved(TableColumnModelEvent e) {}
  public final void columnSelectionChanged(ListSelectionEvent e) {}
}
