/*
 * Handles the edit button by opening a ChartThemeDialog on the selected theme and then asking the
 * panel's change listener to refresh. Rows that are not CustomChartTheme are skipped silently. Any
 * exception is printed rather than passed on.
 */
package app.chart.settings;

import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.CustomChartTheme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditThemeListener2 implements ActionListener {
    private ChartThemesPanel panel;

    EditThemeListener2(ChartThemesPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            int[] selected = this.panel.themeTable.getSelectedRows();
            if (selected == null || selected.length == 0) return;
            // Selection indexes follow the sort order, so they are converted before reading the
            // model.
            int convRow = this.panel.themeTable.convertRowIndexToModel(selected[0]);
            ChartTheme r = (ChartTheme) this.panel.themeModel.getRow(convRow);
            if (!(r instanceof CustomChartTheme)) return;
            ChartThemeDialog dlg = new ChartThemeDialog(this.panel, (CustomChartTheme) r);
            dlg.setVisible(true);
            this.panel.changeListener.refreshThemes();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }
}
