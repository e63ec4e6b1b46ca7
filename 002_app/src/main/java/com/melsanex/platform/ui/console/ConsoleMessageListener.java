/*
 * Listener that sends each id passed to priceChangedFor to the console's setTitle3 and ignores the
 * price.
 */
package com.melsanex.platform.ui.console;

import app.io.TradingListener;

final class ConsoleMessageListener implements TradingListener {

	private Console2 console;

	ConsoleMessageListener(Console2 frame) {
		console = frame;
	}
	@Override
	public final void priceChangedFor(String id, double price) {
		console.setTitle3(id);
	}

}
