/*
 * Opens the preferences dialog at its theme page, then refills the owner's bar-theme combo with
 * the bar themes that match the darkness of the chart's current chart theme, and reselects the bar
 * theme stored in the chart's settings.
 */
package app.analysis.ui;

import com.melsanex.platform.common.themes.BarTheme;

import app.chart.settings.PreferencesDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BarThemeListener implements ActionListener {
    private ChartSettingsDialog2 owner;
    
    BarThemeListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        try {
            final PreferencesDialog dlg;
            (dlg = new PreferencesDialog(this.owner)).showThemePage();
            dlg.setVisible(true);
            // The list is rebuilt from scratch because the themes offered can change while the
            // preferences dialog is shown.
            this.owner.barThemeCombo.removeAllItems();
            for (final BarTheme theme : BarTheme.getThemes(this.owner.chartPanel.getSettings().getChartTheme().isDark())) {
                this.owner.barThemeCombo.addItem(theme);
            }
            this.owner.barThemeCombo.setSelectedItem(this.owner.chartPanel.getSettings().getBarTheme());
            // Falls back to the first entry when no item ends up selected.
            if (this.owner.barThemeCombo.getSelectedItem() == null) {
                this.owner.barThemeCombo.setSelectedIndex(0);
            }
        }
        catch (Exception ex) {}
    }
}
