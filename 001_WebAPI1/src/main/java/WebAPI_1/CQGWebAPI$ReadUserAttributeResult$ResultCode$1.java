/*
 * Maps a wire number to a ResultCode constant by passing it to ResultCode.valueOf, for protobuf's
 * enum lookup.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$ReadUserAttributeResult$ResultCode$1 implements Internal.EnumLiteMap
{
    public final CQGWebAPI$ReadUserAttributeResult$ResultCode findValueByNumber(final int n) {
        return CQGWebAPI$ReadUserAttributeResult$ResultCode.valueOf(n);
    }
}
