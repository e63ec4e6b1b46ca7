/*
 * Renders WatchlistPanel entries. An instrument shows an instrument icon with its symbol and
 * title, a watch list shows a watch-list icon with its name, and any other value keeps the default
 * rendering.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;

import app.api.ImageCache;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class InstrumentListRenderer extends DefaultListCellRenderer
{
  InstrumentListRenderer(WatchlistPanel panel)
  {
  }

  @Override
  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    // The superclass sets the colors and default text and returns this renderer itself, so the
    // setIcon and setText calls below change the component that is returned.
    Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (value instanceof MWInstrument)
    {
      setIcon(ImageCache.loadIcon("images/icons/action/instrument.png"));
      MWInstrument mwi = (MWInstrument)value;
      setText(mwi.getSymbolDisplay() + " - " + mwi.getTitle());
    } else if (value instanceof WatchList)
    {
      setIcon(ImageCache.loadIcon("images/icons/action/watchlist.png"));
      setText(((WatchList)value).getName());
    }
    return c;
  }
}
