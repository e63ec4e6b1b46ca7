/*
 * Holds a session-state result message with four optional fields: session token, result code, user
 * id and username. The private stream constructor parses input tag by tag, sets one presence bit
 * in bitField0_ per field read, and keeps unrecognised tags in unknownFields. writeTo and
 * getSerializedSize walk the same bits in field order. The two text fields are stored as either
 * String or ByteString and converted lazily when read. isInitialized requires the token and the
 * result code, and the serialized size is computed once and cached.
 */
package WebAPI_1;

import com.google.protobuf.AbstractParser;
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
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class CQGWebAPI$UserSessionStateResult extends
    GeneratedMessage implements
    CQGWebAPI$UserSessionStateResultOrBuilder {
  /**
   * Set up in the static block with defaults and no presence bits set.
   */
  private static final CQGWebAPI$UserSessionStateResult defaultInstance;

  // Use CQGWebAPI$UserSessionStateResult.newBuilder() to construct.
  CQGWebAPI$UserSessionStateResult(GeneratedMessage.Builder builder) {
    super(builder);
    // Only unknown fields are taken here; field values and presence bits are not assigned in this
    // constructor.
    this.unknownFields = builder.getUnknownFields();
  }
  private CQGWebAPI$UserSessionStateResult(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }
  
  
  public static CQGWebAPI$UserSessionStateResult getDefaultInstance() {
    return defaultInstance;
  }
  
  
  public final CQGWebAPI$UserSessionStateResult getDefaultInstanceForType() {
    return defaultInstance;
  }
  
  
  private final UnknownFieldSet unknownFields;
  
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  
  private CQGWebAPI$UserSessionStateResult(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Defaults come first so that fields absent from the input read as "" or 0.
    initFields();
    UnknownFieldSet.Builder unknownFields =
      UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 means the input is exhausted.
          case 0:
            done = true;
            break;
          default: {
            // parseUnknownField returns false when the tag ends a group, which stops the loop;
            // other unknown tags are stored in unknownFields.
            if (!parseUnknownField(input, unknownFields,
                                   extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          // Tag 10 is field 1 shifted left by 3, ORed with wire type 2 (length-delimited). The
          // bytes stay undecoded until getSessionToken is called.
          case 10: {
            ByteString bs = input.readBytes();
            bitField0_ |= 0x00000001;
            sessionToken_ = bs;
            break;
          }
          case 16: {
            bitField0_ |= 0x00000002;
            resultCode_ = input.readUInt32();
            break;
          }
          // Tag 24 is field 3 as a varint with zigzag decoding, so a wire value of 1 becomes -1.
          case 24: {
            bitField0_ |= 0x00000004;
            userId_ = input.readSInt32();
            break;
          }
          case 34: {
            ByteString bs = input.readBytes();
            bitField0_ |= 0x00000008;
            username_ = bs;
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly parsed message is attached so the caller can see what was read before the
      // error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, so unknownFields is set even on a message attached to an
      // exception.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  
  public static final Descriptors.Descriptor
      getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_UserSessionStateResult_descriptor;
  }
  
  protected final FieldAccessorTable
      internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_UserSessionStateResult_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CQGWebAPI$UserSessionStateResult.class, CQGWebAPI$UserSessionStateResult$Builder.class);
  }
  
  /**
   * Every parseFrom and parseDelimitedFrom overload below delegates here, which ends in the stream
   * constructor.
   */
  public static Parser<CQGWebAPI$UserSessionStateResult> PARSER =
          new AbstractParser<CQGWebAPI$UserSessionStateResult>() {
            public CQGWebAPI$UserSessionStateResult parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
              return new CQGWebAPI$UserSessionStateResult(input, extensionRegistry);
            }
          };
  
  public final Parser<CQGWebAPI$UserSessionStateResult> getParserForType() {
    return PARSER;
  }
  
  /**
   * Bit 0x1 marks the session token, 0x2 the result code, 0x4 the user id and 0x8 the username.
   */
  int bitField0_;
  public static final int SESSION_TOKEN_FIELD_NUMBER = 1;
  Object sessionToken_;
  
  public final boolean hasSessionToken() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  
  public final String getSessionToken() {
    Object ref = sessionToken_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      // Only valid UTF-8 replaces the stored bytes with the String. Invalid bytes are decoded
      // again on each call and kept as they are, so they serialize unchanged.
      if (bs.isValidUtf8()) {
        sessionToken_ = s;
      }
      return s;
    }
  }
  
  public final ByteString
  getSessionTokenBytes() {
    Object ref = sessionToken_;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
          (String) ref);
      // The encoded form is cached in the field for later writes.
      sessionToken_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }
  
  public static final int RESULT_CODE_FIELD_NUMBER = 2;
  int resultCode_;
  
  public final boolean hasResultCode() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  
  /**
   * The code is kept as a raw int, so unlisted numbers survive. ResultCode.valueOf(int) maps it
   * and gives null for anything other than 0, 101, 102 or 103.
   */
  public final int getResultCode() {
    return resultCode_;
  }
  
  public static final int USER_ID_FIELD_NUMBER = 3;
  int userId_;
  
  public final boolean hasUserId() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  
  public final int getUserId() {
    return userId_;
  }
  
  public static final int USERNAME_FIELD_NUMBER = 4;
  Object username_;
  
  public final boolean hasUsername() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  
  /**
   * Same lazy String caching as getSessionToken.
   */
  public final String getUsername() {
    Object ref = username_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        username_ = s;
      }
      return s;
    }
  }
  
  public final ByteString
  getUsernameBytes() {
    Object ref = username_;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
          (String) ref);
      username_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }
  
  /**
   * Sets values only; presence bits are left alone.
   */
  private void initFields() {
    sessionToken_ = "";
    resultCode_ = 0;
    userId_ = 0;
    username_ = "";
  }
  /**
   * -1 means not yet checked, 0 means missing a required field, and 1 means complete.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;
    
    // Only the token and the result code are required; a message with just a user id fails here.
    if (!hasSessionToken()) {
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
  
  public final void writeTo(CodedOutputStream output)
                      throws IOException {
    // Fills the size cache before any bytes are written; the returned size is not used.
    getSerializedSize();
    // A field is written only when its bit is set, so an explicitly set "" is still written, while
    // an unset field is omitted.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeBytes(1, getSessionTokenBytes());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeUInt32(2, resultCode_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeSInt32(3, userId_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.writeBytes(4, getUsernameBytes());
    }
    // Unknown fields are written last, so unrecognised data survives a parse-and-write round trip.
    getUnknownFields().writeTo(output);
  }
  
  /**
   * After the first call this cached value is returned and never recomputed.
   */
  private int memoizedSerializedSize = -1;
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
    
    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      // For token "abc" this adds 1 tag byte, 1 length byte and 3 data bytes, giving 5.
      size += CodedOutputStream
        .computeBytesSize(1, getSessionTokenBytes());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream
        .computeUInt32Size(2, resultCode_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      // Zigzag keeps small negatives short: a user id of -1 takes 1 tag byte plus 1 value byte.
      size += CodedOutputStream
        .computeSInt32Size(3, userId_);
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += CodedOutputStream
        .computeBytesSize(4, getUsernameBytes());
    }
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
  
  public static CQGWebAPI$UserSessionStateResult parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$UserSessionStateResult parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$UserSessionStateResult parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$UserSessionStateResult parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$UserSessionStateResult parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$UserSessionStateResult parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix, then parses exactly that many bytes.
   */
  public static CQGWebAPI$UserSessionStateResult parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static CQGWebAPI$UserSessionStateResult parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$UserSessionStateResult parseFrom(
      CodedInputStream input)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$UserSessionStateResult parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static CQGWebAPI$UserSessionStateResult$Builder newBuilder() { return CQGWebAPI$UserSessionStateResult$Builder.create(); }
  public final CQGWebAPI$UserSessionStateResult$Builder newBuilderForType() { return newBuilder(); }
  public static CQGWebAPI$UserSessionStateResult$Builder newBuilder(CQGWebAPI$UserSessionStateResult prototype) {
    // The new builder starts with a copy of the prototype's set fields.
    return newBuilder().mergeFrom(prototype);
  }
  public final CQGWebAPI$UserSessionStateResult$Builder toBuilder() { return newBuilder(this); }
  
  @Override
  protected final CQGWebAPI$UserSessionStateResult$Builder newBuilderForType(
      GeneratedMessage.BuilderParent parent) {
    // The builder is tied to a parent so that edits can be reported up when this message is nested
    // in another builder.
    CQGWebAPI$UserSessionStateResult$Builder builder = new CQGWebAPI$UserSessionStateResult$Builder(parent);
    return builder;
  }
  static {
    // The no-init constructor skips parsing and initFields supplies the defaults; PARSER is
    // declared earlier, so it is already set by this point.
    defaultInstance = new CQGWebAPI$UserSessionStateResult(true);
    defaultInstance.initFields();
  }
}
