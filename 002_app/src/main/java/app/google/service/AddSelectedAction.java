/*
 * Copies each selected row of a SearchInstrumentsDialog table into that dialog's shared
 * selectedInstruments list, and leaves the dialog open so more rows can be added after another
 * search.
 */
package app.google.service;

import com.melsanex.platform.databean.MWInstrument;

import app.layout.UiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddSelectedAction implements ActionListener {
  private SearchInstrumentsDialog dialog;

  AddSelectedAction(SearchInstrumentsDialog dialog) {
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
        // List.contains compares by equals, so an instrument equal to one already collected is not
        // added a second time.
        if (!dialog.selectedInstruments.contains(ins)) {
          dialog.selectedInstruments.add(ins);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
