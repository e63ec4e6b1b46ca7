/*
 * JavaFX settings page that edits the line, fill and label options of a volume profile study's
 * LabelStyle. initialize reads the study's settings into one control per option and lays them out
 * as labelled rows. updateEnabledState greys out controls whose governing option is off.
 * checkChanges reports whether any control differs from the owner's component data, and
 * onDeactivate writes every control value back into that data. Line editors are handed the result
 * of copy() rather than the stored line objects, and those objects are only replaced when
 * onDeactivate sets them.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.LabelStyle;
import app.render.label.VolumeProfileStudy;
import app.ui.FXColorMenuButton;
import com.melsanex.common.CommonUtils;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

final class OfaLinePanel extends Page {
    private CheckBox showLabels, underlay, enabled;
    private LineSettingsBox upperValueLine, lowerValueLine;
    private LineSettingsBox upperClusterLine, lowerClusterLine;
    private LineSettingsBox vpocLine, vwapLine, sdLine, cwapLine, selectionLine;
    private FXColorMenuButton fillColor;
    private Spinner sdLinesSpinner;
    /**
     * Dialog that owns this page: its getComponent supplies the study read in initialize, and its
     * getComponentData supplies the LabelStyle compared in checkChanges and written in
     * onDeactivate.
     */
    private OfaSettingsPanel owner;

    public OfaLinePanel(OfaSettingsPanel owner, SettingsDialog dialog) {
        super(dialog, "TAB_GENERAL", "MSG_OFA_LINE_PANEL");
        this.owner = owner;
    }

    @Override
    protected final void initialize() {
        // Initial values come from vp.getSettings(), whereas checkChanges and onDeactivate work on
        // owner.getComponentData().
        VolumeProfileStudy vp = (VolumeProfileStudy)owner.getComponent();
        LabelStyle data = vp.getSettings();
        enabled = createCheckBox("LBL_ENABLED", data.isFillEnabled());
        fillColor = createColorPicker(data.getFillColor());
        // Every line box receives a copy of its stored style and the study's chart theme, with
        // true passed as includeEnabled for all nine lines.
        upperValueLine = createLineSettingsBox(data.getUpperValueLine().copy(), vp.getChartTheme(), true);
        lowerValueLine = createLineSettingsBox(data.getLowerValueLine().copy(), vp.getChartTheme(), true);
        upperClusterLine = createLineSettingsBox(data.getUpperClusterLine().copy(), vp.getChartTheme(), true);
        lowerClusterLine = createLineSettingsBox(data.getLowerClusterLine().copy(), vp.getChartTheme(), true);
        vpocLine = createLineSettingsBox(data.getVpocLine().copy(), vp.getChartTheme(), true);
        vwapLine = createLineSettingsBox(data.getVwapLine().copy(), vp.getChartTheme(), true);
        cwapLine = createLineSettingsBox(data.getCwapLine().copy(), vp.getChartTheme(), true);
        sdLine = createLineSettingsBox(data.getSdLine().copy(), vp.getChartTheme(), true);
        // The SD line count starts at the stored count and is limited to the range 1 to 99 in
        // steps of 1.
        sdLinesSpinner = createSpinner(data.getSdLines(), 1, 99, 1);
        selectionLine = createLineSettingsBox(data.getSelectionLine().copy(), vp.getChartTheme(), true);
        showLabels = createCheckBox("LBL_SHOW_LABELS", data.isShowLabels());
        underlay = createCheckBox("LBL_UNDERLAY", data.isUnderlay());

        addLabeledRow("LBL_UPPER_VALUE_LINE", upperValueLine);
        addLabeledRow("LBL_LOWER_VALUE_LINE", lowerValueLine);
        addLabeledRow("LBL_UPPER_CLUSTER_LINE", upperClusterLine);
        addLabeledRow("LBL_LOWER_CLUSTER_LINE", lowerClusterLine);
        addLabeledRow("LBL_VPOC_LINE", vpocLine);
        addLabeledRow("LBL_VWAP_LINE", vwapLine);
        addLabeledRow("LBL_CWAP_LINE", cwapLine);
        addLabeledRow("LBL_SD_LINE", sdLine);
        addLabeledRow("LBL_SD_LINES", sdLinesSpinner);
        addLabeledRow("LBL_SELECTION_LINE", selectionLine);
        // Fill color and its enable check box share one row built by createRow; the two check
        // boxes that follow get an empty label key.
        addLabeledRow("LBL_FILL", createRow(fillColor, enabled));
        addLabeledRow("", showLabels);
        addLabeledRow("", underlay);
    }

    @Override
    public final void updateEnabledState() {
        // A control is disabled when the whole page is disabled or its governing option is off;
        // for example, with the page enabled and fill unchecked this is setDisable(false || true),
        // so the color picker is greyed out.
        fillColor.setDisable(isDisable() || !enabled.isSelected());
        // The SD count spinner follows the enabled flag inside the SD line box's current settings
        // rather than a separate check box.
        sdLinesSpinner.setDisable(isDisable() || !sdLine.getSettings().isEnabled());
    }

    @Override
    protected final boolean checkChanges() {
        // Checks stop at the first difference and return true; a stored SD count of 3 against a
        // spinner value of 5 returns true at the SD count test without reaching the fill or label
        // options. false comes back only when all fourteen values match.
        LabelStyle data = (LabelStyle)owner.getComponentData();
        if(!CommonUtils.areEqual(data.getUpperValueLine(), upperValueLine.getSettings())) return true;
        if(!CommonUtils.areEqual(data.getLowerValueLine(), lowerValueLine.getSettings())) return true;
        if(!CommonUtils.areEqual(data.getUpperClusterLine(), upperClusterLine.getSettings())) return true;
        if(!CommonUtils.areEqual(data.getLowerClusterLine(), lowerClusterLine.getSettings())) return true;
        if(!CommonUtils.areEqual(data.getVpocLine(), vpocLine.getSettings())) return true;
        if(!CommonUtils.areEqual(data.getVwapLine(), vwapLine.getSettings())) return true;
        if(!CommonUtils.areEqual(data.getCwapLine(), cwapLine.getSettings())) return true;
        if(!CommonUtils.areEqual(data.getSdLine(), sdLine.getSettings())) return true;
        if(!CommonUtils.areEqual(data.getSelectionLine(), selectionLine.getSettings())) return true;
        // Spinner values come back as objects, so CommonUtils.toInt converts them before the int
        // comparison.
        if(data.getSdLines() != CommonUtils.toInt(sdLinesSpinner.getValue())) return true;
        if(data.isFillEnabled() != enabled.isSelected()) return true;
        // The fill color is read through getAwtColor here and in onDeactivate, so both compare and
        // store the same form.
        if(!CommonUtils.areEqual(data.getFillColor(), fillColor.getAwtColor())) return true;
        if(data.isShowLabels() != showLabels.isSelected()) return true;
        if(data.isUnderlay() != underlay.isSelected()) return true;
        return false;
    }

    @Override
    protected final void onDeactivate() {
        // Every value is written back on each deactivation, whether or not checkChanges found a
        // difference.
        LabelStyle data = (LabelStyle)owner.getComponentData();
        data.setUpperValueLine(upperValueLine.getSettings());
        data.setLowerValueLine(lowerValueLine.getSettings());
        data.setUpperClusterLine(upperClusterLine.getSettings());
        data.setLowerClusterLine(lowerClusterLine.getSettings());
        data.setVpocLine(vpocLine.getSettings());
        data.setVwapLine(vwapLine.getSettings());
        data.setCwapLine(cwapLine.getSettings());
        data.setSdLine(sdLine.getSettings());
        data.setSdLines(CommonUtils.toInt(sdLinesSpinner.getValue()));
        data.setSelectionLine(selectionLine.getSettings());
        data.setFillEnabled(enabled.isSelected());
        data.setFillColor(fillColor.getAwtColor());
        data.setShowLabels(showLabels.isSelected());
        data.setUnderlay(underlay.isSelected());
    }

    /**
     * Every line box in initialize is created through this wrapper.
     */
    private LineSettingsBox createLineSettingsBox(app.io.LineStyle style, com.melsanex.platform.common.themes.ChartTheme theme, boolean includeEnabled) {
        return new LineSettingsBox(style, theme, includeEnabled);
    }
}
