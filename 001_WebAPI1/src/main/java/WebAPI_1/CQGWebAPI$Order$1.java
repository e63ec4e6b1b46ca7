package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$Order#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$Order$1 extends AbstractParser<CQGWebAPI$Order> {
  public CQGWebAPI$Order parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$Order(input, extensionRegistry);
  }
}
