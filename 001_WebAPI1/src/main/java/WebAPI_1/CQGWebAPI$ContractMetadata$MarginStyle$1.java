/*
 * Lookup table that maps a wire number to a MarginStyle through valueOf(int), giving null for
 * unknown numbers.
 */
package WebAPI_1;

import com.google.protobuf.Internal;

final class CQGWebAPI$ContractMetadata$MarginStyle$1
  implements Internal.EnumLiteMap
{
  @Override
  public final CQGWebAPI$ContractMetadata$MarginStyle findValueByNumber(int number)
  {
    return CQGWebAPI$ContractMetadata$MarginStyle.valueOf(number);
  }
}
