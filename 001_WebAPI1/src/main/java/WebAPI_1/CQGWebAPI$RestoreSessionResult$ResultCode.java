/*
 * Lists the result codes a session restore can report, and pairs each constant's position in the
 * enum descriptor (index) with its wire number (value). valueOf(int) maps wire numbers to
 * constants and returns null for any other number, while valueOf with a descriptor maps by
 * position. Descriptor lookups go through the first enum type declared on RestoreSessionResult.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Protobuf enum <code>WebAPI_1.RestoreSessionResult.ResultCode</code>
 */
public enum CQGWebAPI$RestoreSessionResult$ResultCode
        implements ProtocolMessageEnum {
    /**
     * <code>SUCCESS = 0;</code>
     */
    SUCCESS(0, 0),
    /**
     * <code>UNKNOWN_SESSION = 101;</code>
     */
    UNKNOWN_SESSION(1, 101),
    ;

    /**
     * <code>SUCCESS = 0;</code>
     */
    public static final int SUCCESS_VALUE = 0;
    /**
     * <code>UNKNOWN_SESSION = 101;</code>
     */
    public static final int UNKNOWN_SESSION_VALUE = 101;


    /**
     * Returns the wire number, for example 101 for UNKNOWN_SESSION, not its position 1.
     */
    public final int getNumber() { return value; }

    public static CQGWebAPI$RestoreSessionResult$ResultCode valueOf(int value) {
        switch (value) {
            case 0: return SUCCESS;
            case 101: return UNKNOWN_SESSION;
            // Unlisted numbers such as 5 give null, so callers must check the result before using
            // it.
            default: return null;
        }
    }

    public static Internal.EnumLiteMap
    internalGetValueMap() {
        return internalValueMap;
    }
    private static Internal.EnumLiteMap
            internalValueMap =
            new CQGWebAPI$RestoreSessionResult$ResultCode$1();

    public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
        // Looks up by index, the position in the descriptor's value list, because a wire number
        // such as 101 would fall outside that two-entry list.
        return getDescriptor().getValues().get(index);
    }
    public final Descriptors.EnumDescriptor
    getDescriptorForType() {
        return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor
    getDescriptor() {
        return WebAPI_1.CQGWebAPI$RestoreSessionResult.getDescriptor().getEnumTypes().get(0);
    }

    private static final CQGWebAPI$RestoreSessionResult$ResultCode[] VALUES = values();

    public static CQGWebAPI$RestoreSessionResult$ResultCode valueOf(
            Descriptors.EnumValueDescriptor desc) {
        // Rejects descriptors that belong to another enum type, since their index would point into
        // the wrong list.
        if (desc.getType() != getDescriptor()) {
            throw new java.lang.IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
        }
        // VALUES is built once because values() returns a new array on every call.
        return VALUES[desc.getIndex()];
    }

    private final int index;
    private final int value;

    private CQGWebAPI$RestoreSessionResult$ResultCode(int index, int value) {
        this.index = index;
        this.value = value;
    }
}
