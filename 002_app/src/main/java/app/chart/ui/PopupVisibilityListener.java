/*
 * Keeps the date picker's selected state equal to the popup's visibility. Closing the calendar by
 * clicking elsewhere, or by choosing a date, also unselects the button.
 */
package app.chart.ui;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupVisibilityListener implements PopupMenuListener {
    
	private DatePickerButton button;
	
	PopupVisibilityListener(DatePickerButton pickerButton) {
		button = pickerButton;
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
