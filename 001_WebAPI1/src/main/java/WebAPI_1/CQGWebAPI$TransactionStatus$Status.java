/*
 * Maps transaction status constants to their protocol wire numbers and descriptor entries. Each
 * constant stores an index, which is its position in the enum descriptor's value list, and a
 * value, which is its wire number. For every constant the value is one more than the index. Lookup
 * by number goes through a switch; lookup by descriptor goes through the VALUES array.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$TransactionStatus$Status
        implements ProtocolMessageEnum
{
    IN_TRANSIT(0, 1), 
    REJECTED(1, 2), 
    ACK_PLACE(2, 3), 
    EXPIRED(3, 4), 
    IN_CANCEL(4, 5), 
    ACK_CANCEL(5, 6), 
    REJECT_CANCEL(6, 7), 
    IN_MODIFY(7, 8), 
    ACK_MODIFY(8, 9), 
    REJECT_MODIFY(9, 10), 
    FILL(10, 11), 
    SUSPEND(11, 12), 
    FILL_CORRECT(12, 13), 
    FILL_CANCEL(13, 14), 
    FILL_BUST(14, 15), 
    ACTIVEAT(15, 16), 
    DISCONNECT(16, 17), 
    SYNTHETIC_ACTIVATED(17, 18), 
    UPDATE(18, 19);

    /**
     * Wire-number constants, listed out of order. Each one equals the second constructor argument
     * of the constant it names.
     */
    public static final int IN_MODIFY_VALUE = 8;
    public static final int FILL_BUST_VALUE = 15;
    public static final int SYNTHETIC_ACTIVATED_VALUE = 18;
    public static final int FILL_CORRECT_VALUE = 13;
    public static final int REJECT_MODIFY_VALUE = 10;
    public static final int IN_CANCEL_VALUE = 5;
    public static final int FILL_CANCEL_VALUE = 14;
    public static final int FILL_VALUE = 11;
    public static final int ACTIVEAT_VALUE = 16;
    public static final int ACK_PLACE_VALUE = 3;
    public static final int UPDATE_VALUE = 19;
    public static final int ACK_MODIFY_VALUE = 9;
    public static final int REJECT_CANCEL_VALUE = 7;
    public static final int REJECTED_VALUE = 2;
    public static final int EXPIRED_VALUE = 4;
    public static final int DISCONNECT_VALUE = 17;
    public static final int IN_TRANSIT_VALUE = 1;
    public static final int SUSPEND_VALUE = 12;
    public static final int ACK_CANCEL_VALUE = 6;
    private final int index;
    private final int value;
    public final int getNumber() { return this.value; }

    /**
     * Returns null for any number outside 1 to 19, for example 0 or 20. Callers must handle null
     * when the input holds a status unknown to this enum.
     */
    public static CQGWebAPI$TransactionStatus$Status valueOf(int value)
    {
        switch (value) {
            case 1:  return IN_TRANSIT;
            case 2:  return REJECTED;
            case 3:  return ACK_PLACE;
            case 4:  return EXPIRED;
            case 5:  return IN_CANCEL;
            case 6:  return ACK_CANCEL;
            case 7:  return REJECT_CANCEL;
            case 8:  return IN_MODIFY;
            case 9:  return ACK_MODIFY;
            case 10:  return REJECT_MODIFY;
            case 11:  return FILL;
            case 12:  return SUSPEND;
            case 13:  return FILL_CORRECT;
            case 14:  return FILL_CANCEL;
            case 15:  return FILL_BUST;
            case 16:  return ACTIVEAT;
            case 17:  return DISCONNECT;
            case 18:  return SYNTHETIC_ACTIVATED;
            case 19:  return UPDATE;
        }
        return null;
    }

    public static Internal.EnumLiteMap internalGetValueMap() { return internalValueMap; }

    private static Internal.EnumLiteMap internalValueMap = new CQGWebAPI$TransactionStatus$Status$1();

    /**
     * Example: FILL has index 10 and number 11, so this returns entry 10 of the descriptor's value
     * list.
     */
    public final Descriptors.EnumValueDescriptor getValueDescriptor() { return getDescriptor().getValues().get(this.index); }

    public final Descriptors.EnumDescriptor getDescriptorForType() { return getDescriptor(); } 
    /**
     * Uses the first enum type declared inside the TransactionStatus message descriptor.
     */
    public static final Descriptors.EnumDescriptor getDescriptor() { return TransactionStatus.getDescriptor().getEnumTypes().get(0); } 
    /**
     * Cached once, because values() returns a new array on each call.
     */
    private static final CQGWebAPI$TransactionStatus$Status[] VALUES = values();

    public static CQGWebAPI$TransactionStatus$Status valueOf(Descriptors.EnumValueDescriptor desc)
    {
        // Rejects descriptors from any other enum type, so the index below is only used against
        // this enum's own value list.
        if (desc.getType() != getDescriptor())
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        // Assumes the order of the constants matches the descriptor's value order. Reordering the
        // constants would map descriptors to the wrong status.
        return VALUES[desc.getIndex()];
    }

    private CQGWebAPI$TransactionStatus$Status(int index, int value)
    {
        this.index = index;
        this.value = value;
    }
}
