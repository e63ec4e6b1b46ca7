/*
 * Gives a double left-click on the theme table the same effect as the edit button. It opens
 * ChartThemeDialog on the selected CustomChartTheme, then refreshes the change listener.
 */
package app.chart.settings;

import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.CustomChartTheme;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ThemeDoubleClickListener2 extends MouseAdapter {
    private ChartThemesPanel panel;

    ThemeDoubleClickListener2(ChartThemesPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        // Button 1 is the primary button. Checking a click count of exactly 2 on release acts once
        // per double click, and a triple click is ignored. The handler reads the table's current
        // selection, not the row under the pointer.
        if (e.getButton() == 1 && e.getClickCount() == 2) {
            try {
                int[] selected = this.panel.themeTable.getSelectedRows();
                if (selected == null || selected.length == 0) return;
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
}
