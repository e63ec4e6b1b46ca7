/*
 * Starts the new-watch-list wizard owned by the dialog; failures while building or showing it are
 * printed to the error stream and otherwise ignored.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreateWatchListAction implements ActionListener {
  private WatchListDialog dialog;

  CreateWatchListAction(WatchListDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      NewWatchListWizard wizard = new NewWatchListWizard(dialog);
      wizard.display();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
