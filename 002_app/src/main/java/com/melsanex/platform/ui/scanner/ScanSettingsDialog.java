/*
 * Builds one tab per ValidationPane for an existing scan: general, instruments and bar sizes
 * first, then the criteria pane matching the scan type, with a studies tab ahead of it for study
 * scans. Each pane is also recorded in panes, so OK can refresh every one in tab order before
 * calling scanInfo.update().
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.databean.ScanInfo;

import app.ui.ValidatedDialog;
import app.ui.ValidationPane;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Alert;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

/**
 * Edits an existing scan: name and type, instruments, bar sizes and the criteria of its type, one
 * tab each. OK writes every tab back into the scan and stores it.
 */
public final class ScanSettingsDialog extends ValidatedDialog {
  private final List<ValidationPane> panes = new ArrayList<>();
  private final TabPane tabs = new TabPane();

  public ScanSettingsDialog(ScanInfo scanInfo) {
    setTitle(getString("TITLE_EDIT_SCAN"));
    setIcon(Enums.Icon.SCAN);
    tabs.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
    addTab("LBL_GENERAL", new ScanEditDialog(this, scanInfo));
    addTab("LBL_INSTRUMENTS", new ScanListPanel(this, scanInfo));
    addTab("LBL_BAR_SIZES", new BarSizesPane(this, scanInfo));
    // Any other scan type gets no criteria tab.
    if (scanInfo.getType() == ScanType.ELLIOTT_WAVE) addTab("LBL_CRITERIA", new ElliottScanCriteriaPaneFX(this, scanInfo));
    else if (scanInfo.getType() == ScanType.TALNETIA) addTab("LBL_CRITERIA", new TalnetiaCriteriaPanel(this, scanInfo));
    else if (scanInfo.getType() == ScanType.STUDY) {
      StudyListPane studies = new StudyListPane(this, scanInfo);
      addTab("LBL_STUDIES", studies);
      // The conditions pane takes its study choices from this studies pane.
      addTab("LBL_CRITERIA", new FxScanConditionsPanel(this, studies, scanInfo));
    }
    setContent(tabs);
    addButtons(createButton(true, e -> {
      for (ValidationPane pane : panes) pane.refresh();
      try {
        scanInfo.update();
      } catch (Exception ex) {
        ex.printStackTrace();
        // When update fails, the error is shown and the dialog stays open with the edits still in
        // the panes.
        new Alert(Alert.AlertType.ERROR, String.valueOf(ex)).showAndWait();
        return;
      }
      closeDialog(false);
    }), createCancelButton());
  }

  private void addTab(String key, ValidationPane pane) {
    panes.add(pane);
    // panes and tabs are filled together, so both keep the same order.
    tabs.getTabs().add(new Tab(getString(key), pane));
  }
}
