/*
 * Accepts a new ratio style: normalizes the typed name, adds it to the dialog's owner panel, then
 * hides and disposes the dialog. No duplicate check is made here; RatioStyleNameVerifier
 * normalizes the same way before comparing.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

import com.melsanex.common.CommonUtils;

final class SubmitRatioStyleListener implements ActionListener {
   private JTextField nameField;
   private NewRatioStyleDialog dialog;

   SubmitRatioStyleListener(NewRatioStyleDialog dialog, JTextField nameField) {
      this.dialog = dialog;
      this.nameField = nameField;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.owner.addStyle(CommonUtils.normalizeName(this.nameField.getText()));
      this.dialog.setVisible(false);
      this.dialog.dispose();
   }
}
