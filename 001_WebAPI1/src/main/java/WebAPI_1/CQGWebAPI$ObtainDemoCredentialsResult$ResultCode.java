/*
 * Result codes for a demo-credentials reply, each carrying two numbers: index, its position in the
 * protobuf enum descriptor, and value, the number sent on the wire. Lookups go by wire number
 * through valueOf(int) or the value map, and by descriptor through VALUES indexed by position. The
 * descriptor is the first enum declared in the result message's descriptor.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$ObtainDemoCredentialsResult$ResultCode
  implements ProtocolMessageEnum
{
  SUCCESS(0, 0), 
  /**
   * Wire value 101 differs from index 1, so descriptor lookups must use index and not value.
   */
  FAILURE(1, 101);

  public static final int SUCCESS_VALUE = 0;
  public static final int FAILURE_VALUE = 101;
  private static Internal.EnumLiteMap internalValueMap = new CQGWebAPI$ObtainDemoCredentialsResult$ResultCode$1();
  private static final CQGWebAPI$ObtainDemoCredentialsResult$ResultCode[] VALUES = values();
  private final int index;
  private final int value;

  public final int getNumber()
  {
    return this.value; } 
  public static CQGWebAPI$ObtainDemoCredentialsResult$ResultCode valueOf(int value) { switch (value) {
    case 0:
      return SUCCESS;
    case 101:
      return FAILURE;
    }
    // Numbers other than 0 and 101, for example 5, give null rather than an exception, so callers
    // must check the result.
    return null; } 
  public static Internal.EnumLiteMap internalGetValueMap() {
    return internalValueMap;
  }

  public final Descriptors.EnumValueDescriptor getValueDescriptor()
  {
    return getDescriptor().getValues().get(this.index);
  }
  public final Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }
  public static final Descriptors.EnumDescriptor getDescriptor() {
    return CQGWebAPI$ObtainDemoCredentialsResult.getDescriptor().getEnumTypes().get(0);
  }

  public static CQGWebAPI$ObtainDemoCredentialsResult$ResultCode valueOf(Descriptors.EnumValueDescriptor desc) {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }

  private CQGWebAPI$ObtainDemoCredentialsResult$ResultCode(int index, int value)
  {
    this.index = index;
    this.value = value;
  }
}
