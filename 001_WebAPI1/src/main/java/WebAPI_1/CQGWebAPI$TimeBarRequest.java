/*
 * Immutable protobuf message for a time bar request, with three optional fields: a request id,
 * nested time bar parameters and a request type. The parsing constructor reads wire tags and
 * records each field it sees as a bit in bitField0_. The has* methods, writeTo and
 * getSerializedSize all consult those bits, so only fields that are marked present are reported or
 * serialized. isInitialized requires the request id, and also requires the nested parameters to be
 * complete when they are present. Instances come from PARSER, the builders or the shared default
 * instance built in the static block.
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

public final class CQGWebAPI$TimeBarRequest extends GeneratedMessage
  implements CQGWebAPI$TimeBarRequestOrBuilder
{
  /**
   * Shared empty message. It is built through the no-init constructor, so no builder is needed
   * during class initialization.
   */
  private static final CQGWebAPI$TimeBarRequest defaultInstance;
  private final UnknownFieldSet unknownFields;

  public static Parser PARSER = new CQGWebAPI$TimeBarRequest$1();
  /**
   * Presence bits: 1 = requestId_, 2 = timeBarParameters_, 4 = requestType_; an unset bit means
   * the field is reported absent and is not written.
   */
  int bitField0_;
  public static final int REQUEST_ID_FIELD_NUMBER = 1;
  int requestId_;
  public static final int TIME_BAR_PARAMETERS_FIELD_NUMBER = 2;
  CQGWebAPI$TimeBarParameters timeBarParameters_;
  public static final int REQUEST_TYPE_FIELD_NUMBER = 3;
  int requestType_;
  /**
   * Cache for isInitialized: -1 not yet computed, 0 false, 1 true. Caching holds because the
   * message's fields are not reassigned after construction.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 means the serialized size has not been computed yet.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;

  static
  {
    defaultInstance = new CQGWebAPI$TimeBarRequest(true);
    // The no-init constructor leaves timeBarParameters_ null, so initFields replaces it with the
    // nested default instance.
    defaultInstance.initFields();
  }

  CQGWebAPI$TimeBarRequest(GeneratedMessage.Builder builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  private CQGWebAPI$TimeBarRequest(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  public static CQGWebAPI$TimeBarRequest getDefaultInstance() {
    return defaultInstance;
  }

  public final CQGWebAPI$TimeBarRequest getDefaultInstanceForType() {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  /**
   * Reads fields until end of input. Each tag is (field number << 3) | wire type, so 1<<3|0 = 8,
   * 2<<3|2 = 18 and 3<<3|0 = 24 select the three known fields.
   */
  CQGWebAPI$TimeBarRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag)
        {
        // Tag 0 is returned at end of input and stops the loop.
        case 0:
          done = true;
          break;
        case 8:
          this.bitField0_ |= 1;
          this.requestId_ = input.readUInt32();
          break;
        case 18:
          CQGWebAPI$TimeBarParameters$Builder subBuilder = null;
          // If field 2 occurs more than once, the new occurrence is merged over the earlier value
          // rather than replacing it.
          if ((this.bitField0_ & 0x2) == 2) {
            subBuilder = this.timeBarParameters_.toBuilder();
          }
          this.timeBarParameters_ = input.readMessage(CQGWebAPI$TimeBarParameters.PARSER, extensionRegistry);

          if (subBuilder != null) {
            subBuilder.mergeFrom(this.timeBarParameters_);
            this.timeBarParameters_ = subBuilder.buildPartial();
          }
          this.bitField0_ |= 2;
          break;
        case 24:
          this.bitField0_ |= 4;
          this.requestType_ = input.readUInt32();
          break;
        default:
          // Unrecognized fields are kept so writeTo re-emits them; a false result (an end-group
          // tag) ends parsing.
          if (parseUnknownField(input, unknownFields, extensionRegistry, tag))
            break;
          done = true;
        }
      }
    }
    catch (InvalidProtocolBufferException e) {
      // Attaches the partly parsed message so callers can inspect what was read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs even on failure, so the unfinished message attached to an exception still has its
      // unknown fields.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return CQGWebAPI.internal_static_WebAPI_1_TimeBarRequest_descriptor;
  }

  protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return CQGWebAPI.internal_static_WebAPI_1_TimeBarRequest_fieldAccessorTable
      .ensureFieldAccessorsInitialized(CQGWebAPI$TimeBarRequest.class, CQGWebAPI$TimeBarRequest$Builder.class);
  }

  public final Parser getParserForType()
  {
    return PARSER;
  }

  public final boolean hasRequestId()
  {
    // Getters return the default 0 when a field is absent, so has* is the only way to tell an
    // explicit 0 from a missing value.
    return (this.bitField0_ & 0x1) == 1;
  }

  public final int getRequestId() {
    return this.requestId_;
  }

  public final boolean hasTimeBarParameters() {
    return (this.bitField0_ & 0x2) == 2;
  }

  public final CQGWebAPI$TimeBarParameters getTimeBarParameters() {
    return this.timeBarParameters_;
  }

  public final CQGWebAPI$TimeBarParametersOrBuilder getTimeBarParametersOrBuilder() {
    // Returns the same object as getTimeBarParameters, since the immutable message also implements
    // the OrBuilder view.
    return this.timeBarParameters_;
  }

  public final boolean hasRequestType() {
    return (this.bitField0_ & 0x4) == 4;
  }

  public final int getRequestType() {
    return this.requestType_;
  }

  /**
   * Runs before parsing so absent fields hold their defaults and timeBarParameters_ is never null.
   */
  private void initFields() {
    this.requestId_ = 0;
    this.timeBarParameters_ = CQGWebAPI$TimeBarParameters.getDefaultInstance();
    this.requestType_ = 0;
  }

  public final boolean isInitialized() {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) {
      return false;
    }
    // The request id is the only field that must be present.
    if (!hasRequestId()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    // Nested parameters are checked only when set; the default instance is not validated.
    if ((hasTimeBarParameters()) && (!getTimeBarParameters().isInitialized())) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Fills the size cache before writing; the result itself is not needed here.
    getSerializedSize();
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeUInt32(1, this.requestId_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeMessage(2, this.timeBarParameters_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      output.writeUInt32(3, this.requestType_);
    }
    // Unknown fields are written after the known ones, preserving anything parsed from a newer
    // sender.
    getUnknownFields().writeTo(output);
  }

  public final int getSerializedSize() {
    int size = this.memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      // Example: requestId 5 costs one tag byte plus one varint byte, 2 bytes in total.
      size += CodedOutputStream.computeUInt32Size(1, this.requestId_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeMessageSize(2, this.timeBarParameters_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      size += CodedOutputStream.computeUInt32Size(3, this.requestType_);
    }
    size += getUnknownFields().getSerializedSize();
    // Stored so later calls, including the one in writeTo, skip recomputation.
    this.memoizedSerializedSize = size;
    return size;
  }

  /**
   * Java serialization replaces this object with the form produced by the superclass.
   */
  protected final Object writeReplace()
    throws ObjectStreamException
  {
    return super.writeReplace();
  }

  public static CQGWebAPI$TimeBarRequest parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    // The casts are needed because PARSER is declared with the raw Parser type.
    return (CQGWebAPI$TimeBarRequest)PARSER.parseFrom(data);
  }

  public static CQGWebAPI$TimeBarRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (CQGWebAPI$TimeBarRequest)PARSER.parseFrom(data, extensionRegistry);
  }

  public static CQGWebAPI$TimeBarRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (CQGWebAPI$TimeBarRequest)PARSER.parseFrom(data);
  }

  public static CQGWebAPI$TimeBarRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (CQGWebAPI$TimeBarRequest)PARSER.parseFrom(data, extensionRegistry);
  }

  public static CQGWebAPI$TimeBarRequest parseFrom(InputStream input) throws IOException {
    return (CQGWebAPI$TimeBarRequest)PARSER.parseFrom(input);
  }

  public static CQGWebAPI$TimeBarRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (CQGWebAPI$TimeBarRequest)PARSER.parseFrom(input, extensionRegistry);
  }

  public static CQGWebAPI$TimeBarRequest parseDelimitedFrom(InputStream input) throws IOException {
    // Reads a varint length prefix first, so several messages can be read one after another from
    // one stream.
    return (CQGWebAPI$TimeBarRequest)PARSER.parseDelimitedFrom(input);
  }

  public static CQGWebAPI$TimeBarRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (CQGWebAPI$TimeBarRequest)PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static CQGWebAPI$TimeBarRequest parseFrom(CodedInputStream input) throws IOException {
    return (CQGWebAPI$TimeBarRequest)PARSER.parseFrom(input);
  }

  public static CQGWebAPI$TimeBarRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (CQGWebAPI$TimeBarRequest)PARSER.parseFrom(input, extensionRegistry); } 
  public static CQGWebAPI$TimeBarRequest$Builder newBuilder() { return CQGWebAPI$TimeBarRequest$Builder.create(); } 
  public final CQGWebAPI$TimeBarRequest$Builder newBuilderForType() {
    return newBuilder();
  }
  public static CQGWebAPI$TimeBarRequest$Builder newBuilder(CQGWebAPI$TimeBarRequest prototype) {
    // Starts a fresh builder and copies the prototype's present fields into it.
    return newBuilder().mergeFrom(prototype);
  }

  public final CQGWebAPI$TimeBarRequest$Builder toBuilder()
  {
    return newBuilder(this);
  }

  /**
   * Used when this message is edited inside an enclosing message's builder; the parent is passed
   * to the new builder.
   */
  protected final CQGWebAPI$TimeBarRequest$Builder newBuilderForType(BuilderParent parent)
  {
    CQGWebAPI$TimeBarRequest$Builder builder = new CQGWebAPI$TimeBarRequest$Builder(parent);
    return builder;
  }
}
