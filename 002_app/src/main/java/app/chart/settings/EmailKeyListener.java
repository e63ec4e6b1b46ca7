/*
 * Reports every key release in the panel's text inputs to the panel as a change, whatever key was
 * released.
 */
package app.chart.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EmailKeyListener extends KeyAdapter {
    private EmailPanel panel;

    EmailKeyListener(EmailPanel panel) {
        this.panel = panel;
    }
    @Override
    public void keyReleased(KeyEvent e) {
        panel.notifyChanged();
    }
}
