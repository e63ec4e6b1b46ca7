/*
 * Shows every drawn component of the view's graphs in a two-column table and narrows it by the
 * filter text. refreshList rebuilds the rows from the graphs on opening, on each filter edit and
 * after a delete. Delete removes the selected components from whichever graph contains them, then
 * redraws.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.ui.ValidatedDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

/**
 * Lists the drawn objects of every graph of the view (type and description), filtered by text.
 * Delete removes the selected objects from their graphs.
 */
public final class ObjectViewerDialog2 extends ValidatedDialog {
  private CompositeGraphView view;
  private TableView<AnalysisComponent> table = new TableView<>();
  private TextField filterField = new TextField();

  public ObjectViewerDialog2(CompositeGraphView view) {
    super(view);
    this.view = view;
    setTitle(getString("TITLE_OBJECT_VIEWER", view.getCompositeName()));
    TableColumn<AnalysisComponent, String> type = new TableColumn<>(getString("LBL_TYPE"));
    type.setCellValueFactory(f -> new ReadOnlyObjectWrapper<>(f.getValue().getTypeName()));
    TableColumn<AnalysisComponent, String> desc = new TableColumn<>(getString("LBL_DESCRIPTION"));
    desc.setCellValueFactory(f -> new ReadOnlyObjectWrapper<>(f.getValue().getDescription()));
    table.getColumns().add(type);
    table.getColumns().add(desc);
    // Multiple selection lets one delete remove several objects at once.
    table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    table.setPrefSize(scale(450), scale(350));
    filterField.setPromptText(getString("LBL_FILTER"));
    filterField.textProperty().addListener((o, ov, nv) -> refreshList());
    Button deleteButton = buildButton("BTN_DELETE", false, e -> {
      // Iterates a copy because the live selection list changes while components are deleted and
      // the list reloads.
      for (AnalysisComponent c : new ArrayList<>(table.getSelectionModel().getSelectedItems()))
        for (Graph g : view.getGraphs()) if (g.getDrawComponents().contains(c)) g.deleteFigure(c);
      view.redrawGraphs();
      refreshList();
    });
    // Disabled while nothing is selected.
    deleteButton.disableProperty().bind(table.getSelectionModel().selectedItemProperty().isNull());
    addButtons(deleteButton, createCloseButton("BTN_CLOSE"));
    setContent(new VBox(spacing(), filterField, table));
    refreshList();
  }

  /** Keeps the objects whose type or description contains the filter text, ignoring case. */
  private void refreshList() {
    String filter = filterField.getText().trim().toUpperCase();
    List<AnalysisComponent> rows = new ArrayList<>();
    for (Graph g : view.getGraphs())
      for (Object o : g.getDrawComponents()) {
        AnalysisComponent c = (AnalysisComponent) o;
        // Example: the filter " fib " becomes "FIB" and keeps a component whose type name is
        // Fibonacci Retracement; a blank filter keeps all components.
        if (CommonUtils.isBlank(filter) || CommonUtils.asString(c.getTypeName()).toUpperCase().contains(filter)
            || CommonUtils.asString(c.getDescription()).toUpperCase().contains(filter)) rows.add(c);
      }
    table.getItems().setAll(rows);
  }
}
