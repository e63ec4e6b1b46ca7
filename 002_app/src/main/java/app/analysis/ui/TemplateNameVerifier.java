/*
 * Extends the file-name check of FileNameValidator for the rename-template field. A name that
 * passes the base check is still rejected when the owning RenameTemplateDialog already holds it in
 * templateNames.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

import javax.swing.JComponent;
import javax.swing.JTextField;

final class TemplateNameVerifier extends FileNameValidator {
   private JTextField field;
   private RenameTemplateDialog dialog;

   TemplateNameVerifier(RenameTemplateDialog renameTemplateDialog, ValidatorPane vPane, JComponent component, boolean required, JTextField newName) {
      super(vPane, component, true);
      this.dialog = renameTemplateDialog;
      this.field = newName;
   }


   @Override
   protected final boolean validateComponent(JComponent comp) {
      // The base check runs first, and its own error message stands when it fails.
      if (!super.validateComponent(comp)) {
         return false;
      }

      // The field text is normalized before the set lookup, while the stored names are the raw
      // names of the templates.
      String name = CommonUtils.normalize(field.getText());
      if (dialog.templateNames.contains(name)) {
         setErrorMessage(Messages.getString("E_ANALYSIS_EXISTS", name));
         return false;
      }

      return true;
   }
}
