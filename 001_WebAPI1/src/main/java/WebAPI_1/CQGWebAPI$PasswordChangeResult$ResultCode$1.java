/*
 * Number-to-constant lookup for ResultCode, delegating to valueOf(int), which returns null for
 * unknown numbers.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$PasswordChangeResult$ResultCode$1 implements Internal.EnumLiteMap {
    public CQGWebAPI$PasswordChangeResult$ResultCode findValueByNumber(int number) {
        return CQGWebAPI$PasswordChangeResult$ResultCode.valueOf(number);
    }
}
