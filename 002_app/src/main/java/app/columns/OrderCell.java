/*
 * Renders a table cell that shows one order from a model row, or a selection gradient when the row
 * has no order. The renderer call stores the order that selectOrder picks for that row in a field.
 * paint reads that field afterwards, so it depends on the render call for the same cell having run
 * first. Subclasses choose which order of a row is shown by overriding selectOrder; the base
 * returns null, so a bare OrderCell never paints an order. rowHighlight maps a click x position
 * onto the cancel strip that paint draws.
 */
package app.columns;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.DomRow;

import app.action.ChartActions;
import app.license.SettingsManager;
import app.ui.PriceCellRenderer;
import actions.ActionDescriptor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;

import javax.swing.JTable;

public class OrderCell extends PriceCellRenderer {
    private DomTableModel2 model;
    private MWOrder order;

    public OrderCell(DomTableModel2 m) {
        model = m;
    }

    /**
     * Hook for subclasses; returning null sends paint to the empty-cell branch.
     */
    protected MWOrder selectOrder(DomRow row) {
        return null;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        prepareCell(table, isSelected, row, column);
        selected = isSelected;
        mode = 0;
        applyTableStyle(table, row, column, SettingsManager.getTableStyle());          

        DomRow dataRow;
        // Cleared before the lookup so a row missing from the model never keeps the order from a
        // previously rendered cell.
        order = null;
        if ((dataRow = model.getRow(row))  != null) {
            order = selectOrder(dataRow);
        }
        return this;
    }
    
    // The rightmost 20 pixels of the cell hold the cancel button
    public static ActionDescriptor rowHighlight(int col, int width) {
        // Matches the 20 pixel strip paint fills; with width 100, x values 80 and above return the
        // cancel action.
        if (col >= width-20) 
            return ChartActions.CANCEL_ORDER;
        return null;
    }
    
    @Override
    public void paint(Graphics g) {
        // The base paint runs with selected forced false, so it draws no selection look. The flag
        // is restored so the empty-cell branch below can draw its own gradient.
        boolean oldSelected = selected;
        selected = false;
        super.paint(g);
        selected = oldSelected;
        
        if (order != null) {
            final Dimension size = getSize();        
            g.setFont(model.owner.getTableFont());
            FontMetrics fm = g.getFontMetrics();

            // Buy orders are green when the cancelled-orders default is on and blue otherwise;
            // every non-buy order uses the sell color.
            if (order.isBuy()) {
                if (ChartDefaults.isCancelledOrders()) g.setColor(Colors.ACTION_BUY_GREEN);
                else g.setColor(Colors.ACTION_BUY_BLUE);
            }
            else {
                g.setColor(Colors.ACTION_SELL);
            }
            g.fillRect(0, 0, size.width, size.height); // clear the background
            // Centers the font ascent vertically, then raises it 2 pixels; with height 20 and
            // ascent 12, ypos is 20-4-2 = 14. It is clamped to zero for very short cells.
            int ypos = size.height-(size.height-fm.getAscent())/2-2;
            if (ypos < 0) ypos = 0;
            // Text is a plus for entry orders and a minus otherwise, followed by the order type, a
            // space and the formatted quantity.
            String str = order.isEntryOrder()?"+":"-";
            str = str +order.getType() + " " + ComponentFactory.formatQuantity(order.getQuantity());
            
            g.setColor(Color.WHITE);
            g.drawString(str, 5, ypos);
            
            g.setColor(ChartTheme.getTheme().CANCEL_BG);
            g.fillRect(size.width-20, 0, 20, size.height);    
            g.setFont(model.owner.getBoldTableFont());
            FontMetrics scFm = g.getFontMetrics();
            g.setColor(Color.BLACK);
            // The C is right-aligned 5 pixels from the cell edge inside the strip, measured with
            // the bold font since that font is now set.
            g.drawString("C", size.width-scFm.stringWidth("C")-5, ypos);
        }
        else {
            final Graphics2D g2 = (Graphics2D)g;
            if (selected) {        
                final Dimension size = getSize();
                if (getHeight() == 0) return;  // Causes an error in drawing a gradient
                // The gradient runs top to bottom, with SELECTED_1 at both edges and SELECTED_2
                // across the band from 40% to 60% of the height.
                g2.setPaint(new LinearGradientPaint(0,0, 0,getHeight(),
                    new float[] {0f,0.4f,0.6f,1.0f},
                    new Color[] { WindowTheme.getTheme().SELECTED_1, WindowTheme.getTheme().SELECTED_2, WindowTheme.getTheme().SELECTED_2, WindowTheme.getTheme().SELECTED_1}));
                g2.fillRect(0, 0, size.width, size.height);
                g2.setColor(WindowTheme.getTheme().OUTLINE);
                // Outline lines are drawn on the top and bottom edges only, so stacked selected
                // rows show separators.
                g2.drawLine(0, 0, size.width, 0);
                g2.drawLine(0, size.height-1, size.width, size.height-1);
            }
        }
    }
}
