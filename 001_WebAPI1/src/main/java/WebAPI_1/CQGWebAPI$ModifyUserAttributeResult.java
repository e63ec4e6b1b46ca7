/*
 * Holds the reply to a user-attribute change: a request id, a result code and an optional text,
 * read from and written to the protobuf wire format. The parsing constructor fills the fields and
 * sets a bit mask recording which fields were present. The accessors, isInitialized,
 * getSerializedSize and writeTo all read that mask, so a field counts as set only when its bit is
 * on. The id and result code are required, so a message lacking either fails isInitialized. Size
 * and initialization results are memoized after the first call, which relies on the set fields not
 * changing after construction.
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

@SuppressWarnings("serial")
public final class CQGWebAPI$ModifyUserAttributeResult extends
        GeneratedMessage implements CQGWebAPI$ModifyUserAttributeResultOrBuilder {
  /**
   * Copies the builder's unknown fields so they survive into the built message.
   */
  CQGWebAPI$ModifyUserAttributeResult(
      GeneratedMessage.Builder builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used only for the default instance, which leaves fields unset until the static block calls
   * initFields.
   */
  private CQGWebAPI$ModifyUserAttributeResult(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }
  
  private static final CQGWebAPI$ModifyUserAttributeResult defaultInstance;
  public static CQGWebAPI$ModifyUserAttributeResult getDefaultInstance() {
    return defaultInstance;
  }
  
  public CQGWebAPI$ModifyUserAttributeResult getDefaultInstanceForType() {
    return defaultInstance;
  }
  
  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet
      getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Parses one message until tag 0 (end of input) or an end-group tag that parseUnknownField
   * refuses. A tag is the field number times 8 plus the wire type, so 8 is field 1 as a varint, 16
   * is field 2 as a varint and 26 is field 3 as length-delimited bytes. A repeated field number
   * overwrites the earlier value, so the last occurrence wins.
   */
  CQGWebAPI$ModifyUserAttributeResult(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Defaults are set first, so fields absent from the input read as 0 or the empty string.
    initFields();
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        // The default branch is listed before the known cases, but Java matches by value, so that
        // order does not matter. Any unexpected number or wire type, such as field 1 sent as bytes
        // (tag 10), is kept as an unknown field.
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
          case 8: {
            bitField0_ |= 0x00000001;
            requestId_ = input.readUInt32();
            break;
          }
          case 16: {
            bitField0_ |= 0x00000002;
            resultCode_ = input.readUInt32();
            break;
          }
          case 26: {
            // Stored as raw bytes; decoding to a String waits until getTextMessage is called.
            ByteString bs = input.readBytes();
            bitField0_ |= 0x00000004;
            textMessage_ = bs;
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message so callers can see what was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Other I/O errors are rewrapped so callers only ever see the protobuf exception type.
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on both success and failure, so even the unfinished message carries its unknown
      // fields.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_ModifyUserAttributeResult_descriptor;
  }
  
  protected GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_ModifyUserAttributeResult_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CQGWebAPI$ModifyUserAttributeResult.class, CQGWebAPI$ModifyUserAttributeResult$Builder.class);
  }
  
  /**
   * Every static parse overload below delegates to this parser.
   */
  public static Parser<CQGWebAPI$ModifyUserAttributeResult> PARSER = new CQGWebAPI$ModifyUserAttributeResult$1();
  
  @Override
  public Parser getParserForType() {
    return PARSER;
  }
  
  /**
   * Presence bits: 0x1 is the request id, 0x2 the result code and 0x4 the text message. When a bit
   * is clear, the matching getter returns the default from initFields.
   */
  int bitField0_;
  public static final int REQUEST_ID_FIELD_NUMBER = 1;
  int requestId_;
  public boolean hasRequestId() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public int getRequestId() {
    return requestId_;
  }
  
  public static final int RESULT_CODE_FIELD_NUMBER = 2;
  int resultCode_;
  public boolean hasResultCode() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public int getResultCode() {
    return resultCode_;
  }
  
  public static final int TEXT_MESSAGE_FIELD_NUMBER = 3;
  /**
   * Holds either a String or a ByteString; the two getters below swap the cached form as needed.
   */
  Object textMessage_;
  public boolean hasTextMessage() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  /**
   * Decodes stored bytes as UTF-8 and caches the String only if the bytes are valid. Malformed
   * input therefore keeps its original bytes for getTextMessageBytes and for re-serialization.
   */
  public String getTextMessage() {
    Object ref = textMessage_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs = 
          (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        textMessage_ = s;
      }
      return s;
    }
  }
  /**
   * Converts a cached String to UTF-8 bytes and caches them, so repeated size and write calls do
   * not re-encode it.
   */
  public com.google.protobuf.ByteString
      getTextMessageBytes() {
    Object ref = textMessage_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b = 
          com.google.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      textMessage_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }
  
  private void initFields() {
    requestId_ = 0;
    resultCode_ = 0;
    textMessage_ = "";
  }
  /**
   * -1 means not yet computed, 0 means false and 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;
    
    if (!hasRequestId()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasResultCode()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }
  
  @Override
  public void writeTo(CodedOutputStream output)
                      throws java.io.IOException {
    // Computes and memoizes the size before writing; the written output does not depend on the
    // result.
    getSerializedSize();
    // Fields are written in field-number order, each only if its presence bit is set. Any unknown
    // fields kept from parsing follow them.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeUInt32(1, requestId_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeUInt32(2, resultCode_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeBytes(3, getTextMessageBytes());
    }
    getUnknownFields().writeTo(output);
  }
  
  private int memoizedSerializedSize = -1;
  /**
   * For example, request id 5 costs 2 bytes (one tag byte and one varint byte). A set result code
   * of 0 also costs 2, and the text "ok" costs 4 (tag, length and two bytes), for 8 in all plus
   * any unknown fields.
   */
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
  
    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream
        .computeUInt32Size(1, requestId_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream
        .computeUInt32Size(2, resultCode_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += CodedOutputStream
        .computeBytesSize(3, getTextMessageBytes());
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }
  
  private static final long serialVersionUID = 0L;
  /**
   * Java serialization goes through the superclass's replacement object.
   */
  @Override
  protected Object writeReplace()
      throws java.io.ObjectStreamException {
    return super.writeReplace();
  }
  
  public static CQGWebAPI$ModifyUserAttributeResult parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$ModifyUserAttributeResult parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$ModifyUserAttributeResult parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$ModifyUserAttributeResult parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$ModifyUserAttributeResult parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$ModifyUserAttributeResult parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$ModifyUserAttributeResult parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static CQGWebAPI$ModifyUserAttributeResult parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$ModifyUserAttributeResult parseFrom(
      CodedInputStream input)
      throws java.io.IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$ModifyUserAttributeResult parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static CQGWebAPI$ModifyUserAttributeResult$Builder newBuilder() { return CQGWebAPI$ModifyUserAttributeResult$Builder.create(); }
  public CQGWebAPI$ModifyUserAttributeResult$Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts a fresh builder and merges the prototype's values into it.
   */
  public static CQGWebAPI$ModifyUserAttributeResult$Builder newBuilder(CQGWebAPI$ModifyUserAttributeResult prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public CQGWebAPI$ModifyUserAttributeResult$Builder toBuilder() { return newBuilder(this); }
  
  @Override
  protected CQGWebAPI$ModifyUserAttributeResult$Builder newBuilderForType(
      BuilderParent parent) {
    CQGWebAPI$ModifyUserAttributeResult$Builder builder = new CQGWebAPI$ModifyUserAttributeResult$Builder(parent);
    return builder;
  }
  
  static {
    // The default instance has no presence bits, so every has method returns false and
    // isInitialized fails.
    defaultInstance = new CQGWebAPI$ModifyUserAttributeResult(true);
    defaultInstance.initFields();
  }
}
