package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$Logon#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$Logon$1 extends AbstractParser<CQGWebAPI$Logon> {
  public CQGWebAPI$Logon parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$Logon(input, extensionRegistry);
  }
}
