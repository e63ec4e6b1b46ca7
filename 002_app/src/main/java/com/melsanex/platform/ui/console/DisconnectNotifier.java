/*
 * Tells the user that a service has disconnected. It restores and raises the console, builds the
 * message, shows it, and lays out the side panels when the dialog returns 0.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.AbstractService;

import java.awt.Frame;

final class DisconnectNotifier implements Runnable {
	
	private String reason;
	private AbstractService service;
	private Console console; 
	
	DisconnectNotifier(Console frame, AbstractService service, String reason) {
		this.console = frame;
		this.service = service;
		this.reason = reason;
	}
	
	@Override
	public final void run() {
		try {
			// The state is tested as a bit mask because it can carry other bits alongside
			// ICONIFIED.
			if ((console.getState() & Frame.ICONIFIED) != 0) console.setState(Frame.NORMAL);
			console.toFront();
			String serviceName = service.getType().toString();
			// When a service instance exists, the username of its primary descriptor replaces the
			// type name. A non-blank reason selects the message text that includes that reason.
			if (service.getServiceInstance() != null) serviceName = service.getServiceInstance().getPrimaryDescriptor().getUsername();
			String msg = Messages.getString("MSG_DISCONNECTED", serviceName);
			if (!CommonUtils.isBlank(reason)) msg = Messages.getString("MSG_DISCONNECTED_REASON", serviceName, reason);
			
			int result = MOptionPane.showDialog(console, msg, Messages.getString("TITLE_DISCONNECTED"), 0, 2);
			if (result == 0) {
				console.layoutSidePanels();
			}
		} finally {
			// Cleared in the finally block, so the pending flag is reset even when building or
			// showing the message throws.
			console.disconnectPending = false;
		}
	}

}
