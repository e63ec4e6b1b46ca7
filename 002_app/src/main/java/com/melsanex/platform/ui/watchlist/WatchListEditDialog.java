/*
 * Edits an existing watch list or quote sheet in a JavaFX dialog. A configuration tab holds the
 * name and a column chooser; an instruments tab holds a QuickStartPanel for quote sheets or an
 * InstrumentsPanel otherwise. Every change to the name, the columns or the groups calls
 * updateOkState, which enables OK only when something differs from the stored list and the input
 * is complete and unique. OK writes the columns, name and instruments back to the WatchList,
 * pushes the columns to the optional controller and updates the directory.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.service.ServiceHome;

import app.columns.ColumnConfig;
import app.layout.UiUtil;
import app.ui.InstrumentsPanel;
import app.ui.TransferListPane;
import app.ui.ValidatedDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public final class WatchListEditDialog extends ValidatedDialog {
	
  private TransferListPane columnTable;
  private InstrumentsPanel tickerPanel;
  private QuickStartPanel quoteSheetPanel;
  private TextField nameField;
  private WatchList watchList;
  /**
   * Null when the dialog is opened with a bare WatchList; then columns are read from the list
   * itself and no controller is updated on OK.
   */
  private WatchListController holder;
  private Button saveDefaultsButton;
  
  public WatchListEditDialog(WatchList watchList) {
    super(UiUtil.getFocusedStage());
    this.watchList = watchList;
    buildUi();
  }

  public WatchListEditDialog(WatchListController holder) {
    super(UiUtil.getFocusedStage());
    this.watchList = holder.getWatchList();
    this.holder = holder;
    buildUi();
  }

  private void buildUi() {
  	boolean quoteSheet = watchList.isQuoteSheet();
    setTitle(getString(quoteSheet?"TITLE_EDIT_QUOTE_SHEET":"TITLE_EDIT_WATCH_LIST"));
    setIcons(Icon.WATCH_LIST);
    setTopLabel(quoteSheet?"MSG_QUOTE_SHEET":"MSG_EDIT_WATCH_LIST", 700);

    // Stores the chosen visible columns as the defaults, then rechecks so this button disables
    // once they match.
    saveDefaultsButton = createButton("BTN_SAVE_COLUMN_DEFAULTS", e -> {
    	ChartDefaults.setDefaultColumns(columnTable.getSelectedItems2());
    	updateOkState();
    });
    
    addButtons(createOkButton(e -> {
      // Rebuilds the full column list from copy() of each item: chosen columns first, in order and
      // marked visible, then the remaining ones marked hidden.
      List<ColumnConfig> columns = new ArrayList<>();
      for(ColumnConfig ci : (List<ColumnConfig>)columnTable.getSelectedItems2()) {
        ColumnConfig copy = ci.copy();
        copy.visible = true;
        columns.add(copy);
      }
      for(ColumnConfig ci : (List<ColumnConfig>)columnTable.getAvailableItems()) {
        ColumnConfig copy = ci.copy();
        copy.visible = false;
        columns.add(copy);
      }
      watchList.updateColumns(columns);
      watchList.setName(nameField.getText());
      
      // Only one instruments panel exists per dialog, so this branch must match the one built
      // below.
      if(watchList.isQuoteSheet()) {
      	quoteSheetPanel.saveTo(watchList);
      }
      else watchList.setTickers(tickerPanel.getTickers());
      if(holder != null) holder.setColumns(columns);
      WatchListDirectory.updateInline(watchList);
      closeDialog(false);
    }), saveDefaultsButton, createCancelButton());

    TabPane tabPane = new TabPane();
    tabPane.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
    setContent(tabPane);

    nameField = createTextField("", 350, true);
    if(watchList != null) nameField.setText(watchList.getName());
    else if(holder != null) nameField.setText(holder.getWatchList().getName());
    nameField.setPromptText(getString(quoteSheet?"LBL_ENTER_QUOTESHEET_NAME":"LBL_ENTER_WATCHLIST_NAME"));
    List<String> names = WatchListDirectory.getNames();
    // Removes the list's own current name so that keeping the name unchanged is not flagged as a
    // duplicate.
    if(watchList != null) names.remove(watchList.getName());
    addUniqueValidation(nameField, names, "E_WATCHLIST_EXISTS");
    HBox hbox = createRow(createLabel("LBL_NAME"), nameField);

    List<ColumnConfig> visibleColumns = new ArrayList<>();
    // A controller supplies its current visible columns; otherwise the stored columns with visible
    // set are used.
    if(holder != null) visibleColumns = holder.getVisibleColumns();
    else if(watchList != null) {
      for(ColumnConfig ci : watchList.getColumns()) {
        if(ci.visible) visibleColumns.add(ci);
      }
    }
    columnTable = new TransferListPane(visibleColumns, ServiceHome.getDetailColumns());
    VBox.setVgrow(columnTable, Priority.ALWAYS);
    tabPane.getTabs().add(new Tab(getString("TAB_CONFIGURATION"), createContentBox(hbox, columnTable)));

    if(quoteSheet) {
    	quoteSheetPanel = new QuickStartPanel();
    	quoteSheetPanel.setWatchList(watchList);
      tabPane.getTabs().add(new Tab(getString("TAB_INSTRUMENTS"), quoteSheetPanel));
      quoteSheetPanel.addChangeListener(p -> updateOkState());
    }
    else {
    	tickerPanel = new InstrumentsPanel();
    	if(watchList != null) tickerPanel.setTickers(watchList.getTickers());
    	tabPane.getTabs().add(new Tab(getString("TAB_INSTRUMENTS"), tickerPanel));
    }

    columnTable.setChangeListener(p -> updateOkState());
    nameField.setOnKeyReleased(e -> {
      updateOkState();
      // Enter saves only when OK is enabled; Escape cancels and closes.
      if(!okButton.isDisable() && e.getCode().equals(KeyCode.ENTER)) {
        okButton.fire();
        return;
      }
      if(e.getCode().equals(KeyCode.ESCAPE)) {
        setCanceled(true);
        close();
      }
    });
    
    // Refreshes the ticker editor whenever its tab is selected.
    tabPane.getSelectionModel().selectedItemProperty().addListener((ov, oldTab, newTab) -> {
      Tab tab = newTab;
      if(tab.getContent() == tickerPanel) tickerPanel.updateEditor();
    });
    
    setHeight(scale(550));
  }

  @Override
  public void updateOkState() {
    List<ColumnConfig> columns = columnTable.getSelectedItems2();
    // The stored visible columns are rebuilt on each call so they can be compared with the table's
    // selection.
    List<ColumnConfig> storedVisible = new ArrayList<>();
    for(ColumnConfig ci : watchList.getColumns()) {
      if(ci.visible) storedVisible.add(ci);
    }
    // Starts true if the trimmed name or the visible column list differs from what is stored.
    boolean enabled = !CommonUtils.equal(watchList.getName(), CommonUtils.trim(nameField.getText())) || !CommonUtils.equalLists(storedVisible, columns);
    if(watchList.isQuoteSheet()) {
      // For quote sheets a group change also counts, but OK needs at least one group and at least
      // one group holding tickers; e.g. two groups that are both empty keep OK disabled even after
      // a rename.
      enabled |= !CommonUtils.equalLists(watchList.getGroups(), quoteSheetPanel.getGroups());
      enabled &= !CommonUtils.isEmpty(quoteSheetPanel.getGroups());
      boolean hasTickers = false;
      for(GroupInfo info : (List<GroupInfo>)quoteSheetPanel.getGroups()) {
      	if(!CommonUtils.isEmpty(info.getTickers())) hasTickers = true;
      }
      enabled &= hasTickers;
    }
    else enabled |= !CommonUtils.equalLists(watchList.getTickers(), tickerPanel.getTickers());
    // Whatever changed, OK stays off when there are no visible columns or the name is blank.
    enabled &= !CommonUtils.isEmpty(columnTable.getSelectedItems2()) && !CommonUtils.isBlank(nameField.getText());
    List<String> names = WatchListDirectory.getNames();
    if(watchList != null) names.remove(watchList.getName());
    // Rejects names already used by another list; this compares the raw field text.
    if(CommonUtils.contains(nameField.getText(), names)) enabled = false;
    // Save-defaults is off when nothing is chosen or the choice already equals the stored
    // defaults.
    saveDefaultsButton.setDisable(CommonUtils.isEmpty(columns) || CommonUtils.equalLists(columns, ChartDefaults.getDefaultColumns()));
    okButton.setDisable(!enabled);
  }
}
