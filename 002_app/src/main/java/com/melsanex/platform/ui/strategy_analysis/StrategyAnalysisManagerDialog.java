/*
 * Lists every saved strategy analysis from StrategyAnalysis.getAll. Open stores the selected entry
 * and closes the dialog. Delete asks for confirmation, removes the selected entries and reloads
 * the list. Callers read the result through getSelectedAnalysis once the dialog has closed.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StrategyAnalysis;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;

/**
 * Lists the saved strategy analyses to open one (Open, a double click) or delete selected ones.
 * getSelectedAnalysis gives the choice after Open; cancelling leaves it null.
 */
public final class StrategyAnalysisManagerDialog extends ValidatedDialog {
  private ListView analysisList;
  private StrategyAnalysis selected;

  public StrategyAnalysisManagerDialog() {
    setTitle(getString("TITLE_OPEN_STRATEGY_ANALYSIS"));
    setIcon(Enums.Icon.OPEN_FOLDER);
    setTopLabel("MSG_OPEN_STRATEGY_ANALYSIS", 500);
    analysisList = createListView(500, 250, true);
    analysisList.getItems().setAll(StrategyAnalysis.getAll());
    Button openButton = createButton("BTN_OPEN", e -> {
      // Each press overwrites selected, so Open with nothing selected resets it to null and keeps
      // the dialog open.
      selected = (StrategyAnalysis)analysisList.getSelectionModel().getSelectedItem();
      if (selected != null) forceClose(false);
    });
    Button deleteButton = createButton("BTN_DELETE", e -> {
      List items = analysisList.getSelectionModel().getSelectedItems();
      // An empty selection or a declined confirmation deletes nothing.
      if (CommonUtils.isEmpty(items) || !confirm("TITLE_DELETE_SELECTED", "MSG_DELETE_SELECTED_ANALYSES")) return;
      // A copy, as removing changes the list's selection.
      for (StrategyAnalysis item : List.copyOf((List<StrategyAnalysis>)items)) StrategyAnalysis.remove(item);
      // Reloading from the store, rather than editing the items, keeps the list equal to what
      // remains saved.
      analysisList.getItems().setAll(StrategyAnalysis.getAll());
    });
    addButtons(openButton, deleteButton, createCancelButton());
    // A double click fires the Open button, so it passes the same null check.
    analysisList.setOnMouseClicked(e -> { if (UiUtil.isDoubleClick(e)) openButton.fire(); });
    setContent(analysisList);
  }

  public final StrategyAnalysis getSelectedAnalysis() {
    return selected;
  }
}
