package oec;

import task.AbstractTask;

/**
 * Task that asks the OEC service to request its trade history.
 */
final class ReloadAction extends AbstractTask {

	private OecService2 service;

	ReloadAction(OecService2 service_) {
		service = service_;
	}

	/**
	 * Each run sends a new trade-history request; the task keeps no state of its own.
	 */
	@Override
	public final void execute() {
		service.requestTradeHistory();
	}
}
