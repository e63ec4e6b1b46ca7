/*
 * Extends the file-name check of FileNameValidator for the rename-analysis field. A name that
 * passes the base check is still rejected when the owning RenameAnalysisDialog already holds it in
 * analysisNames.
 */
package app.analysis.ui;

import com.melsanex.platform.common.Messages;
import com.melsanex.common.CommonUtils;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

import javax.swing.JComponent;
import javax.swing.JTextField;

final class AnalysisNameVerifier2 extends FileNameValidator {
   private JTextField field;
   private RenameAnalysisDialog dialog;

   AnalysisNameVerifier2(RenameAnalysisDialog renameAnalysisDialog, ValidatorPane vPane, JComponent component, boolean required, JTextField newName) {
      super(vPane, component, true);
      dialog = renameAnalysisDialog;
      field = newName;
   }


   @Override
   protected final boolean validateComponent(JComponent comp) {
      // The base check runs first. If it fails, its own error message stands and the duplicate
      // lookup is skipped.
      if (!super.validateComponent(comp)) {
         return false;
      }

      String name = CommonUtils.normalize(field.getText());
      // The field text is normalized before the lookup, but the stored names are compared exactly
      // as AnalysisDirectory returned them.
      if (dialog.analysisNames.contains(name)) {
         setErrorMessage(Messages.getString("E_ANALYSIS_EXISTS", name));
         return false;
      }

      return true;
   }
}
