/*
 * A JavaFX pane that edits the ordered study list and the minimum bar count of a ScanInfo. Its
 * toolbar adds a study through a picker dialog and then a settings dialog, edits the selected
 * entry, and removes or reorders entries. Double-clicking an entry edits it. Changes to the list
 * notify the owning page and refresh the button states. refresh writes the list and the spinner
 * back, isDirty compares them, and an empty list counts as an error.
 */
package com.melsanex.platform.ui.scanner;

import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.isEqual;
import static com.melsanex.common.CommonUtils.toInt;

import com.melsanex.common.ui.fx.ReorderableCellFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.study.Study;

import app.layout.UiUtil;
import app.ui.Refreshable2;
import app.ui.StudyEntry;
import app.ui.ValidationPane;
import app.analysis.ui.StudyDialogs;
import app.instrument.AddStudyFxDialog;
import app.study.StudyFactory;
import app.chart.Graph;
import app.drawing2.StudyModel;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToolBar;

public final class StudyListPane extends ValidationPane {
  private Button addButton, editButton, removeButton, moveUpButton, moveDownButton;
  private Spinner minBarsSpinner;
  private ListView studyList;
  private ScanInfo scanInfo;

  public StudyListPane(Refreshable2 owner, ScanInfo scanInfo) {
    super(owner);
    this.scanInfo = scanInfo;
    addButton = createIconButton(Enums.Icon.PLUS, "TIP_ADD_STUDY", e -> {
      var addDialog = new AddStudyFxDialog(true);
      addDialog.showAndWait();
      // Cancelling the picker, or confirming with nothing chosen, adds nothing. If several studies
      // are chosen, only the first is used.
      if (addDialog.isCancelled() || isEmpty(addDialog.getSelectedStudies())) return;
      Study study = StudyFactory.createStudy(addDialog.getSelectedStudies().get(0));
      // The settings are built with a null Graph, so no chart is involved.
      StudyModel settings = StudyFactory.createStudyConfig(study, (Graph)null);
      var studyDialog = new StudyDialogs(study, settings, false);
      studyDialog.showAndWait();
      if (studyDialog.isCancelled()) return;

      // Adding the entry fires the item listeners, which update the buttons and the page's Next
      // state.
      studyList.getItems().add(new StudyEntry(study, settings));
    });
    editButton = createIconButton(Enums.Icon.PENCIL, "TIP_EDIT_STUDY", e -> {
      var item = (StudyEntry)studyList.getSelectionModel().getSelectedItem();
      // Edit needs a selected entry. updateButtons enables the button only when exactly one entry
      // is selected.
      if (item == null) return;
      var dialog = new StudyDialogs(item.getStudy(), item.getSettings(), true);
      dialog.showAndWait();
      if (dialog.isCancelled()) return;

      // Re-set the items so the edited entry is redrawn, then restore the selection
      List selection = new ArrayList(studyList.getSelectionModel().getSelectedItems());
      studyList.getItems().setAll(new ArrayList(studyList.getItems()));
      if (!isEmpty(selection)) studyList.getSelectionModel().select(selection.get(0));
    });
    removeButton = createIconButton(Enums.Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", e -> {
      // The selection is copied first, because removing items changes the live selected-items
      // list.
      ArrayList selection = new ArrayList(studyList.getSelectionModel().getSelectedItems());
      if (isEmpty(selection)) return;
      studyList.getItems().removeAll(selection);
    });
    // The move buttons are enabled only when something is selected and the list has at least two
    // entries.
    moveUpButton = createIconButton(Enums.Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", e -> UiUtil.moveSelectedUp(studyList));
    moveDownButton = createIconButton(Enums.Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e -> UiUtil.moveSelectedDown(studyList));
    var toolbar = new ToolBar(addButton, editButton, removeButton, moveUpButton, moveDownButton);

    minBarsSpinner = createSpinner(scanInfo.getMinBars(), 50, 99999, 1);
    studyList = createListView(400, -1, true);
    new ReorderableCellFactory().install(studyList);
    // The list is filled before the listeners below are attached, so the initial fill notifies no
    // one. The updateButtons call at the end sets the starting state.
    studyList.getItems().setAll(scanInfo.getStudies());
    // The page's Next follows whether the list holds a study.
    onItemsChanged(studyList, this::notifyListeners);
    onItemsChanged(studyList, this::updateButtons);
    // Selection changes affect only the button states.
    studyList.getSelectionModel().getSelectedItems().addListener((InvalidationListener)o -> updateButtons());

    studyList.setOnMouseClicked(e -> {
      // The double-click goes through the edit button, and fire does nothing while that button is
      // disabled (no entry or several entries selected).
      if (UiUtil.isDoubleClick(e)) editButton.fire();
    });

    setCenter(createToolPane(createRow(createLabel("LBL_MIN_BARS"), minBarsSpinner), toolbar, studyList));
    updateButtons();
  }

  @Override public final void reset() {
    if (isEmpty(studyList.getItems())) {
      // Deferred to a later turn of the FX thread, so the page finishes showing before the add
      // dialog opens. A non-empty list is left as it is.
      Platform.runLater(() -> addButton.fire());
    }
  }

  @Override public final void refresh() {
    if (scanInfo == null) return;
    // A copy is stored, so later list edits reach the ScanInfo only on the next refresh.
    scanInfo.setStudies(new ArrayList(studyList.getItems()));
    scanInfo.setMinBars(toInt(minBarsSpinner.getValue()));
  }

  @Override public final boolean isDirty() {
    // The pane is dirty when either the entries or the minimum bar count differ from the ScanInfo.
    return !isEqual(studyList.getItems(), scanInfo.getStudies()) ||  scanInfo.getMinBars() != toInt(minBarsSpinner.getValue());
  }

  public final void updateButtons() {
    addButton.setDisable(isDisable());
    // available means at least one entry is selected and the pane is enabled. Edit additionally
    // needs exactly one selected entry. For example, with two of three entries selected, remove
    // and both moves are enabled but edit is not.
    boolean available = !isEmpty(studyList.getSelectionModel().getSelectedItems()) && !isDisable();
    editButton.setDisable(isDisable() || studyList.getSelectionModel().getSelectedItems().size() != 1);
    removeButton.setDisable(!available);
    moveUpButton.setDisable(!available || studyList.getItems().size() <= 1);
    moveDownButton.setDisable(!available || studyList.getItems().size() <= 1);
  }

  public final List getStudies() {
    // Returns a copy, so changes made by callers do not reach the list view.
    return new ArrayList(studyList.getItems());
  }

  @Override public final boolean hasErrors() {
    // An empty list is the only error, and it makes StudiesWizardPage refuse to leave.
    return isEmpty(studyList.getItems());
  }
}
