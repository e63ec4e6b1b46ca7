/*
 * Supplies the stream parser for LoggedOff, handing the input and registry to the message's stream
 * constructor.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$LoggedOff#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$LoggedOff$1 extends AbstractParser<CQGWebAPI$LoggedOff> {
  public CQGWebAPI$LoggedOff parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Decoding errors reach the caller as the declared InvalidProtocolBufferException.
    return new CQGWebAPI$LoggedOff(input, extensionRegistry);
  }
}
