/*
 * Handles the dialog's Cancel Order button. If the dialog holds an order, it locks the dialog's
 * buttons and shows a wait cursor. It then looks up the cancel-order action on the parent chart
 * window, gives it the order id and a completion callback, and starts it with reset.
 */
package app.dom;

import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.databean.MWOrder;

import app.action.ChartActions;
import app.order.actions.OrderPositionAction;
import app.ui.ChartWindow;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelOrderListener implements ActionListener {
    private OrderDialog dialog;

    CancelOrderListener(OrderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MWOrder order;
        if ((order = dialog.getOrder()) != null) {
            dialog.lockButtons();
            dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            CommonAction cancel = ChartActions.CANCEL_ORDER;
            ChartWindow win = (ChartWindow) dialog.getParent();
            OrderPositionAction oa = ((OrderPositionAction) (win == null ? null : win.lookup(cancel)));
            oa.setOrderId(order.getOrderId());
            // When the action finishes, the callback restores the cursor and then either closes
            // the dialog or re-enables it, depending on the result.
            oa.setCallback(new SubmitCallback(dialog));
            oa.reset();
        }
    }
}
