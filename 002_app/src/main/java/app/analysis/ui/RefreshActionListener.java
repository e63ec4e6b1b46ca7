/*
 * Any action event makes the auto-analyze dialog recompute which of its controls are enabled, by
 * calling its updateEnabledState.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
    private AutoAnalyzeDialog owner;
    
    RefreshActionListener(final AutoAnalyzeDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.owner.updateEnabledState();
    }
}
