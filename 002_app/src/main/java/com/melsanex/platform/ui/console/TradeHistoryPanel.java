/*
 * Shows filled trades in a sortable table fed by the trade history directory. The constructor
 * builds the model and table, loads every known trade and applies a sort, taken from the given
 * config or by default on the execution-time column, and only then registers for directory events.
 * The callbacks hand work to Runnable tasks through invokeLater: single or batched adds skip
 * trades already shown, account and user events remove matching rows, and an accounts reload
 * clears all rows. Model start and stop signals reach the UpdateListeners added through
 * addListener.
 */
package com.melsanex.platform.ui.console;

import app.ui.ChartWindow;
import app.columns.ColumnConfig;
import app.columns.DomTableModel;
import app.columns.ExecutionColumns;
import app.columns.TableConfig;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.license.SettingsManager;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.ServiceHome;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;

/** Panel to show historical filled trades */
public final class TradeHistoryPanel extends JPanel implements TradingListener
{
  JXTable table;
  DomTableModel tableModel;
  ChartWindow context;
  /**
   * This is the model index of the column to sort on, and buildUi sets it.
   */
  private int sortColumn;
  private TableConfig initialSort;
  List listeners = new ArrayList();
	
  public TradeHistoryPanel(ChartWindow context)
  {
	  this(context, null);	  
  }

  public TradeHistoryPanel(ChartWindow context, TableConfig initialSort)
  {
    this.context = context;
    this.initialSort = initialSort;
    buildUi();
    
    // Load historic trades
    tableModel.appendRows(new ArrayList(TradeHistoryDirectory.getAll()));
    try
    {
      // apply the initial sort order (a second toggle reverses the direction)
    	if (initialSort == null) {
    		table.getRowSorter().toggleSortOrder(sortColumn);
    		table.getRowSorter().toggleSortOrder(sortColumn);
    	}
    	else {
    		table.getRowSorter().toggleSortOrder(this.initialSort.getSortColumn());
    		// With a given config, one toggle gives the first direction, and a second toggle is
    		// added only when the config asks for descending order.
    		if (!initialSort.isSortAscending())
    			table.getRowSorter().toggleSortOrder(this.initialSort.getSortColumn());
    	}
    }
    catch (Exception e)
    {
      // A sort failure is printed, and the panel still registers below.
      e.printStackTrace();
    }

    TradeHistoryDirectory.addListener(this);
  }
  
  public final void clear()
  {
    // Unregistering comes first so no new tasks are queued; tasks already queued return on the
    // null model.
    TradeHistoryDirectory.removeListener(this);
    if (tableModel != null) tableModel.clear();
    tableModel = null;
    table = null;
    context = null;
    listeners = new ArrayList();
    this.removeAll();
  }
  
  public final void applyFonts()
  {
    JTable table = this.table;
    if (table == null) return;
    table.setFont(ChartDefaults.getChartFont());
    table.getTableHeader().setFont(ChartDefaults.getLegendFont());
    // Row height follows the font's maximum ascent plus five pixels; for example, an ascent of 12
    // gives rows 17 pixels high.
    table.setRowHeight(UiUtil.getFontMetrics2(table.getFont()).getMaxAscent() + 5);
  }

  /** Returns the JTable used in this panel */
  public final JXTable getTable() { return table; }
  /** Returns the table model used in this panel */
  public final DomTableModel getTableModel() { return tableModel; }
  /** Returns the number of rows in the table */
  public final int getRowCount() { return tableModel.getRowCount(); }

  public final void addListener(UpdateListener l)
  {
    // A listener that is already registered is ignored.
    if (listeners.contains(l)) return;
    
    synchronized (this)
    {
      // The new list is built as a copy and then swapped into the field, so the list a notifier is
      // iterating is never changed.
      List list = new ArrayList(listeners);
      list.add(l);
      listeners = list;
    }
  }
  
  private void buildUi()
  {
    setLayout(new GridLayout(1, 1));

    sortColumn = 0;
    tableModel = new DomTableModel();
    tableModel.addListener(new TradeHistoryModelListener(this));
    TableConfig config = initialSort != null ? initialSort : new TableConfig(ServiceHome.getExecutionColumns());
    
	if (initialSort == null) {
	  // Finds the position of the execution-time column; if it is third, idx stops at 2 and
	  // sortColumn becomes 2. If the column is absent, idx ends at the list size while sortColumn
	  // stays 0.
	  int idx = 0;
	  for(ColumnConfig column : (List<ColumnConfig>)ServiceHome.getExecutionColumns()) {
		if (column == ExecutionColumns.EXEC_TIME) {
		  sortColumn = idx;
		  break;
		}
		idx++;
	  }
	  config.setSortColumn(sortColumn);
	  // Descending order is set only when idx is above zero, so when execution time is the first
	  // column the config keeps its own default direction.
	  if (idx > 0)
		config.setSortAscending(false);
	}
    tableModel.setColumnSet(config);
    // The column is read back from the config so that both constructor paths sort on the config's
    // column.
    sortColumn = config.getSortColumn();
	
    table = ComponentFactory.createTable(tableModel, (ColumnConfig[])ColumnConfig.collectConfigs(ExecutionColumns.class).toArray(new ColumnConfig[0]), SettingsManager.getTableStyle());
    table.addMouseListener(new TradeHistoryMouseListener(this));

    add(ComponentFactory.createScrollPane(table));
  }

  @Override
  public final void tradeAdded(TradeHistory history)
  {
    if (history == null) return;
    SwingUtilities.invokeLater(new TradeHistoryAddTask(this, history));
  }

  @Override
  public final void tradesAdded(List list)
  {
    // Empty batches are dropped before any task is queued.
    if (CommonUtils.isEmpty(list)) return;
    SwingUtilities.invokeLater(new TradeHistoryFilterTask(this, list));
  }

  @Override
  public final void accountChanged(Account acct)
  {
    if (tableModel == null) return;
    List list = new ArrayList();
    // Matching rows are gathered from the model's current rows on the calling thread, then removed
    // on the event thread.
    for(TradeHistory history : (List<TradeHistory>)tableModel.getRows())
    {
      if (CommonUtils.isEqual(history.getAccountId(), acct.getAccountID()))
      {
        list.add(history);
      }
    }
    SwingUtilities.invokeLater(new AccountFilterTask(this, list));
  }

  @Override
  public final void accountSelected(String userId)
  {
    if (tableModel == null) return;
    List list = new ArrayList();
    for(TradeHistory history : (List<TradeHistory>)tableModel.getRows())
    {
      if (CommonUtils.isEqual(history.getUserId(), userId))
      {
        list.add(history);
      }
    }
    SwingUtilities.invokeLater(new UserFilterTask(this, list));
  }

  @Override
  public final void accountsReloaded()
  {
    // Only a clearing task is queued; no rows are reloaded here.
    SwingUtilities.invokeLater(new TradeHistoryRefreshTask(this));
  }
}
