/*
 * Change listener that makes every state change on its source call updateGuide on the
 * GuideSettingsPanel it was built with.
 */
package app.ui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeRefreshListener implements ChangeListener {
    private GuideSettingsPanel panel;

    ChangeRefreshListener(GuideSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        panel.updateGuide();
    }
}
