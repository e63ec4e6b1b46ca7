/*
 * Builds, once at class load, three int arrays indexed by enum ordinal that turn TIF, OrderStatus
 * and OrderType constants into small case numbers for switch statements. Each listed constant gets
 * a number counting up from 1 in the order written, and any constant not listed keeps the array
 * default of 0.
 */
package tordaria;

import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;

// Ordinal lookup tables for switches over the order enums
final class EnumSwitchMaps {

    static final int[] orderTypeOrdinalMap;
    static final int[] orderStatusOrdinalMap;
    private static int[] tifOrdinalMap;

    static {
        // The array is sized from values() so every ordinal has a slot. For example, TIF.DAY maps
        // to 1 and TIF.GTC to 2, on up to TIF.FOK at 5.
        tifOrdinalMap = new int[TIF.values().length];
        // Each store sits in its own try. If a constant is missing from the enum at run time, it
        // raises NoSuchFieldError, which leaves only that slot at 0 while the remaining entries
        // are still filled.
        try {
            tifOrdinalMap[TIF.DAY.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tifOrdinalMap[TIF.GTC.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tifOrdinalMap[TIF.GTD.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tifOrdinalMap[TIF.IOC.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            tifOrdinalMap[TIF.FOK.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        orderStatusOrdinalMap = new int[OrderStatus.values().length];
        try {
            orderStatusOrdinalMap[OrderStatus.PARTIALLY_FILLED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            orderStatusOrdinalMap[OrderStatus.CANCELED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            orderStatusOrdinalMap[OrderStatus.EXPIRED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            orderStatusOrdinalMap[OrderStatus.FILLED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        orderTypeOrdinalMap = new int[OrderType.values().length];
        try {
            orderTypeOrdinalMap[OrderType.LMT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            orderTypeOrdinalMap[OrderType.STP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
