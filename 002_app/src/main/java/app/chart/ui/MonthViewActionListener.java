/*
 * Reacts to the calendar's commit action. It hides the popup and scrolls the owner's chart to the
 * selected date's time, passing no load listener. Other action commands are ignored, and nothing
 * happens when the owner has no chart.
 */
package app.chart.ui;

import app.chart.ChartPanel2;
import app.chart.DataLoadListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

final class MonthViewActionListener implements ActionListener {
   
	private DatePickerButton button;
	
	MonthViewActionListener(DatePickerButton pickerButton) {
		button = pickerButton;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ChartPanel2 chartPanel = button.owner.getDataView();
		if (chartPanel == null)
			return;
		if ("monthViewCommit".equals(e.getActionCommand())) {
			Date t = button.monthView.getSelectionDate();
			button.popupMenu.setVisible(false);
			chartPanel.scrollToTime(t.getTime(), (DataLoadListener) null);
		}
	}
}
