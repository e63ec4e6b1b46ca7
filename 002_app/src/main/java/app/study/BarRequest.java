/*
 * Holds an instrument together with the bar input kind to request for it; both are set only by the
 * constructor and afterwards only read.
 */
package app.study;

import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Instrument;

public final class BarRequest {
	private Instrument instrument;
	private BarInput barInput;

	public BarRequest(BarInput barInput, Instrument instrument) { this.barInput = barInput; this.instrument = instrument; }
	
	public Instrument getInstrument() { return instrument; }
	public BarInput getBarInput() { return barInput; }
}
