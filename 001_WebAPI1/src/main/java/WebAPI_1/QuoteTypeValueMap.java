/*
 * Runtime lookup from a wire number to a Quote Type constant; unknown numbers give null.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class QuoteTypeValueMap implements Internal.EnumLiteMap
{
  public final CQGWebAPI$Quote$Type findValueByNumber(int number)
  {
    return CQGWebAPI$Quote$Type.valueOf(number);
  }
}
