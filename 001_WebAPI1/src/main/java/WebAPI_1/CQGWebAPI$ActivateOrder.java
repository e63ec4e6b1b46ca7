/*
 * Holds a message with five required fields: three strings, a signed 32-bit integer and a signed
 * 64-bit integer, each paired with a presence bit in bitField0_. The parsing constructor reads
 * tags, stores each value and sets its bit; tags it does not recognize go into the unknown-field
 * set. The string fields keep either a String or a ByteString and switch between the two forms
 * when the other form is asked for. isInitialized reports false until all five bits are set, and
 * getSerializedSize and writeTo emit only the fields whose bits are set, in field-number order,
 * followed by the unknown fields.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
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

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class CQGWebAPI$ActivateOrder extends GeneratedMessage
    implements CQGWebAPI$ActivateOrderOrBuilder {
  // Use ActivateOrder.newBuilder() to construct.
  CQGWebAPI$ActivateOrder(GeneratedMessage.Builder builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used only for the shared default instance, where no presence bits are set; isInitialized
   * therefore returns false for it.
   */
  private CQGWebAPI$ActivateOrder(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

  private static final CQGWebAPI$ActivateOrder defaultInstance;

  static {
    (defaultInstance = new CQGWebAPI$ActivateOrder(true)).initFields();
  }

  public static CQGWebAPI$ActivateOrder getDefaultInstance() {
    return defaultInstance;
  }

  @Override
  public final CQGWebAPI$ActivateOrder getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  private CQGWebAPI$ActivateOrder(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Sets the default values first, so that absent fields read as empty strings and zeros while
    // their presence bits stay clear.
    initFields();
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        // Each tag is (field number << 3) | wire type; for example, 10 = 1<<3 | 2 is field 1 as
        // length-delimited bytes, and 16 = 2<<3 | 0 is field 2 as a varint.
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            if (!parseUnknownField(input, unknownFields,
                                   extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 10: {
            // Raw bytes are stored without decoding; getOrderId turns them into a String only when
            // the value is asked for.
            ByteString bs = input.readBytes();
            // If the same field appears twice in the input, the later value replaces the earlier
            // one and the bit simply stays set.
            bitField0_ |= 0x00000001;
            orderId_ = bs;
            break;
          }
          case 16: {
            bitField0_ |= 0x00000002;
            // sint32 uses ZigZag decoding, so a wire varint of 1 becomes -1 and 2 becomes 1.
            accountId_ = input.readSInt32();
            break;
          }
          case 26: {
            ByteString bs = input.readBytes();
            bitField0_ |= 0x00000004;
            origClOrderId_ = bs;
            break;
          }
          case 34: {
            ByteString bs = input.readBytes();
            bitField0_ |= 0x00000008;
            clOrderId_ = bs;
            break;
          }
          // 40 = 5<<3 | 0 is field 5 as a varint, decoded with ZigZag into a long.
          case 40: {
            bitField0_ |= 0x00000010;
            whenUtcTime_ = input.readSInt64();
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly read message is attached to the exception, and the finally block below still
      // freezes its unknown fields.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_ActivateOrder_descriptor;
  }

  protected final GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_ActivateOrder_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CQGWebAPI$ActivateOrder.class, CQGWebAPI$ActivateOrder$Builder.class);
  }

  /**
   * parsePartialFrom accepts input that lacks required fields, while AbstractParser's parseFrom
   * methods reject any result for which isInitialized is false.
   */
  public static Parser PARSER =
      new AbstractParser<CQGWebAPI$ActivateOrder>() {
    public CQGWebAPI$ActivateOrder parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new CQGWebAPI$ActivateOrder(input, extensionRegistry);
    }
  };

  @Override
  public final Parser getParserForType() {
    return PARSER;
  }

  /**
   * Presence bits: 0x01 order id, 0x02 account id, 0x04 original client order id, 0x08 client
   * order id, 0x10 time.
   */
  int bitField0_;
  // required string order_id = 1;
  public static final int ORDER_ID_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString; the getter and the bytes getter convert between the two
   * and cache the result here.
   */
  Object orderId_;
  @Override
  public final boolean hasOrderId() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  @Override
  public final String getOrderId() {
    // A ByteString is decoded as UTF-8, but the String replaces it only when the bytes are valid
    // UTF-8, so invalid input keeps its original bytes for re-serialization.
    Object ref = orderId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        orderId_ = s;
      }
      return s;
    }
  }
  @Override
  public final ByteString
      getOrderIdBytes() {
    // A cached String is encoded to UTF-8 once and swapped for the ByteString, so repeated
    // serialization does not re-encode it.
    Object ref = orderId_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      orderId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  // required sint32 account_id = 2;
  public static final int ACCOUNT_ID_FIELD_NUMBER = 2;
  /**
   * Holds 0 unless it was parsed or set by a builder; hasAccountId tells a real 0 apart from an
   * absent value.
   */
  int accountId_;
  @Override
  public final boolean hasAccountId() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  @Override
  public final int getAccountId() {
    return accountId_;
  }

  // required string orig_cl_order_id = 3;
  public static final int ORIG_CL_ORDER_ID_FIELD_NUMBER = 3;
  /**
   * Follows the same String/ByteString caching as orderId_.
   */
  Object origClOrderId_;
  @Override
  public final boolean hasOrigClOrderId() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  @Override
  public final String getOrigClOrderId() {
    Object ref = origClOrderId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        origClOrderId_ = s;
      }
      return s;
    }
  }
  @Override
  public final ByteString
      getOrigClOrderIdBytes() {
    Object ref = origClOrderId_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      origClOrderId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  // required string cl_order_id = 4;
  public static final int CL_ORDER_ID_FIELD_NUMBER = 4;
  /**
   * Follows the same String/ByteString caching as orderId_.
   */
  Object clOrderId_;
  @Override
  public final boolean hasClOrderId() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  @Override
  public final String getClOrderId() {
    Object ref = clOrderId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        clOrderId_ = s;
      }
      return s;
    }
  }
  @Override
  public final ByteString
      getClOrderIdBytes() {
    Object ref = clOrderId_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      clOrderId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  // required sint64 when_utc_time = 5;
  public static final int WHEN_UTC_TIME_FIELD_NUMBER = 5;
  /**
   * Holds 0L until it is parsed or set; its presence is tracked by bit 0x10.
   */
  long whenUtcTime_;
  @Override
  public final boolean hasWhenUtcTime() {
    return ((bitField0_ & 0x00000010) == 0x00000010);
  }
  @Override
  public final long getWhenUtcTime() {
    return whenUtcTime_;
  }

  private void initFields() {
    orderId_ = "";
    accountId_ = 0;
    origClOrderId_ = "";
    clOrderId_ = "";
    whenUtcTime_ = 0L;
  }
  /**
   * -1 means not yet computed, 0 means at least one required field is missing, and 1 means all
   * five are present.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // The fields are checked in number order; the first missing one records 0, so later calls
    // return without checking again.
    if (!hasOrderId()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasAccountId()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasOrigClOrderId()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasClOrderId()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasWhenUtcTime()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  public final void writeTo(CodedOutputStream output)
                      throws IOException {
    // Fills the size cache before writing; the bytes getters called below may also cache the
    // encoded strings.
    getSerializedSize();
    // Only fields whose presence bit is set are written, so defaults from initFields are never
    // emitted for absent fields.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeBytes(1, getOrderIdBytes());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeSInt32(2, accountId_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeBytes(3, getOrigClOrderIdBytes());
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.writeBytes(4, getClOrderIdBytes());
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      output.writeSInt64(5, whenUtcTime_);
    }
    // Unknown fields go last, so fields from the input that this class does not recognize are
    // still written back out.
    getUnknownFields().writeTo(output);
  }

  /**
   * -1 marks the size as not yet computed; once set, getSerializedSize returns the cached value
   * because the message is never modified.
   */
  private int memoizedSerializedSize = -1;
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream
        .computeBytesSize(1, getOrderIdBytes());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      // For example, an account id of -1 costs 2 bytes: 1 byte for tag 16 and 1 byte for the
      // ZigZag value 1.
      size += CodedOutputStream
        .computeSInt32Size(2, accountId_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream
        .computeBytesSize(3, getOrigClOrderIdBytes());
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += CodedOutputStream
        .computeBytesSize(4, getClOrderIdBytes());
    }
    if (((bitField0_ & 0x00000010) == 0x00000010)) {
      size += CodedOutputStream
        .computeSInt64Size(5, whenUtcTime_);
    }
    // The cached size includes the unknown fields, matching exactly what writeTo emits.
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  private static final long serialVersionUID = 0L;
  @Override
  protected final Object writeReplace()
      throws ObjectStreamException {
    return super.writeReplace();
  }

  public static CQGWebAPI$ActivateOrder parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return (CQGWebAPI$ActivateOrder) PARSER.parseFrom(data);
  }
  public static CQGWebAPI$ActivateOrder parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (CQGWebAPI$ActivateOrder) PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$ActivateOrder parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return (CQGWebAPI$ActivateOrder) PARSER.parseFrom(data);
  }
  public static CQGWebAPI$ActivateOrder parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (CQGWebAPI$ActivateOrder) PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$ActivateOrder parseFrom(InputStream input)
      throws IOException {
    return (CQGWebAPI$ActivateOrder) PARSER.parseFrom(input);
  }
  public static CQGWebAPI$ActivateOrder parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (CQGWebAPI$ActivateOrder) PARSER.parseFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$ActivateOrder parseDelimitedFrom(InputStream input)
      throws IOException {
    return (CQGWebAPI$ActivateOrder) PARSER.parseDelimitedFrom(input);
  }
  public static CQGWebAPI$ActivateOrder parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (CQGWebAPI$ActivateOrder) PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$ActivateOrder parseFrom(
      CodedInputStream input)
      throws IOException {
    return (CQGWebAPI$ActivateOrder) PARSER.parseFrom(input);
  }
  public static CQGWebAPI$ActivateOrder parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (CQGWebAPI$ActivateOrder) PARSER.parseFrom(input, extensionRegistry);
  }

  public static CQGWebAPI$ActivateOrder$Builder newBuilder() { return CQGWebAPI$ActivateOrder$Builder.create(); }
  @Override
  public final CQGWebAPI$ActivateOrder$Builder newBuilderForType() { return newBuilder(); }
  public static CQGWebAPI$ActivateOrder$Builder newBuilder(CQGWebAPI$ActivateOrder prototype) {
    // Merging copies only the fields that are present in the prototype, along with its unknown
    // fields, into a new builder.
    return newBuilder().mergeFrom(prototype);
  }
  @Override
  public final CQGWebAPI$ActivateOrder$Builder toBuilder() { return newBuilder(this); }

  @Override
  protected final CQGWebAPI$ActivateOrder$Builder newBuilderForType(
      BuilderParent parent) {
    // The parent is notified of changes made through this builder when it is nested inside an
    // enclosing builder.
    CQGWebAPI$ActivateOrder$Builder builder = new CQGWebAPI$ActivateOrder$Builder(parent);
    return builder;
  }
}
