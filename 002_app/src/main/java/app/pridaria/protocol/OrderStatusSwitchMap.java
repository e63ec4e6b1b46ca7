/*
 * Lookup table indexed by OrderStatus ordinal: CANCELED gives 1, FILLED gives 2 and every other
 * status 0; each entry's try block lets the class load even if that constant is missing.
 */
package app.pridaria.protocol;

import com.melsanex.platform.common.Enums;

// Maps order status ordinals to switch case labels
final class OrderStatusSwitchMap {

    static final int[] _map = new int[ Enums.OrderStatus.values().length ];

    static {
        try {
            _map[ Enums.OrderStatus.CANCELED.ordinal() ] = 1;
        }
        catch( NoSuchFieldError ignored ) { }
        try {
            _map[ Enums.OrderStatus.FILLED.ordinal() ] = 2;
        }
        catch( NoSuchFieldError ignored ) { }
    }
}
