package com.melsanex.platform.ui.console;

import app.columns.AccountFields;
import app.columns.ColumnConfig;
import app.columns.DomTableModel;
import app.columns.TableConfig;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.license.SettingsManager;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.ServiceHome;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;

/**
 * Swing table of the accounts of all services (manual ones included). It reloads whenever the
 * services report a change, and tells its update listeners after each reload.
 */
public final class AccountTablePanel extends JPanel implements TradingListener {
  JXTable table;
  DomTableModel tableModel;
  /** Copy-on-write, so a notification loop keeps the list it fetched. */
  private List listeners = new ArrayList();

  public AccountTablePanel() {
    this(null);
  }

  /** A null config takes the service account fields as columns. */
  public AccountTablePanel(TableConfig config) {
    setLayout(new GridLayout(1, 1));
    tableModel = new DomTableModel();
    tableModel.setColumnSet(config != null ? config : new TableConfig(ServiceHome.getAccountFields()));
    table = ComponentFactory.createTable(tableModel, (ColumnConfig[])ColumnConfig.collectConfigs(AccountFields.class).toArray(new ColumnConfig[0]), SettingsManager.getTableStyle());
    table.addMouseListener(new AccountMouseListener(this));
    add(ComponentFactory.createScrollPane(table));
    refreshAccounts();
    ServiceHome.addUpdateListener(this);
  }

  /** Reloads the rows from the services, then recalculates each account's profit and loss. */
  public final void refreshAccounts() {
    if (tableModel == null) return;
    List list = ServiceHome.getAccountsWithManual();
    tableModel.setRows(new ArrayList(list));
    for (Account a : (List<Account>)list) a.calcPnl();
    for (UpdateListener l : (List<UpdateListener>)listeners) l.updated();
  }

  @Override
  public final void watchListsCleared() {
    // Service callbacks may come from any thread; the table is reloaded on the Swing thread.
    SwingUtilities.invokeLater(new PanelRefreshTask(this));
  }

  public final void clear() {
    ServiceHome.removeUpdateListener(this);
    if (tableModel != null) tableModel.clear();
    tableModel = null;
    table = null;
    listeners = new ArrayList();
    removeAll();
  }

  public final void applyFonts() {
    JTable table = this.table;
    if (table == null) return;
    table.setFont(ChartDefaults.getChartFont());
    table.getTableHeader().setFont(ChartDefaults.getLegendFont());
    table.setRowHeight(UiUtil.getFontMetrics2(table.getFont()).getMaxAscent() + 5);
  }

  public final JXTable getTable() { return table; }
  public final DomTableModel getTableModel() { return tableModel; }
  public final int getRowCount() { return tableModel == null ? 0 : tableModel.getRowCount(); }

  public final synchronized void addUpdateListener(UpdateListener l) {
    if (listeners.contains(l)) return;
    List list = new ArrayList(listeners);
    list.add(l);
    listeners = list;
  }
}
