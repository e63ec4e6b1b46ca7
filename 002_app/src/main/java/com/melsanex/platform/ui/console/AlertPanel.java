/*
 * Builds a two-tab docked view: one tab lists live alerts and the other the alert history, each in
 * a sortable table whose tab title shows its row count. The panel registers with the alert
 * directory, and each callback hands its work to a small Runnable through invokeLater, so the
 * models are touched on the event thread. Row-count listeners on each model keep the tab titles
 * current, and a selection listener rebuilds the action map. dispose unregisters the panel, clears
 * both models and nulls the fields that the tasks and listeners check first.
 */
package com.melsanex.platform.ui.console;

import actions.ActionMap;
import app.alert.CancelAllAlertsAction;
import app.alert.EditAlertAction;
import app.alert.NewAlertAction;
import app.ui.ChartWindow;
import app.chart.action.ClearAlertHistoryAction;
import app.columns.AlertFields;
import app.columns.ColumnConfig;
import app.columns.DomTableModel;
import app.columns.SafeRowSorter;
import app.columns.SignalFields;
import app.columns.TableConfig;
import app.io.TradingListener;
import app.ui.actions.ShowHelpAction;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertDirectory;
import com.melsanex.platform.databean.AlertHistory;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/** Panel to show alerts set by the user */
public final class AlertPanel extends JPanel implements TradingListener
{
  TabbedDockStation dockPane;
  DockItem2 alertsTab, historyTab;  
  boolean disposed=false;
  JTable alertTable;  
  DomTableModel alertModel;
  DomTableModel historyModel;
  ChartWindow context;
  /**
   * Created when the field is initialised, so it already exists when buildUi passes it to the
   * history tab as its handler.
   */
  ActionMap actions = new ActionMap();
  
  /** Constructs an alert panel based on the given context */
  public AlertPanel(ChartWindow context)
  {
    this.context = context;
    buildUi();
    
    actions.add2(new ShowHelpAction(context));
    actions.add2(new NewAlertAction(context));
    actions.add2(new EditAlertAction(this));
    actions.add2(new CancelAllAlertsAction(this));
    actions.add2(new ClearAlertHistoryAction(this));
    // Registration comes before loadAlerts, so an alert announced during loading is queued as an
    // add task, and that task's contains check stops a duplicate row.
    AlertDirectory.addListener(this);
    loadAlerts();
	// Rebuilt once all actions are added and rows loaded; the selection listener rebuilds it again
	// after each settled selection change.
	actions.rebuild();
  }
  
  public final ActionMap getActions() { return actions; }
  
  public final void dispose()
  {
	// A repeated call returns here, so the panel is unregistered and the models are cleared only
	// once.
	if(disposed) return;
    disposed=true;    
    if (actions != null) actions.clear();
    AlertDirectory.removeListener(this);
    if(alertModel!=null) alertModel.clear();
    if(historyModel!=null) historyModel.clear();
    // With the models null, queued tasks return early; the disposed flag stops the tab-title
    // listeners.
    alertTable = null;
    context = null;
    actions = null;
    alertModel = null;
    historyModel = null;
  }
  
  public final void applyFonts()
  {
    JTable table = this.alertTable;
    if (table != null)
    {
      table.setFont(ChartDefaults.getChartFont());
      table.getTableHeader().setFont(ChartDefaults.getLegendFont());
    }
  }

  /** Returns a list of currently selected alerts */
  public final List getSelectedAlerts()
  {
    List list = new ArrayList();
    // With nothing selected, the empty list is returned without touching the model.
    if (getSelectedCount() == 0) return list;
    int[] rows = app.layout.UiUtil.getSelectedModelRows(alertTable);
    try
    {
      for (int row : rows) list.add(alertModel.getRow(row));
    }
    catch (Exception e)
    {
      // If an exception occurs part-way, the alerts collected so far are still returned.
      e.printStackTrace();
    }
    return list;
  }

  /** Returns the number of currently selected rows */
  public final int getSelectedCount()
  {
    if (alertTable == null) return 0;
    return alertTable.getSelectedRowCount();
  }
	
  private void buildUi()
  {
    setLayout(new GridLayout(1, 1));
    dockPane = new TabbedDockStation();
    dockPane.setMinimized(false);
    dockPane.setDetached(false);
    dockPane.setPinned(false);
    dockPane.setMaximized(false);
    dockPane.setDetachable(false);
    dockPane.setCloseable(true);
    dockPane.setActive(false);
    add(dockPane);
	
	//Alerts Tab
    alertModel = new DomTableModel();
    TableConfig config = new TableConfig();
    for (ColumnConfig c : AlertFields.ALL)
      config.addColumn(c);
    alertModel.setColumnSet(config);
    alertTable = ComponentFactory.createTable(alertModel, new SafeRowSorter(alertModel));
    alertTable.setCellSelectionEnabled(false);
    alertTable.setRowSelectionAllowed(true);
    alertTable.addMouseListener(new AlertMouseListener(this));
    alertTable.getSelectionModel().addListSelectionListener(new AlertSelectionListener(this));

    // The title starts from the initial row count; AlertRefreshListener later rewrites it with the
    // current count.
    alertsTab = new DockItem2(Messages.getString("LBL_ALERTS")+" ("+alertModel.getRowCount()+")", ComponentFactory.createScrollPane(alertTable));
    dockPane.addTab(alertsTab);  
    alertModel.addListener(new AlertRefreshListener(this));

    //History Tab
	config = new TableConfig(SignalFields.ALL); 
    historyModel = new DomTableModel(config);	
	historyModel.appendRows(AlertDirectory.getHistory());
    JTable historyTable = ComponentFactory.createTable(historyModel, new SafeRowSorter(historyModel));
	historyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	
    historyModel.attachTable(historyTable);
    historyTab = new DockItem2(Messages.getString("LBL_HISTORY")+" ("+historyModel.getRowCount()+")", ComponentFactory.createScrollPane(historyTable));
    historyTab.setHandler(actions);
    dockPane.addTab(historyTab);  
    historyModel.addListener(new HistoryRefreshListener(this));
    dockPane.selectTab(alertsTab);  
	// Column index 7 of the history table is toggled twice, so the history ends up sorted in the
	// direction the second toggle gives.
	historyTable.getRowSorter().toggleSortOrder(7);
	historyTable.getRowSorter().toggleSortOrder(7);
  }

  private void loadAlerts()
  {
    DomTableModel model = alertModel;
    if (model == null) return;
    for(Alert a : (List<Alert>)AlertDirectory.getAll())
    {
      // Replay alerts are never listed, which matches the filter in alertAdded.
      if (a.isReplay()) continue;
      if (model.contains(a)) continue;
      model.addRow(a);
    }
  }

  // TradingListener methods
  @Override
  public final void alertAdded(Alert a)
  {
    if (a == null || a.isReplay()) return;
    SwingUtilities.invokeLater(new AlertAddTask(this, a));
  }

  @Override
  public final void alertHistoryAdded(AlertHistory alertHistory)
  {
    // The new history entry itself is not used; the task reloads the full history.
    SwingUtilities.invokeLater(new AlertHistoryUpdateTask(this));
  }

  @Override
  public final void alertChanged(Alert a)
  {
  }

  @Override
  public final void alertRemoved(Alert a)
  {
    if (a == null) return;
    // AlertUpdateTask takes the removed alert's row out of the alert table.
    SwingUtilities.invokeLater(new AlertUpdateTask(this, a));
  }

  @Override
  public final void dataReloaded()
  {
    SwingUtilities.invokeLater(new AlertHistoryRefreshTask(this));
  }
}
