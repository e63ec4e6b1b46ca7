/*
 * Result codes for a user-attribute change, each pairing its position in the enum descriptor
 * (index) with its wire number (value). valueOf(int) maps wire numbers and returns null for any
 * other number, while valueOf(descriptor) maps by position through VALUES. internalValueMap
 * exposes the wire-number lookup to the protobuf library.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$ModifyUserAttributeResult$ResultCode implements ProtocolMessageEnum {
   SUCCESS(0, 0),
   /**
    * Index 1 but wire number 101, so descriptor position and wire number differ for this code.
    */
   FAILURE(1, 101);

   public static final int SUCCESS_VALUE = 0;
   public static final int FAILURE_VALUE = 101;
   private final int index;
   private final int value;
   private static Internal.EnumLiteMap internalValueMap = new CQGWebAPI$ModifyUserAttributeResult$ResultCode$1();
   private static final CQGWebAPI$ModifyUserAttributeResult$ResultCode[] VALUES = values();

   public final int getNumber() {
      return this.value;
   }

   public static CQGWebAPI$ModifyUserAttributeResult$ResultCode valueOf(int value) {
      switch(value) {
      case 0:
         return SUCCESS;
      case 101:
         return FAILURE;
      default:
         return null;
      }
   }

   public static Internal.EnumLiteMap internalGetValueMap() {
      return internalValueMap;
   }

   public final Descriptors.EnumValueDescriptor getValueDescriptor() {
      return getDescriptor().getValues().get(this.index);
   }

   public final Descriptors.EnumDescriptor getDescriptorForType() {
      return getDescriptor();
   }

   public static final Descriptors.EnumDescriptor getDescriptor() {
      // The descriptor is the first enum type declared inside ModifyUserAttributeResult.
      return CQGWebAPI$ModifyUserAttributeResult.getDescriptor().getEnumTypes().get(0);
   }

   public static CQGWebAPI$ModifyUserAttributeResult$ResultCode valueOf(Descriptors.EnumValueDescriptor descriptor) {
      // Rejects value descriptors that belong to a different enum, since their index would point
      // into the wrong VALUES array.
      if (descriptor.getType() != getDescriptor()) {
         throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
      } else {
         return VALUES[descriptor.getIndex()];
      }
   }

   private CQGWebAPI$ModifyUserAttributeResult$ResultCode(int index, int value) {
      this.index = index;
      this.value = value;
   }
}
