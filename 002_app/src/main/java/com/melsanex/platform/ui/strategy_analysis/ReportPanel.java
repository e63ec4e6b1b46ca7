package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ExecutionReport;

import javafx.geometry.Insets;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Window;

/**
 * One tab of the StrategyAnalysisViewer. The viewer builds a tab's UI on its first selection and
 * refreshes it on each later one; a panel shows the viewer's current report. The helpers build the
 * tabs' tables, labels and the info grid in one style.
 */
abstract class ReportPanel extends BorderPane {
  final StrategyAnalysisViewer owner;
  /** Set by the viewer once buildUi has run. */
  boolean loaded = false;
  /** The report the panel last showed. */
  ExecutionReport report;

  ReportPanel(StrategyAnalysisViewer owner) {
    this.owner = owner;
  }

  abstract String getTitle();

  void buildUi() {}

  abstract void refresh();

  final String getString(String key) { return Messages.getString(key); }

  final Label createLabel(String key) {
    Label label = new Label(getString(key));
    label.getStyleClass().add("label-field");
    return label;
  }

  final Label createValue(String text) {
    Label label = new Label(text);
    label.getStyleClass().add("label-value");
    return label;
  }

  final GridPane createInfoGrid() {
    GridPane grid = new GridPane();
    grid.setHgap(8);
    grid.setVgap(3);
    return grid;
  }

  final TableView createTable(boolean editable) {
    TableView table = new TableView();
    table.setEditable(editable);
    table.setPlaceholder(new Label());
    return table;
  }

  final ComboBox createComboBox(Object[] items, Object selected) {
    ComboBox box = new ComboBox();
    box.getItems().setAll(items);
    box.setValue(selected);
    return box;
  }

  final Insets insets(int top, int right, int bottom, int left) { return new Insets(top, right, bottom, left); }

  final Insets uniformInsets(int size) { return new Insets(size); }

  /** The window showing this tab; null while the tab is not in a scene. */
  final Window getOwnerWindow() { return getScene() == null ? null : getScene().getWindow(); }
}
