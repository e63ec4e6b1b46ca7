/*
 * Handles the delete button. It maps the first selected row to model order and removes that theme
 * from both the table model and the ChartTheme registry. It then notifies the panel and its change
 * listener.
 */
package app.chart.settings;

import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteThemeListener2 implements ActionListener {
    private ChartThemesPanel panel;

    DeleteThemeListener2(ChartThemesPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int[] selected = this.panel.themeTable.getSelectedRows();
        // With no selection nothing is removed or notified.
        if (selected == null || selected.length == 0) return;
        int convRow = this.panel.themeTable.convertRowIndexToModel(selected[0]);
        ChartTheme theme = (ChartTheme) this.panel.themeModel.getRow(convRow);
        this.panel.themeModel.removeRow(theme);
        ChartTheme.removeTheme(theme);
        this.panel.notifyChanged();
        this.panel.changeListener.refreshThemes();
    }
}
