/*
 * Lookup object that maps a wire number to a Level through Level.valueOf, giving null for
 * unrecognized numbers.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$TimeAndSalesParameters$Level$1 implements Internal.EnumLiteMap<CQGWebAPI$TimeAndSalesParameters$Level> {
	@Override
	public final CQGWebAPI$TimeAndSalesParameters$Level findValueByNumber(int number) {
		return CQGWebAPI$TimeAndSalesParameters$Level.valueOf(number);
	}
}
