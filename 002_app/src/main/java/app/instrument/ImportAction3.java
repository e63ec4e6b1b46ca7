/*
 * Handles the Import button by showing an ImportInstrumentsDialog. If its isMovable2 is false once
 * setVisible returns, the list is reloaded from MWInstrument.getAll and the filter reapplied.
 * Errors are only printed.
 */
package app.instrument;

import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class ImportAction3 implements ActionListener {
  private InstrumentManagerDialog dialog;

  ImportAction3(final InstrumentManagerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      ImportInstrumentsDialog dlg = new ImportInstrumentsDialog(dialog);
      dlg.setVisible(true);
      if (!dlg.isMovable2()) {
        dialog.instruments = new ArrayList(MWInstrument.getAll());
        dialog.applyFilter();
      }
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
}
