/*
 * Resolves wire numbers to ResultCode constants by delegating to valueOf(int), so numbers with no
 * constant yield null.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

/**
 * Maps wire numbers to {@code WebAPI_1.TimeAndSalesReport.ResultCode} values.
 */
final class CQGWebAPI$TimeAndSalesReport$ResultCode$1 implements Internal.EnumLiteMap {
    @Override
    public final CQGWebAPI$TimeAndSalesReport$ResultCode findValueByNumber(int number) {
        return CQGWebAPI$TimeAndSalesReport$ResultCode.valueOf(number);
    }
}
