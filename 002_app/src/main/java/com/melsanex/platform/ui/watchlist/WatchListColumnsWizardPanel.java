/*
 * Wizard page for choosing watch-list columns, placed between the intro page and the instrument
 * page. Every change in the transfer list re-runs canLeave, so Next is enabled only while at least
 * one column is selected. setWatchList passes the watch list to the pane's saveColumns, so it must
 * be called after buildRoot has created the pane.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.WatchList;

import app.ui.TransferListPane;
import app.ui2.WizardPage;

import javafx.scene.layout.Pane;

/**
 * Wizard panel choose columns.
 */
public final class WatchListColumnsWizardPanel extends WizardPage
{
  private TransferListPane columnsPanel;

  public WatchListColumnsWizardPanel()
  {
    super(NewWatchListWizardFX.Panel.CHOOSE_COLUMNS, NewWatchListWizardFX.Panel.INTRO, NewWatchListWizardFX.Panel.CHOOSE_INSTRUMENTS);
  }
  
  @Override
  protected Pane buildRoot()
  {
    columnsPanel = new TransferListPane();
    columnsPanel.setChangeListener(p -> dialog.setNextEnabled(canLeave()));
    
    return createContentBox(
        createHeader("MSG_WIZARD_CHOOSE_COLUMNS", 650),
        columnsPanel);
  }
  
  public void setWatchList(WatchList watchList)
  {
    columnsPanel.saveColumns(watchList);
  }
  
  @Override
  public boolean canLeave()
  {
    // An empty or missing selection blocks leaving the page.
    if (CommonUtils.isEmpty(columnsPanel.getSelectedItems2())) return false;
    return true;
  }
}
