/*
 * Reads one ModifyUserAttributes message for that message's PARSER by handing the coded input and
 * extension registry to the message's stream-reading constructor.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$ModifyUserAttributes#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$ModifyUserAttributes$1 extends AbstractParser<CQGWebAPI$ModifyUserAttributes> {
  public CQGWebAPI$ModifyUserAttributes parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Returns the message as read, with no required-field check; AbstractParser's non-partial
    // parse methods add that check on top.
    return new CQGWebAPI$ModifyUserAttributes(input, extensionRegistry);
  }
}
