/*
 * Seven protobuf enum values for the days, Sunday first, whose wire numbers are their ordinals:
 * Sunday is 0 and Saturday is 6. valueOf(int) maps a number back through the cached VALUES array.
 * The descriptor methods index into the file's enum descriptor by the same position.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Protobuf enum {@code WebAPI_1.DayOfWeek}, the third enum of the file; the wire number is the
 * constant's ordinal.
 */
public enum CQGWebAPI$DayOfWeek implements ProtocolMessageEnum {
  Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday;

  private static final CQGWebAPI$DayOfWeek[] VALUES = values();
  /**
   * Lets the protobuf runtime map wire numbers to constants through valueOf(int).
   */
  private static final Internal.EnumLiteMap<CQGWebAPI$DayOfWeek> internalValueMap = CQGWebAPI$DayOfWeek::valueOf;

  public final int getNumber() {
    return ordinal();
  }

  /** Null for a number outside 0..6. */
  public static CQGWebAPI$DayOfWeek valueOf(int value) {
    // Example: 3 gives Wednesday, while 7 or -1 gives null.
    return value >= 0 && value < VALUES.length ? VALUES[value] : null;
  }

  public static Internal.EnumLiteMap<CQGWebAPI$DayOfWeek> internalGetValueMap() {
    return internalValueMap;
  }

  public final Descriptors.EnumValueDescriptor getValueDescriptor() {
    return getDescriptor().getValues().get(ordinal());
  }

  public final Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }

  public static final Descriptors.EnumDescriptor getDescriptor() {
    return CQGWebAPI.getDescriptor().getEnumTypes().get(2);
  }

  public static CQGWebAPI$DayOfWeek valueOf(Descriptors.EnumValueDescriptor desc) {
    if (desc.getType() != getDescriptor()) throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    // Relies on the descriptor listing values in the same order as the constants.
    return VALUES[desc.getIndex()];
  }
}
