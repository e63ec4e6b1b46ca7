/*
 * Releasing Enter, key code 10, over the listened component clicks the owner dialog's OK button,
 * as long as that button is enabled at that moment.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyClickAdapter extends KeyAdapter {
    private ChartSettingsDialog2 owner;
    
    EnterKeyClickAdapter(final ChartSettingsDialog2 owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void keyReleased(final KeyEvent e) {
        if (this.owner.okButton.isEnabled() && e.getKeyCode() == 10) {
            this.owner.okButton.doClick();
        }
    }
}
