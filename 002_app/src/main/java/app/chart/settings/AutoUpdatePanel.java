/*
 * Builds a Swing preferences panel that offers the same five update intervals (0, 1, 7, 14 or 30
 * days) as check boxes in one ButtonGroup, so at most one is selected. buildLayout reads the
 * stored interval from SettingsManager, save writes the selected interval and persists the
 * settings, and isDirty compares the selection with the stored value. All five boxes share one
 * listener that calls notifyChanged on this panel.
 */
package app.chart.settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;

import app.layout.UiUtil;
import app.license.SettingsManager;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

public final class AutoUpdatePanel extends SettingsPage {
	private JCheckBox everyTimeBox;
	private JCheckBox dailyBox;
	private JCheckBox weeklyBox;
	private JCheckBox biweeklyBox;
	private JCheckBox monthlyBox;

	public AutoUpdatePanel(PreferencesDialog dlg) {
		super(dlg);
	}

	@Override
	public final String getTitle() {
		return Messages.getString("TITLE_AUTO_UPDATE");
	}

	@Override
	protected final void buildLayout() {
		// One GridBagConstraints is reused for every row, so each field set here carries into
		// later rows until it is changed.
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.weightx = 0.0D;
		gc.weighty = 0.0D;
		JEditorPane text = ComponentFactory.createEditorPane();
		text.setText(Messages.getString("MSG_AUTO_UPDATE"));
		text.setPreferredSize(UiUtil.computePreferredSize(text, PreferencesDialog.defaultWidth));
		// The message spans three columns and takes the spare width.
		gc.gridwidth = 3;
		gc.weightx = 1.0D;
		gc.insets.top = 0;
		gc.insets.bottom = 5;
		add(text, gc);
		ButtonGroup buttonGroup = new ButtonGroup();
		everyTimeBox = ComponentFactory.createCheckBox(Messages.getString("LBL_EVERY_TIME"));
		buttonGroup.add(everyTimeBox);
		gc.gridy++;
		gc.anchor = GridBagConstraints.WEST;
		// The indent and spacing set here stay in effect for all five boxes and the filler below
		// them.
		gc.insets.left = 70;
		gc.insets.bottom = 6;
		add(everyTimeBox, gc);
		dailyBox = ComponentFactory.createCheckBox(Messages.getString("LBL_EVERY_DAY"));
		buttonGroup.add(dailyBox);
		gc.gridy++;
		add(dailyBox, gc);
		weeklyBox = ComponentFactory.createCheckBox(Messages.getString("LBL_EVERY_WEEK"));
		buttonGroup.add(weeklyBox);
		gc.gridy++;
		add(weeklyBox, gc);
		biweeklyBox = ComponentFactory.createCheckBox(Messages.getString("LBL_EVERY_2_WEEKS"));
		buttonGroup.add(biweeklyBox);
		gc.gridy++;
		add(biweeklyBox, gc);
		monthlyBox = ComponentFactory.createCheckBox(Messages.getString("LBL_EVERY_30_DAYS"));
		buttonGroup.add(monthlyBox);

		gc.gridy++;
		add(monthlyBox, gc);
		gc.gridy++;
		gc.weighty = 1.0D;
		// The filler takes all the vertical weight, keeping the boxes packed at the top.
		add(UiUtil.createTransparentPanel(), gc);

		int interval = SettingsManager.getUpdateInterval();
		// Zero or a negative value selects every time; an unmatched value such as 3 selects no
		// box.
		if (interval <= 0) {
			everyTimeBox.setSelected(true);
		}
		else if (interval == 1) {
			dailyBox.setSelected(true);
		}
		else if (interval == 7) {
			weeklyBox.setSelected(true);
		}
		else if (interval == 14) {
			biweeklyBox.setSelected(true);
		}
		else if (interval == 30) {
			monthlyBox.setSelected(true);
		}

		// Listeners are added after the initial selection, so loading it does not call
		// notifyChanged.
		AutoUpdateActionListener l = new AutoUpdateActionListener(this);
		everyTimeBox.addActionListener(l);
		dailyBox.addActionListener(l);
		weeklyBox.addActionListener(l);
		biweeklyBox.addActionListener(l);
		monthlyBox.addActionListener(l);
	}

	@Override
	public final void save() {
		// If no box is selected the interval is left unchanged, but the settings are still
		// written.
		if (everyTimeBox.isSelected()) {
			SettingsManager.setUpdateInterval(0);
		}
		else if (dailyBox.isSelected()) {
			SettingsManager.setUpdateInterval(1);
		}
		else if (weeklyBox.isSelected()) {
			SettingsManager.setUpdateInterval(7);
		}
		else if (biweeklyBox.isSelected()) {
			SettingsManager.setUpdateInterval(14);
		}
		else if (monthlyBox.isSelected()) {
			SettingsManager.setUpdateInterval(30);
		}
		SettingsManager.write();
	}

	@Override
	public final boolean isDirty() {
		// Dirty unless the selected box matches the stored interval exactly; with no box selected
		// this returns true.
		if (everyTimeBox.isSelected() && SettingsManager.getUpdateInterval() == 0) {
			return false;
		}
		if (dailyBox.isSelected() && SettingsManager.getUpdateInterval() == 1) {
			return false;
		}
		if (weeklyBox.isSelected() && SettingsManager.getUpdateInterval() == 7) {
			return false;
		}
		if (biweeklyBox.isSelected() && SettingsManager.getUpdateInterval() == 14) {
			return false;
		}
		if (monthlyBox.isSelected() && SettingsManager.getUpdateInterval() == 30) {
			return false;
		}
		return true;
	}
}
