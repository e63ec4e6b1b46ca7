/*
 * Number-to-constant lookup for the result-code enum; it delegates to valueOf(int), so unmatched
 * numbers yield null.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$ObtainDemoCredentialsResult$ResultCode$1 implements Internal.EnumLiteMap
{
  public final CQGWebAPI$ObtainDemoCredentialsResult$ResultCode findValueByNumber(int number)
  {
    return CQGWebAPI$ObtainDemoCredentialsResult$ResultCode.valueOf(number);
  }
}
