/*
 * Loads orders and then positions through the shared service on each run, without rescheduling
 * itself.
 */
package solnofen;

import task.AbstractTask;

final class OrdersPositionsTask extends AbstractTask {

	private SolnofenService2 service;
	
	OrdersPositionsTask(final SolnofenService2 service) {
		this.service = service;
	}
	
	@Override
	public final void execute() {
		this.service.loadOrders();
		this.service.loadPositions();
	}

}
