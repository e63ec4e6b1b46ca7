/*
 * Swing table model built from a list of row objects and a TableConfig that turns each column into
 * a value. Every add, insert, move and remove locks the current rows list and fires the matching
 * table event. Rows that are ObservableBean get this model as a property listener when added and
 * lose it on most removals. When Refreshable listeners exist, additions and removals queue tasks
 * that start or stop them. After attachTable, property changes become cell updates, and the old
 * value is kept as an override keyed by "row:col".
 */
package app.columns;

import app.table.TableActionRenderer;
import base.ObservableBean;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Base class for table models.
 */
public class DomTableModel extends AbstractTableModel implements PropertyChangeListener {

	/**
	 * This is null after the no-arg constructor. getColumnCount copes with that, but other column
	 * methods and attachTable need setColumnSet called first.
	 */
	protected TableConfig columnSet;

	public DomTableModel() {}

	public DomTableModel(final TableConfig columnSet) {
		this.columnSet = columnSet;
	}

	public DomTableModel(final ColumnConfig[] columns) {
		this(new TableConfig(columns));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCellEditable(final int row, final int col) {
		// Rows out of range and unknown columns are never editable. Otherwise the column's
		// wrapText flag decides.
		if (row < 0 || row >= rows.size()) return false;
		final var cc = columnSet.getColumnAt(col);
		if (cc == null) return false;
		return cc.wrapText;
	}

	public void clear() {
		clearRows();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Events are dropped until attachTable sets ready. The property name picks the column, and
		// the event source must be found in rows to pick the row.
		if (!ready) return;
		final int col = columnSet.indexOf(evt.getPropertyName());
		if (col < 0) return;
		final var list = rows;
		if (list == null) return;
		synchronized (list) {
			final int row = list.indexOf(evt.getSource());
			if (row < 0) return;

			final var oldVal = evt.getOldValue();
			// The key is positional: row 3, column 5 gives "3:5". A null old value leaves any
			// earlier override in place. detachTable and removeColumns clear these keys.
			if (oldVal != null) cellOverrides.put(row + ":" + col, oldVal);
			fireCellUpdated(row, col);
		}
	}

	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	/**
	 * Reads and clears of this map take the rows lock.
	 */
	protected Map cellOverrides = new HashMap();
	/**
	 * This field is package-visible because the notify tasks read it directly.
	 */
	List listeners = new ArrayList();
	private ValueAccessor formatter;
	protected boolean ready = false;
	/**
	 * The list object is replaced by setRows, clearRows and removeAllRows, and a subclass may set
	 * it to null. That is why most methods copy it to a local before locking.
	 */
	protected List rows = new ArrayList();
	private String label = "";

	public final void addListener(final Refreshable listener) {
		listeners.add(listener);
	}

	public final void setLabel(final String newLabel) {
		final String oldLabel = label;
		label = newLabel;
		changeSupport.firePropertyChange("label", oldLabel, label);
	}

	public final void setColumnSet(final TableConfig cs) {
		columnSet = cs;
	}

	public final TableConfig getColumnSet() {
		return columnSet;
	}

	/**
	 * ready is set last, so property changes arriving while the table and action renderers are
	 * being set up are ignored.
	 */
	public final void attachTable(final JTable table) {
		columnSet.configure(table);
		for (final ColumnConfig cc : (List<ColumnConfig>) columnSet.getColumns())
			if (cc.renderer instanceof TableActionRenderer tar) tar.install(table, this);
		ready = true;
	}

	/**
	 * prev holds the index the previous item ended at, so adjacent items move as a block. Items at
	 * 2 and 3 go to 1 and 2. Items at 0 and 1 stay put, because the first cannot rise and the
	 * second may not pass it.
	 */
	public final void moveUp(final List items) {
		if (CommonUtils.isEmpty(items)) return;
		boolean modified = false;
		final var list = rows;
		if (list == null) return;
		synchronized (list) {
			int prev = -1;
			for (final var element : items) {
				int idx = list.indexOf(element);
				if (idx > 0 && idx > prev + 1) {
					idx--;
					list.remove(element);
					list.add(idx, element);
					modified = true;
				}
				prev = idx;
			}
			// All moves produce one data-changed event, not one event per row.
			if (modified) try {
				fireTableDataChanged();
			} catch (final Exception ignore) {}
		}
	}

	public final void moveDown(final List items) {
		// The list is reversed so the lowest item moves first, and prev starts at size. With 5
		// rows, items at 2 and 3 go to 3 and 4. Items at 3 and 4 stay put.
		final List revItems = new ArrayList(items);
		Collections.reverse(revItems);
		if (CommonUtils.isEmpty(revItems)) return;
		boolean modified = false;
		final var list = rows;
		if (list == null) return;
		synchronized (list) {
			int prev = list.size();
			final int size = prev - 1;
			for (final var element : revItems) {
				int idx = list.indexOf(element);
				// Items not in the list are skipped and do not change prev.
				if (idx < 0) continue;
				if (idx < size && idx < prev - 1) {
					idx++;
					list.remove(element);
					list.add(idx, element);
					modified = true;
				}
				prev = idx;
			}
			if (modified) try {
				fireTableDataChanged();
			} catch (final Exception ignore) {}
		}
	}

	/**
	 * This writes the table's column state back to columnSet. Overrides are dropped because their
	 * row:col keys no longer match.
	 */
	public final void detachTable(final JTable table) {
		columnSet.updateFromTable(table);
		synchronized (rows) {
			cellOverrides.clear();
		}
	}

	public final void removeColumns(final List columns) {
		columnSet.setColumns(columns);
		synchronized (rows) {
			cellOverrides.clear();
		}
	}

	public final int indexOf(final Object alias) {
		synchronized (rows) {
			return rows.indexOf(alias);
		}
	}

	public final boolean contains(final Object alias) {
		synchronized (rows) {
			return rows.contains(alias);
		}
	}

	/**
	 * Null rows are ignored. Observing the row and queuing the start task happen after the lock is
	 * released.
	 */
	public final void addRow(final Object alias) {
		if (alias == null) return;
		final var list = rows;
		if (list == null) return;
		synchronized (list) {
			list.add(alias);
			final int row = list.size() - 1;
			if (row >= 0) try {
				fireTableRowsInserted(row, row);
			} catch (final Exception ignore) {}
		}
		if (alias instanceof ObservableBean bean) bean.addPropertyChangeListener(this);
		final List l = new ArrayList();
		l.add(alias);
		notifyAdded(l);
	}

	/**
	 * Only rows already present, found by equals, are updated. An equal but different instance
	 * replaces the stored one.
	 */
	public final void updateRow(final Object alias) {
		final var list = rows;
		if (list == null) return;
		synchronized (list) {
			final int row = list.indexOf(alias);
			if (row < 0) return;
			final var old = list.get(row);
			if (old != alias) list.set(row, alias);
			try {
				fireTableRowsUpdated(row, row);
			} catch (final Exception ignore) {}
		}
	}

	protected final void fireCellUpdated(final int row, final int col) {
		if (row < 0 || col < 0) return;
		try {
			fireTableCellUpdated(row, col);
		} catch (final Exception ignore) {}
	}

	/**
	 * A missing row goes through addRow while this lock is still held. Java monitors are
	 * reentrant, so the nested lock on the same list does not block.
	 */
	public final void upsertRow(final Object alias) {
		final var list = rows;
		if (list == null) return;
		synchronized (list) {
			final int row = list.indexOf(alias);
			if (row < 0) addRow(alias);
			else {
				final var old = list.get(row);
				if (old != alias) list.set(row, alias);
				try {
					fireTableRowsUpdated(row, row);
				} catch (final Exception ignore) {}
			}
		}
	}

	/**
	 * A negative row becomes 0, and an empty list always inserts at 0. A row past the end of a
	 * non-empty list makes List.add throw.
	 */
	public final void insertRow(final Object alias, int row) {
		if (alias == null) return;
		if (row < 0) row = 0;
		if (rows == null) rows = new ArrayList();
		synchronized (rows) {
			if (CommonUtils.isEmpty(rows)) {
				rows.add(alias);
				row = 0;
			} else rows.add(row, alias);
			try {
				fireTableRowsInserted(row, row);
			} catch (final Exception ignore) {}
		}
		if (alias instanceof ObservableBean bean) bean.addPropertyChangeListener(this);
		final List l = new ArrayList();
		l.add(alias);
		notifyAdded(l);
	}

	public final void insertRows(final List items, int row) {
		if (CommonUtils.isEmpty(items)) return;
		if (row < 0) row = 0;
		if (rows == null) rows = new ArrayList();
		synchronized (rows) {
			if (CommonUtils.isEmpty(rows)) {
				rows.addAll(items);
				row = 0;
			} else rows.addAll(row, items);
			try {
				// The event covers every new row. For example, 3 items inserted at row 2 give rows
				// 2 to 4.
				fireTableRowsInserted(row, row + items.size() - 1);
			} catch (final Exception ignore) {}
		}
		for (final var alias : items)
			if (alias instanceof ObservableBean bean) bean.addPropertyChangeListener(this);
		notifyAdded(items);
	}

	public final void appendRows(final List items) {
		if (CommonUtils.isEmpty(items)) return;
		synchronized (rows) {
			int row = rows.size();
			if (row < 0) row = 0;
			rows.addAll(items);
			int newRow = rows.size() - 1;
			if (newRow < 0) newRow = 0;
			// Attaches the listener to the new items only.
			for (final var alias : items)
				if (alias instanceof ObservableBean bean) bean.addPropertyChangeListener(this);
			try {
				// The event spans the old size to the new last index. For example, 4 rows plus 2
				// items give rows 4 to 5.
				fireTableRowsInserted(row, newRow);
			} catch (final Exception ignore) {}
		}
		notifyAdded(items);
	}

	/**
	 * Returns null for a negative row, a row past the end or a null list. Any other exception is
	 * printed and also gives null.
	 */
	public final Object getRow(final int row) {
		final var list = rows;
		if (row < 0 || list == null) return null;
		try {
			if (row >= list.size()) return null;
			return list.get(row);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The row object at a model row, typed as the caller reads it (a template, news item...). */
	public final <T> T getRowAt(final int row) {
		return (T) getRow(row);
	}

	public final <T> T getTemplateAt(final int row) {
		return (T) getRow(row);
	}

	public final <T> T getNewsAt(final int row) {
		return (T) getRow(row);
	}

	public final <T> T getWorkspace(final int row) {
		return (T) getRow(row);
	}

	public final int indexOfWorkspace(final Object workspace) {
		return indexOf(workspace);
	}

	public final void removeWorkspace(final Object workspace) {
		removeRow(workspace);
	}

	public final void insertWorkspace(final Object workspace, final int row) {
		insertRow(workspace, row);
	}

	/**
	 * The old list is locked only long enough to stop observing it. A fresh list is then filled,
	 * and a null argument leaves the model empty.
	 */
	public final void setRows(final List aliases) {
		synchronized (rows) {
			// Old rows stop being observed before the list is swapped; kept rows are observed again below.
			if (!CommonUtils.isEmpty(rows)) {
				for (final var alias : rows)
					unlisten(alias);
			}
		}
		rows = new ArrayList();
		synchronized (rows) {
			if (aliases != null) rows.addAll(aliases);
			for (final var alias : rows)
				if (alias instanceof ObservableBean bean) bean.addPropertyChangeListener(this);
			try {
				fireTableDataChanged();
			} catch (final Exception ignore) {}
		}
		notifyAdded(aliases);
	}

	/**
	 * The empty list is swapped in before events fire, so listeners see a row count of 0. The old
	 * rows are unobserved afterwards, outside the lock.
	 */
	public final void clearRows() {
		final var list = rows;
		if (CommonUtils.isEmpty(list)) return;
		rows = new ArrayList();
		synchronized (list) {
			try {
				notifyRemoved(list);
				try {
					fireTableDataChanged();
				} catch (final Exception ignore) {}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		for (final var alias : list)
			unlisten(alias);
	}

	/**
	 * Unlike clearRows, this fires no table event and queues no stop task.
	 */
	public final void removeAllRows() {
		final var list = rows;
		if (CommonUtils.isEmpty(list)) return;
		rows = new ArrayList();
		for (final var alias : list)
			unlisten(alias);
	}

	/**
	 * The index is read before removal so the delete event names the right row.
	 */
	public final void removeRow(final Object alias) {
		if (alias == null) return;
		final var list = rows;
		if (list == null) return;
		synchronized (list) {
			final int row = list.indexOf(alias);
			if (row < 0) return;
			list.remove(alias);
			try {
				fireTableRowsDeleted(row, row);
			} catch (final Exception ignore) {}
		}
		final List l = new ArrayList();
		l.add(alias);
		unlisten(alias);
		notifyRemoved(l);
	}

	/**
	 * Only rows actually removed are reported. Unlike removeRowsAndUnlisten, they stay observed,
	 * and their later changes are dropped in propertyChange because indexOf returns -1.
	 */
	public final void removeRows(final List aliases) {
		if (CommonUtils.isEmpty(aliases)) return;
		final List removed = new ArrayList();
		synchronized (rows) {
			for (final var alias : aliases)
				if (rows.remove(alias)) removed.add(alias);
			if (!CommonUtils.isEmpty(removed)) try {
				fireTableDataChanged();
			} catch (final Exception ignore) {}
		}
		notifyRemoved(removed);
	}

	public final void removeRowsAndUnlisten(final List aliases) {
		if (CommonUtils.isEmpty(aliases)) return;
		final List removed = new ArrayList();
		synchronized (rows) {
			for (final var alias : aliases)
				if (rows.remove(alias)) removed.add(alias);
			if (!CommonUtils.isEmpty(removed)) try {
				fireTableDataChanged();
			} catch (final Exception ignore) {}
		}
		// Every given alias is unobserved, including ones that were not in the list.
		for (final var alias : aliases)
			unlisten(alias);
		notifyRemoved(removed);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getColumnName(final int col) {
		return columnSet.getHeaderAt(col);
	}

	public final List getColumns() {
		return columnSet.getColumns();
	}

	/**
	 * This returns the live list, not a copy, so callers iterating it should lock on it.
	 */
	public final List getRows() {
		return rows;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValueAt(final Object value, final int row, final int col) {
		final var alias = getRow(row);
		if (alias == null) return;
		final var cc = columnSet.getColumnAt(col);
		if (cc == null) return;
		cc.setValue(alias, value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getColumnCount() {
		if (columnSet == null) return 0;
		return columnSet.getColumnCount();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class getColumnClass(final int col) {
		final var cc = getColumn(col);
		if (cc == null) return null;
		return cc.valueClass;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRowCount() {
		if (rows == null) return 0;
		return rows.size();
	}

	public final ColumnConfig getColumn(final int col) {
		return columnSet.getColumnAt(col);
	}

	public final ColumnConfig getColumnByKey(final String key) {
		return columnSet.getColumn(key);
	}

	public final void setFormatter(final ValueAccessor value) {
		formatter = value;
	}

	/**
	 * A formatter, once set, replaces column formatting for every column. It is keyed by the
	 * column's first name.
	 */
	public String formatValue(final Object alias, final ColumnConfig cc) {
		if (cc == null) return "";
		if (formatter != null) return formatter.getString(alias, cc.names[0]);
		return cc.formatValue(alias);
	}

	public Object getDisplayValue(final Object alias, final ColumnConfig cc) {
		if (cc == null) return "";
		if (formatter != null) return formatter.getValue(alias, cc.names[0]);
		return cc.getValue(alias);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValueAt(final int row, final int col) {
		// This follows the same path as getDisplayValue, but a missing row or column gives null
		// instead of "".
		if (row < 0) return null;
		final var alias = getRow(row);
		if (alias == null) return null;
		final var cc = getColumn(col);
		if (cc == null) return null;
		if (formatter != null) return formatter.getValue(alias, cc.names[0]);
		return cc.getValue(alias);
	}

	public final Object getCellOverride(final int row, final int col) {
		if (row < 0) return null;
		synchronized (rows) {
			return cellOverrides.get(row + ":" + col);
		}
	}

	/**
	 * Nothing is queued without listeners. Otherwise the work runs on the task queue, off the
	 * caller's thread.
	 */
	private void notifyAdded(final List objects) {
		if (CommonUtils.isEmpty(listeners)) return;
		Context.getTaskQueue().submit(new NotifyAddedTask(this, objects));
	}

	private void notifyRemoved(final List objects) {
		if (CommonUtils.isEmpty(listeners)) return;
		Context.getTaskQueue().submit(new NotifyRemovedTask(this, objects));
	}

	private void unlisten(final Object alias) {
		if (alias instanceof ObservableBean) ((ObservableBean) alias).removePropertyChangeListener(this);
	}

}
