/*
 * Lets protobuf look up Level constants by wire number by delegating to Level.valueOf(int), which
 * returns null for unknown numbers.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$RealTimeCollapsing$Level$1 implements Internal.EnumLiteMap<CQGWebAPI$RealTimeCollapsing$Level> {
    CQGWebAPI$RealTimeCollapsing$Level$1() {
    }

    public final CQGWebAPI$RealTimeCollapsing$Level findValueByNumber(int number) {
        return CQGWebAPI$RealTimeCollapsing$Level.valueOf(number);
    }
}
