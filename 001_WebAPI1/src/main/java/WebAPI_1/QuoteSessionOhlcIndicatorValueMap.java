/*
 * Runtime lookup that turns a wire number into a SessionOhlcIndicator constant, returning null for
 * unknown numbers.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class QuoteSessionOhlcIndicatorValueMap implements Internal.EnumLiteMap
{
  public final CQGWebAPI$Quote$SessionOhlcIndicator findValueByNumber(int number)
  {
    return CQGWebAPI$Quote$SessionOhlcIndicator.valueOf(number);
  }
}
