/*
 * Handles Edit, which a table double-click also fires, by opening an editor for the first selected
 * instrument. Custom instruments go to CustomInstrumentWizard and the rest to InstrumentDialog.
 * The filter is reapplied afterwards.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.custom_instrument.CustomInstrumentWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;

final class EditAction implements ActionListener {
  private InstrumentManagerDialog dialog;

  EditAction(final InstrumentManagerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    List instruments = dialog.getSelectedInstruments();
    if (CommonUtils.isEmpty((Collection)instruments)) return;
    try {
      // Only the first selected instrument is edited, even when more rows are selected.
      MWInstrument instrument = (MWInstrument)instruments.get(0);
      if (instrument.isCustom()) {
        CustomInstrumentWizard wiz = new CustomInstrumentWizard(dialog, instrument);
        wiz.display();
      } else {
        InstrumentDialog d = new InstrumentDialog(dialog, instrument);
        d.setVisible(true);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Runs even after an exception, and refilters the existing list without reloading it from
    // MWInstrument.getAll.
    dialog.applyFilter();
  }
}
