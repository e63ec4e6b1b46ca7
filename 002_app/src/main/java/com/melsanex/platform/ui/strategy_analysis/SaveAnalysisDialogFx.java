/*
 * JavaFX form of the save dialog, with a list of stored analyses, a name field and Save As, Delete
 * and Cancel buttons. Selecting an analysis copies its name into the field. Save As saves under
 * the trimmed name, asking first if another analysis already uses it, and then closes. Double
 * click and Enter fire the inherited okButton and Escape fires cancelButton, while updateOkState
 * disables Delete whenever nothing is selected.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StrategyAnalysis;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

// JavaFX version of SaveAnalysisDialog
public final class SaveAnalysisDialogFx extends ValidatedDialog {
  private Button deleteButton;
  private ListView analysisList;
  private TextField nameField;

  public SaveAnalysisDialogFx(StrategyAnalysis analysis) {
    setTitle(getString("TITLE_SAVE_STRATEGY_ANALYSIS_AS", analysis.getUntitledName()));
    setIcon(Enums.Icon.SAVE_AS);
    setTopLabel("MSG_SAVE_STRATEGY_ANALYSIS_AS", 500);

    // Built before addButtons so the same button can be placed in the bar and toggled later in
    // updateOkState.
    deleteButton = createButton("BTN_DELETE", e -> {
      // analysisList is assigned later in the constructor; this handler reads it only when
      // clicked, after construction.
      var items = analysisList.getSelectionModel().getSelectedItems();
      if (CommonUtils.isEmpty(items)) return;
      if (!confirm("TITLE_DELETE_SELECTED", "MSG_DELETE_SELECTED_ANALYSES"))
        return;
      for (var item : (List<StrategyAnalysis>) items)
        StrategyAnalysis.remove(item);
      analysisList.getItems().setAll(StrategyAnalysis.getAll());
    });
    
    addButtons(
      createButton("BTN_SAVE_AS", e -> {
        var name2 = CommonUtils.trim(nameField.getText());
        var existing = StrategyAnalysis.get(name2);
        // Finding the dialog's own analysis under that name is a plain re-save and asks nothing.
        if (existing != null && existing != analysis) {
          if (!confirm("TITLE_OVERWRITE_EXISTING_ANALYSIS", getString("MSG_OVERWRITE_EXISTING_ANALYSIS", name2)))
            return;
          StrategyAnalysis.remove(existing);
        }
        analysis.setName(name2);
        analysis.save();
        close(false);
      }),
      deleteButton,
      createCancelButton()
    );
    
    // The button handlers above refer to this list and field, which exist by the time any handler
    // can run.
    analysisList = createListView(500, 250, true);
    nameField = createTextField(analysis.getName(), 250, true);
    nameField.setMaxWidth(Double.MAX_VALUE);
    HBox.setHgrow(nameField, Priority.ALWAYS);
    registerField(nameField);
    
    analysisList.getSelectionModel().selectedItemProperty().addListener((obs, oldValue, newValue) -> {
      // A cleared selection gives null, which leaves the typed name as it is.
      var analysis2 = (StrategyAnalysis)newValue;
      if (analysis2 != null) 
        nameField.setText(analysis2.getName());
    });
    
    analysisList.setOnMouseClicked(e -> { if (UiUtil.isDoubleClick(e)) okButton.fire(); });
    UiUtil.bindEnterToFire(nameField, okButton);
    UiUtil.bindEscapeToFire(nameField, cancelButton);
    
    analysisList.getItems().setAll(StrategyAnalysis.getAll());
    
    var nameRow = createRow(createLabel("LBL_NAME"), nameField);
    var root = new VBox(analysisList, nameRow);
    setContent(root);
    focusNode(nameField);
  }
  
  @Override
  public final void updateOkState() {
    super.updateOkState();
    // Delete stays disabled while the selection is empty and is enabled as soon as one item is
    // selected.
    deleteButton.setDisable(CommonUtils.isEmpty(analysisList.getSelectionModel().getSelectedItems()));
  }
}
