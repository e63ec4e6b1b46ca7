/*
 * Swing input verifier for a new ratio set name: it first applies FileNameValidator's checks, then
 * fails with E_SET_EXISTS when the normalized text exactly matches an entry in the dialog's
 * existingNames.
 */
package app.chart.settings;

import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTextField;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

final class RatioSetNameVerifier extends FileNameValidator {
   private JTextField nameField;
   private NewRatioSetDialog dialog;

   RatioSetNameVerifier(NewRatioSetDialog dialog, ValidatorPane validatorPane, JComponent component, boolean required, JTextField nameField) {
      super(validatorPane, component, true);
      this.dialog = dialog;
      this.nameField = nameField;
   }

   @Override
   protected final boolean validateComponent(JComponent component) {
      // A failure in the base checks returns false before any duplicate scan.
      if(!super.validateComponent(component)) {
         return false;
      } else {
         String name = CommonUtils.normalizeName(this.nameField.getText());
         Iterator iterator = this.dialog.existingNames.iterator();

         while(true) {
            if(!iterator.hasNext()) {
               return true;
            }

            String existing;
            // Matching uses String.equals on the normalized text, so it is case-sensitive; the
            // first match sets the error and ends the scan.
            if((existing = (String)iterator.next()).equals(name)) {
               this.setErrorMessage(Messages.getString("E_SET_EXISTS", name));
               return false;
            }
         }
      }
   }
}
