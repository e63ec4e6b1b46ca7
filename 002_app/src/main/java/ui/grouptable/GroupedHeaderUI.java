/*
 * Paints and sizes a Swing table header in which each column may sit under a stack of group cells.
 * paint walks the columns left to right, draws every group that GroupedTableHeader.groupsFor
 * returns for a column, outermost first, and then draws the column's own cell in the height left
 * below them. computeHeaderHeight and getPreferredSize size the header so the tallest stack fits.
 * The header is cast to GroupedTableHeader and every renderer component to JLabel, so this UI only
 * works on that header with label-based renderers.
 */
package ui.grouptable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class GroupedHeaderUI extends BasicTableHeaderUI {
	/**
	 * Shared, mutable fill colour for every group and column cell painted here; changing it
	 * affects all grouped headers at once.
	 */
	public static Color backgroundColor = new Color(246, 246, 246);
	public static Color borderColor = new Color(204, 206, 219);

	public final void paint(Graphics g, JComponent c) {
		Rectangle clipBounds = g.getClipBounds();

		// With no columns there is nothing to lay out, so painting stops before any renderer is
		// asked for a component.
		if (header.getColumnModel().getColumnCount() == 0) return;
		int column = 0;
		Dimension size = header.getSize();
		Rectangle cellRect = new Rectangle(0, 0, size.width, size.height);
		// Maps each group to its bounds for this paint call only, so a group spanning several
		// columns is measured once and keeps the position where its first column met it.
		Map groupSizeCache = new HashMap();

		Enumeration enumeration = header.getColumnModel().getColumns();
		while (enumeration.hasMoreElements()) {
			// Each column starts from the full header height; the group loop below shrinks it as
			// groups stack up.
			cellRect.height = size.height;
			cellRect.y = 0;
			Object value;
			TableColumn aColumn = (TableColumn) enumeration.nextElement();

			// paint the group cells stacked above this column
			int groupOffset = 0;
			TableCellRenderer headerRenderer;
			for (Iterator it=((GroupedTableHeader)header).groupsFor(aColumn).iterator(); it.hasNext(); ) {
				HeaderGroup group = (HeaderGroup) it.next();
				Rectangle headerBounds = (Rectangle) groupSizeCache.get(group);;
				if (headerBounds == null) {
					// Copying cellRect fixes the group's x to the current column's left edge and
					// its y to the height stacked above it so far.
					headerBounds = new Rectangle(cellRect);
					Dimension startSize = group.measure(header.getTable());
					headerBounds.width = startSize.width;
					headerBounds.height = startSize.height;					
					
					groupSizeCache.put(group, headerBounds);
				}
				
				TableCellRenderer gr = group.getRenderer();
				if (gr == null) gr = ((GroupedTableHeader)header).getDefaultRenderer();
				Component groupComponent = gr.getTableCellRendererComponent(
					header.getTable(), group.getLabel(), false, false, -1, -1);
				((JLabel)groupComponent).setBackground(backgroundColor);
				((JLabel)groupComponent).setBorder(
					BorderFactory.createMatteBorder(1, 1, 1, 0, borderColor));
				
				// A group over several columns is painted again for each of them, at the same
				// cached bounds.
				rendererPane.paintComponent(
					g, groupComponent, header, 
					headerBounds.x, headerBounds.y, headerBounds.width, headerBounds.height, true
				);
				groupOffset += headerBounds.height;
				// Example: a header 60 high with two groups of 18 leaves the column cell at y 36
				// with height 24.
				cellRect.height = size.height - groupOffset;
				cellRect.y = groupOffset;
			}
			cellRect.width = aColumn.getWidth();
			// Only the column cell is skipped when outside the clip; group cells are always drawn.
			if (cellRect.intersects(clipBounds)) {
				TableColumn c2 = header.getColumnModel().getColumn(column);
				headerRenderer = c2.getHeaderRenderer();
				if (headerRenderer == null) headerRenderer = ((GroupedTableHeader)header).getDefaultRenderer();
				value = c2.getHeaderValue();
				Component component = headerRenderer.getTableCellRendererComponent(
					header.getTable(), value, false, false,
					-1, column
				);
				((JLabel)component).setBackground(backgroundColor);
				((JLabel)component).setBorder(
					BorderFactory.createMatteBorder(0, 1, 1, 0, borderColor));
				rendererPane.paintComponent(g, component, header, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
			}
			// Columns are placed edge to edge in model order, with no column margin added.
			cellRect.x += cellRect.width;
			column++;
		}
	}
	
	  /**
	   * Returns the tallest column stack: each column cell's preferred height plus the measured
	   * height of every group above it. Example: a 20 pixel column under two groups of 18 gives
	   * 56; an empty model gives 0.
	   */
	  private int computeHeaderHeight() {
	        int maxHeight = 0;
	        TableColumnModel columnModel = header.getColumnModel();
	        for (int column = 0; column < columnModel.getColumnCount(); column++) {
	            TableColumn aColumn = columnModel.getColumn(column);
	            TableCellRenderer renderer = aColumn.getHeaderRenderer();
	            if (renderer == null) {
	                renderer = ((GroupedTableHeader)header).getDefaultRenderer();
	            }
	            Component comp = renderer.getTableCellRendererComponent(
	                                     header.getTable(), aColumn.getHeaderValue(),
	                                     false, false, -1, column);
	            int cHeight = comp.getPreferredSize().height;
	            for (Iterator it=((GroupedTableHeader)header).groupsFor(aColumn).iterator(); it.hasNext(); ) {
	    			HeaderGroup group = (HeaderGroup) it.next();
	    			cHeight += group.measure(header.getTable()).height;
	    		}
	            
	            maxHeight = Math.max(maxHeight, cHeight);
	        }
	        return maxHeight;
	    }

	/**
	 * Width is the sum of preferred column widths plus one margin per column, so three columns of
	 * 75 with margin 1 give 228; height comes from computeHeaderHeight.
	 */
	public final Dimension getPreferredSize(JComponent jcomponent) {
		int onePlusWidth = 0;
		for (Enumeration e = header.getColumnModel().getColumns();
				e.hasMoreElements();) {
			TableColumn aColumn = (TableColumn)e.nextElement();
			onePlusWidth += aColumn.getPreferredWidth();
		}

		onePlusWidth += header.getColumnModel().getColumnMargin() *
				header.getColumnModel().getColumnCount();

		if (onePlusWidth > Integer.MAX_VALUE) {
			onePlusWidth = Integer.MAX_VALUE;
		}

		int height = computeHeaderHeight();
		Dimension size = new Dimension(onePlusWidth, height);

		return size;
	}

}
