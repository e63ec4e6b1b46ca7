package app.pridaria;

import com.melsanex.common.Context;
import task.AbstractTask;

/**
 * Reloads positions every five seconds until they are loaded, the service disconnects or the expiry passes
 */
final class PositionRefreshTask extends AbstractTask {
	private long expiry;
	private FxcmDataService service;

	PositionRefreshTask(FxcmDataService service, long expiry) {
		this.service = service;
		this.expiry = expiry;
	}

	public final void execute() {
		if (!service.isConnected() || System.currentTimeMillis() > expiry || service.getStream().hasPositionsLoaded())
			return;

		service.loadPositions();
		Context.getLogWriter().schedule(this, System.currentTimeMillis() + 5000);
	}
}
