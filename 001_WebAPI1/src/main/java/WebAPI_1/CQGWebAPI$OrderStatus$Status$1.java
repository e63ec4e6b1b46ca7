/*
 * Turns a wire number into a status constant through valueOf(int), which gives null for an unknown
 * number.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$OrderStatus$Status$1
        implements Internal.EnumLiteMap {
    @Override
    public final CQGWebAPI$OrderStatus$Status findValueByNumber(int number) {
        return CQGWebAPI$OrderStatus$Status.valueOf(number);
    }
}
