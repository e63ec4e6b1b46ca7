/*
 * Edits one profit step: its name, ratio, take-profit percentage and order type. The values are
 * written into a ProfitStep only when confirm is pressed. Given null, the dialog starts from
 * defaults (ratio 3.0, 50 percent, LMT) and creates the step on confirm. Given a step, it
 * pre-fills the fields and updates that same object. The steps list is used only to collect names
 * for the uniqueness check.
 */
package app.ofa.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.ofa.ProfitStep;

import app.ui.ValidatedDialog;

import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/**
 * Dialog for creating or updating a single step of a profit algorithm.
 */
public final class ProfitStepDialog extends ValidatedDialog {
    /**
     * Null in create mode until confirm, so getStep returns null if a new step was never
     * confirmed.
     */
    private ProfitStep step;
    private TextField nameField; // Text field for editing the name of the step.
    private Spinner ratioSpinner, takeProfitSpinner; // Spinners for the ratio and TP values.
    private ComboBox orderTypeCombo; // Combo box for the order type of this step.

    public ProfitStepDialog(List steps, ProfitStep step) {

        super(true);
        this.step = step;
        setTitle(getString(step == null ? "TITLE_CREATE_PROFIT_STEP" : "TITLE_UPDATE_PROFIT_STEP"));

        addButtons(createButton(step == null ? "BTN_ADD" : "BTN_UPDATE", event -> {
            if (this.step == null)
                this.step = new ProfitStep();
            this.step.setName(CommonUtils.trim(nameField.getText()));
            this.step.setOrderType((OrderType) orderTypeCombo.getValue());
            this.step.setRatio(CommonUtils.toDouble(ratioSpinner.getValue()));
            // Stored as a fraction. A spinner value of 50.0 becomes 0.5.
            this.step.setTakeProfit(CommonUtils.toDouble(takeProfitSpinner.getValue()) / 100.0);
            forceClose(false);
        }), createCancelButton());

        List<String> stepNameList = CommonUtils.newList();
        // The list is raw, so an element that is not a ProfitStep throws ClassCastException here.
        for (ProfitStep s : (List<ProfitStep>) steps)
            stepNameList.add(s.getName());
        // Removes the step's own name so an update that keeps the name still passes the check.
        if (step != null)
            stepNameList.remove(step.getName());

        nameField = createTextField(step == null ? "" : step.getName(), 250, true);
        nameField.setPromptText(getString("LBL_ENTER_STEP_NAME"));
        addUniqueValidation(nameField, stepNameList, "LBL_STEP_EXISTS");

        // The ratio starts at 3.0 for a new step and ranges from 0.01 to 999 in 0.01 steps.
        ratioSpinner = createDoubleSpinner(step == null ? 3.0 : step.getRatio(), 0.01, 999.00, 0.01);
        // Converts the stored fraction back to a percentage for display, the inverse of the
        // confirm handler. For example, a stored 0.25 shows as 25.0.
        takeProfitSpinner = createDoubleSpinner(step == null ? 50.0 : step.getTakeProfit() * 100, 0.0, 100.0, 0.01);
        // Only limit, stop and market-if-touched orders are offered, with LMT as the default for a
        // new step.
        orderTypeCombo = createComboBox(new OrderType[]{OrderType.LMT, OrderType.STP, OrderType.MIT}, step == null ? OrderType.LMT : step.getOrderType());

        GridPane gridPane = createGrid();
        gridPane.setPadding(insets(5, 25, 5, 10));
        gridPane.addRow(0, createLabel("LBL_NAME"), nameField);
        gridPane.addRow(1, createLabel("LBL_RATIO"), createHBox(ratioSpinner, createHint("LBL_RATIO_TO_ONE")));
        gridPane.addRow(2, createLabel("LBL_TAKE_PROFIT_PERCENT"), createHBox(takeProfitSpinner, createHint("LBL_PERCENT_OF_POSITION")));
        gridPane.addRow(3, createLabel("LBL_ORDER_TYPE"), orderTypeCombo);

        setContent(gridPane);

        setInitialFocus(nameField);
    }

    public final ProfitStep getStep() {
        return this.step;
    }

}
