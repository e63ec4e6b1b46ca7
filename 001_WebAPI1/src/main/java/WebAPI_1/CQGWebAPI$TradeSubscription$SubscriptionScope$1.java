/*
 * Maps a wire number to a SubscriptionScope constant through valueOf(int), so unknown numbers
 * yield null.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$TradeSubscription$SubscriptionScope$1 implements Internal.EnumLiteMap<CQGWebAPI$TradeSubscription$SubscriptionScope> {
    @Override
    public final CQGWebAPI$TradeSubscription$SubscriptionScope findValueByNumber(int number) {
        return CQGWebAPI$TradeSubscription$SubscriptionScope.valueOf(number);
    }
}
