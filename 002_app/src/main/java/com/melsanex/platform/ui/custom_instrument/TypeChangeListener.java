/*
 * Reruns the details panel's updateTypePanel when the type combo box selects a new item.
 */
package com.melsanex.platform.ui.custom_instrument;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TypeChangeListener implements ItemListener {
  private CustomInstrumentDetailsPanel panel;

  TypeChangeListener(CustomInstrumentDetailsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    // Skips the DESELECTED event fired for the old item, so each change updates only once.
    if(e.getStateChange() != ItemEvent.SELECTED) return;
    panel.updateTypePanel();
  }
}
