/*
 * Forwards both valid and invalid validation outcomes to ScanEditPanel.updateState, so the panel's
 * cached validity and its update listener follow each validation.
 */
package com.melsanex.platform.ui.scanner;

import ui2.ValidationListener;

final class ScanEditPanelListener implements ValidationListener
{
  private ScanEditPanel panel;
  
  ScanEditPanelListener(ScanEditPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onValid() {
    this.panel.updateState();
  }

  @Override
  public final void onInvalid() {
    this.panel.updateState();
  }
}
