/*
 * Holds two lookup tables, each indexed by an enum constant's ordinal. Each gives a 1-based case
 * number, one table for order combos and one for wheel actions. A slot that is never set stays 0,
 * which matches none of the numbered cases.
 */
package chart.tools;

import com.melsanex.platform.common.Enums.OrderCombo;
import com.melsanex.platform.common.Enums.WheelAction;

	// Ordinal lookup tables for switches over order combos and wheel actions
	final class OrderComboSwitchMap {
	    /**
	     * Assigned in the static block only after every OrderCombo entry has been filled. Its
	     * values match those in WheelActionSwitchMap.
	     */
	    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$WheelAction;
	    /**
	     * Sized to the number of OrderCombo constants at class load, so any constant's ordinal is
	     * a valid index.
	     */
	    static final int[] $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo = new int[OrderCombo.values().length];

	    static {
	        // Each assignment sits in its own try block. A constant missing from the enum at run
	        // time throws NoSuchFieldError, which only leaves that one slot at 0 while the
	        // remaining entries are still filled.
	        try {
	            // The case numbers follow the order listed here, not the ordinal order. For
	            // example, LIMIT maps to 1, MARKET to 6 and OCO_LIMIT_STOP to 17.
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.LIMIT.ordinal()] = 1;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.STOP.ordinal()] = 2;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.STOP_LIMIT.ordinal()] = 3;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.ATR_STOP.ordinal()] = 4;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.PB_STOP.ordinal()] = 5;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.MARKET.ordinal()] = 6;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.LIMIT_S.ordinal()] = 7;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.LIMIT_T.ordinal()] = 8;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.STOP_S.ordinal()] = 9;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.STOP_T.ordinal()] = 10;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.LIMIT_SL.ordinal()] = 11;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.LIMIT_TL.ordinal()] = 12;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.STOP_SL.ordinal()] = 13;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.STOP_TL.ordinal()] = 14;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.OCO_LIMIT.ordinal()] = 15;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.OCO_STOP.ordinal()] = 16;
	        } catch (NoSuchFieldError e) {}
	        try {
	            $SwitchMap$com$melsanex$platform$common$Enums$OrderCombo[OrderCombo.OCO_LIMIT_STOP.ordinal()] = 17;
	        } catch (NoSuchFieldError e) {}
	        // Created after the order-combo entries, with one slot per WheelAction constant.
	        // TIME_SHIFT maps to 1, BAR_WIDTH to 2 and VERTICAL_SPACE to 3.
	        $SwitchMap$com$melsanex$platform$common$Enums$WheelAction = new int[WheelAction.values().length];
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
