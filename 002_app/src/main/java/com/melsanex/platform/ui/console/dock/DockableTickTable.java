package com.melsanex.platform.ui.console.dock;

import app.dom.TickTablePane;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.MWInstrument;

/** Dock item holding a time and sales table; saved by the "tsFactory". */
public final class DockableTickTable extends ConsoleDockable {

  public DockableTickTable(TickTablePane pane) {
    super("LBL_TIME_SALES", pane);
    setTag("tsFactory");
    setIcon(Icon.TIME_SALES);
    if (pane.getInstrument() != null) setTitle(pane.getInstrument().getSymbolDisplay());
  }

  @Override
  public final MWInstrument getInstrument() { return getNode() == null ? null : getNode().getInstrument(); }

  @Override
  public final void refresh() {
    // The table is disposed before the base refresh drops it.
    if (getNode() != null) getNode().dispose();
    super.refresh();
  }

  @Override
  public final TickTablePane getNode() { return (TickTablePane)super.getNode(); }
}
