/*
 * Creates a workspace, when given null, or edits the given one, which it loads first. Its
 * connections are kept in a working list copied from the workspace; the add, modify, remove, up,
 * down and drag handlers edit that list and refreshServiceTable copies it into the table. With the
 * multi-service entitlement the list is what gets saved; otherwise one connection is built from
 * the connection pane. updateButtonStates ties the buttons' enabled states to the name, the list
 * and the table selection. Create hands createWorkspace to Context.submitTask behind a progress
 * pane; Update saves in its handler and, for the active workspace, reloads the services.
 */
package workspace;

import com.melsanex.common.ColumnKeys;
import com.melsanex.common.Context;
import app.command.Command;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.fx.TableRowDragFactory;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.ProgressPane;
import com.melsanex.platform.ui.console.Console;

import app.command.CommandRegistry;
import app.ui.ValidatedDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public final class WorkspaceDialog2 extends ValidatedDialog
{
  /**
   * Null in create mode until createWorkspace stores the newly created workspace here.
   */
  private Workspace workspace;
  /**
   * Working list of connections; the workspace receives it through setInstances in the Update
   * handler or in createWorkspace. Index 0 is the first connection, which Remove and Up refuse to
   * touch.
   */
  private List instances;
  private Button createButton;
  private Button updateButton;
  private Button addButton;
  private Button modifyButton;
  private Button removeButton;
  private Button upButton;
  private Button downButton;
  private TextField nameField;
  private TableView serviceTable;
  private ServiceConnectionPane connectionPanel;

  public WorkspaceDialog2(Workspace workspace)
  {
    super(true);
    setTitle(localize(workspace == null ? "TITLE_CREATE_WORKSPACE" : "TITLE_EDIT_WORKSPACE"));
    setIcon(workspace == null ? Icon.PLUS : Icon.PENCIL);
    // A load failure is only printed; the dialog still opens with whatever the workspace then
    // holds.
    if (workspace != null)
      try
      {
        workspace.load();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    this.workspace = workspace;
    // Copying the workspace's list means adding, removing or reordering here leaves the
    // workspace's own list alone until it is saved.
    this.instances = (this.workspace == null ? new ArrayList() : new ArrayList(this.workspace.getInstances()));
    this.nameField = new TextField();
    HBox nameRow;
    (nameRow = createHBox(new Node[] { createFieldLabel("LBL_WORKSPACE_NAME"), this.nameField, createHintLabel("LBL_WORKSPACE_NAME_SAMPLE") })).setPadding(insets(0, 0, 10, 0));

    this.addButton = createButton("BTN_ADD_CONNECTION", e -> {
      ConnectionDialog connectionDialog;
      (connectionDialog = new ConnectionDialog(this, this.workspace, null)).showAndWait();
      // A cancelled connection dialog leaves the list untouched; otherwise the new connection is
      // appended as the last row.
      if (connectionDialog.isCancelled())
        return;
      this.instances.add(connectionDialog.getServiceInfo());
      refreshServiceTable();
      updateButtonStates();
    });
    // The selected entry is replaced by an updated copy (same id and counter) that keeps its row, so
    // the workspace's own entry changes only on Update. This relies on a selection, which
    // updateButtonStates ensures by disabling the button without one.
    this.modifyButton = createButton("BTN_MODIFY", e -> {
      ServiceInfo serviceInfo;
      serviceInfo = (ServiceInfo)this.serviceTable.getSelectionModel().getSelectedItem();
      ConnectionDialog connectionDialog;
      (connectionDialog = new ConnectionDialog(this, this.workspace, serviceInfo)).showAndWait();
      if (connectionDialog.isCancelled())
        return;
      ServiceInfo updatedInfo = serviceInfo.clone();
      updatedInfo.updateFrom(connectionDialog.getServiceInfo());
      this.instances.set(this.instances.indexOf(serviceInfo), updatedInfo);
      refreshServiceTable();
      // Refreshing rebuilds the table's items, so the new copy is selected again and the buttons
      // keep acting on it.
      this.serviceTable.getSelectionModel().select(updatedInfo);
      updateButtonStates();
    });
    this.removeButton = createButton("BTN_REMOVE", e -> {
      // The first row can never be removed: with index 0 the handler returns even if the button
      // were enabled.
      if (this.serviceTable.getSelectionModel().getSelectedIndex() == 0)
        return;
      ServiceInfo serviceInfo;
      serviceInfo = (ServiceInfo)this.serviceTable.getSelectionModel().getSelectedItem();
      this.instances.remove(serviceInfo);
      refreshServiceTable();
      updateButtonStates();
    });
    this.upButton = createButton("BTN_UP", e -> {
      int i;
      // Moving up removes the entry and reinserts it one place higher: selected index 2 goes back
      // in at 1. Index 0 returns at once.
      if ((i = this.serviceTable.getSelectionModel().getSelectedIndex()) == 0)
        return;
      ServiceInfo serviceInfo;
      serviceInfo = (ServiceInfo)this.serviceTable.getSelectionModel().getSelectedItem();
      this.instances.remove(serviceInfo);
      this.instances.add(i - 1, serviceInfo);
      refreshServiceTable();
      this.serviceTable.getSelectionModel().select(serviceInfo);
      updateButtonStates();
    });
    this.downButton = createButton("BTN_DOWN", e -> {
      int i;
      // With three entries, index 2 is the last and returns; index 1 is removed, leaving two, then
      // added at 2, which appends it.
      if ((i = this.serviceTable.getSelectionModel().getSelectedIndex()) >= this.instances.size() - 1)
        return;
      ServiceInfo serviceInfo;
      serviceInfo = (ServiceInfo)this.serviceTable.getSelectionModel().getSelectedItem();
      this.instances.remove(serviceInfo);
      this.instances.add(i + 1, serviceInfo);
      refreshServiceTable();
      this.serviceTable.getSelectionModel().select(serviceInfo);
      updateButtonStates();
    });
    HBox buttonRow;
    (buttonRow = createHBox(new Node[] { this.addButton, this.modifyButton, this.removeButton, this.upButton, this.downButton })).setPadding(insets(0, 0, 5, 0));

    this.serviceTable = new TableView();
    this.serviceTable.getStyleClass().add("hidden-hscroll");
    TableColumn nameColumn;
    (nameColumn = new TableColumn(localize("LBL_NAME"))).setCellValueFactory(new PropertyValueFactory("name"));
    // Each column is bound to half the table's width, so the two fill it as it resizes.
    nameColumn.prefWidthProperty().bind(this.serviceTable.widthProperty().multiply(0.5));
    // Sorting stays off on both columns so rows keep list order, which the index checks and moves
    // rely on.
    nameColumn.setSortable(false);
    TableColumn serviceColumn;
    (serviceColumn = new TableColumn(localize("LBL_SERVICE"))).setCellValueFactory(new PropertyValueFactory("service"));
    serviceColumn.prefWidthProperty().bind(this.serviceTable.widthProperty().multiply(0.5));
    serviceColumn.setSortable(false);
    this.serviceTable.getColumns().setAll(new TableColumn[] { nameColumn, serviceColumn });
    this.serviceTable.setPrefHeight(scale(250));
    this.serviceTable.setPlaceholder(createLabel("LBL_ADD_CONNECTION"));
    // A click on an empty table opens the add dialog, acting as a shortcut from the placeholder.
    this.serviceTable.setOnMouseClicked(e -> {
      if (com.melsanex.common.CommonUtils.isEmpty((Collection<?>) this.serviceTable.getItems()))
        this.addButton.fire();
    });
    // All three buttons stay disabled while the update runs and are re-enabled only when an
    // MWException is caught. Update is the dialog's OK: the name's validation disables it.
    this.updateButton = createButton2("BTN_UPDATE_WORKSPACE", e -> {
      try
      {
        this.createButton.setDisable(true);
        this.updateButton.setDisable(true);
        this.cancelButton.setDisable(true);
        List services;
        // The saved list is the working list with multi-service, else a one-entry list built from
        // the connection pane.
        if (Entitlements.hasMultiService())
        {
          services = this.instances;
        }
        else
        {
          ServiceInfo serviceInfo = new ServiceInfo();
          this.connectionPanel.applyTo(serviceInfo);
          (services = new ArrayList()).add(serviceInfo);
        }
        // Collects the first connection of each type the workspace does not yet have; types grows
        // as it goes, so with existing type A and connections of types A, B, B only the first B is
        // collected.
        List types = this.workspace.getServiceTypes();
        ArrayList newTypeServices = new ArrayList();
        for (ServiceInfo serviceInfo : (List<ServiceInfo>) services)
        {
          if (!types.contains(serviceInfo.getType()))
          {
            newTypeServices.add(serviceInfo);
            types.add(serviceInfo.getType());
          }
        }
        if (!com.melsanex.common.CommonUtils.isEmpty((Collection<?>) newTypeServices))
          ServiceHome.createDefaults2(this.workspace.getDBName(), newTypeServices, null);
        this.workspace.setInstances(services);
        DerbyDatabase.getDataSource(this.workspace.getDBName());
        Command text;
        (text = CommandRegistry.create("WRITE_SETTING")).put(ColumnKeys.NAME, "connection");
        text.put(ColumnKeys.DATA, this.workspace.getXML());
        text.setDatabase(this.workspace.getDBName());
        text.execute();
        // The workspace is renamed to the trimmed field text, then the workspace list is written
        // out.
        ChartDefaults.renameWorkspace(this.workspace, com.melsanex.common.CommonUtils.trim(this.nameField.getText()));
        ChartDefaults.writeWorkspaces();
        Console console = Console.getInstance();
        // reload the services when the active workspace was edited
        if (this.workspace == ServiceHome.getWorkspace() && console != null)
          Platform.runLater(() -> applyWorkspace(console));
        close();
        return;
      }
      catch (MWException ex)
      {
        showError("E_UPDATE_WORKSPACE", ex.getMessage());
        ex.printStackTrace();
        this.createButton.setDisable(false);
        this.updateButton.setDisable(false);
        this.cancelButton.setDisable(false);
      }
    });
    this.createButton = createButton("BTN_CREATE_WORKSPACE", e -> {
      // Create and Cancel stay disabled while the task runs; createWorkspace re-enables them only
      // when it fails.
      this.createButton.setDisable(true);
      this.cancelButton.setDisable(true);
      ProgressPane progressPane = new ProgressPane(0);
      showPane(progressPane);
      Context.submitTask(() -> createWorkspace(progressPane));
    });
    // Both buttons exist in either mode, but only Create (new workspace) or Update (existing) is
    // added; updateButtonStates still sets both.
    addButtons(new Button[] { this.workspace == null ? this.createButton : this.updateButton, createCancelButton() });
    VBox.setVgrow(this.serviceTable, Priority.ALWAYS);
    // connectionPanel is created only without multi-service, and each use of it sits behind the
    // same entitlement check.
    if (Entitlements.hasMultiService())
      setContent((Node)createVBox(new Node[] { createSectionLabel("LBL_GENERAL_INFO"), createDescription("MSG_WORKSPACE_INFO_DESC", 600), nameRow, createSectionLabel("LBL_CONNECTIONS"), createDescription("MSG_WORKSPACE_CONNECTIONS_DESC", 600), buttonRow, this.serviceTable }));
    else {
      this.connectionPanel = new ServiceConnectionPane(this.workspace == null ? null : this.workspace.getPrimaryService());
      setContent((Node)createVBox(new Node[] { createSectionLabel("LBL_GENERAL_INFO"), createDescription("MSG_WORKSPACE_INFO_DESC", 600), nameRow, createSectionLabel("LBL_CONNECTION_INFO"), createDescription("MSG_CONNECTION_INFO_DESC", 600), this.connectionPanel }));
    }

    if (this.workspace != null)
      this.nameField.setText(this.workspace.getName());
    this.nameField.setPromptText(localize("LBL_ENTER_WORKSPACE_NAME"));
    // Names of all other workspaces; the one being edited is skipped by identity, so keeping its
    // current name passes the uniqueness check.
    ArrayList otherNames = new ArrayList();
    Object it = ChartDefaults.getWorkspaces().iterator();
    while (((Iterator)it).hasNext())
    {
      Workspace ws;
      if ((ws = (Workspace)((Iterator)it).next()) != this.workspace)
        otherNames.add(ws.getName());
    }
    requireField(this.nameField);
    addUniqueValidation(this.nameField, otherNames, "E_WORKSPACE_EXISTS");
    this.nameField.setMaxWidth(Double.MAX_VALUE);
    HBox.setHgrow(this.nameField, Priority.ALWAYS);
    this.serviceTable.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
      updateButtonStates();
    });
    // After a row is dragged, the working list is replaced by a copy of the table's items so later
    // moves and saves follow the new order.
    new TableRowDragFactory((source, target) -> {
      this.instances = new ArrayList(this.serviceTable.getItems());
    }).install(this.serviceTable);
    // A primary double-click fires Modify; fire() does nothing while the button is disabled, as it
    // is with no selection.
    this.serviceTable.setOnMousePressed(e -> {
      if ((e.isPrimaryButtonDown()) && (e.getClickCount() == 2))
        this.modifyButton.fire();
    });
    this.nameField.requestFocus();
    this.nameField.textProperty().addListener((InvalidationListener) observable -> {
      updateButtonStates();
    });
    // These run last because they need the table, the buttons and the name field all in place.
    refreshServiceTable();
    updateButtonStates();
    setMinHeight(scale(600));
    setMinWidth(scale(620));
  }

  /** The name's validation ends after its edit (Update is the OK button): Create follows it too. */
  @Override
  public void updateOkState()
  {
    super.updateOkState();
    updateButtonStates();
  }

  private void refreshServiceTable()
  {
    // setAll copies the list's entries into the table's items; a null list shows an empty table.
    this.serviceTable.getItems().setAll(this.instances == null ? new ArrayList() : this.instances);
  }

  /**
   * Create needs a name that passes its validation and, with multi-service, at least one
   * connection. This method enables Update only while the name passes its validation; the Update
   * handler disables it.
   */
  private void updateButtonStates()
  {
    // 1 means the create conditions hold: a blank name such as "  " gives 0, and so does an empty
    // list with multi-service.
    int canCreate = com.melsanex.common.CommonUtils.isBlank(this.nameField.getText()) ? 0 : 1;
    if ((Entitlements.hasMultiService()) && (com.melsanex.common.CommonUtils.isEmpty((Collection<?>) this.instances)))
      canCreate = 0;
    this.createButton.setDisable(canCreate == 0 || hasErrors());
    if (canCreate != 0)
      this.updateButton.setDisable(hasErrors());
    ServiceInfo serviceInfo;
    if ((serviceInfo = (ServiceInfo)this.serviceTable.getSelectionModel().getSelectedItem()) == null)
    {
      this.modifyButton.setDisable(true);
      this.upButton.setDisable(true);
      this.downButton.setDisable(true);
      this.removeButton.setDisable(true);
      return;
    }
    // With three rows, index 2 leaves Modify, Remove and Up enabled and disables Down; index 0
    // disables Remove and Up.
    int index = this.serviceTable.getItems().indexOf(serviceInfo);
    this.modifyButton.setDisable(false);
    // the first connection can be neither removed nor moved up
    this.removeButton.setDisable(index <= 0);
    this.upButton.setDisable(index <= 0);
    this.downButton.setDisable(index >= this.serviceTable.getItems().size() - 1);
  }

  /**
   * Builds the connection list as the Update handler does, creates the workspace through
   * Workspace.create with the progress pane, then closes the dialog.
   */
  private void createWorkspace(ProgressPane progressPane)
  {
    try
    {
      List services;
      if (Entitlements.hasMultiService())
      {
        services = this.instances;
      }
      else
      {
        ServiceInfo serviceInfo = new ServiceInfo();
        this.connectionPanel.applyTo(serviceInfo);
        (services = new ArrayList()).add(serviceInfo);
      }
      Workspace created;
      (created = new Workspace(com.melsanex.common.CommonUtils.trim(this.nameField.getText()), com.melsanex.common.CommonUtils.trim(this.nameField.getText()), null)).setInstances(services);
      Workspace.create(created, progressPane);
      this.workspace = created;
      // Opened from ManageWorkspacesDialog2, the dialog shows a confirmation whose action closes
      // it; otherwise close is posted to the JavaFX application thread.
      if (getOwner() instanceof ManageWorkspacesDialog2)
      {
        showMessage("TITLE_WORKSPACE_CREATED", localize("MSG_WORKSPACE_CREATED", new Object[] { this.nameField.getText() }), e -> onWorkspaceCreated((ActionEvent)e));
      }
      else
      {
        Platform.runLater(() -> close());
      }
      return;
    }
    catch (Exception e)
    {
      // Any exception ends here: the error is shown and Create and Cancel are enabled again for
      // another try.
      showError("E_CREATE_WORKSPACE", e.getMessage());
      e.printStackTrace();
      this.createButton.setDisable(false);
      this.cancelButton.setDisable(false);
    }
  }

  /**
   * Reloads the services for this.workspace. The closing flag is set only around the reset and
   * cleared in finally, even when reset throws; a reset failure is printed and reloading
   * continues.
   */
  private void applyWorkspace(Console console)
  {
    try
    {
      Console.setClosing(true);
      ServiceHome.reset();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      Console.setClosing(false);
    }
    // Services are initialised before the side panels are laid out, and tickers are registered
    // between beginUpdates and endUpdates before the three change events fire.
    ServiceHome.initServices(this.workspace);
    console.layoutSidePanels();
    ServiceHome.beginUpdates();
    Ticker.registerAll();
    ServiceHome.endUpdates();
    ComponentFactory.fireWorkspaceChanged();
    ComponentFactory.fireRealtimeServiceChanged();
    ComponentFactory.fireHistoricalServiceChanged();
  }

  /**
   * Action of the created message: the dialog closes once it is acknowledged.
   */
  private void onWorkspaceCreated(ActionEvent e)
  {
    close();
  }
}
