/*
 * Enumerates three subscription scopes for a trade subscription. Each constant carries its index
 * in the descriptor's value list and its wire number, which is one higher. Numbers map back to
 * constants through valueOf(int) or internalValueMap, and descriptors map back through
 * valueOf(EnumValueDescriptor). The descriptor is the first enum type of the TradeSubscription
 * message.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$TradeSubscription$SubscriptionScope
    implements ProtocolMessageEnum {
  /**
   * For example, COLLATERAL is at descriptor index 2 and is sent on the wire as 3.
   */
  ORDERS(0, 1),
  POSITIONS(1, 2),
  COLLATERAL(2, 3),
  ;
  
  public static final int ORDERS_VALUE = 1;
  public static final int POSITIONS_VALUE = 2;
  public static final int COLLATERAL_VALUE = 3;
  
  public final int getNumber() { return value; }
  
  public static CQGWebAPI$TradeSubscription$SubscriptionScope valueOf(int value) {
    switch (value) {
      case 1: return ORDERS;
      case 2: return POSITIONS;
      case 3: return COLLATERAL;
      // Numbers outside 1..3 give null instead of an exception.
      default: return null;
    }
  }
  
  public static Internal.EnumLiteMap<CQGWebAPI$TradeSubscription$SubscriptionScope>
  internalGetValueMap() {
    return internalValueMap;
  }
  private static Internal.EnumLiteMap<CQGWebAPI$TradeSubscription$SubscriptionScope> 
      internalValueMap =
        new CQGWebAPI$TradeSubscription$SubscriptionScope$1();
  
  public final Descriptors.EnumValueDescriptor
      getValueDescriptor() {
    return getDescriptor().getValues().get(index);
  }
  public final Descriptors.EnumDescriptor
      getDescriptorForType() {
    return getDescriptor();
  }
  public static final Descriptors.EnumDescriptor
      getDescriptor() {
    return CQGWebAPI$TradeSubscription.getDescriptor().getEnumTypes().get(0);
  }
  
  private static final CQGWebAPI$TradeSubscription$SubscriptionScope[] VALUES = values();
  
  public static CQGWebAPI$TradeSubscription$SubscriptionScope valueOf(
      Descriptors.EnumValueDescriptor desc) {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException(
        "EnumValueDescriptor is not for this type.");
    }
    // Correct only while the declaration order matches the descriptor's value order, because the
    // descriptor index is used as the array position.
    return VALUES[desc.getIndex()];
  }
  
  private final int index;
  private final int value;
  
  private CQGWebAPI$TradeSubscription$SubscriptionScope(int index, int value) {
    this.index = index;
    this.value = value;
  }
  }
