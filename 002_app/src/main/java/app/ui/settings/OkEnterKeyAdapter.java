/*
 * When Enter is released in a component it watches, clicks the dialog's OK button
 * programmatically, but only while that button is enabled, so Enter cannot confirm a disabled OK.
 */
package app.ui.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class OkEnterKeyAdapter extends KeyAdapter {
    private PathSettingsDialog dialog;

    OkEnterKeyAdapter(final PathSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void keyReleased(final KeyEvent e) {
        if(dialog.okButton.isEnabled() && e.getKeyCode() == KeyEvent.VK_ENTER)
            dialog.okButton.doClick();
    }
}
