/*
 * Opens the preferences dialog at its chart settings page, then reloads the owner's linear bar
 * sizes through the dialog's static reloadLinearBarSizes. An exception at any step ends the
 * handler quietly.
 */
package app.analysis.ui;

import app.chart.settings.PreferencesDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenDialogActionListener implements ActionListener {
    private ChartSettingsDialog2 owner;
    
    OpenDialogActionListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        try {
            final PreferencesDialog dlg;
            (dlg = new PreferencesDialog(this.owner)).showChartSettingsPage();
            dlg.setVisible(true);
            ChartSettingsDialog2.reloadLinearBarSizes(this.owner);
        }
        catch (Exception ex) {}
    }
}
