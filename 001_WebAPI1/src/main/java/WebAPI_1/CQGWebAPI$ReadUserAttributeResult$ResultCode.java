/*
 * Maps the result code of a read-user-attribute reply between its wire number and an enum
 * constant. SUCCESS is 0 and FAILURE is 101, so FAILURE's wire number differs from its declaration
 * position 1. Numbers go through valueOf(int) or through the map object built in the static block.
 * The descriptor methods use the stored index to pick the matching value of the first enum type in
 * the enclosing message's descriptor.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$ReadUserAttributeResult$ResultCode implements ProtocolMessageEnum {
    /**
     * The first argument is the position in the descriptor's value list, read by
     * getValueDescriptor. The second is the wire number, returned by getNumber.
     */
    SUCCESS(0, 0),
    FAILURE(1, 101);

    public static final int SUCCESS_VALUE = 0;
    public static final int FAILURE_VALUE = 101;
    private static Internal.EnumLiteMap<CQGWebAPI$ReadUserAttributeResult$ResultCode> internalValueMap;
    private static final CQGWebAPI$ReadUserAttributeResult$ResultCode[] VALUES;
    private final int index;
    private final int value;

    public final int getNumber() {
        return value;
    }

    /**
     * Any number other than 0 or 101, for example 1, yields null rather than an exception, so
     * callers must check the result.
     */
    public static CQGWebAPI$ReadUserAttributeResult$ResultCode valueOf(int value) {
        switch (value) {
            case 0:
                return SUCCESS;
            case 101:
                return FAILURE;
            default:
                return null;
        }
    }

    static {
        internalValueMap = new CQGWebAPI$ReadUserAttributeResult$ResultCode$1();
        // The values() array is cached once because values() returns a fresh copy on every call.
        // valueOf(descriptor) indexes this cached array directly.
        VALUES = values();
    }

    public static Internal.EnumLiteMap internalGetValueMap() {
        return internalValueMap;
    }

    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
        return getDescriptor().getValues().get(index);
    }

    public final Descriptors.EnumDescriptor getDescriptorForType() {
        return getDescriptor();
    }

    public static final Descriptors.EnumDescriptor getDescriptor() {
        return CQGWebAPI$ReadUserAttributeResult.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * A descriptor from any other enum type is rejected. For this type the descriptor's index
     * picks the constant, so index 1 gives FAILURE.
     */
    public static CQGWebAPI$ReadUserAttributeResult$ResultCode valueOf(Descriptors.EnumValueDescriptor desc) {
        if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        }
        return VALUES[desc.getIndex()];
    }

    private CQGWebAPI$ReadUserAttributeResult$ResultCode(int index2, int value2) {
        this.index = index2;
        this.value = value2;
    }
}
