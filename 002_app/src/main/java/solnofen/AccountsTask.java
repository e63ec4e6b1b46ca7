/*
 * Runs the service's account load once per execution; it does not reschedule itself.
 */
package solnofen;

import task.AbstractTask;

final class AccountsTask extends AbstractTask {
	
	private SolnofenService2 service;
	
	AccountsTask(final SolnofenService2 service) {
		this.service = service;
	}
	
	@Override
	public final void execute() {
		this.service.loadAccounts();
	}
	
}
