/*
 * Handles the add button by opening a ChartThemeDialog on a blank, non-dark CustomChartTheme. Any
 * exception is printed rather than passed on.
 */
package app.chart.settings;

import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.CustomChartTheme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewThemeListener2 implements ActionListener {
    private ChartThemesPanel panel;

    NewThemeListener2(ChartThemesPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            CustomChartTheme newTheme = new CustomChartTheme();
            newTheme.setDark(false);
            ChartThemeDialog dlg = new ChartThemeDialog(this.panel, newTheme);
            dlg.setVisible(true);
            // Rows are reloaded from the registry, not added by hand, so the table shows whatever
            // the dialog registered.
            this.panel.themeModel.setRows(ChartTheme.getThemes());
            this.panel.changeListener.refreshThemes();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }
}
