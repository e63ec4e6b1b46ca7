/*
 * Stop-button handler: the panel argument is not kept and a click changes nothing.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopSoundListener implements ActionListener {

    StopSoundListener(AlertSettingsPanel panel) {}

    @Override
    public final void actionPerformed(ActionEvent e) {}
}
