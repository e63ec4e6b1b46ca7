/*
 * Holds one real-time market-data update for a contract. It has a required contract id, a repeated
 * list of quotes, and an optional snapshot flag, collapsing level and nested snapshot values. The
 * stream constructor decodes wire tags into these fields, sets one presence bit per singular field
 * in bitField0_, and freezes the quote list at the end. writeTo and getSerializedSize emit the
 * singular fields whose bits are set and every quote, in field-number order, then the unknown
 * fields. isInitialized and getSerializedSize cache their results after the first call.
 */
package WebAPI_1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final  class CQGWebAPI$RealTimeMarketData  extends GeneratedMessage
     implements CQGWebAPI$RealTimeMarketDataOrBuilder {
  // Use CQGWebAPI$RealTimeMarketData.newBuilder() to construct.
  CQGWebAPI$RealTimeMarketData(GeneratedMessage.Builder builder) {
    super(builder);
    // Keeps fields this type does not recognise so they survive building and re-serialising.
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used by the static block to make the default instance without parsing.
   */
  private CQGWebAPI$RealTimeMarketData(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

  private static final CQGWebAPI$RealTimeMarketData defaultInstance;
  public static CQGWebAPI$RealTimeMarketData getDefaultInstance() {
    return defaultInstance;
  }

  @Override
  public final CQGWebAPI$RealTimeMarketData getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet
      getUnknownFields() {
    return this.unknownFields;
  }
  CQGWebAPI$RealTimeMarketData(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
   initFields();
    // Records whether quote_ was replaced by a fresh ArrayList during this parse; its bit 0x2 is
    // unrelated to the is_snapshot presence bit 0x2 in bitField0_.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        // Each tag is the field number shifted left three bits, OR'd with the wire type: 8 is
        // field 1 varint, 18 is field 2 length-delimited, 24 and 32 are fields 3 and 4 varint, and
        // 42 is (5<<3)|2 for field 5.
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // Unrecognised tags are stored as unknown fields; the default label sits first, but
            // switch matching is by value, so this placement changes nothing.
            if (!parseUnknownField(input, unknownFields,
                                   extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 8: {
            bitField0_ |= 0x00000001;
            // The uint32 is held in a Java int, so wire values above 2147483647 read back as
            // negative numbers.
            contractId_ = input.readUInt32();
            break;
          }
          case 18: {
            // quote_ starts as the immutable empty list from initFields, so the first quote swaps
            // in an ArrayList and later quotes append to it.
            if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
              quote_ = new ArrayList<>();
              mutable_bitField0_ |= 0x00000002;
            }
            quote_.add(input.readMessage(CQGWebAPI$Quote.PARSER, extensionRegistry));
            break;
          }
          case 24: {
            bitField0_ |= 0x00000002;
            isSnapshot_ = input.readBool();
            break;
          }
          case 32: {
            bitField0_ |= 0x00000004;
            collapsingLevel_ = input.readUInt32();
            break;
          }
          case 42: {
            CQGWebAPI$MarketSnapshotValues$Builder subBuilder = null;
            // If snapshot_values already appeared in this stream, the new occurrence is merged
            // into the earlier one instead of replacing it. For example, a first copy setting one
            // field and a second setting another leaves both set.
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
              subBuilder = snapshotValues_.toBuilder();
            }
            snapshotValues_ = (CQGWebAPI$MarketSnapshotValues) input.readMessage(CQGWebAPI$MarketSnapshotValues.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(snapshotValues_);
              // buildPartial is used so that missing required fields in the nested message do not
              // throw during parsing.
              snapshotValues_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000008;
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs even after a failure; only a list created by this parse is wrapped, since the empty
      // list from initFields is already immutable.
      if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
        quote_ = Collections.unmodifiableList(quote_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_RealTimeMarketData_descriptor;
  }

  protected final GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_RealTimeMarketData_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CQGWebAPI$RealTimeMarketData.class, CQGWebAPI$RealTimeMarketData$Builder.class);
  }

  public static Parser<CQGWebAPI$RealTimeMarketData> PARSER = new CQGWebAPI$RealTimeMarketData$1();

  @Override
  public final Parser getParserForType() {
    return PARSER;
  }

  /**
   * Presence bits: 0x1 contract_id, 0x2 is_snapshot, 0x4 collapsing_level, 0x8 snapshot_values.
   * The quote list has no bit; its presence is its size.
   */
  int bitField0_;
  // required uint32 contract_id = 1;
  public static final int CONTRACT_ID_FIELD_NUMBER = 1;
  int contractId_;
  /**
   * <code>required uint32 contract_id = 1;</code>
   */
  @Override
  public final boolean hasContractId() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * <code>required uint32 contract_id = 1;</code>
   */
  @Override
  public final int getContractId() {
    return contractId_;
  }

  // repeated .WebAPI_1.Quote quote = 2;
  public static final int QUOTE_FIELD_NUMBER = 2;
  /**
   * Raw list whose elements are CQGWebAPI$Quote; it is set by initFields and by parsing to a list,
   * never to null.
   */
  List quote_;
  /**
   * <code>repeated .WebAPI_1.Quote quote = 2;</code>
   */
  @Override
  public final List<CQGWebAPI$Quote> getQuoteList() {
    // Returns the stored list itself, not a copy.
    return quote_;
  }
  /**
   * <code>repeated .WebAPI_1.Quote quote = 2;</code>
   */
  @Override
  public final List
      getQuoteOrBuilderList() {
    return quote_;
  }
  /**
   * <code>repeated .WebAPI_1.Quote quote = 2;</code>
   */
  @Override
  public final int getQuoteCount() {
    return quote_.size();
  }
  /**
   * <code>repeated .WebAPI_1.Quote quote = 2;</code>
   */
  @Override
  public final CQGWebAPI$Quote getQuote(int index) {
    // The cast is needed because quote_ is a raw List; an index outside 0..count-1 throws from
    // List.get.
    return (CQGWebAPI$Quote) quote_.get(index);
  }
  /**
   * <code>repeated .WebAPI_1.Quote quote = 2;</code>
   */
  @Override
  public final CQGWebAPI$QuoteOrBuilder getQuoteOrBuilder(
      int index) {
    return (CQGWebAPI$QuoteOrBuilder) quote_.get(index);
  }

  // optional bool is_snapshot = 3;
  public static final int IS_SNAPSHOT_FIELD_NUMBER = 3;
  /**
   * Defaults to false, so hasIsSnapshot is the only way to tell an explicit false from an absent
   * field.
   */
  boolean isSnapshot_;
  /**
   * <code>optional bool is_snapshot = 3;</code>
   */
  @Override
  public final boolean hasIsSnapshot() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  /**
   * <code>optional bool is_snapshot = 3;</code>
   */
  @Override
  public final boolean getIsSnapshot() {
    return isSnapshot_;
  }

  // optional uint32 collapsing_level = 4;
  public static final int COLLAPSING_LEVEL_FIELD_NUMBER = 4;
  int collapsingLevel_;
  /**
   * <code>optional uint32 collapsing_level = 4;</code>
   */
  @Override
  public final boolean hasCollapsingLevel() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  /**
   * <code>optional uint32 collapsing_level = 4;</code>
   */
  @Override
  public final int getCollapsingLevel() {
    return collapsingLevel_;
  }

  // optional .WebAPI_1.MarketSnapshotValues snapshot_values = 5;
  public static final int SNAPSHOT_VALUES_FIELD_NUMBER = 5;
  /**
   * Holds the nested message's default instance when absent rather than null, so getSnapshotValues
   * never returns null after initFields.
   */
  CQGWebAPI$MarketSnapshotValues snapshotValues_;
  /**
   * <code>optional .WebAPI_1.MarketSnapshotValues snapshot_values = 5;</code>
   */
  @Override
  public final boolean hasSnapshotValues() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  /**
   * <code>optional .WebAPI_1.MarketSnapshotValues snapshot_values = 5;</code>
   */
  @Override
  public final CQGWebAPI$MarketSnapshotValues getSnapshotValues() {
    return snapshotValues_;
  }
  /**
   * <code>optional .WebAPI_1.MarketSnapshotValues snapshot_values = 5;</code>
   */
  @Override
  public final CQGWebAPI$MarketSnapshotValuesOrBuilder getSnapshotValuesOrBuilder() {
    return snapshotValues_;
  }

  /**
   * Sets the defaults used before parsing and for the default instance; the snapshot default
   * avoids null checks in the getters.
   */
  private void initFields() {
    contractId_ = 0;
    quote_ = Collections.emptyList();
    isSnapshot_ = false;
    collapsingLevel_ = 0;
    snapshotValues_ = CQGWebAPI$MarketSnapshotValues.getDefaultInstance();
  }
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // Fails when contract_id is absent or when any quote is itself uninitialised; snapshot_values
    // is not checked here. Example: contract id set and zero quotes gives true, cached as 1.
    if (!hasContractId()) {
      memoizedIsInitialized = 0;
      return false;
    }
    for (int i = 0; i < getQuoteCount(); i++) {
      if (!getQuote(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    memoizedIsInitialized = 1;
    return true;
  }

  public final void writeTo(CodedOutputStream output)
                      throws IOException {
    // Computing the total size first fills the cached sizes of this message and its nested
    // messages, which writeMessage reuses for their length prefixes.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeUInt32(1, contractId_);
    }
    // Every quote is written as its own tagged entry; an empty list writes nothing.
    for (int i = 0; i < quote_.size(); i++) {
      output.writeMessage(2, (MessageLite) quote_.get(i));
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeBool(3, isSnapshot_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeUInt32(4, collapsingLevel_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.writeMessage(5, snapshotValues_);
    }
    // Unknown fields are written last, after all recognised fields.
    getUnknownFields().writeTo(output);
  }

  /**
   * -1 means not yet computed.
   */
  private int memoizedSerializedSize = -1;
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      // Example: contract id 300 costs one tag byte (8) plus a two-byte varint, so 3 bytes.
      size += CodedOutputStream.computeUInt32Size(1, contractId_);
    }
    for (int i = 0; i < quote_.size(); i++) {
      size += CodedOutputStream.computeMessageSize(2, (MessageLite) quote_.get(i));
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      // A present bool always costs 2 bytes: tag 24 and one value byte.
      size += CodedOutputStream.computeBoolSize(3, isSnapshot_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream.computeUInt32Size(4, collapsingLevel_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      // The message size includes the tag, the length prefix and the nested body.
      size += CodedOutputStream.computeMessageSize(5, snapshotValues_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  private static final long serialVersionUID = 0L;
  @Override
  protected final Object writeReplace()
      throws java.io.ObjectStreamException {
    return super.writeReplace();
  }

  public static CQGWebAPI$RealTimeMarketData parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    // PARSER is typed with this class, so these delegations need no cast.
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$RealTimeMarketData parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$RealTimeMarketData parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$RealTimeMarketData parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$RealTimeMarketData parseFrom(InputStream input)
      throws IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$RealTimeMarketData parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$RealTimeMarketData parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix before the message, which lets several messages be read back to
    // back from one stream.
    return PARSER.parseDelimitedFrom(input);
  }
  public static CQGWebAPI$RealTimeMarketData parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$RealTimeMarketData parseFrom(
      CodedInputStream input)
      throws IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$RealTimeMarketData parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static CQGWebAPI$RealTimeMarketData$Builder newBuilder() { return CQGWebAPI$RealTimeMarketData$Builder.create(); }
  @Override
  public final CQGWebAPI$RealTimeMarketData$Builder newBuilderForType() { return newBuilder(); }
  public static CQGWebAPI$RealTimeMarketData$Builder newBuilder(CQGWebAPI$RealTimeMarketData prototype) {
    // Starts a builder seeded with the prototype's fields through mergeFrom.
    return newBuilder().mergeFrom(prototype);
  }
  @Override
  public final CQGWebAPI$RealTimeMarketData$Builder toBuilder() { return newBuilder(this); }

  @Override
  protected final CQGWebAPI$RealTimeMarketData$Builder newBuilderForType(
      BuilderParent parent) {
    CQGWebAPI$RealTimeMarketData$Builder builder = new CQGWebAPI$RealTimeMarketData$Builder(parent);
    return builder;
  }

  static {
    // The shared default instance gets the initFields defaults: contract id 0, no quotes, false, 0
    // and an empty snapshot.
    defaultInstance = new CQGWebAPI$RealTimeMarketData(true);
    defaultInstance.initFields();
  }

  // @@protoc_insertion_point(class_scope:WebAPI_1.RealTimeMarketData)
}
