/*
 * Turns releasing Enter on the focused OK button into a click, but only while OK is enabled, so
 * Enter cannot save when OK could not.
 */
package app.chart.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener extends KeyAdapter {
    private BarThemeDialog owner;

    EnterKeyListener(BarThemeDialog parent) {
	this.owner = parent;
    }

    @Override
    public final void keyReleased(KeyEvent event) {
	if (this.owner.okButton.isEnabled() && event.getKeyCode() == KeyEvent.VK_ENTER) this.owner.okButton.doClick();
    }
}
