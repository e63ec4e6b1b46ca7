/*
 * Create button handler: runs NewScannerWizard centered over ManageScansDialog, then reloads the
 * scan list.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.layout.UiUtil;

final class CreateScanAction implements ActionListener {
  private ManageScansDialog dialog;

  CreateScanAction(ManageScansDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent arg0) {
    try {
      NewScannerWizard wiz = new NewScannerWizard(dialog);
      UiUtil.centerOnWindow(dialog, wiz.getFrame());
      wiz.display();
      // This runs only when the wizard finished without throwing; after an exception the trace is
      // printed and the list keeps its old rows.
      dialog.refresh();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
