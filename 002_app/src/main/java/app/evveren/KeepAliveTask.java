/*
 * Keeps the quote session alive by sending P through the connection every five seconds; it stops
 * rescheduling once the socket is null or marked disconnected, or when sending throws.
 */
package app.evveren;

import com.melsanex.common.Context;

import task.AbstractTask;

final class KeepAliveTask extends AbstractTask {
	private EvveRenConnection connection;

	KeepAliveTask(final EvveRenConnection connection) {
		super();
		this.connection = connection;
	}

	@Override
	public final void execute() {
		// only reschedule itself if it is currently connected
		if (null != connection.socket && (!connection.disconnected)) {
			try {
				connection.send("P");
		        // reschedule itself	    
				Context.getLogWriter().schedule(this, System.currentTimeMillis() + 5000L);
			} catch (final Exception e) {
				e.printStackTrace();

			}

		}

	}
}
