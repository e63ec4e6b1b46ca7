/*
 * Maps a wire number to a status code by delegating to valueOf(int), which returns null for
 * unknown numbers.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$TradeSubscriptionStatus$StatusCode$1 implements Internal.EnumLiteMap {

	@Override
	public CQGWebAPI$TradeSubscriptionStatus$StatusCode findValueByNumber(int number) {
		return CQGWebAPI$TradeSubscriptionStatus$StatusCode.valueOf(number);
	}

}
