/*
 * Opens the theme dialog for the selected custom theme and has the callback refresh its theme list
 * once setVisible returns.
 */
package app.chart.settings;

import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.CustomBarTheme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditThemeListener implements ActionListener{
	private BarThemesPanel panel;
	EditThemeListener(BarThemesPanel themesPanel) {
		this.panel=themesPanel;
	}
	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		try {
			int[] rows=panel.themeTable.getSelectedRows();
			if(rows==null || rows.length==0) return;
			BarTheme theme=(BarTheme)panel.themeTableModel.getRow(panel.themeTable.convertRowIndexToModel(rows[0]));
			// Only CustomBarTheme rows can be edited; any other theme returns silently.
			if(!(theme instanceof CustomBarTheme)) return;
			BarThemeDialog dialog=new BarThemeDialog(panel,(CustomBarTheme)theme);
			dialog.setVisible(true);
			panel.callback.refreshThemes();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
