/*
 * A left double click on the theme table opens the theme dialog for the selected custom theme and
 * then has the callback refresh. Built-in and other non-custom themes are ignored, and any
 * exception is printed and swallowed.
 */
package app.chart.settings;

import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.CustomBarTheme;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ThemeDoubleClickListener extends MouseAdapter{
	private BarThemesPanel panel;
	ThemeDoubleClickListener(BarThemesPanel themesPanel) {
		this.panel=themesPanel;
	}
	@Override
	public final void mouseReleased(MouseEvent mevt) {
		if(mevt.getButton()==MouseEvent.BUTTON1 && mevt.getClickCount()==2) {
			try {
				// Uses the current selection, which the first click has already set, rather than
				// looking up the row under the pointer.
				int[] rows=panel.themeTable.getSelectedRows();
				if(rows==null || rows.length==0) return;
				BarTheme theme=(BarTheme)panel.themeTableModel.getRow(panel.themeTable.convertRowIndexToModel(rows[0]));
				if(!(theme instanceof CustomBarTheme)) return;
				BarThemeDialog dialog=new BarThemeDialog(panel,(CustomBarTheme)theme);
				dialog.setVisible(true);
				panel.callback.refreshThemes();
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
