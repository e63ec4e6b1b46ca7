/*
 * A toolbar toggle button that opens a month calendar in a popup so the owning chart window can
 * jump to a date. The constructor builds the button, a JXMonthView inside a popup menu, and three
 * listeners in this package that read the owner, popupMenu and monthView fields directly.
 * GotoDateActionListener shows or hides the popup when the button is toggled,
 * MonthViewActionListener scrolls the chart when a date is committed, and PopupVisibilityListener
 * keeps the selected state in step with the popup.
 */
package app.chart.ui;

import app.api.ImageCache;
import app.layout.UiUtil;
import app.ui.ChartWindow;
import picker.CalendarMonthViewUI;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.CommonAction;

import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

import org.jdesktop.swingx.JXMonthView;

public final class DatePickerButton extends JToggleButton {

	ChartWindow owner;
	JPopupMenu popupMenu;
	JXMonthView monthView;
	
	public DatePickerButton(ChartWindow chartWindow) {
		super(ImageCache.loadIcon("images/icons/action/goto_date.png"));
		owner = chartWindow;
		setSelected(false);
		setHideActionText(true);
		setToolTipText(CommonAction.localize("GOTO_DATE"));
		if (CommonUtils.isMac())
			putClientProperty("JButton.buttonType", "textured");
		setFocusPainted(false);
		setRequestFocusEnabled(false);
		setFocusable(false);
		
		monthView = new JXMonthView();
		monthView.setShowingLeadingDays(false);
		monthView.setShowingTrailingDays(false);
		monthView.setTraversable(true);
		monthView.setZoomable(true);
		monthView.setUI(new CalendarMonthViewUI());
		monthView.addActionListener(new MonthViewActionListener(this));

		popupMenu = UiUtil.createPopupMenu();
		popupMenu.add(monthView);
		popupMenu.addPopupMenuListener(new PopupVisibilityListener(this));

		addActionListener(new GotoDateActionListener(this));
	}
	
}
