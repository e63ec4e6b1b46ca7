/*
 * Shows the shared workspace list in a JavaFX table and lets the user add, edit, remove and
 * reorder entries. The table is bound to the list from ChartDefaults.getWorkspaces(), so the Up
 * and Down buttons and row dragging reorder that list in place. Closing the dialog writes the list
 * out. A selection listener keeps the buttons in step with the chosen row, and edits or removals
 * are refused while the workspace's database is in use.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.fx.TableRowDragFactory;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.Workspace;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

public final class ManageWorkspacesDialog2 extends ValidatedDialog {

  public ManageWorkspacesDialog2() {
    super();
    setTitle(getString("TITLE_MANAGE_WORKSPACES"));
    setIcon(Icon.MANAGE);
    setTopLabel("MSG_MANAGE_WORKSPACES_DESC", 600);
    final TableView table = createTableView(true);

    TableColumn col0 = new TableColumn(getString("LBL_NAME"));
    // PropertyValueFactory looks up a nameProperty() or getName() on each Workspace; the service
    // column does the same for "service".
    col0.setCellValueFactory(new PropertyValueFactory("name"));
    col0.setPrefWidth(scale(100));
    col0.setSortable(false);

    TableColumn col1 = new TableColumn(getString("LBL_SERVICE"));
    col1.setCellValueFactory(new PropertyValueFactory("service"));
    col1.setSortable(false);
    col1.setPrefWidth(scale(200));

    table.getColumns().setAll(col0, col1);
    table.setPrefHeight(scale(300));
    // With the constrained policy the columns always fill the table width, so no empty filler
    // column appears.
    table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
    setContent(table);

    final Button newBtn = createButton("BTN_NEW_WORKSPACE", e -> new WorkspaceDialog2(null).show());
    final Button modify = createButton("BTN_MODIFY", true, e -> {
      final Workspace ws = (Workspace)table.getSelectionModel().getSelectedItem();
      if (ws == null) return;
      // Checked again at click time, because the selection listener only disables this button from
      // ws.isInUse(), which is a separate test.
      if (ComponentFactory.isDatabaseInUse(ws.getDBName())) {
        showWarning("TITLE_WORKSPACE_IN_USE", "MSG_WORKSPACE_IN_USE");
        return;
      }
      new WorkspaceDialog2(ws).show();
    });
    final Button remove = createButton("BTN_REMOVE", true, e -> {
      final Workspace ws = (Workspace)table.getSelectionModel().getSelectedItem();
      if (ws == null) return;
      // Nor can a workspace whose database is open be removed.
      if (ComponentFactory.isDatabaseInUse(ws.getDBName())) {
        showWarning("TITLE_WORKSPACE_IN_USE", "MSG_WORKSPACE_IN_USE");
        return;
      }
      if (!confirm(getString("TITLE_REMOVE_WORKSPACE", ws.getName()), getString("MSG_REMOVE_WORKSPACE", ws.getName()))) return;
      // A failed drop is only logged. The workspace is still taken off the list and the list is
      // saved, so the entry disappears either way.
      if (!ComponentFactory.dropDatabase(ws.getDBName())) {
        CommonUtils.logger.warning("ManageWorkspacesDialogFX::removeWorkspace() Unable to drop database: " + ws.getDBName());
      }
      ChartDefaults.removeWorkspace(ws);
      ChartDefaults.writeWorkspaces();
    });

    final Button up = createButton("BTN_UP", true, e -> UiUtil.moveSelectedUp(table));
    final Button down = createButton("BTN_DOWN", true, e -> UiUtil.moveSelectedDown(table));

    Button close = createCloseButton("BTN_CLOSE");
    addButtons(newBtn, modify, remove, up, down, close);

    // With no selection, all four buttons are disabled. Otherwise Modify and Remove follow
    // isInUse, and Up and Down are disabled at the ends. With four rows, selecting index 3 meets
    // index >= 3, so Down is disabled and Up stays enabled.
    table.getSelectionModel().selectedItemProperty().addListener((ChangeListener)(observable, oldValue, newValue) -> {
      Workspace ws = (Workspace)newValue;
      if (ws == null) {
        modify.setDisable(true);
        up.setDisable(true);
        down.setDisable(true);
        remove.setDisable(true);
      } else {
        modify.setDisable(ws.isInUse());
        remove.setDisable(ws.isInUse());
        int index = table.getItems().indexOf(ws);
        up.setDisable(index <= 0);
        down.setDisable(index >= table.getItems().size() - 1);
      }
    });
    table.setOnMousePressed(e -> {
      // A primary double-click acts like Modify, including its in-use check.
      if (e.isPrimaryButtonDown() && e.getClickCount() == 2) modify.fire();
    });
    table.setOnKeyReleased(e -> {
      // Fires Remove when UiUtil.getDigitValue is true for the released key; Remove still asks for
      // confirmation.
      if (UiUtil.getDigitValue(e)) remove.fire();
    });
    final TableRowDragFactory dnd = new TableRowDragFactory();
    dnd.install(table);
    // The table shows this list itself, so reorders made in the table change the ChartDefaults
    // list directly.
    table.setItems(ChartDefaults.getWorkspaces());
  }

  /** Saves the list as Up, Down and dragging left it. */
  @Override
  protected void onClose() { ChartDefaults.writeWorkspaces(); }

}
