/*
 * Input verifier for the copy dialog's name field. It first applies the base file-name check. If
 * that passes, it rejects a trimmed name that is already among the dialog's existing names and
 * sets an error message that includes that name.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Verifies that a list name isn't already used by an existing list.
 */
final class DuplicateNameVerifier extends FileNameValidator {
    private JTextField nameField;
    private CopyWatchListDialog dialog;

    DuplicateNameVerifier(CopyWatchListDialog dialog, ValidatorPane validatorPane, JComponent component, boolean required, JTextField field) {
        super(validatorPane, component, true);
        this.dialog = dialog;
        this.nameField = field;
    }

    @Override
    protected final boolean validateComponent(JComponent component) {
        // A failed base check returns false at once, and the message the base class set is kept.
        boolean b = super.validateComponent(component);
        if (!b) {
            return false;
        } else {
            // The name is trimmed before the lookup, so " Tech " is reported as a duplicate when
            // "Tech" exists.
            String name = CommonUtils.trim(this.nameField.getText());
            if (this.dialog.existingNames.contains(name)) {
                this.setErrorMessage(Messages.getString("E_WATCHLIST_EXISTS", name));
                return false;
            } else {
                return true;
            }
        }
    }
}
