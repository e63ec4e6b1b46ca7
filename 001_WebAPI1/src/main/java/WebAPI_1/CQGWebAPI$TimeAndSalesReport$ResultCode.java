/*
 * Lists the values of the ResultCode enum nested in TimeAndSalesReport. Each constant carries both
 * its position in the enum descriptor and its wire number, and the two differ from the second
 * constant onward (DROPPED is index 1 but number 2). valueOf(int) maps wire numbers to constants,
 * and valueOf(descriptor) maps a descriptor value back to a constant through its index.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Protobuf enum {@code WebAPI_1.TimeAndSalesReport.ResultCode}
 */
public enum CQGWebAPI$TimeAndSalesReport$ResultCode
        implements ProtocolMessageEnum {
    /**
     * <code>SUCCESS = 0;</code>
     */
    SUCCESS(0, 0),
    /**
     * <code>DROPPED = 2;</code>
     */
    DROPPED(1, 2),
    /**
     * <code>DISCONNECTED = 4;</code>
     */
    DISCONNECTED(2, 4),
    /**
     * <code>TRUNCATED = 5;</code>
     */
    TRUNCATED(3, 5),
    /**
     * <code>FAILURE = 101;</code>
     */
    FAILURE(4, 101),
    /**
     * <code>ACCESS_DENIED = 103;</code>
     */
    ACCESS_DENIED(5, 103),
    /**
     * <code>NOT_FOUND = 104;</code>
     */
    NOT_FOUND(6, 104),
    /**
     * <code>OUTSIDE_ALLOWED_RANGE = 105;</code>
     */
    OUTSIDE_ALLOWED_RANGE(7, 105),
    ;

    /**
     * <code>SUCCESS = 0;</code>
     */
    public static final int SUCCESS_VALUE = 0;
    /**
     * <code>DROPPED = 2;</code>
     */
    public static final int DROPPED_VALUE = 2;
    /**
     * <code>DISCONNECTED = 4;</code>
     */
    public static final int DISCONNECTED_VALUE = 4;
    /**
     * <code>TRUNCATED = 5;</code>
     */
    public static final int TRUNCATED_VALUE = 5;
    /**
     * <code>FAILURE = 101;</code>
     */
    public static final int FAILURE_VALUE = 101;
    /**
     * <code>ACCESS_DENIED = 103;</code>
     */
    public static final int ACCESS_DENIED_VALUE = 103;
    /**
     * <code>NOT_FOUND = 104;</code>
     */
    public static final int NOT_FOUND_VALUE = 104;
    /**
     * <code>OUTSIDE_ALLOWED_RANGE = 105;</code>
     */
    public static final int OUTSIDE_ALLOWED_RANGE_VALUE = 105;


    /**
     * Returns the wire number, not the position; for example, FAILURE gives 101 while its index is
     * 4.
     */
    public final int getNumber() { return value; }

    public static CQGWebAPI$TimeAndSalesReport$ResultCode valueOf(int value) {
        switch (value) {
            case 0: return SUCCESS;
            case 2: return DROPPED;
            case 4: return DISCONNECTED;
            case 5: return TRUNCATED;
            case 101: return FAILURE;
            case 103: return ACCESS_DENIED;
            case 104: return NOT_FOUND;
            case 105: return OUTSIDE_ALLOWED_RANGE;
            // Numbers with no constant, such as 1, 3 or 102, return null rather than throwing, so
            // callers must check the result.
            default: return null;
        }
    }

    public static Internal.EnumLiteMap
    internalGetValueMap() {
        return internalValueMap;
    }
    private static Internal.EnumLiteMap
            internalValueMap =
            new CQGWebAPI$TimeAndSalesReport$ResultCode$1();

    public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
        // Uses index rather than the wire number because the descriptor's value list is
        // positional; NOT_FOUND reads entry 6.
        return getDescriptor().getValues().get(index);
    }
    public final Descriptors.EnumDescriptor
    getDescriptorForType() {
        return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor
    getDescriptor() {
        // ResultCode is the first enum type declared in TimeAndSalesReport, hence the index 0.
        return CQGWebAPI$TimeAndSalesReport.getDescriptor().getEnumTypes().get(0);
    }

    private static final CQGWebAPI$TimeAndSalesReport$ResultCode[] VALUES = values();

    public static CQGWebAPI$TimeAndSalesReport$ResultCode valueOf(
            Descriptors.EnumValueDescriptor desc) {
        // Rejects values from any other enum, whose indexes would otherwise pick an unrelated
        // constant here.
        if (desc.getType() != getDescriptor()) {
            throw new IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
        }
        // VALUES follows declaration order, which matches the index passed to each constructor, so
        // desc.getIndex() of 3 yields TRUNCATED.
        return VALUES[desc.getIndex()];
    }

    /**
     * Position in the descriptor's value list, from 0 to 7.
     */
    private final int index;
    private final int value;

    private CQGWebAPI$TimeAndSalesReport$ResultCode(int index, int value) {
        this.index = index;
        this.value = value;
    }
}
