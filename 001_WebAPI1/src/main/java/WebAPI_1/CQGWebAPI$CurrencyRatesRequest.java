/*
 * An empty message: the stream constructor stores every tag it reads as an unknown field, so
 * serializing writes back exactly those fields. isInitialized has nothing to check and always
 * returns true. getSerializedSize caches the size of the unknown fields. The builder and default
 * instance follow the same pattern as the other messages, and the default instance holds no
 * unknown fields.
 */
package WebAPI_1;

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
 * Protobuf message {@code WebAPI_1.CurrencyRatesRequest}: no fields.
 */
public final class CQGWebAPI$CurrencyRatesRequest extends GeneratedMessage implements CQGWebAPI$CurrencyRatesRequestOrBuilder {
  private static final CQGWebAPI$CurrencyRatesRequest defaultInstance;
  public static Parser<CQGWebAPI$CurrencyRatesRequest> PARSER = new CQGWebAPI$CurrencyRatesRequest$1();
  /**
   * The message's only content: fields read from the wire, kept so they can be written back
   * unchanged.
   */
  private final UnknownFieldSet unknownFields;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;

  /**
   * Takes the builder's unknown fields as the whole content.
   */
  CQGWebAPI$CurrencyRatesRequest(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Only for the default instance, whose serialized size is 0.
   */
  private CQGWebAPI$CurrencyRatesRequest(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  CQGWebAPI$CurrencyRatesRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default:
            // Every non-zero tag lands here, because the message defines no field numbers; a false
            // return ends the loop.
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) done = true;
            break;
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly read message to the exception.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on every exit, so even an unfinished message keeps the unknown fields read so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public static CQGWebAPI$CurrencyRatesRequest getDefaultInstance() {
    return defaultInstance;
  }

  public CQGWebAPI$CurrencyRatesRequest getDefaultInstanceForType() {
    return defaultInstance;
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_CurrencyRatesRequest_descriptor;
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_CurrencyRatesRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$CurrencyRatesRequest.class, CQGWebAPI$CurrencyRatesRequest$Builder.class);
  }

  @Override
  public Parser<CQGWebAPI$CurrencyRatesRequest> getParserForType() {
    return PARSER;
  }

  private void initFields() {
  }

  public final boolean isInitialized() {
    if (memoizedIsInitialized != -1) return memoizedIsInitialized == 1;
    // No required fields exist, so the cached result is always 1.
    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Fills the size memo; nothing here uses the returned value.
    getSerializedSize();
    getUnknownFields().writeTo(output);
  }

  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
    size = 0;
    // Example: an empty request is 0 bytes. One carrying an unknown varint field 5 with value 1
    // would be 2 bytes, one for the tag and one for the value.
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static CQGWebAPI$CurrencyRatesRequest$Builder newBuilder() {
    return CQGWebAPI$CurrencyRatesRequest$Builder.create();
  }

  public CQGWebAPI$CurrencyRatesRequest$Builder newBuilderForType() {
    return newBuilder();
  }

  public static CQGWebAPI$CurrencyRatesRequest$Builder newBuilder(CQGWebAPI$CurrencyRatesRequest prototype) {
    // Carries over only the prototype's unknown fields, its sole content.
    return newBuilder().mergeFrom(prototype);
  }

  public CQGWebAPI$CurrencyRatesRequest$Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  protected CQGWebAPI$CurrencyRatesRequest$Builder newBuilderForType(BuilderParent parent) {
    return new CQGWebAPI$CurrencyRatesRequest$Builder(parent);
  }

  static {
    // Skips parsing, leaving the default instance with no unknown fields.
    defaultInstance = new CQGWebAPI$CurrencyRatesRequest(true);
    defaultInstance.initFields();
  }
}
