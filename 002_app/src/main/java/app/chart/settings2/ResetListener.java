/*
 * On action, refreshes the owning ratio settings panel's enabled state first, then calls its
 * refreshTabs with false.
 */
package app.chart.settings2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener {
    private RatioSettingsPanel owner;

    ResetListener(RatioSettingsPanel settingsPanel) { owner = settingsPanel; }

    @Override
    public final void actionPerformed(ActionEvent event) {
        owner.updateEnabledState();

        owner.refreshTabs(false);
    }
}
