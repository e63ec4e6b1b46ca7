/*
 * Shows the shared list of management algos in a list view, with toolbar buttons to add, edit,
 * reorder and delete them. The list is backed by ManagementAlgo.getAll(), so every add, delete and
 * move changes that shared list. Edits are made in place by ManagementAlgoDialog on the selected
 * algo. updateControlStates enables the buttons according to how many algos are selected.
 */
package app.ofa.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.ofa.ManagementAlgo;

import app.layout.UiUtil;

import app.ui.Refreshable2;
import app.ui.ValidationPane;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;

/**
 * Presents a list of Management Algos along with some control buttons to create or edit them.
 */
final class ManagementAlgosTab extends ValidationPane {
    private ListView algosList;
    private Button addButton, editButton, deleteButton, moveUpButton, moveDownButton;

    public ManagementAlgosTab(OfaTraderAlgosDialog dlg, Refreshable2 parent) {
        super(parent);
        
        // Buttons
        addButton = iconButton(Icon.PLUS, e -> {
            // Opens in create mode; the new algo is appended to the shared list only when the
            // dialog was not cancelled.
            ManagementAlgoDialog dialog = new ManagementAlgoDialog(null);
            dialog.showAndWait();
            if (dialog.isCancelled()) return;
            ManagementAlgo.getAll().add(dialog.getAlgo());
        });
        // The dialog changes the selected algo in place, so nothing is added to the list
        // afterwards.
        editButton = iconButton(Icon.PENCIL, e -> new ManagementAlgoDialog((ManagementAlgo)algosList.getSelectionModel().getSelectedItem()).showAndWait());
        deleteButton = iconButton(Icon.DELETE, e -> ManagementAlgo.getAll().removeAll(algosList.getSelectionModel().getSelectedItems()));
        // Uses the list-view variants of the move helpers, because this tab holds a ListView
        // rather than a table.
        moveUpButton = iconButton(Icon.ARROW_UP, e -> UiUtil.moveListSelectionUp(algosList));
        moveDownButton = iconButton(Icon.ARROW_DOWN, e -> UiUtil.moveListSelectionDown(algosList));
        
        // Management Algo List
        algosList = createListView(400, true);
        algosList.setItems(ManagementAlgo.getAll());
        algosList.setPlaceholder(createHintLabel("MSG_NO_ALGOS_AVAILABLE"));
        // A double click edits the selected algo, while a single click on an empty list opens the
        // create dialog.
        algosList.setOnMouseClicked(e -> {
            if (UiUtil.isDoubleClick(e)) editButton.fire();
            else if (CommonUtils.isEmpty(algosList.getItems())) addButton.fire();
        });
        configureList(algosList);

        // Tab layout
        setCenter(createToolPane(new ToolBar(addButton, editButton, moveUpButton, moveDownButton, deleteButton), algosList));
        updateControlStates();
    }
    
    @Override
    public final void updateControlStates() {
        // Delete and move need at least one selection, and edit needs exactly one; the add button
        // is never disabled here.
        List<ManagementAlgo> selections = algosList.getSelectionModel().getSelectedItems();
        deleteButton.setDisable(selections.size() == 0);
        moveUpButton.setDisable(selections.size() == 0);
        moveDownButton.setDisable(selections.size() == 0);
        editButton.setDisable(selections.size() != 1);
    }
}
