/*
 * Calls reconnect3 on the service, logs the next run time, then reschedules itself and stores the
 * handle in refreshHandle. Scheduling comes after the reconnect call, so an exception from
 * reconnect3 skips the rescheduling.
 */
package solnofen;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;

import task.AbstractTask;

final class RefreshTask extends AbstractTask {

	private SolnofenService2 service;
	
	RefreshTask(final SolnofenService2 service) {
		this.service = service;
	}
	
	@Override
	public final void execute() {
		this.service.reconnect3();
		// runs again in two hours
		final long nextRun = System.currentTimeMillis() + 7200000L;
		CommonUtils.AppLogger.info(new StringBuilder("SolnofenService::refreshTask() rescheduling refresh task: ").append(CommonUtils.formatTime(nextRun)).toString());
		this.service.refreshHandle = Context.getLogWriter().scheduleTask(this, nextRun);
	}

}
