/*
 * Renders instrument-list entries. An instrument shows an instrument icon with its symbol and
 * title, a watch list shows a watch-list icon with its name, and any other value keeps the default
 * text and icon.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;

import app.api.ImageCache;
import app.layout.UiUtil;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class InstrumentListCellRenderer extends DefaultListCellRenderer {

    InstrumentListCellRenderer(InstrumentListPanel owner) {

    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The default renderer applies colours and text first; the branches below then replace
        // icon and text on the component it returns.
        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof MWInstrument) {
            setIcon(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/instrument.png")));
            MWInstrument instrument = (MWInstrument) value;
            // For example, symbol display "X" and title "Y" give the text "X - Y".
            setText(instrument.getSymbolDisplay() + " - " + instrument.getTitle());
        }
        else if (value instanceof WatchList) {
            setIcon(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/watchlist.png")));
            setText(((WatchList) value).getName());
        }
        return c;
    }
}
