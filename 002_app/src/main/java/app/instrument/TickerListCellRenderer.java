/*
 * Shows each Ticker in a list as the instrument icon with "symbol - title", such as "IBM -
 * International Business Machines". Any other value keeps the default rendering; the panel passed
 * to the constructor is not stored.
 */
package app.instrument;

import app.api.ImageCache;
import com.melsanex.platform.databean.Ticker;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class TickerListCellRenderer extends DefaultListCellRenderer {
    TickerListCellRenderer(TickerListPanel2 panel) {}

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
        Component component;
        // DefaultListCellRenderer returns itself, so the icon and text set below change the
        // component returned.
        component = super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);

        if (value instanceof Ticker) {
            setIcon(ImageCache.loadIcon("images/icons/action/instrument.png"));
            Ticker ticker = (Ticker)value;
            setText(ticker.getSymbolDisplay() + " - " + ticker.getTitle());
            return component;
        }

        return component;
    }
}
