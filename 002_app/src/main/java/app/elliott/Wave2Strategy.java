/*
 * Prices wave 2 entries on top of ScaledEntryStrategy from the first points of the strategy's
 * wave. The entry is a retracement of wave 1 measured back from its end, and each exit extends
 * wave 1's length from the wave 2 point in the trend direction. Fibonacci ratios set the default
 * stop, entry and two exit levels.
 */
package app.elliott;

import app.wave.WavePoint;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace="com.melsanex",
		id="WAVE_2_STRATEGY",
		rb="com.melsanex.platform.study.nls.strings",
		name="TITLE_WAVE_2_STRATEGY",
		desc="DESC_WAVE_2_STRATEGY",
		overlay=true,
		strategy=true, autoEntry=false, manualEntry=true, supportsLongShort=false, supportsStopPL=true, 
		supportsUnrealizedPL=true, supportsRealizedPL=true, supportsTotalPL=true, supportsTargetPL=true,
		supportsRiskRatio=true, showTradeOptions=false,
		requiresBarUpdates=true
)
public class Wave2Strategy extends ScaledEntryStrategy {

	@Override
	protected final double defaultStopRatio() {
		return 90;
	}
	
	@Override
	protected final double defaultEntryRatio() {
		return 61.8;
	}
	
	@Override
	protected final double defaultExitRatio1() {
		return 100.0;
	}
	
	@Override
	protected final double defaultExitRatio2() {
		return 127.2;
	}

	@Override
	protected final float entryPriceAt(OrderContext ctx, double ratio) {
		var inst = ctx.getInstrument();
		var wave = getStrategyData(ctx);
		WavePoint w0 = wave.getStartWave();
		WavePoint w1 = wave.getWaves().get(1);
		double range = Math.abs(w1.getPrice()-w0.getPrice());
		boolean up = w1.getPrice() > w0.getPrice();
		float entryPrice = (float)(up ? w1.getPrice()-range*ratio : w1.getPrice()+range*ratio);
		entryPrice = inst.round(entryPrice);
		return keepAwayFromMarket(inst, up, entryPrice);
	}

	@Override
	protected final float exitPriceAt(OrderContext ctx, double ratio) {
		var inst = ctx.getInstrument();
		var wave = getStrategyData(ctx);
		WavePoint w0 = wave.getStartWave();
		WavePoint w1 = wave.getWaves().get(1);
		WavePoint w2 = wave.getWaves().get(2);
		double range = Math.abs(w1.getPrice()-w0.getPrice());
		boolean up = w1.getPrice() > w0.getPrice();
		float exitPrice = (float)(up ? w2.getPrice()+range*ratio : w2.getPrice()-range*ratio);
		return inst.round(exitPrice);
	}
}
