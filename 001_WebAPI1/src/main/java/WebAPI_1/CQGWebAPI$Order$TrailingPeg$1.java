/*
 * Resolves TrailingPeg constants by wire number through TrailingPeg.valueOf.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$Order$TrailingPeg$1 implements Internal.EnumLiteMap {
	@Override
	public final CQGWebAPI$Order$TrailingPeg findValueByNumber(int number){
		return CQGWebAPI$Order$TrailingPeg.valueOf(number);
	}
}
