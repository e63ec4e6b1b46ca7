/*
 * Trades the BUY and SELL values of the DBAFilter study it extends. onActivate may open a position
 * from the signals of the latest complete bar. onSignal then enters and exits, or reverses under
 * the default position type. Orders are sized as trade lots times the instrument's default
 * quantity.
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.DBAFilter;

@StudyHeader(
		namespace="com.melsanex",
	    id="ID_DBAFST",
	    rb="com.melsanex.platform.study.nls.strings2",
	    name="NAME_DIV_BARS_ALLG_FILT_STRATEGY",
	    label="LBL_DBAFST",
	    desc="DESC_DVBAF",
	    menu="MENU_GENERAL",
	    helpLink="http://docs.example/strategies/div_bars_allg_filt_strategy.htm",
	    overlay=true,
	    signals=true,
	    strategy=true,
	    autoEntry=true,
	    manualEntry=false,
	    supportsUnrealizedPL=true,
	    supportsRealizedPL=true,
	    supportsTotalPL=true,
	    supportsPositionType=true)
public class DBAFilterStrategy extends DBAFilter {

	@Override
	public void onActivate(OrderContext ctx) {
		if (getSettings().isEnterOnActivate()) {
			DataSeries series = ctx.getDataContext().getDataSeries();
			// Uses the last complete bar, so size 5 with a forming last bar reads index 3.
			int index = series.isLastBarComplete() ? series.size() - 1 : series.size() - 2;
			Boolean buy = series.getBoolean(index, Signals.BUY);
			Boolean sell = series.getBoolean(index, Signals.SELL);
			// Without a stored value for either signal, the method returns without trading.
			if (buy == null || sell == null) return;
			int lots = getSettings().getTradeLots() * ctx.getInstrument().getDefaultQuantity();
			switch (getSettings().getPositionType()) {
			case LONG:
				if (buy) ctx.buy(lots); break;
			case SHORT:
				// Each case breaks whatever the signal is, so SHORT never reaches the default
				// branch.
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
			if (pos > 0 && signal == Signals.SELL) ctx.sell(lots);
			break;
		case SHORT:
			if (pos == 0 && signal == Signals.SELL) ctx.sell(lots);
			if (pos < 0 && signal == Signals.BUY) ctx.buy(lots);
			break;
		default:
			// The open size is folded into lots before both checks: pos 300 and lots 100 give a
			// SELL of 400, ending at -100.
			lots += Math.abs(pos);
			if (pos <= 0 && signal == Signals.BUY) ctx.buy(lots);
			if (pos >= 0 && signal == Signals.SELL) ctx.sell(lots);
		}
	}

}
