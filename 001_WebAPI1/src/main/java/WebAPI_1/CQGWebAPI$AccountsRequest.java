/*
 * Holds a request message with no declared fields of its own, so each tagged value read from the
 * wire ends up in the unknown-field set and is written back out unchanged. The parsing constructor
 * fills that set, and getSerializedSize and writeTo read only from it. A single shared default
 * instance is built at class load, and builders come from the companion Builder class. Both the
 * initialization check and the serialized size are computed on first use and then cached in
 * instance fields, which is sound because an instance never changes after construction.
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

public final class CQGWebAPI$AccountsRequest extends GeneratedMessage
    implements CQGWebAPI$AccountsRequestOrBuilder {
  // Use AccountsRequest.newBuilder() to construct.
  CQGWebAPI$AccountsRequest(GeneratedMessage.Builder builder) {
    super(builder);
    // The builder's unknown fields are the only content this message carries, so they are kept
    // here as the whole payload.
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used only to build the shared default instance, which starts with an empty unknown-field set.
   */
  private CQGWebAPI$AccountsRequest(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

  private static final CQGWebAPI$AccountsRequest defaultInstance;
  public static CQGWebAPI$AccountsRequest getDefaultInstance() {
    return defaultInstance;
  }

  @Override
  public final CQGWebAPI$AccountsRequest getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Parses until the input ends, storing every non-zero tag through parseUnknownField, because no
   * field numbers are recognized here.
   */
  private CQGWebAPI$AccountsRequest(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          // A tag of 0 means the input is exhausted.
          case 0:
            done = true;
            break;
          default: {
            // parseUnknownField returns false on an end-group tag, which ends this message inside
            // an enclosing group.
            if (!parseUnknownField(input, unknownFields,
                                   extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly read message is attached to the exception so a caller can inspect what was
      // parsed before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even a partial message ends up with an immutable
      // unknown-field set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_AccountsRequest_descriptor;
  }

  protected final GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_AccountsRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CQGWebAPI$AccountsRequest.class, CQGWebAPI$AccountsRequest$Builder.class);
  }

  /**
   * parsePartialFrom skips the required-field check, while AbstractParser's parseFrom methods
   * apply it; here that check always passes.
   */
  public static Parser PARSER =
      new AbstractParser<CQGWebAPI$AccountsRequest>() {
    public CQGWebAPI$AccountsRequest parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new CQGWebAPI$AccountsRequest(input, extensionRegistry);
    }
  };

  @Override
  public final Parser getParserForType() {
    return PARSER;
  }

  private void initFields() {
  }
  /**
   * -1 means not yet computed, 1 means initialized, 0 means not initialized.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // There are no required fields to check, so the cached answer is always true.
    memoizedIsInitialized = 1;
    return true;
  }

  public final void writeTo(CodedOutputStream output)
                      throws IOException {
    // Fills the size cache before writing; the unknown fields are the only bytes emitted.
    getSerializedSize();
    getUnknownFields().writeTo(output);
  }

  /**
   * -1 marks the size as not yet computed; any other value is returned directly by
   * getSerializedSize.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;

  static {
    (defaultInstance = new CQGWebAPI$AccountsRequest(true)).initFields();
  }

  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // An empty unknown-field set gives a size of 0, so an empty message serializes to no bytes.
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  protected final Object writeReplace()
      throws ObjectStreamException {
    return super.writeReplace();
  }

  public static CQGWebAPI$AccountsRequest parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return (CQGWebAPI$AccountsRequest) PARSER.parseFrom(data);
  }
  public static CQGWebAPI$AccountsRequest parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (CQGWebAPI$AccountsRequest) PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$AccountsRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return (CQGWebAPI$AccountsRequest) PARSER.parseFrom(data);
  }
  public static CQGWebAPI$AccountsRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (CQGWebAPI$AccountsRequest) PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$AccountsRequest parseFrom(InputStream input)
      throws IOException {
    return (CQGWebAPI$AccountsRequest) PARSER.parseFrom(input);
  }
  public static CQGWebAPI$AccountsRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (CQGWebAPI$AccountsRequest) PARSER.parseFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$AccountsRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return (CQGWebAPI$AccountsRequest) PARSER.parseDelimitedFrom(input);
  }
  public static CQGWebAPI$AccountsRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (CQGWebAPI$AccountsRequest) PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$AccountsRequest parseFrom(
      CodedInputStream input)
      throws IOException {
    return (CQGWebAPI$AccountsRequest) PARSER.parseFrom(input);
  }
  public static CQGWebAPI$AccountsRequest parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (CQGWebAPI$AccountsRequest) PARSER.parseFrom(input, extensionRegistry);
  }

  public static CQGWebAPI$AccountsRequest$Builder newBuilder() { return CQGWebAPI$AccountsRequest$Builder.create(); }
  @Override
  public final CQGWebAPI$AccountsRequest$Builder newBuilderForType() { return newBuilder(); }
  /**
   * Copies the prototype's contents into a new builder, so later edits leave the prototype
   * untouched.
   */
  public static CQGWebAPI$AccountsRequest$Builder newBuilder(CQGWebAPI$AccountsRequest prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  @Override
  public final CQGWebAPI$AccountsRequest$Builder toBuilder() { return newBuilder(this); }

  @Override
  protected final CQGWebAPI$AccountsRequest$Builder newBuilderForType(
      BuilderParent parent) {
    CQGWebAPI$AccountsRequest$Builder builder = new CQGWebAPI$AccountsRequest$Builder(parent);
    return builder;
  }
}
