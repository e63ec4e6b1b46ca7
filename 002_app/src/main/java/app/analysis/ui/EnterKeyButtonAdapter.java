/*
 * Clicks the given button when the Enter key, key code 10 or VK_ENTER, is released over the
 * listened component, but only while that button is enabled.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

final class EnterKeyButtonAdapter extends KeyAdapter {
    private JButton button;
    
    EnterKeyButtonAdapter(final ChartSettingsDialog2 owner, final JButton jButton) {
        super();
        this.button = jButton;
    }
    
    @Override
    public final void keyReleased(final KeyEvent e) {
        if (this.button.isEnabled() && e.getKeyCode() == 10) {
            this.button.doClick();
        }
    }
}
