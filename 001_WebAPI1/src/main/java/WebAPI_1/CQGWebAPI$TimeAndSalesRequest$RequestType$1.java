/*
 * Maps a wire number to its RequestType by delegating to valueOf(int), so unknown numbers such as
 * 2 give null.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$TimeAndSalesRequest$RequestType$1 implements Internal.EnumLiteMap {
    @Override
    public final CQGWebAPI$TimeAndSalesRequest$RequestType findValueByNumber(int number) {
        return CQGWebAPI$TimeAndSalesRequest$RequestType.valueOf(number);
    }
}
