/*
 * Reads one user attribute message from a coded input stream by passing the stream and extension
 * registry to the message's parsing constructor.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$UserAttribute#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$UserAttribute$1 extends AbstractParser<CQGWebAPI$UserAttribute> {
  public CQGWebAPI$UserAttribute parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // This is a partial parse, so a missing name is not rejected here.
    return new CQGWebAPI$UserAttribute(input, extensionRegistry);
  }
}
