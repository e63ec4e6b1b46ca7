/*
 * Reads one OpenPosition message for that message's PARSER by handing the coded input and
 * extension registry to the message's stream-reading constructor, with no required-field check at
 * this step.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$OpenPosition#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$OpenPosition$1 extends AbstractParser<CQGWebAPI$OpenPosition> {
  public CQGWebAPI$OpenPosition parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$OpenPosition(input, extensionRegistry);
  }
}
