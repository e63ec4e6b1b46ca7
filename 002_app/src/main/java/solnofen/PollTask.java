/*
 * Reattaches tickers through the service, then reschedules itself 3000 ms (3 seconds) later and
 * keeps the new handle in the service's reloadHandle.
 */
package solnofen;

import com.melsanex.common.Context;

import task.AbstractTask;

final class PollTask extends AbstractTask {

	private SolnofenService2 service;
	
	PollTask(final SolnofenService2 service) {
		this.service = service;
	}
	
	@Override
	public final void execute() {
		this.service.reattachTickers();
		final long nextRun = System.currentTimeMillis() + 3000L;
		this.service.reloadHandle = Context.getLogWriter().scheduleTask(this, nextRun);
	}

}
