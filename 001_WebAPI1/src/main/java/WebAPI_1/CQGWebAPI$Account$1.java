package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$Account#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$Account$1 extends AbstractParser<CQGWebAPI$Account> {
  public CQGWebAPI$Account parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$Account(input, extensionRegistry);
  }
}
