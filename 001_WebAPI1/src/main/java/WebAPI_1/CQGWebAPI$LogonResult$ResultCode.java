/*
 * Lists the logon result codes, each carrying its position in the enum descriptor and its wire
 * number. It converts between constants, wire numbers and descriptor values, with numbers mapped
 * back through valueOf(int) and descriptor values through valueOf(EnumValueDescriptor).
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$LogonResult$ResultCode
        implements
        ProtocolMessageEnum {
    /**
     * The first argument is the descriptor index and the second is the wire number. Wire numbers
     * skip 1 to 100 and 102, so FAILURE has index 1 but number 101.
     */
    SUCCESS(0, 0),
    FAILURE(1, 101),
    NO_ONETIME_PASSWORD(2, 103),
    PASSWORD_EXPIRED(3, 104),
    CONCURRENT_SESSION(4, 105),
    REDIRECTED(5, 106),
    ;

    public static final int SUCCESS_VALUE = 0;
    public static final int FAILURE_VALUE = 101;
    public static final int NO_ONETIME_PASSWORD_VALUE = 103;
    public static final int PASSWORD_EXPIRED_VALUE = 104;
    public static final int CONCURRENT_SESSION_VALUE = 105;
    public static final int REDIRECTED_VALUE = 106;


    public final int getNumber() {
        return value;
    }

    public static CQGWebAPI$LogonResult$ResultCode valueOf(
            int value) {
        // A number with no constant, such as 102, returns null rather than throwing.
        switch (value) {
            case 0:
                return SUCCESS;
            case 101:
                return FAILURE;
            case 103:
                return NO_ONETIME_PASSWORD;
            case 104:
                return PASSWORD_EXPIRED;
            case 105:
                return CONCURRENT_SESSION;
            case 106:
                return REDIRECTED;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap internalGetValueMap() {
        return internalValueMap;
    }

    private static Internal.EnumLiteMap internalValueMap =
            new CQGWebAPI$LogonResult$ResultCode$1();

    public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
        // Looks up by index, not by wire number, so REDIRECTED reads descriptor entry 5 rather
        // than 106.
        return getDescriptor().getValues().get(index);
    }

    public final Descriptors.EnumDescriptor
    getDescriptorForType() {
        return getDescriptor();
    }

    public static final Descriptors.EnumDescriptor
    getDescriptor() {
        // This enum is the first enum type declared in the LogonResult descriptor.
        return CQGWebAPI$LogonResult.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached because values() builds a new array on every call.
     */
    private static final CQGWebAPI$LogonResult$ResultCode[] VALUES = values();

    public static CQGWebAPI$LogonResult$ResultCode valueOf(
            Descriptors.EnumValueDescriptor desc) {
        // Rejects descriptors from other enum types, whose indexes would select the wrong
        // constant.
        if (desc.getType() != getDescriptor()) {
            throw new java.lang.IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
        }
        return VALUES[desc.getIndex()];
    }

    private final int index;
    private final int value;

    private CQGWebAPI$LogonResult$ResultCode(int index, int value) {
        this.index = index;
        this.value = value;
    }
}
