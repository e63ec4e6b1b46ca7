package app.ofa.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.ofa.ManagementAlgo;
import com.melsanex.platform.databean.ofa.ManagementStep;

import app.columns.TableConfig;
import app.layout.UiUtil;

import app.ui.ValidatedDialog;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;

/**
 * Dialog for adding or editing an existing management algo
 */
public final class ManagementAlgoDialog extends ValidatedDialog {
    /**
     * The management algo being edited, or null if a new algo is being created
     */
    private ManagementAlgo algo; // Should not be final because it can be replaced with a new ManagementAlgo() if add is pressed

    /**
     * Tables controls
     */
    private TableView stepsTable;
    
    /**
     * Text field controls
     */
    private TextField nameField;
    
    /**
     * Toolbar buttons
     */
    private Button addButton, editButton, deleteButton, moveUpButton, moveDownButton;
    
    /**
     * Constructs a new instance for creating a new management algo (null) or updating the given one
     */
    public ManagementAlgoDialog(ManagementAlgo algo) {
        super(true);
        this.algo = algo;
        setTitle(translate(algo == null ? "TITLE_CREATE_MANAGEMENT_ALGO" : "TITLE_UPDATE_MANAGEMENT_ALGO"));

        // Buttons
        addButtons(
            createButton(algo == null ? "BTN_ADD" : "BTN_UPDATE", e -> {
                // The algo is created only on add, so a cancelled create returns null from
                // getAlgo().
                if (this.algo == null) this.algo = new ManagementAlgo();
                this.algo.setName(CommonUtils.cleanName(nameField.getText()));
                // Step membership and order are written to the algo only here, from the table's
                // working copy. Deletes and moves made in the table are discarded if the dialog is
                // cancelled.
                this.algo.getSteps().setAll(stepsTable.getItems());
                closeDialog(false);
            }),
            createCancelButton()
        );
        
        // Build a list of existing algo names to ensure the new algo name is unique
        List<String> uniqueNames = CommonUtils.newList();
        for(ManagementAlgo a : ManagementAlgo.getAll()) uniqueNames.add(a.getName());
        // The edited algo's own name is dropped so that keeping it passes the uniqueness check.
        if (algo != null) uniqueNames.remove(algo.getName());

        // Basic algo properties
        nameField = createTextField(algo == null ? "" : algo.getName(), 250, true);
        nameField.setPromptText(translate("LBL_ENTER_ALGO_NAME"));
        requireUnique(nameField, uniqueNames, "LBL_ALGO_EXISTS");

        // Buttons
        addButton = iconButton(Icon.PLUS, e -> {
            // Only this algo's steps are passed, so step names must be unique within the algo, not
            // across algos.
            ManagementStepDialog dlg = new ManagementStepDialog(stepsTable.getItems(), null);
            dlg.showAndWait();
            if (dlg.isCancelled()) return;
            // A new step is added only when the step dialog was confirmed.
            stepsTable.getItems().add(dlg.getStep());
        });
        editButton = iconButton(Icon.PENCIL, e -> {
            // The step dialog changes the selected step object directly, so nothing is added to
            // the table here.
            new ManagementStepDialog(stepsTable.getItems(), (ManagementStep)stepsTable.getSelectionModel().getSelectedItem()).showAndWait();
        });
        deleteButton = iconButton(Icon.DELETE, e -> {
            // Every selected step is removed from the working table only, not from the algo.
            stepsTable.getItems().removeAll(stepsTable.getSelectionModel().getSelectedItems());
        });
        moveUpButton = iconButton(Icon.ARROW_UP, e -> UiUtil.moveSelectedUp(stepsTable));
        moveDownButton = iconButton(Icon.ARROW_DOWN, e -> UiUtil.moveSelectedDown(stepsTable));
        
        // Steps table
        stepsTable = createTableView(true);
        stepsTable.setPrefWidth(scaled(800));
        TableConfig tableConfig = new TableConfig(
            stringColumn("name", "LBL_NAME", 200),
            numberColumn("ratio", "LBL_RATIO", 80),
            enumColumn("stopMove", "LBL_STOP_MOVE", 120),
            numberColumn("offsetTicks", "LBL_OFFSET", 80));
        tableConfig.setExtraWidth(scaled(30));
        tableConfig.applyColumnWidths(stepsTable);
        configureTable(stepsTable);
        // The algo's steps are copied into the table so that list changes reach the algo only on
        // confirm.
        if (algo != null) stepsTable.getItems().setAll(algo.getSteps());
        stepsTable.setPlaceholder(createHintLabel("MSG_NO_STEPS_AVAILABLE"));
        stepsTable.setOnMouseClicked(e -> {
            // A double-click edits the selected step. A click on an empty table opens add instead.
            if (UiUtil.isDoubleClick(e)) editButton.fire();
            else if (CommonUtils.isEmpty(stepsTable.getItems())) addButton.fire();
        });
        onItemsChanged(stepsTable, this::updateOkState);

        // Build the form and toolbar for steps table
        setContent(createToolPane(
            createHBox(createLabel("LBL_NAME"), nameField),
            new ToolBar(addButton, editButton, moveUpButton, moveDownButton, deleteButton),
            stepsTable));
        // The OK button also requires at least one step
        setCloseAction(() -> okButton.setDisable(hasErrors() || CommonUtils.isEmpty(stepsTable.getItems())));
        
        focusFirst(nameField);
    }
    
    /**
     * Returns the management algo that was created or modified by this dialog. The calling class should check to see if the
     * dialog was cancelled before getting this result
     *
     * @return The management algo that was created or modified by this dialog
     */
    public final ManagementAlgo getAlgo() {
        return algo;
    }
    
    /**
     * Enables or disables the toolbar buttons according to the current table selection
     */
    @Override
    public final void updateOkState() {
        super.updateOkState();
        
        List<ManagementStep> selections = stepsTable.getSelectionModel().getSelectedItems();
        // Delete and move need at least one selected step. Edit needs exactly one.
        deleteButton.setDisable(selections.size() == 0);
        moveUpButton.setDisable(selections.size() == 0);
        moveDownButton.setDisable(selections.size() == 0);
        editButton.setDisable(selections.size() != 1);
    }
}
