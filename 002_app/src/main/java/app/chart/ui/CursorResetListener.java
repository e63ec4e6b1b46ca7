/*
 * Completion callback that clears the trade panel's cursor when an action finishes, whatever its
 * result.
 */
package app.chart.ui;

import app.action.CompletionCallback;

final class CursorResetListener implements CompletionCallback {
	private TradePanel panel;

	
	CursorResetListener(TradePanel bs_) {
		panel = bs_;
	}

	@Override
	public final void onComplete(boolean result) {
		panel.setCursor(null);
	}
}
