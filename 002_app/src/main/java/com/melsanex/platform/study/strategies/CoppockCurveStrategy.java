/*
 * Places orders from the BUY and SELL values of the Coppock Curve study it extends. onActivate can
 * open one position from the latest complete bar. onSignal then opens, closes or reverses on each
 * signal. Both methods size orders as trade lots times the instrument's default quantity, and both
 * branch on the position type setting.
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.CoppockCurve;

/**
 *  Strategy that trades the buy and sell signals of the Coppock Curve.
 */
@StudyHeader(
        namespace="com.melsanex",
        id="ID_COPPST",
        rb="com.melsanex.platform.study.nls.strings2",
        name="NAME_COPPOCK_STRATEGY",
	    label="LBL_COPPST",
        desc="DESC_COPPOCK",
        menu="MENU_GENERAL",
        helpLink="http://docs.example/strategies/coppock_strategy.htm",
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
public class CoppockCurveStrategy extends CoppockCurve {
    @Override
    public void onActivate(OrderContext ctx) {
        if (getSettings().isEnterOnActivate()) {
            DataSeries series = ctx.getDataContext().getDataSeries();
            // An unfinished last bar is skipped: with size 10 and an incomplete last bar, index is
            // 8.
            int index = series.isLastBarComplete() ? series.size() - 1 : series.size() - 2;
            Boolean buy = series.getBoolean(index, Signals.BUY);
            Boolean sell = series.getBoolean(index, Signals.SELL);
            // A null value means no signal is stored for that bar, so no order is placed.
            if (buy == null || sell == null) return;
            int lots = getSettings().getTradeLots() * ctx.getInstrument().getDefaultQuantity();
            switch (getSettings().getPositionType()) {
                case LONG:
                    // The break is outside the if, so LONG never falls through to SHORT.
                    if (buy) ctx.buy(lots); break;
                case SHORT:
                    if (sell) ctx.sell(lots); break;
                default:
                    // If both values are true, BUY wins and a single order goes out.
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
                // Signals are matched by identity, and the two guards on pos exclude each other,
                // so at most one order results.
                if (pos == 0 && signal == Signals.BUY) ctx.buy(lots);
                if (pos > 0 && signal == Signals.SELL) ctx.sell(lots);
                break;
            case SHORT:
                if (pos == 0 && signal == Signals.SELL) ctx.sell(lots);
                if (pos < 0 && signal == Signals.BUY) ctx.buy(lots);
                break;
            default:
                // The open size is added to lots. With pos -200 and lots 200, a BUY brings the
                // position to 200.
                if (pos <= 0 && signal == Signals.BUY) ctx.buy(-pos + lots);
                // At pos 0 both guards hold, and the signal alone picks the side.
                if (pos >= 0 && signal == Signals.SELL) ctx.sell(pos + lots);
        }
    }
}
