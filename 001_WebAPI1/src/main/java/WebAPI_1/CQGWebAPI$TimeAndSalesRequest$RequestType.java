/*
 * Defines the two request types, GET and DROP, and maps between each constant, its wire number and
 * its entry in the protobuf enum descriptor. Each constant stores both its position in the
 * descriptor (index) and its wire number (value), and these differ: DROP sits at index 1 but is
 * sent as 3.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$TimeAndSalesRequest$RequestType
        implements ProtocolMessageEnum {
    GET(0, 1),
    DROP(1, 3),
    ;

    public static final int GET_VALUE = 1;
    public static final int DROP_VALUE = 3;

    public final int getNumber() {
        return value;
    }

    /**
     * Returns null for any number that has no constant, such as 2, so callers must check for null.
     */
    public static CQGWebAPI$TimeAndSalesRequest$RequestType valueOf(int value) {
        switch (value) {
            case 1:
                return GET;
            case 3:
                return DROP;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap
    internalGetValueMap() {
        return internalValueMap;
    }

    private static Internal.EnumLiteMap
            internalValueMap =
            new CQGWebAPI$TimeAndSalesRequest$RequestType$1();

    public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
        // Looks the constant up by its descriptor position, not its wire number, so DROP resolves
        // to descriptor entry 1.
        return getDescriptor().getValues().get(index);
    }

    public final Descriptors.EnumDescriptor getDescriptorForType() {
        return getDescriptor();
    }

    public static final
    Descriptors.EnumDescriptor
    getDescriptor() {
        return CQGWebAPI$TimeAndSalesRequest.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached once because values() returns a new array copy on every call.
     */
    private static final CQGWebAPI$TimeAndSalesRequest$RequestType[] VALUES = values();

    public static CQGWebAPI$TimeAndSalesRequest$RequestType valueOf(
            Descriptors.EnumValueDescriptor desc) {
        // Rejects descriptors that belong to another enum type before using the descriptor's index
        // as a position in VALUES.
        if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
        }
        return VALUES[desc.getIndex()];
    }

    private final int index;
    private final int value;

    private CQGWebAPI$TimeAndSalesRequest$RequestType(int index, int value) {
        this.index = index;
        this.value = value;
    }

}
