/*
 * Edits the settings of one execution algo through a grid of spinners, combo boxes, checkboxes and
 * a name field. The constructor fills every control from the given algo, or from fixed defaults
 * when it is null. It also wires the confirm button to copy all control values back into the algo.
 * Nothing is written to the algo until that button is pressed, so cancelling leaves an edited algo
 * unchanged and a new one null. Callers read the result through getAlgo after checking the dialog
 * was not cancelled. updateOkState disables the optional spinners while their checkbox or size-off
 * choice leaves them unused.
 */
package app.ofa.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.ofa.ExecutionAlgo;
import com.melsanex.platform.databean.ofa.OFAEnums$SizeOff;

import app.ui.ValidatedDialog;

import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/**
 * Dialog for adding or editing an existing execution algo.
 */
public final class ExecutionAlgoDialog extends ValidatedDialog {
    /**
     * The execution algo being edited, or null if a new algo is being created
     */
    private ExecutionAlgo algo; // Should not be final because it can be replaced with a new ExecutionAlgo if add is pressed

    /**
     * Spinner controls
     */
    private Spinner riskSpinner, commissionSpinner, sizeOffValueSpinner, offsetTicksSpinner, minSizeSpinner,
        maxSizeSpinner, minStopSpinner, maxStopSpinner, autoCancelBarsSpinner, autoCancelMinutesSpinner;

    /**
     * Combo box controls
     */
    private ComboBox orderTypeBox, sizeOffBox;

    /**
     * Checkbox controls
     */
    private CheckBox minSizeEnabled, maxSizeEnabled, autoCancelMinutesEnabled, autoCancelBarsEnabled, includeOpenRisk;
    
    /**
     * Text field controls
     */
    private TextField nameField;
    
    /**
     * Constructs a new instance for creating a new execution algo (null) or updating the given one
     */
    public ExecutionAlgoDialog(ExecutionAlgo algo) {
        super(true);
        this.algo = algo;
        setTitle(translate(algo == null ? "TITLE_CREATE_EXECUTION_ALGO" : "TITLE_UPDATE_EXECTION_ALGO"));

        // Buttons
        addButtons(
            createButton(algo == null ? "BTN_ADD" : "BTN_UPDATE", e -> {
                // A new algo is built only here, on confirm, so a cancelled create dialog leaves
                // algo null. When editing, the object passed to the constructor is changed in
                // place, so every holder of that reference sees the new values.
                if (this.algo == null) this.algo = new ExecutionAlgo();
                this.algo.setName(CommonUtils.cleanName(nameField.getText()));
                this.algo.setOrderType((OrderType)orderTypeBox.getValue());
                // The spinner shows a percentage while the algo stores a fraction: a spinner value
                // of 2.5 is saved as 0.025. This is the reverse of the scaling used when the
                // spinner is filled.
                this.algo.setRiskPercent(CommonUtils.toDouble(riskSpinner.getValue())/100);
                this.algo.setCommission(CommonUtils.toDouble(commissionSpinner.getValue()));
                this.algo.setSizeOff((OFAEnums$SizeOff)sizeOffBox.getValue());
                // The value is stored even when the spinner is disabled because a choice other
                // than USD_LSD is selected, so the last value shown is kept.
                this.algo.setSizeOffStdDev(CommonUtils.toInt(sizeOffValueSpinner.getValue()));
                this.algo.setOffsetTicks(CommonUtils.toInt(offsetTicksSpinner.getValue()));
                // Size limits and auto-cancel values are saved whatever their checkbox says; the
                // enabled flag is stored beside each one, so the number survives while the option
                // is switched off.
                this.algo.setMinOrderSize(CommonUtils.toInt(minSizeSpinner.getValue()));
                this.algo.setMinSizeEnabled(minSizeEnabled.isSelected());
                this.algo.setMaxOrderSize(CommonUtils.toInt(maxSizeSpinner.getValue()));
                this.algo.setMaxSizeEnabled(maxSizeEnabled.isSelected());
                this.algo.setMinStopTicks(CommonUtils.toInt(minStopSpinner.getValue()));
                this.algo.setMaxStopTicks(CommonUtils.toInt(maxStopSpinner.getValue()));
                this.algo.setAutoCancelMinutesEnabled(autoCancelMinutesEnabled.isSelected());
                this.algo.setAutoCancelMinutes(CommonUtils.toInt(autoCancelMinutesSpinner.getValue()));
                this.algo.setAutoCancelBarsEnabled(autoCancelBarsEnabled.isSelected());
                this.algo.setAutoCancelBars(CommonUtils.toInt(autoCancelBarsSpinner.getValue()));
                this.algo.setIncludeOpenRisk(includeOpenRisk.isSelected());
                closeDialog(false);
            }),
            createCancelButton()
        );
        
        // Build a list of existing algo names to ensure the new algo name is unique
        List<String> uniqueNames = CommonUtils.newList();
        // Collects the names of all existing algos, including the one being edited.
        for(ExecutionAlgo a : ExecutionAlgo.getAll()) uniqueNames.add(a.getName());
        // Dropping the edited algo's own name lets it keep that name without failing the
        // uniqueness check. List.remove drops only the first match, so if two algos already share
        // that name, the other copy still counts as taken.
        if (algo != null) uniqueNames.remove(algo.getName());

        // Basic algo properties
        nameField = createTextField(algo == null ? "" : algo.getName(), 250, true);
        nameField.setPromptText(translate("LBL_ENTER_ALGO_NAME"));
        requireUnique(nameField, uniqueNames, "LBL_ALGO_EXISTS");
        // Stored fractions are shown as percentages, so a stored 0.015 appears as 1.5. New algos
        // start at 1.0, and the spinner accepts 0.01 to 100 in steps of 0.01.
        riskSpinner = createDoubleSpinner(algo == null ? 1.0 : algo.getRiskPercent()*100, 0.01, 100, 0.01);
        commissionSpinner = createDoubleSpinner(algo == null ? 0 : algo.getCommission(), 0, 999, 0.01);
        sizeOffBox = createComboBox(OFAEnums$SizeOff.values(), algo == null ? OFAEnums$SizeOff.USD_LSD : algo.getSizeOff());
        // Accepts 1 to 9; updateOkState disables it unless USD_LSD is chosen, which is also the
        // default for a new algo.
        sizeOffValueSpinner = createIntSpinner(algo == null ? 1 : algo.getSizeOffStdDev(), 1, 9, 1);
        // Unlike the other integer spinners, the offset may be negative, from -99 to 99 ticks.
        offsetTicksSpinner = createIntSpinner(algo == null ? 1 : algo.getOffsetTicks(), -99, 99, 1);
        minSizeSpinner = createWideSpinner(algo == null ? 1 : algo.getMinOrderSize(), 1, 999, 1);
        maxSizeSpinner = createWideSpinner(algo == null ? 10 : algo.getMaxOrderSize(), 1, 999, 1);
        minStopSpinner = createWideSpinner(algo == null ? 3 : algo.getMinStopTicks(), 1, 999, 1);
        maxStopSpinner = createWideSpinner(algo == null ? 20 : algo.getMaxStopTicks(), 1, 999, 1);
        minSizeEnabled = createCheckBox("LBL_ENABLED", algo == null ? false : algo.isMinSizeEnabled());
        maxSizeEnabled = createCheckBox("LBL_ENABLED", algo == null ? false : algo.isMaxSizeEnabled());
        autoCancelMinutesEnabled = createCheckBox("LBL_AUTO_CANCEL", algo == null ? false : algo.isAutoCancelMinutesEnabled());
        autoCancelMinutesSpinner = createWideSpinner(algo == null ? 3 : algo.getAutoCancelMinutes(), 1, 999, 1);
        autoCancelBarsEnabled = createCheckBox("LBL_AUTO_CANCEL", algo == null ? false : algo.isAutoCancelBarsEnabled());
        autoCancelBarsSpinner = createWideSpinner(algo == null ? 3 : algo.getAutoCancelBars(), 1, 999, 1);
        includeOpenRisk = createCheckBox("LBL_INCLUDE_OPEN_RISK", algo == null ? false : algo.isIncludeOpenRisk());
        // Only these three order types are offered in the box, with LMT preselected for a new
        // algo.
        orderTypeBox = createComboBox(new OrderType[] {OrderType.LMT, OrderType.STP, OrderType.MIT}, algo == null ? OrderType.LMT : algo.getOrderType());

        // Layout the form fields
        int row = 0;
        GridPane grid = createGridPane();
        grid.setPadding(createInsets(5, 25, 5, 10));
        // Each addRow uses the current row and then increments it, so the grid rows follow the
        // order of these calls.
        grid.addRow(row++, createLabel("LBL_NAME"), nameField);
        grid.addRow(row++, createLabel("LBL_OFA_RISK"), riskSpinner);
        grid.addRow(row++, createLabel("LBL_COMMISSION"), commissionSpinner);
        grid.addRow(row++, createLabel("LBL_ORDER_TYPE"), orderTypeBox);
        grid.addRow(row++, createLabel("LBL_SIZE_OFF"), createHBox(sizeOffBox, sizeOffValueSpinner, createHintLabel("LBL_SD")));
        grid.addRow(row++, createLabel("LBL_OFFSET"), createHBox(offsetTicksSpinner, createHintLabel("LBL_IN_TICKS")));
        grid.addRow(row++, createLabel("LBL_MIN_SIZE"), createHBox(minSizeSpinner, minSizeEnabled));
        grid.addRow(row++, createLabel("LBL_MAX_SIZE"), createHBox(maxSizeSpinner, maxSizeEnabled));
        grid.addRow(row++, createLabel("LBL_MIN_STOP"), createHBox(minStopSpinner, createHintLabel("LBL_IN_TICKS")));
        grid.addRow(row++, createLabel("LBL_MAX_STOP"), createHBox(maxStopSpinner, createHintLabel("LBL_IN_TICKS")));
        // These rows start at column 0 and span three columns and one row, so the checkbox,
        // spinner and hint run across both the label and field columns.
        grid.add(createHBox(autoCancelMinutesEnabled, autoCancelMinutesSpinner, createHintLabel("LBL_MINUTES")), 0, row++, 3, 1);
        grid.add(createHBox(autoCancelBarsEnabled, autoCancelBarsSpinner, createHintLabel("LBL_IN_BARS")), 0, row++, 3, 1);
        grid.add(includeOpenRisk, 0, row++, 3, 1);
        setContent(grid);

        focusFirst(nameField);
    }
    
    /**
     * Returns the execution algo that was created or modified by this dialog. The calling class should check to see if the
     * dialog was cancelled before getting this result
     *
     * @return The execution algo that was created or modified by this dialog
     */
    public final ExecutionAlgo getAlgo() {
        // Returns null after a cancelled create dialog; after an edit it is the same object that
        // was passed to the constructor.
        return algo;
    }
    
    /**
     * Enables or disables controls according to the current field values
     */
    @Override
    public final void updateOkState() {
        // The base class's update runs first; only after it are the controls below enabled or
        // disabled.
        super.updateOkState();
        
        // Enable/disable fields based on the size off selection and checkboxes
        sizeOffValueSpinner.setDisable(sizeOffBox.getValue() != OFAEnums$SizeOff.USD_LSD);
        // Each limit or auto-cancel spinner follows its checkbox, and unchecked means disabled.
        // For a new algo, all four checkboxes start unchecked, so all four spinners open disabled.
        minSizeSpinner.setDisable(!minSizeEnabled.isSelected());
        maxSizeSpinner.setDisable(!maxSizeEnabled.isSelected());
        autoCancelMinutesSpinner.setDisable(!autoCancelMinutesEnabled.isSelected());
        autoCancelBarsSpinner.setDisable(!autoCancelBarsEnabled.isSelected());
    }
}
