/*
 * On OK, stores the name field's text, passed through CommonUtils.trimString, as the dialog's
 * groupName, then hides and disposes the dialog so the caller can read getGroupName.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

final class GroupDialogOkListener implements ActionListener {

  private JTextField nameField;
  private SwingQsGroupDialog dialog;


  GroupDialogOkListener(SwingQsGroupDialog dialog, JTextField nameFld) {
    this.dialog = dialog;
    this.nameField = nameFld;
  }


  @Override
  public void actionPerformed(ActionEvent e) {
    dialog.groupName = CommonUtils.trimString(nameField.getText());
    dialog.setVisible(false);
    dialog.dispose();
  }
}
