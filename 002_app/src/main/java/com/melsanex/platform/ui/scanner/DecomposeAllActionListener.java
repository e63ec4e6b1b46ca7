/*
 * Forwards clicks on the decompose-all check box to the criteria panel, which re-applies its
 * enable rules and notifies its update listener.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DecomposeAllActionListener implements ActionListener {

  private ElliottScanCriteriaPanel owner;

  DecomposeAllActionListener(ElliottScanCriteriaPanel owner) {
    this.owner = owner;
  }

  @Override public final void actionPerformed(ActionEvent e) {
    owner.updateEnabledState();
  }
}
