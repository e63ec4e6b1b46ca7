/*
 * Converts result-code wire numbers to enum constants and back, and links each constant to its
 * protobuf descriptor. Each constant holds a declaration index, used for descriptor lookups, and a
 * wire number, returned by getNumber. Number lookups go through valueOf(int), and descriptor
 * lookups go through VALUES by index.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$UserSessionStateResult$ResultCode implements ProtocolMessageEnum {
  /**
   * The first argument is the position in descriptor order and the second is the wire number. They
   * differ: FAILURE has index 1 but number 101.
   */
  SUCCESS(0, 0),
  FAILURE(1, 101),
  UNKNOWN_SESSION(2, 102),
  ACCESS_DENIED(3, 103), 
  ;
  

  public static final int SUCCESS_VALUE = 0;
  public static final int FAILURE_VALUE = 101;
  public static final int UNKNOWN_SESSION_VALUE = 102;
  public static final int ACCESS_DENIED_VALUE = 103;
  
  
  public final int getNumber() { return value; }

  public static CQGWebAPI$UserSessionStateResult$ResultCode valueOf(int value) {
    switch (value) {
      case 0: return SUCCESS;
      case 101: return FAILURE;
      case 102: return UNKNOWN_SESSION;
      case 103: return ACCESS_DENIED;
      // Numbers without a constant, such as 1 or 104, give null rather than an exception.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap
      internalGetValueMap() {
    return internalValueMap;
  }
  private static Internal.EnumLiteMap
      internalValueMap =
        new Internal.EnumLiteMap() {
          public CQGWebAPI$UserSessionStateResult$ResultCode findValueByNumber(int number) {
            return CQGWebAPI$UserSessionStateResult$ResultCode.valueOf(number);
          }
        };

  public final Descriptors.EnumValueDescriptor
      getValueDescriptor() {
    // The value at the same position is picked, so constant order must match the descriptor's
    // value order.
    return getDescriptor().getValues().get(index);
  }
  public final Descriptors.EnumDescriptor
      getDescriptorForType() {
    return getDescriptor();
  }
  public static final Descriptors.EnumDescriptor
      getDescriptor() {
    return CQGWebAPI$UserSessionStateResult.getDescriptor().getEnumTypes().get(0);
  }

  private static final CQGWebAPI$UserSessionStateResult$ResultCode[] VALUES = values();

  public static CQGWebAPI$UserSessionStateResult$ResultCode valueOf(
      Descriptors.EnumValueDescriptor desc) {
    // Descriptor identity is compared, so a value from another enum type is rejected.
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException(
        "EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }

  private final int index;
  private final int value;

  private CQGWebAPI$UserSessionStateResult$ResultCode(int index, int value) {
    this.index = index;
    this.value = value;
  }

}
