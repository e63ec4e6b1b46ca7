/*
 * Maps a wire number to a minor protocol version constant through that enum's valueOf.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$ProtocolVersionMinor$1 implements Internal.EnumLiteMap {
   @Override
   public final CQGWebAPI$ProtocolVersionMinor findValueByNumber(int number) {
     return CQGWebAPI$ProtocolVersionMinor.valueOf(number);
   }
 }
