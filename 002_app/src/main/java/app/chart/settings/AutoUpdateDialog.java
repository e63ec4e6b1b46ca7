/*
 * Shows the automatic update interval as five mutually exclusive radio buttons on a settings page.
 * The selection is loaded from SettingsManager and written back when the page is deactivated. Each
 * button stands for a day count of 0, 1, 7, 14 or 30.
 */
package app.chart.settings;

import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.license.SettingsManager;

public final class AutoUpdateDialog extends Page {
	private RadioButton everyTimeButton;
	private RadioButton dailyButton;
	private RadioButton weeklyButton;
	private RadioButton biweeklyButton;
	private RadioButton monthlyButton;

	public AutoUpdateDialog(SettingsDialog parentFrame) {
		super(parentFrame, "TITLE_AUTO_UPDATE", "MSG_AUTO_UPDATE");
	}

	@Override
	protected final void initialize() {
		ToggleGroup group = new ToggleGroup();
		int interval = SettingsManager.getUpdateInterval();
		// A stored interval of zero or below selects the every-time button; a value outside these
		// cases, such as 3, leaves all five buttons unselected.
		everyTimeButton = createRadioButton("LBL_EVERY_TIME", interval <= 0, group);
		dailyButton = createRadioButton("LBL_EVERY_DAY", interval == 1, group);
		weeklyButton = createRadioButton("LBL_EVERY_WEEK", interval == 7, group);
		biweeklyButton = createRadioButton("LBL_EVERY_2_WEEKS", interval == 14, group);
		monthlyButton = createRadioButton("LBL_EVERY_30_DAYS", interval == 30, group);
		addRow(everyTimeButton);
		addRow(dailyButton);
		addRow(weeklyButton);
		addRow(biweeklyButton);
		addRow(monthlyButton);
		
		setGridMargin(10, 0, 0, 30);
	}

	@Override
	protected final void onDeactivate() {
		// With no button selected no interval is set, but the settings are still written.
		if (everyTimeButton.isSelected()) {
			SettingsManager.setUpdateInterval(0);
		}
		else if (dailyButton.isSelected()) {
			SettingsManager.setUpdateInterval(1);
		}
		else if (weeklyButton.isSelected()) {
			SettingsManager.setUpdateInterval(7);
		}
		else if (biweeklyButton.isSelected()) {
			SettingsManager.setUpdateInterval(14);
		}
		else if (monthlyButton.isSelected()) {
			SettingsManager.setUpdateInterval(30);
		}
		SettingsManager.write();
	}

	@Override
	protected final boolean checkChanges() {
		// Returns false only when the selected button matches the stored interval; a stored -1
		// selects the every-time button in initialize yet still reports a change, since only 0
		// matches it here.
		if (everyTimeButton.isSelected() && SettingsManager.getUpdateInterval() == 0) {
			return false;
		}
		if (dailyButton.isSelected() && SettingsManager.getUpdateInterval() == 1) {
			return false;
		}
		if (weeklyButton.isSelected() && SettingsManager.getUpdateInterval() == 7) {
			return false;
		}
		if (biweeklyButton.isSelected() && SettingsManager.getUpdateInterval() == 14) {
			return false;
		}
		if (monthlyButton.isSelected() && SettingsManager.getUpdateInterval() == 30) {
			return false;
		}
		return true;
	}
}
