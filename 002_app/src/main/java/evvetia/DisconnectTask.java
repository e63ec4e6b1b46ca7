/*
 * Queued task that disconnects one HTTP quote connection, so QuotePoller.stop can hand the
 * disconnect off instead of doing it inline.
 */
package evvetia;

import task.AbstractTask;

import java.net.HttpURLConnection;

final class DisconnectTask extends AbstractTask {
	private HttpURLConnection connection;

	DisconnectTask(QuotePoller poller, HttpURLConnection connection) {
		this.connection = connection;
	}

	@Override
	public final void execute() {
		this.connection.disconnect();
	}
}
