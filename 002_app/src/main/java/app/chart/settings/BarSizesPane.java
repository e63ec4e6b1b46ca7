/*
 * JavaFX settings page that edits the linear bar sizes directly in its ListView items. The list is
 * loaded from ChartDefaults.getLinearBarSizes(). Add, remove and reset change the items and then
 * call notifyChanged. onDeactivate writes the items back, and checkChanges and updateOkState
 * compare them with the stored and default lists.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.sdk.common.BarSize;

import app.dialog.Page;
import app.dialog.SettingsDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class BarSizesPane extends Page
{
  private ListView list;
  private Button addButton, removeButton, resetButton;

  public BarSizesPane(SettingsDialog dialog)
  {
    super(dialog, "TITLE_BAR_SIZES", "MSG_BAR_SIZES");
  }

  @Override
  protected void initialize()
  {
    addButton = createButton("BTN_ADD", (evt) -> {
      // Opens the add dialog with this page as owner; notifyChanged runs after it closes, whether
      // or not a size was added.
      NewBarSizeFxDialog dlg = new NewBarSizeFxDialog(this);
      dlg.showAndWait();
      notifyChanged();
    });
    removeButton = createButton("BTN_REMOVE", (evt) -> {
      // The selection is copied first because selectedItems is a live view that changes while
      // items are removed.
      List<BarSize> sel = new ArrayList<>(list.getSelectionModel().getSelectedItems());
      if (CommonUtils.isEmpty(sel)) return;
      list.getItems().removeAll(sel);
      notifyChanged();
    });
    resetButton = createButton("BTN_RESET", (evt) -> {
      // Reset replaces the items with ChartDefaults.getDefaultBarSizes(), the same list that
      // updateOkState uses to disable Reset.
      list.getItems().setAll(ChartDefaults.getDefaultBarSizes());
      notifyChanged();
    });
    list = createListView(false);
    // The list starts from the saved sizes, which checkChanges compares it with.
    list.getItems().setAll(ChartDefaults.getLinearBarSizes());
    GridPane.setVgrow(list, Priority.ALWAYS);

    addRow(createRow(addButton, removeButton, resetButton));
    addRow(list);
  }

  @Override
  public void updateOkState()
  {
    addButton.setDisable(false);
    resetButton.setDisable(CommonUtils.sameElements(list.getItems(), ChartDefaults.getDefaultBarSizes()));
    removeButton.setDisable(CommonUtils.isEmpty(list.getSelectionModel().getSelectedItems()));
  }

  @Override
  protected void onDeactivate()
  {
    // Leaving the page stores the current items, even when they are unchanged.
    ChartDefaults.setLinearBarSizes(list.getItems());
  }

  @Override
  protected boolean checkChanges()
  {
    return !CommonUtils.sameElements(ChartDefaults.getLinearBarSizes(), list.getItems());
  }

  public boolean contains2(BarSize size)
  {
    return list.getItems().contains(size);
  }

  public void addSize(BarSize size)
  {
    if (list.getItems().contains(size)) return;
    list.getItems().add(size);
    // Duplicates are rejected by equality, and the items are sorted in place by BarSize's natural
    // order.
    Collections.sort(list.getItems());
  }
}
