/*
 * Keeps the diameter and radius boxes exclusive: clicking diameter on clears radius. Swing's
 * setSelected fires no action event, so this never loops.
 */
package app.chart.settings2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DiameterToggleListener implements ActionListener {

    private LineGeneralPanel owner;

    DiameterToggleListener(LineGeneralPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (owner.diameterBox.isSelected()) {
            owner.radiusBox.setSelected(false);
        }
    }
}
