/*
 * Opens the IxlaNor dialog for the close-position dialog's stop order. When the dialog finds no
 * existing stop order, it builds a GTC stop order from the position and the stop price spinner. It
 * then refreshes the close-position dialog's controls.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles IxlaNor.
 */
final class IxlaNorActionListener implements ActionListener {
	private ClosePositionDialog2 dialog;

	IxlaNorActionListener(final ClosePositionDialog2 _owner) {
		super();
		this.dialog = _owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent arg0) {
		// only available with the auto trail feature
		if (!Entitlements.hasFeature(Feature.AUTO_TRAIL)) {
			// Without the AUTO_TRAIL entitlement the action does nothing, so no order is built and
			// no dialog opens.
			return;
		}

		// create the dialog
		IxlaNorDialog dialog = null;
		try {
			MWOrder o = this.dialog.findStopOrder();

			// create order - if needed - using the current parameters
			if (o == null) {
				final float stopPrice = CommonUtils.toFloat(this.dialog.stopPriceSpinner.getValue());
				// create a stop order
				OrderAction action;
				// A positive (long) quantity closes with SELL; a short or zero quantity takes BUY.
				if (this.dialog.position.getQuantity() > 0) {
					action = OrderAction.SELL;
				} else {
					action = OrderAction.BUY;
				}
				// The order quantity is the negated position size, so a position of 3 gives -3 and
				// a position of -2 gives 2.
				final int qty = -this.dialog.position.getQuantity();
				o = OrderDirectory.createOrder(this.dialog.position.getAccountId(), this.dialog.position.getInstrument(), this.dialog.position.getTicket(), action,
						qty, 0, stopPrice, OrderType.STP, TIF.GTC, null, false, this.dialog.position.getReplayInstrument());
				// Flagged as a non-entry order before it is handed to the IxlaNor dialog.
				o.setEntryOrder(false);
			}
			dialog = new IxlaNorDialog(this.dialog.getOwner(), o);
			dialog.setVisible(true);
			this.dialog.updateControls();
		} catch (final Exception ex) {
			// A failure while finding, building or showing is printed and swallowed, and
			// updateControls is then skipped.
			ex.printStackTrace();
		}
	}
}
