/*
 * Listener that reacts only to priceChangedFor: it passes the id on as the console's title text
 * and ignores the price. The other callbacks do nothing, and getTickValue always returns 0.
 */
package com.melsanex.platform.ui.console;

import app.io.TradingListener;

final class ConsoleMessageAdapter implements TradingListener {

	private Console console;
	
	ConsoleMessageAdapter(Console frame) {
		console = frame;
	}

	@Override
	public final void tradingStarted() {}
	
	@Override
	public final double getTickValue() { return 0; }
	
	@Override
	public final void balanceChanged(double balance) {}
	
	@Override
	public final void pnlChanged(double pnl) {}

	@Override
	public final void marketClosed() {}

	@Override
	public final void priceChangedFor(String id, double price) {
		console.setTitleText(id);
	}
	
	@Override
	public final void priceChanged(double price) {}

}
