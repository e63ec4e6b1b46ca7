/*
 * Forwards min-bars spinner changes to the criteria panel, which re-runs its enable rules and
 * notifies its update listener.
 */
package com.melsanex.platform.ui.scanner;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class MinBarsChangeListener implements ChangeListener {
  private ElliottScanCriteriaPanel owner;

  MinBarsChangeListener(ElliottScanCriteriaPanel owner) {
    this.owner = owner;
  }

  @Override public final void stateChanged(ChangeEvent e) {
    owner.updateEnabledState();
  }
}
