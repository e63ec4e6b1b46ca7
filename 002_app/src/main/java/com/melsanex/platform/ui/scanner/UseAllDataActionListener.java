/*
 * Forwards clicks on the use-all-data check box to the criteria panel, which swaps which bar
 * spinner is editable and notifies its listener.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UseAllDataActionListener implements ActionListener {
  private ElliottScanCriteriaPanel owner;

  UseAllDataActionListener(ElliottScanCriteriaPanel owner) {
    this.owner = owner;
  }

  @Override public final void actionPerformed(ActionEvent e) {
    owner.updateEnabledState();
  }
}
