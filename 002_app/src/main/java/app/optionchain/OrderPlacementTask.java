/*
 * Sends the dialog's prepared orders to the service, a single one alone or several together, then
 * reports rejections and closes the dialog. When several orders are not market orders, the first
 * becomes the parent of the rest before sending. Orders still new after sending are discarded and
 * destroyed.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Cursor;
import java.util.List;

import task.AbstractTask;

final class OrderPlacementTask extends AbstractTask {

    private List                  orders;
    private OptionOrderDialog     owner;

    OrderPlacementTask(OptionOrderDialog argDialog, List argOrders) { super(); owner = argDialog; orders = argOrders; }

	@Override
    public final void execute() {
        String error = "";
		try {
            // The first order serves as parent for linking; an empty list throws here and ends in
            // the error dialog below.
            MWOrder primeOrder = (MWOrder)orders.get(0); MWOrder servOrder = null;
			if (orders.size() == 1) {
				ServiceHome.placeOrder2((MWOrder) orders.get(0), owner);
			} else {
				/* 成行でない場合、残りの注文を最初の注文の子注文にする。 */
				if ( !primeOrder.isMarket() ) {
					for(Object servObj : orders) {
						if ((servOrder = (MWOrder)servObj) != primeOrder) {
							primeOrder.addChild(servOrder.getOrderId()); servOrder.setParentId(primeOrder.getOrderId());
						}
					}
				}
				ServiceHome.placeOrders2(orders, owner);
			}
			for(Object servObj : orders) {
				servOrder = (MWOrder)servObj;
				if (servOrder.isRejected()) { error += "\n" + servOrder.getRejectReason(); }
				// An order still reported new after placement has its pending changes dropped and
				// is destroyed.
				if (servOrder.isNew()) { servOrder.discardChanges(); servOrder.destroy(); }
			}
		} catch (Exception e) {
			ComponentFactory.showError(owner, ErrorCodes.E_PLACE_ORDERS.format(e.getMessage()), Messages.getString("TITLE_ERROR_PLACING_ORDERS"));
			// On failure the controls are re-enabled and the dialog stays open; the finally block
			// still resets the cursor before this return.
			owner.setControlsEnabled(true); return;
		}
		finally { ComponentFactory.setCursor(owner.contentPanel, Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));   }

		// Each rejection reason sits on its own line; the dialog still closes once the message has
		// been shown.
		if (!CommonUtils.isBlank(error)) {
			ComponentFactory.showError(owner, ErrorCodes.E_PLACE_ORDERS.format(error), Messages.getString("TITLE_ERROR_PLACING_ORDERS"));
		}
		owner.setControlsEnabled(true);
		owner.setVisible(false); owner.dispose();
    }
}
