/*
 * Trades the BUY and SELL values of the DetrendedPriceOscillator study it extends. When the
 * setting asks for it, onActivate may open one position from the latest complete bar. onSignal
 * opens, closes or reverses on later signals by position type, sizing orders from trade lots times
 * the instrument's default quantity.
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.DetrendedPriceOscillator;

@StudyHeader(
		namespace="com.melsanex",
	    id="ID_DPOST",
	    rb="com.melsanex.platform.study.nls.strings2",
	    name="NAME_DETRENDED_PRICE_OSC_STRATEGY",
	    label="LBL_DPOST",
	    desc="DESC_DPO",
	    menu="MENU_GENERAL",
	    helpLink="http://docs.example/strategies/detrended_price_osc_strategy.htm",
	    overlay=false,
	    signals=true,
	    strategy=true,
	    autoEntry=true,
	    manualEntry=false,
	    supportsUnrealizedPL=true,
	    supportsRealizedPL=true,
	    supportsTotalPL=true,
	    supportsPositionType=true)
public class DetrendedPriceOscillatorStrategy extends DetrendedPriceOscillator {

	@Override
	public void onActivate(OrderContext ctx) {
		if (getSettings().isEnterOnActivate()) {
			DataSeries series = ctx.getDataContext().getDataSeries();
			// Reads the last bar only once it is complete; with size 6 and a forming last bar,
			// index is 4.
			int index = series.isLastBarComplete() ? series.size() - 1 : series.size() - 2;
			Boolean buy = series.getBoolean(index, Signals.BUY);
			Boolean sell = series.getBoolean(index, Signals.SELL);
			// If either signal is unset on that bar, activation places no order.
			if (buy == null || sell == null) return;
			int lots = getSettings().getTradeLots() * ctx.getInstrument().getDefaultQuantity();
			switch (getSettings().getPositionType()) {
			case LONG:
				// LONG acts only on a BUY, and it breaks even when buy is false.
				if (buy) ctx.buy(lots); break;
			case SHORT:
				if (sell) ctx.sell(lots); break;
			default:
				if (buy) ctx.buy(lots);
				else if (sell) ctx.sell(lots);
			}
		}
	}

	@Override
	public void onSignal(OrderContext ctx, Object signal) {
		Instrument instr = ctx.getInstrument();
		int pos = ctx.getPosition();
		int lots = getSettings().getTradeLots() * instr.getDefaultQuantity();
		switch (getSettings().getPositionType()) {
		case LONG:
			if (pos == 0 && signal == Signals.BUY) ctx.buy(lots);
			// A SELL while long sells lots, the size an entry buys; signals are matched by
			// identity.
			if (pos > 0 && signal == Signals.SELL) ctx.sell(lots);
			break;
		case SHORT:
			if (pos == 0 && signal == Signals.SELL) ctx.sell(lots);
			if (pos < 0 && signal == Signals.BUY) ctx.buy(lots);
			break;
		default:
			// Adding the open size reverses in one order. With pos 50 and lots 50, a SELL of 100
			// ends at -50.
			if (pos <= 0 && signal == Signals.BUY) ctx.buy(lots + Math.abs(pos));
			// When flat, both guards hold and only the signal decides the side.
			if (pos >= 0 && signal == Signals.SELL) ctx.sell(lots + Math.abs(pos));
		}
	}
}
