/*
 * Shows the shared ProfitAlgo list and edits it in place. The list view's items are the same list
 * that ProfitAlgo.getAll returns, so adding, deleting or reordering through the toolbar changes
 * that list directly and the view follows it. Double-clicking a row edits it, and clicking an
 * empty list opens the add dialog.
 */
package app.ofa.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.ofa.ProfitAlgo;

import app.layout.UiUtil;

import app.ui.Refreshable2;
import app.ui.ValidationPane;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;

/**
 * Presents the list of Profit Algos along with the buttons to create, edit, move or delete them.
 */
final class AlgoListPane extends ValidationPane {
    private ListView algosList;
    private Button addButton, editButton, deleteButton, moveUpButton, moveDownButton;

    AlgoListPane(OfaTraderAlgosDialog dlg, Refreshable2 parent) {
        super(parent);

        // These handlers may use algosList before it is assigned below, because they only run on a
        // click, after the constructor has finished.
        addButton = iconButton(Icon.PLUS, e -> {
            ProfitAlgoDialog dialog = new ProfitAlgoDialog(null);
            dialog.showAndWait();
            // getAlgo stays null when the dialog was cancelled.
            if (dialog.getAlgo() == null) return;
            // Adding to the shared list is enough to show the new algo, since the view displays
            // that same list.
            ProfitAlgo.getAll().add(dialog.getAlgo());
        });
        // Edits the selected algo in place through the dialog; this button is enabled only when
        // exactly one row is selected.
        editButton = iconButton(Icon.PENCIL, e -> new ProfitAlgoDialog((ProfitAlgo)algosList.getSelectionModel().getSelectedItem()).showAndWait());
        deleteButton = iconButton(Icon.DELETE, e -> ProfitAlgo.getAll().removeAll(algosList.getSelectionModel().getSelectedItems()));
        moveUpButton = iconButton(Icon.ARROW_UP, e -> UiUtil.moveListSelectionUp(algosList));
        moveDownButton = iconButton(Icon.ARROW_DOWN, e -> UiUtil.moveListSelectionDown(algosList));

        algosList = createListView(400, true);
        algosList.setItems(ProfitAlgo.getAll());
        algosList.setPlaceholder(createHintLabel("MSG_NO_ALGOS_AVAILABLE"));
        algosList.setOnMouseClicked(e -> {
            // Button.fire does nothing on a disabled button, so a double-click with no selection
            // or with several selected rows edits nothing.
            if (UiUtil.isDoubleClick(e)) editButton.fire();
            else if (CommonUtils.isEmpty(algosList.getItems())) addButton.fire();
        });
        configureList(algosList);

        setCenter(createToolPane(new ToolBar(addButton, editButton, moveUpButton, moveDownButton, deleteButton), algosList));
        updateControlStates();
    }

    @Override
    public final void updateControlStates() {
        // Edit needs exactly one selected row, while delete and both moves accept one or more. An
        // empty selection disables all four.
        List<ProfitAlgo> selections = algosList.getSelectionModel().getSelectedItems();
        deleteButton.setDisable(selections.size() == 0);
        moveUpButton.setDisable(selections.size() == 0);
        moveDownButton.setDisable(selections.size() == 0);
        editButton.setDisable(selections.size() != 1);
    }
}
