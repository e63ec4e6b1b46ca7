/*
 * Task that sends the dialog's order to the trading service and refreshes the charts that show it.
 * It records the order's stop/trail and limit child orders, applies the editor's fields, then
 * passes both the old and the new children to modifyOrder2. All Swing changes it makes (closing on
 * success, an error box on MWException, re-enabling the controls) are posted with invokeLater.
 */
package app.dom;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;

import java.util.List;

import javax.swing.SwingUtilities;

import task.AbstractTask;

final class SubmitTask extends AbstractTask {
    private OrderDialog dialog;

    SubmitTask(OrderDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void execute() {
        MWOrder orderObj;
        try {
            if ((orderObj = dialog.getOrder()) == null) return;

            // The children are read before applyToOrder, so modifyOrder2 receives them as they
            // were and, through the later getters, as they are after the editor's changes.
            MWOrder stopOrderObj = orderObj.getStopTrailOrder(), limitOrderObj = orderObj.getLimitOrder();
            dialog.orderEditor.applyToOrder();
            // A false result ends the task without closing the dialog; the finally block still
            // re-enables the controls.
            if (!ServiceHome.modifyOrder2(orderObj, stopOrderObj, limitOrderObj,
                    orderObj.getStopTrailOrder(), orderObj.getLimitOrder(), dialog))
                return;

            if (dialog.getParent() instanceof ChartFrame) {
                ((ChartFrame) dialog.getParent()).getDataSource().updateOrders(true);
            } else if (dialog.getParent() instanceof DockableConsoleFrame) {
                DockableConsoleFrame win = (DockableConsoleFrame) dialog.getParent();
                // Instruments are compared by reference. The console's own data source is
                // refreshed only for the same instrument object; otherwise every chart the console
                // holds for that instrument is refreshed.
                if (win.getDataSource() != null && win.getDataSource().getInstrument() == orderObj.getInstrument()) {
                    win.getDataSource().updateOrders(true);
                } else {
                    List<AnalysisHost> list = win.getChartsForInstrument(orderObj.getInstrument());
                    for (AnalysisHost ds : list) {
                        ds.updateOrders(true);
                    }
                }
            }

            SwingUtilities.invokeLater(() -> {
                dialog.setVisible(false);
                dialog.dispose();
            });
        } catch (MWException e) {
            e.printStackTrace();
            SwingUtilities.invokeLater(() -> ComponentFactory.showError(dialog.getOwner(), e.getMessage(),
                    Messages.getString("TITLE_E_SUBMIT_ORDER")));
        } finally {
            // Runs on every path, including success and the early returns; on success it is queued
            // after the dispose posted above.
            SwingUtilities.invokeLater(() -> {
                dialog.orderEditor.updateEnablement();
                dialog.refreshModifyButton();
                dialog.setCursor(null);
            });
        }
    }


}
