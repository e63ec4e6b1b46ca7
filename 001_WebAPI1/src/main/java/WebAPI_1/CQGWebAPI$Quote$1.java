package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$Quote#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$Quote$1 extends AbstractParser<CQGWebAPI$Quote> {
  public CQGWebAPI$Quote parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$Quote(input, extensionRegistry);
  }
}
