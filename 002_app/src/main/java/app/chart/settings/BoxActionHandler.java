package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Simple listener class that is connected to any check box contained in the
 * settings dialog and that calls the
 * {@link SettingsPage#notifyChanged()} method of the associated
 * panel upon changes.
 */
final class BoxActionHandler implements ActionListener {
    /**
     * Page whose notifyChanged is called; it is fixed for the handler's lifetime.
     */
    private SettingsPage panel;

    /**
     * Create a new checkbox action handler for the given panel.
     */
    BoxActionHandler(SettingsPage panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        // Any click counts as a change, checked or unchecked; the page reads the new state itself
        // later.
        panel.notifyChanged();
    }
}
