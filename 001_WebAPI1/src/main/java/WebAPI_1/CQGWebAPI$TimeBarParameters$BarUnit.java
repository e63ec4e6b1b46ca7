/*
 * Maps the eight bar-size units of TimeBarParameters to their protobuf wire numbers 1 to 8 and
 * back. Each constant stores two numbers: its zero-based position in the enum descriptor's value
 * list, and its wire number, which in every case here is the position plus one. valueOf(int)
 * converts a wire number, internalValueMap wraps that lookup for the protobuf runtime, and
 * valueOf(descriptor) converts a reflection descriptor through the cached VALUES array.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$TimeBarParameters$BarUnit implements ProtocolMessageEnum
{
    /**
     * The first argument is the position in the descriptor's value list; the second is the wire
     * number that getNumber returns.
     */
    YEAR(0, 1), 
    SEMI_ANNUAL(1, 2), 
    QUARTER(2, 3), 
    MONTH(3, 4), 
    WEEK(4, 5), 
    DAY(5, 6), 
    HOUR(6, 7), 
    MIN(7, 8);
    
    public static final int YEAR_VALUE = 1;
    public static final int SEMI_ANNUAL_VALUE = 2;
    public static final int QUARTER_VALUE = 3;
    public static final int MONTH_VALUE = 4;
    public static final int WEEK_VALUE = 5;
    public static final int DAY_VALUE = 6;
    public static final int HOUR_VALUE = 7;
    public static final int MIN_VALUE = 8;
    /**
     * Assigned in the static block; it passes number lookups on to valueOf(int).
     */
    private static Internal.EnumLiteMap internalValueMap;
    /**
     * Holds one copy of values(), so descriptor lookups can index it without a new array being
     * cloned on each call.
     */
    private static final CQGWebAPI$TimeBarParameters$BarUnit[] VALUES;
    private final int index;
    private final int value;
    
    public final int getNumber() {
        return this.value;
    }
    
    /**
     * Returns null rather than throwing for a number outside 1 to 8. For example, 0 or 9 gives
     * null, and 6 gives DAY.
     */
    public static CQGWebAPI$TimeBarParameters$BarUnit valueOf(final int number) {
        CQGWebAPI$TimeBarParameters$BarUnit value = null;
        switch (number) {
            default: {
                value = null;
                break;
            }
            case 1: {
                value = CQGWebAPI$TimeBarParameters$BarUnit.YEAR;
                break;
            }
            case 2: {
                value = CQGWebAPI$TimeBarParameters$BarUnit.SEMI_ANNUAL;
                break;
            }
            case 3: {
                value = CQGWebAPI$TimeBarParameters$BarUnit.QUARTER;
                break;
            }
            case 4: {
                value = CQGWebAPI$TimeBarParameters$BarUnit.MONTH;
                break;
            }
            case 5: {
                value = CQGWebAPI$TimeBarParameters$BarUnit.WEEK;
                break;
            }
            case 6: {
                value = CQGWebAPI$TimeBarParameters$BarUnit.DAY;
                break;
            }
            case 7: {
                value = CQGWebAPI$TimeBarParameters$BarUnit.HOUR;
                break;
            }
            case 8: {
                value = CQGWebAPI$TimeBarParameters$BarUnit.MIN;
                break;
            }
        }
        return value;
    }
    
    public static Internal.EnumLiteMap internalGetValueMap() {
        return CQGWebAPI$TimeBarParameters$BarUnit.internalValueMap;
    }
    
    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
        // Looks the value up by index, not by wire number: MIN has index 7 and number 8.
        return getDescriptor().getValues().get(this.index);
    }
    
    public final Descriptors.EnumDescriptor getDescriptorForType() {
        return getDescriptor();
    }
    
    public static final Descriptors.EnumDescriptor getDescriptor() {
        // Takes the enum type at position 0 in TimeBarParameters' descriptor.
        return CQGWebAPI$TimeBarParameters.getDescriptor().getEnumTypes().get(0);
    }
    
    public static CQGWebAPI$TimeBarParameters$BarUnit valueOf(final Descriptors.EnumValueDescriptor descriptor) {
        // A descriptor from another enum type throws IllegalArgumentException. Otherwise the
        // descriptor's index selects the constant; because each constant's index equals its
        // ordinal, VALUES[i] is the constant with index i.
        if (descriptor.getType() != getDescriptor()) {
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        }
        return CQGWebAPI$TimeBarParameters$BarUnit.VALUES[descriptor.getIndex()];
    }
    
    private CQGWebAPI$TimeBarParameters$BarUnit(final int index, final int value) {
        this.index = index;
        this.value = value;
    }
    
    static {
        CQGWebAPI$TimeBarParameters$BarUnit.internalValueMap = new Internal.EnumLiteMap() {
            public final CQGWebAPI$TimeBarParameters$BarUnit findValueByNumber(final int number) {
                return CQGWebAPI$TimeBarParameters$BarUnit.valueOf(number);
            }
        };
        // Runs after all eight constants are created, so values() returns every one of them.
        VALUES = values();
    }
}
