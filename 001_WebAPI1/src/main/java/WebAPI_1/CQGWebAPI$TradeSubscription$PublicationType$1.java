/*
 * Maps a wire number to a PublicationType constant by delegating to valueOf(int), so unknown
 * numbers give null.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$TradeSubscription$PublicationType$1 implements Internal.EnumLiteMap<CQGWebAPI$TradeSubscription$PublicationType> {
    @Override
    public final CQGWebAPI$TradeSubscription$PublicationType findValueByNumber(int number) {
        return CQGWebAPI$TradeSubscription$PublicationType.valueOf(number);
    }
}
