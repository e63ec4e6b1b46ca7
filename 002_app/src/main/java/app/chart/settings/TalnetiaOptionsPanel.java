/*
 * Presents the Talnetia chart settings as a settings-dialog page and keeps them in step with the
 * static ChartDefaults store. initialize builds every control seeded from ChartDefaults, falling
 * back to ChartTheme colors where a stored fill is null, and lays the controls out in three
 * groups: general options, label connectors and ratios. checkChanges compares the controls with
 * the stored values, onDeactivate writes them back, and updateEnabledState disables color pickers
 * according to their check boxes. The control fields are assigned only in initialize, so the other
 * overrides depend on it having run first.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.themes.ChartTheme;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.ui.FXColorMenuButton;
import app.ui.FontPickerBox;
import app.ui.LineDashMenuButton;
import app.ui.LineWidthMenuButton;

import java.awt.Color;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

/**
 * Options for Talnetia patterns
 */
public final class TalnetiaOptionsPanel extends Page {

    /**
     * Hands the owning dialog and the title and message resource keys to Page; no controls exist
     * until initialize runs.
     */
    public TalnetiaOptionsPanel(SettingsDialog dlg) {
        super(dlg, "TITLE_TALNETIA", "MSG_TALNETIA");
    }

    /**
     * Builds all controls first and only then adds them to the page from top to bottom, so every
     * layout call below needs its field already assigned.
     */
    @Override
    protected final void initialize() {
        showTalnetiaLinesCheck = createCheckBox("LBL_SHOW_TALNETIA_LINES", ChartDefaults.isTalnetiaShowLines());

        lineWidthSpinner = createIntSpinner(ChartDefaults.getTalnetiaMinPixelsPerLine(), 1, 100, 1);
        autoXabcdCheck = createCheckBox("LBL_TALNETIA_AUTO_XABCD", ChartDefaults.isTalnetiaAutoXABCD());
        showRatiosCheck = createCheckBox("LBL_SHOW_TALNETIA_RANGES", ChartDefaults.isTalnetiaShowRanges());
        // Ratio and region fills go through the fallback helpers below, so a null stored fill is
        // shown as the matching ChartTheme color.
        ratio1Picker = createColorPicker(getRatio1Color());
        ratio2Picker = createColorPicker(getRatio2Color());
        ratio3Picker = createColorPicker(getRatio3Color());
        showRegionsCheck = createCheckBox("LBL_SHOW_TALNETIA_REGIONS", ChartDefaults.isTalnetiaShowRegions());
        regionPicker = createColorPicker(getRegionColor());

        fontPicker = createFontPicker(ChartDefaults.getTalnetiaLabelFont(), ChartDefaults.getTalnetiaLabelFontColor());

        // The connector pair holds the label line width and dash, while the pair created further
        // down holds the ratio line width and dash; both are seeded straight from ChartDefaults.
        connectorWidthCombo = new LineWidthMenuButton(ChartDefaults.getTalnetiaLabelLineWidth());
        connectorStyleCombo = new LineDashMenuButton(ChartDefaults.getTalnetiaLabelLineDash());

        // The label line color is seeded from ChartDefaults with no theme fallback here, unlike
        // the fills above; checkChanges applies the LINE fallback only when comparing.
        fontColorPicker = createColorPicker(ChartDefaults.getTalnetiaLabelLineColor());
        sameAsFontColorCheck = createCheckBox("LBL_SAME_AS_FONT_COLOR", ChartDefaults.isTalnetiaLabelSameAsFontColor());

        secondFontPicker = createFontPicker(ChartDefaults.getTalnetiaRatioFont(), ChartDefaults.getTalnetiaRatioFontColor());

        lineWidthCombo = new LineWidthMenuButton(ChartDefaults.getTalnetiaRatioLineWidth());
        lineStyleCombo = new LineDashMenuButton(ChartDefaults.getTalnetiaRatioLineDash());

        lineColorPicker = createColorPicker(ChartDefaults.getTalnetiaRatioLineColor());
        sameAsLineColorCheck = createCheckBox("LBL_SAME_AS_FONT_COLOR", ChartDefaults.isTalnetiaRatioSameAsLineColor());

        // Options
        {
            addWideNode(showTalnetiaLinesCheck, 2);
            addWideNode(createSpacedRow(8, createLabel("LBL_TALNETIA_MIN_PIXELS"), lineWidthSpinner, createHelpLabel("HELP_TALNETIA_MIN_PIXELS")), 2);
            addWideNode(createRow(autoXabcdCheck, createHelpLabel("HELP_TALNETIA_AUTO_XABCD")), 2);
            // showRatiosCheck shares its row with the three ratio pickers it enables, and
            // showRegionsCheck shares the next row with regionPicker, matching the gating in
            // updateEnabledState.
            addWideNode(createSpacedRow(8, showRatiosCheck, createLabel("LBL_TALNETIA_RATIO1"), ratio1Picker,
                    createLabel("LBL_TALNETIA_RATIO2"), ratio2Picker, createLabel("LBL_TALNETIA_RATIO3"), ratio3Picker), 2);
            addWideNode(createSpacedRow(8, showRegionsCheck, createLabel("LBL_TALNETIA_REGION"), regionPicker), 2);
        }

        // Labels / Connectors
        {
            addWideNode(createTitleLabel("LBL_LABELS_CONNECTORS"), 2);

            addLabeledRow("LBL_FONT", fontPicker);

            addLabeledRow("LBL_LINE_WIDTH", createSpacedRow(8, connectorWidthCombo, createLabel("LBL_LINE_STYLE"),
                    connectorStyleCombo, createLabel("LBL_COLOR"), fontColorPicker, sameAsFontColorCheck));
        }

        // Ratios
        {
            addWideNode(createTitleLabel("LBL_RATIOS"), 2);
            addLabeledRow("LBL_FONT", secondFontPicker);

            addLabeledRow("LBL_LINE_WIDTH", createSpacedRow(8, lineWidthCombo, createLabel("LBL_LINE_STYLE"),
                    lineStyleCombo, createLabel("LBL_COLOR"), lineColorPicker, sameAsLineColorCheck));
        }
    }

    /**
     * Writes the controls back to ChartDefaults when the page is left. Booleans, the pixel count,
     * fills, fonts, widths, dashes and same-as flags are stored unconditionally; the four font and
     * line colors are stored only when the picker or the stored value differs from the matching
     * theme color.
     */
    @Override
    protected final void onDeactivate() {
        ChartDefaults.setTalnetiaShowLines(showTalnetiaLinesCheck.isSelected());
        ChartDefaults.setTalnetiaMinPixelsPerLine(CommonUtils.toInt(lineWidthSpinner.getValue()));
        ChartDefaults.setTalnetiaAutoXABCD(autoXabcdCheck.isSelected());
        ChartDefaults.setTalnetiaShowRanges(showRatiosCheck.isSelected());
        ChartDefaults.setTalnetiaShowRegions(showRegionsCheck.isSelected());
        ChartDefaults.setTalnetiaRatio1Fill(ratio1Picker.getAwtColor());
        ChartDefaults.setTalnetiaRatio2Fill(ratio2Picker.getAwtColor());
        ChartDefaults.setTalnetiaRatio3Fill(ratio3Picker.getAwtColor());
        ChartDefaults.setTalnetiaRegionFill(regionPicker.getAwtColor());

        ChartDefaults.setTalnetiaLabelFont(fontPicker.getAwtFont());
        // save the font color unless both it and the stored one match the theme
        if (!CommonUtils.sameColor(fontPicker.getAwtColor(), ChartTheme.getTheme().TEXT_FOREGROUND)
                || !CommonUtils.sameColor(ChartDefaults.getTalnetiaLabelFontColor(), ChartTheme.getTheme().TEXT_FOREGROUND))
            ChartDefaults.setTalnetiaLabelFontColor(fontPicker.getAwtColor());

        ChartDefaults.setTalnetiaLabelLineWidth(connectorWidthCombo.getLineWidth());
        ChartDefaults.setTalnetiaLabelLineDash(connectorStyleCombo.getDashPattern());
        ChartDefaults.setTalnetiaLabelSameAsFontColor(sameAsFontColorCheck.isSelected());
        // Same rule against the theme's LINE color: with picker and stored color both equal to
        // LINE nothing is written; if the stored color is red and the picker shows LINE, the
        // second half of the condition holds and LINE is stored, replacing red.
        if (!CommonUtils.sameColor(fontColorPicker.getAwtColor(), ChartTheme.getTheme().LINE)
                || !CommonUtils.sameColor(ChartDefaults.getTalnetiaLabelLineColor(), ChartTheme.getTheme().LINE))
            ChartDefaults.setTalnetiaLabelLineColor(fontColorPicker.getAwtColor());

        ChartDefaults.setTalnetiaRatioFont(secondFontPicker.getAwtFont());
        // save the font color unless both it and the stored one match the theme
        if (!CommonUtils.sameColor(secondFontPicker.getAwtColor(), ChartTheme.getTheme().TEXT_FOREGROUND)
                || !CommonUtils.sameColor(ChartDefaults.getTalnetiaRatioFontColor(), ChartTheme.getTheme().TEXT_FOREGROUND))
            ChartDefaults.setTalnetiaRatioFontColor(secondFontPicker.getAwtColor());

        ChartDefaults.setTalnetiaRatioLineWidth(lineWidthCombo.getLineWidth());
        ChartDefaults.setTalnetiaRatioLineDash(lineStyleCombo.getDashPattern());
        ChartDefaults.setTalnetiaRatioSameAsLineColor(sameAsLineColorCheck.isSelected());
        // The ratio line color follows the same skip-when-both-match-LINE rule as the label line
        // color above.
        if (!CommonUtils.sameColor(lineColorPicker.getAwtColor(), ChartTheme.getTheme().LINE)
                || !CommonUtils.sameColor(ChartDefaults.getTalnetiaRatioLineColor(), ChartTheme.getTheme().LINE))
            ChartDefaults.setTalnetiaRatioLineColor(lineColorPicker.getAwtColor());
    }

    @Override
    public final void onShow() {
        super.onShow();
    }

    /**
     * Recomputes which controls can be used from the current check box states. A line color picker
     * is disabled while its same-as check box is selected; the width and dash buttons,
     * secondFontPicker and both same-as check boxes are set enabled on every call.
     */
    @Override
    public final void updateEnabledState() {
        connectorWidthCombo.setDisable(false);
        connectorStyleCombo.setDisable(false);
        fontColorPicker.setDisable(sameAsFontColorCheck.isSelected());
        sameAsFontColorCheck.setDisable(false);

        secondFontPicker.setDisable(false);
        lineWidthCombo.setDisable(false);
        lineStyleCombo.setDisable(false);
        lineColorPicker.setDisable(sameAsLineColorCheck.isSelected());
        sameAsLineColorCheck.setDisable(false);

        // With showRatiosCheck cleared, all three ratio pickers are disabled; regionPicker follows
        // showRegionsCheck in the same way.
        ratio1Picker.setDisable(!showRatiosCheck.isSelected());
        ratio2Picker.setDisable(!showRatiosCheck.isSelected());
        ratio3Picker.setDisable(!showRatiosCheck.isSelected());
        regionPicker.setDisable(!showRegionsCheck.isSelected());
    }

    /**
     * Returns the stored first ratio fill, or the theme's TALNETIA_RATIO1 when none is stored; the
     * getter is read twice, once for the null test and once for the result. The three helpers
     * after it apply the same rule to their own fill and theme color.
     */
    private static Color getRatio1Color() {
        return ChartDefaults.getTalnetiaRatio1Fill() == null ? ChartTheme.getTheme().TALNETIA_RATIO1 : ChartDefaults.getTalnetiaRatio1Fill();
    }

    private static Color getRatio2Color() {
        return ChartDefaults.getTalnetiaRatio2Fill() == null ? ChartTheme.getTheme().TALNETIA_RATIO2 : ChartDefaults.getTalnetiaRatio2Fill();
    }

    private static Color getRatio3Color() {
        return ChartDefaults.getTalnetiaRatio3Fill() == null ? ChartTheme.getTheme().TALNETIA_RATIO3 : ChartDefaults.getTalnetiaRatio3Fill();
    }

    private static Color getRegionColor() {
        return ChartDefaults.getTalnetiaRegionFill() == null ? ChartTheme.getTheme().TALNETIA_REGION : ChartDefaults.getTalnetiaRegionFill();
    }

    /**
     * Reports whether any control differs from ChartDefaults: it returns false only when every
     * compared value matches, and true as soon as one differs.
     */
    @Override
    protected final boolean checkChanges() {
        // Null stored colors are replaced by theme colors first, so a stored null and a picker at
        // the theme color count as unchanged. Example: label font color null, picker at
        // TEXT_FOREGROUND; color becomes TEXT_FOREGROUND and that clause holds.
        Color color = ChartDefaults.getTalnetiaLabelFontColor();
        if (color == null) color = ChartTheme.getTheme().TEXT_FOREGROUND;
        Color descColor = ChartDefaults.getTalnetiaLabelLineColor();
        if (descColor == null) descColor = ChartTheme.getTheme().LINE;

        Color color2 = ChartDefaults.getTalnetiaRatioFontColor();
        if (color2 == null) color2 = ChartTheme.getTheme().TEXT_FOREGROUND;
        Color descColor2 = ChartDefaults.getTalnetiaRatioLineColor();
        if (descColor2 == null) descColor2 = ChartTheme.getTheme().LINE;

        // The fill comparisons use the same fallback helpers that seeded the pickers, so a picker
        // untouched since initialize compares equal to its stored value even when that fill is
        // null.
        if (ChartDefaults.isTalnetiaShowLines() == showTalnetiaLinesCheck.isSelected()
                && ChartDefaults.isTalnetiaAutoXABCD() == autoXabcdCheck.isSelected()
                && ChartDefaults.isTalnetiaShowRegions() == showRegionsCheck.isSelected()
                && ChartDefaults.isTalnetiaShowRanges() == showRatiosCheck.isSelected()
                && ChartDefaults.getTalnetiaMinPixelsPerLine() == CommonUtils.toInt(lineWidthSpinner.getValue())
                && CommonUtils.sameColor(ratio1Picker.getAwtColor(), getRatio1Color())
                && CommonUtils.sameColor(ratio2Picker.getAwtColor(), getRatio2Color())
                && CommonUtils.sameColor(ratio3Picker.getAwtColor(), getRatio3Color())
                && CommonUtils.sameColor(regionPicker.getAwtColor(), getRegionColor())

                && CommonUtils.sameColor(fontPicker.getAwtFont(), ChartDefaults.getTalnetiaLabelFont())
                && CommonUtils.sameColor(fontPicker.getAwtColor(), color)
                && CommonUtils.sameColor(fontColorPicker.getAwtColor(), descColor)
                && connectorWidthCombo.getLineWidth() == ChartDefaults.getTalnetiaLabelLineWidth()
                && CommonUtils.sameColor(connectorStyleCombo.getDashPattern(), ChartDefaults.getTalnetiaLabelLineDash())
                && sameAsFontColorCheck.isSelected() == ChartDefaults.isTalnetiaLabelSameAsFontColor()

                && CommonUtils.sameColor(secondFontPicker.getAwtFont(), ChartDefaults.getTalnetiaRatioFont())
                && CommonUtils.sameColor(secondFontPicker.getAwtColor(), color2)
                && CommonUtils.sameColor(lineColorPicker.getAwtColor(), descColor2)
                && lineWidthCombo.getLineWidth() == ChartDefaults.getTalnetiaRatioLineWidth()
                && CommonUtils.sameColor(lineStyleCombo.getDashPattern(), ChartDefaults.getTalnetiaRatioLineDash())
                && sameAsLineColorCheck.isSelected() == ChartDefaults.isTalnetiaRatioSameAsLineColor()) {
            return false;
        }
        return true;
    }

    private boolean dirty = false;
    /**
     * Toggles for the general options; showRatiosCheck and showRegionsCheck also gate the fill
     * pickers in updateEnabledState.
     */
    private CheckBox showTalnetiaLinesCheck, autoXabcdCheck, showRatiosCheck, showRegionsCheck;
    /**
     * Raw Spinner holding the minimum pixels per line, not a line width; every read converts its
     * value with CommonUtils.toInt.
     */
    private Spinner lineWidthSpinner;
    private FXColorMenuButton ratio1Picker, ratio2Picker, ratio3Picker, regionPicker;
    private LineWidthMenuButton connectorWidthCombo, lineWidthCombo;
    private LineDashMenuButton connectorStyleCombo, lineStyleCombo;
    /**
     * fontColorPicker holds the label connector line color and lineColorPicker the ratio line
     * color; each is disabled while its same-as check box is selected.
     */
    private FXColorMenuButton fontColorPicker, lineColorPicker;
    private CheckBox sameAsFontColorCheck, sameAsLineColorCheck;

    /**
     * fontPicker carries the label font together with its color and secondFontPicker the ratio
     * font with its color; onDeactivate and checkChanges read each through getAwtFont and
     * getAwtColor.
     */
    private FontPickerBox fontPicker, secondFontPicker;
}
