/*
 * Button handler bound to one chart label: each click moves that label down in the owning settings
 * dialog, through its static moveLabelDown helper.
 */
package app.analysis.ui;

import app.drawing2.ChartLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetPairActionListener implements ActionListener {
    private ChartLabel item;
    private ChartSettingsDialog2 owner;
    
    ResetPairActionListener(final ChartSettingsDialog2 owner, final ChartLabel item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        ChartSettingsDialog2.moveLabelDown(this.owner, this.item);
    }
}
