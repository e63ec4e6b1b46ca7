/*
 * Looks up Duration constants by wire number through valueOf; unknown numbers give null.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$Order$Duration$1 implements Internal.EnumLiteMap {
	@Override
	public final CQGWebAPI$Order$Duration findValueByNumber(int number){
		return CQGWebAPI$Order$Duration.valueOf(number);
	}
}
