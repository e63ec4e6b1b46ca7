/*
 * Validates a license field that is either a text field or an editable combo box. The text is
 * trimmed and must be non-empty and pass CurrentLicense.isValidFormat; on failure the matching
 * error message is set and false is returned.
 */
package app.ui;

import app.license.CurrentLicense;
import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;
import ui2.FieldValidator;
import ui2.ValidatorPane;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public final class LicenseFieldValidator extends FieldValidator {
   public LicenseFieldValidator(ValidatorPane pane, JComponent component) {
      super(pane, component);
   }

   @Override
   protected final boolean validateComponent(JComponent component) {
      // Components of any other type keep this empty text, so they always fail as a required
      // field.
      String text = "";
      if (component instanceof JTextField) {
         text = CommonUtils.trim(((JTextField)component).getText());
      } else if (component instanceof JComboBox) {
         // Reads the combo box editor's item, not the selected item, so typed text that has not
         // been committed is what gets checked.
         text = CommonUtils.trim(((JComboBox)component).getEditor().getItem().toString());
      }

      if (CommonUtils.isEmpty(text)) {
         this.setErrorMessage(CommonErrors.getString("LBL_REQUIRED_FIELD"));
         return false;
      } else if (!CurrentLicense.isValidFormat(text)) {
         this.setErrorMessage(Messages.getString("LBL_LICENSE_FORMAT"));
         return false;
      } else {
         return true;
      }
   }
}
