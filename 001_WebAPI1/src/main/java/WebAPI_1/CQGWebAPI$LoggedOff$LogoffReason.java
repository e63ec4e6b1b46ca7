/*
 * Lists the logoff reasons with wire numbers 1 to 4 and converts between those numbers, the Java
 * constants and the schema's enum value descriptors. Each constant stores its position in the
 * descriptor's value list and its wire number separately, because the two differ by one: FORCED
 * sits at index 2 but is sent as 3.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$LoggedOff$LogoffReason
        implements ProtocolMessageEnum {
    BY_REQUEST(0, 1),
    REDIRECTED(1, 2),
    FORCED(2, 3),
    REASSIGNED(3, 4),
    ;

    public static final int BY_REQUEST_VALUE = 1;
    public static final int REDIRECTED_VALUE = 2;
    public static final int FORCED_VALUE = 3;
    public static final int REASSIGNED_VALUE = 4;


    /**
     * Returns the wire number, not the position.
     */
    public final int getNumber() {
        return value;
    }

    /**
     * Returns null instead of throwing for numbers outside 1 to 4, such as 0 or 5, so callers must
     * check the result.
     */
    public static CQGWebAPI$LoggedOff$LogoffReason valueOf(int value) {
        switch (value) {
            case 1:
                return BY_REQUEST;
            case 2:
                return REDIRECTED;
            case 3:
                return FORCED;
            case 4:
                return REASSIGNED;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap
    internalGetValueMap() {
        return internalValueMap;
    }

    /**
     * The $1 map just calls valueOf(int).
     */
    private static Internal.EnumLiteMap
            internalValueMap =
            new CQGWebAPI$LoggedOff$LogoffReason$1();

    public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
        // Looks up by position, not by wire number: REASSIGNED reads entry 3.
        return getDescriptor().getValues().get(index);
    }

    public final Descriptors.EnumDescriptor
    getDescriptorForType() {
        return getDescriptor();
    }

    public static final Descriptors.EnumDescriptor
    getDescriptor() {
        // This enum is the first enum type declared inside the LoggedOff message.
        return CQGWebAPI$LoggedOff.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * values() returns a new array on each call, so it is cached once for descriptor lookups.
     */
    private static final CQGWebAPI$LoggedOff$LogoffReason[] VALUES = values();

    public static CQGWebAPI$LoggedOff$LogoffReason valueOf(
            Descriptors.EnumValueDescriptor desc) {
        // Rejects descriptors of any other enum type, even when their indexes would fit.
        if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
        }
        return VALUES[desc.getIndex()];
    }

    private final int index;
    private final int value;

    CQGWebAPI$LoggedOff$LogoffReason(int index, int value) {
        this.index = index;
        this.value = value;
    }
}
