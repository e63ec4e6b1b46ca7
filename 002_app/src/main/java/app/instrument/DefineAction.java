/*
 * Handles the Define button by showing an InstrumentDialog with no instrument. After setVisible
 * returns, it reloads the list from MWInstrument.getAll and refilters only when isMovable2 is
 * false. Errors are only printed.
 */
package app.instrument;

import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class DefineAction implements ActionListener {
  private InstrumentManagerDialog dialog;

  DefineAction(final InstrumentManagerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      InstrumentDialog d = new InstrumentDialog(dialog, null);
      d.setVisible(true);
      if (!d.isMovable2()) {
        dialog.instruments = new ArrayList(MWInstrument.getAll());
        dialog.applyFilter();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
