/*
 * Shows the shared list of execution algos in a table, with toolbar buttons to add, edit, reorder
 * and delete them. The table is backed directly by ExecutionAlgo.getAll(), so adding, removing or
 * moving entries changes that shared list. The edit dialog writes its changes straight into the
 * selected algo. updateControlStates sets which buttons are usable from the current selection.
 */
package app.ofa.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.ofa.ExecutionAlgo;

import app.columns.TableConfig;
import app.layout.UiUtil;

import app.ui.Refreshable2;
import app.ui.ValidationPane;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;

/**
 * Presents a list of Execution Algos along with some control buttons to create or edit them
 */
final class ExecutionAlgosTab extends ValidationPane {
    private TableView algosTable;
    private Button addButton, editButton, deleteButton, moveUpButton, moveDownButton;

    public ExecutionAlgosTab(OfaTraderAlgosDialog dlg, Refreshable2 parent) {
        super(parent);
        
        // Buttons
        addButton = iconButton(Icon.PLUS, e -> {
            // A null algo opens the dialog in create mode; the result is appended to the shared
            // list only if the dialog was not cancelled.
            ExecutionAlgoDialog dialog = new ExecutionAlgoDialog(null);
            dialog.showAndWait();
            if (dialog.isCancelled()) return;
            ExecutionAlgo.getAll().add(dialog.getAlgo());
        });
        // Edit needs no follow-up, because the dialog changes the selected algo object itself.
        // These handlers refer to algosTable, which is assigned further down; that works because
        // they only run on clicks, after construction.
        editButton = iconButton(Icon.PENCIL, e -> new ExecutionAlgoDialog((ExecutionAlgo)algosTable.getSelectionModel().getSelectedItem()).showAndWait());
        deleteButton = iconButton(Icon.DELETE, e -> ExecutionAlgo.getAll().removeAll(algosTable.getSelectionModel().getSelectedItems()));
        moveUpButton = iconButton(Icon.ARROW_UP, e -> UiUtil.moveSelectedUp(algosTable));
        moveDownButton = iconButton(Icon.ARROW_DOWN, e -> UiUtil.moveSelectedDown(algosTable));
        
        // Execution Algo Table
        algosTable = createTableView(true);
        algosTable.setPrefWidth(scaled(800));
        TableConfig tableConfig = new TableConfig(
            stringColumn("name", "LBL_NAME", 150),
            numberColumn("riskPercent", "LBL_OFA_RISK", 80),
            numberColumn("commission", "LBL_COMMISSION", 80),
            enumColumn("sizeOff", "LBL_SIZE_OFF", 80),
            numberColumn("offsetTicks", "LBL_OFFSET", 80),
            enumColumn("orderType", "LBL_ORDER_TYPE", 80));
        tableConfig.applyColumnWidths(algosTable);
        algosTable.setPlaceholder(createHintLabel("MSG_NO_ALGOS_AVAILABLE"));
        // A double click edits the selected algo, while a single click on an empty table opens the
        // create dialog as a shortcut.
        algosTable.setOnMouseClicked(e -> {
            if (UiUtil.isDoubleClick(e)) editButton.fire();
            else if (CommonUtils.isEmpty(algosTable.getItems())) addButton.fire();
        });

        // The table shows the shared list itself, so every change made through it lands in
        // ExecutionAlgo.getAll().
        algosTable.setItems(ExecutionAlgo.getAll());
        configureTable(algosTable);

        // Tab layout
        setCenter(createToolPane(new ToolBar(addButton, editButton, moveUpButton, moveDownButton, deleteButton), algosTable));
        updateControlStates();
    }
    
    @Override
    public final void updateControlStates() {
        // Delete and move need at least one selected algo, and edit needs exactly one; with
        // nothing selected, only add stays enabled.
        List<ExecutionAlgo> selections = algosTable.getSelectionModel().getSelectedItems();
        deleteButton.setDisable(selections.size() == 0);
        moveUpButton.setDisable(selections.size() == 0);
        moveDownButton.setDisable(selections.size() == 0);
        editButton.setDisable(selections.size() != 1);
    }
}
