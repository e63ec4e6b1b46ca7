/*
 * Enumerates four publication types for a trade subscription. Each constant carries its position
 * in the descriptor's value list and its wire number, which is one higher. Numbers map back to
 * constants through valueOf(int) or internalValueMap, and descriptors map back through
 * valueOf(EnumValueDescriptor). The descriptor is the second enum type of the TradeSubscription
 * message.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$TradeSubscription$PublicationType
    implements ProtocolMessageEnum {
  /**
   * The first argument is the index into the descriptor's values and the second is the wire
   * number; for example, BROKERAGE sits at index 2 and is sent as 3.
   */
  ACCOUNT(0, 1),
  SALES_SERIES(1, 2),
  BROKERAGE(2, 3),
  ALL_AUTHORIZED(3, 4),
  ;
  
  public static final int ACCOUNT_VALUE = 1;
  public static final int SALES_SERIES_VALUE = 2;
  public static final int BROKERAGE_VALUE = 3;
  public static final int ALL_AUTHORIZED_VALUE = 4;
  
  public final int getNumber() { return value; }
  
  public static CQGWebAPI$TradeSubscription$PublicationType valueOf(int value) {
    switch (value) {
      case 1: return ACCOUNT;
      case 2: return SALES_SERIES;
      case 3: return BROKERAGE;
      case 4: return ALL_AUTHORIZED;
      // Numbers outside 1..4 give null instead of throwing, so callers must check the result.
      default: return null;
    }
  }
  
  public static Internal.EnumLiteMap<CQGWebAPI$TradeSubscription$PublicationType>
  internalGetValueMap() {
    return internalValueMap;
  }
  private static Internal.EnumLiteMap<CQGWebAPI$TradeSubscription$PublicationType> 
      internalValueMap =
        new CQGWebAPI$TradeSubscription$PublicationType$1();
  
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
    return CQGWebAPI$TradeSubscription.getDescriptor().getEnumTypes().get(1);
  }
  
  private static final CQGWebAPI$TradeSubscription$PublicationType[] VALUES = values();
  
  public static CQGWebAPI$TradeSubscription$PublicationType valueOf(
      Descriptors.EnumValueDescriptor desc) {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException(
        "EnumValueDescriptor is not for this type.");
    }
    // Relies on the constants being declared in descriptor order, because the position in VALUES
    // is taken to equal the descriptor index.
    return VALUES[desc.getIndex()];
  }
  
  private final int index;
  private final int value;
  
  private CQGWebAPI$TradeSubscription$PublicationType(int index, int value) {
    this.index = index;
    this.value = value;
  }
  }
