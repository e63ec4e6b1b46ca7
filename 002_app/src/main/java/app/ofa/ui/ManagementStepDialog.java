package app.ofa.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.ofa.ManagementStep;
import com.melsanex.platform.databean.ofa.OFAEnums$SizeOff;

import app.ui.ValidatedDialog;

import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/**
 * Dialog for adding or editing an existing management step
 */
public final class ManagementStepDialog extends ValidatedDialog {
    /**
     * The management step being edited, or null if a new step is being created
     */
    private ManagementStep step; // Should not be final because it can be replaced with a new ManagementStep if add is pressed

    /**
     * Spinner controls
     */
    private Spinner ratioSpinner, sizeOffValueSpinner, offsetSpinner;

    /**
     * Combo box controls
     */
    private ComboBox sizeOffBox;

    /**
     * Text field controls
     */
    private TextField nameField;
    
    /**
     * Constructs a new instance for creating a new management step (null) or updating the given one
     */
    public ManagementStepDialog(List steps, ManagementStep step) {
        // steps holds the sibling steps and is only read, for the name check. Each element must be
        // a ManagementStep, or the cast below throws.
        super(true);
        this.step = step;
        setTitle(translate(step == null ? "TITLE_CREATE_MANAGEMENT_STEP" : "TITLE_UPDATE_MANAGEMENT_STEP"));

        // Buttons
        addButtons(
            createButton(step == null ? "BTN_ADD" : "BTN_UPDATE", e -> {
                // The step is created only on add, so a cancelled create returns null from
                // getStep().
                if (this.step == null) this.step = new ManagementStep();
                this.step.setName(CommonUtils.cleanName(nameField.getText()));
                this.step.setRatio(CommonUtils.toDouble(ratioSpinner.getValue()));
                this.step.setStopMove((OFAEnums$SizeOff)sizeOffBox.getValue());
                // The value is stored even when its spinner is disabled because stop move is not
                // USD_LSD.
                this.step.setStopMoveStdDev(CommonUtils.toInt(sizeOffValueSpinner.getValue()));
                this.step.setOffsetTicks(CommonUtils.toInt(offsetSpinner.getValue()));
                closeDialog(false);
            }),
            createCancelButton()
        );
        
        // Build a list of existing step names to ensure the new step name is unique
        List<String> uniqueNames = CommonUtils.newList();
        for(ManagementStep s : (List<ManagementStep>)steps) uniqueNames.add(s.getName());
        // The edited step's own name is dropped so that keeping it passes the check. Only the
        // first matching entry is removed.
        if (step != null) uniqueNames.remove(step.getName());

        // Basic step properties
        nameField = createTextField(step == null ? "" : step.getName(), 250, true);
        nameField.setPromptText(translate("LBL_ENTER_STEP_NAME"));
        requireUnique(nameField, uniqueNames, "LBL_STEP_EXISTS");
        // The ratio ranges from 0.01 to 999 in 0.01 steps, and a new step defaults to 3.0.
        ratioSpinner = createDoubleSpinner(step == null ? 3.0 : step.getRatio(), 0.01, 999, 0.01);
        sizeOffValueSpinner = createIntSpinner(step == null ? 1 : step.getStopMoveStdDev(), 1, 9, 1);
        // The offset may be negative, from -99 to 99 ticks.
        offsetSpinner = createIntSpinner(step == null ? 1 : step.getOffsetTicks(), -99, 99, 1);
        sizeOffBox = createComboBox(OFAEnums$SizeOff.values(), step == null ? OFAEnums$SizeOff.USD_LSD : step.getStopMove());

        // Layout the form fields
        int row = 0;
        GridPane grid = createGridPane();
        grid.setPadding(createInsets(5, 25, 5, 10));
        grid.addRow(row++, createLabel("LBL_NAME"), nameField);
        grid.addRow(row++, createLabel("LBL_RATIO"), createHBox(ratioSpinner, createHintLabel("LBL_RATIO_TO_ONE")));
        grid.addRow(row++, createLabel("LBL_STOP_MOVE"), createHBox(sizeOffBox, sizeOffValueSpinner, createHintLabel("LBL_SD")));
        grid.addRow(row++, createLabel("LBL_OFFSET"), offsetSpinner);
        setContent(grid);

        focusFirst(nameField);
    }
    
    /**
     * Returns the management step that was created or modified by this dialog. The calling class should check to see if the
     * dialog was cancelled before getting this result
     *
     * @return The management step that was created or modified by this dialog
     */
    public final ManagementStep getStep() {
        return step;
    }
    
    /**
     * Enables or disables controls according to the current field values
     */
    @Override
    public final void updateOkState() {
        super.updateOkState();
        
        // Enable/disable fields based on the stop move selection
        sizeOffValueSpinner.setDisable(sizeOffBox.getValue() != OFAEnums$SizeOff.USD_LSD);
    }
}
