/*
 * Parses one AccountsReport message by passing the coded stream and extension registry to the
 * message's stream constructor; stream errors surface as InvalidProtocolBufferException, and the
 * method itself makes no initialization check.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$AccountsReport#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$AccountsReport$1 extends AbstractParser<CQGWebAPI$AccountsReport> {
  public CQGWebAPI$AccountsReport parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$AccountsReport(input, extensionRegistry);
  }
}
