/*
 * Selector listener that enables the import dialog's Import button only while the selector holds
 * an instrument; it reads the selector itself rather than the instrument passed in.
 */
package app.analysis.ui;

import com.melsanex.platform.databean.MWInstrument;

import app.ui.InstrumentAcceptor;

import javax.swing.JButton;

final class InstrumentButtonListener implements InstrumentAcceptor {
  private JButton importButton;
  private ImportAnalysisDialog dialog;

  InstrumentButtonListener(ImportAnalysisDialog dialog, JButton importButton) {
    this.dialog=dialog; 
    this.importButton = importButton;
  }
  
  @Override
  public final void accept(MWInstrument instrument) {
    importButton.setEnabled(dialog.instrumentSelector.getInstrument() != null);
  }
}
