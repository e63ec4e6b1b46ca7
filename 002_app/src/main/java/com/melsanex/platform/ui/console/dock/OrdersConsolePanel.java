/*
 * Swing dock panel that hosts an OrderTablePanel, sets up its order actions and exposes create,
 * reload and show-filled child actions. It registers itself as an update listener on the table, so
 * every update rewrites the title with the current row count. reset detaches that listener before
 * disposing the table, and refresh6 passes font refreshes to it.
 */
package com.melsanex.platform.ui.console.dock;

import app.action.ChartActions;

import actions.ActionMap;

import app.api.ImageCache;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.ui.console.OrderTablePanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import app.layout.UiUtil;

import app.order.actions.OpenOrderTicketAction;
import app.order.actions.RefreshOrdersAction;
import app.order.actions.ToggleConsoleAction;

public final class OrdersConsolePanel extends DockableInstrumentPanel implements UpdateListener {
  public OrdersConsolePanel(OrderTablePanel panel) {
    super(Messages.getString("LBL_ORDERS"), panel);
    setTooltip("orderPanelFactory");
    // The icon comes from the light-theme path of the orders image.
    setIcon(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/orders.png")));
    // The handler holds the refresh, console toggle and order ticket actions, each bound to this
    // table.
    handler = new ActionMap();
    handler.add2(new RefreshOrdersAction(panel));
    handler.add2(new ToggleConsoleAction(panel));
    handler.add2(new OpenOrderTicketAction(panel));
    // Child action identifiers from ChartActions are kept in a raw list and passed to the base
    // panel.
    List children = new ArrayList<>();
    children.add(ChartActions.CREATE_ORDER);
    children.add(ChartActions.RELOAD_ORDERS);
    children.add(ChartActions.SHOW_CONSOLE_FILLED_ORDERS);
    setChildren(children);
    // Registering here lets updated() keep the row count in the title current.
    panel.addUpdateListener(this);
    updateTitle();
  }
  
  public final OrderTablePanel getConsole() { return (OrderTablePanel)getComponent(); } 
  
  @Override
  public final void reset() {
    OrderTablePanel panel = (OrderTablePanel)getComponent();
    if (panel != null) {
      // The listener is removed before dispose so the table no longer calls back into this panel.
      panel.removeUpdateListener(this);
      panel.dispose();
    }
    super.reset();
  }
  
  @Override
  public final void refresh6() {
    OrderTablePanel panel = (OrderTablePanel)getComponent();
    // A panel that has already been reset has no component, so there are no fonts to refresh.
    if (panel == null) return;
    panel.refreshFonts();
  }
  
  private void updateTitle() {
    OrderTablePanel panel = (OrderTablePanel)getComponent();
    String title = Messages.getString("LBL_ORDERS");
    // For example, a table with 3 rows gets the LBL_ORDERS text followed by " (3)"; with no table
    // only the label is shown.
    if (panel != null) title += " (" + panel.getRowCount() + ")";
    setTitle(title);
  }
  
  @Override
  public final void updated() {
    updateTitle();
  }
  
  /**
   * The cast throws if the base component is anything other than an OrderTablePanel.
   */
  @Override
  public final JComponent getComponent() {
    return (OrderTablePanel)super.getComponent();    
  }
}
