/*
 * Lets the user name a profit algorithm and build its ordered list of steps in a table. The name
 * and the step list are written into the algorithm only when the confirm button is pressed. A null
 * argument means create mode, and a new ProfitAlgo is made on confirm. Steps are added and edited
 * through ProfitStepDialog, which is given the table's current rows for its name check. The OK
 * button is disabled while there are validation errors or the table has no rows.
 */
package app.ofa.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.ofa.ProfitAlgo;
import com.melsanex.platform.databean.ofa.ProfitStep;

import app.columns.TableConfig;
import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;

/**
 * Dialog for creating or updating a profit algorithm and its list of steps.
 */
public final class ProfitAlgoDialog extends ValidatedDialog {
    /**
     * Null in create mode until the confirm handler runs, so getAlgo returns null unless the user
     * confirmed.
     */
    private ProfitAlgo algo;
    private TextField nameField;
    private TableView stepTable;
    private Button addButton, editButton, deleteButton, moveUpButton, moveDownButton;

    public ProfitAlgoDialog(ProfitAlgo algo) {
        super(true);
        this.algo = algo;
        setTitle(getString(algo == null ? "TITLE_CREATE_PROFIT_ALGO" : "TITLE_UPDATE_PROFIT_ALGO"));

        addButtons(createButton(algo == null ? "BTN_ADD" : "BTN_UPDATE", event -> {
            if (this.algo == null)
                this.algo = new ProfitAlgo();
            this.algo.setName(CommonUtils.trim(nameField.getText()));
            // setAll copies the rows in table order, so reordering with the arrow buttons becomes
            // the algorithm's step order.
            this.algo.getSteps().setAll(stepTable.getItems());
            forceClose(false);
        }), createCancelButton());

        // Collects the names of all known algorithms for the uniqueness check.
        List<String> nameList = CommonUtils.newList();
        for (ProfitAlgo profitAlgo : ProfitAlgo.getAll())
            nameList.add(profitAlgo.getName());
        // Drops the edited algorithm's own name so an update that keeps the name still validates;
        // remove takes out only the first match.
        if (algo != null)
            nameList.remove(algo.getName());

        nameField = createTextField(algo == null ? "" : algo.getName(), 250, true);
        nameField.setPromptText(getString("LBL_ENTER_ALGO_NAME"));
        addUniqueValidation(nameField, nameList, "LBL_ALGO_EXISTS");

        // Action buttons.
        addButton = createIconButton(Icon.PLUS, event -> {
            // The handlers read stepTable only when clicked, after the table is created below.
            // Passing null puts the step dialog in create mode, and the current rows feed its
            // duplicate-name check.
            ProfitStepDialog dlg = new ProfitStepDialog(stepTable.getItems(), null);
            dlg.showAndWait();
            // A cancelled step dialog adds nothing.
            if (dlg.isCancelled()) return;
            stepTable.getItems().add(dlg.getStep());
        });

        editButton = createIconButton(Icon.PENCIL, event -> {
            // The step dialog updates the selected ProfitStep object itself, so no row is added
            // afterwards.
            ProfitStepDialog dlg = new ProfitStepDialog(stepTable.getItems(), (ProfitStep) stepTable.getSelectionModel().getSelectedItem());
            dlg.showAndWait();
        });

        deleteButton = createIconButton(Icon.DELETE, event -> {
            // Removes every selected row, so multi-selection deletes several steps at once.
            stepTable.getItems().removeAll(stepTable.getSelectionModel().getSelectedItems());
        });

        moveUpButton = createIconButton(Icon.ARROW_UP, event -> {
            UiUtil.moveSelectedUp(stepTable);
        });

        moveDownButton = createIconButton(Icon.ARROW_DOWN, event -> {
            UiUtil.moveSelectedDown(stepTable);
        });

        // Create the steps table.
        stepTable = createTable(true);
        stepTable.setPrefWidth(scale(800));
        TableConfig cfg = new TableConfig(stringColumn("name", "LBL_NAME", 200),
                numberColumn("ratio", "LBL_RATIO", 80),
                numberColumn("takeProfitPercent", "LBL_TAKE_PROFIT_PERCENT", 80),
                enumColumn("orderType", "LBL_ORDER_TYPE", 100));
        cfg.setExtraWidth(scale(30));
        cfg.applyColumnWidths(stepTable);

        configureTable(stepTable);

        if (algo != null)
            stepTable.getItems().setAll(algo.getSteps());

        stepTable.setPlaceholder(createHint("MSG_NO_STEPS_AVAILABLE"));
        // A double-click opens the edit dialog; a single click on an empty table opens the add
        // dialog instead.
        stepTable.setOnMouseClicked(event -> {
            if (UiUtil.isDoubleClick(event))
                editButton.fire();
            else if (CommonUtils.isEmpty(stepTable.getItems()))
                addButton.fire();
        });

        // Re-evaluates the OK state whenever rows are added, removed or reordered.
        onItemsChanged(stepTable, this::updateOkState);

        // Toolbar with the table action buttons.
        ToolBar toolbar = new ToolBar(addButton, editButton, moveUpButton, moveDownButton, deleteButton);

        // Lay out the name row, the toolbar and the table.
        HBox hbox = createHBox(createLabel("LBL_NAME"), nameField);
        Node content = createToolPane(hbox, toolbar, stepTable);
        setContent(content);

        setCloseAction(() -> {
            // OK stays disabled while any field has an error or the table is empty.
            okButton.setDisable(hasErrors() || CommonUtils.isEmpty(stepTable.getItems()));
        });

        setInitialFocus(nameField);
    }

    public final ProfitAlgo getAlgo() {
        return this.algo;
    }

    @Override
    public final void updateEnabledState() {
        super.updateEnabledState();

        // Delete and both move buttons need at least one selected row, and edit needs exactly one.
        // For example, with two rows selected, delete and move are enabled and edit is disabled.
        List items = stepTable.getSelectionModel().getSelectedItems();
        deleteButton.setDisable(items.size() == 0);
        moveUpButton.setDisable(items.size() == 0);
        moveDownButton.setDisable(items.size() == 0);
        editButton.setDisable(items.size() != 1);
    }

}
