/*
 * Holds one parsed or built user attribute (a name, a value and a delete flag) with a presence bit
 * per field, and writes it back in protobuf wire form. The stream constructor fills fields and
 * bits from tags, keeps unrecognized fields, and hands partial results back with parse errors.
 * String fields switch between text and bytes on demand and keep whichever form was last asked
 * for. The size and initialization checks are each computed once and memoized.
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
 * Protobuf message {@code WebAPI_1.UserAttribute}: name = 1, value = 2, delete = 3. Strings are
 * held as read (ByteString) until first asked for as text.
 */
public final class CQGWebAPI$UserAttribute extends GeneratedMessage implements CQGWebAPI$UserAttributeOrBuilder {
  private static final CQGWebAPI$UserAttribute defaultInstance;
  public static Parser<CQGWebAPI$UserAttribute> PARSER = new CQGWebAPI$UserAttribute$1();
  private final UnknownFieldSet unknownFields;
  int bitField0_;
  Object name_;
  Object value_;
  boolean delete_;
  /**
   * -1 means not yet computed, 0 means false and 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  CQGWebAPI$UserAttribute(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  private CQGWebAPI$UserAttribute(boolean noInit) {
    // Used only for the default instance; the static block then applies the field defaults through
    // initFields.
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  CQGWebAPI$UserAttribute(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Defaults go in first, so any field absent from the stream reads as empty or false.
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 means the input is exhausted.
          case 0:
            done = true;
            break;
          // Tag 10 is field 1 with length-delimited wire type (1 << 3 | 2); the bytes stay
          // undecoded until getName.
          case 10:
            bitField0_ |= 0x1;
            name_ = input.readBytes();
            break;
          // 18 is 2 << 3 | 2 (field 2 as bytes); 24 below is 3 << 3 | 0 (field 3 as a varint
          // bool).
          case 18:
            bitField0_ |= 0x2;
            value_ = input.readBytes();
            break;
          case 24:
            bitField0_ |= 0x4;
            delete_ = input.readBool();
            break;
          default:
            // Unrecognized tags go to the unknown set; a false return, as for an end-group tag,
            // stops reading.
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) done = true;
            break;
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the half-filled message so callers can inspect what was read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O failures are rewrapped as the protobuf exception type, with the same partial
      // message.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so the unknown fields read so far are kept either
      // way.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public static CQGWebAPI$UserAttribute getDefaultInstance() {
    return defaultInstance;
  }

  public CQGWebAPI$UserAttribute getDefaultInstanceForType() {
    return defaultInstance;
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_UserAttribute_descriptor;
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_UserAttribute_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$UserAttribute.class, CQGWebAPI$UserAttribute$Builder.class);
  }

  @Override
  public Parser<CQGWebAPI$UserAttribute> getParserForType() {
    return PARSER;
  }

  public boolean hasName() {
    return (bitField0_ & 0x1) != 0;
  }

  public String getName() {
    Object ref = name_;
    if (ref instanceof String) return (String) ref;
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    // Invalid UTF-8 keeps its bytes, so writing it back sends them unchanged.
    if (bs.isValidUtf8()) name_ = s;
    return s;
  }

  public ByteString getNameBytes() {
    Object ref = name_;
    if (ref instanceof ByteString) return (ByteString) ref;
    // Encodes the text once and stores the bytes for the next getNameBytes or write; a later
    // getName decodes them again.
    ByteString b = ByteString.copyFromUtf8((String) ref);
    name_ = b;
    return b;
  }

  public boolean hasValue() {
    return (bitField0_ & 0x2) != 0;
  }

  public String getValue() {
    Object ref = value_;
    if (ref instanceof String) return (String) ref;
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    // Invalid UTF-8 keeps its bytes, so writing it back sends them unchanged.
    if (bs.isValidUtf8()) value_ = s;
    return s;
  }

  public ByteString getValueBytes() {
    Object ref = value_;
    if (ref instanceof ByteString) return (ByteString) ref;
    ByteString b = ByteString.copyFromUtf8((String) ref);
    value_ = b;
    return b;
  }

  public boolean hasDelete() {
    return (bitField0_ & 0x4) != 0;
  }

  public boolean getDelete() {
    return delete_;
  }

  private void initFields() {
    name_ = "";
    value_ = "";
    delete_ = false;
  }

  public final boolean isInitialized() {
    // The first answer is cached and reused on every later call.
    if (memoizedIsInitialized != -1) return memoizedIsInitialized == 1;
    // name is the only required field, and value and delete may be absent.
    if (!hasName()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Computes the size before writing so the memoized value is ready.
    getSerializedSize();
    // Fields go out in field-number order, each only when its bit is set, with unknown fields
    // last.
    if (hasName()) output.writeBytes(1, getNameBytes());
    if (hasValue()) output.writeBytes(2, getValueBytes());
    if (hasDelete()) output.writeBool(3, delete_);
    getUnknownFields().writeTo(output);
  }

  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
    size = 0;
    // Example: name "ab" costs one tag byte, one length byte and two data bytes, 4 in all; delete
    // true adds one tag byte and one value byte, for 6 before unknown fields.
    if (hasName()) size += CodedOutputStream.computeBytesSize(1, getNameBytes());
    if (hasValue()) size += CodedOutputStream.computeBytesSize(2, getValueBytes());
    if (hasDelete()) size += CodedOutputStream.computeBoolSize(3, delete_);
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static CQGWebAPI$UserAttribute$Builder newBuilder() {
    return CQGWebAPI$UserAttribute$Builder.create();
  }

  public CQGWebAPI$UserAttribute$Builder newBuilderForType() {
    return newBuilder();
  }

  public static CQGWebAPI$UserAttribute$Builder newBuilder(CQGWebAPI$UserAttribute prototype) {
    // Copies the prototype's present fields; passing the default instance gives an empty builder.
    return newBuilder().mergeFrom(prototype);
  }

  public CQGWebAPI$UserAttribute$Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  protected CQGWebAPI$UserAttribute$Builder newBuilderForType(BuilderParent parent) {
    return new CQGWebAPI$UserAttribute$Builder(parent);
  }

  static {
    // The default instance keeps bitField0_ at 0, so every has method returns false and
    // isInitialized is false for it.
    defaultInstance = new CQGWebAPI$UserAttribute(true);
    defaultInstance.initFields();
  }
}
