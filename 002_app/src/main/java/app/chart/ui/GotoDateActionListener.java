/*
 * Handles clicks on the date picker button. Unselecting it hides the calendar. Selecting it opens
 * the calendar at the time of the chart's current bar, or at the current time if there is no bar,
 * and places the popup so it stays within the chart.
 */
package app.chart.ui;

import app.chart.ChartPanel2;
import com.melsanex.common.CommonUtils;
import app.bar.Bar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

final class GotoDateActionListener implements ActionListener {
   
	private DatePickerButton button;
	
	GotoDateActionListener(DatePickerButton pickerButton) {
		button = pickerButton;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The toggle has already flipped when this runs, so an unselected button means the user is
		// closing the calendar.
		if (!button.isSelected()) {
			button.popupMenu.setVisible(false);
			return;
		}
		
		ChartPanel2 chartPanel = button.owner.getDataView();
		// Without a chart there is nothing to position against, so no popup is shown.
		if (chartPanel == null)
			return;
		
		Date date = new Date();
		Bar bar = chartPanel.getBarSeries().getCurrentBar();
		if (bar != null)
			date = new Date(bar.getTime());
		button.monthView.setFirstDisplayedDay(date);
		button.monthView.setSelectionDate(date);
		int y = button.getHeight();
		// Example: for a button 24 wide and a calendar 200 wide, a shift makes x = -200 + 24 - 4 =
		// -180, so the calendar's right edge sits 4 pixels left of the button's right edge.
		int x = 0;
		// Open the calendar above the button when the button is below the chart's top edge
		if (chartPanel.getLocationOnScreen().getY() < button.getLocationOnScreen().getY()) {
			// A negative y puts the popup's top one calendar height above the button. On macOS it
			// moves up 8 more pixels.
			y = -(int) button.monthView.getPreferredSize().getHeight();
			if (CommonUtils.isMac())
				y -= 8;
		}
		
		// Shift left if the calendar would pass the chart's right edge
		if (button.getLocationOnScreen().getX() + button.monthView.getPreferredSize().width > chartPanel.getLocationOnScreen().getX() + chartPanel.getWidth())
			x = -(int) button.monthView.getPreferredSize().getWidth() + button.getWidth() - 4;
		button.popupMenu.show(button, x, y);
	}
}
