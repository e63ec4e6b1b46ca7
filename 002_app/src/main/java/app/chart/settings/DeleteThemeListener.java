/*
 * Removes the selected theme from both the table model and the theme registry, then marks the page
 * changed and has the callback refresh its theme list.
 */
package app.chart.settings;

import com.melsanex.platform.common.themes.BarTheme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteThemeListener implements ActionListener{
	private BarThemesPanel panel;
	DeleteThemeListener(BarThemesPanel themesPanel) {
		this.panel=themesPanel;
	}
	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		int[] rows=panel.themeTable.getSelectedRows();
		if(rows==null || rows.length==0) return;
		// The view row is mapped to the model row because the table is sortable.
		BarTheme theme=(BarTheme)panel.themeTableModel.getRow(panel.themeTable.convertRowIndexToModel(rows[0]));
		panel.themeTableModel.removeRow(theme);
		BarTheme.removeTheme(theme);
		panel.notifyChanged();
		panel.callback.refreshThemes();
	}
}
