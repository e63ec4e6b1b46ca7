/*
 * Holds one information report as an immutable protobuf message and converts it to and from the
 * protobuf wire format. The parsing constructor reads tagged fields, records which ones arrived in
 * the bit mask bitField0_, and keeps unrecognised tags as unknown fields. The has* and get*
 * accessors read that bit mask and the stored values. isInitialized and getSerializedSize cache
 * their results, and writeTo emits only the fields whose bits are set, followed by the unknown
 * fields. Parsing entry points and builders all go through the shared PARSER or the builder class.
 */
package WebAPI_1;

public final class CQGWebAPI$InformationReport extends
    com.google.protobuf.GeneratedMessage
    implements CQGWebAPI$InformationReportOrBuilder {
  // Use CQGWebAPI$InformationReport.newBuilder() to construct.
  CQGWebAPI$InformationReport(com.google.protobuf.GeneratedMessage.Builder builder) {
    super(builder);
    // Unknown fields gathered by the builder are carried over, so a message built from parsed
    // input can still write tags it did not recognise.
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Leaves every field at its Java default and skips initFields; only the static initializer uses
   * it, and it calls initFields right after.
   */
  private CQGWebAPI$InformationReport(boolean noInit) { this.unknownFields = com.google.protobuf.UnknownFieldSet.getDefaultInstance(); }
  
  private static final CQGWebAPI$InformationReport defaultInstance;
  public static CQGWebAPI$InformationReport getDefaultInstance() {
    return defaultInstance;
  }
  
  public CQGWebAPI$InformationReport getDefaultInstanceForType() {
    return defaultInstance;
  }
  
  /**
   * Tags that the switch in the parsing constructor does not match end up here and are written
   * back unchanged by writeTo.
   */
  private final com.google.protobuf.UnknownFieldSet unknownFields;
  @Override
  public final com.google.protobuf.UnknownFieldSet
      getUnknownFields() {
    return this.unknownFields;
  }
  CQGWebAPI$InformationReport(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Defaults are set first, so any field absent from the input keeps them, for example
    // isReportComplete_ stays true.
    initFields();
    com.google.protobuf.UnknownFieldSet.Builder unknownFields =
        com.google.protobuf.UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is the field number shifted left by three, ORed with the wire type: 8 is field 1
        // as a varint (1*8+0) and 34 is field 4 length-delimited (4*8+2). readTag returns 0 at the
        // end of input.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // parseUnknownField returns false on an end-group tag, which stops the loop; every
            // other unmatched tag is stored in the unknown field set and reading goes on.
            if (!parseUnknownField(input, unknownFields,
                                   extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 8: {
            bitField0_ |= 0x00000001;
            id_ = input.readUInt32();
            break;
          }
          case 16: {
            bitField0_ |= 0x00000002;
            isReportComplete_ = input.readBool();
            break;
          }
          case 24: {
            bitField0_ |= 0x00000004;
            statusCode_ = input.readUInt32();
            break;
          }
          case 34: {
            // The raw bytes are kept and not decoded here; getTextMessage turns them into a String
            // only when it is asked for.
            com.google.protobuf.ByteString bs = input.readBytes();
            bitField0_ |= 0x00000008;
            textMessage_ = bs;
            break;
          }
          case 42: {
            CQGWebAPI$AccountsReport$Builder subBuilder = null;
            // If field 5 appears more than once, the later copy is merged into the earlier one
            // instead of replacing it, which follows protobuf rules for repeated singular message
            // fields. Fields 6 to 9 below do the same.
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
              subBuilder = accountsReport_.toBuilder();
            }
            accountsReport_ = input.readMessage(CQGWebAPI$AccountsReport.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(accountsReport_);
              accountsReport_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000010;
            break;
          }
          case 50: {
            CQGWebAPI$SymbolResolutionReport$Builder subBuilder = null;
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
              subBuilder = symbolResolutionReport_.toBuilder();
            }
            symbolResolutionReport_ = input.readMessage(CQGWebAPI$SymbolResolutionReport.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(symbolResolutionReport_);
              symbolResolutionReport_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000020;
            break;
          }
          case 58: {
            CQGWebAPI$LastStatementBalancesReport$Builder subBuilder = null;
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
              subBuilder = lastStatementBalancesReport_.toBuilder();
            }
            lastStatementBalancesReport_ = (CQGWebAPI$LastStatementBalancesReport) input.readMessage(CQGWebAPI$LastStatementBalancesReport.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(lastStatementBalancesReport_);
              lastStatementBalancesReport_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000040;
            break;
          }
          case 66: {
            CQGWebAPI$CurrencyRatesReport$Builder subBuilder = null;
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
              subBuilder = currencyRatesReport_.toBuilder();
            }
            currencyRatesReport_ = input.readMessage(CQGWebAPI$CurrencyRatesReport.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(currencyRatesReport_);
              currencyRatesReport_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000080;
            break;
          }
          case 74: {
            CQGWebAPI$SessionInformationReport$Builder subBuilder = null;
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
              subBuilder = sessionInformationReport_.toBuilder();
            }
            sessionInformationReport_ = input.readMessage(CQGWebAPI$SessionInformationReport.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(sessionInformationReport_);
              sessionInformationReport_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000100;
            break;
          }
        }
      }
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      // The partly filled message is attached to the exception so a caller can inspect what was
      // read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      throw new com.google.protobuf.InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so the unknown fields read so far are always frozen
      // into the message.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_InformationReport_descriptor;
  }
  
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_InformationReport_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CQGWebAPI$InformationReport.class, CQGWebAPI$InformationReport$Builder.class);
  }
  
  /**
   * Every static parseFrom and parseDelimitedFrom overload below delegates to this parser.
   */
  public static com.google.protobuf.Parser<CQGWebAPI$InformationReport> PARSER =
      new CQGWebAPI$InformationReport$1();
  
  @Override
  public com.google.protobuf.Parser<CQGWebAPI$InformationReport> getParserForType() {
    return PARSER;
  }
  
  /**
   * Presence bits, one for each field in field number order: 0x1 id, 0x2 is_report_complete, 0x4
   * status_code, 0x8 text_message, 0x10 to 0x100 the five nested reports. A getter still returns
   * the default when its bit is clear.
   */
  int bitField0_;
  // required uint32 id = 1;
  public static final int ID_FIELD_NUMBER = 1;
  int id_;
  public boolean hasId() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public int getId() {
    return id_;
  }
  
  // optional bool is_report_complete = 2;
  public static final int IS_REPORT_COMPLETE_FIELD_NUMBER = 2;
  boolean isReportComplete_;
  public boolean hasIsReportComplete() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public boolean getIsReportComplete() {
    return isReportComplete_;
  }
  
  // required uint32 status_code = 3;
  public static final int STATUS_CODE_FIELD_NUMBER = 3;
  int statusCode_;
  public boolean hasStatusCode() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  public int getStatusCode() {
    return statusCode_;
  }
  
  // optional string text_message = 4;
  public static final int TEXT_MESSAGE_FIELD_NUMBER = 4;
  /**
   * Holds either a String or a ByteString, whichever form was last asked for. The two accessors
   * below convert between them on demand.
   */
  java.lang.Object textMessage_;
  public boolean hasTextMessage() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  public String getTextMessage() {
    java.lang.Object ref = textMessage_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs = 
          (com.google.protobuf.ByteString) ref;
      // Invalid UTF-8 still yields a String, with replacement characters, but the raw bytes are
      // kept so the original bytes are written back unchanged.
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        textMessage_ = s;
      }
      return s;
    }
  }
  public com.google.protobuf.ByteString
      getTextMessageBytes() {
    java.lang.Object ref = textMessage_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b = 
          com.google.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      // Caching the encoded bytes means repeated size and write calls encode the string only once.
      textMessage_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }
  
  // optional .WebAPI_1.AccountsReport accounts_report = 5;
  public static final int ACCOUNTS_REPORT_FIELD_NUMBER = 5;
  CQGWebAPI$AccountsReport accountsReport_;
  public boolean hasAccountsReport() {
    return ((bitField0_ & 0x00000010) == 0x00000010);
  }
  public CQGWebAPI$AccountsReport getAccountsReport() {
    return accountsReport_;
  }
  public CQGWebAPI$AccountsReportOrBuilder getAccountsReportOrBuilder() {
    // The stored message doubles as its own read-only view; when the field is absent this is the
    // type's default instance, never null.
    return accountsReport_;
  }
  
  // optional .WebAPI_1.SymbolResolutionReport symbol_resolution_report = 6;
  public static final int SYMBOL_RESOLUTION_REPORT_FIELD_NUMBER = 6;
  CQGWebAPI$SymbolResolutionReport symbolResolutionReport_;
  public boolean hasSymbolResolutionReport() {
    return ((bitField0_ & 0x00000020) == 0x00000020);
  }
  public CQGWebAPI$SymbolResolutionReport getSymbolResolutionReport() {
    return symbolResolutionReport_;
  }
  public CQGWebAPI$SymbolResolutionReportOrBuilder getSymbolResolutionReportOrBuilder() {
    return symbolResolutionReport_;
  }
  
  // optional .WebAPI_1.LastStatementBalancesReport last_statement_balances_report = 7;
  public static final int LAST_STATEMENT_BALANCES_REPORT_FIELD_NUMBER = 7;
  CQGWebAPI$LastStatementBalancesReport lastStatementBalancesReport_;
  public boolean hasLastStatementBalancesReport() {
    return ((bitField0_ & 0x00000040) == 0x00000040);
  }
  public CQGWebAPI$LastStatementBalancesReport getLastStatementBalancesReport() {
    return lastStatementBalancesReport_;
  }
  public CQGWebAPI$LastStatementBalancesReportOrBuilder getLastStatementBalancesReportOrBuilder() {
    return lastStatementBalancesReport_;
  }
  
  // optional .WebAPI_1.CurrencyRatesReport currency_rates_report = 8;
  public static final int CURRENCY_RATES_REPORT_FIELD_NUMBER = 8;
  CQGWebAPI$CurrencyRatesReport currencyRatesReport_;
  public boolean hasCurrencyRatesReport() {
    return ((bitField0_ & 0x00000080) == 0x00000080);
  }
  public CQGWebAPI$CurrencyRatesReport getCurrencyRatesReport() {
    return currencyRatesReport_;
  }
  public CQGWebAPI$CurrencyRatesReportOrBuilder getCurrencyRatesReportOrBuilder() {
    return currencyRatesReport_;
  }
  
  // optional .WebAPI_1.SessionInformationReport session_information_report = 9;
  public static final int SESSION_INFORMATION_REPORT_FIELD_NUMBER = 9;
  CQGWebAPI$SessionInformationReport sessionInformationReport_;
  public boolean hasSessionInformationReport() {
    return ((bitField0_ & 0x00000100) == 0x00000100);
  }
  public CQGWebAPI$SessionInformationReport getSessionInformationReport() {
    return sessionInformationReport_;
  }
  public CQGWebAPI$SessionInformationReportOrBuilder getSessionInformationReportOrBuilder() {
    return sessionInformationReport_;
  }
  
  /**
   * Defaults used for absent fields. Nested reports get their default instances, so their getters
   * never return null.
   */
  private void initFields() {
    id_ = 0;
    isReportComplete_ = true;
    statusCode_ = 0;
    textMessage_ = "";
    accountsReport_ = CQGWebAPI$AccountsReport.getDefaultInstance();
    symbolResolutionReport_ = CQGWebAPI$SymbolResolutionReport.getDefaultInstance();
    lastStatementBalancesReport_ = CQGWebAPI$LastStatementBalancesReport.getDefaultInstance();
    currencyRatesReport_ = CQGWebAPI$CurrencyRatesReport.getDefaultInstance();
    sessionInformationReport_ = CQGWebAPI$SessionInformationReport.getDefaultInstance();
  }
  /**
   * Tri-state cache: -1 not yet checked, 0 known invalid, 1 known valid.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;
    
    // id and status_code are the required fields; a message lacking either fails here regardless
    // of what else it holds.
    if (!hasId()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasStatusCode()) {
      memoizedIsInitialized = 0;
      return false;
    }
    // A nested report is checked only when present, so an absent one never makes the message
    // invalid.
    if (hasAccountsReport()) {
      if (!getAccountsReport().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasSymbolResolutionReport()) {
      if (!getSymbolResolutionReport().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasLastStatementBalancesReport()) {
      if (!getLastStatementBalancesReport().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasCurrencyRatesReport()) {
      if (!getCurrencyRatesReport().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasSessionInformationReport()) {
      if (!getSessionInformationReport().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    memoizedIsInitialized = 1;
    return true;
  }
  
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Computing the size first fills the memoized sizes, including those of the nested messages,
    // before any bytes are written.
    getSerializedSize();
    // Fields are written in field number order and only when their presence bit is set, so a value
    // equal to its default is still written if it was explicitly set.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeUInt32(1, id_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeBool(2, isReportComplete_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeUInt32(3, statusCode_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      // The text goes out as bytes; this reuses or caches the encoded form held in textMessage_.
      output.writeBytes(4, getTextMessageBytes());
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      output.writeMessage(5, accountsReport_);
    }
    if (((bitField0_ & 0x00000020) == 0x00000020)) {
      output.writeMessage(6, symbolResolutionReport_);
    }
    if (((bitField0_ & 0x00000040) == 0x00000040)) {
      output.writeMessage(7, lastStatementBalancesReport_);
    }
    if (((bitField0_ & 0x00000080) == 0x00000080)) {
      output.writeMessage(8, currencyRatesReport_);
    }
    if (((bitField0_ & 0x00000100) == 0x00000100)) {
      output.writeMessage(9, sessionInformationReport_);
    }
    // Unknown fields come last, so tags this class does not know survive a parse and write round
    // trip.
    getUnknownFields().writeTo(output);
  }
  
  /**
   * -1 means not yet computed. Nothing in this class resets it, so it relies on the fields not
   * changing after construction.
   */
  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
    
    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      // Each term is the tag size plus the value size; for example id = 1 adds 1 tag byte and 1
      // varint byte, 2 in total.
      size += com.google.protobuf.CodedOutputStream
        .computeUInt32Size(1, id_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(2, isReportComplete_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += com.google.protobuf.CodedOutputStream
        .computeUInt32Size(3, statusCode_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += com.google.protobuf.CodedOutputStream
        .computeBytesSize(4, getTextMessageBytes());
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      // For a nested message this counts the tag, the length prefix and the nested message's own
      // serialized size.
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(5, accountsReport_);
    }
    if (((bitField0_ & 0x00000020) == 0x00000020)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(6, symbolResolutionReport_);
    }
    if (((bitField0_ & 0x00000040) == 0x00000040)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(7, lastStatementBalancesReport_);
    }
    if (((bitField0_ & 0x00000080) == 0x00000080)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(8, currencyRatesReport_);
    }
    if (((bitField0_ & 0x00000100) == 0x00000100)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(9, sessionInformationReport_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }
  
  private static final long serialVersionUID = 0L;
  @Override
  protected java.lang.Object writeReplace()
      throws java.io.ObjectStreamException {
    return super.writeReplace();
  }
  
  public static CQGWebAPI$InformationReport parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$InformationReport parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$InformationReport parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$InformationReport parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$InformationReport parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$InformationReport parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$InformationReport parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static CQGWebAPI$InformationReport parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$InformationReport parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$InformationReport parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static CQGWebAPI$InformationReport$Builder newBuilder() { return CQGWebAPI$InformationReport$Builder.create(); }
  public CQGWebAPI$InformationReport$Builder newBuilderForType() { return newBuilder(); }
  public static CQGWebAPI$InformationReport$Builder newBuilder(CQGWebAPI$InformationReport prototype) {
    // Starts a fresh builder and copies every set field of the prototype into it; toBuilder below
    // uses this to give an editable copy.
    return newBuilder().mergeFrom(prototype);
  }
  public CQGWebAPI$InformationReport$Builder toBuilder() { return newBuilder(this); }
  
  /**
   * Builds a builder tied to a parent builder, so that edits made to it can be passed up to the
   * enclosing message's builder.
   */
  @Override
  protected CQGWebAPI$InformationReport$Builder newBuilderForType(
      BuilderParent parent) {
    CQGWebAPI$InformationReport$Builder builder = new CQGWebAPI$InformationReport$Builder(parent);
    return builder;
  }
  
  static {
    // Built with the no-init constructor, then given the same defaults that the parsing
    // constructor applies, so getDefaultInstance returns a message with no presence bits set.
    defaultInstance = new CQGWebAPI$InformationReport(true);
    defaultInstance.initFields();
  }
  
  // @@protoc_insertion_point(class_scope:WebAPI_1.InformationReport)
}
