/*
 * Holds one currency code and its rate as a message that is either parsed from the wire by the
 * stream constructor or filled in by the builder's buildPartial. Two presence bits in bitField0_
 * record which fields were set, and isInitialized requires both. The currency is stored as a
 * String or a ByteString and switches form when read the other way, but its content stays the
 * same. isInitialized and getSerializedSize cache their first answers in the memo fields, which
 * stay valid because the field values do not change after construction.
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
 * Protobuf message {@code WebAPI_1.CurrencyRate}: currency = 2, rate = 3. Strings are held as
 * read (ByteString) until first asked for as text.
 */
public final class CQGWebAPI$CurrencyRate extends GeneratedMessage implements CQGWebAPI$CurrencyRateOrBuilder {
  private static final CQGWebAPI$CurrencyRate defaultInstance;
  public static Parser<CQGWebAPI$CurrencyRate> PARSER = new CQGWebAPI$CurrencyRate$1();
  private final UnknownFieldSet unknownFields;
  /**
   * Bit 0x1 means currency is present and bit 0x2 means rate is present. A set bit counts even
   * when the value equals the default, and that field is then written.
   */
  int bitField0_;
  Object currency_;
  double rate_;
  /**
   * -1 until first computed, then 1 for true or 0 for false.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 until the first getSerializedSize call.
   */
  private int memoizedSerializedSize = -1;

  /**
   * Used by buildPartial, which fills in the fields and bits after this constructor returns.
   */
  CQGWebAPI$CurrencyRate(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Only for the default instance, which has no unknown fields and no presence bits.
   */
  private CQGWebAPI$CurrencyRate(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  CQGWebAPI$CurrencyRate(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Sets the defaults first, so a field absent from the input reads as the empty string or 0.0.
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
          // Tag 18 is field 2 with wire type 2 (2 << 3 | 2), a length-delimited value. It is kept
          // as bytes until getCurrency decodes it.
          case 18:
            bitField0_ |= 0x1;
            currency_ = input.readBytes();
            break;
          // Tag 25 is field 3 with wire type 1 (3 << 3 | 1), a fixed 64-bit double. If the field
          // repeats, the last value read wins.
          case 25:
            bitField0_ |= 0x2;
            rate_ = input.readDouble();
            break;
          default:
            // Any other tag is stored in the unknown-field set, so it is written back on
            // serialization; a false return ends the loop.
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) done = true;
            break;
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches what was read so far, so the caller can still inspect the unfinished message.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, so even an unfinished message carries the unknown fields
      // read before the error.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public static CQGWebAPI$CurrencyRate getDefaultInstance() {
    return defaultInstance;
  }

  public CQGWebAPI$CurrencyRate getDefaultInstanceForType() {
    return defaultInstance;
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_CurrencyRate_descriptor;
  }

  @Override
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_CurrencyRate_fieldAccessorTable
        .ensureFieldAccessorsInitialized(CQGWebAPI$CurrencyRate.class, CQGWebAPI$CurrencyRate$Builder.class);
  }

  @Override
  public Parser<CQGWebAPI$CurrencyRate> getParserForType() {
    return PARSER;
  }

  public boolean hasCurrency() {
    return (bitField0_ & 0x1) != 0;
  }

  public String getCurrency() {
    Object ref = currency_;
    if (ref instanceof String) return (String) ref;
    ByteString bs = (ByteString) ref;
    String s = bs.toStringUtf8();
    // Invalid UTF-8 keeps its bytes, so writing it back sends them unchanged.
    if (bs.isValidUtf8()) currency_ = s;
    return s;
  }

  public ByteString getCurrencyBytes() {
    Object ref = currency_;
    if (ref instanceof ByteString) return (ByteString) ref;
    // Caches the encoded bytes, so getSerializedSize and writeTo encode the text only once.
    ByteString b = ByteString.copyFromUtf8((String) ref);
    currency_ = b;
    return b;
  }

  public boolean hasRate() {
    return (bitField0_ & 0x2) != 0;
  }

  public double getRate() {
    return rate_;
  }

  private void initFields() {
    currency_ = "";
    rate_ = 0D;
  }

  public final boolean isInitialized() {
    if (memoizedIsInitialized != -1) return memoizedIsInitialized == 1;
    // Both fields are required. For example, a message with only currency set is uninitialized,
    // and build() rejects it.
    if (!hasCurrency()
        || !hasRate()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Fills the size memo before writing; the returned value is not used here.
    getSerializedSize();
    if (hasCurrency()) output.writeBytes(2, getCurrencyBytes());
    if (hasRate()) output.writeDouble(3, rate_);
    getUnknownFields().writeTo(output);
  }

  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
    size = 0;
    // Example: currency "USD" costs 1 tag byte, 1 length byte and 3 data bytes, 5 in all. The rate
    // adds 1 tag byte plus 8, giving 14 with no unknown fields.
    if (hasCurrency()) size += CodedOutputStream.computeBytesSize(2, getCurrencyBytes());
    if (hasRate()) size += CodedOutputStream.computeDoubleSize(3, rate_);
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static CQGWebAPI$CurrencyRate$Builder newBuilder() {
    return CQGWebAPI$CurrencyRate$Builder.create();
  }

  public CQGWebAPI$CurrencyRate$Builder newBuilderForType() {
    return newBuilder();
  }

  public static CQGWebAPI$CurrencyRate$Builder newBuilder(CQGWebAPI$CurrencyRate prototype) {
    // Copies the prototype's set fields and unknown fields into a fresh builder.
    return newBuilder().mergeFrom(prototype);
  }

  public CQGWebAPI$CurrencyRate$Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  protected CQGWebAPI$CurrencyRate$Builder newBuilderForType(BuilderParent parent) {
    return new CQGWebAPI$CurrencyRate$Builder(parent);
  }

  static {
    // Skips parsing; initFields then supplies the empty-string and zero defaults, with no presence
    // bits set.
    defaultInstance = new CQGWebAPI$CurrencyRate(true);
    defaultInstance.initFields();
  }
}
