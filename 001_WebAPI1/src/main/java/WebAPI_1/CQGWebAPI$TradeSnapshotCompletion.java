/*
 * Immutable protobuf message reporting that a trade snapshot is complete for one subscription: a
 * required unsigned subscription id (field 1) and a repeated list of unsigned scope numbers (field
 * 2). Bytes come in through the static parseFrom and parseDelimitedFrom methods, which all hand
 * off to PARSER; the stream constructor decodes the fields, and instances can also be made from a
 * builder. Presence of field 1 is tracked in bitField0_, and isInitialized reports false until it
 * is set. Writing calls getSerializedSize, which caches its result, and then writeTo emits field
 * 1, each scope entry, and finally any unknown fields kept from parsing.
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

public final class CQGWebAPI$TradeSnapshotCompletion extends GeneratedMessage
    implements CQGWebAPI$TradeSnapshotCompletionOrBuilder {
  /**
   * Used when a builder finishes; it keeps the unknown fields the builder gathered so they are
   * written back out unchanged.
   */
  CQGWebAPI$TradeSnapshotCompletion(GeneratedMessage.Builder builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Only used for the default instance. The flag is ignored, and the field values stay unset until
   * the static block calls initFields.
   */
  private CQGWebAPI$TradeSnapshotCompletion(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }
  
  /**
   * Shared empty message with id 0, no scopes and no presence bits, so both hasSubscriptionId and
   * isInitialized are false on it.
   */
  private static final CQGWebAPI$TradeSnapshotCompletion defaultInstance;
  public static CQGWebAPI$TradeSnapshotCompletion getDefaultInstance() {
    return defaultInstance;
  }
  
  @Override
  public final CQGWebAPI$TradeSnapshotCompletion getDefaultInstanceForType() {
    return defaultInstance;
  }
  
  private final UnknownFieldSet unknownFields;
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tags until tag 0 (end of input) or until parseUnknownField returns false. A tag is
   * (field number << 3) | wire type: 8 is field 1 as a varint, 16 is one unpacked scope value, and
   * 18 is a packed run of scope values.
   */
  CQGWebAPI$TradeSnapshotCompletion(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    // Bit 0x2 records that subscriptionScope_ now holds a fresh mutable list. This keeps the
    // shared empty list from initFields from being added to, and tells the finally block to freeze
    // the list.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Fields this class does not know are kept in unknownFields, so serializing again
          // preserves them.
          default: {
            if (!parseUnknownField(input, unknownFields,
                                   extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 8: {
            // Sets the presence bit, so hasSubscriptionId is true even when the value read is 0.
            bitField0_ |= 0x00000001;
            subscriptionId_ = input.readUInt32();
            break;
          }
          case 16: {
            if ((mutable_bitField0_ & 0x00000002) != 0x00000002) {
              subscriptionScope_ = new ArrayList<Integer>();
              mutable_bitField0_ |= 0x00000002;
            }
            subscriptionScope_.add(input.readUInt32());
            break;
          }
          case 18: {
            // The packed form is a byte length followed by back-to-back varints, and pushLimit
            // confines reading to that length; for example, length 3 holding bytes 01 02 03 adds
            // 1, 2 and 3.
            int length = input.readRawVarint32();
            int limit = input.pushLimit(length);
            // The list is only created when the packed run is non-empty, so an empty packed field
            // leaves the shared empty list in place.
            if (((mutable_bitField0_ & 0x00000002) != 0x00000002) &&
                input.getBytesUntilLimit() > 0) {
              subscriptionScope_ = new ArrayList<Integer>();
              mutable_bitField0_ |= 0x00000002;
            }
            while (input.getBytesUntilLimit() > 0) {
              subscriptionScope_.add(input.readUInt32());
            }
            // Restores the outer limit so the following tags are read from the rest of the
            // message.
            input.popLimit(limit);
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message to the exception so callers can see what was read
      // before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Other I/O errors are rewrapped with the same message so callers only need to handle one
      // exception type.
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on both success and failure and freezes the scope list, so the finished message
      // cannot be changed through getSubscriptionScopeList.
      if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
        subscriptionScope_ = Collections.unmodifiableList(subscriptionScope_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_TradeSnapshotCompletion_descriptor;
  }
  
  protected final GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_TradeSnapshotCompletion_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CQGWebAPI$TradeSnapshotCompletion.class, CQGWebAPI$TradeSnapshotCompletion$Builder.class);
  }
  
  /**
   * Every static parseFrom and parseDelimitedFrom method below delegates to this parser.
   */
  public static Parser<CQGWebAPI$TradeSnapshotCompletion> PARSER =
      new CQGWebAPI$TradeSnapshotCompletion$1();
  
  public final Parser<CQGWebAPI$TradeSnapshotCompletion> getParserForType() {
    return PARSER;
  }
  
  /**
   * Presence bits for this message; only 0x1, for subscriptionId_, is tested here.
   */
  int bitField0_;
  // required uint32 subscription_id = 1;
  public static final int SUBSCRIPTION_ID_FIELD_NUMBER = 1;
  int subscriptionId_;
  @Override
  public final boolean hasSubscriptionId() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  @Override
  public final int getSubscriptionId() {
    return subscriptionId_;
  }
  
  // repeated uint32 subscription_scope = 2;
  public static final int SUBSCRIPTION_SCOPE_FIELD_NUMBER = 2;
  /**
   * Holds either the shared empty list or, after parsing, an unmodifiable list; it is not null
   * once initFields has run.
   */
  List<Integer> subscriptionScope_;
  @Override
  public final List<Integer>
      getSubscriptionScopeList() {
    // Returns the internal list itself; no copy is made.
    return subscriptionScope_;
  }
  @Override
  public final int getSubscriptionScopeCount() {
    return subscriptionScope_.size();
  }
  @Override
  public final int getSubscriptionScope(int index) {
    // Unboxes the element and throws IndexOutOfBoundsException for an index outside 0..count-1.
    return subscriptionScope_.get(index);
  }
  
  /**
   * Resets the fields to protobuf defaults before parsing, so fields missing from the input read
   * as 0 and an empty list.
   */
  private void initFields() {
    subscriptionId_ = 0;
    subscriptionScope_ = Collections.emptyList();
  }
  /**
   * Caches the required-field check: -1 means not yet computed, 0 means the subscription id is
   * missing, and 1 means complete.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;
    
    if (!hasSubscriptionId()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }
  
  /**
   * Fills the size cache first, then writes field 1 only if it is present. Each scope value is
   * written with its own tag-16 entry, unpacked, even if it arrived packed.
   */
  public final void writeTo(CodedOutputStream output)
      throws java.io.IOException {
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeUInt32(1, subscriptionId_);
    }
    for (int i = 0; i < subscriptionScope_.size(); i++) {
      output.writeUInt32(2, subscriptionScope_.get(i));
    }
    getUnknownFields().writeTo(output);
  }
  
  /**
   * -1 means not yet computed; the value is cached because the fields do not change after
   * construction.
   */
  private int memoizedSerializedSize = -1;
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
  
    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream
        .computeUInt32Size(1, subscriptionId_);
    }
    {
      int dataSize = 0;
      for (int i = 0; i < subscriptionScope_.size(); i++) {
        dataSize += CodedOutputStream
          .computeUInt32SizeNoTag(subscriptionScope_.get(i));
      }
      size += dataSize;
      // Adds one tag byte per element, because each value is written with its own one-byte tag for
      // field 2. For example, id 300 costs 1 tag byte plus 2 varint bytes, which is 3; scopes [1,
      // 2, 3] cost 3 data bytes plus 3 tag bytes, which is 6; the total is 9 plus any unknown
      // fields.
      size += 1 * getSubscriptionScopeList().size();
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }
  
  private static final long serialVersionUID = 0L;
  @java.lang.Override
  protected final Object writeReplace()
      throws java.io.ObjectStreamException {
    return super.writeReplace();
  }
  
  public static CQGWebAPI$TradeSnapshotCompletion parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$TradeSnapshotCompletion parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$TradeSnapshotCompletion parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$TradeSnapshotCompletion parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$TradeSnapshotCompletion parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$TradeSnapshotCompletion parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix before the message, so several messages can be read one after
   * another from one stream.
   */
  public static CQGWebAPI$TradeSnapshotCompletion parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static CQGWebAPI$TradeSnapshotCompletion parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$TradeSnapshotCompletion parseFrom(
      CodedInputStream input)
      throws java.io.IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$TradeSnapshotCompletion parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static CQGWebAPI$TradeSnapshotCompletion$Builder newBuilder() { return CQGWebAPI$TradeSnapshotCompletion$Builder.create(); }
  @Override
  public final CQGWebAPI$TradeSnapshotCompletion$Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts a builder from an existing message by merging its fields into a fresh builder.
   */
  public static CQGWebAPI$TradeSnapshotCompletion$Builder newBuilder(CQGWebAPI$TradeSnapshotCompletion prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  @Override
  public final CQGWebAPI$TradeSnapshotCompletion$Builder toBuilder() { return newBuilder(this); }
  
  /**
   * Creates a builder tied to a parent builder, for editing this message inside an enclosing
   * message's builder.
   */
  @Override
  protected final CQGWebAPI$TradeSnapshotCompletion$Builder newBuilderForType(
      BuilderParent parent) {
    CQGWebAPI$TradeSnapshotCompletion$Builder builder = new CQGWebAPI$TradeSnapshotCompletion$Builder(parent);
    return builder;
  }
  
  static {
    // Builds the default instance without running initFields in the constructor, then fills in the
    // default values; bitField0_ stays 0.
    defaultInstance = new CQGWebAPI$TradeSnapshotCompletion(true);
    defaultInstance.initFields();
  }
}
