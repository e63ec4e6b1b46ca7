/*
 * Wraps a DOM panel as a dock item whose title follows the panel's instrument and which disposes
 * the panel on refresh.
 */
package com.melsanex.platform.ui.console.dock;

import app.dom.DomPanel;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.MWInstrument;

/** Dock item holding a DOM panel; saved by the "domFactory". */
public final class DomWindowDockItem extends ConsoleDockable {

  public DomWindowDockItem(DomPanel pane) {
    super("LBL_DOM", pane);
    setTag("domFactory");
    setIcon(Icon.DOM);
    if (pane.getInstrument() != null) setTitle(pane.getInstrument().getSymbolDisplay());
    // A change to null is ignored, so the title keeps the last symbol shown.
    pane.instrumentProperty().addListener((o, old, v) -> { if (v != null) setTitle(((MWInstrument)v).getSymbolDisplay()); });
  }

  @Override
  public final MWInstrument getInstrument() { return getNode() == null ? null : getNode().getInstrument(); }

  @Override
  public final void refresh() {
    // The panel is disposed before the base refresh runs.
    if (getNode() != null) getNode().dispose();
    super.refresh();
  }

  @Override
  public final DomPanel getNode() { return (DomPanel)super.getNode(); }
}
