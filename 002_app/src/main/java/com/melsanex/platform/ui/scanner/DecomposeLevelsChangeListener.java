/*
 * Forwards value changes of the decompose-levels spinner to the criteria panel, so its enable
 * state and update listener are refreshed.
 */
package com.melsanex.platform.ui.scanner;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DecomposeLevelsChangeListener implements ChangeListener {

  private ElliottScanCriteriaPanel owner;

  DecomposeLevelsChangeListener(ElliottScanCriteriaPanel owner) {
    this.owner = owner;
  }

  @Override public final void stateChanged(ChangeEvent e) {
    owner.updateEnabledState();
  }
}
