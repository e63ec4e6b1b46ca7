/*
 * Map the protobuf runtime uses to turn a wire number into a logoff reason; unknown numbers give
 * null.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$LoggedOff$LogoffReason$1 implements Internal.EnumLiteMap {
    public final CQGWebAPI$LoggedOff$LogoffReason findValueByNumber(int number) {
        return CQGWebAPI$LoggedOff$LogoffReason.valueOf(number);
    }
}
