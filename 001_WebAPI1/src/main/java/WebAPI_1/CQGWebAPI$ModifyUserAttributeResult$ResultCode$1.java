/*
 * Looks up a ResultCode by wire number through valueOf(int), which returns null for unknown
 * numbers.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$ModifyUserAttributeResult$ResultCode$1 implements Internal.EnumLiteMap {
   public final CQGWebAPI$ModifyUserAttributeResult$ResultCode findValueByNumber(int number) {
      return CQGWebAPI$ModifyUserAttributeResult$ResultCode.valueOf(number);
   }
}
