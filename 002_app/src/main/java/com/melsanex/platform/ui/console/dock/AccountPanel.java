/*
 * Shows the loaded accounts in a single-selection table inside a console dock and keeps it current
 * through ServiceHome's update listener callbacks. Columns come from a supplied TableConfig or,
 * when none is given, from the service's account fields. A toolbar action reloads accounts from
 * every provider, and the row context menu moves the default flag onto one account.
 * watchListsCleared fills the table once at construction and again when the listener is called,
 * and refresh removes the listener before the base refresh.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import app.columns.AccountFields;
import app.columns.ColumnConfig;
import app.columns.TableConfig;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.license.SettingsManager;
import app.ui.ChartWindow2;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;

/**
 * Console panel that lists the accounts currently loaded. The context menu of a row lets the user make that account the default one.
 */
public final class AccountPanel extends ConsoleDockable
    implements TradingListener
{
  /**
   * Rows are Account objects; getTable exposes the table so the factory can save its columns.
   */
  private TableView table;

  public AccountPanel() {
    this(null);
  }
  
  public AccountPanel(TableConfig config) {
    
    super("LBL_ACCOUNTS", new BorderPane());
    setTag("accountPanelFactory");
    setIcon(Icon.ACCOUNTS);

    // Each provider's primary connection reloads separately; a failure is printed and the loop
    // goes on to the next provider.
    this.addAction("RELOAD_ACCOUNT", Icon.REFRESH, e -> {
      for(ServiceInstance si : ServiceHome.getProviders()) {
        try {
          si.getPrimaryConnection().loadAccounts();
        } catch(Exception e2) {
          e2.printStackTrace();
        }
      }
    });

    if(config == null) {
      List<ColumnConfig> fields = ServiceHome.getAccountFields();
      // With several providers the service and connection columns tell the accounts apart
      if(ServiceHome.getProviders().size() > 1) {
        // The contains checks keep a column from being added twice when the field list already has
        // it.
        if(!fields.contains(AccountFields.SERVICE_NAME)) fields.add(AccountFields.SERVICE_NAME);
        if(!fields.contains(AccountFields.CONNECTION_NAME)) fields.add(AccountFields.CONNECTION_NAME);
      }
      config = new TableConfig(fields);
    }

    ServiceHome.addUpdateListener(this);

    table = new TableView();
    table.setTableMenuButtonVisible(true);
    table.setFocusTraversable(false);
    table.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);

    table.setOnContextMenuRequested(e -> {
      
      // With fewer than two rows there is no other account to switch to, so no menu appears.
      if(table.getItems().size() < 2) return;
      
      Account a = (Account)UiUtil.getRowItem(e);
      if(a == null || a.isReplayAccount()) return;        
      ContextMenu menu = new ContextMenu();
      // Assumes the panel's scene sits in a ChartWindow2, which the menu is then shown over.
      ChartWindow2 frame = (ChartWindow2)getNode().getScene().getWindow();

      addMenuItem(menu, "SET_DEFAULT_ACCOUNT", event -> {
        List<Account> list = ServiceHome.getAllAccounts();
        // Replay accounts are always cleared, so the default can only land on a non-replay
        // account; the match is by identity, so the clicked row must be the same object the
        // service returns.
        for(Account a1 : list) {
          if(a1.isReplayAccount())  {
            a1.setDefault(false);
          } else if(a1 == a) {
            a1.setDefault(true);
          } else {
            a1.setDefault(false);
          }
        }
        // The chosen ID is also stored statically, after every flag is set, and only then are
        // listeners notified.
        Account.setDefaultAccountID(a.getAccountID());
        ServiceHome.notifyUpdatesStopped();
      });

      menu.show(frame, e.getScreenX(), e.getScreenY());
    });

    config.addTo(table);
    config.bind(table);

    ((BorderPane)getNode()).setCenter(table);
    watchListsCleared();
    ServiceHome.addUpdateListener(this);
    SettingsManager.getIdO();
    SettingsManager.getCypherValue();
  }
  
  @Override
  public final void refresh() {
    ServiceHome.removeUpdateListener(this);
    super.refresh();
  }

  public final TableView getTable() {
    return table;
  }
  
  @Override
  public final void watchListsCleared() {
    // The title count is read here on the calling thread, while the rows are read again later on
    // the JavaFX thread.
    this.setTitle(getString("LBL_ACCOUNTS") + " (" + ServiceHome.getAccountsWithManual().size() + ")");
    Platform.runLater(() -> {
      List<Account> list = ServiceHome.getAccountsWithManual();
      // setAll replaces every row at once, and P&L is then recomputed for each listed account.
      table.getItems().setAll(list);

      for(Account a : list) {
        a.calcPnl();
      }
    });
  }
}
