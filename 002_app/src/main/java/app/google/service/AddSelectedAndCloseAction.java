/*
 * Adds the selected table rows to the dialog's selectedInstruments list in the same way as the Add
 * action, then hides and disposes the dialog so the caller can read getSelectedInstruments.
 */
package app.google.service;

import com.melsanex.platform.databean.MWInstrument;

import app.layout.UiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddSelectedAndCloseAction implements ActionListener {
  private SearchInstrumentsDialog dialog;

  AddSelectedAndCloseAction(SearchInstrumentsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    int rows[] = UiUtil.getSelectedModelRows(dialog.table);
    try {
      int length = rows.length;
      for (int i = 0; i < length; i++) {
        int pos = rows[i];
        MWInstrument instrument = (MWInstrument) dialog.model.getRow(pos);
        MWInstrument ins = MWInstrument.create(instrument);
        if (!dialog.selectedInstruments.contains(ins)) {
          dialog.selectedInstruments.add(ins);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Closing comes after the try block, so the dialog still closes when reading a row throws, and
    // rows added before the failure stay in the list.
    dialog.setVisible(false);
    dialog.dispose();
  }
}
