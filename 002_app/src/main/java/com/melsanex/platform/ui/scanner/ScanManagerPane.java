/*
 * JavaFX dialog for managing saved scans from a DockableScannerFX: a toolbar to create, open, edit
 * and delete scans above a list of them. The list is filled from ScanInfo.getScans() at
 * construction and again on each updated() call. The pane registers itself with
 * ScanInfo.addListener and unregisters in onClose. updateOkState limits Open and Edit to a single
 * selection, while Delete takes one or more.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.ui.console.dock.DockableScannerFX;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import java.util.List;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;

public final class ScanManagerPane extends ValidatedDialog implements UpdateListener {

  private Button newButton, openButton, editButton, deleteButton;
  private ListView scanList;

  public ScanManagerPane(DockableScannerFX panel) {
    super(null, true);
    setTitle(getString("TITLE_MANAGE_SCANS"));
    setIcon(Enums.Icon.MANAGE_SCANS);
    setTopLabel("MSG_MANAGE_SCANS", 550);

    addButtons(createCloseButton("BTN_CLOSE"));

    scanList = createListView(-1, 250, true);
    // Double-click edits the selected scan
    scanList.setOnMouseClicked(e -> {
      // editButton is read when the click happens, so assigning it further down is fine.
      if (UiUtil.isDoubleClick(e)) editButton.fire();
    });

    newButton = createIconButton(Enums.Icon.PLUS, "TIP_NEW_SCAN", e -> {
      ScannerWizardFX sw = new ScannerWizardFX();
      sw.show();
    });

    openButton = createIconButton(Enums.Icon.OPEN_FOLDER, "TIP_OPEN_SCAN", e -> {
      // The pane closes only after the scan has been handed to the panel.
      panel.selectScan((ScanInfo) scanList.getSelectionModel().getSelectedItem());
      forceClose(false);
    });

    editButton = createIconButton(Enums.Icon.PENCIL, "TIP_EDIT_SCAN", e -> {
      new ScanSettingsDialog((ScanInfo) scanList.getSelectionModel().getSelectedItem()).show();
    });

    deleteButton = createIconButton(Enums.Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", e -> {
      // Names are joined with ", " for the prompt; selecting scans A and B gives "A, B".
      String scanName = "";
      List<ScanInfo> scans = CommonUtils.toList(scanList.getSelectionModel().getSelectedItems());
      for (ScanInfo scan : scans) {
        if (!CommonUtils.isEmpty(scanName)) scanName += ", ";
        scanName += scan.getName();
      }
      if (!confirm(getString("TITLE_DELETE_SCAN", scanName), getString("MSG_DELETE_SCAN", scanName))) return;
      String failed = "";
      // Each scan is removed on its own. A failure is collected as "name: message" on its own
      // line, and the loop goes on with the rest.
      for (ScanInfo scan : scans) {
        try {
          ScanInfo.remove(scan);
        } catch (Exception ex) {
          ex.printStackTrace();
          if (!CommonUtils.isEmpty(failed)) failed += "\n";
          failed += scan.getName() + ": " + ex.getMessage();
        }
      }
      // One alert reports all failures together, and nothing is shown when every removal
      // succeeded. This handler does not reload the list; the list changes only through updated().
      if (!CommonUtils.isEmpty(failed)) {
        Alert alert = new Alert(Alert.AlertType.ERROR, failed);
        alert.setTitle(getString("TITLE_DELETE_SCAN", scanName));
        alert.showAndWait();
      }
    });

    setContent(createToolPane(new ToolBar(newButton, openButton, editButton, deleteButton), scanList));
    scanList.getItems().setAll(ScanInfo.getScans());
    ScanInfo.addListener(this);
    setOwnerStage(UiUtil.getFocusedStage());
  }

  @Override
  public final void onClose() {
    super.onClose();
    // Unregistering stops ScanInfo from calling updated() on a closed pane.
    ScanInfo.removeListener(this);
  }

  @Override
  public final void updateOkState() {
    newButton.setDisable(false);
    // For example, with 3 scans selected, Open and Edit are disabled and Delete is enabled; with
    // none selected, only New stays enabled.
    int selCount = scanList.getSelectionModel().getSelectedItems().size();
    openButton.setDisable(selCount != 1);
    editButton.setDisable(selCount != 1);
    deleteButton.setDisable(selCount == 0);
  }

  @Override
  public final void updated() {
    // setAll replaces the whole item list with the current scans.
    scanList.getItems().setAll(ScanInfo.getScans());
  }
}
