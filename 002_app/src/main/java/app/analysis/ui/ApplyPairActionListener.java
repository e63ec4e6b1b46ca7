/*
 * Button handler bound to one chart label: each click asks the owning settings dialog to move that
 * label up, through the dialog's static moveLabelUp helper.
 */
package app.analysis.ui;

import app.drawing2.ChartLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyPairActionListener implements ActionListener {
    private ChartLabel item;
    private ChartSettingsDialog2 owner;
    
    ApplyPairActionListener(final ChartSettingsDialog2 owner, final ChartLabel item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        ChartSettingsDialog2.moveLabelUp(this.owner, this.item);
    }
}
