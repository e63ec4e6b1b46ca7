/*
 * Produces a PositionStatus from a coded input stream by delegating to the message constructor
 * that reads the stream with the given extension registry. AbstractParser's parse methods call
 * parsePartialFrom and afterwards check initialization.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$PositionStatus#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$PositionStatus$1 extends AbstractParser<CQGWebAPI$PositionStatus> {
  public CQGWebAPI$PositionStatus parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$PositionStatus(input, extensionRegistry);
  }
}
