package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$Balance#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$Balance$1 extends AbstractParser<CQGWebAPI$Balance> {
  public CQGWebAPI$Balance parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$Balance(input, extensionRegistry);
  }
}
