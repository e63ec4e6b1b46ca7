/*
 * Lists the order status values, each with its position in the enum descriptor and its number on
 * the wire. valueOf(int) turns a wire number into a constant and getNumber does the reverse, while
 * descriptor lookups go by position; a value map wraps valueOf(int) for the protobuf runtime.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$OrderStatus$Status
        implements ProtocolMessageEnum {
    /**
     * The first argument is the position in the descriptor's value list and the second is the wire
     * number; here the position is always one less than the number, for example WORKING(2, 3).
     */
    IN_TRANSIT(0, 1),
    REJECTED(1, 2),
    WORKING(2, 3),
    EXPIRED(3, 4),
    IN_CANCEL(4, 5),
    IN_MODIFY(5, 6),
    CANCELLED(6, 7),
    FILLED(7, 8),
    SUSPENDED(8, 9),
    DISCONNECTED(9, 10),
    ACTIVEAT(10, 11);


    public final int getNumber() { return value; }

    /**
     * Returns null for a number outside 1 to 11, such as 0 or 12, so callers must check for null.
     */
    public static CQGWebAPI$OrderStatus$Status valueOf(int value) {
        switch (value) {
            case 1: return IN_TRANSIT;
            case 2: return REJECTED;
            case 3: return WORKING;
            case 4: return EXPIRED;
            case 5: return IN_CANCEL;
            case 6: return IN_MODIFY;
            case 7: return CANCELLED;
            case 8: return FILLED;
            case 9: return SUSPENDED;
            case 10: return DISCONNECTED;
            case 11: return ACTIVEAT;
            default: return null;
        }
    }

    public static Internal.EnumLiteMap
    internalGetValueMap() {
        return internalValueMap;
    }
    private static Internal.EnumLiteMap
            internalValueMap =
            new CQGWebAPI$OrderStatus$Status$1();

    public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
        // Looks the value up by position, not by wire number.
        return getDescriptor().getValues().get(index);
    }
    public final Descriptors.EnumDescriptor
    getDescriptorForType() {
        return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor
    getDescriptor() {
        // Uses the first enum type declared inside the order status message descriptor.
        return CQGWebAPI$OrderStatus.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached once; a constant's place in this array equals its index because the constants are
     * declared in index order.
     */
    private static final CQGWebAPI$OrderStatus$Status[] VALUES = values();

    public static CQGWebAPI$OrderStatus$Status valueOf(
            Descriptors.EnumValueDescriptor desc) {
        // Rejects a value descriptor that belongs to another enum type before indexing into
        // VALUES.
        if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
        }
        return VALUES[desc.getIndex()];
    }

    private final int index;
    private final int value;

    private CQGWebAPI$OrderStatus$Status(int index, int value) {
        this.index = index;
        this.value = value;
    }

    /**
     * Wire numbers as compile-time constants, matching each constant's second constructor
     * argument, for use in switch cases.
     */
    public static final int IN_TRANSIT_VALUE = 1;
    public static final int REJECTED_VALUE = 2;
    public static final int WORKING_VALUE = 3;
    public static final int EXPIRED_VALUE = 4;
    public static final int IN_CANCEL_VALUE = 5;
    public static final int IN_MODIFY_VALUE = 6;
    public static final int CANCELLED_VALUE = 7;
    public static final int FILLED_VALUE = 8;
    public static final int SUSPENDED_VALUE = 9;
    public static final int DISCONNECTED_VALUE = 10;
    public static final int ACTIVEAT_VALUE = 11;

}
