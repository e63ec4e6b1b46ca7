/*
 * Keeps the OK button enabled only while the dialog's instrument selector holds an instrument. The
 * check runs each time the selector reports one, and it reads the selector rather than the value
 * passed in.
 */
package app.instrument;

import com.melsanex.platform.databean.MWInstrument;

import app.ui.InstrumentAcceptor;

import javax.swing.JButton;

final class InstrumentButtonEnabler implements InstrumentAcceptor {
    private InstrumentSelectDialog dialog;
	private JButton button;

	InstrumentButtonEnabler(InstrumentSelectDialog dlg, JButton okButton) {
		dialog = dlg;
		button = okButton;        
	}
    
    @Override
    public final void accept(MWInstrument inst) {
		button.setEnabled(dialog.instrumentSelector.getInstrument()!=null);
	}
}
