/*
 * Countdown that reschedules itself every 500 ms while the deadline has not passed and the model
 * is not using a reference instrument. Each run shows the seconds left. Once it ends, it rebuilds
 * the rows, clears the message and turns recentering off.
 */
package app.columns;

import com.melsanex.common.Context;
import com.melsanex.platform.common.Messages;
import task.Executable;

final class RecenterCountdown implements Executable {

	private long time;
	private DomTableModel2 model;

	RecenterCountdown(final DomTableModel2 model, final long time) {
		this.model = model;
		this.time = time;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() {
		if (System.currentTimeMillis() < time && !model.useReferenceInstrument) {
			final var alias = model.owner;
			// Seconds left are truncated, so 2900 ms shows 2.
			final var msg = Messages.getString("MSG_DOM_RECENTERING", Long.valueOf((time - System.currentTimeMillis()) / 1000));
			alias.setMessage(msg);
			Context.getLogWriter().schedule(this, System.currentTimeMillis() + 500);
			return;
		}
		model.rebuildRows();
		model.owner.setMessage("");
		model.setRecentering(false);
	}

}
