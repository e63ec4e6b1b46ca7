/*
 * On every item change of the panel's color button, copies its color into fillColor and saves the
 * marker settings at once.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class MarkerColorListener implements ItemListener {
    private MarkerSettingsPanel panel;

    MarkerColorListener(MarkerSettingsPanel panel) {
        this.panel = panel;
    }

    public final void itemStateChanged(ItemEvent e) {
        panel.fillColor = panel.colorButton.getColor();
        panel.save();
    }
}
