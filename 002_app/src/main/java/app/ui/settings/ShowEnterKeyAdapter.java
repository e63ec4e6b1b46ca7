/*
 * When Enter is released in a watched component, clicks the dialog's cancel button
 * programmatically, but only while that button is enabled, so Enter does nothing when it is
 * disabled.
 */
package app.ui.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ShowEnterKeyAdapter extends KeyAdapter {
    private PathSettingsDialog dialog;

    ShowEnterKeyAdapter(final PathSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void keyReleased(final KeyEvent e) {
        if(dialog.cancelButton.isEnabled() && e.getKeyCode() == KeyEvent.VK_ENTER)
            dialog.cancelButton.doClick();
    }
}
