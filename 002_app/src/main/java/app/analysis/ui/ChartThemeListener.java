/*
 * Opens the preferences dialog at its second theme page, then refills the owner's chart-theme
 * combo with every chart theme and reselects the one in the chart's settings, falling back to the
 * first entry.
 */
package app.analysis.ui;

import com.melsanex.platform.common.themes.ChartTheme;

import app.chart.settings.PreferencesDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChartThemeListener implements ActionListener {
    private ChartSettingsDialog2 owner;
    
    ChartThemeListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // An exception at any step, whether showing the dialog or refilling the combo, ends the
        // handler with no further action.
        try {
            final PreferencesDialog dlg;
            (dlg = new PreferencesDialog(this.owner)).showSecondThemePage();
            dlg.setVisible(true);
            this.owner.chartThemeCombo.removeAllItems();
            for (final ChartTheme theme : ChartTheme.getThemes()) {
                this.owner.chartThemeCombo.addItem(theme);
            }
            this.owner.chartThemeCombo.setSelectedItem(this.owner.chartPanel.getSettings().getChartTheme());
            if (this.owner.chartThemeCombo.getSelectedItem() == null) {
                this.owner.chartThemeCombo.setSelectedIndex(0);
            }
        }
        catch (Exception ex) {}
    }
}
