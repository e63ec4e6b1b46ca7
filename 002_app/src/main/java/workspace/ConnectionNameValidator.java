/*
 * Checks the name field of ConnectionDialog2: the inherited file-name checks run first, and only a
 * name that passes them is trimmed and tested through the dialog's isNameUnique.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import ui2.FileNameValidator;
import ui2.ValidatorPane;

import javax.swing.JComponent;

final class ConnectionNameValidator extends FileNameValidator
{
  private ConnectionDialog2 _dlg;

  ConnectionNameValidator(ConnectionDialog2 dialog, ValidatorPane validatorPane, JComponent comp, boolean b)
  {
    super(validatorPane, comp, b);
    _dlg = dialog;
  }

  @Override
  protected final boolean validateComponent(JComponent comp)
  {
    if (!super.validateComponent(comp))
    {
      return false;
    }

    final String s = CommonUtils.trim(_dlg.nameField.getText());
    if (!_dlg.isNameUnique(s))
    {
      // The error message includes the trimmed name.
      setErrorMessage(Messages.getString("E_CONNECTION_EXISTS", s));
      return false;
    }
    return true;
  }
}
