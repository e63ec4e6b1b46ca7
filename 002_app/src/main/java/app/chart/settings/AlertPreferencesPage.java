/*
 * Builds a Swing settings page of alert options: buildLayout creates every control and loads it
 * from ChartDefaults, and save writes each control back. save and isDirty read the control fields
 * that buildLayout creates, so buildLayout must run first. Each control is paired with one
 * ChartDefaults getter and setter, and save and isDirty use the same pairs, so a new control needs
 * an entry in all three methods. isDirty reports a change as soon as any control differs from its
 * stored value.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Messages;

import app.instrument.TitledPanel2;
import app.layout.UiUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class AlertPreferencesPage extends SettingsPage {
    private JComboBox alignCombo;
    private JCheckBox showButtonsCheck;
    private JCheckBox showLabelsCheck;
    private JCheckBox showOrderLinesCheck;
    private JCheckBox sendEmailCheck;
    private JCheckBox attachImageCheck;
    private JCheckBox playSoundCheck;
    private JCheckBox showAlertCheck;
    private JCheckBox showHistoryCheck;
    private JCheckBox orderWarningCheck;
    private JCheckBox deactivateWarningCheck;
    private JCheckBox clearHistoryWarningCheck;
	/**
	 * Day count, kept between 1 and 9999 by its model and stored with setMaxRecent.
	 */
	private JSpinner historyDaysSpinner;

    public AlertPreferencesPage(PreferencesDialog dialog) {
		super(dialog);
	}

	@Override
	public final String getTitle() {
		return Messages.getString("TITLE_ALERTS");
	}

	@Override
	protected final void buildLayout() {
		setLayout(new GridBagLayout());

		// One GridBagConstraints is reused for every add. GridBagLayout copies the constraints
		// when a component is added, so later changes to c do not move components already placed.
		GridBagConstraints c= new GridBagConstraints();
		c.gridx= 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.gridy= 0;
		c.anchor= GridBagConstraints.NORTHWEST;
		c.weightx = 0.0;
		c.weighty = 0.0;

		JEditorPane message= ComponentFactory.createEditorPane();
		message.setText(Messages.getString("MSG_ALERT_PREFERENCES"));
		message.setPreferredSize(UiUtil.computePreferredSize(message, PreferencesDialog.defaultWidth));
		// The message spans three columns with full horizontal weight. The two panels below keep
		// both values because c is not reset.
		c.gridwidth = 3;
		c.weightx = 1.0;
		c.insets.top = 0;
		add(message, c);

		JPanel displayPanel= new TitledPanel2(Messages.getString("LBL_DISPLAY"));
		c.gridy++;
		add(displayPanel, c);		

		JPanel otherPanel= new TitledPanel2(Messages.getString("LBL_OTHER"));
		c.gridy++;
		add(otherPanel, c);		
		
		c.gridy++;
		// A transparent filler with weighty 1 takes all spare height, which keeps the message and
		// panels at the top.
		c.weighty = 1.0;
		add(UiUtil.createTransparentPanel(), c);

		// Display Panel
		c= new GridBagConstraints();
		// These are fresh constraints for the display panel's own grid. The label sits in column
		// 0, and each row of check boxes starts at column 1, under the combo.
		c.gridy= 0;
		c.gridx= 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 0.0;
		c.weightx = 0.0;
		c.insets.left= 5;
		c.anchor = GridBagConstraints.EAST;
		c.insets.right= 5;
		displayPanel.add(createLabel(Messages.getString("LBL_ALERT_ALIGN"), false), c);

		alignCombo= ComponentFactory.createComboBox(new Object[] {Align.LEFT, Align.MIDDLE, Align.RIGHT});
		c.gridx++;
		c.insets.left= 0;
		c.anchor= GridBagConstraints.WEST;
		displayPanel.add(alignCombo, c);
		// The stored alignment is selected before the listener is attached, so loading it does not
		// fire RefreshItemListener2.
		alignCombo.setSelectedItem(ChartDefaults.getTradeAlign());
		alignCombo.addItemListener(new RefreshItemListener2(this));

		c.gridy++;
		c.gridx= 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets.left = 2;
		c.insets.top = 5;
        showButtonsCheck= createCheckBox(ChartDefaults.isAverages(), Messages.getString("LBL_SHOW_BUTTONS"));
        displayPanel.add(showButtonsCheck, c);

		c.gridx++;
		// Boxes in column 1 get a 2-pixel left inset and later columns get 10. The inset stays on
		// c for the following adds until it is changed.
		c.insets.left = 10;
        showLabelsCheck= createCheckBox(ChartDefaults.isIcons(), Messages.getString("LBL_SHOW_LABELS"));
        displayPanel.add(showLabelsCheck, c);

		c.gridx++;
        showOrderLinesCheck= createCheckBox(ChartDefaults.isQuantityVisible(), Messages.getString("LBL_SHOW_ORDER_LINES"));
        displayPanel.add(showOrderLinesCheck, c);

        c.gridx= 1;
        c.gridy++;
		c.insets.left = 2;
        showAlertCheck= createCheckBox(ChartDefaults.isBorders(), Messages.getString("LBL_SHOW_ALERT"));
        displayPanel.add(showAlertCheck, c);

		c.gridx++;
		c.insets.left = 10;
        playSoundCheck= createCheckBox(ChartDefaults.isShadows(), Messages.getString("LBL_PLAY_SOUND"));
        displayPanel.add(playSoundCheck, c);

		c.gridx++;
        sendEmailCheck= createCheckBox(ChartDefaults.isHistory(), Messages.getString("LBL_SEND_EMAIL"));
        displayPanel.add(sendEmailCheck, c);

        c.gridx++;
        attachImageCheck= createCheckBox(ChartDefaults.isTotals(), Messages.getString("LBL_ATTACH_IMAGE"));
        displayPanel.add(attachImageCheck, c);

        c.gridx++;
        // Row two fills columns 1 to 4, so this filler sits in column 5, where weightx 1 takes all
        // extra width and the boxes keep their natural sizes.
        c.weightx = 1.0;
        displayPanel.add(UiUtil.createTransparentPanel(), c);

        // Other Panel
		c= new GridBagConstraints();
		c.gridy= 0;
		c.gridx= 0;
		c.gridwidth = 1;
		// fill NONE keeps the spinner and labels at their preferred size instead of stretching
		// them across their cells.
		c.fill = GridBagConstraints.NONE;
		c.weighty = 0.0;
		c.weightx = 0.0;
		c.insets.left= 0;
		c.insets.right= 5;
		c.insets.top= 2;
		c.anchor = GridBagConstraints.EAST;
		otherPanel.add(createLabel(Messages.getString("LBL_ALERT_HISTORY_DAYS"), false), c);
		int maxDays= ChartDefaults.getMaxRecent();
		// The stored value is clamped because the SpinnerNumberModel constructor throws
		// IllegalArgumentException when the value lies outside 1 to 9999. For example, 0 or 12000
		// becomes 10, while 30 stays 30.
		if (maxDays <= 0 || maxDays > 9999) maxDays= 10;
		this.historyDaysSpinner= new JSpinner(new SpinnerNumberModel(maxDays, 1, 9999, 1));
		c.gridx++;
		c.insets.left= 0;
		c.anchor= GridBagConstraints.WEST;
		otherPanel.add(this.historyDaysSpinner, c);
		c.gridx++;
		otherPanel.add(this.createTitleLabel(Messages.getString("LBL_AH_DAYS"), false), c);

        c.gridy++;
        c.gridx= 1;
        // The check boxes start at column 1, under the spinner, and span columns 1 and 2.
        c.gridwidth= 2;
        c.insets.left= 0;
        c.insets.top = 5;
        c.anchor= GridBagConstraints.WEST;
        this.showHistoryCheck= this.createCheckBox(ChartDefaults.isSummary(), Messages.getString("LBL_SHOW_ALERT_HISTORY_ON_CHART"));
        otherPanel.add(this.showHistoryCheck, c);

        this.orderWarningCheck= this.createCheckBox(ChartDefaults.isAlertOrderWarning(), Messages.getString("LBL_ALERT_ORDER_WARNING"));
        c.gridy++;
        otherPanel.add(this.orderWarningCheck, c);

        this.deactivateWarningCheck= this.createCheckBox(ChartDefaults.isAlertDeactivateWarning(), Messages.getString("LBL_ALERT_DEACTIVATE_WARNING"));
        c.gridy++;
        otherPanel.add(this.deactivateWarningCheck, c);
        
        this.clearHistoryWarningCheck= this.createCheckBox(ChartDefaults.isAlertClearHistoryWarning(), Messages.getString("LBL_ALERT_CLEAR_HISTORY_WARNING"));
        c.gridy++;
        otherPanel.add(this.clearHistoryWarningCheck, c);

        c.gridx++;
        // Two increments move the filler to column 3, beside the last check box, where weightx 1
        // absorbs extra width.
        c.gridx++;
        c.gridwidth= 1;
        c.weightx = 1.0;
        otherPanel.add(UiUtil.createTransparentPanel(), c);
    }

	@Override
	public final void save() {
		// Every control is written whether or not it changed. The spinner value is converted with
		// CommonUtils.toInt.
		ChartDefaults.setTradeAlign((Align)alignCombo.getSelectedItem());
    	ChartDefaults.setAverages(showButtonsCheck.isSelected());
    	ChartDefaults.setIcons(showLabelsCheck.isSelected());
    	ChartDefaults.setQuantityVisible(showOrderLinesCheck.isSelected());
    	ChartDefaults.setBorders(showAlertCheck.isSelected());
    	ChartDefaults.setShadows(playSoundCheck.isSelected());
    	ChartDefaults.setHistory(sendEmailCheck.isSelected());
    	ChartDefaults.setTotals(attachImageCheck.isSelected());
    	ChartDefaults.setAlertOrderWarning(orderWarningCheck.isSelected());
    	ChartDefaults.setAlertDeactivateWarning(deactivateWarningCheck.isSelected());
    	ChartDefaults.setSummary(showHistoryCheck.isSelected());
    	ChartDefaults.setAlertClearHistoryWarning(clearHistoryWarningCheck.isSelected());
    	ChartDefaults.setMaxRecent(CommonUtils.toInt(historyDaysSpinner.getValue()));
	}

	@Override
	public final boolean isDirty() {
    	// This is a negated conjunction, so the page is dirty as soon as any pair differs. If the
    	// stored day count was outside 1 to 9999, the spinner was loaded with 10, so that
    	// comparison differs until save stores the spinner value.
    	return !(alignCombo.getSelectedItem() == ChartDefaults.getTradeAlign() &&
    			showButtonsCheck.isSelected() == ChartDefaults.isAverages() &&
    			showLabelsCheck.isSelected() == ChartDefaults.isIcons() &&
    			showOrderLinesCheck.isSelected() == ChartDefaults.isQuantityVisible() &&
    			showAlertCheck.isSelected() == ChartDefaults.isBorders() &&
    			playSoundCheck.isSelected() == ChartDefaults.isShadows() &&
    			showHistoryCheck.isSelected() == ChartDefaults.isSummary() &&
    			CommonUtils.toInt(historyDaysSpinner.getValue()) == ChartDefaults.getMaxRecent() && 
        	    ChartDefaults.isAlertOrderWarning() == orderWarningCheck.isSelected() &&
        	    ChartDefaults.isAlertDeactivateWarning() == deactivateWarningCheck.isSelected() &&
        	    ChartDefaults.isAlertClearHistoryWarning() == clearHistoryWarningCheck.isSelected() &&
    			sendEmailCheck.isSelected() == ChartDefaults.isHistory() &&
    			attachImageCheck.isSelected() == ChartDefaults.isTotals());
	}
}
