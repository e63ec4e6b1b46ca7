/*
 * Lists market data subscription levels as a protocol buffer enum. Each constant carries its
 * position in the descriptor and its wire number, and here the two match. valueOf(int) turns a
 * wire number into a constant, and valueOf(EnumValueDescriptor) does the same for reflection data.
 * The descriptor is the first enum type declared in the MarketDataSubscription message.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$MarketDataSubscription$Level implements ProtocolMessageEnum {
   NONE(0, 0),
   TRADES(1, 1),
   TRADES_BBA(2, 2),
   TRADES_BBA_VOLUMES(3, 3),
   TRADES_BBA_DOM(4, 4);

   public static final int NONE_VALUE = 0;
   public static final int TRADES_VALUE = 1;
   public static final int TRADES_BBA_VALUE = 2;
   public static final int TRADES_BBA_VOLUMES_VALUE = 3;
   public static final int TRADES_BBA_DOM_VALUE = 4;

   public final int getNumber() { return this.value; }

   public static CQGWebAPI$MarketDataSubscription$Level valueOf(int value) {
      switch(value) {
      case 0:
         return NONE;
      case 1:
         return TRADES;
      case 2:
         return TRADES_BBA;
      case 3:
         return TRADES_BBA_VOLUMES;
      case 4:
         return TRADES_BBA_DOM;
      default:
         // Unknown numbers give null rather than an exception, so callers must check the result;
         // for example, valueOf(5) returns null.
         return null;
      }
   }

   public static Internal.EnumLiteMap internalGetValueMap() { return internalValueMap; }

   private static Internal.EnumLiteMap internalValueMap = new CQGWebAPI$MarketDataSubscription$Level$1();

   /**
    * Looks up by index rather than by value, because descriptor value lists are ordered by
    * declaration.
    */
   public final Descriptors.EnumValueDescriptor getValueDescriptor() { return getDescriptor().getValues().get(this.index); }

   public final Descriptors.EnumDescriptor getDescriptorForType() { return getDescriptor(); }

   public static final Descriptors.EnumDescriptor getDescriptor() {
      return CQGWebAPI$MarketDataSubscription.getDescriptor().getEnumTypes().get(0);
   }

   /**
    * Cached copy of values(), so lookups by index do not allocate a fresh array on each call.
    */
   private static final CQGWebAPI$MarketDataSubscription$Level[] VALUES = values();
   /**
    * Rejects descriptors from any other enum type, then returns the constant at the descriptor's
    * position; index 2 gives TRADES_BBA.
    */
   public static CQGWebAPI$MarketDataSubscription$Level valueOf(Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
         throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
      } else {
         return VALUES[desc.getIndex()];
      }
   }

   /**
    * index is the position among the descriptor's values; value is the number used on the wire.
    */
   private final int index;
   private final int value;

   private CQGWebAPI$MarketDataSubscription$Level(final int index, final int value) {
      this.index = index;
      this.value = value;
   }
}
