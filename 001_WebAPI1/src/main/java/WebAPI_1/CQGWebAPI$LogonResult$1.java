/*
 * Supplies the stream parser for LogonResult and delegates all decoding to the message's own
 * stream constructor.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$LogonResult#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$LogonResult$1 extends AbstractParser<CQGWebAPI$LogonResult> {
  /**
   * Returns without an initialization check; the parseFrom methods of AbstractParser apply that
   * check afterwards.
   */
  public CQGWebAPI$LogonResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$LogonResult(input, extensionRegistry);
  }
}
