/*
 * Defines a protobuf message type with no declared fields, so every field read from the wire is
 * kept in the unknown-field set and written back from there. Instances come from the stream
 * constructor, reached through PARSER and the static parse methods, or from a builder. The shared
 * default instance is made once in the static block. Serialization first computes and caches the
 * size, then writes only the unknown fields.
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

public final  class CQGWebAPI$RealTimeCollapsing  extends GeneratedMessage
     implements CQGWebAPI$RealTimeCollapsingOrBuilder {
  // Use CQGWebAPI$RealTimeCollapsing.newBuilder() to construct.
  CQGWebAPI$RealTimeCollapsing(GeneratedMessage.Builder builder) {
    super(builder);
    // Keeps the builder's unknown fields, since they are the only content this type carries.
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Called only by the static block to make the default instance without parsing; it starts from
   * the shared empty unknown set.
   */
  private CQGWebAPI$RealTimeCollapsing(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

  private static final CQGWebAPI$RealTimeCollapsing defaultInstance;
  public static CQGWebAPI$RealTimeCollapsing getDefaultInstance() {
    return defaultInstance;
  }

  @Override
  public final CQGWebAPI$RealTimeCollapsing getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet
      getUnknownFields() {
    return this.unknownFields;
  }
  CQGWebAPI$RealTimeCollapsing(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
   // initFields has nothing to reset here because the type declares no fields.
   initFields();
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at end of input, which ends the loop; every other tag goes to
        // parseUnknownField because no field numbers are recognised.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // parseUnknownField returns false on an end-group tag, which also stops reading so an
            // enclosing group can continue.
            if (!parseUnknownField(input, unknownFields,
                                   extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly read message is attached so callers can see what was decoded before the
      // failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O errors are rewrapped so every parse failure surfaces as
      // InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, so the final unknownFields field is assigned even for the
      // unfinished message attached to an exception.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_RealTimeCollapsing_descriptor;
  }

  protected final GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_RealTimeCollapsing_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CQGWebAPI$RealTimeCollapsing.class, CQGWebAPI$RealTimeCollapsing$Builder.class);
  }

  /**
   * Backs every static parse method; the field has the raw Parser type, which is why those methods
   * cast its result.
   */
  public static Parser PARSER = new CQGWebAPI$RealTimeCollapsing$1();

  @Override
  public final Parser getParserForType() {
    return PARSER;
  }

  private void initFields() {
  }
  /**
   * -1 means not yet computed, 0 means false and 1 means true; with no required fields the first
   * call always stores 1.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  public final void writeTo(CodedOutputStream output)
                      throws IOException {
    // Called for its side effect of filling the size cache before writing.
    getSerializedSize();
    getUnknownFields().writeTo(output);
  }

  /**
   * -1 marks the size as not yet computed. Example: an unknown set of 5 bytes gives 5 on the first
   * call, and later calls return the cached 5 directly.
   */
  private int memoizedSerializedSize = -1;
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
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

  public static CQGWebAPI$RealTimeCollapsing parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return (CQGWebAPI$RealTimeCollapsing) PARSER.parseFrom(data);
  }
  public static CQGWebAPI$RealTimeCollapsing parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (CQGWebAPI$RealTimeCollapsing) PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$RealTimeCollapsing parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return (CQGWebAPI$RealTimeCollapsing) PARSER.parseFrom(data);
  }
  public static CQGWebAPI$RealTimeCollapsing parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (CQGWebAPI$RealTimeCollapsing) PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$RealTimeCollapsing parseFrom(InputStream input)
      throws IOException {
    return (CQGWebAPI$RealTimeCollapsing) PARSER.parseFrom(input);
  }
  public static CQGWebAPI$RealTimeCollapsing parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (CQGWebAPI$RealTimeCollapsing) PARSER.parseFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$RealTimeCollapsing parseDelimitedFrom(InputStream input)
      throws IOException {
    return (CQGWebAPI$RealTimeCollapsing) PARSER.parseDelimitedFrom(input);
  }
  public static CQGWebAPI$RealTimeCollapsing parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (CQGWebAPI$RealTimeCollapsing) PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$RealTimeCollapsing parseFrom(
      CodedInputStream input)
      throws IOException {
    return (CQGWebAPI$RealTimeCollapsing) PARSER.parseFrom(input);
  }
  public static CQGWebAPI$RealTimeCollapsing parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (CQGWebAPI$RealTimeCollapsing) PARSER.parseFrom(input, extensionRegistry);
  }

  public static CQGWebAPI$RealTimeCollapsing$Builder newBuilder() { return CQGWebAPI$RealTimeCollapsing$Builder.create(); }
  @Override
  public final CQGWebAPI$RealTimeCollapsing$Builder newBuilderForType() { return newBuilder(); }
  /**
   * Seeds a fresh builder with the prototype's unknown fields through mergeFrom.
   */
  public static CQGWebAPI$RealTimeCollapsing$Builder newBuilder(CQGWebAPI$RealTimeCollapsing prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  @Override
  public final CQGWebAPI$RealTimeCollapsing$Builder toBuilder() { return newBuilder(this); }

  /**
   * Creates a builder tied to a parent, for editing this message nested inside another builder.
   */
  @Override
  protected final CQGWebAPI$RealTimeCollapsing$Builder newBuilderForType(
      BuilderParent parent) {
    CQGWebAPI$RealTimeCollapsing$Builder builder = new CQGWebAPI$RealTimeCollapsing$Builder(parent);
    return builder;
  }

  static {
    // The no-init constructor skips parsing; initFields then sets the (empty) field defaults.
    defaultInstance = new CQGWebAPI$RealTimeCollapsing(true);
    defaultInstance.initFields();
  }

  // @@protoc_insertion_point(class_scope:WebAPI_1.RealTimeCollapsing)
}
