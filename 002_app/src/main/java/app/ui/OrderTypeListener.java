/*
 * When a new type is selected in the order-type combo, it recomputes the order's prices for that
 * type, then sets the type, and reports the order as modified to OrderDirectory.
 */
package app.ui;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OrderTypeListener implements ItemListener
{
	OrderTypeListener(OrderCellEditor editor, MWOrder o)
	{
		
		order = o;
	}
	@Override
	public final void itemStateChanged(ItemEvent e)
	{
		// A selection change also fires a deselect event for the old item, which is ignored.
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;
		Enums.OrderType newType = (Enums.OrderType)e.getItem();
		order.setPrices(newType);
		order.setType(newType);
		OrderDirectory.orderModified(order.getOrderId());
	}
	private MWOrder order;
}
