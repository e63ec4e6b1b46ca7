package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import javax.swing.JComponent;
import javax.swing.JTextField;

import ui2.FileNameValidator;
import ui2.ValidatorPane;

/**
 * Input verifier for JTextFields that require that the text not null, a valid filename and unique compared 
 * to the list of existing page names.
 */
final class PageNameVerifier extends FileNameValidator {

  private JTextField nameField;
  private CopyPageDialog dialog;

  PageNameVerifier(CopyPageDialog dialog, ValidatorPane validatorPane, JComponent comp, boolean disableOK, JTextField nameField) {
    super(validatorPane, comp, true);
    this.dialog = dialog;
    this.nameField = nameField;
  }
  
  @Override
  protected final boolean validateComponent(JComponent comp) {
    // File-name rules are checked first, so uniqueness is only tested for names that already pass
    // them.
    if (!super.validateComponent(comp))
      return false;
    // The text is trimmed before comparison, so surrounding spaces cannot make a duplicate name
    // look new.
    String text = CommonUtils.trimString(nameField.getText());
    if (dialog.existingNames.contains(text)) {
      setErrorMessage(Messages.getString("E_PAGE_EXISTS", text));
      return false;
    }
    return true;
  }
}
