/*
 * Enum of the margin styles carried in contract metadata. Each constant has a declaration index
 * into its descriptor and a separate wire number: FUTURE is 1 and PREMIUM is 2. valueOf(int) maps
 * wire numbers, and valueOf(EnumValueDescriptor) maps descriptors.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$ContractMetadata$MarginStyle
  implements ProtocolMessageEnum
{
  FUTURE(0, 1), 
  PREMIUM(1, 2);

  public static final int FUTURE_VALUE = 1;
  public static final int PREMIUM_VALUE = 2;

  private static Internal.EnumLiteMap internalValueMap = new CQGWebAPI$ContractMetadata$MarginStyle$1();

  private static final CQGWebAPI$ContractMetadata$MarginStyle[] VALUES = values();

  private final int index;
  private final int value;

  public final int getNumber()
  {
    return this.value;
  }

  public static CQGWebAPI$ContractMetadata$MarginStyle valueOf(int number)
  {
    switch (number) { case 1:
      return FUTURE;
    case 2:
      return PREMIUM; }
    // Unknown numbers give null rather than an exception, so callers must check the result.
    return null;
  }

  public static Internal.EnumLiteMap internalGetValueMap()
  {
    return internalValueMap;
  }
  public final Descriptors.EnumValueDescriptor getValueDescriptor() {
    return getDescriptor().getValues().get(this.index);
  }
  public final Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }
  public static final Descriptors.EnumDescriptor getDescriptor() {
    // The first enum type declared in the ContractMetadata descriptor.
    return CQGWebAPI$ContractMetadata.getDescriptor().getEnumTypes().get(0);
  }

  public static CQGWebAPI$ContractMetadata$MarginStyle valueOf(Descriptors.EnumValueDescriptor descriptor) {
    if (descriptor.getType() != getDescriptor())
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    // Indexes by the descriptor's position, not the wire number; the type check stops a descriptor
    // from another enum being used as an index here.
    return VALUES[descriptor.getIndex()];
  }

  private CQGWebAPI$ContractMetadata$MarginStyle(int index, int value) { this.index = index;
    this.value = value;
  }
}
