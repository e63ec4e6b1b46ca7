/*
 * Keeps the working list of study conditions in an observable list view seeded from the scan, and
 * copies it back into the scan only when refresh() runs. Adding and editing go through
 * StudyConditionDialog2 with the studies currently on the studies page, and reset() prunes
 * conditions whose studies were dropped there. The edit button needs exactly one selected
 * condition; the remove button needs at least one.
 */
package com.melsanex.platform.ui.scanner;

import static com.melsanex.common.CommonUtils.isEmpty;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.StudyCondition;

import app.ui.Refreshable2;
import app.ui.ValidationPane;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;

/**
 * Wizard pane listing the conditions of a study scan. The studies come from the studies page;
 * values reach scanInfo only through refresh().
 */
public final class FxScanConditionsPanel extends ValidationPane {
  private final StudyListPane studies;
  private final ScanInfo scanInfo;
  private final ListView conditionList;
  private final Button editButton, removeButton;

  public FxScanConditionsPanel(Refreshable2 owner, StudyListPane studies, ScanInfo scanInfo) {
    super(owner);
    this.studies = studies;
    this.scanInfo = scanInfo;
    conditionList = createListView(400, -1, true);
    conditionList.getItems().setAll(scanInfo.getConditions());
    // The page's Finish follows whether the list holds a condition.
    onItemsChanged(conditionList, this::notifyListeners);
    Button addButton = createButton(Enums.Icon.PLUS, "TIP_ADD_CONDITION", e -> edit(null));
    editButton = createButton(Enums.Icon.PENCIL, "TIP_EDIT_CONDITION",
        e -> edit((StudyCondition) conditionList.getSelectionModel().getSelectedItem()));
    // The selection is copied before removal, because removing items changes the live selection
    // list being read.
    removeButton = createButton(Enums.Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS",
        e -> conditionList.getItems().removeAll(new ArrayList(conditionList.getSelectionModel().getSelectedItems())));
    conditionList.getSelectionModel().getSelectedItems().addListener((javafx.collections.ListChangeListener) c -> updateButtons());
    setCenter(createVBox(new ToolBar(addButton, editButton, removeButton), conditionList));
    updateButtons();
  }

  private void edit(StudyCondition condition) {
    List entries = studies.getStudies();
    // With no studies chosen there is nothing to compare against, so no dialog opens.
    if (isEmpty(entries)) return;
    StudyConditionDialog2 dialog = new StudyConditionDialog2(condition, entries);
    dialog.showAndWait();
    if (dialog.isCancelled() || dialog.getStudyCondition() == null) return;
    // A new condition is appended; for an existing one the items are replaced by a copy of
    // themselves, which raises a change on the list so the view and the item listener see the
    // edit.
    if (condition == null) conditionList.getItems().add(dialog.getStudyCondition());
    else conditionList.getItems().setAll(new ArrayList(conditionList.getItems()));
  }

  private void updateButtons() {
    int selected = conditionList.getSelectionModel().getSelectedItems().size();
    editButton.setDisable(selected != 1);
    removeButton.setDisable(selected == 0);
  }

  /** Drops the conditions whose studies are no longer chosen. */
  @Override public final void reset() {
    List entries = studies.getStudies();
    // A condition stays only while its study, and its second study when it has one, are still in
    // the studies page's list.
    conditionList.getItems().removeIf(o -> !entries.contains(((StudyCondition) o).getStudy())
        || (((StudyCondition) o).getStudy2() != null && !entries.contains(((StudyCondition) o).getStudy2())));
  }

  @Override public final void refresh() {
    if (scanInfo != null) scanInfo.setConditions(new ArrayList(conditionList.getItems()));
  }

  /** A study scan needs at least one condition. */
  @Override public final boolean hasErrors() { return isEmpty(conditionList.getItems()); }
}
