/*
 * Collects the options for an automatic analysis run on the owner's chart: an analysis name, a bar
 * size, a start date or bar-count range, how many levels to decompose, and whether to confirm wave
 * deletion. onBeforeClose builds the form and seeds it from the chart's ChartSettings, replacing
 * out-of-range numbers with fixed fallbacks; the public getters expose the chosen values.
 * updateEnabledState ties the controls together. It enables or disables inputs from the check
 * boxes, allows OK only when the name validator passes, and enables Save Defaults only while some
 * value differs from ChartDefaults. Button and field listeners are separate classes that each
 * receive this dialog.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.DateTimePicker;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceHome;

import app.chart.ChartSettings;
import app.chart.ui.AnalysisHost;
import app.layout.UiUtil;
import app.ui.BaseDialog;
import ui2.FieldValidator;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class AutoAnalyzeDialog extends BaseDialog {
	/**
	 * Chart host that supplies the instrument, chart, series source and saved settings used to
	 * fill the form.
	 */
	AnalysisHost owner;
	private JComboBox analysisNameBox;
	private BarSizePanel barSizeBox;
	DateTimePicker startDatePicker;
	JCheckBox useStartDateCheckBox;
	JSpinner minBarsSpinner;
	JSpinner maxBarsSpinner;
	JCheckBox useAllDataCheckBox;
	JSpinner decomposeLevelsSpinner;
	JCheckBox decomposeAllLevelsCheckBox;
	JCheckBox confirmDeleteCheckBox;
	JButton okButton;
	private JButton saveDefaultsButton;
	/**
	 * Name check on the analysis combo box; created last in onBeforeClose and read by
	 * updateEnabledState to decide whether OK is enabled.
	 */
	FieldValidator validator;

	public AutoAnalyzeDialog(AnalysisHost owner) {
		super(owner);
		this.owner = owner;
		setTitle(Messages.getString("TITLE_AUTO_ANALYZE"));
		dismiss();
	}

	@Override
	protected final void onBeforeClose() {
		// One GridBagConstraints object is reused for every cell, so its values carry from one add
		// call to the next and each row resets the gridx, gridwidth and insets it relies on; fill
		// 1 is BOTH and anchor 17 is WEST.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.fill = 1;
		constraints.gridy = 0;
		constraints.anchor = 17;
		constraints.weightx = 0.0D;
		constraints.weighty = 0.0D;
		JEditorPane helpLabel = ComponentFactory.createEditorPane();
		helpLabel.setText(Messages.getString("MSG_AUTO_ANALYZE"));
		helpLabel.setPreferredSize(UiUtil.computePreferredSize(helpLabel, 500));
		// The help text spans all five grid columns the form uses: one label column plus up to
		// four input columns.
		constraints.gridwidth = 5;
		constraints.weightx = 1.0D;
		constraints.insets.top = 0;
		constraints.insets.bottom = 5;
		this.contentPanel.add(helpLabel, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.weightx = 0.0D;
		// Later rows do not stretch (fill 0 is NONE) and get no extra horizontal weight.
		constraints.fill = 0;

		this.addLabeledRow(constraints, Messages.getString("LBL_ANALYSIS_NAME"));
		// The same 250x28 size is used as both preferred and minimum, so the combo box keeps its
		// width when the dialog is packed.
		Dimension size = new Dimension(250, 28);
		this.analysisNameBox = ComponentFactory.createComboBox();
		this.analysisNameBox.setPreferredSize(size);
		this.analysisNameBox.setMinimumSize(size);
		// Editable so a new name can be typed, not only one of the saved names.
		this.analysisNameBox.setEditable(true);

		// A failure while listing saved names is only printed; the box keeps any names added
		// before the failure and the dialog still opens.
		try {
			List<String> names = AnalysisDirectory.getNames(this.owner.getInstrument());
			for (String name : names) {
				this.analysisNameBox.addItem(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The default name is the chart instrument's symbol; on an editable combo box it appears
		// in the editor even when no saved analysis has that name.
		this.analysisNameBox.setSelectedItem(this.owner.getChart().getDataSeries().getInstrument().getSymbol());
		++constraints.gridx;
		constraints.gridwidth = 4;
		constraints.insets.left = 5;
		constraints.anchor = 17;
		this.contentPanel.add(this.analysisNameBox, constraints);
		++constraints.gridy;
		constraints.gridx = 0;
		this.addLabeledRow(constraints, Messages.getString("LBL_BAR_SIZE"));
		this.barSizeBox = new BarSizePanel(this.owner.getChart().getSeriesSource(), this.owner.getInstrument());
		++constraints.gridx;
		constraints.gridwidth = 3;
		constraints.insets.left = 5;
		constraints.anchor = 17;
		this.contentPanel.add(this.barSizeBox, constraints);
		ChartSettings settings = this.owner.getChart().getChartSettings();
		// The default start is two days back (172800000 ms = 48 h × 3,600,000 ms), passed to
		// CommonUtils.startOfDay; a saved start time, when present, replaces it entirely.
		long st = ServiceHome.getCurrentTime() - 172800000L;
		st = CommonUtils.startOfDay(st);
		Long settingsSt = settings.getAnalyzeStartTime();
		if (settingsSt != null)
		  st = settingsSt;

		++constraints.gridy;
		constraints.gridx = 0;
		constraints.gridwidth = 1;
		this.addLabeledRow(constraints, Messages.getString("LBL_START_DATE"));
		this.startDatePicker = new DateTimePicker(new Date(st));
		this.startDatePicker.setFormats(new SimpleDateFormat("MM/dd/yyyy HH:mm"));
		this.startDatePicker.setTimeFormat(new SimpleDateFormat("HH:mm"));
		this.useStartDateCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_DATE"));
		this.useStartDateCheckBox.setSelected(settings.isAnalyzeUseDate());
		++constraints.gridx;
		constraints.gridwidth = 2;
		constraints.insets.left = 5;
		constraints.anchor = 17;
		this.contentPanel.add(this.startDatePicker, constraints);
		++constraints.gridx;
		// gridx advances twice because the picker occupies columns 1 and 2, so the use-date check
		// box lands in column 3.
		++constraints.gridx;
		constraints.gridwidth = 1;
		this.contentPanel.add(this.useStartDateCheckBox, constraints);
		this.useStartDateCheckBox.addActionListener(new RefreshActionListener(this));
		++constraints.gridy;
		constraints.gridx = 0;
		this.addLabeledRow(constraints, Messages.getString("LBL_MIN_BARS"));
		++constraints.gridx;
		constraints.gridwidth = 1;
		constraints.insets.left = 5;
		constraints.anchor = 17;
		int val = settings.getAnalyzeMinBars();
		// SpinnerNumberModel throws IllegalArgumentException when the start value is outside its
		// bounds, so a saved value outside 50..99999 falls back to 250; for example, 0 becomes
		// 250.
		if (val < 50 || val > 99999) {
			val = 250;
		}

		this.minBarsSpinner = new JSpinner(new SpinnerNumberModel(val, 50, 99999, 1));
		this.minBarsSpinner.addChangeListener(new ModelChangeListener(this));
		this.contentPanel.add(this.minBarsSpinner, constraints);
		++constraints.gridy;
		constraints.gridx = 0;
		this.addLabeledRow(constraints, Messages.getString("LBL_MAX_BARS"));
		++constraints.gridx;
		constraints.gridwidth = 1;
		constraints.insets.left = 5;
		constraints.anchor = 17;
		val = settings.getAnalyzeMaxBars();
		// Same bounds and fallback as the minimum-bars spinner.
		if (val < 50 || val > 99999) {
			val = 250;
		}

		this.maxBarsSpinner = new JSpinner(new SpinnerNumberModel(val, 50, 99999, 1));
		this.maxBarsSpinner.addChangeListener(new TabChangeListener(this));
		this.contentPanel.add(this.maxBarsSpinner, constraints);
		this.useAllDataCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_ALL_AVAILABLE_DATA"));
		this.useAllDataCheckBox.setSelected(settings.isAnalyzeUseAllData());
		// The use-all-data check box sits beside the max spinner and spans two columns.
		++constraints.gridx;
		constraints.gridwidth = 2;
		this.contentPanel.add(this.useAllDataCheckBox, constraints);
		this.useAllDataCheckBox.addActionListener(new RefreshActionListener2(this));
		++constraints.gridy;
		constraints.gridx = 0;
		constraints.gridwidth = 1;
		this.addLabeledRow(constraints, Messages.getString("LBL_DECOMPOSE_LEVELS"));
		++constraints.gridx;
		constraints.gridwidth = 1;
		constraints.insets.left = 5;
		constraints.anchor = 17;
		val = settings.getAnalyzeDecomposeLevels();
		// Levels range from 0 to 99; anything outside that range, such as -1, becomes 2.
		if (val < 0 || val > 99) {
			val = 2;
		}

		this.decomposeLevelsSpinner = new JSpinner(new SpinnerNumberModel(val, 0, 99, 1));
		this.decomposeLevelsSpinner.addChangeListener(new ChangeRevalidateListener(this));
		this.contentPanel.add(this.decomposeLevelsSpinner, constraints);
		this.decomposeAllLevelsCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_DECOMPOSE_ALL_LEVELS"));
		this.decomposeAllLevelsCheckBox.setSelected(settings.isAnalyzeDecomposeAll());
		++constraints.gridx;
		constraints.gridwidth = 2;
		this.contentPanel.add(this.decomposeAllLevelsCheckBox, constraints);
		this.decomposeAllLevelsCheckBox.addActionListener(new RefreshActionListener(this));
		this.confirmDeleteCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_CONFIRM_DELETE_WAVES"));
		this.confirmDeleteCheckBox.setSelected(settings.isAnalyzeConfirmDelete());
		this.confirmDeleteCheckBox.addActionListener(new RefreshActionListener2(this));
		++constraints.gridy;
		// The confirm-delete check box has no label cell; it starts in column 1 under the inputs
		// and spans three columns.
		constraints.gridx = 1;
		constraints.gridwidth = 3;
		this.contentPanel.add(this.confirmDeleteCheckBox, constraints);
		// FlowLayout(1) is CENTER.
		JPanel buttonPanel = new JPanel(new FlowLayout(1));
		buttonPanel.setOpaque(false);
		this.okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		this.saveDefaultsButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE_DEFAULTS"));
		JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		buttonPanel.add(this.okButton);
		buttonPanel.add(this.saveDefaultsButton);
		buttonPanel.add(cancelButton);
		++constraints.gridy;
		constraints.gridx = 0;
		// The buttons span all five columns with fill BOTH, so the flow panel centres them across
		// the dialog.
		constraints.gridwidth = 5;
		constraints.weightx = 1.0D;
		constraints.insets.top = 8;
		constraints.insets.bottom = 5;
		constraints.insets.right = 0;
		constraints.fill = 1;
		this.contentPanel.add(buttonPanel, constraints);
		cancelButton.addActionListener(new DialogCloseListener3(this));
		this.okButton.addActionListener(new ApplyAnalysisListener(this));
		this.saveDefaultsButton.addActionListener(new SaveDefaultsActionListener(this));
		this.analysisNameBox.getEditor().getEditorComponent().addKeyListener(new DialogKeyHandler(this, cancelButton));
		ValidatorPane vPane = new ValidatorPane("images/icons/validation/warning.png", this);
		// FileNameValidator checks the combo box and reports through the warning pane; as the
		// combo's InputVerifier it is also consulted when focus leaves the field.
		this.validator = new FileNameValidator(vPane, this.analysisNameBox, true);
		this.analysisNameBox.setInputVerifier(this.validator);
		this.validator.addDisableOnFail(this.okButton);
		this.analysisNameBox.requestFocusInWindow();
		// Validates the initial name at once, so OK starts in the correct state before any edit.
		this.validator.validateNow();
		this.pack();
		// Must run last: it reads every control and the validator, all of which stay null until
		// they are created above.
		this.updateEnabledState();
	}

	/**
	 * Adds a right-aligned title label (anchor 13 is EAST) in the current cell with width 1 and
	 * left inset 5, and leaves the constraints set that way for the caller's next add.
	 */
	private void addLabeledRow(GridBagConstraints constraints, String label){
		constraints.gridwidth = 1;
		constraints.anchor = 13;
		constraints.insets.right = 0;
		constraints.insets.left = 5;
		this.contentPanel.add(this.createTitleLabel(label, true), constraints);
	}

	/**
	 * Recomputes each dependent enabled flag from the current control values only, so repeated
	 * calls give the same result.
	 */
	final void updateEnabledState() {
		// Checking use-date disables use-all-data and both bar spinners and enables the date
		// picker.
		this.useAllDataCheckBox.setEnabled(!this.useStartDateCheckBox.isSelected());
		this.minBarsSpinner.setEnabled(this.useAllDataCheckBox.isSelected() && !this.useStartDateCheckBox.isSelected());
		this.maxBarsSpinner.setEnabled(!this.useAllDataCheckBox.isSelected() && !this.useStartDateCheckBox.isSelected());
		this.startDatePicker.setEnabled(this.useStartDateCheckBox.isSelected());
		// Decomposing all levels disables the level count spinner.
		this.decomposeLevelsSpinner.setEnabled(!this.decomposeAllLevelsCheckBox.isSelected());
		// OK needs both a non-blank name and a passing validator; a blank entry keeps OK disabled
		// even if the validator accepts it.
		this.okButton.setEnabled(!CommonUtils.isBlank(this.analysisNameBox.getSelectedItem()) && this.validator.isValid());
		// Save Defaults is enabled when any of the seven values differs from the ChartDefaults
		// getter it is paired with here. For example, min bars of 250 against a getMaxSpacing of
		// 300 enables it, and all seven matching disables it.
		boolean dirty = this.getMinBars() != ChartDefaults.getMaxSpacing() || this.getMaxBars() != ChartDefaults.getLineSpacing() || this.getDecomposeLevels() != ChartDefaults.getTextSpacing() || this.decomposeAllLevelsCheckBox.isSelected() != ChartDefaults.isShowPriceAxis() || this.useStartDateCheckBox.isSelected() != ChartDefaults.isShowSelected() || this.useAllDataCheckBox.isSelected() != ChartDefaults.isShowTimeAxis() || this.confirmDeleteCheckBox.isSelected() != ChartDefaults.isShowHovered();
		this.saveDefaultsButton.setEnabled(dirty);
	}

	/**
	 * Spinner values are Integer objects from the number model, converted through
	 * CommonUtils.toInt.
	 */
	public final int getMinBars() {
		return CommonUtils.toInt(this.minBarsSpinner.getValue());
	}

	public final int getMaxBars() {
		return CommonUtils.toInt(this.maxBarsSpinner.getValue());
	}

	public final int getDecomposeLevels() {
		return CommonUtils.toInt(this.decomposeLevelsSpinner.getValue());
	}

	public final boolean isDecomposeAllLevels() {
		return this.decomposeAllLevelsCheckBox.isSelected();
	}

	public final boolean isUseAllData() {
		return this.useAllDataCheckBox.isSelected();
	}

	public final boolean isUseStartDate() {
		return this.useStartDateCheckBox.isSelected();
	}

	/**
	 * Epoch milliseconds of the picker's date, returned whether or not use-date is checked.
	 */
	public final long getStartDate() {
		return this.startDatePicker.getDate().getTime();
	}

	public final boolean isConfirmDelete() {
		return this.confirmDeleteCheckBox.isSelected();
	}

	/**
	 * Text of the combo box's selected item, which may be a typed name rather than a saved one.
	 */
	public final String getAnalysisName() {
		return CommonUtils.toText(this.analysisNameBox.getSelectedItem());
	}

	/** True unless the dialog was closed with OK. */
	public final boolean wasCancelled() {
		return this.movable;
	}

	/**
	 * Delegates to the BarSizePanel built from the chart's series source and instrument.
	 */
	public final BarSize getBarSize() {
		return this.barSizeBox.getBarSize();
	}
}
