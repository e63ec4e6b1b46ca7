/*
 * Maps wire numbers to Level constants through valueOf, returning null for numbers it does not
 * know.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$MarketDataSubscription$Level$1 implements Internal.EnumLiteMap {
   public final CQGWebAPI$MarketDataSubscription$Level findValueByNumber(int number) {
      return CQGWebAPI$MarketDataSubscription$Level.valueOf(number);
   }
}
