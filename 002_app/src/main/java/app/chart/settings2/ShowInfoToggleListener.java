/*
 * Listens on the radius box. When a click leaves radius selected, it clears the diameter box.
 * Programmatic setSelected fires no action event, so this cannot loop.
 */
package app.chart.settings2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowInfoToggleListener implements ActionListener {

    private LineGeneralPanel owner;

    ShowInfoToggleListener(LineGeneralPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (owner.radiusBox.isSelected()) {
            owner.diameterBox.setSelected(false);
        }
    }
}
