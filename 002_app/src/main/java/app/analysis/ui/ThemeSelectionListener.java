/*
 * When a chart theme is selected, refills the bar-theme combo with the bar themes matching that
 * theme's darkness, keeps the chart's current bar theme if it is listed, and refreshes the
 * watermark preview.
 */
package app.analysis.ui;

import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

final class ThemeSelectionListener implements ItemListener {
    private ChartSettingsDialog2 owner;
    
    ThemeSelectionListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void itemStateChanged(final ItemEvent e) {
        // Deselection events, state 2, are ignored, so switching from one theme to another
        // rebuilds the list only once.
        if (e.getStateChange() == 2) {
            return;
        }
        final ChartTheme iTheme;
        final List<BarTheme> themeList = BarTheme.getThemes((iTheme = (ChartTheme)this.owner.chartThemeCombo.getSelectedItem()).isDark());
        this.owner.barThemeCombo.removeAllItems();
        for (final BarTheme theme : themeList) {
            this.owner.barThemeCombo.addItem(theme);
        }
        if (themeList.contains(this.owner.chartPanel.getSettings().getBarTheme())) {
            this.owner.barThemeCombo.setSelectedItem(this.owner.chartPanel.getSettings().getBarTheme());
        }
        else {
            this.owner.barThemeCombo.setSelectedIndex(0);
        }
        this.owner.updateWatermarkPreview();
    }
}
