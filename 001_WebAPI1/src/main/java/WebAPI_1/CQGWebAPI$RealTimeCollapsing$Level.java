/*
 * Enumerates the real-time collapsing levels NONE, DOM, DOM_BBA and DOM_BBA_TRADES, whose wire
 * numbers 0 to 3 equal their declaration positions. valueOf(int) maps numbers to constants, and
 * the map object built in the static block delegates to it. The descriptor methods locate the
 * first enum type of the enclosing message's descriptor and index into it by position.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$RealTimeCollapsing$Level implements ProtocolMessageEnum {
    NONE(0, 0),
    DOM(1, 1),
    DOM_BBA(2, 2),
    DOM_BBA_TRADES(3, 3);

    public static final int DOM_BBA_TRADES_VALUE = 3;
    public static final int DOM_BBA_VALUE = 2;
    public static final int DOM_VALUE = 1;
    public static final int NONE_VALUE = 0;
    private static Internal.EnumLiteMap<CQGWebAPI$RealTimeCollapsing$Level> internalValueMap;
    private static final CQGWebAPI$RealTimeCollapsing$Level[] VALUES;
    private final int index;
    private final int value;

    public final int getNumber() {
        return this.value;
    }

    /**
     * Numbers outside 0 to 3, for example 4, return null instead of throwing, so callers must
     * check the result.
     */
    public static CQGWebAPI$RealTimeCollapsing$Level valueOf(int value2) {
        switch (value2) {
            case 0:
                return NONE;
            case 1:
                return DOM;
            case 2:
                return DOM_BBA;
            case 3:
                return DOM_BBA_TRADES;
            default:
                return null;
        }
    }

    static {
        internalValueMap = new CQGWebAPI$RealTimeCollapsing$Level$1();
        // The values() array is cached because values() copies the array on each call.
        // valueOf(descriptor) indexes this cached array.
        VALUES = values();
    }

    public static Internal.EnumLiteMap internalGetValueMap() {
        return internalValueMap;
    }

    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
        return getDescriptor().getValues().get(this.index);
    }

    public final Descriptors.EnumDescriptor getDescriptorForType() {
        return getDescriptor();
    }

    public static final Descriptors.EnumDescriptor getDescriptor() {
        return CQGWebAPI$RealTimeCollapsing.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * A descriptor from any other enum type causes an exception. Otherwise its index picks the
     * constant, so index 2 gives DOM_BBA.
     */
    public static CQGWebAPI$RealTimeCollapsing$Level valueOf(Descriptors.EnumValueDescriptor desc) {
        if (desc.getType() == getDescriptor()) {
            return VALUES[desc.getIndex()];
        }
        throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }

    private CQGWebAPI$RealTimeCollapsing$Level(int index2, int value2) {
        this.index = index2;
        this.value = value2;
    }
}
