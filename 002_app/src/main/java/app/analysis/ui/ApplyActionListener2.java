package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button handler: closes the owning dialog without applying its settings.
 */
final class ApplyActionListener2 implements ActionListener {
    private ChartSettingsDialog2 owner;
    
    ApplyActionListener2(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.owner.close();
    }
}
