/*
 * On each update, enables Next on the welcome page's owner only when the page's isAvailable
 * returns true, and disables it otherwise.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.databean.UpdateListener;

final class ScanEditorListener implements UpdateListener
{
  private NewScannerWelcomePage owner;
  
  ScanEditorListener(NewScannerWelcomePage owner) {
    this.owner = owner;
  }

  @Override
  public final void updated() {
    this.owner.owner.setNextEnabled(this.owner.isAvailable());
  }
}
