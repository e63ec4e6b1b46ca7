package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$Logoff#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$Logoff$1 extends AbstractParser<CQGWebAPI$Logoff> {
  public CQGWebAPI$Logoff parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$Logoff(input, extensionRegistry);
  }
}
