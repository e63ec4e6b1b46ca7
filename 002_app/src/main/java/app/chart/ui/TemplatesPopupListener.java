/*
 * Keeps the templates button's selected state matching its popup. It selects the button as the
 * menu shows and deselects it when the menu hides or is cancelled, so dismissing the menu by other
 * means also releases the button.
 */
package app.chart.ui;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class TemplatesPopupListener implements PopupMenuListener {
	private TemplatesButton button;
	
	
	TemplatesPopupListener(TemplatesButton bn_) {
		button = bn_;
	}

	@Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		button.setSelected(true);
	}

	@Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		button.setSelected(false);
	}

	@Override
	public final void popupMenuCanceled(PopupMenuEvent e) {
		button.setSelected(false);
	}
}
