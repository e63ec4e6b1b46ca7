package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.RegressionDrawing;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.RegressionType;
import com.melsanex.platform.sdk.common.Enums.BarInput;

import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

/**
 * Panel shown for the general options of the regression component.
 *
 */
final class GeneralSettingsPane extends Page {
    private CheckBox showInfoCheck, extendCheck, extendLeftCheck;

    private ComboBox typeCombo, inputCombo, linesCombo, confidenceCombo;

    private GeneralSettingsTab parentTab;

    /**
     * General settings tab for the regression component.
     *
     */
    public GeneralSettingsPane(GeneralSettingsTab tab, SettingsDialog parent) {
        super(parent, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");

        parentTab = tab;
    }

    /**
     * Seeds every control from the component data held by parentTab; nothing is written back until
     * onDeactivate.
     */
    @Override
    protected final void initialize() { // configure panel properties
        // Retrieve regression component data
        RegressionDrawing reg = (RegressionDrawing)parentTab.getComponentData();

        // Configure regression type combo box
        typeCombo = createComboBox(RegressionType.values(), reg.getRegressionType());

        // Configure input source combo box
        inputCombo =
                createComboBox(
                        new BarInput[] {BarInput.OPEN, BarInput.HIGH, BarInput.LOW, BarInput.CLOSE,
                                             BarInput.MIDPOINT},
                        reg.getBarInput());

        // Configure line settings combo box
        List<NameValue> lineData = CommonUtils.asList(
                new NameValue(getMessage("ACTION_LINES", 2), 2),
                new NameValue(getMessage("ACTION_LINES", 4), 4),
                new NameValue(getMessage("ACTION_LINES", 6), 6),
                new NameValue(getMessage("ACTION_LINES", 8), 8),
                new NameValue(getMessage("ACTION_LINES", 10), 10));

        // The line choices are 2, 4, 6, 8 and 10, and the stored count picks the selected entry.
        linesCombo = createComboBox(lineData, CommonUtils.findSelected(lineData, reg.getLines()));

        // Configure standard deviation settings combo box
        List<NameValue> devData = CommonUtils.asList(
                new NameValue(getMessage("SET_REG_STD_50P"), 0.67449), new NameValue(getMessage("SET_REG_STD_80P"), 1.281552),
                new NameValue(getMessage("SET_REG_STD_90P"), 1.644854), new NameValue(getMessage("SET_REG_STD_95P"), 1.959964),
                new NameValue(getMessage("SET_REG_STD_99P"), 2.575829), new NameValue(getMessage("SET_REG_STD_995P"), 2.81));

        confidenceCombo = createComboBox(devData, CommonUtils.findSelected(devData, reg.getStdDev()));

        // Initialize regression miscellaneous settings
        showInfoCheck = createCheckBox("LBL_SHOW_INFO", reg.getShowInfo());
        extendCheck = createCheckBox("LBL_EXTEND", reg.getExtend());
        extendLeftCheck = createCheckBox("LBL_EXTEND_LEFT", reg.getExtendLeft());

        // Setup table rows
        addLabeledRow("LBL_TYPE", typeCombo);
        addLabeledRow("LBL_INPUT", inputCombo);
        addLabeledRow("LBL_LINES", linesCombo);
        addLabeledRow("LBL_CONFIDENCE", confidenceCombo);

        // The check boxes span both columns below the labeled rows.
        addWideNode(showInfoCheck, 2);
        addWideNode(extendCheck, 2);
        addWideNode(extendLeftCheck, 2);
    }

    @Override
    protected final boolean checkChanges() {
        // Retrieve general component settings
        RegressionDrawing settings = (RegressionDrawing)parentTab.getComponentData();

        // Enum constants compare by identity, so != is exact here; any mismatch in the shared
        // fields reports a change at once.
        if(settings.getRegressionType() != typeCombo.getValue()) return true;

        if(settings.getBarInput() != inputCombo.getValue()) return true;

        if(settings.getShowInfo() != showInfoCheck.isSelected()) return true;

        if(settings.getExtend() != extendCheck.isSelected()) return true;

        if(settings.getExtendLeft() != extendLeftCheck.isSelected()) return true;

        // Return early if no comparison on regression settings is necessary below
        if(settings.getRegressionType() == RegressionType.LINE) return false;

        // Compare line settings
        if(linesCombo.getValue() != null && settings.getLines() != CommonUtils.toInt(((NameValue)linesCombo.getValue()).getValue())) return true;

        // Return early if no comparison on standard deviation is necessary
        if(settings.getRegressionType() != RegressionType.CHANNEL_STD) return false;

        // Compare standard deviation settings
        if(settings.getStdDev() != CommonUtils.toDouble(((NameValue)confidenceCombo.getValue()).getValue())) return true;

        // Past the first check the stored and selected types are equal, so lines are skipped for
        // LINE and deviation for every type but CHANNEL_STD, exactly as onDeactivate writes them.
        // Deviation is compared by exact double equality.
        return false;
    }

    /**
     * Writes the controls into the component data whenever the page is left, under the same LINE
     * and CHANNEL_STD rules that checkChanges uses.
     */
    @Override
    protected final void onDeactivate() {
        // Retrieve general component settings
        RegressionDrawing settings = (RegressionDrawing)parentTab.getComponentData();

        // The type goes first because the early returns below read it back from settings.
        settings.setRegressionType((RegressionType)typeCombo.getValue());
        settings.setBarInput((BarInput)inputCombo.getValue());
        settings.setShowInfo(showInfoCheck.isSelected());
        settings.setExtend(extendCheck.isSelected());
        settings.setExtendLeft(extendLeftCheck.isSelected());

        // Return early if no configuration on regression settings are necessary below
        if(settings.getRegressionType() == RegressionType.LINE) return;

        // Configure line settings
        if(linesCombo.getValue() != null) settings.setLines(CommonUtils.toInt(((NameValue)linesCombo.getValue()).getValue()));

        // Return early if no configuration on standard deviation is necessary
        if(settings.getRegressionType() != RegressionType.CHANNEL_STD) return;

        // Configure standard deviation settings
        settings.setStdDev(CommonUtils.toDouble(((NameValue)confidenceCombo.getValue()).getValue()));
    }

    @Override
    public final void updateEnabledState() {
        // Follows the write rules: lines are unused by LINE, and confidence is used only by
        // CHANNEL_STD.
        RegressionType type = (RegressionType)typeCombo.getValue();

        linesCombo.setDisable(type == RegressionType.LINE);
        confidenceCombo.setDisable(type != RegressionType.CHANNEL_STD);
    }
}
