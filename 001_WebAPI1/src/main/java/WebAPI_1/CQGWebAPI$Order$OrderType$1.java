/*
 * Resolves OrderType constants by wire number through valueOf; unknown numbers give null.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$Order$OrderType$1 implements Internal.EnumLiteMap {
	@Override
	public final CQGWebAPI$Order$OrderType findValueByNumber(int number){
		return CQGWebAPI$Order$OrderType.valueOf(number);
	}
}
