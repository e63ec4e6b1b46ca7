/*
 * Maps a wire number to its StatusCode through StatusCode.valueOf(int), yielding null for unlisted
 * numbers.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$MarketDataSubscriptionStatus$StatusCode$1 implements Internal.EnumLiteMap {
    @Override
    public final CQGWebAPI$MarketDataSubscriptionStatus$StatusCode findValueByNumber(int number) {
        return CQGWebAPI$MarketDataSubscriptionStatus$StatusCode.valueOf(number);
    }
}
