/*
 * Resolves ExecInstruction constants by wire number through valueOf; unknown numbers give null.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$Order$ExecInstruction$1 implements Internal.EnumLiteMap{
	@Override
	public final CQGWebAPI$Order$ExecInstruction findValueByNumber(int number){
		return CQGWebAPI$Order$ExecInstruction.valueOf(number);
	}
}
