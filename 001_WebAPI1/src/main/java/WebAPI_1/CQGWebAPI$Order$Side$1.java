/*
 * Resolves Side constants by wire number through valueOf; unknown numbers give null.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$Order$Side$1 implements Internal.EnumLiteMap{
	@Override
	public final CQGWebAPI$Order$Side findValueByNumber(int number){
		return CQGWebAPI$Order$Side.valueOf(number);
	}
}
