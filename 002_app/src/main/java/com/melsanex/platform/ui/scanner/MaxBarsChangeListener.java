/*
 * Forwards max-bars spinner changes to the criteria panel, which re-applies its enable rules and
 * notifies its update listener.
 */
package com.melsanex.platform.ui.scanner;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class MaxBarsChangeListener implements ChangeListener {
  private ElliottScanCriteriaPanel owner;

  MaxBarsChangeListener(ElliottScanCriteriaPanel owner) {
    this.owner = owner;
  }

  @Override public final void stateChanged(ChangeEvent e) {
    owner.updateEnabledState();
  }
}
