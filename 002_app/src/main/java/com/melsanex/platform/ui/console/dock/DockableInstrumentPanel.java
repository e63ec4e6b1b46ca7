/*
 * Wraps a Swing component as a dock item that holds no instrument: setting one is ignored, the
 * getter returns null, it is never linkable and refresh does nothing.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.databean.MWInstrument;

import javax.swing.JComponent;

public class DockableInstrumentPanel extends DockItem2 {

	public DockableInstrumentPanel(String id, JComponent node) {
    super(id, node);
  }
  public void setInstrument(MWInstrument newItem) {}
  public MWInstrument getInstrument() { return null; }
  public boolean isLinkable() { return false; }
  public void refresh6() {}
}
