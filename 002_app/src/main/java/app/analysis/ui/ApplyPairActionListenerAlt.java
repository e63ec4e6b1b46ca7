/*
 * Button handler tied to a single chart label; every click has the owning settings dialog move
 * that label up by calling its static moveLabelUp.
 */
package app.analysis.ui;

import app.drawing2.ChartLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyPairActionListenerAlt implements ActionListener {
    private ChartLabel item;
    private ChartSettingsDialog2 owner;
    
    ApplyPairActionListenerAlt(final ChartSettingsDialog2 owner, final ChartLabel item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        ChartSettingsDialog2.moveLabelUp(this.owner, this.item);
    }
}
