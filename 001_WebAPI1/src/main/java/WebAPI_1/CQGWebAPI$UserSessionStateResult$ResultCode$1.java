/*
 * Maps wire numbers to ResultCode constants by calling ResultCode.valueOf for each lookup.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$UserSessionStateResult$ResultCode$1 implements
        Internal.EnumLiteMap {
    @Override
    public CQGWebAPI$UserSessionStateResult$ResultCode findValueByNumber(int number) {
        return CQGWebAPI$UserSessionStateResult$ResultCode.valueOf(number);
    }
}
