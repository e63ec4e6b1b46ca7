/*
 * Ties the historical instrument selector and the given image button to the historical-enabled
 * checkbox: on every change event both take the checkbox's selected state as their enabled state.
 */
package app.instrument;

import com.melsanex.common.ui.util.ImageButton;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class EnableStateListener implements ChangeListener {
    private InstrumentDialog dialog;
    private ImageButton button;

    EnableStateListener(InstrumentDialog dialog, ImageButton button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        boolean b = dialog.historicalEnabledCheck.isSelected();
        dialog.historicalInstrumentSelector.setEnabled(b);
        button.setEnabled(b);
    }
}
