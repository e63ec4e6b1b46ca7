/*
 * Maps each wheel action's ordinal to a 1-based case number: TIME_SHIFT is 1, BAR_WIDTH is 2 and
 * VERTICAL_SPACE is 3. Any other slot stays 0.
 */
package chart.tools;

import com.melsanex.platform.common.Enums.WheelAction;

	// Ordinal lookup table for switches over wheel actions
	final class WheelActionSwitchMap {
	    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$WheelAction = new int[WheelAction.values().length];

	    static {
	        // A constant missing at run time throws NoSuchFieldError, which skips only its own
	        // entry.
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$WheelAction[WheelAction.TIME_SHIFT.ordinal()] = 1;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$WheelAction[WheelAction.BAR_WIDTH.ordinal()] = 2;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$WheelAction[WheelAction.VERTICAL_SPACE.ordinal()] = 3;
	        } catch (NoSuchFieldError e) {}
	    }
	}
