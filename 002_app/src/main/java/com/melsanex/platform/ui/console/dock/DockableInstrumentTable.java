/*
 * Wraps a time and sales panel as a Swing dockable titled with the panel's instrument symbol.
 */
package com.melsanex.platform.ui.console.dock;

import app.api.ImageCache;
import app.dom.TimeSalesPanel;
import app.layout.UiUtil;
import com.melsanex.platform.databean.MWInstrument;

import javax.swing.JComponent;

/** Swing dockable holding a time and sales table; saved by the "tsFactory". */
public final class DockableInstrumentTable extends DockableInstrumentPanel {

  /**
   * The panel must already have an instrument, since its symbol is read here for the title.
   */
  public DockableInstrumentTable(TimeSalesPanel panel) {
    super(panel.getInstrument().getSymbolDisplay(), panel);
    setTooltip("tsFactory");
    setIcon(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/time_sales.png")));
  }

  @Override
  public final MWInstrument getInstrument() {
    // Gives null when the dockable holds no component.
    TimeSalesPanel panel = (TimeSalesPanel)getComponent();
    return panel == null ? null : panel.getInstrument();
  }

  @Override
  public final JComponent getComponent() { return (TimeSalesPanel)super.getComponent(); }
}
