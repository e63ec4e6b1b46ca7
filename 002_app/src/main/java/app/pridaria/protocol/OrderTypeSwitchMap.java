/*
 * Two lookup tables sized from their enums and indexed by ordinal, filled once when the class
 * loads; any entry not set stays 0. Each constant has its own try block, so a missing enum
 * constant skips only its own entry and the rest are still filled.
 */
package app.pridaria.protocol;

import com.melsanex.platform.common.Enums;

// Maps order type and time-in-force ordinals to switch case labels
final class OrderTypeSwitchMap {

    /**
     * Time-in-force codes: DAY 1, GTC 2, FOC 3, IOC 4, GTD 5, assigned after _map within the same
     * static block.
     */
    static final int[] _tifMap;
    /**
     * Order type codes: LMT 1, STP 2, any other type 0.
     */
    static final int[] _map = new int[ Enums.OrderType.values().length ];

    static {
        try {
            _map[ Enums.OrderType.LMT.ordinal() ] = 1;
        }
        catch( NoSuchFieldError ignored ) { }
        try {
            _map[ Enums.OrderType.STP.ordinal() ] = 2;
        }
        catch( NoSuchFieldError ignored ) { }
        _tifMap = new int[ Enums.TIF.values().length ];
        try {
            _tifMap[ Enums.TIF.DAY.ordinal() ] = 1;
        }
        catch( NoSuchFieldError ignored ) { }
        try {
            _tifMap[ Enums.TIF.GTC.ordinal() ] = 2;
        }
        catch( NoSuchFieldError ignored ) { }
        try {
            _tifMap[ Enums.TIF.FOC.ordinal() ] = 3;
        }
        catch( NoSuchFieldError ignored ) { }
        try {
            _tifMap[ Enums.TIF.IOC.ordinal() ] = 4;
        }
        catch( NoSuchFieldError ignored ) { }
        try {
            _tifMap[ Enums.TIF.GTD.ordinal() ] = 5;
        }
        catch( NoSuchFieldError ignored ) { }
    }
}
