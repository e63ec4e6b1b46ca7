/*
 * Recomputes the save dialog's button states on each key release in the name field, and maps Enter
 * to Save As and Escape to Cancel.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

final class KeyListener2 extends KeyAdapter {

  private SaveAnalysisDialog dialog;
  private JButton cancelButton;

  KeyListener2(SaveAnalysisDialog dlg, JButton cancelButton) {
    this.dialog = dlg;
    this.cancelButton = cancelButton;
  }

  @Override
  public final void keyReleased(KeyEvent evt) {
    dialog.saveAsButton.setEnabled(!CommonUtils.isBlank(dialog.nameField.getText()));
    dialog.deleteButton.setEnabled(dialog.getSelectedAnalyses() != null);
    // Enter clicks Save As only when the state just computed leaves it enabled, so a blank name
    // ignores Enter; Escape works either way.
    if (dialog.saveAsButton.isEnabled() && evt.getKeyCode() == KeyEvent.VK_ENTER)
      dialog.saveAsButton.doClick();
    else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
      cancelButton.doClick();
  }
}
