/*
 * A JavaFX dialog that lists the shared entry/exit strategies, with buttons to create, edit,
 * remove and reorder them. The ListView shows the shared list itself, so strategies that
 * EntryExitStrategyDialog writes there appear without copying. Double-click and the Delete key
 * reuse the edit and remove actions. updateOkState enables the buttons from the current selection.
 */
package app.dom;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.fx.ReorderableCellFactory;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.EntryExitStrategy;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;

public final class ManageStrategiesDialog extends ValidatedDialog
{
  private ListView strategyList;
  private Button removeButton;
  private Button editButton;
  private Button moveUpButton;
  private Button moveDownButton;

  public ManageStrategiesDialog()
  {
    super(true);

    setTitle(getMessage("TITLE_MANAGE_ENTRY_EXIT_STRATEGIES"));
    setIcon(Enums.Icon.MANAGE);
    setTopLabel("MSG_MANAGE_ENTRY_EXIT_STRATEGIES", 450);

    var newButton = createButton("BTN_NEW", e -> new EntryExitStrategyDialog(this).show());
    // Passes the selected element itself, so the child dialog changes the stored object. The
    // button is only enabled when exactly one item is selected.
    editButton = createButton("BTN_EDIT", e -> new EntryExitStrategyDialog(this, (EntryExitStrategy)strategyList.getSelectionModel().getSelectedItem()).show());
    removeButton = createButton("BTN_REMOVE", e -> removeSelected());
    moveUpButton = createButton("BTN_UP", e -> UiUtil.moveSelectedUp(strategyList));
    moveDownButton = createButton("BTN_DOWN", e -> UiUtil.moveSelectedDown(strategyList));
    var closeButton = createCloseButton("BTN_CLOSE");
    addButtons(newButton, editButton, removeButton, moveUpButton, moveDownButton, closeButton);

    strategyList = createListView(300, 250, true);
    strategyList.setItems(ChartDefaults.getEntryExitStrategies());
    strategyList.setMaxWidth(Double.MAX_VALUE);

    var reorderable = new ReorderableCellFactory((from, to) -> {});
    reorderable.install(strategyList);

    strategyList.setOnKeyPressed(e -> {
      if (UiUtil.isDeleteKey(e))
        removeSelected();
    });

    // double click to edit
    strategyList.setOnMouseClicked(e -> {
      // Clicks on empty space find no cell, or a cell with no item, and are ignored. A
      // double-click there therefore does not open the editor.
      var cell = UiUtil.findAncestor(e.getTarget(), ListCell.class);
      if (cell == null || cell.getItem() == null)
        return;
      if (UiUtil.isDoubleClick(e))
        editButton.fire();
    });

    setContent(strategyList);
    updateOkState();
  }

  /**
   * A package-private accessor that EntryExitStrategyDialog uses to reselect a strategy after
   * editing it.
   */
  final ListView getStrategyList()
  {
    return strategyList;
  }

  private void removeSelected()
  {
    var selected = strategyList.getSelectionModel().getSelectedItems();
    if (CommonUtils.isEmpty(selected))
      return;
    // copy first, the selection changes while the items are removed
    ChartDefaults.getEntryExitStrategies().removeAll(new ArrayList(selected));
  }

  @Override
  public final void updateOkState()
  {
    List selected = strategyList.getSelectionModel().getSelectedItems();
    removeButton.setDisable(CommonUtils.isEmpty(selected));
    // Edit needs exactly one selected item. For example, with two selected, Edit is disabled while
    // Remove and the move buttons stay enabled.
    editButton.setDisable(selected.size() != 1);
    moveUpButton.setDisable(CommonUtils.isEmpty(selected));
    moveDownButton.setDisable(CommonUtils.isEmpty(selected));
  }
}
