/*
 * Holds one position-status record as an immutable protocol buffer message: subscription ids, a
 * snapshot flag, account and contract ids, a short-position flag, open positions,
 * purchase-and-sales groups and optional contract metadata. The stream constructor decodes fields
 * tag by tag, records which singular fields were present in bitField0_, then makes the lists
 * read-only. isInitialized checks required and nested fields, while writeTo and getSerializedSize
 * emit the fields in field-number order. Both cache their results, so the fields must not change
 * after construction. Static parseFrom methods go through PARSER, and builders go through the
 * builder class.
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
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnknownFieldSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CQGWebAPI$PositionStatus extends GeneratedMessage
    implements CQGWebAPI$PositionStatusOrBuilder {
  // Use PositionStatus.newBuilder() to construct.
  CQGWebAPI$PositionStatus(GeneratedMessage.Builder builder) {
    super(builder);
    // The unknown fields collected by the builder are kept, so writeTo writes them back out and
    // getSerializedSize counts them.
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used only by the static block for the default instance; all fields stay at Java defaults until
   * initFields runs there.
   */
  private CQGWebAPI$PositionStatus(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }
  
  /**
   * Shared empty message whose fields hold the initFields values and whose bitField0_ stays zero,
   * so every has method on it reports false.
   */
  private static final CQGWebAPI$PositionStatus defaultInstance;
  public static CQGWebAPI$PositionStatus getDefaultInstance() {
    return defaultInstance;
  }
  
  @Override
  public final CQGWebAPI$PositionStatus getDefaultInstanceForType() {
    return defaultInstance;
  }
  
  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Decodes one message from the stream; the extension registry is passed on to nested message
   * parsers and to unknown-field handling.
   */
  CQGWebAPI$PositionStatus(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Lists start as shared empty lists and scalars at their defaults, so fields missing from the
    // input read as empty, false or zero.
    initFields();
    // Bits 0x1, 0x20 and 0x40 record which of the three lists this parse has replaced with a fresh
    // ArrayList, so each list is allocated at most once and only those are wrapped read-only in
    // the finally block.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is the field number shifted left by three, OR'd with the wire type; for example 50
        // is field 6 (6 * 8) with wire type 2, a length-delimited message, and 8 is field 1 as a
        // varint.
        int tag = input.readTag();
        switch (tag) {
          // A tag of zero marks the end of the input and stops the loop.
          case 0:
            done = true;
            break;
          default: {
            // Tags this message does not recognise are stored in unknownFields; a false return, as
            // for an end-group tag, ends parsing.
            if (!parseUnknownField(input, unknownFields,
                                   extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          // Unpacked form of field 1: each tag 8 carries one varint, appended in arrival order
          // with duplicates kept.
          case 8: {
            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
              subscriptionId_ = new ArrayList<Integer>();
              mutable_bitField0_ |= 0x00000001;
            }
            subscriptionId_.add(input.readUInt32());
            break;
          }
          // Packed form of field 1: tag 10 carries a byte length, and values are read until that
          // limit is used up; popLimit restores the outer limit so the following fields are read
          // normally.
          case 10: {
            int length = input.readRawVarint32();
            int limit = input.pushLimit(length);
            // An empty packed run allocates no list, which leaves the shared empty list in place.
            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001) && input.getBytesUntilLimit() > 0) {
              subscriptionId_ = new ArrayList<Integer>();
              mutable_bitField0_ |= 0x00000001;
            }
            while (input.getBytesUntilLimit() > 0) {
              subscriptionId_.add(input.readUInt32());
            }
            input.popLimit(limit);
            break;
          }
          case 16: {
            // Each singular scalar case sets its presence bit in bitField0_ and stores the value;
            // if the same field appears again, the later value replaces the earlier one.
            bitField0_ |= 0x00000001;
            isSnapshot_ = input.readBool();
            break;
          }
          case 24: {
            bitField0_ |= 0x00000002;
            // accountId uses zigzag signed encoding, so small negative ids stay short on the wire;
            // for example -1 is sent as 1.
            accountId_ = input.readSInt32();
            break;
          }
          case 32: {
            bitField0_ |= 0x00000004;
            contractId_ = input.readUInt32();
            break;
          }
          case 40: {
            bitField0_ |= 0x00000008;
            isShortOpenPosition_ = input.readBool();
            break;
          }
          case 50: {
            if (!((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
              openPosition_ = new ArrayList<CQGWebAPI$OpenPosition>();
              mutable_bitField0_ |= 0x00000020;
            }
            openPosition_.add((CQGWebAPI$OpenPosition) input.readMessage(CQGWebAPI$OpenPosition.PARSER, extensionRegistry));
            break;
          }
          case 58: {
            if (!((mutable_bitField0_ & 0x00000040) == 0x00000040)) {
              purchaseAndSalesGroup_ = new ArrayList<CQGWebAPI$PurchaseAndSalesGroup>();
              mutable_bitField0_ |= 0x00000040;
            }
            purchaseAndSalesGroup_.add(input.readMessage(CQGWebAPI$PurchaseAndSalesGroup.PARSER, extensionRegistry));
            break;
          }
          case 66: {
            // If contractMetadata was already seen, the new occurrence is merged into the earlier
            // one instead of replacing it, so fields set in either copy survive.
            CQGWebAPI$ContractMetadata$Builder subBuilder = null;
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
              subBuilder = contractMetadata_.toBuilder();
            }
            contractMetadata_ = input.readMessage(CQGWebAPI$ContractMetadata.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(contractMetadata_);
              contractMetadata_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000010;
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message is attached to the exception, so callers can see what was
      // decoded before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Plain I/O failures are rewrapped as InvalidProtocolBufferException and still carry the
      // partial message.
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // This runs on both success and failure, so lists built during the parse are wrapped
      // read-only and the unknown fields are built before the message leaves the constructor.
      if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
        subscriptionId_ = Collections.unmodifiableList(subscriptionId_);
      }
      if (((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
        openPosition_ = Collections.unmodifiableList(openPosition_);
      }
      if (((mutable_bitField0_ & 0x00000040) == 0x00000040)) {
        purchaseAndSalesGroup_ = Collections.unmodifiableList(purchaseAndSalesGroup_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_PositionStatus_descriptor;
  }
  
  protected final GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_PositionStatus_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CQGWebAPI$PositionStatus.class, CQGWebAPI$PositionStatus$Builder.class);
  }
  
  /**
   * Every static parseFrom and parseDelimitedFrom method below delegates to this parser.
   */
  public static Parser<CQGWebAPI$PositionStatus> PARSER =
      new CQGWebAPI$PositionStatus$1();
  
  @Override
  public final Parser<CQGWebAPI$PositionStatus> getParserForType() {
    return PARSER;
  }
  
  // repeated uint32 subscriptionId = 1;
  public static final int SUBSCRIPTION_ID_FIELD_NUMBER = 1;
  /**
   * Holds the shared empty list by default; when a parse creates this list, it ends up read-only.
   */
  List<Integer> subscriptionId_;
  @Override
  public final List<Integer>
      getSubscriptionIdList() {
    return subscriptionId_;
  }
  @Override
  public final int getSubscriptionIdCount() {
    return subscriptionId_.size();
  }
  @Override
  public final int getSubscriptionId(int index) {
    return subscriptionId_.get(index);
  }
  
  // optional bool isSnapshot = 2;
  public static final int IS_SNAPSHOT_FIELD_NUMBER = 2;
  /**
   * An absent scalar reads as false or zero, which looks the same as a sent false or zero, so the
   * matching has method is the only way to tell them apart.
   */
  boolean isSnapshot_;
  @Override
  public final boolean hasIsSnapshot() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  @Override
  public final boolean getIsSnapshot() {
    return isSnapshot_;
  }
  
  // required sint32 accountId = 3;
  public static final int ACCOUNT_ID_FIELD_NUMBER = 3;
  int accountId_;
  @Override
  public final boolean hasAccountId() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  @Override
  public final int getAccountId() {
    return accountId_;
  }
  
  // required uint32 contractId = 4;
  public static final int CONTRACT_ID_FIELD_NUMBER = 4;
  int contractId_;
  @Override
  public final boolean hasContractId() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  @Override
  public final int getContractId() {
    return contractId_;
  }
  
  // required bool isShortOpenPosition = 5;
  public static final int IS_SHORT_OPEN_POSITION_FIELD_NUMBER = 5;
  boolean isShortOpenPosition_;
  @Override
  public final boolean hasIsShortOpenPosition() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  @Override
  public final boolean getIsShortOpenPosition() {
    return isShortOpenPosition_;
  }
  
  // repeated .OpenPosition openPosition = 6;
  public static final int OPEN_POSITION_FIELD_NUMBER = 6;
  List<CQGWebAPI$OpenPosition> openPosition_;
  @Override
  public final List<CQGWebAPI$OpenPosition> getOpenPositionList() {
    return openPosition_;
  }
  @Override
  public final List<? extends CQGWebAPI$OpenPositionOrBuilder> getOpenPositionOrBuilderList() {
    return openPosition_;
  }
  @Override
  public final int getOpenPositionCount() {
    return openPosition_.size();
  }
  @Override
  public final CQGWebAPI$OpenPosition getOpenPosition(int index) {
    return openPosition_.get(index);
  }
  @Override
  public final CQGWebAPI$OpenPositionOrBuilder getOpenPositionOrBuilder(
      int index) {
    return openPosition_.get(index);
  }
  
  // repeated .PurchaseAndSalesGroup purchaseAndSalesGroup = 7;
  public static final int PURCHASE_AND_SALES_GROUP_FIELD_NUMBER = 7;
  List<CQGWebAPI$PurchaseAndSalesGroup> purchaseAndSalesGroup_;
  @Override
  public final List<CQGWebAPI$PurchaseAndSalesGroup> getPurchaseAndSalesGroupList() {
    return purchaseAndSalesGroup_;
  }
  @Override
  public final List<? extends CQGWebAPI$PurchaseAndSalesGroupOrBuilder> getPurchaseAndSalesGroupOrBuilderList() {
    return purchaseAndSalesGroup_;
  }
  @Override
  public final int getPurchaseAndSalesGroupCount() {
    return purchaseAndSalesGroup_.size();
  }
  @Override
  public final CQGWebAPI$PurchaseAndSalesGroup getPurchaseAndSalesGroup(int index) {
    return purchaseAndSalesGroup_.get(index);
  }
  @Override
  public final CQGWebAPI$PurchaseAndSalesGroupOrBuilder getPurchaseAndSalesGroupOrBuilder(
      int index) {
    return purchaseAndSalesGroup_.get(index);
  }
  
  // optional .ContractMetadata contractMetadata = 8;
  public static final int CONTRACT_METADATA_FIELD_NUMBER = 8;
  CQGWebAPI$ContractMetadata contractMetadata_;
  @Override
  public final boolean hasContractMetadata() {
    return ((bitField0_ & 0x00000010) == 0x00000010);
  }
  @Override
  public final CQGWebAPI$ContractMetadata getContractMetadata() {
    // Never null after initFields; when the field is absent this is the ContractMetadata default
    // instance, so use hasContractMetadata to tell the two cases apart.
    return contractMetadata_;
  }
  @Override
  public final CQGWebAPI$ContractMetadataOrBuilder getContractMetadataOrBuilder() {
    return contractMetadata_;
  }
  
  private void initFields() {
    subscriptionId_ = Collections.emptyList();
    isSnapshot_ = false;
    accountId_ = 0;
    contractId_ = 0;
    isShortOpenPosition_ = false;
    openPosition_ = Collections.emptyList();
    purchaseAndSalesGroup_ = Collections.emptyList();
    contractMetadata_ = CQGWebAPI$ContractMetadata.getDefaultInstance();
  }
  /**
   * Cached result of isInitialized: -1 means not yet computed, 0 means false and 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;
    
    // accountId, contractId and isShortOpenPosition are required and must all be present;
    // isSnapshot may be missing.
    if (!hasAccountId()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasContractId()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasIsShortOpenPosition()) {
      memoizedIsInitialized = 0;
      return false;
    }
    // Every nested open position and purchase-and-sales group must itself be initialized; the
    // first failure is cached as 0 and returned.
    for (int i = 0; i < getOpenPositionCount(); i++) {
      if (!getOpenPosition(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < getPurchaseAndSalesGroupCount(); i++) {
      if (!getPurchaseAndSalesGroup(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    // Contract metadata is checked only when present, because the default instance stands in for
    // it when absent.
    if (hasContractMetadata()) {
      if (!getContractMetadata().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    memoizedIsInitialized = 1;
    return true;
  }
  
  public final void writeTo(CodedOutputStream output)
                      throws java.io.IOException {
    // Called first so that the sizes of this message and its nested messages are computed and
    // cached before writeMessage writes their length prefixes.
    getSerializedSize();
    // Subscription ids are written unpacked, one tag 8 per value, although the parser also accepts
    // the packed form.
    for (int i = 0; i < subscriptionId_.size(); i++) {
      output.writeUInt32(1, subscriptionId_.get(i));
    }
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeBool(2, isSnapshot_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeSInt32(3, accountId_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeUInt32(4, contractId_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.writeBool(5, isShortOpenPosition_);
    }
    for (int i = 0; i < openPosition_.size(); i++) {
      output.writeMessage(6, openPosition_.get(i));
    }
    for (int i = 0; i < purchaseAndSalesGroup_.size(); i++) {
      output.writeMessage(7, purchaseAndSalesGroup_.get(i));
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      output.writeMessage(8, contractMetadata_);
    }
    // Unknown fields kept from parsing are written last, after all known fields.
    getUnknownFields().writeTo(output);
  }
  
  /**
   * Cached total byte size, -1 until it is first computed.
   */
  private int memoizedSerializedSize = -1;
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
  
    size = 0;
    {
      // Example: ids [5, 300] take 1 and 2 bytes as varints, so dataSize is 3; each value also
      // needs a one-byte tag 8, which adds 2 for a total of 5.
      int dataSize = 0;
      for (int i = 0; i < subscriptionId_.size(); i++) {
        dataSize += CodedOutputStream
          .computeUInt32SizeNoTag(subscriptionId_.get(i));
      }
      size += dataSize;
      size += 1 * getSubscriptionIdList().size();
    }
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream
        .computeBoolSize(2, isSnapshot_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream
        .computeSInt32Size(3, accountId_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream
        .computeUInt32Size(4, contractId_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += CodedOutputStream
        .computeBoolSize(5, isShortOpenPosition_);
    }
    for (int i = 0; i < openPosition_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(6, openPosition_.get(i));
    }
    for (int i = 0; i < purchaseAndSalesGroup_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(7, purchaseAndSalesGroup_.get(i));
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      size += CodedOutputStream
        .computeMessageSize(8, contractMetadata_);
    }
    // Unknown fields are counted, so the total matches what writeTo emits.
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }
  
  private static final long serialVersionUID = 0L;
  /**
   * Java serialization uses the superclass's replacement object.
   */
  @Override
  protected final Object writeReplace()
      throws java.io.ObjectStreamException {
    return super.writeReplace();
  }
  
  /**
   * Each parseFrom overload decodes one complete message from the given source through PARSER; the
   * overloads that take a registry use it to resolve extensions.
   */
  public static CQGWebAPI$PositionStatus parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$PositionStatus parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$PositionStatus parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$PositionStatus parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$PositionStatus parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$PositionStatus parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix before the message, so several messages can be read one after
   * another from the same stream.
   */
  public static CQGWebAPI$PositionStatus parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static CQGWebAPI$PositionStatus parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$PositionStatus parseFrom(
      CodedInputStream input)
      throws java.io.IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$PositionStatus parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static CQGWebAPI$PositionStatus$Builder newBuilder() { return CQGWebAPI$PositionStatus$Builder.create(); }
  @Override
  public final CQGWebAPI$PositionStatus$Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts a fresh builder and merges the prototype's fields into it; toBuilder uses this to start
   * an editable copy of this message.
   */
  public static CQGWebAPI$PositionStatus$Builder newBuilder(CQGWebAPI$PositionStatus prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  @Override
  public final CQGWebAPI$PositionStatus$Builder toBuilder() { return newBuilder(this); }
  
  /**
   * Creates a builder that is handed a parent, for editing this message as part of another
   * builder.
   */
  @Override
  protected final CQGWebAPI$PositionStatus$Builder newBuilderForType(
      BuilderParent parent) {
    CQGWebAPI$PositionStatus$Builder builder = new CQGWebAPI$PositionStatus$Builder(parent);
    return builder;
  }
  
  
  /**
   * Presence bits: 0x1 isSnapshot, 0x2 accountId, 0x4 contractId, 0x8 isShortOpenPosition, 0x10
   * contractMetadata; repeated fields have no bit and are present when non-empty.
   */
  int bitField0_;
  
  static {
    // The default instance skips the builder path and then takes its field defaults from
    // initFields.
    defaultInstance = new CQGWebAPI$PositionStatus(true);
    defaultInstance.initFields();
  }
}
