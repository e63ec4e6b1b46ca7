/*
 * Docks the trade-history table with a title that follows its row count, in the same way as the
 * account panel: the dock registers as the table's listener, and each updated() call sets the
 * label plus the count in parentheses. Its action map holds refresh and console-dialog actions
 * bound to the table, and three trade-history actions are passed to setChildren.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.ui.console.TradeHistoryPanel;

import app.action.ChartActions;
import app.api.ImageCache;
import app.layout.UiUtil;
import app.order.actions.RefreshServiceAction;
import app.ui.action.ShowConsoleDialogAction;
import actions.ActionMap;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public final class DockableTradeHistory extends DockableInstrumentPanel implements UpdateListener {

  public DockableTradeHistory(TradeHistoryPanel tradeHistory) {
    super(Messages.getString("LBL_TRADES"), tradeHistory);
    setTooltip("tradeHistoryPanelFactory");
    setIcon(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/trade_history.png")));
    handler = new ActionMap();
    handler.add2(new RefreshServiceAction(tradeHistory));
    handler.add2(new ShowConsoleDialogAction(tradeHistory));
    List children = new ArrayList<>();
    children.add(ChartActions.EXPORT_TRADES_CSV);
    children.add(ChartActions.PURGE_TRADE_HISTORY);
    children.add(ChartActions.RELOAD_TRADE_HISTORY);
    setChildren(children);
    tradeHistory.addListener(this);
    // updated() is called after registering so the first title shows the rows already loaded; with
    // a label L and 12 rows the title reads L (12).
    updated();
  }

  public TradeHistoryPanel getTradeHistory() {
    return (TradeHistoryPanel)super.getComponent();
  }

  @Override
  public void refresh6() {
    TradeHistoryPanel panel = (TradeHistoryPanel)super.getComponent();
    if (panel == null) return;
    panel.applyFonts();
  }

  @Override
  public void reset() {
    TradeHistoryPanel panel = (TradeHistoryPanel)super.getComponent();
    // The table's content is cleared before the inherited reset runs; with no component, only the
    // inherited reset happens.
    if (panel != null)
      panel.clear();
    super.reset();
  }

  @Override
  public void updated() {
    TradeHistoryPanel table = (TradeHistoryPanel)super.getComponent();
    String title = Messages.getString("LBL_TRADES");
    if (table != null)
      title += " (" + table.getRowCount() + ")";
    setTitle(title);
  }

  @Override
  public JComponent getComponent() {
    // The cast throws ClassCastException if the docked component is not a TradeHistoryPanel.
    return (TradeHistoryPanel)super.getComponent();
  }
}
