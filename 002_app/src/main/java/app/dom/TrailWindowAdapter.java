package app.dom;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.OrderType;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import ixlanor.TriggerRegistry;

/**
 * Window event handler for IxlaNor (order).
 */
final class TrailWindowAdapter extends WindowAdapter {
	final ClosePositionDialog2 dialog;
	private OrderType orderType;

	/**
	 * Only STP order types can trigger the automatic auto trail click when the window opens.
	 */
	TrailWindowAdapter(final ClosePositionDialog2 dialog, final OrderType orderType) {
		super();
		this.dialog = dialog;
		this.orderType = orderType;
	}

	@Override
	public final void windowOpened(final WindowEvent e) {
		// only applies to stop orders
		if (this.orderType != OrderType.STP) {
			return;
		}

		// This null check must stay ahead of the registry lookup below, which dereferences the
		// stop trail order.
		if (this.dialog.position.getStopTrailOrder() == null) {
			return;
		}


		// breakout if unauthorized for module
		if (!Entitlements.hasFeature(Feature.AUTO_TRAIL)) {
			return;
		}

		// check that a trigger is active for the stop order
		if (!TriggerRegistry.isTriggerActive(this.dialog.position.getStopTrailOrder().getOrderId())) {
			return;
		}

		// click the auto trail button on the Swing thread
		SwingUtilities.invokeLater(new IxlaNorRunnable2(this));
	}

	@Override
	public final void windowClosing(final WindowEvent e) {
		// Runs only when the user asks to close the window; a direct dispose() does not raise
		// windowClosing.
		this.dialog.onDisposed();
	}
}
