/*
 * Mouse listener that resets the trade panel's cursor to the platform default each time the mouse
 * enters it.
 */
package app.chart.ui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CursorEnterListener extends MouseAdapter {
	private TradePanel panel;

	
	CursorEnterListener(TradePanel bs_) {
		panel = bs_;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		panel.setCursor(Cursor.getDefaultCursor());
	}
}
