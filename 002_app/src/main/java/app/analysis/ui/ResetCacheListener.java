/*
 * Calls the owner's static saveDefaults and then ComponentFactory.save() to persist the result.
 * The dialog is neither hidden nor disposed, so it stays open for further edits.
 */
package app.analysis.ui;

import com.melsanex.platform.common.ComponentFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetCacheListener implements ActionListener {
    private ChartSettingsDialog2 owner;
    
    ResetCacheListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        ChartSettingsDialog2.saveDefaults(this.owner);
        ComponentFactory.save();
    }
}
