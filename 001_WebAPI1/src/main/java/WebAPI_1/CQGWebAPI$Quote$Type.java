/*
 * Protobuf enum of six quote kinds, from TRADE to SETTLEMENT, whose wire numbers 0 to 5 equal
 * their descriptor positions. It converts a wire number to a constant, and a constant to its value
 * descriptor and back, using the enum type at index 0 of the Quote descriptor. QuoteTypeValueMap
 * exposes the number lookup to the protobuf runtime.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$Quote$Type implements ProtocolMessageEnum
{
  TRADE(0, 0),  BESTBID(1, 1),  BESTASK(2, 2),  BID(3, 3),  ASK(4, 4),  SETTLEMENT(5, 5);
  
  public static final int TRADE_VALUE = 0;
  public static final int BESTBID_VALUE = 1;
  public static final int BESTASK_VALUE = 2;
  public static final int BID_VALUE = 3;
  public static final int ASK_VALUE = 4;
  public static final int SETTLEMENT_VALUE = 5;
  
  public final int getNumber()
  {
    return this.value;
  }
  
  /**
   * Any number below 0 or above 5 returns null rather than throwing, which leaves unknown values
   * to the caller.
   */
  public static CQGWebAPI$Quote$Type valueOf(int value)
  {
    switch (value)
    {
    case 0: 
      return TRADE;
    case 1: 
      return BESTBID;
    case 2: 
      return BESTASK;
    case 3: 
      return BID;
    case 4: 
      return ASK;
    case 5: 
      return SETTLEMENT;
    }
    return null;
  }
  
  public static Internal.EnumLiteMap internalGetValueMap()
  {
    return internalValueMap;
  }
  
  private static Internal.EnumLiteMap internalValueMap = new QuoteTypeValueMap();
  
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
    // Index 0 must match this enum's declaration position inside Quote; SessionOhlcIndicator uses
    // index 1.
    return CQGWebAPI$Quote.getDescriptor().getEnumTypes().get(0);
  }
  
  private static final CQGWebAPI$Quote$Type[] VALUES = values();
  
  /**
   * Throws when desc belongs to another enum. Otherwise it picks VALUES at the descriptor's
   * position, so position 5 gives SETTLEMENT.
   */
  public static CQGWebAPI$Quote$Type valueOf(Descriptors.EnumValueDescriptor desc)
  {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }
  
  private final int index;
  
  private final int value;
  
  /**
   * index and value are always equal here, so a descriptor position and a wire number select the
   * same constant.
   */
  private CQGWebAPI$Quote$Type(int index, int value)
  {
    this.index = index;
    this.value = value;
  }
}
