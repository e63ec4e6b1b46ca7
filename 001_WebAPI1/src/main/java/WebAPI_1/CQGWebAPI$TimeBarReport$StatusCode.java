/*
 * Protobuf enum of status codes nested in TimeBarReport. Each constant carries two numbers: index,
 * its position in the enum descriptor, and value, its wire number. Codes 0 to 5 report
 * subscription states, and codes 101 to 105 report failures. Conversion runs from wire number to
 * constant through valueOf(int) or the EnumLiteMap, from constant to number through getNumber, and
 * from descriptor to constant through the VALUES array.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$TimeBarReport$StatusCode
  implements ProtocolMessageEnum
{
  /**
   * The first argument is the index and the second is the wire number, e.g. FAILURE has index 6
   * and is sent as 101. No constant has 102.
   */
  SUCCESS(0, 0), SUBSCRIBED(1, 1), DROPPED(2, 2), UPDATE(3, 3), DISCONNECTED(4, 4), TRUNCATED(5, 5), FAILURE(6, 101), ACCESS_DENIED(7, 103), NOT_FOUND(8, 104), OUTSIDE_ALLOWED_RANGE(9, 105);

  public static final int SUCCESS_VALUE = 0;
  public static final int SUBSCRIBED_VALUE = 1;
  public static final int DROPPED_VALUE = 2;
  public static final int UPDATE_VALUE = 3;
  public static final int DISCONNECTED_VALUE = 4;
  public static final int TRUNCATED_VALUE = 5;
  public static final int FAILURE_VALUE = 101;
  public static final int ACCESS_DENIED_VALUE = 103;
  public static final int NOT_FOUND_VALUE = 104;
  public static final int OUTSIDE_ALLOWED_RANGE_VALUE = 105;
  private static Internal.EnumLiteMap<CQGWebAPI$TimeBarReport$StatusCode> internalValueMap = new CQGWebAPI$TimeBarReport$StatusCode$1();

  private static final CQGWebAPI$TimeBarReport$StatusCode[] VALUES = values();
  private final int index;
  private final int value;

  public final int getNumber()
  {
    return this.value;
  }

  /**
   * Returns null for any number without a constant, such as 6 or 102, so callers must check for
   * null before use.
   */
  public static CQGWebAPI$TimeBarReport$StatusCode valueOf(int value) {
    switch (value) { case 0:
      return SUCCESS;
    case 1:
      return SUBSCRIBED;
    case 2:
      return DROPPED;
    case 3:
      return UPDATE;
    case 4:
      return DISCONNECTED;
    case 5:
      return TRUNCATED;
    case 101:
      return FAILURE;
    case 103:
      return ACCESS_DENIED;
    case 104:
      return NOT_FOUND;
    case 105:
      return OUTSIDE_ALLOWED_RANGE;
    default:
      return null;
    }
  }

  public static Internal.EnumLiteMap<CQGWebAPI$TimeBarReport$StatusCode> internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Looks the constant up by index rather than by wire number, because wire numbers such as 101
   * would overflow the descriptor's value list.
   */
  public final Descriptors.EnumValueDescriptor getValueDescriptor() {
    return getDescriptor().getValues().get(this.index);
  }
  public final Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }
  public static final Descriptors.EnumDescriptor getDescriptor() {
    // Takes the first enum type declared in TimeBarReport's descriptor.
    return CQGWebAPI$TimeBarReport.getDescriptor().getEnumTypes().get(0);
  }

  /**
   * Throws if the descriptor belongs to another enum. Otherwise it indexes VALUES, which relies on
   * declaration order matching descriptor order.
   */
  public static CQGWebAPI$TimeBarReport$StatusCode valueOf(Descriptors.EnumValueDescriptor desc) {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }

  private CQGWebAPI$TimeBarReport$StatusCode(int index, int value)
  {
    this.index = index;
    this.value = value;
  }
}
