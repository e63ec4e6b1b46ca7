/*
 * Handles the Custom button by opening CustomInstrumentWizard with no instrument to edit. Once
 * display returns, whatever the user did, it reloads the instrument list from MWInstrument.getAll
 * and reapplies the filter. A failure is printed and shown in an error box titled Custom
 * Instrument.
 */
package app.instrument;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.custom_instrument.CustomInstrumentWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;

final class CustomAction implements ActionListener {
  private InstrumentManagerDialog dialog;

  CustomAction(final InstrumentManagerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      CustomInstrumentWizard wizard = new CustomInstrumentWizard(dialog, null);
      wizard.display();
      dialog.instruments = new ArrayList(MWInstrument.getAll());
      dialog.applyFilter();
    } catch (Exception ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(null, String.valueOf(ex), "Custom Instrument", JOptionPane.ERROR_MESSAGE);
    }
  }
}
