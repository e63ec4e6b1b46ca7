/*
 * Paints a totals footer as a table border. The border reserves one row height at the bottom,
 * fills that strip with a gradient and writes a totals caption there. Subclasses call drawTotal to
 * right-align a value under a named column, allowing for horizontal scrolling. Viewport changes,
 * scroll bar changes and column model changes all trigger a repaint, so the totals stay aligned
 * with the columns.
 */
package app.table;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

public class TableFooterBorder implements AdjustmentListener, Border, ChangeListener, TableColumnModelListener {
	
	protected JTable table;
	/**
	 * Holds the ids of columns whose drawing threw an exception. Later calls skip these ids, so
	 * each failing column is logged once.
	 */
	private java.util.List failedColumns = new ArrayList();
	
	public TableFooterBorder(JTable table) {
		super();
		this.table = table;
		
		// The viewport and scroll bar listeners are attached only if the table is already inside a
		// viewport when this border is built.
		if (table.getParent() instanceof JViewport) {
			((JViewport) table.getParent()).addChangeListener(this);
			
			if (((JViewport) table.getParent()).getParent() instanceof JScrollPane) {
				((JScrollPane) ((JViewport) table.getParent()).getParent()).getHorizontalScrollBar().addAdjustmentListener(this);
			}
		}
		
		table.getColumnModel().addColumnModelListener(this);
	}
	
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2d = (Graphics2D) g;
		
		var row_height = table.getRowHeight();
		// The footer strip is the last row height of the painted area. For example, with y=0,
		// height=300 and a row height of 20, top is 280 and the strip covers 280 to 300.
		var top = (height + y) - row_height;
		
		g2d.setPaint(new LinearGradientPaint(0, top, 0, height + y, new float[]{0.0f, 1.0f}, new Color[]{WindowTheme.getTheme().TABLE_FOOTER1, WindowTheme.getTheme().TABLE_FOOTER2}));
		g2d.fillRect(x, top, width, row_height);
		
		g2d.setFont(FontDefaults.getLabelFont());
		var fontMetrics = g2d.getFontMetrics();
		
		g2d.setColor(WindowTheme.getTheme().TABLE_FOOTER_TEXT);
		
		// Centers the text vertically. With a row height of 20 and a max ascent of 14, text_height
		// is 6 and the baseline falls at top+20-3-1 = top+16.
		var text_height = row_height - fontMetrics.getMaxAscent();
		g2d.drawString(Messages.getString("LBL_TOTALS") + ":", 3 + x, top + row_height - text_height / 2 - 1);
	}
	
	protected final void drawTotal(Graphics2D g2d, String columnId, String label, int x, int y, int height) {
		if (failedColumns.contains(columnId)) { // No point in trying again
			return;
		}
		
		try {
			// For an id the model does not contain, getColumnIndex throws
			// IllegalArgumentException. The catch below logs it and records the id in
			// failedColumns.
			var column = table.getColumnModel().getColumnIndex(columnId);
			if (column < 0) {
				return;
			}
			
			g2d.setFont(FontDefaults.getValueFont());
			g2d.setColor(WindowTheme.getTheme().TABLE_FOOTER_TEXT);
			var fontMetrics = g2d.getFontMetrics();
			
			var row_height = table.getRowHeight();
			var text_height = row_height - fontMetrics.getMaxAscent();
			
			// Right-aligns the value 5 pixels inside the column's right edge, shifted by the horizontal scroll.
			var scroll_x = table.getParent() instanceof JViewport ? ((JViewport) table.getParent()).getViewPosition().x : 0;
			// For example, if columns 0 and 1 are 100 and 150 wide, scroll_x is 30 and the label
			// is 40 wide, the text starts at x+250-30-40-5 = x+175.
			g2d.drawString(label, x + getX2(column) - scroll_x - fontMetrics.stringWidth(label) - 5, y + height - text_height / 2 - 1);
		}
		catch (Exception e) {
			CommonUtils.AppLogger.severe(new StringBuilder("TableFooter::error draw total for label: ").append(columnId).append(" ").append(e.getMessage()).toString());
			failedColumns.add(columnId);
		}
	}
	
	/**
	 * Returns the right edge of a column in unscrolled table coordinates by adding up the widths
	 * of columns 0 through column. A negative index gives 0. An index past the end is clamped to
	 * the last column, and with no columns at all the loop does not run, so the result is 0.
	 */
	private int getX2(int column) {
		if (column < 0) {
			return 0;
		}
		
		var x = 0;
		
		var model = table.getColumnModel();
		if (column >= model.getColumnCount()) {
			column = model.getColumnCount() - 1;
		}
		
		for (var i = 0; i <= column; i++) {
			var columnx = model.getColumn(i);
			if (columnx != null) {
				x += columnx.getWidth();
			}
		}
		
		return x;
	}
	
	@Override
	public Insets getBorderInsets(Component c) {
		// A bottom inset of one row height keeps the rows clear of the strip that paintBorder
		// fills.
		return new Insets(0, 0, table.getRowHeight(), 0);
	}
	
	@Override
	public boolean isBorderOpaque() {
		return true;
	}
	
	protected final void repaint2() {
		if (table == null) {
			return;
		}
		
		// Repaints the enclosing scroll pane when there is one, so the area around the viewport is
		// redrawn along with the table. Otherwise only the table is repainted.
		if (table.getParent() instanceof JViewport && table.getParent().getParent() instanceof JScrollPane) {
			table.getParent().getParent().repaint();
		}
		else {
			table.repaint();
		}
	}
	
	@Override
	public void stateChanged(ChangeEvent arg0) {
		repaint2();
	}
	
	@Override
	public void adjustmentValueChanged(AdjustmentEvent arg0) {
		repaint2();
	}
	
	@Override
	public void columnAdded(TableColumnModelEvent arg0) {
		repaint2();
	}
	
	@Override
	public void columnRemoved(TableColumnModelEvent arg0) {
		repaint2();
	}
	
	@Override
	public void columnMoved(TableColumnModelEvent arg0) {
		repaint2();
	}
	
	@Override
	public void columnMarginChanged(ChangeEvent arg0) {
		repaint2();
	}
	
	@Override
	public void columnSelectionChanged(ListSelectionEvent arg0) {
		repaint2();
	}
	
}
