/*
 * Lets the user compose one bar size: the type combo decides which option rows are shown, what
 * default values the spinners get and which BarSize the controls describe. onBeforeClose builds a
 * fixed frame of blurb, options panel and buttons, creates the controls and attaches listeners,
 * then runs applyDefaults, rebuildLayout and updateOkButton in that order, so the duplicate check
 * sees the type defaults. currentBarSize reads the controls back into a BarSize, and
 * updateOkButton compares it with the caller's list so that OK stays disabled for a size that is
 * already present. isCancelled reports the outcome through the inherited movable field.
 */
package app.chart.settings;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OfaSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class AddBarSizeDialog extends BaseDialog {

	JComboBox intervalBox;
	private JComboBox barSizeTypeBox;
	JSpinner sizeSpinner;
	private JSpinner secondSpinner;
	private JComboBox sourceBox;
	private JCheckBox checkBox;
	private JButton okButton, cancelButton;
	private JPanel optionsPanel;
	BarSize result;
	/**
	 * The caller's list itself, not a copy; updateOkButton reads it on every check.
	 */
	private List existingSizes;

	public AddBarSizeDialog(Container owner, List existingSizes) {
		super(owner);
		this.existingSizes = existingSizes;
		setTitle(Messages.getString("TITLE_ADD_BAR_SIZE"));
		setIconResource("images/icons/action/add.png");
		dismiss();
		setResizable(false);
	}

	@Override
	protected void onBeforeClose() {
		// Grid rows on contentPanel: 0 holds the blurb across two columns, 1 holds the options
		// panel plus a filler that takes the spare width, and 2 holds the buttons.
		contentPanel.setLayout(new GridBagLayout());
		JEditorPane blurbLabel = ComponentFactory.createEditorPane();
		blurbLabel.setText(Messages.getString("MSG_ADD_BAR_SIZE"));
		blurbLabel.setPreferredSize(UiUtil.computePreferredSize(blurbLabel, 400));

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		contentPanel.add(blurbLabel, c);

		optionsPanel = new JPanel(new GridBagLayout());
		optionsPanel.setOpaque(false);
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 1;
		// The constraints object is reused, so this left inset of 25 also applies to the filler
		// and the button row, because only top and bottom are reset later.
		c.insets.left = 25;
		c.insets.top = 5;
		c.insets.bottom = 8;
		contentPanel.add(optionsPanel, c);

		c.gridx++;
		c.weightx = 1;
		JPanel fillerPanel = new JPanel();
		fillerPanel.setOpaque(false);
		contentPanel.add(fillerPanel, c);

		// SECOND is offered only when Entitlements.hasSecondBars() is true; otherwise the list
		// stops at MINUTE.
		if (Entitlements.hasSecondBars()) intervalBox = ComponentFactory.createComboBox(new IntervalType[] {
			IntervalType.MONTH, IntervalType.WEEK, IntervalType.DAY, IntervalType.HOUR, IntervalType.MINUTE, IntervalType.SECOND });
		else intervalBox = ComponentFactory.createComboBox(new IntervalType[] {
			IntervalType.MONTH, IntervalType.WEEK, IntervalType.DAY, IntervalType.HOUR, IntervalType.MINUTE });
		intervalBox.setSelectedItem(Enums.IntervalType.MINUTE);
		barSizeTypeBox = ComponentFactory.createComboBox(ChartDefaults.getBarTypesFor(null));
		barSizeTypeBox.setSelectedItem(Enums.BarSizeType.LINEAR);

		// Both spinners allow 1 to 99999 in steps of 1 and start at 1 until applyDefaults sets the
		// value for the selected type.
		sizeSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99999, 1));
		secondSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99999, 1));
		// The source choices are ChartDefaults.getSavedBarSizes(); rebuildLayout shows them only
		// for POINT_AND_FIGURE.
		sourceBox = ComponentFactory.createComboBox(ChartDefaults.getSavedBarSizes().toArray());

		checkBox = ComponentFactory.createCheckBox(Messages.getString("LBL_INTERVAL_POINTS"), ChartDefaults.isPositionSize());

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setOpaque(false);
		okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		c.insets.top = 0;
		c.insets.bottom = 0;
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 2;
		c.weightx = 1;
		c.weighty = 0;
		contentPanel.add(buttonPanel, c);

		// Every listener receives this dialog, and the two spinners share one change listener
		// instance.
		barSizeTypeBox.addItemListener(new StateChangeListener(this));
		ChangeRefreshC changeListener = new ChangeRefreshC(this);
		ItemChangeListener2 itemListener = new ItemChangeListener2(this);
		sizeSpinner.addChangeListener(changeListener);
		secondSpinner.addChangeListener(changeListener);
		sourceBox.addItemListener(itemListener);
		intervalBox.addItemListener(new ToggleItemListener(this));
		cancelButton.addActionListener(new CloseListener(this));
		okButton.addActionListener(new DialogCloseListener(this));

		// updateOkButton runs after applyDefaults so the first duplicate check uses the default
		// values, not the spinners' initial 1.
		applyDefaults();
		rebuildLayout();
		updateOkButton();
	}

	/**
	 * Returns the package-visible result field; currentBarSize builds a separate local value and
	 * does not set this field.
	 */
	public BarSize getBarSize() {
		return result;
	}

	/** True until OK is pressed; Cancel and closing the window leave it set. */
	public boolean isCancelled() {
		// The cancelled flag is stored in the inherited movable field, which setCancelled also
		// writes.
		return movable;
	}

	void setCancelled(boolean cancelled) {
		movable = cancelled;
	}

	void updateOkButton() {
		// contains uses BarSize equality: if the list already holds LINEAR 15 MINUTE, the LINEAR
		// defaults make OK disabled as soon as the dialog opens.
		okButton.setEnabled(existingSizes.contains(currentBarSize()) ? false : true);
	}

	void applyDefaults() {
		// A type must be selected, because a null selection throws NullPointerException in the
		// switch; types without a case, such as BID_ASK, keep their current values.
		BarSizeType st = (Enums.BarSizeType) barSizeTypeBox.getSelectedItem();
		switch (st) {
			case LINEAR:
				sizeSpinner.setValue(15);
				intervalBox.setSelectedItem(Enums.IntervalType.MINUTE);
				break;
			case RANGE:
				sizeSpinner.setValue(ChartDefaults.getLabelPadding());
				break;
			case TICK:
				sizeSpinner.setValue(ChartDefaults.getTradeLabelSpacing());
				break;
			case CONSTANT_VOLUME:
				sizeSpinner.setValue(ChartDefaults.getMaxBars());
				break;
			case RENKO:
				sizeSpinner.setValue(ChartDefaults.getMarkerSize());
				break;
			case HYBRID_RENKO:
				sizeSpinner.setValue(ChartDefaults.getBarSpacing());
				secondSpinner.setValue(ChartDefaults.getTickSize());
				break;
			case POINT_AND_FIGURE:
				sizeSpinner.setValue(ChartDefaults.getScaleStep());
				secondSpinner.setValue(ChartDefaults.getMinTicks());
				// The point-and-figure source preselects the LINEAR bar whose length is
				// ChartDefaults.getSessionMinutes().
				sourceBox.setSelectedItem(BarSize.getBarSize(Enums.BarSizeType.LINEAR, ChartDefaults.getSessionMinutes()));
				break;
			case OFA:
				sizeSpinner.setValue(OfaSettings.getProbeInterval());
				secondSpinner.setValue(OfaSettings.getRotationInterval());
				break;
			default:
				break;
		}
	}

	void rebuildLayout() {
		GridBagConstraints c = new GridBagConstraints();
		// Clearing first drops the rows of the previously selected type; the same control objects
		// are added again, so their values survive a type switch.
		optionsPanel.removeAll();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.insets.left = 5;
		c.anchor = GridBagConstraints.WEST;
		c.insets.top = 3;

		BarSizeType st = (Enums.BarSizeType) barSizeTypeBox.getSelectedItem();

		// BID_ASK gets only the type row, at row 0, and returns before any size rows are built.
		if (st == Enums.BarSizeType.BID_ASK) {
			optionsPanel.add(createTitleLabel(Messages.getString("LBL_BAR_SIZE"), true), c);
			c.gridx++;
			c.fill = GridBagConstraints.NONE;
			c.gridwidth = 2;
			optionsPanel.add(barSizeTypeBox, c);
			pack();
			return;
		}

		// The other types start at row 1 and gain one row per gridy++; LINEAR gives type 1,
		// interval type 2 and size 3, while POINT_AND_FIGURE gives type 1, size 2, reverse 3,
		// source 4 and checkbox 5.
		c.gridy++;
		c.gridx = 0;
		c.fill = GridBagConstraints.BOTH;
		optionsPanel.add(createTitleLabel(Messages.getString("LBL_BAR_SIZE"), true), c);
		c.gridx++;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 2;
		optionsPanel.add(barSizeTypeBox, c);
		// The type combo spans two columns; each label and control pair after it uses one column.
		c.gridwidth = 1;

		String sizeLabel = Messages.getString("LBL_INTERVAL");

		if (st == Enums.BarSizeType.LINEAR) {
			c.gridy++;
			c.gridx = 0;
			c.fill = GridBagConstraints.BOTH;
			optionsPanel.add(createTitleLabel(Messages.getString("LBL_INTERVAL_TYPE"), true), c);
			c.gridx++;
			c.fill = GridBagConstraints.NONE;
			optionsPanel.add(intervalBox, c);
			sizeLabel = Messages.getString("LBL_INTERVAL");
		}

		// The size row is labelled LBL_INTERVAL except for OFA, which uses LBL_PROBE.
		if (st == Enums.BarSizeType.OFA) sizeLabel = Messages.getString("LBL_PROBE");

		c.gridy++;
		c.gridx = 0;
		c.fill = GridBagConstraints.BOTH;
		optionsPanel.add(createTitleLabel(sizeLabel, true), c);
		c.gridx++;
		c.fill = GridBagConstraints.NONE;
		optionsPanel.add(sizeSpinner, c);

		// secondSpinner appears as LBL_REVERSE for HYBRID_RENKO and POINT_AND_FIGURE and as
		// LBL_ROTATION for OFA; for each type at most one of these three blocks runs.
		if (st == Enums.BarSizeType.HYBRID_RENKO) {
			c.gridy++;
			c.gridx = 0;
			c.fill = GridBagConstraints.BOTH;
			optionsPanel.add(createTitleLabel(Messages.getString("LBL_REVERSE"), true), c);
			c.gridx++;
			c.fill = GridBagConstraints.NONE;
			optionsPanel.add(secondSpinner, c);
		}
		
		if (st == Enums.BarSizeType.OFA) {
			c.gridy++;
			c.gridx = 0;
			c.fill = GridBagConstraints.BOTH;
			optionsPanel.add(createTitleLabel(Messages.getString("LBL_ROTATION"), true), c);
			c.gridx++;
			c.fill = GridBagConstraints.NONE;
			optionsPanel.add(secondSpinner, c);
		}

		if (st == Enums.BarSizeType.POINT_AND_FIGURE) {
			c.gridy++;
			c.gridx = 0;
			c.fill = GridBagConstraints.BOTH;
			optionsPanel.add(createTitleLabel(Messages.getString("LBL_REVERSE"), true), c);
			c.gridx++;
			c.fill = GridBagConstraints.NONE;
			optionsPanel.add(secondSpinner, c);
			c.gridy++;
			c.gridx = 0;
			c.fill = GridBagConstraints.BOTH;
			optionsPanel.add(createTitleLabel(Messages.getString("LBL_SOURCE"), true), c);
			c.gridx++;
			c.fill = GridBagConstraints.NONE;
			optionsPanel.add(sourceBox, c);
		}

		// The checkbox sits under the controls in column 1, spans two columns and appears only for
		// these five types.
		if (st == Enums.BarSizeType.RANGE
				|| st == Enums.BarSizeType.RENKO
				|| st == Enums.BarSizeType.HYBRID_RENKO
				|| st == Enums.BarSizeType.POINT_AND_FIGURE
				|| st == Enums.BarSizeType.OFA) {
			c.gridy++;
			c.gridx = 1;
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.WEST;
			c.gridwidth = 2;
			optionsPanel.add(checkBox, c);
		}
		// pack resizes the dialog to the new set of rows, which is the only resizing, because the
		// constructor turns user resizing off.
		pack();
	}

	private int getSizeValue() {
		return CommonUtils.toInt(sizeSpinner.getValue());
	}

	private int getSecondValue() {
		return CommonUtils.toInt(secondSpinner.getValue());
	}

	BarSize currentBarSize() {
		BarSize result;
		BarSizeType st = (BarSizeType) barSizeTypeBox.getSelectedItem();
		// HYBRID_RENKO and OFA use the same overload of size, second value and checkbox state.
		if (st == BarSizeType.HYBRID_RENKO) result = BarSize.getBarSize(st, getSizeValue(), getSecondValue(), checkBox.isSelected());
		else if (st == BarSizeType.OFA) result = BarSize.getBarSize(st, getSizeValue(), getSecondValue(), checkBox.isSelected());
		else if (st == BarSizeType.POINT_AND_FIGURE) {
			BarSize sourceSize = (BarSize) sourceBox.getSelectedItem();
			// The source length comes from the chosen bar's interval minutes; with no selection,
			// for example an empty saved list, it falls back to the session minutes.
			int source = sourceSize == null ? ChartDefaults.getSessionMinutes() : sourceSize.getIntervalMinutes();
			result = BarSize.getBarSize(st, getSizeValue(), getSecondValue(), source, checkBox.isSelected());
		} else if (st == BarSizeType.LINEAR) result = BarSize.getBarSize(st, (IntervalType) intervalBox.getSelectedItem(), getSizeValue());
		else result = BarSize.getBarSize(st, getSizeValue(), checkBox.isSelected());
		return result;
	}

	// Sets the default size for the selected interval type
	void applyIntervalDefault() {
		IntervalType it = (IntervalType) intervalBox.getSelectedItem();
		// For example, choosing SECOND sets 30, MINUTE sets 15 (the same value LINEAR gets in
		// applyDefaults), and MONTH, WEEK, DAY and HOUR each set 1.
		switch (it) {
			case MONTH:
				sizeSpinner.setValue(1);
				break;
			case WEEK:
				sizeSpinner.setValue(1);
				break;
			case DAY:
				sizeSpinner.setValue(1);
				break;
			case HOUR:
				sizeSpinner.setValue(1);
				break;
			case MINUTE:
				sizeSpinner.setValue(15);
				break;
			case SECOND:
				sizeSpinner.setValue(30);
				break;
			default:
				break;
		}
	}

}
