/*
 * Converts the BUY and SELL values of the DThreeTenOsc study it extends into orders. onActivate
 * optionally opens a position from the last complete bar's values. onSignal then reacts to each
 * signal by the position type setting, with trade lots times the instrument's default quantity as
 * the base order size.
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.DThreeTenOsc;

@StudyHeader(
        namespace="com.melsanex",
        id="ID_D3TOST",
        rb="com.melsanex.platform.study.nls.strings2",
        name="NAME_D_THREE_TEN_STRATEGY",
	    label="LBL_D3TOST",
        desc="DESC_D3TO",
        menu="MENU_GENERAL",
        helpLink="http://docs.example/strategies/d_three_ten_strategy.htm",
        overlay=false,
        signals = true,
        strategy = true,
        autoEntry = true,
        manualEntry = false,
        supportsUnrealizedPL = true,
        supportsRealizedPL = true,
        supportsTotalPL = true,
        supportsPositionType = true
)
public class DThreeTenStrategy extends DThreeTenOsc {
    @Override
    public void onActivate(OrderContext ctx) {
        if (getSettings().isEnterOnActivate()) {
            DataSeries series = ctx.getDataContext().getDataSeries();
            // size - 2 skips a bar still forming; with 12 bars and the last one incomplete, index
            // is 10.
            int index = series.isLastBarComplete() ? series.size() - 1 : series.size() - 2;
            Boolean buy = series.getBoolean(index, Signals.BUY);
            Boolean sell = series.getBoolean(index, Signals.SELL);
            // Null signal values leave the position untouched.
            if (buy == null || sell == null) return;
            int lots = getSettings().getTradeLots() * ctx.getInstrument().getDefaultQuantity();
            switch (getSettings().getPositionType()) {
                case LONG:
                    if (buy) ctx.buy(lots); break;
                case SHORT:
                    // Only a SELL value can open a SHORT position here.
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
                // Both checks run, but pos == 0 and pos > 0 cannot both hold, so one signal yields
                // at most one order.
                if (pos == 0 && signal == Signals.BUY) ctx.buy(lots);
                if (pos > 0 && signal == Signals.SELL) ctx.sell(lots);
                break;
            case SHORT:
                if (pos == 0 && signal == Signals.SELL) ctx.sell(lots);
                // Buying lots back closes a short of the size an entry sells.
                if (pos < 0 && signal == Signals.BUY) ctx.buy(lots);
                break;
            default:
                // Adding the open size reverses in one order: pos -100 and lots 200 give a buy of
                // 300, ending at 200.
                if (pos <= 0 && signal == Signals.BUY) ctx.buy(lots + Math.abs(pos));
                if (pos >= 0 && signal == Signals.SELL) ctx.sell(lots + Math.abs(pos));
        }
    }
}
