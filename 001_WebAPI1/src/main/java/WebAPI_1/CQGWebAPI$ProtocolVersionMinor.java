/*
 * Protobuf enum with one constant whose wire number is 0. It converts between that number, the
 * Java constant and its value descriptor, using the enum type at index 1 of the outer class's
 * descriptor.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$ProtocolVersionMinor implements ProtocolMessageEnum
{
  PROTOCOL_VERSION_MINOR(0, 0);
  
  public static final int PROTOCOL_VERSION_MINOR_VALUE = 0;
  
  public final int getNumber()
  {
    return this.value;
  }
  
  /**
   * Only 0 maps to a constant, and every other number returns null, so callers must handle
   * unrecognised wire values themselves.
   */
  public static CQGWebAPI$ProtocolVersionMinor valueOf(int value)
  {
    switch (value)
    {
    case 0: 
      return PROTOCOL_VERSION_MINOR;
    }
    return null;
  }
  
  public static Internal.EnumLiteMap internalGetValueMap()
  {
    return internalValueMap;
  }
  
  private static Internal.EnumLiteMap internalValueMap = new CQGWebAPI$ProtocolVersionMinor$1();
  
  public final Descriptors.EnumValueDescriptor getValueDescriptor()
  {
    return getDescriptor().getValues().get(this.index);
  }
  
  public final Descriptors.EnumDescriptor getDescriptorForType()
  {
    return getDescriptor();
  }
  
  public static final Descriptors.EnumDescriptor getDescriptor()
  {
    return CQGWebAPI.getDescriptor().getEnumTypes().get(1);
  }
  
  /**
   * Cached result of values(), indexed directly by descriptor position in
   * valueOf(EnumValueDescriptor).
   */
  private static final CQGWebAPI$ProtocolVersionMinor[] VALUES = values();
  
  public static CQGWebAPI$ProtocolVersionMinor valueOf(Descriptors.EnumValueDescriptor desc)
  {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }
  
  private final int index;
  
  private final int value;
  
  /**
   * index is the constant's position in the descriptor's value list, which getValueDescriptor
   * uses; value is the wire number that getNumber returns.
   */
  private CQGWebAPI$ProtocolVersionMinor(int index, int value)
  {
    this.index = index;
    this.value = value;
  }
}
