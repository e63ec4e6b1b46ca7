/*
 * Lists the result codes with two numbers each: a position in the enum descriptor and a wire
 * value. valueOf(int) maps a wire value to a constant, and valueOf(EnumValueDescriptor) maps a
 * descriptor to one by its position. The descriptor is the first enum type nested in
 * PasswordChangeResult's descriptor.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$PasswordChangeResult$ResultCode
        implements ProtocolMessageEnum {
    /**
     * The first argument is the descriptor position and the second the wire value; FAILURE sits at
     * position 1 but is sent as 101.
     */
    SUCCESS(0, 0),
    FAILURE(1, 101),
    ;

    public static final int SUCCESS_VALUE = 0;
    public static final int FAILURE_VALUE = 101;


    public final int getNumber() { return value; }

    public static CQGWebAPI$PasswordChangeResult$ResultCode valueOf(int value) {
        switch (value) {
            case 0: return SUCCESS;
            case 101: return FAILURE;
            // Any number other than 0 or 101, such as 5, returns null instead of throwing.
            default: return null;
        }
    }

    public static Internal.EnumLiteMap
    internalGetValueMap() {
        return internalValueMap;
    }
    private static Internal.EnumLiteMap
            internalValueMap =
            new CQGWebAPI$PasswordChangeResult$ResultCode$1();

    public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
        // index, not the wire value, selects the descriptor entry, so FAILURE reads entry 1.
        return getDescriptor().getValues().get(index);
    }
    public final Descriptors.EnumDescriptor
    getDescriptorForType() {
        return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor
    getDescriptor() {
        return CQGWebAPI$PasswordChangeResult.getDescriptor().getEnumTypes().get(0);
    }

    private static final CQGWebAPI$PasswordChangeResult$ResultCode[] VALUES = values();

    public static CQGWebAPI$PasswordChangeResult$ResultCode valueOf(
            Descriptors.EnumValueDescriptor desc) {
        // A descriptor from another enum type is rejected before its index is used to read VALUES.
        if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
        }
        return VALUES[desc.getIndex()];
    }

    private final int index;
    private final int value;

    private CQGWebAPI$PasswordChangeResult$ResultCode(int index, int value) {
        this.index = index;
        this.value = value;
    }
}
