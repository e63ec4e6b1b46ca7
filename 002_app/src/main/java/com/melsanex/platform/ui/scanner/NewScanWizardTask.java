/*
 * Runnable that opens the new scanner wizard over the frame holding the listener's panel and, only
 * when getResult returns 0, selects the wizard's scan in that panel.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.ComponentFactory;

final class NewScanWizardTask implements Runnable
{
  private ScanSelectionListener2 listener;
  
  NewScanWizardTask(ScanSelectionListener2 l) {
    this.listener = l;
  }
  
  @Override
  public final void run() {
    NewScannerWizard dlg = new NewScannerWizard(ComponentFactory.getFrame(this.listener.panel));
    dlg.display();
    if (dlg.getResult() == 0) this.listener.panel.selectScan(dlg.getScanInfo());
  }
}
