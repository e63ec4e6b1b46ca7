/*
 * Maps wire numbers to ResultCode constants through valueOf(int), so unknown numbers yield null.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$RestoreSessionResult$ResultCode$1 implements Internal.EnumLiteMap {
    @Override
    public final CQGWebAPI$RestoreSessionResult$ResultCode findValueByNumber(int number) {
        return CQGWebAPI$RestoreSessionResult$ResultCode.valueOf(number);
    }
}
