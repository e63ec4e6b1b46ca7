/*
 * Handles a user selection in the scanner panel's scan combo when the scan entitlement is present:
 * it opens the new-scan wizard, switches to a supported scan, or clears the current scan. It then
 * refreshes the panel's enabled state, builds the results table if needed, notifies listeners and
 * marks the console modified.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ScanInfo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

final class ScanSelectionListener2 implements ItemListener
{
  final ScannerPanel panel;
  
  ScanSelectionListener2(ScannerPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    // Ignore programmatic selection changes and deselection events
    if (this.panel.updatingSelection || e.getStateChange() == ItemEvent.DESELECTED) return;

    if (!Entitlements.hasScan()) return;
    
    Object sel = this.panel.scanCombo.getSelectedItem();
    // The wizard is opened later through invokeLater, after this item event has been handled.
    if (CommonUtils.isEqual(sel, Messages.getString("CHOICE_NEW_SCAN"))) {
      SwingUtilities.invokeLater(new NewScanWizardTask(this));
    } else if (sel instanceof ScanInfo && ((ScanInfo)sel).isSupported()) {
      if (this.panel.scanInfo != sel) {
        this.panel.scanInfo = (ScanInfo)sel;
        // A COMPLETE run is reset to NOT_STARTED when a different scan is chosen; all other states
        // are kept.
        if (this.panel.scanState == ScanState.COMPLETE) this.panel.scanState = ScanState.NOT_STARTED;
        this.panel.updateScanButton();
      }
    } else {
      this.panel.scanInfo = null;
    }
    this.panel.updateEnabledState();
    if (this.panel.resultsTable == null && this.panel.scanInfo != null) this.panel.setupTable(this.panel.scanInfo.getType());
    this.panel.notifyUpdated();
    this.panel.console.onModified();
  }
}
