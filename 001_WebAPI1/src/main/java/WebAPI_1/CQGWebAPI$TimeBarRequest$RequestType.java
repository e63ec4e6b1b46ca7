/*
 * Lists the three kinds of time-bar request and converts between each constant, its wire number
 * and its descriptor entry.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$TimeBarRequest$RequestType
      implements ProtocolMessageEnum {
    /**
     * The first argument is the position in the descriptor's value list and the second is the wire
     * number, so GET sits at position 0 but is sent as 1.
     */
    GET(0, 1),
    SUBSCRIBE(1, 2),
    DROP(2, 3),
    ;

    public static final int GET_VALUE = 1;
    public static final int SUBSCRIBE_VALUE = 2;
    public static final int DROP_VALUE = 3;

    public final int getNumber() { return value; }

    /**
     * Returns null for any number other than 1, 2 or 3, so callers must check the result before
     * using it.
     */
    public static CQGWebAPI$TimeBarRequest$RequestType valueOf(int value) {
      switch (value) {
        case 1: return GET;
        case 2: return SUBSCRIBE;
        case 3: return DROP;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap
        internalGetValueMap() {
      return internalValueMap;
    }
    private static Internal.EnumLiteMap
        internalValueMap =
          new CQGWebAPI$TimeBarRequest$RequestType$1();

    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // Looks up by position, not by wire number: SUBSCRIBE uses index 1 even though its number is
      // 2.
      return getDescriptor().getValues().get(index);
    }
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      // Takes the first enum type declared inside the request message's descriptor.
      return CQGWebAPI$TimeBarRequest.getDescriptor().getEnumTypes().get(0);
    }

    private static final CQGWebAPI$TimeBarRequest$RequestType[] VALUES = values();

    /**
     * Rejects descriptors from other enum types, then uses the descriptor's position directly as
     * an index into VALUES, which follows declaration order.
     */
    public static CQGWebAPI$TimeBarRequest$RequestType valueOf(
        Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      return VALUES[desc.getIndex()];
    }

    private final int index;
    private final int value;

    private CQGWebAPI$TimeBarRequest$RequestType(int index, int value) {
      this.index = index;
      this.value = value;
    }
  }
