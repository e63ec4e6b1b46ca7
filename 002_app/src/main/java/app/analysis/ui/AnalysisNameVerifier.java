/*
 * Checks the name typed into the new-analysis form. The inherited file-name check runs first, and
 * then the trimmed text is rejected if it equals any name in the dialog's existing list.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import ui2.FileNameValidator;
import ui2.ValidatorPane;

import javax.swing.JComponent;
import javax.swing.JTextField;

final class AnalysisNameVerifier extends FileNameValidator
{
   private JTextField nameField;
   private NewAnalysisDialog dialog;
   
   AnalysisNameVerifier( NewAnalysisDialog dialog, ValidatorPane vp, JComponent nameField, boolean required, JTextField name )
   {
      super( vp, nameField, true );
      this.dialog = dialog;
      this.nameField = name;
   }
   
   @Override
   protected boolean validateComponent( JComponent c )
   {
      // If the inherited check fails, this returns at once and keeps that check's own error
      // message.
      if (!super.validateComponent( c )) return false;
      String name = CommonUtils.trim( nameField.getText() );
      for( Object s : dialog.existingNames )
      {
         // Names are matched with equals, so the check is case-sensitive.
         if( s.equals( name ))
         {
            setErrorMessage( Messages.getString( "E_ANALYSIS_EXISTS", name ));
            return false;
         }
      }
      return true;
   }
}
