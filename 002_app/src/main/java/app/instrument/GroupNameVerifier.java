/*
 * Name validator for NewChartGroupDialog. It first applies the inherited file-name rules. It then
 * rejects a trimmed name already present in the dialog's existingNames and sets an
 * E_CHART_GROUP_EXISTS message that carries the name.
 */
package app.instrument;

import javax.swing.JComponent;
import javax.swing.JTextField;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

final class GroupNameVerifier extends FileNameValidator {
   private JTextField nameField;
   private NewChartGroupDialog dialog;

   GroupNameVerifier(NewChartGroupDialog dlg, ValidatorPane warnLabel, JComponent component, boolean c, JTextField field) {
      super(warnLabel, component, true);
      this.dialog = dlg;
      this.nameField = field;
   }

   @Override
   protected final boolean validateComponent(JComponent component) {
      if(!super.validateComponent(component)) {
         return false;
      } else {
         // The text is trimmed before the lookup, so " Foo " clashes with an existing group named
         // "Foo".
         String text = CommonUtils.trim(this.nameField.getText());
         if(this.dialog.existingNames.contains(text)) {
            this.setErrorMessage(Messages.getString("E_CHART_GROUP_EXISTS", text));
            return false;
         } else {
            return true;
         }
      }
   }
}
