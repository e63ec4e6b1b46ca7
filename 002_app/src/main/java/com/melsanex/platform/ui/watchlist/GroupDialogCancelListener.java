/*
 * Cancels the group dialog: clearing groupName makes isCancelled return true, then the dialog is
 * hidden and disposed.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GroupDialogCancelListener implements ActionListener {

  private SwingQsGroupDialog dialog;


  GroupDialogCancelListener(SwingQsGroupDialog dialog) {
    this.dialog = dialog;
  }


  @Override
  public void actionPerformed(ActionEvent e) {
    dialog.groupName = null;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
