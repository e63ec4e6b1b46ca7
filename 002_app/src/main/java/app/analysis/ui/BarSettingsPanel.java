/*
 * Builds the bar settings tab of the chart settings dialog. It fills its controls from the chart's
 * settings and current bar size, and it rebuilds the grid rows whenever the bar type or the bar
 * size type changes. Picking a different bar size type loads starting values for that type from
 * ChartDefaults or OfaSettings, while picking the chart's current type again restores the chart's
 * own values. applyChanges stores the chosen values in ChartDefaults and OfaSettings, keyed by
 * type. onDeactivate pushes them to the chart, its settings and its owner window, then applies a
 * bar size built from the controls.
 */
package app.analysis.ui;

import static com.melsanex.common.CommonUtils.clamp;
import static com.melsanex.common.CommonUtils.isEqual;
import static com.melsanex.common.CommonUtils.toInt;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.BarScheme;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.OfaSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ServiceHome;
import app.chart.DataLoadListener;
import app.chart.settings.PreferencesPage;
import app.ui.BarDataMenuButton;
import app.ui.BarTypeButton;
import app.ui.LineWidthMenuButton;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

/**
 * Every control is kept as a field so refreshLayout can re-add the same instances to the grid.
 * Controls hidden for the current type keep their values, and the apply steps still read them.
 */
public final class BarSettingsPanel extends ChartSettingsPage {
	private BarTypeButton barTypeSelector;
	private BarDataMenuButton barDataSelector;
	private LineWidthMenuButton barThicknessSelector;
	/**
	 * These combo boxes are raw-typed, so every read casts getValue() to BarSizeType, BarSize,
	 * BarInput or BarScheme.
	 */
	private ComboBox priceInputBox, barSizeTypeBox, barSchemeBox,
		intervalSizeBox, sourceIntervalBox;
	/**
	 * Both spinners are shared between bar size types: intervalSpinner holds the interval, probe
	 * or scale value, and reverseSpinner holds the reverse or rotation value, depending on the
	 * selected type.
	 */
	private Spinner intervalSpinner, reverseSpinner;
	private CheckBox showTailsCheck, showHybridTailsCheck, normalizeCheck,
		intervalPointsCheck, extendedDataCheck, showRangeOutlineCheck;
	private Button customSizesButton;

	public BarSettingsPanel(ChartSettingsDialog owner) {
		super(owner, "TAB_BAR", "MSG_BAR_SETTINGS");
	}

	/**
	 * All controls must exist before the final refreshLayout call, because it adds them to the
	 * grid by reference.
	 */
	@Override protected final void initialize() {
		var chart = getChart();
		var settings = chart.getSettings();
		var bs = chart.getBarSize();

		barTypeSelector = new BarTypeButton(settings.getBarType(), true);
		barDataSelector = new BarDataMenuButton(settings.getBarData());
		priceInputBox = createComboBox(BarInput.getPriceInputs(), settings.getBarInput());
		barSchemeBox = createComboBox(BarScheme.values(), settings.getBarScheme());
		barThicknessSelector = new LineWidthMenuButton(settings.getBarLineWidth());

		barSizeTypeBox = createComboBox(ChartDefaults.getBarTypesFor(chart.getInstrument()), bs.getType());
		// Both spinners accept 1 to 99999 in steps of 1.
		intervalSpinner = createSpinner(bs.getIntervalMinutes(), 1, 99999, 1);
		reverseSpinner = createSpinner(bs.getReverseInterval(), 1, 99999, 1);
		// The stored source interval is clamped to 1..999999 before the lookup, so a stored 0
		// selects the 1-minute linear size.
		sourceIntervalBox = createComboBox(
			ChartDefaults.getLinearBarSizes(), BarSize.getBarSize(BarSizeType.LINEAR,
				clamp(bs.getSourceIntervalMinutes(), 1, 999999)));
		// This box gets a selection only when the chart's bar size is linear; otherwise it starts
		// with no value.
		intervalSizeBox = createComboBox(ChartDefaults.getLinearBarSizes());
		if(bs.isLinear())
			intervalSizeBox.setValue(bs);

		showRangeOutlineCheck = createCheckBox("LBL_SHOW_RANGE_OUTLINE", settings.isShowRangeOutline());
		showTailsCheck = createCheckBox("LBL_SHOW_TAILS", settings.isShowRenkoTails());
		showHybridTailsCheck = createCheckBox("LBL_SHOW_TAILS", settings.isShowHRenkoTails());
		normalizeCheck = createCheckBox("LBL_NORMALIZE", settings.isNormalizeHRenko());
		intervalPointsCheck = createCheckBox("LBL_INTERVAL_POINTS", bs.isIntervalPoints());
		// The box starts as the inverse of the chart's paused state, and onDeactivate relies on
		// that to detect a toggle.
		extendedDataCheck = createCheckBox("LBL_SHOW_EXTENDED_DATA", !chart.isPaused());

		// A new bar type can add or remove the price source row, so the rows are rebuilt.
		barTypeSelector.setOnAction(_ -> {
			refreshLayout();
			notifyChanged();
		});

		barSizeTypeBox.setOnAction(_ -> {
			var type = (BarSizeType)barSizeTypeBox.getValue();
			var cbs = getChart().getBarSize();
			var cs = getChart().getSettings();
			// Choosing the chart's own type again restores its live values. A numeric value is
			// copied only when it is positive, so a 0 leaves that control as it was.
			if(type == cbs.getType()) {
				if(cbs.isLinear())
					intervalSizeBox.setValue(cbs);
				if(cbs.getIntervalMinutes() > 0)
					intervalSpinner.getValueFactory().setValue(cbs.getIntervalMinutes());
				if(cbs.getReverseInterval() > 0)
					reverseSpinner.getValueFactory().setValue(cbs.getReverseInterval());
				if(cbs.getSourceIntervalMinutes() > 0)
					sourceIntervalBox.setValue(BarSize.getBarSize(BarSizeType.LINEAR, cbs.getSourceIntervalMinutes()));
				showTailsCheck.setSelected(cs.isShowRenkoTails());
				showHybridTailsCheck.setSelected(cs.isShowHRenkoTails());
				normalizeCheck.setSelected(cs.isNormalizeHRenko());
			} else {
				// Each case seeds the controls from the same ChartDefaults or OfaSettings field
				// that applyChanges writes for that type, so a type's last applied values come
				// back when it is chosen. BID_ASK matches no case and keeps the current values.
				switch(type) {
					case LINEAR -> {
						int openPeriod;
						// An instrument with no configured period (0) falls back to 15, giving a
						// spinner value of 15 and the 15-minute linear size.
						if((openPeriod = ChartDefaults.getChartPeriod(getChart().getInstrument())) == 0)
							openPeriod = 15;
						intervalSpinner.getValueFactory().setValue(openPeriod);
						intervalSizeBox.setValue(BarSize.getBarSize(BarSizeType.LINEAR, openPeriod));
					}
					case TICK -> intervalSpinner.getValueFactory().setValue(ChartDefaults.getTradeLabelSpacing());
					case RENKO -> {
						intervalSpinner.getValueFactory().setValue(ChartDefaults.getMarkerSize());
						showTailsCheck.setSelected(ChartDefaults.isSessionBreaks());
					}
					case RANGE -> intervalSpinner.getValueFactory().setValue(ChartDefaults.getLabelPadding());
					case HYBRID_RENKO -> {
						intervalSpinner.getValueFactory().setValue(ChartDefaults.getBarSpacing());
						reverseSpinner.getValueFactory().setValue(ChartDefaults.getTickSize());
						showHybridTailsCheck.setSelected(ChartDefaults.isGridLines());
						normalizeCheck.setSelected(ChartDefaults.isAxisLabels());
					}
					case CONSTANT_VOLUME -> intervalSpinner.getValueFactory().setValue(ChartDefaults.getMaxBars());
					case POINT_AND_FIGURE -> {
						intervalSpinner.getValueFactory().setValue(ChartDefaults.getScaleStep());
						reverseSpinner.getValueFactory().setValue(ChartDefaults.getMinTicks());
						sourceIntervalBox.setValue(BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getSessionMinutes()));
					}
					case OFA -> {
						intervalSpinner.getValueFactory().setValue(OfaSettings.getProbeInterval());
						reverseSpinner.getValueFactory().setValue(OfaSettings.getRotationInterval());
					}
				}
			}
			refreshLayout();
			notifyChanged();
		});

		// After the preferences page closes, the size list is reloaded from ChartDefaults and the
		// previous selection is set again, so edits to the list appear without losing the chosen
		// size.
		customSizesButton = createButton("BTN_CUSTOM", _ -> {
			PreferencesPage sizePage = new PreferencesPage();
			sizePage.setTitle("TITLE_BAR_SIZES");
			sizePage.showAndWait();
			var cbs = (BarSize)intervalSizeBox.getValue();
			intervalSizeBox.getItems().setAll(ChartDefaults.getLinearBarSizes());
			intervalSizeBox.setValue(cbs);
		});

		refreshLayout();
	}

	private void refreshLayout() {
		var chart = getChart();
		var instr = chart.getInstrument();
		// Rows are built from scratch: the grid is cleared and rowIndex is reset, so addLabeledRow
		// starts at the top again.
		grid.getChildren().clear();
		rowIndex = 0;

		var type = (BarSizeType)barSizeTypeBox.getValue();
		// In bid/ask mode only the bar size type row is shown.
		if(type == BarSizeType.BID_ASK) {
			addLabeledRow("LBL_BAR_SIZE", barSizeTypeBox);
			return; // bid/ask mode is a special case
		}

		addLabeledRow("LBL_BAR_TYPE", barTypeSelector);

		var barType = barTypeSelector.getBarType();
		if(barType.requiresInput())
			addLabeledRow(barType.isLine() ? "LBL_LINE_SOURCE" : "LBL_BAR_SOURCE", priceInputBox);
		addLabeledRow("LBL_BAR_THICKNESS", barThicknessSelector);
		if(ServiceHome.hasHistoricalBidAsk(instr))
			addLabeledRow("LBL_BAR_DATA", barDataSelector);
		if(Entitlements.hasFeature(Feature.BAR_SCHEMES))
			addLabeledRow("LBL_BAR_SCHEME", barSchemeBox);
		addLabeledRow("LBL_BAR_SIZE", barSizeTypeBox);

		// For example, HYBRID_RENKO gets interval, reverse, range outline and interval points
		// here, then tails and normalize below. TICK and CONSTANT_VOLUME fall to the final else
		// and show only the interval spinner.
		if(type == BarSizeType.LINEAR)
			addLabeledRow("LBL_INTERVAL", intervalSizeBox);
		else if(type == BarSizeType.RANGE || type == BarSizeType.RENKO || type == BarSizeType.HYBRID_RENKO) {
			addLabeledRow("LBL_INTERVAL", intervalSpinner);
			if(type == BarSizeType.HYBRID_RENKO)
				addLabeledRow("LBL_REVERSE", reverseSpinner);
			addLabeledRow("", showRangeOutlineCheck);
			addLabeledRow("", intervalPointsCheck);
		} else if(type == BarSizeType.OFA) {
			addLabeledRow("LBL_PROBE", intervalSpinner);
			addLabeledRow("LBL_ROTATION", reverseSpinner);
		} else if(type == BarSizeType.POINT_AND_FIGURE) {
			addLabeledRow("LBL_INTERVAL", intervalSpinner);
			addLabeledRow("LBL_REVERSE", reverseSpinner);
			addLabeledRow("LBL_SOURCE", sourceIntervalBox);
			addLabeledRow("", intervalPointsCheck);
		} else addLabeledRow("LBL_INTERVAL", intervalSpinner);

		if(type == BarSizeType.HYBRID_RENKO) {
			addLabeledRow("", showHybridTailsCheck);
			addLabeledRow("", normalizeCheck);
		}

		if(type == BarSizeType.RENKO)
			addLabeledRow("", showTailsCheck);

		if(instr.isExtendedDataSupported())
			addLabeledRow("", extendedDataCheck);

		if(type == BarSizeType.LINEAR)
			addLabeledRow("", customSizesButton);
	}

	/**
	 * LINEAR returns the list selection as is, with no selection giving null. HYBRID_RENKO and OFA
	 * use the interval and the reverse value. RANGE, RENKO, TICK, CONSTANT_VOLUME and BID_ASK use
	 * the interval alone. The source minutes, with ChartDefaults session minutes as the fallback
	 * for an empty box, feed only POINT_AND_FIGURE.
	 */
	private BarSize buildBarSize() {
		var interval = toInt(intervalSpinner.getValue());
		var reverse = toInt(reverseSpinner.getValue());
		var sbs = (BarSize)sourceIntervalBox.getValue();
		var sMins = sbs == null ? ChartDefaults.getSessionMinutes() : sbs.getIntervalMinutes();

		var type = (BarSizeType)barSizeTypeBox.getValue();
		if(type == BarSizeType.LINEAR)
			return (BarSize)intervalSizeBox.getValue();
		else if(type == BarSizeType.HYBRID_RENKO)
			return BarSize.getBarSize(type, interval, reverse, intervalPointsCheck.isSelected());
		else if(type == BarSizeType.OFA)
			return BarSize.getBarSize(type, interval, reverse, intervalPointsCheck.isSelected());
		else if(type == BarSizeType.POINT_AND_FIGURE)
			return BarSize.getBarSize(type, interval, reverse, sMins, intervalPointsCheck.isSelected());
		else
			return BarSize.getBarSize(type, interval, intervalPointsCheck.isSelected());
	}

	/**
	 * Only the fields of the selected bar size type are written, so values entered while another
	 * type was shown are not stored. BID_ASK matches no case and writes no size default.
	 */
	@Override protected final void applyChanges() {
		ChartDefaults.setShowMarkers(extendedDataCheck.isSelected());

		BarSize bs;
		var type = (BarSizeType)barSizeTypeBox.getValue();
		switch(type) {
			case LINEAR:
				// With no linear size selected, the default period is looked up with a null
				// instrument.
				ChartDefaults.setIntervalMinutes((bs = (BarSize)intervalSizeBox.getValue()) == null
					? ChartDefaults.getChartPeriod((MWInstrument)null) : bs.getIntervalMinutes());
				break;
			case CONSTANT_VOLUME:
				ChartDefaults.setMaxBars(toInt(intervalSpinner.getValue()));
				break;
			case RENKO:
				ChartDefaults.setMarkerSize(toInt(intervalSpinner.getValue()));
				ChartDefaults.setSessionBreaks(showTailsCheck.isSelected());
				break;
			case OFA:
				OfaSettings.setProbeInterval(toInt(intervalSpinner.getValue()));
				OfaSettings.setRotationInterval(toInt(reverseSpinner.getValue()));
				break;
			case POINT_AND_FIGURE:
				ChartDefaults.setScaleStep(toInt(intervalSpinner.getValue()));
				ChartDefaults.setMinTicks(toInt(reverseSpinner.getValue()));
				// An empty source box writes the current session minutes back, leaving them
				// unchanged.
				ChartDefaults.setSessionMinutes((bs = (BarSize)sourceIntervalBox.getValue()) == null
					? ChartDefaults.getSessionMinutes() : bs.getIntervalMinutes());
				break;
			case HYBRID_RENKO:
				ChartDefaults.setBarSpacing(toInt(intervalSpinner.getValue()));
				ChartDefaults.setTickSize(toInt(reverseSpinner.getValue()));
				ChartDefaults.setGridLines(showHybridTailsCheck.isSelected());
				ChartDefaults.setAxisLabels(normalizeCheck.isSelected());
				break;
			case TICK:
				ChartDefaults.setTradeLabelSpacing(toInt(intervalSpinner.getValue()));
				break;
			case RANGE:
				ChartDefaults.setLabelPadding(toInt(intervalSpinner.getValue()));
				break;
		}

		ChartDefaults.setBarType(barTypeSelector.getBarType());
		ChartDefaults.setBarData(barDataSelector.getData());
		ChartDefaults.setScale(barThicknessSelector.getLineWidth());
		ChartDefaults.setBarScheme((BarScheme)barSchemeBox.getValue());
	}

	/**
	 * The tail, normalize and outline flags are set only when they differ from the chart settings.
	 * Bar data, scheme, line width and bar type are always pushed, and the price input is saved
	 * only when the bar type takes one.
	 */
	@Override protected final void onDeactivate() {
		var chart = getChart();
		var settings = chart.getSettings();
		var window = chart.getOwner();

		if(showTailsCheck.isSelected() != settings.isShowRenkoTails())
			settings.setShowRenkoTails(showTailsCheck.isSelected());
		if(showHybridTailsCheck.isSelected() != settings.isShowHRenkoTails())
			settings.setShowHRenkoTails(showHybridTailsCheck.isSelected());
		if(normalizeCheck.isSelected() != settings.isNormalizeHRenko())
			settings.setNormalizeHRenko(normalizeCheck.isSelected());
		if(barTypeSelector.getBarType().requiresInput())
			settings.setBarInput((BarInput)priceInputBox.getValue());
		if(showRangeOutlineCheck.isSelected() != settings.isShowRangeOutline())
			settings.setShowRangeOutline(showRangeOutlineCheck.isSelected());

		window.barDataProperty().set(barDataSelector.getData());
		settings.setBarScheme((BarScheme)barSchemeBox.getValue());
		settings.setBarLineWidth(barThicknessSelector.getLineWidth());
		window.barTypeProperty().set(barTypeSelector.getBarType());
		// Because the box started as !isPaused, it equals isPaused only after a toggle. For
		// example, a paused chart starts unchecked; checking the box makes extendedChanged true
		// and calls setLocked(false).
		var extendedChanged = extendedDataCheck.isSelected() == chart.isPaused();
		if(extendedChanged)
			chart.setLocked(!extendedDataCheck.isSelected());
		// The comparison is taken before applyBarSize, so it measures the controls against the bar
		// size the chart had on entry.
		var barSizeChanged = !isEqual(buildBarSize(), chart.getBarSize());

		chart.applyBarSize(buildBarSize());
		if(extendedChanged && !barSizeChanged) { // extended data toggled with the same bar size: reload explicitly
			chart.reset();
			chart.reloadData((DataLoadListener)null);
		}
	}
}
