/*
 * Lookup from wire numbers to Status constants; it gives null for numbers that have no constant.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$TransactionStatus$Status$1
        implements Internal.EnumLiteMap
{
    @Override
    public final CQGWebAPI$TransactionStatus$Status findValueByNumber(int number)
    {
        return CQGWebAPI$TransactionStatus$Status.valueOf(number);
    }
}
