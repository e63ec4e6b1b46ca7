/*
 * Supplies the stream parser for LastStatementBalancesRequest; each call passes the input and
 * registry to the message's stream constructor and returns the new message it reads.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$LastStatementBalancesRequest#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$LastStatementBalancesRequest$1 extends AbstractParser<CQGWebAPI$LastStatementBalancesRequest> {
  public CQGWebAPI$LastStatementBalancesRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Decoding errors reach the caller as the declared InvalidProtocolBufferException.
    return new CQGWebAPI$LastStatementBalancesRequest(input, extensionRegistry);
  }
}
