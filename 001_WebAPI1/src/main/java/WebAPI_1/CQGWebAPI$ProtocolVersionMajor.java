/*
 * Enumerates the major protocol version, which has a single constant with wire number 1. Each
 * constant stores its position in the descriptor's value list and its wire number. valueOf
 * converts from either a number or a value descriptor. The descriptor methods find this enum as
 * the first enum type of the CQGWebAPI file descriptor.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$ProtocolVersionMajor
      implements ProtocolMessageEnum {
    PROTOCOL_VERSION_MAJOR(0, 1),
    ;
  
    public static final int PROTOCOL_VERSION_MAJOR_VALUE = 1;
    
    public final int getNumber() { return value; }
  
    /**
     * Any number other than 1 yields null, so callers must handle unknown versions; for example
     * valueOf(2) returns null.
     */
    public static CQGWebAPI$ProtocolVersionMajor valueOf(int value) {
      switch (value) {
        case 1: return PROTOCOL_VERSION_MAJOR;
        default: return null;
      }
    }
  
    public static Internal.EnumLiteMap
        internalGetValueMap() {
      return internalValueMap;
    }
    private static Internal.EnumLiteMap
        internalValueMap =
          new CQGWebAPI$ProtocolVersionMajor$1();
  
    public final Descriptors.EnumValueDescriptor getValueDescriptor() {
      // Uses the stored position, not the wire number: index 0 selects the descriptor entry whose
      // number is 1.
      return getDescriptor().getValues().get(index);
    }
    public final Descriptors.EnumDescriptor getDescriptorForType() {
      return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor getDescriptor() {
      return CQGWebAPI.getDescriptor().getEnumTypes().get(0);
    }
  
    private static final CQGWebAPI$ProtocolVersionMajor[] VALUES = values();
  
    public static CQGWebAPI$ProtocolVersionMajor valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Rejects value descriptors from another enum type; otherwise the descriptor's index selects
      // the constant, so index 0 gives PROTOCOL_VERSION_MAJOR.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      return VALUES[desc.getIndex()];
    }
  
    private final int index;
    private final int value;
  
    private CQGWebAPI$ProtocolVersionMajor(int index, int value) {
      this.index = index;
      this.value = value;
    }
  }
