package com.melsanex.platform.service;

import task.AbstractTask;

final class ConnectionRetryTask extends AbstractTask {

	private SocketConnection session;

	ConnectionRetryTask(SocketConnection connection) {
		this.session = connection;
	}

	@Override
	public final void execute() {
		// onConnected submitted this task; a successful reconnect goes straight back to readLoop.
		// Keep reading; on failure try to reconnect unless the connection is being shut down
		while (true) {
			try {
				this.session.readLoop();
				return;
			} catch (Exception e) {
				if (this.session.owner.isDisconnectInProgress() || this.session.closing) {
					return;
				}

				// A failed reconnect disconnects the owner before notifying; success loops back
				// into readLoop.
				if (!this.session.reconnect2()) {
					this.session.owner.disconnect();
					this.session.owner.notifyDisconnected();
					return;
				}
			}
		}
	}
}
