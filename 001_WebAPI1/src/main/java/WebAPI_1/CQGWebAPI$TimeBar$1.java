package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$TimeBar#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$TimeBar$1 extends AbstractParser<CQGWebAPI$TimeBar> {
  public CQGWebAPI$TimeBar parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$TimeBar(input, extensionRegistry);
  }
}
