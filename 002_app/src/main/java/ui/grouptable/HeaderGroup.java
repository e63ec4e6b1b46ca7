/*
 * Tree node for grouped headers: a labelled group holds table columns directly and child groups
 * beneath it. findGroups gives the chain of groups above a column, outermost first, which the
 * painter uses as its stacking order. measure gives a group's cell size: its own label row for
 * height and the summed width of everything under it.
 */
package ui.grouptable;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public final class HeaderGroup {
	private TableCellRenderer renderer;
	private List columns;
	private List children;
	private String label;
	private int padding = 0; 
	
	public HeaderGroup(String label) { this(label, null); }

	private HeaderGroup(String label, TableCellRenderer renderer) {
		this.label = label;
		this.renderer = null;
		columns = new ArrayList();
		children = new ArrayList();
	}

	public final void addColumn(TableColumn column) {
		columns.add(column);
	}
	
	/**
	 * Returns this group followed by the matching descendants, or an empty list when the column is
	 * nowhere below; the search stops at the group that lists the column itself. Example: A
	 * holding child B holding column c gives [A, B].
	 */
	public final List findGroups(TableColumn column) {
		if (!containsColumn(column)) return Collections.emptyList();
		List list = new ArrayList();
		list.add(this);
		if (columns.contains(column)) return list;
		for (Iterator it=children.iterator(); it.hasNext(); ) {
			HeaderGroup group = (HeaderGroup) it.next();
			list.addAll(group.findGroups(column));
		}
		return list;
	}

	private boolean containsColumn(TableColumn column) {
		if (columns.contains(column)) return true;
		for (Iterator it=children.iterator(); it.hasNext(); ) {
			HeaderGroup c = (HeaderGroup) it.next();
			if (c.containsColumn(column)) return true;
		}
		return false;
	}

	public final TableCellRenderer getRenderer() { return renderer; }
	public final String getLabel() { return label; } 

	public final Dimension measure(JTable table) {
		TableCellRenderer r = renderer;
		// Falls back to the table's header renderer, so the table must have a header set.
		if (r == null) r = table.getTableHeader().getDefaultRenderer();
		String l = label;
		// A blank or null label is measured as a single space instead.
		if (l == null || l.trim().isEmpty()) l = " ";
		Component c = r.getTableCellRendererComponent(table, l, false, false, -1, -1);
		int h = c.getPreferredSize().height;
		// Width uses current column widths, so it follows resizing; height covers only this
		// group's own row, not its children.
		int w = 0;
		for (Iterator it=children.iterator(); it.hasNext(); ) {
			HeaderGroup b = (HeaderGroup) it.next();
			w += b.measure(table).width;
		}
		for (Iterator it=columns.iterator(); it.hasNext(); ) {
			TableColumn tc = ((TableColumn)it.next());
			w += tc.getWidth();
		}
		return new Dimension(w, h);
	}
}
