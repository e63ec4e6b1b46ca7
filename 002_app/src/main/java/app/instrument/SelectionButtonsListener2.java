/*
 * Updates AddInstrumentDialog's buttons on every selection change: OK and Delete need at least one
 * selected instrument, and Edit needs exactly one. For example, three selected rows enable OK and
 * Delete but not Edit, and no selection disables all three.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;

import java.util.List;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionButtonsListener2 implements ListSelectionListener {
   private JButton okButton;
   private JButton deleteButton;
   private JButton editButton;
   private AddInstrumentDialog dialog;

   SelectionButtonsListener2(AddInstrumentDialog dlg, JButton okButton, JButton deleteButton, JButton editButton) {
      this.dialog = dlg;
      this.okButton = okButton;
      this.deleteButton = deleteButton;
      this.editButton = editButton;
   }

   @Override
   public final void valueChanged(ListSelectionEvent e) {
      List selected = this.dialog.getSelectedInstruments();
      this.okButton.setEnabled(!CommonUtils.isEmpty(selected));
      this.deleteButton.setEnabled(!CommonUtils.isEmpty(selected));
      this.editButton.setEnabled(selected.size() == 1);
   }
}
