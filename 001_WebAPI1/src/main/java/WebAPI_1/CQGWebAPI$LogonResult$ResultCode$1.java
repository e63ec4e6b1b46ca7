/*
 * Lets the protobuf runtime map a wire number to a result code through valueOf, which gives null
 * for unknown numbers.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$LogonResult$ResultCode$1 implements
        Internal.EnumLiteMap {
    public CQGWebAPI$LogonResult$ResultCode findValueByNumber(
            int number) {
        return CQGWebAPI$LogonResult$ResultCode.valueOf(number);
    }
}
