/*
 * Re-runs the criteria panel's enable rules when a scan pattern becomes selected. The paired
 * deselection event is ignored, so each switch updates once.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PatternItemListener implements ItemListener {
  private ElliottScanCriteriaPanel owner;

  PatternItemListener(ElliottScanCriteriaPanel owner) {
    this.owner = owner;
  }

  @Override public final void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.DESELECTED) return;
    owner.updateEnabledState();
  }
}
