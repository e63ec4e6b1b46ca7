/*
 * Prices wave 4 entries on top of ScaledEntryStrategy from the strategy's wave points. The entry
 * retraces wave 3 from its end by the given ratio but may not go past the end of wave 1, and exits
 * extend wave 1's length from the wave 4 point. The trend direction is always taken from wave 1,
 * not wave 3.
 */
package app.elliott;

import app.wave.WavePoint;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace="com.melsanex",
		id="WAVE_4_STRATEGY",
		rb="com.melsanex.platform.study.nls.strings",
		name="TITLE_WAVE_4_STRATEGY",
		desc="DESC_WAVE_4_STRATEGY",
		overlay=true,
		strategy=true, autoEntry=false, manualEntry=true, supportsLongShort=false, supportsStopPL=true, 
		supportsUnrealizedPL=true, supportsRealizedPL=true, supportsTotalPL=true, supportsTargetPL=true,
		supportsRiskRatio=true, showTradeOptions=false,
		requiresBarUpdates=true
)
public class Wave4Strategy extends ScaledEntryStrategy {

	@Override
	protected final double defaultStopRatio() {
		return 50;
	}
	
	@Override
	protected final double defaultEntryRatio() {
		return 23.6;
	}
	
	@Override
	protected final double defaultExitRatio1() {
		return 61.8;
	}
	
	@Override
	protected final double defaultExitRatio2() {
		return 100;
	}

	@Override
	protected final float entryPriceAt(OrderContext ctx, double ratio) {
		var inst = ctx.getInstrument();
		var wave = getStrategyData(ctx);
		WavePoint w0 = wave.getStartWave();
		WavePoint w1 = wave.getWaves().get(1);
		WavePoint w2 = wave.getWaves().get(2);
		WavePoint w3 = wave.getWaves().get(3);
		double range = Math.abs(w3.getPrice()-w2.getPrice());
		boolean up = w1.getPrice() > w0.getPrice();
		float entryPrice = (float)(up ? w3.getPrice()-range*ratio : w3.getPrice()+range*ratio);
		entryPrice = inst.round(entryPrice);
		if (up && entryPrice < w1.getPrice() || !up && entryPrice > w1.getPrice()) entryPrice = inst.round((float)w1.getPrice());
		return keepAwayFromMarket(inst, up, entryPrice);
	}

	@Override
	protected final float exitPriceAt(OrderContext ctx, double ratio) {
		var inst = ctx.getInstrument();
		var wave = getStrategyData(ctx);
		WavePoint w0 = wave.getStartWave();
		WavePoint w1 = wave.getWaves().get(1);
		WavePoint w4 = wave.getWaves().get(4);
		double range = Math.abs(w1.getPrice()-w0.getPrice());
		boolean up = w1.getPrice() > w0.getPrice();
		float exitPrice = (float)(up ? w4.getPrice()+range*ratio : w4.getPrice()-range*ratio);
		return inst.round(exitPrice);
	}
}
