/*
 * Protobuf enum of four session price points. Their wire numbers run from 1 to 4, while their
 * descriptor positions run from 0 to 3, so the two must not be mixed up. getNumber and
 * valueOf(int) use the wire number, while getValueDescriptor and valueOf(EnumValueDescriptor) use
 * the position. The descriptor is the enum type at index 1 of the Quote descriptor.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$Quote$SessionOhlcIndicator implements ProtocolMessageEnum
{
  /**
   * The first argument is the descriptor position and the second is the wire number, so OPEN sits
   * at position 0 but is sent as 1.
   */
  OPEN(0, 1),  HIGH(1, 2),  LOW(2, 3),  CLOSE(3, 4);
  
  public static final int OPEN_VALUE = 1;
  public static final int HIGH_VALUE = 2;
  public static final int LOW_VALUE = 3;
  public static final int CLOSE_VALUE = 4;
  
  public final int getNumber()
  {
    return this.value;
  }
  
  /**
   * Numbers outside 1 to 4, including 0, return null instead of throwing.
   */
  public static CQGWebAPI$Quote$SessionOhlcIndicator valueOf(int value)
  {
    switch (value)
    {
    case 1: 
      return OPEN;
    case 2: 
      return HIGH;
    case 3: 
      return LOW;
    case 4: 
      return CLOSE;
    }
    return null;
  }
  
  public static Internal.EnumLiteMap internalGetValueMap()
  {
    return internalValueMap;
  }
  
  /**
   * Lookup object that delegates back to valueOf(int).
   */
  private static Internal.EnumLiteMap internalValueMap = new QuoteSessionOhlcIndicatorValueMap();
  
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
    return CQGWebAPI$Quote.getDescriptor().getEnumTypes().get(1);
  }
  
  private static final CQGWebAPI$Quote$SessionOhlcIndicator[] VALUES = values();
  
  /**
   * Relies on the VALUES order matching the descriptor's value order, because desc.getIndex()
   * indexes the array directly.
   */
  public static CQGWebAPI$Quote$SessionOhlcIndicator valueOf(Descriptors.EnumValueDescriptor desc)
  {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }
  
  private final int index;
  
  private final int value;
  
  private CQGWebAPI$Quote$SessionOhlcIndicator(int index, int value)
  {
    this.index = index;
    this.value = value;
  }
}
