/*
 * Parser object for holiday messages; parsePartialFrom builds a message from the stream without
 * checking that the date and name, both demanded by isInitialized, were present.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$SessionHoliday#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$SessionHoliday$1 extends AbstractParser<CQGWebAPI$SessionHoliday> {
  public CQGWebAPI$SessionHoliday parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$SessionHoliday(input, extensionRegistry);
  }
}
