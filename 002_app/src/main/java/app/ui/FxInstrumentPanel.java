/*
 * Instrument picker in JavaFX: a search box, a drop target and a toolbar import button all add
 * instruments to a reorderable ListView, skipping any already listed. Each change to the items
 * recounts the total and tells a Refreshable2 parent. The disabled state of the whole panel is
 * pushed down to the child controls.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.fx.ReorderableCellFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.service.ServiceHome;

import app.instrument.InstrumentImportDialog;
import app.layout.UiUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Instrument picker: a toolbar with a search box and actions above a
 * reorderable list, with an optional total below it.
 */
public final class FxInstrumentPanel extends VBox implements Refreshable2 {
  /** Shows a total of all instruments. */
  private String totalLabelText = getMessage("LBL_TOTAL_INSTRUMENTS1");

  /** Show instrument total on the panel. */
  private boolean showTotal = true;

  private ToolBar toolBar;
  private VeltaLiaBox searchBox;
  private ListView list;
  private Label totalLabel;
  private Button importButton, removeButton, moveUpButton, moveDownButton;
  private InstrumentDropTarget instrumentDropTarget;

  public FxInstrumentPanel() {
    setSpacing(defaultSpacing());

    searchBox = new VeltaLiaBox();
    // Picking an instrument adds it once. Clearing the box then fires this listener again with
    // null, which the guard ignores. The list field is read when the event fires, after the
    // constructor has assigned it.
    searchBox.instrumentProperty().addListener((o, old, val) -> {
      MWInstrument ins = val;
      if (ins == null) return;
      if (!list.getItems().contains(ins)) list.getItems().add(ins);
      searchBox.setInstrument(null);
      // highlight the text for easy replacement
      Platform.runLater(() -> searchBox.getComboBox().getEditor().selectAll());
    });

    // A dropped instrument is added only if the list does not already hold an equal item.
    instrumentDropTarget = new InstrumentDropTarget(inst -> {
      if (!list.getItems().contains(inst)) list.getItems().add(inst);
    });

    // The import dialog is shown and waited on. A cancel or an empty result leaves the list
    // unchanged.
    importButton = createButton(Enums.Icon.DATABASE_PLUS, "TIP_IMPORT_INSTRUMENTS", e -> {
      InstrumentImportDialog pane = new InstrumentImportDialog();
      pane.showAndWait();
      List<MWInstrument> imported = pane.getImportedInstruments();
      if (pane.isCancelled() || CommonUtils.isEmpty(imported)) return;
      // Iterating a copy lets already-listed instruments be removed from the imported list without
      // disturbing the loop. The duplicate check uses the object MWInstrument.create returns.
      for (MWInstrument ins : new ArrayList<>(imported)) {
        ins = MWInstrument.create(ins);
        if (list.getItems().contains(ins)) imported.remove(ins);
      }
      // The remaining instruments are appended in one call, in import order.
      if (!CommonUtils.isEmpty(imported)) list.getItems().addAll(imported);
    });

    removeButton = createButton(Enums.Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", e -> removeSelected());
    moveUpButton = createButton(Enums.Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", e -> UiUtil.moveSelectedUp(list));
    moveDownButton = createButton(Enums.Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e -> UiUtil.moveSelectedDown(list));

    List<Node> items = CommonUtils.listOf(new Node[] {searchBox});
    // The import button is shown only when a zone is active and the data export feature is
    // granted. It is still created and enabled or disabled either way.
    if (ServiceHome.isAnyZoned() && Entitlements.hasFeature(Enums.Feature.DATA_EXPORT)) items.add(importButton);
    CommonUtils.addAll(items, new Node[] {instrumentDropTarget, removeButton, moveUpButton, moveDownButton});
    toolBar = new ToolBar(items.toArray(new Node[0]));

    list = createListView(true);
    // Each row is drawn by an InstrumentListCell, and rows can be reordered in place.
    new ReorderableCellFactory(null, i -> new InstrumentListCell(this)).install(list);
    // Pressing delete removes the selected rows, the same as the remove button.
    list.setOnKeyPressed(e -> {
      if (UiUtil.isDeleteKey(e)) removeSelected();
    });

    totalLabel = createLabel(totalLabelText + ": 0");
    // Each change of the items counts them again and tells the form holding this panel.
    onItemsChanged(list, () -> {
      updateTotal();
      if (getParent() instanceof Refreshable2) ((Refreshable2) getParent()).notifyListeners();
    });
    // The list takes all spare height, so the toolbar and the total keep their natural size.
    VBox.setVgrow(list, Priority.ALWAYS);

    // The total label is added below the list only when showTotal is set.
    if (showTotal) getChildren().setAll(toolBar, list, totalLabel);
    else getChildren().setAll(toolBar, list);

    // Disabling or enabling the panel re-applies the state to the children. The initial call sets
    // it for construction.
    disableProperty().addListener((o, old, val) -> updateEnabledState());
    updateEnabledState();
  }

  /** Focus the search box. */
  public final void focusSearch() {
    focusNode(searchBox.getComboBox().getEditor());
  }

  /** Replace the list contents. */
  public final void setItems(List items) {
    list.getItems().setAll(items);
  }

  /** Snapshot of the current items, in display order. */
  public final List getItems() {
    return new ArrayList<>(list.getItems());
  }

  /** Recompute the total instrument count. */
  public final void updateTotal() {
    // Example: two instruments and a watch list of five give a total of 7. Items of any other type
    // add nothing.
    int total = 0;
    for (Object o : list.getItems()) {
      if (o instanceof MWInstrument) total++;
      else if (o instanceof WatchList) total += ((WatchList) o).size();
    }
    totalLabel.setText(totalLabelText + ": " + total);
  }

  private void removeSelected() {
    // The selection is copied first because removing items changes the live selection list.
    List selected = new ArrayList(list.getSelectionModel().getSelectedItems());
    if (CommonUtils.isEmpty(selected)) return;
    list.getItems().removeAll(selected);
  }

  /** Apply the enabled state to the child controls. */
  @Override
  public final void updateEnabledState() {
    searchBox.setDisable(isDisable());
    instrumentDropTarget.setDisable(isDisable());
    importButton.setDisable(isDisable());

    // Remove and move are disabled when the panel is disabled or nothing is selected.
    boolean disableActions = isDisable() | CommonUtils.isEmpty(list.getSelectionModel().getSelectedItems());
    removeButton.setDisable(disableActions);
    moveUpButton.setDisable(disableActions);
    moveDownButton.setDisable(disableActions);
  }
}
