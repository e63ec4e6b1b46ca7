/*
 * Protobuf message for the reply to a demo-credentials request: an unsigned result code that
 * isInitialized requires, plus optional user name, password and text message strings. A parsing
 * constructor reads tagged fields from a CodedInputStream, records each field it sees in
 * bitField0_, and keeps unrecognised tags in an UnknownFieldSet. Those presence bits drive
 * isInitialized, getSerializedSize and writeTo. String fields are held as either String or
 * ByteString and converted lazily on access. Builders come from newBuilder and toBuilder, and a
 * static default instance has every field unset.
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
import java.io.ObjectStreamException;

public final class CQGWebAPI$ObtainDemoCredentialsResult extends GeneratedMessage
  implements CQGWebAPI$ObtainDemoCredentialsResultOrBuilder
{
  /**
   * Shared instance with every presence bit clear and fields at their initFields defaults; it is
   * built in the static block at the end.
   */
  private static final CQGWebAPI$ObtainDemoCredentialsResult defaultInstance;

  /**
   * Builder-path constructor: the builder supplies field values through the superclass and hands
   * over the unknown fields it collected.
   */
  CQGWebAPI$ObtainDemoCredentialsResult(GeneratedMessage.Builder builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used by the static block to make the default instance; it skips parsing and leaves fields
   * unset until initFields runs.
   */
  private CQGWebAPI$ObtainDemoCredentialsResult(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); } 
  public static CQGWebAPI$ObtainDemoCredentialsResult getDefaultInstance() {
    return defaultInstance;
  }
  public final CQGWebAPI$ObtainDemoCredentialsResult getDefaultInstanceForType() {
    return defaultInstance;
  }
  private final UnknownFieldSet unknownFields;

  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Starts from the initFields defaults so absent fields read as zero or empty, then loops over
   * tags until end of input (tag 0) or until parseUnknownField returns false.
   */
  CQGWebAPI$ObtainDemoCredentialsResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException { initFields();
    UnknownFieldSet.Builder unknownFields1 = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
        case 0:
          done = true;
          break;
        default:
          // Unrecognised tags are kept in unknownFields1 so that writeTo emits them again; a false
          // return ends the loop.
          if (parseUnknownField(input, unknownFields1, extensionRegistry, tag)) break;
          done = true;
          break;
        // A tag is field number << 3 | wire type: 8 is field 1 as a varint, and 18, 26 and 34 are
        // fields 2 to 4 as length-delimited bytes.
        case 8:
          this.bitField0_ |= 1;
          this.resultCode_ = input.readUInt32();
          break;
        case 18: {
          // Strings are stored as raw bytes here and UTF-8 decoding waits for the getters, so
          // malformed text does not fail the parse.
          ByteString bs = input.readBytes();
          this.bitField0_ |= 2;
          this.userName_ = bs;
          break;
        }
        case 26: {
          ByteString bs = input.readBytes();
          this.bitField0_ |= 4;
          this.password_ = bs;
          break;
        }
        case 34: {
          ByteString bs = input.readBytes();
          this.bitField0_ |= 8;
          this.textMessage_ = bs;
        }
        }
      }
    }
    catch (InvalidProtocolBufferException e) {
      // Attaching this lets callers reach the fields read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O errors are rewrapped so every parse failure surfaces as
      // InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs on success and on failure, so the partial message carried by an exception still has
      // its unknown fields set.
      this.unknownFields = unknownFields1.build();
      makeExtensionsImmutable();
    }
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_ObtainDemoCredentialsResult_descriptor;
  }

  protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_ObtainDemoCredentialsResult_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$ObtainDemoCredentialsResult.class, CQGWebAPI$ObtainDemoCredentialsResult$Builder.class);
  }

  /**
   * The parseFrom and parseDelimitedFrom overloads below all delegate to this parser.
   */
  public static Parser<CQGWebAPI$ObtainDemoCredentialsResult> PARSER = new CQGWebAPI$ObtainDemoCredentialsResult$1();
  /**
   * Presence bits: 0x1 result code, 0x2 user name, 0x4 password, 0x8 text message; for example, 5
   * means the result code and password were set.
   */
  int bitField0_;
  public static final int RESULT_CODE_FIELD_NUMBER = 1;
  /**
   * Kept as a raw unsigned int rather than a ResultCode, so numbers outside the enum are held as
   * read.
   */
  int resultCode_;
  public static final int USER_NAME_FIELD_NUMBER = 2;
  /**
   * Holds either a String or a ByteString; the getters swap between the two forms and cache the
   * one requested last.
   */
  Object userName_;
  public static final int PASSWORD_FIELD_NUMBER = 3;
  Object password_;
  public static final int TEXT_MESSAGE_FIELD_NUMBER = 4;
  Object textMessage_;

  public final Parser getParserForType()
  {
    return PARSER;
  }

  public final boolean hasResultCode()
  {
    return (this.bitField0_ & 0x1) == 1;
  }

  public final int getResultCode() {
    return this.resultCode_;
  }

  public final boolean hasUserName()
  {
    return (this.bitField0_ & 0x2) == 2;
  }

  /**
   * Decodes the bytes and caches the String only when they are valid UTF-8. Invalid bytes are
   * decoded again on every call, so getUserNameBytes still returns them unchanged.
   */
  public final String getUserName()
  {
    Object ref = this.userName_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bs = (ByteString)ref;
    String s = bs.toStringUtf8();
    if (bs.isValidUtf8()) {
      this.userName_ = s;
    }
    return s;
  }

  /**
   * Encodes and caches the bytes, replacing the cached String; a later getUserName decodes again.
   */
  public final ByteString getUserNameBytes()
  {
    Object ref = this.userName_;
    if ((ref instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.userName_ = b;
      return b;
    }
    return (ByteString)ref;
  }

  public final boolean hasPassword()
  {
    return (this.bitField0_ & 0x4) == 4;
  }

  /**
   * Same caching as getUserName: the String is kept only for valid UTF-8.
   */
  public final String getPassword()
  {
    Object ref = this.password_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bs = (ByteString)ref;
    String s = bs.toStringUtf8();
    if (bs.isValidUtf8()) {
      this.password_ = s;
    }
    return s;
  }

  /**
   * Swaps a cached String for its encoded bytes, as getUserNameBytes does.
   */
  public final ByteString getPasswordBytes()
  {
    Object ref = this.password_;
    if ((ref instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.password_ = b;
      return b;
    }
    return (ByteString)ref;
  }

  public final boolean hasTextMessage()
  {
    return (this.bitField0_ & 0x8) == 8;
  }

  /**
   * Same lazy decode as getUserName, applied to the text message.
   */
  public final String getTextMessage()
  {
    Object ref = this.textMessage_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bs = (ByteString)ref;
    String s = bs.toStringUtf8();
    if (bs.isValidUtf8()) {
      this.textMessage_ = s;
    }
    return s;
  }

  public final ByteString getTextMessageBytes()
  {
    Object ref = this.textMessage_;
    if ((ref instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.textMessage_ = b;
      return b;
    }
    return (ByteString)ref;
  }

  /**
   * Defaults for unset fields are 0 and empty strings. Presence bits are not touched, so the has
   * methods still report false.
   */
  private void initFields() {
    this.resultCode_ = 0;
    this.userName_ = "";
    this.password_ = "";
    this.textMessage_ = "";
  }
  /**
   * Tri-state cache: -1 means not yet checked, 0 means the result code is missing, 1 means
   * complete.
   */
  private byte memoizedIsInitialized = -1;

  public final boolean isInitialized() {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) {
      return false;
    }if (!hasResultCode()) {
      // Only the result code is checked; the three strings may be absent.
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  public final void writeTo(CodedOutputStream output) throws IOException
  {
    // Fills memoizedSerializedSize before writing; the returned size itself is not used here.
    getSerializedSize();
    // Only fields whose presence bit is set are written, in field-number order, followed by any
    // unknown fields kept from parsing.
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeUInt32(1, this.resultCode_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeBytes(2, getUserNameBytes());
    }
    if ((this.bitField0_ & 0x4) == 4) {
      output.writeBytes(3, getPasswordBytes());
    }
    if ((this.bitField0_ & 0x8) == 8) {
      output.writeBytes(4, getTextMessageBytes());
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * -1 means not yet computed; getSerializedSize caches the size on its first call and reuses it
   * afterwards.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;

  public final int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      // Example: result code 101 costs 2 bytes, one for tag 8 and one for the varint, since 101
      // fits in seven bits.
      size += CodedOutputStream.computeUInt32Size(1, this.resultCode_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      // Each string costs a tag, a length prefix and its UTF-8 bytes; calling getUserNameBytes
      // here also swaps a cached String for bytes.
      size += CodedOutputStream.computeBytesSize(2, getUserNameBytes());
    }
    if ((this.bitField0_ & 0x4) == 4) {
      size += CodedOutputStream.computeBytesSize(3, getPasswordBytes());
    }
    if ((this.bitField0_ & 0x8) == 8) {
      size += CodedOutputStream.computeBytesSize(4, getTextMessageBytes());
    }
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  protected final Object writeReplace() throws ObjectStreamException
  {
    return super.writeReplace();
  }

  public static CQGWebAPI$ObtainDemoCredentialsResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$ObtainDemoCredentialsResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$ObtainDemoCredentialsResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$ObtainDemoCredentialsResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$ObtainDemoCredentialsResult parseFrom(InputStream input) throws IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$ObtainDemoCredentialsResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, which allows several messages back to back on one stream.
   */
  public static CQGWebAPI$ObtainDemoCredentialsResult parseDelimitedFrom(InputStream input) throws IOException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static CQGWebAPI$ObtainDemoCredentialsResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$ObtainDemoCredentialsResult parseFrom(CodedInputStream input) throws IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$ObtainDemoCredentialsResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static CQGWebAPI$ObtainDemoCredentialsResult$Builder newBuilder() {
    return CQGWebAPI$ObtainDemoCredentialsResult$Builder.create();
  }
  public final CQGWebAPI$ObtainDemoCredentialsResult$Builder newBuilderForType() {
    return newBuilder();
  }
  /**
   * Copy path: a fresh builder merged from the prototype, which toBuilder reuses.
   */
  public static CQGWebAPI$ObtainDemoCredentialsResult$Builder newBuilder(CQGWebAPI$ObtainDemoCredentialsResult prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public final CQGWebAPI$ObtainDemoCredentialsResult$Builder toBuilder() {
    return newBuilder(this);
  }

  /**
   * Creates a builder attached to the given BuilderParent.
   */
  protected final CQGWebAPI$ObtainDemoCredentialsResult$Builder newBuilderForType(BuilderParent parent)
  {
    CQGWebAPI$ObtainDemoCredentialsResult$Builder builder = new CQGWebAPI$ObtainDemoCredentialsResult$Builder(parent);
    return builder;
  }

  /**
   * Creates the default instance without parsing, then applies initFields so its getters return 0
   * and empty strings.
   */
  static
  {
    defaultInstance = new CQGWebAPI$ObtainDemoCredentialsResult(true);
    defaultInstance.initFields();
  }
}
