/*
 * Closes the Swing save dialog on Cancel or Escape: it sets the movable flag to true, hides the
 * dialog and disposes it, and leaves the saved flag untouched.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {

  private SaveAnalysisDialog dialog;

  CancelListener(SaveAnalysisDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    dialog.setMovable(true);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
