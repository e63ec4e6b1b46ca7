/*
 * Action listener that makes every action event on its control call updateGuide on the
 * GuideSettingsPanel it was built with.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener implements ActionListener {
    private GuideSettingsPanel panel;

    ApplyActionListener(GuideSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.updateGuide();
    }
}
