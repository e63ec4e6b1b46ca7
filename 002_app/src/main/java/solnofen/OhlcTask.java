/*
 * Logs and then calls updateAllOhlc on the service. It then reschedules itself 900000 ms (15
 * minutes) later and stores the new handle in the service's ratesHandle.
 */
package solnofen;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;

import task.AbstractTask;

final class OhlcTask extends AbstractTask {

	private SolnofenService2 service;
	
	OhlcTask(final SolnofenService2 service) {
		this.service = service;
	}
	
	@Override
	public final void execute() {
		CommonUtils.AppLogger.info("refreshing OHLC");
		this.service.updateAllOhlc();
		final long nextRun = System.currentTimeMillis() + 900000L;
		this.service.ratesHandle = Context.getLogWriter().scheduleTask(this, nextRun);
	}

}
