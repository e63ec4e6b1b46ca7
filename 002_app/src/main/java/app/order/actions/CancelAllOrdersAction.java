/*
 * Cancels every open order across all instruments and accounts. refresh works out a chart from the
 * owning component and disables the action when that chart has data but its replay account is
 * disabled. Otherwise the action is enabled only while open orders exist. Under JavaFX refresh
 * returns early and leaves the enabled state unchanged.
 */
package app.order.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.api.DrawingPanel;
import app.chart.ChartPanel2;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.chart.ui.AnalysisHost;
import app.layout.UiUtil;
import app.ui.ChartWindow;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Component;

/**
 * An action to cancel all open orders.
 */
public final class CancelAllOrdersAction extends BaseAction {

  public CancelAllOrdersAction(Object owner) {
    super(owner, ChartActions.CANCEL_ALL_2);
    // Sets the initial enabled state on construction.
    refresh();
  }

  @Override
  protected final void doAction() {
    var oList = OrderDirectory.getOpenOrders();
    if (CommonUtils.isEmpty(oList)) return;

    try {
      ServiceHome.cancelOrders2(oList);
    } catch (MWException e) {
      // Cancellation failures are shown as a message; unlike the instrument and account variants,
      // no refresh follows.
      ComponentFactory.showMessage(getOwner(), Messages.getString("TITLE_E_CANCEL_ORDER"), e.getMessage());
    }
  }

  @Override
  public final void refresh() {
    if (UiUtil.isJavaFx()) return;
    Component owner = getComponent();
    // chart stays null for a disposed graph, a modified chart panel or an owner of another type,
    // and then only the open-order check decides.
    ChartPanel2 chart = null;
    if (owner != null) {
      if (owner instanceof DrawingPanel && ((DrawingPanel)owner).getModel() instanceof Graph) {
        Graph graph = (Graph)((DrawingPanel)owner).getModel();
        if (graph.isDisposed()) chart = null;
        else if ((graph.getChartSettings()) != null) chart = graph.getChartSettings().getChart();
      } else if (owner instanceof ChartPanel2) {
        chart = (ChartPanel2)owner;
        if (chart.isModified()) chart = null;
      } else if (owner instanceof ChartWindow) {
        ChartPanel2 cpanel = ((ChartWindow)owner).getDataView();
        chart = cpanel != null && !cpanel.isModified() ? cpanel : null;
      } else if (owner instanceof AnalysisHost) {
        ChartPanel2 cpanel = ((AnalysisHost)owner).getChartPanel();
        chart = cpanel != null && !cpanel.isModified() ? cpanel : null;
      }
    }

    if (chart != null) {
      if (chart.isDataReady() && !chart.getReplaySettings().isAccountEnabled()) {
        setEnabled(false);
        return;
      }
    }
    var oList = OrderDirectory.getOpenOrders();
    if (CommonUtils.isEmpty(oList)) {
      setEnabled(false);
      return;
    }
    setEnabled(true);
  }
}
