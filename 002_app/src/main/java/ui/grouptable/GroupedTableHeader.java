/*
 * Table header that holds a list of top-level HeaderGroup trees, always paints through
 * GroupedHeaderUI and keeps column reordering turned off.
 */
package ui.grouptable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class GroupedTableHeader extends JTableHeader {
	private List groups = new ArrayList();
	
	public GroupedTableHeader(TableColumnModel model) {
		super(model);
		setUI(new GroupedHeaderUI());
		setReorderingAllowed(false);
	}
	
	/**
	 * Reinstalls the grouped UI on look-and-feel changes instead of the default header UI.
	 */
	public final void updateUI() {
		setUI(new GroupedHeaderUI());		
	}

	/** Column reordering is always disabled */
	public final void setReorderingAllowed(boolean b) { super.setReorderingAllowed(false); }

	public final void addGroup(HeaderGroup group) { groups.add(group); }

	/**
	 * Returns the group path from the first top-level group that contains the column down to the
	 * group holding it directly, or an empty list when no group does.
	 */
	public final List groupsFor(TableColumn column) {
		for (Iterator it=groups.iterator(); it.hasNext(); ) {
			List l = ((HeaderGroup)it.next()).findGroups(column);
			if (!l.isEmpty()) return l;
		}
		return Collections.emptyList();
	}	
	
}
