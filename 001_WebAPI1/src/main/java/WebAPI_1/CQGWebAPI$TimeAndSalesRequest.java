/*
 * Immutable protobuf message carrying a required request id, an optional nested time-and-sales
 * parameters message and an optional request type. Bytes enter through the static parseFrom
 * overloads, which delegate to PARSER and end in the stream constructor. That constructor reads
 * tags, records each field's presence in bitField0_, and keeps unrecognised fields in
 * unknownFields. Output goes the other way: writeTo emits only the fields whose presence bit is
 * set, in field-number order, and then the unknown fields. isInitialized and getSerializedSize
 * cache their answers, which assumes the message is not altered after construction.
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

import java.io.IOException;
import java.io.InputStream;

public final class CQGWebAPI$TimeAndSalesRequest extends GeneratedMessage
        implements CQGWebAPI$TimeAndSalesRequestOrBuilder {
  // Use CQGWebAPI$TimeAndSalesRequest.newBuilder() to construct.
  CQGWebAPI$TimeAndSalesRequest(GeneratedMessage.Builder<?> builder) {
    super(builder);
    // Unknown fields collected by the builder are carried into the built message, so they are
    // written out again by writeTo.
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Called only from the static block; fields stay at Java defaults until that block calls
   * initFields.
   */
  private CQGWebAPI$TimeAndSalesRequest(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }
  
  private static final CQGWebAPI$TimeAndSalesRequest defaultInstance;
  public static CQGWebAPI$TimeAndSalesRequest getDefaultInstance() {
    return defaultInstance;
  }
  
  @Override
  public final CQGWebAPI$TimeAndSalesRequest getDefaultInstanceForType() {
    return defaultInstance;
  }
  
  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  CQGWebAPI$TimeAndSalesRequest(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Defaults are set before parsing, so an absent field reads as 0 or as the default parameters
    // message rather than null.
    initFields();
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is (field number << 3) | wire type, and readTag returns 0 at end of input, which
        // ends the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // Unrecognised tags are kept in unknownFields; a false result (an end-group tag) stops
            // parsing.
            if (!parseUnknownField(input, unknownFields,
                                   extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 8: {
            // Tag 8 is field 1 with wire type 0 (1<<3|0), a varint; a later occurrence overwrites
            // the earlier value.
            bitField0_ |= 0x00000001;
            requestId_ = input.readUInt32();
            break;
          }
          case 18: {
            CQGWebAPI$TimeAndSalesParameters$Builder subBuilder = null;
            // Tag 18 is field 2, length-delimited (2<<3|2). If the field has already appeared, the
            // new occurrence is merged into the earlier one instead of replacing it.
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
              subBuilder = timeAndSalesParameters_.toBuilder();
            }
            timeAndSalesParameters_ = input.readMessage(CQGWebAPI$TimeAndSalesParameters.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(timeAndSalesParameters_);
              timeAndSalesParameters_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000002;
            break;
          }
          case 24: {
            // Tag 24 is field 3 as a varint (3<<3|0).
            bitField0_ |= 0x00000004;
            requestType_ = input.readUInt32();
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message is attached so a caller can see which fields were read before
      // the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, so the message handed to the exception also has its
      // unknown fields set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_TimeAndSalesRequest_descriptor;
  }
  
  protected final GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_TimeAndSalesRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CQGWebAPI$TimeAndSalesRequest.class, CQGWebAPI$TimeAndSalesRequest$Builder.class);
  }
  
  /**
   * Every static parseFrom and parseDelimitedFrom overload delegates to this parser.
   */
  public static Parser<CQGWebAPI$TimeAndSalesRequest> PARSER =
      new CQGWebAPI$TimeAndSalesRequest$1();
  
  @Override
  public final Parser<CQGWebAPI$TimeAndSalesRequest> getParserForType() {
    return PARSER;
  }
  
  /**
   * Presence bits: 0x1 requestId, 0x2 timeAndSalesParameters, 0x4 requestType. For example, a
   * message with only requestId and requestType set holds 0x5.
   */
  int bitField0_;
  // required uint32 requestId = 1;
  public static final int REQUEST_ID_FIELD_NUMBER = 1;
  int requestId_;
  @Override
  public final boolean hasRequestId() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  @Override
  public final int getRequestId() {
    return requestId_;
  }
  
  // optional .WebAPI_1.TimeAndSalesParameters timeAndSalesParameters = 2;
  public static final int TIME_AND_SALES_PARAMETERS_FIELD_NUMBER = 2;
  CQGWebAPI$TimeAndSalesParameters timeAndSalesParameters_;
  @Override
  public final boolean hasTimeAndSalesParameters() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  @Override
  public final CQGWebAPI$TimeAndSalesParameters getTimeAndSalesParameters() {
    // Never null: when the field is absent this is the default parameters instance set by
    // initFields, so callers check hasTimeAndSalesParameters to tell absence apart.
    return timeAndSalesParameters_;
  }
  @Override
  public final CQGWebAPI$TimeAndSalesParametersOrBuilder getTimeAndSalesParametersOrBuilder() {
    return timeAndSalesParameters_;
  }
  
  // optional uint32 requestType = 3;
  public static final int REQUEST_TYPE_FIELD_NUMBER = 3;
  int requestType_;
  @Override
  public final boolean hasRequestType() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  @Override
  public final int getRequestType() {
    return requestType_;
  }
  
  private void initFields() {
    requestId_ = 0;
    timeAndSalesParameters_ = CQGWebAPI$TimeAndSalesParameters.getDefaultInstance();
    requestType_ = 0;
  }
  /**
   * Cache for isInitialized: -1 means not yet checked, 0 means false, 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;
    
    // requestId is required, so a message without it is not initialized; the nested parameters are
    // checked only when present.
    if (!hasRequestId()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (hasTimeAndSalesParameters()) {
      if (!getTimeAndSalesParameters().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    memoizedIsInitialized = 1;
    return true;
  }
  
  @Override
  public final void writeTo(CodedOutputStream output)
                   throws java.io.IOException {
    // Computing the size first memoizes the sizes of nested messages, which writeMessage needs for
    // their length prefixes.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeUInt32(1, requestId_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeMessage(2, timeAndSalesParameters_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeUInt32(3, requestType_);
    }
    getUnknownFields().writeTo(output);
  }
  
  /**
   * -1 means not yet computed. For example, with only requestId = 5 set the size is 2: one tag
   * byte and one varint byte.
   */
  private int memoizedSerializedSize = -1;
  @Override
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
  
    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream
        .computeUInt32Size(1, requestId_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream
        .computeMessageSize(2, timeAndSalesParameters_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream
        .computeUInt32Size(3, requestType_);
    }
    // Unknown fields count toward the size because writeTo writes them too.
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }
  
  private static final long serialVersionUID = 0L;
  @Override
  protected final Object writeReplace()
      throws java.io.ObjectStreamException {
    // Delegates to the protobuf base class, which controls how the message is replaced during Java
    // serialization.
    return super.writeReplace();
  }
  
  public static CQGWebAPI$TimeAndSalesRequest parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$TimeAndSalesRequest parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$TimeAndSalesRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$TimeAndSalesRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$TimeAndSalesRequest parseFrom(InputStream input)
      throws java.io.IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$TimeAndSalesRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$TimeAndSalesRequest parseDelimitedFrom(InputStream input)
      throws java.io.IOException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static CQGWebAPI$TimeAndSalesRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$TimeAndSalesRequest parseFrom(
      CodedInputStream input)
      throws java.io.IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$TimeAndSalesRequest parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static CQGWebAPI$TimeAndSalesRequest$Builder newBuilder() { return CQGWebAPI$TimeAndSalesRequest$Builder.create(); }
  @Override
  public final CQGWebAPI$TimeAndSalesRequest$Builder newBuilderForType() { return newBuilder(); }
  /**
   * Copies the set fields of prototype into a fresh builder through mergeFrom; toBuilder uses this
   * with the current message.
   */
  public static CQGWebAPI$TimeAndSalesRequest$Builder newBuilder(CQGWebAPI$TimeAndSalesRequest prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  @Override
  public final CQGWebAPI$TimeAndSalesRequest$Builder toBuilder() { return newBuilder(this); }
  
  /**
   * Creates a builder tied to a parent builder, for use when this message is edited as a nested
   * field of another message.
   */
  @Override
  protected final CQGWebAPI$TimeAndSalesRequest$Builder newBuilderForType(
      BuilderParent parent) {
    CQGWebAPI$TimeAndSalesRequest$Builder builder =
        new CQGWebAPI$TimeAndSalesRequest$Builder(parent);
    return builder;
  }
  
  static {
    // The default instance has no presence bits set, so every has-method returns false on it and
    // isInitialized fails because requestId is absent.
    defaultInstance = new CQGWebAPI$TimeAndSalesRequest(true);
    defaultInstance.initFields();
  }
}
