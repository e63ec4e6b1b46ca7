/*
 * Builds a JavaFX settings page for Elliott Wave chart defaults. It reads its initial values from
 * ChartDefaults and writes them back when the page is deactivated. General options map straight
 * onto ChartDefaults properties. Per-degree styles are edited on copies held in degreeSettingsMap:
 * choosing a degree in the combo first saves the controls into the previously shown copy, then
 * loads the new one. checkChanges compares every control and the copied map against ChartDefaults,
 * so the dialog can tell whether anything is pending. The updatingDegree flag is raised while a
 * degree's values are pushed into the controls.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.WaveDegreeInfo;
import com.melsanex.platform.common.themes.ChartTheme;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.layout.UiUtil;
import app.ui.FXColorMenuButton;
import app.ui.FontPickerBox;
import app.ui.LineDashMenuButton;
import app.ui.LineWidthMenuButton;

import java.awt.Color;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

/**
 * JavaFX-based implementation of the Elliott Wave preferences page.
 */
public final class ElliottWavePreferencesPanel extends Page {

	/**
	 * Each box is read from a ChartDefaults getter in initialize, written back in onDeactivate and
	 * compared in checkChanges, so adding an option means touching all three places.
	 */
	private CheckBox showWaveLines, showRangeLineRight, showWaveRatioLines,
			showWaveRatioLabels, showRatioRange, showEwRatioColors,
			showFuturePoints, showEwTimeLabels, showEwRatioSource,
			showInfoPips, showInfoBars, showInfoRatio, showEwStackLabels,
			useAlternatingColors;
	/**
	 * The pixel offset spinner accepts 1 to 100 and the min spacing spinner 2 to 99, both stepping
	 * by 1. Their values pass through CommonUtils.toInt whenever they are saved or compared.
	 */
	private Spinner minPixelsSpinner, maxStackLevelSpinner;
	private ComboBox waveLabelLocationCombo;
	/**
	 * Ratio line style controls. The colour picker is disabled whenever useAlternatingColors is
	 * ticked; see updateEnabledState.
	 */
	private LineWidthMenuButton ratioLineWidthModel;
	private LineDashMenuButton ratioLineStyleModel;
	private FXColorMenuButton ratioLineColorModel;

	// Degree-specific controls
	private ComboBox waveDegreeCombo;
	/**
	 * These controls edit whichever WaveDegreeInfo is in selectedDegreeSettings. They hold edits
	 * until saveDegreeSettings copies them back into that object.
	 */
	private FontPickerBox degreeFontModel;
	private LineWidthMenuButton degreeLineWidthModel;
	private LineDashMenuButton degreeLineStyleModel;
	private FXColorMenuButton degreeLineColorModel;
	private CheckBox sameAsFontColor;
	private Button resetDegreeButton, resetAllButton;

	/**
	 * Working copies of the style map, keyed by each entry's getName() and kept in the source
	 * map's iteration order. Edits land here, not in ChartDefaults, until onDeactivate.
	 */
	private Map degreeSettingsMap;
	/**
	 * The copy currently shown in the degree controls. It stays null until a degree is chosen, and
	 * while it is null saveDegreeSettings and the reset button do nothing.
	 */
	private WaveDegreeInfo selectedDegreeSettings;
	/**
	 * True only while loadDegreeSettings is pushing values into the controls; onHide returns early
	 * while it is set.
	 */
	private boolean updatingDegree = false;

	public ElliottWavePreferencesPanel(SettingsDialog dialog) {
		super(dialog, "TITLE_EW_PREFERENCES", "MSG_EW_PREFERENCES");
	}

	/**
	 * Creates every control from the current ChartDefaults, wires the listeners, then lays out the
	 * general grid, the options grid, the degree grid and the button row. The map must be built
	 * first, because the font picker is seeded from its first entry.
	 */
	@Override
	protected void initialize() {
		// Degree styles map
		degreeSettingsMap = indexByName(ChartDefaults.getStyleMap());

		// General controls
		showWaveLines = createNamedCheckBox("LBL_SHOW_WAVE_LINES", ChartDefaults.isShowBoxes());
		showWaveRatioLines = createNamedCheckBox("LBL_SHOW_WAVE_RATIO_LINES", ChartDefaults.isShowProjections());
		showRangeLineRight = createNamedCheckBox("LBL_RANGE_LINE_RIGHT", ChartDefaults.isShowWaves());
		showRatioRange = createNamedCheckBox("LBL_SHOW_RATIO_RANGE", ChartDefaults.isShowGuides2());
		showEwRatioColors = createNamedCheckBox("LBL_SHOW_EW_RATIO_COLORS", ChartDefaults.isShowPanels());
		showEwTimeLabels = createNamedCheckBox("LBL_SHOW_EW_TIME_LABELS", ChartDefaults.isShowMarkup());
		showFuturePoints = createNamedCheckBox("LBL_SHOW_FUTURE_POINTS", ChartDefaults.isShowCounts());
		showWaveRatioLabels = createNamedCheckBox("LBL_SHOW_WAVE_RATIO_LABELS", ChartDefaults.isShowPercents());
		showEwRatioSource = createNamedCheckBox("LBL_SHOW_EW_RATIO_SOURCE", ChartDefaults.isShowStatus());
		showInfoPips = createNamedCheckBox("LBL_SHOW_INFO_PIPS", ChartDefaults.isShowBottomLabels());
		showInfoBars = createNamedCheckBox("LBL_SHOW_INFO_BARS", ChartDefaults.isShowTopLabels());
		showInfoRatio = createNamedCheckBox("LBL_SHOW_INFO_RATIO", ChartDefaults.isShowRatioLabels());

		waveLabelLocationCombo = createComboBox(Enums.WaveLabelLocation.values(), ChartDefaults.getWaveLabelLocation());
		minPixelsSpinner = createIntSpinner(ChartDefaults.getPixelOffset(), 1, 100, 1);
		maxStackLevelSpinner = createIntSpinner(ChartDefaults.getMinSpacing(), 2, 99, 1);
		showEwStackLabels = createNamedCheckBox("LBL_EW_STACK_LABELS", ChartDefaults.isShowHiddenWaves());

		ratioLineWidthModel = new LineWidthMenuButton(ChartDefaults.getLineWidth());
		ratioLineStyleModel = new LineDashMenuButton(ChartDefaults.getDashArray());
		ratioLineColorModel = createColorPicker(ChartDefaults.getLineColor() == null ? ChartTheme.getTheme().LINE : ChartDefaults.getLineColor());
		useAlternatingColors = createNamedCheckBox("LBL_ALTERNATING_COLORS", ChartDefaults.isShowWatermark());

		// Degree controls
		waveDegreeCombo = createComboBox(Enums.WaveDegree.values(), getMessage("LBL_CHOOSE_DEGREE"));
		// Seeds the font picker from the first copied style; with an empty style map, next() would
		// throw NoSuchElementException.
		degreeFontModel = createFontPicker(((WaveDegreeInfo) degreeSettingsMap.values().iterator().next()).getFont());
		// Starting values that stay in place until loadDegreeSettings replaces them with a chosen
		// degree's settings.
		degreeLineWidthModel = new LineWidthMenuButton(1.0F);
		degreeLineStyleModel = new LineDashMenuButton((float[]) null);
		degreeLineColorModel = createColorPicker(Color.WHITE);
		sameAsFontColor = createNamedCheckBox("LBL_SAME_AS_FONT_COLOR", false);
		// Resets only the shown degree's copy and reloads it so the controls show the defaults;
		// ChartDefaults itself is not touched until onDeactivate.
		resetDegreeButton = createButton("BTN_RESET", evt -> {
			if (selectedDegreeSettings == null) return;
			selectedDegreeSettings.reset();
			loadDegreeSettings(selectedDegreeSettings.getDegree());
			notifyChanged();
		});
		// Resets every copy, then reloads the shown degree, if there is one, so its controls do
		// not keep stale values.
		resetAllButton = createButton("BTN_RESET_ALL", evt -> {
			for (WaveDegreeInfo info : (Collection<WaveDegreeInfo>) degreeSettingsMap.values())
				info.reset();
			if (selectedDegreeSettings != null)
				loadDegreeSettings(selectedDegreeSettings.getDegree());
			notifyChanged();
		});

		degreeLineWidthModel.lineWidthProperty().addListener((obs, o, n) -> notifyChanged());
		degreeLineStyleModel.dashPatternProperty().addListener((obs, o, n) -> notifyChanged());

		// The order matters: saving first stores the edits into the old selection before
		// selectedDegreeSettings is replaced. If the item is the prompt text rather than a
		// WaveDegree, nothing is loaded and the previous copy stays selected.
		waveDegreeCombo.setOnAction(evt -> {
			saveDegreeSettings();
			if (waveDegreeCombo.getSelectionModel().getSelectedItem() instanceof Enums.WaveDegree)
				loadDegreeSettings((Enums.WaveDegree) waveDegreeCombo.getSelectionModel().getSelectedItem());
		});

		// Layout
		addWideNode(createTitleLabel("LBL_GENERAL_DEFAULTS"), 4);

		// Four rows of three check boxes, with the column gap scaled from 20.
		GridPane general = new GridPane();
		general.setHgap(scale(20));
		general.setVgap(spacing());

		general.addRow(0, showWaveLines, showWaveRatioLines, showRangeLineRight);
		general.addRow(1, showRatioRange, showEwRatioColors, showEwTimeLabels);
		general.addRow(2, showFuturePoints, showWaveRatioLabels, showEwRatioSource);
		general.addRow(3, showInfoPips, showInfoBars, showInfoRatio);
		addWideNode(general, 3);

		GridPane options = createGrid();
		options.addRow(0, createLabel("LBL_WAVE_LABEL_LOCATION"), waveLabelLocationCombo);
		options.addRow(1, createLabel("LBL_MIN_PIXELS"), createSpacedRow(8, minPixelsSpinner, createHelpLabel("HELP_MIN_PIXELS")));
		options.addRow(2, createLabel("LBL_EW_MAX_STACK_LEVEL"), createSpacedRow(8, maxStackLevelSpinner, showEwStackLabels));
		options.addRow(3, createLabel("LBL_RATIO_LINE_WIDTH"),
				createSpacedRow(8, ratioLineWidthModel, createLabel("LBL_LINE_STYLE"), ratioLineStyleModel,
						createLabel("LBL_COLOR"), ratioLineColorModel, useAlternatingColors));
		addWideNode(options, 3);

		addWideNode(createTitleLabel("LBL_DEGREE_DEFAULTS"), 4);
		GridPane degree = createGrid();
		degree.add(waveDegreeCombo, 0, 0, 2, 1);
		degreeFontModel.setAlignment(Pos.CENTER_LEFT);
		degree.addRow(1, createLabel("LBL_FONT"), degreeFontModel);
		degree.addRow(2, createLabel("LBL_LINE_WIDTH"), createSpacedRow(8, degreeLineWidthModel,
				createLabel("LBL_LINE_STYLE"), degreeLineStyleModel, createLabel("LBL_COLOR"), degreeLineColorModel,
				sameAsFontColor));
		addWideNode(degree, 3);

		HBox buttons = createRow(resetDegreeButton, resetAllButton);
		buttons.setAlignment(Pos.CENTER);
		addWideNode(buttons, 4);
	}

	/**
	 * Returns a new insertion-ordered map of copies keyed by getName(), so later edits never reach
	 * the source map's entries. It is used both to take the working copies and to hand
	 * ChartDefaults a fresh set on save. If two entries share a name, the later copy wins but
	 * keeps the first one's position.
	 */
	private static Map indexByName(Map map) {
		Map indexed = new LinkedHashMap();
		for (WaveDegreeInfo info : (Collection<WaveDegreeInfo>) map.values()) {
			WaveDegreeInfo copy = info.copy();
			indexed.put(copy.getName(), copy);
		}
		return indexed;
	}

	/**
	 * Degree controls are enabled only when the combo holds a real WaveDegree, and the degree line
	 * colour is also disabled while sameAsFontColor is ticked. Independently, the stack level
	 * spinner follows showEwStackLabels and the ratio colour follows useAlternatingColors.
	 */
	@Override
	public void updateEnabledState() {
		if (waveDegreeCombo.getSelectionModel().getSelectedItem() instanceof Enums.WaveDegree) {
			resetDegreeButton.setDisable(false);
			degreeFontModel.setDisable(false);
			degreeLineWidthModel.setDisable(false);
			degreeLineStyleModel.setDisable(false);
			degreeLineColorModel.setDisable(sameAsFontColor.isSelected());
			sameAsFontColor.setDisable(false);
		} else {
			resetDegreeButton.setDisable(true);
			degreeFontModel.setDisable(true);
			degreeLineWidthModel.setDisable(true);
			degreeLineStyleModel.setDisable(true);
			degreeLineColorModel.setDisable(true);
			sameAsFontColor.setDisable(true);
		}

		maxStackLevelSpinner.setDisable(!showEwStackLabels.isSelected());
		ratioLineColorModel.setDisable(useAlternatingColors.isSelected());
	}

	/**
	 * Looks the degree up in degreeSettingsMap and copies its values into the controls. A null
	 * text colour or line colour is shown as the current theme's TEXT_FOREGROUND or LINE.
	 */
	private void loadDegreeSettings(Enums.WaveDegree degree) {
		updatingDegree = true;
		selectedDegreeSettings = (WaveDegreeInfo) degreeSettingsMap.get(degree);
		degreeFontModel.setFont(UiUtil.toFxFont(selectedDegreeSettings.getFont()));
		Color textColor = selectedDegreeSettings.getTextColor();
		if (textColor == null) textColor = ChartTheme.getTheme().TEXT_FOREGROUND;
		degreeFontModel.setColor(UiUtil.toFxColor(textColor));
		degreeLineWidthModel.setLineWidth(selectedDegreeSettings.getLineWidth());
		degreeLineStyleModel.setDashPattern(selectedDegreeSettings.getDashPattern());
		Color lineColor = selectedDegreeSettings.getLineColor();
		if (lineColor == null) lineColor = ChartTheme.getTheme().LINE;
		degreeLineColorModel.setAwtColor(lineColor);
		sameAsFontColor.setSelected(selectedDegreeSettings.isSameAsFontColor());
		updatingDegree = false;
	}

	/**
	 * Writes the controls back into the selected copy. A colour equal to the current theme default
	 * is stored as null. For example, picking exactly the theme LINE colour saves null, and
	 * loadDegreeSettings later maps that null to whatever LINE the theme then has.
	 */
	private void saveDegreeSettings() {
		if (selectedDegreeSettings == null) return;
		selectedDegreeSettings.setFont(degreeFontModel.getAwtFont());
		selectedDegreeSettings.setTextColor(CommonUtils.areEqual(degreeFontModel.getAwtColor(), ChartTheme.getTheme().TEXT_FOREGROUND) ? null : degreeFontModel.getAwtColor());
		selectedDegreeSettings.setLineWidth(degreeLineWidthModel.getLineWidth());
		selectedDegreeSettings.setDashPattern(degreeLineStyleModel.getDashPattern());
		selectedDegreeSettings.setLineColor(CommonUtils.areEqual(degreeLineColorModel.getAwtColor(), ChartTheme.getTheme().LINE) ? null : degreeLineColorModel.getAwtColor());
		selectedDegreeSettings.setSameAsFontColor(sameAsFontColor.isSelected());
	}

	/**
	 * Commits everything in this order: the pending degree edits first, then each general control,
	 * then a fresh copy of the degree map, so ChartDefaults does not share objects with this page.
	 * The ratio line colour is stored as picked, even when it equals the theme colour.
	 */
	@Override
	protected void onDeactivate() {
		saveDegreeSettings();
		ChartDefaults.setShowBoxes(showWaveLines.isSelected());
		ChartDefaults.setShowWaves(showRangeLineRight.isSelected());
		ChartDefaults.setShowProjections(showWaveRatioLines.isSelected());
		ChartDefaults.setShowPercents(showWaveRatioLabels.isSelected());
		ChartDefaults.setShowGuides(showRatioRange.isSelected());
		ChartDefaults.setShowPanels(showEwRatioColors.isSelected());
		ChartDefaults.setShowCounts(showFuturePoints.isSelected());
		ChartDefaults.setShowMarkup(showEwTimeLabels.isSelected());
		ChartDefaults.setShowStatus(showEwRatioSource.isSelected());
		ChartDefaults.setShowBottomLabels(showInfoPips.isSelected());
		ChartDefaults.setShowTopLabels(showInfoBars.isSelected());
		ChartDefaults.setShowRatioLabels(showInfoRatio.isSelected());
		ChartDefaults.setPixelOffset(CommonUtils.toInt(minPixelsSpinner.getValue()));
		ChartDefaults.setMinSpacing(CommonUtils.toInt(maxStackLevelSpinner.getValue()));
		ChartDefaults.setShowHiddenWaves(showEwStackLabels.isSelected());
		ChartDefaults.setWaveLabelLocation((Enums.WaveLabelLocation) waveLabelLocationCombo.getSelectionModel().getSelectedItem());
		ChartDefaults.setStyleMap(indexByName(degreeSettingsMap));
		ChartDefaults.setShowWatermark(useAlternatingColors.isSelected());
		ChartDefaults.setLineWidth(ratioLineWidthModel.getLineWidth());
		ChartDefaults.setDashArray(ratioLineStyleModel.getDashPattern());
		ChartDefaults.setLineColor(ratioLineColorModel.getAwtColor());
	}

	/**
	 * Saves pending degree edits before the base class hides the page. While a load is in
	 * progress, it returns without saving and without calling super.onHide.
	 */
	@Override
	public void onHide() {
		if (updatingDegree) return;
		saveDegreeSettings();
		super.onHide();
	}

	/**
	 * Returns true at the first control that differs from ChartDefaults. A null default line
	 * colour is first replaced by the theme LINE, matching how initialize seeded the picker. The
	 * style map is compared with equals, so the result depends on WaveDegreeInfo equality. Degree
	 * edits still sitting in the controls, not yet saved into the copies, are not seen.
	 */
	@Override
	public boolean checkChanges() {
		Color lineColor = ChartDefaults.getLineColor();
		if (lineColor == null) lineColor = ChartTheme.getTheme().LINE;
		if (ChartDefaults.isShowBoxes() != showWaveLines.isSelected() ||
			ChartDefaults.isShowWaves() != showRangeLineRight.isSelected() ||
			ChartDefaults.isShowProjections() != showWaveRatioLines.isSelected() ||
			ChartDefaults.isShowPercents() != showWaveRatioLabels.isSelected() ||
			ChartDefaults.isShowGuides2() != showRatioRange.isSelected() ||
			ChartDefaults.isShowPanels() != showEwRatioColors.isSelected() ||
			ChartDefaults.isShowCounts() != showFuturePoints.isSelected() ||
			ChartDefaults.isShowMarkup() != showEwTimeLabels.isSelected() ||
			ChartDefaults.isShowStatus() != showEwRatioSource.isSelected() ||
			ChartDefaults.isShowBottomLabels() != showInfoPips.isSelected() ||
			ChartDefaults.isShowTopLabels() != showInfoBars.isSelected() ||
			ChartDefaults.isShowRatioLabels() != showInfoRatio.isSelected() ||
			ChartDefaults.getWaveLabelLocation() != waveLabelLocationCombo.getSelectionModel().getSelectedItem() ||
			ChartDefaults.getPixelOffset() != CommonUtils.toInt(minPixelsSpinner.getValue()) ||
			ChartDefaults.getMinSpacing() != CommonUtils.toInt(maxStackLevelSpinner.getValue()) ||
			ChartDefaults.isShowHiddenWaves() != showEwStackLabels.isSelected() ||
			!ChartDefaults.getStyleMap().equals(degreeSettingsMap) ||
			useAlternatingColors.isSelected() != ChartDefaults.isShowWatermark() ||
			ratioLineWidthModel.getLineWidth() != ChartDefaults.getLineWidth() ||
			!CommonUtils.areEqual(ratioLineStyleModel.getDashPattern(), ChartDefaults.getDashArray()) ||
			!CommonUtils.areEqual(ratioLineColorModel.getAwtColor(), lineColor))
			return true;
		return false;
	}
}
