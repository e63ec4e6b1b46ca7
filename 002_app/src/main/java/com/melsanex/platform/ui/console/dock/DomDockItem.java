/*
 * Wraps an order panel as a Swing dockable titled with its instrument symbol, and disposes the
 * panel's view on reset.
 */
package com.melsanex.platform.ui.console.dock;

import app.api.ImageCache;
import app.dom.OrderPanel;
import app.layout.UiUtil;
import com.melsanex.platform.databean.MWInstrument;

import javax.swing.JComponent;

/** Swing dockable holding a DOM (order ladder) panel; saved by the "domFactory". */
public final class DomDockItem extends DockableInstrumentPanel {

  /**
   * The panel must have an instrument here, since its symbol becomes the title.
   */
  public DomDockItem(OrderPanel panel) {
    super(panel.getInstrument().getSymbolDisplay(), panel);
    setTooltip("domFactory");
    setIcon(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/dom.png")));
  }

  public final OrderPanel getPanel() { return (OrderPanel)super.getComponent(); }

  @Override
  public final MWInstrument getInstrument() {
    OrderPanel panel = getPanel();
    return panel == null ? null : panel.getInstrument();
  }

  @Override
  public final void reset() {
    OrderPanel panel = getPanel();
    // The view is disposed before the base reset runs. A dockable without a panel skips straight
    // to the base reset.
    if (panel != null) panel.disposeView();
    super.reset();
  }

  @Override
  public final JComponent getComponent() { return getPanel(); }
}
