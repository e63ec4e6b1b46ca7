/*
 * Supplies the InformationReport parser by passing the stream and extension registry to the
 * report's stream constructor and returning what it builds.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The parser behind {@link CQGWebAPI$InformationReport#PARSER}: reads one message off the stream.
 */
final class CQGWebAPI$InformationReport$1 extends AbstractParser<CQGWebAPI$InformationReport> {
  /**
   * Does not check required fields itself; it returns whatever the constructor produced.
   */
  public CQGWebAPI$InformationReport parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new CQGWebAPI$InformationReport(input, extensionRegistry);
  }
}
