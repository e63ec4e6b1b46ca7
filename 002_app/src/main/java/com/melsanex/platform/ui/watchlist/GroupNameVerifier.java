/*
 * Input verifier for the Swing group dialog's name field: it first runs the base file-name
 * validation and then rejects any name already in the dialog's existingGroups. A rejection sets an
 * E_GROUP_EXISTS error message on the validator. SwingQsGroupDialog links this verifier to its OK
 * button with addDisableOnFail.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import ui2.FileNameValidator;
import ui2.ValidatorPane;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

final class GroupNameVerifier extends FileNameValidator {

  private SwingQsGroupDialog dialog;

  private JTextField nameField;


  GroupNameVerifier(SwingQsGroupDialog groupDialog, ValidatorPane validatorPane, JComponent component, boolean checkName, JTextField nameFld) {
    super(validatorPane, component, true);
    this.dialog = groupDialog;
    this.nameField = nameFld;
  }


  @Override
  protected boolean validateComponent(JComponent jcomponent) {
    // A base-validation failure returns at once, so the duplicate check only runs on names the
    // base check accepts.
    if (!super.validateComponent(jcomponent)) return false;

    final String name = CommonUtils.trimString(this.nameField.getText());

    // The comparison uses String.equals, so it is case-sensitive: with an existing "Tech", "tech"
    // passes.
    for (String existingGroup : (List<String>) dialog.existingGroups) {
      if (existingGroup.equals(name)) {
        setErrorMessage(Messages.getString("E_GROUP_EXISTS", name));
        return false;
      }
    }
    return true;
  }
}
