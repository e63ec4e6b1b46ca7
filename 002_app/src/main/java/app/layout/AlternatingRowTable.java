/*
 * Stripes a Swing table's rows by recoloring each cell component the renderer prepares: even rows
 * get evenColor, odd rows oddColor, while selected cells keep the renderer's colors.
 */
package app.layout;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Displays a table with alternating row colors.
 */
final class AlternatingRowTable extends JTable {
	private Color evenColor, oddColor;
	
	/**
	 * Constructor
	 */
	AlternatingRowTable(TableModel model, Color evenRowColor, Color oddRowColor) {
		super(model);
		this.evenColor = evenRowColor;
		this.oddColor = oddRowColor;
	}

	/**
	 * Alternates bg color of rows
	 */
	@Override
	public final Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        Color backgroundColor = c.getBackground();
        // A renderer component with no background is returned untouched.
        if (backgroundColor == null) return c;
        
        // Selected cells are skipped so the selection highlight stays visible.
        if (!this.isCellSelected(row, column)) {
        	if (row % 2 == 0) {
        		// Even rows (0, 2, 4 and so on): the table background or either stripe color
        		// becomes evenColor, while any other renderer color is darkened through UiUtil,
        		// unlike odd rows, which keep it.
        		if (backgroundColor.equals(evenColor) || backgroundColor.equals(oddColor) ||
        				backgroundColor.equals(this.getBackground())) {
        			c.setBackground(evenColor);
        		}
        		else {
        			c.setBackground(UiUtil.darkenSlightly(backgroundColor));
        		}
        	}
        	else {
        		// Odd rows: the table background or either stripe color becomes oddColor. Custom
        		// colors are kept.
        		if (backgroundColor.equals(evenColor) || backgroundColor.equals(oddColor) ||
        				backgroundColor.equals(this.getBackground()))
        			c.setBackground(oddColor);
        		else
        			c.setBackground(backgroundColor);
        	}
        }

        return c;
 	}
}
