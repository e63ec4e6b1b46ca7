/*
 * Table indexed by ValueType ordinal in which DOUBLE maps to 1 and every other constant stays 0; a
 * missing DOUBLE constant is ignored.
 */
package app.study;

import com.melsanex.platform.sdk.common.Enums.ValueType;

// switch lookup table for ValueType constants
final class ValueTypeMap {
	static final int[] $SwitchMap$com$melsanex$platform$sdk$common$Enums$ValueType = new int[ValueType.values().length];

	static {
		try {
			$SwitchMap$com$melsanex$platform$sdk$common$Enums$ValueType[ValueType.DOUBLE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
	}
}
