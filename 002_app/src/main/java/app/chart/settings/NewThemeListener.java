/*
 * Creates a blank light CustomBarTheme and opens the theme dialog for it. After setVisible
 * returns, it reloads the table from the registry and has the callback refresh.
 */
package app.chart.settings;

import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.CustomBarTheme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewThemeListener implements ActionListener{
	private BarThemesPanel panel;
	NewThemeListener(BarThemesPanel themesPanel) {
		this.panel=themesPanel;
	}
	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		try {
			CustomBarTheme theme=new CustomBarTheme();
			theme.setDark(false);
			BarThemeDialog dialog=new BarThemeDialog(panel,theme);
			dialog.setVisible(true);
			// Reloading from the registry makes a theme that the dialog registered appear. If
			// nothing was added, the same rows return.
			panel.themeTableModel.setRows(BarTheme.getThemes());
			panel.callback.refreshThemes();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
