/*
 * Carries one contract's descriptive and pricing data as a protobuf message of seventeen singular
 * fields and converts it to and from the wire format. PARSER calls the stream constructor, which
 * fills value slots and the presence mask bitField0_; the builder fills the same package-private
 * slots through buildPartial. Each string slot is shared by a text getter and a Bytes getter,
 * which swap it between String and ByteString and cache the result. The initialization check and
 * serialized size are memoized on first use and stay correct only while the slots keep the values
 * they had when built.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import java.io.IOException;

/**
 * Protobuf message {@code WebAPI_1.ContractMetadata}: contract_id = 1, contract_symbol = 2,
 * correct_price_scale = 3, display_price_scale = 4, description = 5, title = 6, tick_size = 7,
 * currency = 8, tick_value = 9, cfi_code = 10, is_most_active = 11, last_trading_date = 12,
 * first_notice_date = 13, underlying_contract_symbol = 14, margin_style = 15,
 * instrument_group_name = 16, session_group_id = 17. Strings are held as read (ByteString) until
 * first asked for as text.
 */
public final class CQGWebAPI$ContractMetadata extends GeneratedMessage implements CQGWebAPI$ContractMetadataOrBuilder {
  /**
   * Shared message with no field present, built in the static block and compared by identity in
   * the builder's mergeFrom.
   */
  private static final CQGWebAPI$ContractMetadata defaultInstance;
  /**
   * Returned by getParserForType; each parse creates a new message through the stream constructor.
   */
  public static Parser<CQGWebAPI$ContractMetadata> PARSER = new CQGWebAPI$ContractMetadata$1();
  /**
   * Fields read or merged that this message does not know; written after the known fields so they
   * survive a round trip.
   */
  private final UnknownFieldSet unknownFields;
  /**
   * Bit n - 1 marks field n present, e.g. 0x10000 for session_group_id (17); set while parsing or
   * copied whole from the builder.
   */
  int bitField0_;
  int contractId_;
  /**
   * Holds a ByteString after parsing or a Bytes getter, and a String after a text getter, a
   * builder setter or initFields.
   */
  Object contractSymbol_;
  double correctPriceScale_;
  int displayPriceScale_;
  Object description_;
  Object title_;
  double tickSize_;
  Object currency_;
  double tickValue_;
  Object cfiCode_;
  boolean isMostActive_;
  long lastTradingDate_;
  long firstNoticeDate_;
  Object underlyingContractSymbol_;
  int marginStyle_;
  Object instrumentGroupName_;
  int sessionGroupId_;
  /**
   * -1 means not yet computed, 0 means false, 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 until getSerializedSize first runs; later calls return this cached total.
   */
  private int memoizedSerializedSize = -1;

  /**
   * Takes only unknown fields from the builder; buildPartial then writes every slot and the mask
   * directly.
   */
  CQGWebAPI$ContractMetadata(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Used only for the default instance; the field slots are left for initFields to fill.
   */
  private CQGWebAPI$ContractMetadata(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  /**
   * Reads tags until the end of input and stores each known field, so a field repeated on the wire
   * keeps its last value.
   */
  CQGWebAPI$ContractMetadata(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Defaults come first, so any field missing from the input reads as 0, false or empty.
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at the end of input, which ends the loop; each tag packs (field number
        // << 3) | wire type.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // 8 = (1 << 3) | 0: field 1 as a varint. A known field sent with another wire type
          // matches no case and is kept as an unknown field.
          case 8:
            bitField0_ |= 0x1;
            // uint32 lands in a signed int, so values above 2147483647 appear negative; 4294967295
            // reads as -1.
            contractId_ = input.readUInt32();
            break;
          // 18 = (2 << 3) | 2: length-delimited bytes, kept undecoded until a text getter asks.
          case 18:
            bitField0_ |= 0x2;
            contractSymbol_ = input.readBytes();
            break;
          // 25 = (3 << 3) | 1: a fixed 64-bit double.
          case 25:
            bitField0_ |= 0x4;
            correctPriceScale_ = input.readDouble();
            break;
          case 32:
            bitField0_ |= 0x8;
            displayPriceScale_ = input.readUInt32();
            break;
          case 42:
            bitField0_ |= 0x10;
            description_ = input.readBytes();
            break;
          case 50:
            bitField0_ |= 0x20;
            title_ = input.readBytes();
            break;
          case 57:
            bitField0_ |= 0x40;
            tickSize_ = input.readDouble();
            break;
          case 66:
            bitField0_ |= 0x80;
            currency_ = input.readBytes();
            break;
          case 73:
            bitField0_ |= 0x100;
            tickValue_ = input.readDouble();
            break;
          case 82:
            bitField0_ |= 0x200;
            cfiCode_ = input.readBytes();
            break;
          case 88:
            bitField0_ |= 0x400;
            isMostActive_ = input.readBool();
            break;
          case 96:
            bitField0_ |= 0x800;
            // sint64 is ZigZag-decoded: wire value 1 gives -1 and 2 gives 1.
            lastTradingDate_ = input.readSInt64();
            break;
          case 104:
            bitField0_ |= 0x1000;
            firstNoticeDate_ = input.readSInt64();
            break;
          case 114:
            bitField0_ |= 0x2000;
            underlyingContractSymbol_ = input.readBytes();
            break;
          case 120:
            bitField0_ |= 0x4000;
            marginStyle_ = input.readUInt32();
            break;
          // 130 = (16 << 3) | 2; field numbers above 15 need a two-byte tag.
          case 130:
            bitField0_ |= 0x8000;
            instrumentGroupName_ = input.readBytes();
            break;
          // 136 = (17 << 3) | 0, read with ZigZag sint32 decoding.
          case 136:
            bitField0_ |= 0x10000;
            sessionGroupId_ = input.readSInt32();
            break;
          default:
            // Unrecognised tags go into unknownFields; a false return, which an end-group tag
            // produces, stops parsing.
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) done = true;
            break;
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message travels with the exception so a caller can see what was read
      // before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O failures are rewrapped so callers see a single exception type, with the partial
      // message attached as well.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // The finally block also runs on failure, so unknownFields is assigned even on a message
      // attached to an exception.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public static CQGWebAPI$ContractMetadata getDefaultInstance() {
    return defaultInstance;
  }

  public CQGWebAPI$ContractMetadata getDefaultInstanceForType() {
    return defaultInstance;
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_ContractMetadata_descriptor;
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    // Same table the builder returns; whichever calls first binds the accessors for both classes.
    return CQGWebAPI.internal_static_WebAPI_1_ContractMetadata_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$ContractMetadata.class, CQGWebAPI$ContractMetadata$Builder.class);
  }

  @Override
  public Parser<CQGWebAPI$ContractMetadata> getParserForType() {
    return PARSER;
  }

  /**
   * Presence comes from the mask alone, so an explicit 0 sent on the wire still counts as present.
   */
  public boolean hasContractId() {
    return (bitField0_ & 0x1) != 0;
  }

  public int getContractId() {
    return contractId_;
  }

  public boolean hasContractSymbol() {
    return (bitField0_ & 0x2) != 0;
  }

  /**
   * The first text access decodes the bytes; valid UTF-8 is then cached as a String so later calls
   * skip decoding.
   */
  public String getContractSymbol() {
    Object ref = contractSymbol_;
    if (ref instanceof String) return (String) ref;
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    // Invalid UTF-8 keeps its bytes, so writing it back sends them unchanged.
    if (bs.isValidUtf8()) contractSymbol_ = s;
    return s;
  }

  /**
   * Encodes a String slot to UTF-8 once and caches the ByteString, which getSerializedSize and
   * writeTo then reuse.
   */
  public ByteString getContractSymbolBytes() {
    Object ref = contractSymbol_;
    if (ref instanceof ByteString) return (ByteString) ref;
    ByteString b = ByteString.copyFromUtf8((String) ref);
    contractSymbol_ = b;
    return b;
  }

  public boolean hasCorrectPriceScale() {
    return (bitField0_ & 0x4) != 0;
  }

  public double getCorrectPriceScale() {
    return correctPriceScale_;
  }

  public boolean hasDisplayPriceScale() {
    return (bitField0_ & 0x8) != 0;
  }

  public int getDisplayPriceScale() {
    return displayPriceScale_;
  }

  public boolean hasDescription() {
    return (bitField0_ & 0x10) != 0;
  }

  public String getDescription() {
    Object ref = description_;
    if (ref instanceof String) return (String) ref;
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    // Invalid UTF-8 keeps its bytes, so writing it back sends them unchanged.
    if (bs.isValidUtf8()) description_ = s;
    return s;
  }

  public ByteString getDescriptionBytes() {
    Object ref = description_;
    if (ref instanceof ByteString) return (ByteString) ref;
    ByteString b = ByteString.copyFromUtf8((String) ref);
    description_ = b;
    return b;
  }

  public boolean hasTitle() {
    return (bitField0_ & 0x20) != 0;
  }

  public String getTitle() {
    Object ref = title_;
    if (ref instanceof String) return (String) ref;
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    // Invalid UTF-8 keeps its bytes, so writing it back sends them unchanged.
    if (bs.isValidUtf8()) title_ = s;
    return s;
  }

  public ByteString getTitleBytes() {
    Object ref = title_;
    if (ref instanceof ByteString) return (ByteString) ref;
    ByteString b = ByteString.copyFromUtf8((String) ref);
    title_ = b;
    return b;
  }

  public boolean hasTickSize() {
    return (bitField0_ & 0x40) != 0;
  }

  public double getTickSize() {
    return tickSize_;
  }

  public boolean hasCurrency() {
    return (bitField0_ & 0x80) != 0;
  }

  public String getCurrency() {
    Object ref = currency_;
    if (ref instanceof String) return (String) ref;
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    // Invalid UTF-8 keeps its bytes, so writing it back sends them unchanged.
    if (bs.isValidUtf8()) currency_ = s;
    return s;
  }

  public ByteString getCurrencyBytes() {
    Object ref = currency_;
    if (ref instanceof ByteString) return (ByteString) ref;
    ByteString b = ByteString.copyFromUtf8((String) ref);
    currency_ = b;
    return b;
  }

  public boolean hasTickValue() {
    return (bitField0_ & 0x100) != 0;
  }

  public double getTickValue() {
    return tickValue_;
  }

  public boolean hasCfiCode() {
    return (bitField0_ & 0x200) != 0;
  }

  public String getCfiCode() {
    Object ref = cfiCode_;
    if (ref instanceof String) return (String) ref;
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    // Invalid UTF-8 keeps its bytes, so writing it back sends them unchanged.
    if (bs.isValidUtf8()) cfiCode_ = s;
    return s;
  }

  public ByteString getCfiCodeBytes() {
    Object ref = cfiCode_;
    if (ref instanceof ByteString) return (ByteString) ref;
    ByteString b = ByteString.copyFromUtf8((String) ref);
    cfiCode_ = b;
    return b;
  }

  public boolean hasIsMostActive() {
    return (bitField0_ & 0x400) != 0;
  }

  public boolean getIsMostActive() {
    return isMostActive_;
  }

  /**
   * Optional; when absent the getter returns 0, which a caller cannot tell from a sent 0 without
   * this check.
   */
  public boolean hasLastTradingDate() {
    return (bitField0_ & 0x800) != 0;
  }

  public long getLastTradingDate() {
    return lastTradingDate_;
  }

  public boolean hasFirstNoticeDate() {
    return (bitField0_ & 0x1000) != 0;
  }

  public long getFirstNoticeDate() {
    return firstNoticeDate_;
  }

  public boolean hasUnderlyingContractSymbol() {
    return (bitField0_ & 0x2000) != 0;
  }

  public String getUnderlyingContractSymbol() {
    Object ref = underlyingContractSymbol_;
    if (ref instanceof String) return (String) ref;
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    // Invalid UTF-8 keeps its bytes, so writing it back sends them unchanged.
    if (bs.isValidUtf8()) underlyingContractSymbol_ = s;
    return s;
  }

  public ByteString getUnderlyingContractSymbolBytes() {
    Object ref = underlyingContractSymbol_;
    if (ref instanceof ByteString) return (ByteString) ref;
    ByteString b = ByteString.copyFromUtf8((String) ref);
    underlyingContractSymbol_ = b;
    return b;
  }

  public boolean hasMarginStyle() {
    return (bitField0_ & 0x4000) != 0;
  }

  public int getMarginStyle() {
    return marginStyle_;
  }

  public boolean hasInstrumentGroupName() {
    return (bitField0_ & 0x8000) != 0;
  }

  public String getInstrumentGroupName() {
    Object ref = instrumentGroupName_;
    if (ref instanceof String) return (String) ref;
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    // Invalid UTF-8 keeps its bytes, so writing it back sends them unchanged.
    if (bs.isValidUtf8()) instrumentGroupName_ = s;
    return s;
  }

  public ByteString getInstrumentGroupNameBytes() {
    Object ref = instrumentGroupName_;
    if (ref instanceof ByteString) return (ByteString) ref;
    ByteString b = ByteString.copyFromUtf8((String) ref);
    instrumentGroupName_ = b;
    return b;
  }

  public boolean hasSessionGroupId() {
    return (bitField0_ & 0x10000) != 0;
  }

  public int getSessionGroupId() {
    return sessionGroupId_;
  }

  /**
   * Empty strings rather than null, so the getters' String branch covers unset fields.
   */
  private void initFields() {
    contractId_ = 0;
    contractSymbol_ = "";
    correctPriceScale_ = 0D;
    displayPriceScale_ = 0;
    description_ = "";
    title_ = "";
    tickSize_ = 0D;
    currency_ = "";
    tickValue_ = 0D;
    cfiCode_ = "";
    isMostActive_ = false;
    lastTradingDate_ = 0L;
    firstNoticeDate_ = 0L;
    underlyingContractSymbol_ = "";
    marginStyle_ = 0;
    instrumentGroupName_ = "";
    sessionGroupId_ = 0;
  }

  /**
   * Checks the twelve required fields; is_most_active, both dates, underlying_contract_symbol and
   * margin_style may be absent. The answer is memoized on the first call.
   */
  public final boolean isInitialized() {
    if (memoizedIsInitialized != -1) return memoizedIsInitialized == 1;
    if (!hasContractId()
        || !hasContractSymbol()
        || !hasCorrectPriceScale()
        || !hasDisplayPriceScale()
        || !hasDescription()
        || !hasTitle()
        || !hasTickSize()
        || !hasCurrency()
        || !hasTickValue()
        || !hasCfiCode()
        || !hasInstrumentGroupName()
        || !hasSessionGroupId()) {
      memoizedIsInitialized = 0;
      return false;
    }
    // Cached as 1 only after every required bit was found set.
    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Computing the size first caches the total and converts each string slot to its UTF-8
    // ByteString, so the writes below reuse those bytes.
    getSerializedSize();
    // Only present fields are written, in ascending field-number order; unset optional fields add
    // nothing to the output.
    if (hasContractId()) output.writeUInt32(1, contractId_);
    if (hasContractSymbol()) output.writeBytes(2, getContractSymbolBytes());
    if (hasCorrectPriceScale()) output.writeDouble(3, correctPriceScale_);
    if (hasDisplayPriceScale()) output.writeUInt32(4, displayPriceScale_);
    if (hasDescription()) output.writeBytes(5, getDescriptionBytes());
    if (hasTitle()) output.writeBytes(6, getTitleBytes());
    if (hasTickSize()) output.writeDouble(7, tickSize_);
    if (hasCurrency()) output.writeBytes(8, getCurrencyBytes());
    if (hasTickValue()) output.writeDouble(9, tickValue_);
    if (hasCfiCode()) output.writeBytes(10, getCfiCodeBytes());
    if (hasIsMostActive()) output.writeBool(11, isMostActive_);
    // Uses the same ZigZag sint64 encoding that the parser reads back.
    if (hasLastTradingDate()) output.writeSInt64(12, lastTradingDate_);
    if (hasFirstNoticeDate()) output.writeSInt64(13, firstNoticeDate_);
    if (hasUnderlyingContractSymbol()) output.writeBytes(14, getUnderlyingContractSymbolBytes());
    if (hasMarginStyle()) output.writeUInt32(15, marginStyle_);
    if (hasInstrumentGroupName()) output.writeBytes(16, getInstrumentGroupNameBytes());
    if (hasSessionGroupId()) output.writeSInt32(17, sessionGroupId_);
    // Unknown fields go last, after every known field.
    getUnknownFields().writeTo(output);
  }

  /**
   * Sums each present field's tag and value size. For example, contract_id 5 alone adds 2 bytes:
   * one tag byte and one varint byte.
   */
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
    size = 0;
    if (hasContractId()) size += CodedOutputStream.computeUInt32Size(1, contractId_);
    if (hasContractSymbol()) size += CodedOutputStream.computeBytesSize(2, getContractSymbolBytes());
    if (hasCorrectPriceScale()) size += CodedOutputStream.computeDoubleSize(3, correctPriceScale_);
    if (hasDisplayPriceScale()) size += CodedOutputStream.computeUInt32Size(4, displayPriceScale_);
    if (hasDescription()) size += CodedOutputStream.computeBytesSize(5, getDescriptionBytes());
    if (hasTitle()) size += CodedOutputStream.computeBytesSize(6, getTitleBytes());
    if (hasTickSize()) size += CodedOutputStream.computeDoubleSize(7, tickSize_);
    if (hasCurrency()) size += CodedOutputStream.computeBytesSize(8, getCurrencyBytes());
    if (hasTickValue()) size += CodedOutputStream.computeDoubleSize(9, tickValue_);
    if (hasCfiCode()) size += CodedOutputStream.computeBytesSize(10, getCfiCodeBytes());
    if (hasIsMostActive()) size += CodedOutputStream.computeBoolSize(11, isMostActive_);
    if (hasLastTradingDate()) size += CodedOutputStream.computeSInt64Size(12, lastTradingDate_);
    if (hasFirstNoticeDate()) size += CodedOutputStream.computeSInt64Size(13, firstNoticeDate_);
    if (hasUnderlyingContractSymbol()) size += CodedOutputStream.computeBytesSize(14, getUnderlyingContractSymbolBytes());
    if (hasMarginStyle()) size += CodedOutputStream.computeUInt32Size(15, marginStyle_);
    if (hasInstrumentGroupName()) size += CodedOutputStream.computeBytesSize(16, getInstrumentGroupNameBytes());
    if (hasSessionGroupId()) size += CodedOutputStream.computeSInt32Size(17, sessionGroupId_);
    // Unknown fields are counted too, so the total matches what writeTo emits.
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Returns a fresh builder with no field set.
   */
  public static CQGWebAPI$ContractMetadata$Builder newBuilder() {
    return CQGWebAPI$ContractMetadata$Builder.create();
  }

  public CQGWebAPI$ContractMetadata$Builder newBuilderForType() {
    return newBuilder();
  }

  public static CQGWebAPI$ContractMetadata$Builder newBuilder(CQGWebAPI$ContractMetadata prototype) {
    // Copies the prototype's present fields and unknown fields into a new builder; its absent
    // fields stay unset.
    return newBuilder().mergeFrom(prototype);
  }

  /**
   * The builder starts filled from this message; changing it later does not change this message.
   */
  public CQGWebAPI$ContractMetadata$Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  protected CQGWebAPI$ContractMetadata$Builder newBuilderForType(BuilderParent parent) {
    // The parent is passed on, but the builder does not keep it.
    return new CQGWebAPI$ContractMetadata$Builder(parent);
  }

  static {
    // Built with the no-init constructor and then given defaults; bitField0_ stays 0, so no field
    // reads as present and the required-field check fails.
    defaultInstance = new CQGWebAPI$ContractMetadata(true);
    defaultInstance.initFields();
  }
}
