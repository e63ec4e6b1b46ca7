/*
 * Keeps the editor ready for a new search. Gaining focus selects all of its text and clears the
 * combo box's shared filterText. Losing focus removes the selection.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
* Focus listener for autocomplete of the combo box editor.
*/
final class AutoCompleteFocusListener extends FocusAdapter 
{
   private JTextField textField;
   private InstrumentComboBox2 comboBox;
   
   AutoCompleteFocusListener(InstrumentComboBox2 comboBox, JTextField textField)
   {
      this.comboBox = comboBox;
      this.textField = textField;
   }
   
   @Override
   public final void focusGained(FocusEvent evt)
   {
      textField.selectAll();
      comboBox.filterText = "";
   }

   @Override
   public final void focusLost(FocusEvent evt) 
   {
       textField.setSelectionStart(0);
       textField.setSelectionEnd(0);
   }
}
