package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;

/**
 * Pairs an instrument with an index (a bar size); the new-instrument flag plays no part in equality.
 */
final class InstrumentKey {

	// -- constructor
	InstrumentKey(MWInstrument inst, int i, boolean selected) {
		instrument = inst;
		index = i;
		isNew = selected;
	}

	// -- public interface methods
	@Override
	public final String toString() {
		return instrument + ":" + index;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		// Compares "instrument:index" strings, so any object of any class with a matching toString
		// counts as equal.
		return CommonUtils.areEqual(toString(), o.toString());
	}

	@Override
	public final int hashCode() {
		return toString().hashCode();
	}

	// -- fields
	MWInstrument instrument;
	boolean isNew = false;

	// -- private fields
	private int index;
}
