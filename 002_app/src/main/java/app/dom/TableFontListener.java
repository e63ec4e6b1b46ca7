/*
 * Re-runs updateButtonStates whenever the font picker reports a change, comparing the new font
 * with the panel and the defaults.
 */
package app.dom;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TableFontListener implements ChangeListener {
    private DomPreferencesDialog dialog;

    TableFontListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        dialog.updateButtonStates();
    }
}
