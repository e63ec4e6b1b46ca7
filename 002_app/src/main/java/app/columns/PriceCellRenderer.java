/*
 * Renders the price column of a depth table, showing each row's price and highlighting it when it
 * matches the last trade, ask, bid, low or high price held by the model. Those reference prices
 * are read from the model on every call. Two branches do the same matching: in point mode both
 * sides are rounded through the instrument first, otherwise raw floats are compared exactly. The
 * first match in the order last, ask, bid, low, high decides the colors, so a price equal to both
 * last and ask shows as last. Unmatched rows use the table style with a plain font.
 */
package app.columns;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.service.DomRow;

import app.license.SettingsManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

final class PriceCellRenderer extends app.ui.PriceCellRenderer {
    private DomTableModel2 model;

    PriceCellRenderer(DomTableModel2 m) {
        model = m;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        selected = isSelected;
        this.row = row;
        setBorder(getCellBorder());
        mode = 0;
        DomRow dataRow;
        // With no data row, the plain table style and a plain font are applied so a bold font set
        // for an earlier highlighted cell does not stay on this reused component.
        if ((dataRow = model.getRow(row))  == null) {
            applyTableStyle(table, row, column, SettingsManager.getTableStyle());
            setFont(getFont().deriveFont(Font.PLAIN));
            return this;
        }
        else if (model.isPointMode()) {
            // Rounding both the reference prices and the row price lets the exact == checks below
            // match values that differ only below the instrument's precision.
            float lastPrice = model.instrument.round(model.getLastPrice(), true);
            final int lastSize = model.getLastSize();
            float trPrice = model.instrument.round(dataRow.getPrice(), true);
            // The last-trade row shows the last size, an @ and the price, but only when the last
            // size is positive; every other row shows the formatted price alone.
            if (trPrice == lastPrice && lastSize > 0)
                text = ComponentFactory.formatQuantity(model.getLastSize())+"@"+model.instrument.formatValue(trPrice);
            else
                text = model.instrument.formatValue(trPrice);
            setValue(text);
            // Checks run in a fixed order, so last beats ask, bid, low and high when prices
            // coincide. Last, low and high are drawn bold on white text; ask and bid are plain on
            // black text.
            if (trPrice == lastPrice) {
                setBackground(WindowTheme.getTheme().LAST_PRICE);
                setForeground(Color.WHITE);                
                setFont(getFont().deriveFont(Font.BOLD));
            }
            else if (trPrice == model.instrument.round(model.getAskPrice(), true)) {
                setBackground(WindowTheme.getTheme().ASK_PRICE);
                setForeground(Color.BLACK);                
                setFont(getFont().deriveFont(Font.PLAIN));
            }
            else if (trPrice == model.instrument.round(model.getBidPrice(), true)) {
                setBackground(WindowTheme.getTheme().BID_PRICE);
                setForeground(Color.BLACK);                
                setFont(getFont().deriveFont(Font.PLAIN));
            }
            else if (trPrice == model.instrument.round(model.lastLow, true)) {
                setBackground(WindowTheme.getTheme().LOW_PRICE);
                setForeground(Color.WHITE);                
                setFont(getFont().deriveFont(Font.BOLD));
            }
            else if (trPrice == model.instrument.round(model.lastHigh, true)) {
                setBackground(WindowTheme.getTheme().HIGH_PRICE);
                setForeground(Color.WHITE);                
                setFont(getFont().deriveFont(Font.BOLD));
            }
            else {
                // Prices matching none of the reference levels get the ordinary striped table
                // look.
                applyTableStyle(table, row, column, SettingsManager.getTableStyle());
                setFont(getFont().deriveFont(Font.PLAIN));
            }
        }
        else {
            // Without point mode the row and reference prices are compared with exact float
            // equality and no rounding.
            float lastPrice = model.getLastPrice();
            final int lastSize = model.getLastSize();
            float trPrice = dataRow.getPrice();
            if (trPrice == lastPrice && lastSize > 0)
                text = ComponentFactory.formatQuantity(model.getLastSize())+"@"+model.instrument.formatValue(trPrice);
            else
                text = model.instrument.formatValue(trPrice);
            setValue(text);
            if (trPrice == lastPrice) {
                setBackground(WindowTheme.getTheme().LAST_PRICE);
                setForeground(Color.WHITE);
                setFont(getFont().deriveFont(Font.BOLD));
            }
            else if (trPrice == model.getAskPrice()) {
                setBackground(WindowTheme.getTheme().ASK_PRICE);
                setForeground(Color.BLACK);
                setFont(getFont().deriveFont(Font.PLAIN));
            }
            else if (trPrice == model.getBidPrice()) {
                setBackground(WindowTheme.getTheme().BID_PRICE);
                setForeground(Color.BLACK);
                setFont(getFont().deriveFont(Font.PLAIN));
            }
            else if (trPrice == model.lastLow) {
                setBackground(WindowTheme.getTheme().LOW_PRICE);
                setForeground(Color.WHITE);
                setFont(getFont().deriveFont(Font.BOLD));
            }
            else if (trPrice == model.lastHigh) {
                setBackground(WindowTheme.getTheme().HIGH_PRICE);
                setForeground(Color.WHITE);
                setFont(getFont().deriveFont(Font.BOLD));
            }
            else {
                applyTableStyle(table, row, column, SettingsManager.getTableStyle());
                setFont(getFont().deriveFont(Font.PLAIN));
            }
        }
        return this;
    }
}
