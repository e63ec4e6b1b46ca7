/*
 * Reacts to picks in the import dialog's symbol picker: it copies a non-null instrument's symbol
 * into the settings and always rechecks whether OK may be enabled.
 */
package app.instrument;

import com.melsanex.platform.databean.MWInstrument;

import app.ui.InstrumentAcceptor;

/**
 * Event listener class used by MelsaNex.
 */
final class InstrumentSelectListener implements InstrumentAcceptor {

  private ImportConfirmDialog dialog;

  InstrumentSelectListener(ImportConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void accept(MWInstrument inst) {
    if (inst != null) {
      dialog.settings.setSymbol(inst.getSymbol());
    }
    dialog.updateOkState();
  }
}
