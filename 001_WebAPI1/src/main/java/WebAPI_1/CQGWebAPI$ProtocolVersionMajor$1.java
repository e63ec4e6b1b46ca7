/*
 * Maps a wire number to a major protocol version constant, or null when none matches.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$ProtocolVersionMajor$1 implements Internal.EnumLiteMap {
   @Override
   public final CQGWebAPI$ProtocolVersionMajor findValueByNumber(int number) {
     return CQGWebAPI$ProtocolVersionMajor.valueOf(number);
   }
 }
