/*
 * Toggling the all-signals box only reloads the controls from the entry it now points to, writing
 * nothing back.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AllSignalsListener implements ActionListener {

    private AlertSettingsPanel panel;

    AllSignalsListener(AlertSettingsPanel panel) { this.panel = panel; }

    @Override
    public final void actionPerformed(ActionEvent e) { panel.loadSettings(); }
}
