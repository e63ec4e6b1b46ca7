/*
 * Action listener whose handler is empty: an action event on the component it is attached to
 * changes nothing.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener implements ActionListener {
    private ChartSettingsDialog2 owner;
    
    NoOpActionListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
    }
}
