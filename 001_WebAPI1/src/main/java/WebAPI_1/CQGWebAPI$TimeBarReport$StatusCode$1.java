/*
 * Maps a wire number to its status constant through valueOf(int), giving null for unknown numbers.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$TimeBarReport$StatusCode$1
  implements Internal.EnumLiteMap<CQGWebAPI$TimeBarReport$StatusCode>
{
  public CQGWebAPI$TimeBarReport$StatusCode findValueByNumber(int number)
  {
    return CQGWebAPI$TimeBarReport$StatusCode.valueOf(number);
  }
}
