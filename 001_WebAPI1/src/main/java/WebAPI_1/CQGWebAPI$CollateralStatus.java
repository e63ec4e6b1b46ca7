/*
 * Immutable protobuf message that holds one collateral report: repeated subscription ids, a
 * snapshot flag, an account id, a currency and two double amounts. Instances come from the stream
 * constructor, which PARSER and the parseFrom helpers drive, or from the Builder. The constructor
 * reads tags until the input ends and records in bitField0_ which optional fields appeared.
 * Getters read the parsed fields and isInitialized checks the four required ones.
 * getSerializedSize and writeTo re-encode the message, with the size computed and memoized before
 * any bytes are written.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CQGWebAPI$CollateralStatus extends GeneratedMessage
  implements CQGWebAPI$CollateralStatusOrBuilder
{
  /**
   * Shared empty message returned by getDefaultInstance; the static block builds it with every
   * field at its default and no presence bits set.
   */
  private static final CQGWebAPI$CollateralStatus defaultInstance;
  private final UnknownFieldSet unknownFields;
  public static Parser<CQGWebAPI$CollateralStatus> PARSER = new CQGWebAPI$CollateralStatus$1();
  /**
   * Presence bits for the optional scalar fields: 1 isSnapshot, 2 accountId, 4 currency, 8
   * totalMargin, 16 purchasingPower. The repeated subscription ids have no bit, and an empty list
   * stands for absence.
   */
  int bitField0_;
  public static final int SUBSCRIPTION_ID_FIELD_NUMBER = 1;
  List subscriptionId_;
  public static final int IS_SNAPSHOT_FIELD_NUMBER = 2;
  boolean isSnapshot_;
  public static final int ACCOUNT_ID_FIELD_NUMBER = 3;
  int accountId_;
  public static final int CURRENCY_FIELD_NUMBER = 4;
  /**
   * Holds either the ByteString read from the wire or a String once it has been decoded;
   * getCurrency and getCurrencyBytes switch between the two forms and cache the result.
   */
  Object currency_;
  public static final int TOTAL_MARGIN_FIELD_NUMBER = 5;
  double totalMargin_;
  public static final int PURCHASING_POWER_FIELD_NUMBER = 6;
  double purchasingPower_;
  /**
   * Cache for isInitialized: -1 means not yet computed, 0 means a required field is missing, 1
   * means complete.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * Cache for getSerializedSize; -1 means not yet computed, and later calls return the stored
   * value.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;

  CQGWebAPI$CollateralStatus(GeneratedMessage.Builder builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Called by the static block to build the default instance; it leaves the fields unset so that
   * initFields can fill them afterwards.
   */
  private CQGWebAPI$CollateralStatus(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); } 
  public static CQGWebAPI$CollateralStatus getDefaultInstance() {
    return defaultInstance;
  }

  @Override
  public final CQGWebAPI$CollateralStatus getDefaultInstanceForType() {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields() { return this.unknownFields; }

  /**
   * Parses a message from the stream. Fields start at their defaults, each tag is dispatched by
   * field number and wire type, and unrecognised tags go to the unknown-field set. mutableBits
   * records whether subscriptionId_ was replaced by a fresh ArrayList, so that the list can be
   * wrapped as unmodifiable at the end.
   */
  CQGWebAPI$CollateralStatus(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    initFields();
    int mutableBits = 0;
    UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
    try {
      int done = 0;
      while (done == 0) {
        // A tag is the field number shifted left 3 bits, ORed with the wire type, and readTag
        // returns 0 at end of input; for example, 41 = 5<<3 | 1 is field 5 as a fixed 64-bit
        // value, and 34 = 4<<3 | 2 is field 4 as a length-delimited value.
        int tag = input.readTag();
        int oldLimit;
        switch (tag) {
        case 0:
          done = 1;

          break;
        case 8:
          // The list starts as the immutable empty list from initFields, so it must be replaced by
          // an ArrayList before the first add; bit 1 of mutableBits records that the replacement
          // happened.
          if ((mutableBits & 0x1) != 1) {
            this.subscriptionId_ = new ArrayList();
            mutableBits |= 1;
          }
          this.subscriptionId_.add(Integer.valueOf(input.readUInt32()));

          break;
        case 10:
          // packed encoding of the repeated subscription ids
          oldLimit = input.pushLimit(input.readRawVarint32());
          // The length prefix bounds reading through pushLimit, so the loop consumes exactly the
          // packed bytes. An empty packed run leaves the list untouched, and popLimit then
          // restores the outer bound.
          if ((mutableBits & 0x1) != 1 && input.getBytesUntilLimit() > 0) {
            this.subscriptionId_ = new ArrayList();
            mutableBits |= 1;
          }
          while (input.getBytesUntilLimit() > 0) {
            this.subscriptionId_.add(Integer.valueOf(input.readUInt32()));
          }

          input.popLimit(oldLimit);

          break;
        case 16:
          this.bitField0_ |= 1;
          this.isSnapshot_ = input.readBool();

          break;
        case 24:
          this.bitField0_ |= 2;
          // Zigzag-decoded, so small negative ids take one byte; for example, -1 is encoded as 1.
          this.accountId_ = input.readSInt32();
          break;
        case 34:
          // Stored as raw bytes without a UTF-8 check; decoding waits until getCurrency is called.
          ByteString bytes = input.readBytes();
          this.bitField0_ |= 4;
          this.currency_ = bytes;
          break;
        case 41:
          this.bitField0_ |= 8;
          this.totalMargin_ = input.readDouble();

          break;
        case 49:
          this.bitField0_ |= 16;
          this.purchasingPower_ = input.readDouble();

          break;
        default:
          // parseUnknownField keeps unrecognised fields for re-serialisation and returns false on
          // an end-group tag, which ends this message.
          if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag))
            done = 1;
        }
      }
    }
    catch (InvalidProtocolBufferException e)
    {
      // Attaching the partly filled message lets callers inspect what was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are rewrapped, so callers see only InvalidProtocolBufferException from
      // this constructor.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so the list and the unknown fields are frozen even
      // in an unfinished message.
      if ((mutableBits & 0x1) == 1) {
        this.subscriptionId_ = Collections.unmodifiableList(this.subscriptionId_);
      }
      this.unknownFields = unknownFieldsBuilder.build();
      makeExtensionsImmutable();
    }
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return CQGWebAPI.internal_static_WebAPI_1_CollateralStatus_descriptor;
  }

  protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    // Binds reflective field access to this class and its Builder; ensureFieldAccessorsInitialized
    // sets the accessors up on first use.
    return CQGWebAPI.internal_static_WebAPI_1_CollateralStatus_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$CollateralStatus.class, CQGWebAPI$CollateralStatus$Builder.class);
  }

  public final Parser getParserForType()
  {
    return PARSER;
  }

  @Override
  public final List getSubscriptionIdList()
  {
    return this.subscriptionId_;
  }
  @Override
  public final int getSubscriptionIdCount() {
    return this.subscriptionId_.size();
  }
  @Override
  public final int getSubscriptionId(int index) {
    // Unboxes the stored Integer; an index out of range throws from the list.
    return ((Integer)this.subscriptionId_.get(index)).intValue();
  }

  @Override
  public final boolean hasIsSnapshot()
  {
    return (this.bitField0_ & 0x1) == 1;
  }
  @Override
  public final boolean getIsSnapshot() {
    return this.isSnapshot_;
  }

  @Override
  public final boolean hasAccountId()
  {
    return (this.bitField0_ & 0x2) == 2;
  }
  @Override
  public final int getAccountId() {
    return this.accountId_;
  }

  @Override
  public final boolean hasCurrency()
  {
    return (this.bitField0_ & 0x4) == 4;
  }
  @Override
  public final String getCurrency() {
    Object ref = this.currency_;
    if ((ref instanceof String)) {
      return (String)ref;
    }

    // cache the decoded string only when the bytes are valid UTF-8
    ByteString bytes = (ByteString)ref;
    String s = bytes.toStringUtf8();
    if (bytes.isValidUtf8()) {
      // When the bytes are invalid, the ByteString is kept, so getCurrencyBytes and writeTo still
      // emit the original bytes rather than a re-encoding of replacement characters.
      this.currency_ = s;
    }
    return s;
  }
  @Override
  public final ByteString getCurrencyBytes() {
    Object ref = this.currency_;
    if ((ref instanceof String)) {
      // Encodes the String and caches the result, so repeated size computation and writing reuse
      // one ByteString.
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.currency_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  @Override
  public final boolean hasTotalMargin()
  {
    return (this.bitField0_ & 0x8) == 8;
  }
  @Override
  public final double getTotalMargin() {
    return this.totalMargin_;
  }

  @Override
  public final boolean hasPurchasingPower()
  {
    return (this.bitField0_ & 0x10) == 16;
  }
  @Override
  public final double getPurchasingPower() {
    return this.purchasingPower_;
  }

  private void initFields()
  {
    // Values seen when a field is absent: empty list, false, 0, empty string and 0.0.
    this.subscriptionId_ = Collections.emptyList();
    this.isSnapshot_ = false;
    this.accountId_ = 0;
    this.currency_ = "";
    this.totalMargin_ = 0.0D;
    this.purchasingPower_ = 0.0D;
  }

  public final boolean isInitialized()
  {
    byte state = this.memoizedIsInitialized;
    if (state == 1) return true;
    if (state == 0) return false;

    // Only accountId, currency, totalMargin and purchasingPower are required; the snapshot flag
    // and the subscription ids may be missing.
    if (!hasAccountId()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasCurrency()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasTotalMargin()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasPurchasingPower()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  public final void writeTo(CodedOutputStream output) throws IOException
  {
    // Fills memoizedSerializedSize before any bytes are written.
    getSerializedSize();
    for (int i = 0; i < this.subscriptionId_.size(); i++) {
      // Each id is written with its own tag, unpacked, which matches the one tag byte per id
      // counted in getSerializedSize; the parser accepts both this form and the packed form.
      output.writeUInt32(1, ((Integer)this.subscriptionId_.get(i)).intValue());
    }
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeBool(2, this.isSnapshot_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeSInt32(3, this.accountId_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      output.writeBytes(4, getCurrencyBytes());
    }
    if ((this.bitField0_ & 0x8) == 8) {
      output.writeDouble(5, this.totalMargin_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      output.writeDouble(6, this.purchasingPower_);
    }
    getUnknownFields().writeTo(output);
  }

  public final int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1) return size;
    size = 0;

    int dataSize = 0;
    for (int j = 0; j < this.subscriptionId_.size(); j++) {
      // NoTag sizes cover only the varint payload; for example, ids 5 and 300 take 1 and 2 bytes,
      // so dataSize is 3 and the total with two tag bytes is 5.
      dataSize += CodedOutputStream.computeUInt32SizeNoTag(((Integer)this.subscriptionId_.get(j)).intValue());
    }
    size += dataSize;
    // one tag byte per subscription id
    size += 1 * getSubscriptionIdList().size();

    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeBoolSize(2, this.isSnapshot_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeSInt32Size(3, this.accountId_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      size += CodedOutputStream.computeBytesSize(4, getCurrencyBytes());
    }
    if ((this.bitField0_ & 0x8) == 8) {
      // Each double costs 9 bytes: one tag byte plus 8 fixed bytes.
      size += CodedOutputStream.computeDoubleSize(5, this.totalMargin_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      size += CodedOutputStream.computeDoubleSize(6, this.purchasingPower_);
    }
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  @Override
  protected final Object writeReplace() throws ObjectStreamException
  {
    // Delegates to GeneratedMessage, so Java serialisation goes through the protobuf byte form.
    return super.writeReplace();
  }

  /**
   * Every parse helper delegates to PARSER; the delimited variants first read a varint length
   * prefix.
   */
  public static CQGWebAPI$CollateralStatus parseFrom(ByteString data) throws InvalidProtocolBufferException { return PARSER.parseFrom(data); } 
  public static CQGWebAPI$CollateralStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$CollateralStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$CollateralStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$CollateralStatus parseFrom(InputStream input) throws IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$CollateralStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$CollateralStatus parseDelimitedFrom(InputStream input) throws IOException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static CQGWebAPI$CollateralStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$CollateralStatus parseFrom(CodedInputStream input) throws IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$CollateralStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static CQGWebAPI$CollateralStatus$Builder newBuilder() {
    return CQGWebAPI$CollateralStatus$Builder.create();
  }
  @Override
  public final CQGWebAPI$CollateralStatus$Builder newBuilderForType() {
    return newBuilder();
  }
  public static CQGWebAPI$CollateralStatus$Builder newBuilder(CQGWebAPI$CollateralStatus prototype) {
    // Copies the prototype's fields into a fresh Builder, so the copy can be edited without
    // touching the immutable message.
    return newBuilder().mergeFrom(prototype);
  }
  @Override
  public final CQGWebAPI$CollateralStatus$Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  protected final CQGWebAPI$CollateralStatus$Builder newBuilderForType(BuilderParent parent)
  {
    // Creates a Builder attached to parent, for use when this message is edited inside an
    // enclosing builder.
    CQGWebAPI$CollateralStatus$Builder builder = new CQGWebAPI$CollateralStatus$Builder(parent);
    return builder;
  }

  /**
   * Runs once at class load; initFields sets the defaults that the noInit constructor skipped.
   */
  static
  {
    (defaultInstance = new CQGWebAPI$CollateralStatus(true)).initFields();
  }
}
