/*
 * Maps the three trailing peg choices to their wire numbers 1 to 3 and links each constant to its
 * value descriptor in the enclosing Order message's schema. Each constant stores two numbers:
 * index, its position in the descriptor's value list, and value, the number written on the wire;
 * BESTASK, for example, has index 1 and value 2. valueOf(int) looks a constant up by wire number,
 * and valueOf(EnumValueDescriptor) looks it up by descriptor.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$Order$TrailingPeg
  implements ProtocolMessageEnum
{
  BESTBID(0, 1), 
  BESTASK(1, 2), 
  LASTTRADE(2, 3);
  
  public static final int BESTBID_VALUE = 1;
  public static final int BESTASK_VALUE = 2;
  public static final int LASTTRADE_VALUE = 3;
  private static Internal.EnumLiteMap internalValueMap = new CQGWebAPI$Order$TrailingPeg$1();
  private static final CQGWebAPI$Order$TrailingPeg[] VALUES;
  private final int index;
  private final int value;
  
  public final int getNumber()
  {
    return this.value;
  }
  
  public static CQGWebAPI$Order$TrailingPeg valueOf(int value)
  {
    switch (value)
    {
    case 1: 
      return BESTBID;
    case 2: 
      return BESTASK;
    case 3: 
      return LASTTRADE;
    }
    // Any number outside 1 to 3, such as 0 or 4, yields null rather than an exception, so callers
    // must check the result.
    return null;
  }
  
  public static Internal.EnumLiteMap internalGetValueMap()
  {
    return internalValueMap;
  }
  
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
    // Position 4 ties this enum to the fifth enum type declared in Order, so the order of those
    // declarations must not change.
    return CQGWebAPI$Order.getDescriptor().getEnumTypes().get(4);
  }
  
  public static CQGWebAPI$Order$TrailingPeg valueOf(Descriptors.EnumValueDescriptor desc)
  {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    // The descriptor's index matches the index field, not the wire value.
    return VALUES[desc.getIndex()];
  }
  
  private CQGWebAPI$Order$TrailingPeg(int index, int value)
  {
    this.index = index;
    this.value = value;
  }
  
  static
  {
    // values() returns a fresh clone on every call, so the array is built once here for descriptor
    // lookups.
    VALUES = values();
  }
}
