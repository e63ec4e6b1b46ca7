/*
 * Maps a wire number to a RequestType through valueOf(int), giving null for numbers other than 1,
 * 2 or 3.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$TimeBarRequest$RequestType$1 implements Internal.EnumLiteMap {
    @Override
    public final CQGWebAPI$TimeBarRequest$RequestType findValueByNumber(int number) {
      return CQGWebAPI$TimeBarRequest$RequestType.valueOf(number);
    }
}
