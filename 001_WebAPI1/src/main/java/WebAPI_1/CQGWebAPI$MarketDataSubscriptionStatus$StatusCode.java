/*
 * Lists the result codes a subscription status can carry, each with two numbers: its position in
 * the enum descriptor (index) and its wire number (value). The wire numbers are not contiguous (0
 * and 1, then 101 to 104). Because of that, lookup by number goes through a switch, while lookup
 * by descriptor uses the position to index the cached VALUES array. getNumber, getValueDescriptor
 * and the two valueOf methods translate between these three forms.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Protobuf enum {@code WebAPI_1.MarketDataSubscriptionStatus.StatusCode}
 */
public enum CQGWebAPI$MarketDataSubscriptionStatus$StatusCode
        implements ProtocolMessageEnum {
    /**
     * <code>SUCCESS = 0;</code>
     */
    SUCCESS(0, 0),
    /**
     * <code>DISCONNECTED = 1;</code>
     */
    DISCONNECTED(1, 1),
    /**
     * <code>FAILURE = 101;</code>
     */
    FAILURE(2, 101),
    /**
     * <code>INVALID_PARAMS = 102;</code>
     */
    INVALID_PARAMS(3, 102),
    /**
     * <code>ACCESS_DENIED = 103;</code>
     */
    ACCESS_DENIED(4, 103),
    /**
     * <code>DELETED = 104;</code>
     */
    DELETED(5, 104),
    ;

    /**
     * <code>SUCCESS = 0;</code>
     */
    public static final int SUCCESS_VALUE = 0;
    /**
     * <code>DISCONNECTED = 1;</code>
     */
    public static final int DISCONNECTED_VALUE = 1;
    /**
     * <code>FAILURE = 101;</code>
     */
    public static final int FAILURE_VALUE = 101;
    /**
     * <code>INVALID_PARAMS = 102;</code>
     */
    public static final int INVALID_PARAMS_VALUE = 102;
    /**
     * <code>ACCESS_DENIED = 103;</code>
     */
    public static final int ACCESS_DENIED_VALUE = 103;
    /**
     * <code>DELETED = 104;</code>
     */
    public static final int DELETED_VALUE = 104;


    /**
     * Returns the wire number, not the position; for example, FAILURE, the third constant, returns
     * 101.
     */
    public final int getNumber() { return value; }

    /**
     * Returns null for any number not listed, such as 2 or 100, so callers mapping a received
     * status number must check for null.
     */
    public static CQGWebAPI$MarketDataSubscriptionStatus$StatusCode valueOf(int value) {
        switch (value) {
            case 0: return SUCCESS;
            case 1: return DISCONNECTED;
            case 101: return FAILURE;
            case 102: return INVALID_PARAMS;
            case 103: return ACCESS_DENIED;
            case 104: return DELETED;
            default: return null;
        }
    }

    public static Internal.EnumLiteMap internalGetValueMap() {
        return internalValueMap;
    }
    private static Internal.EnumLiteMap internalValueMap =
            new CQGWebAPI$MarketDataSubscriptionStatus$StatusCode$1();

    public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
        // Uses index, not value: FAILURE looks up position 2 in the descriptor list, not 101.
        return getDescriptor().getValues().get(index);
    }
    public final Descriptors.EnumDescriptor
    getDescriptorForType() {
        return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor
    getDescriptor() {
        // Takes the first enum type nested in the status message's descriptor, so this relies on
        // StatusCode being declared first there.
        return CQGWebAPI$MarketDataSubscriptionStatus.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * values() returns a fresh array copy on every call, so it is taken once here and reused by
     * valueOf(desc).
     */
    private static final CQGWebAPI$MarketDataSubscriptionStatus$StatusCode[] VALUES = values();

    public static CQGWebAPI$MarketDataSubscriptionStatus$StatusCode valueOf(
            Descriptors.EnumValueDescriptor desc) {
        // Rejects descriptors from other enum types, whose index would otherwise pick an unrelated
        // constant from VALUES.
        if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
        }
        // For example, a descriptor at index 3 returns INVALID_PARAMS.
        return VALUES[desc.getIndex()];
    }

    private final int index;
    private final int value;

    /**
     * index must equal the constant's declared position (0 to 5); otherwise getValueDescriptor and
     * valueOf(desc) would disagree.
     */
    private CQGWebAPI$MarketDataSubscriptionStatus$StatusCode(int index, int value) {
        this.index = index;
        this.value = value;
    }
}
