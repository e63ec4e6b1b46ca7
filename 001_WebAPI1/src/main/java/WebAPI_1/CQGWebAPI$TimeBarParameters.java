/*
 * Holds an immutable protobuf message of five numeric fields: three unsigned 32-bit values
 * (contract id, bar unit, units number) and two zigzag-encoded signed 64-bit UTC times. Instances
 * come either from a Builder or from the stream constructor, which every parseFrom overload
 * reaches through PARSER. Each field's presence is one bit in bitField0_, and the has methods,
 * writeTo and getSerializedSize all consult it, so an absent field is neither reported nor
 * written. Validity and serialized size are computed once and cached, which holds only because the
 * fields are not changed after construction.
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

public final class CQGWebAPI$TimeBarParameters extends GeneratedMessage
  implements CQGWebAPI$TimeBarParametersOrBuilder
{
  /**
   * Shared empty instance built in the static block. All its values are zero and no presence bits
   * are set, so isInitialized returns false for it.
   */
  private static final CQGWebAPI$TimeBarParameters defaultInstance;
  /**
   * Fields whose tags this class does not recognize. They are kept so that writeTo emits them
   * again unchanged.
   */
  private final UnknownFieldSet unknownFields;

  public static Parser<CQGWebAPI$TimeBarParameters> PARSER = new CQGWebAPI$TimeBarParameters$1();
  /**
   * Presence bits: 1 contract id, 2 bar unit, 4 units number, 8 from time, 16 to time; for example
   * 11 (1+2+8) means only the three required fields were set.
   */
  int bitField0_;
  public static final int CONTRACT_ID_FIELD_NUMBER = 1;
  int contractId_;
  public static final int BAR_UNIT_FIELD_NUMBER = 2;
  int barUnit_;
  public static final int UNITS_NUMBER_FIELD_NUMBER = 3;
  int unitsNumber_;
  public static final int FROM_UTC_TIME_FIELD_NUMBER = 4;
  long fromUtcTime_;
  public static final int TO_UTC_TIME_FIELD_NUMBER = 5;
  long toUtcTime_;
  /**
   * Cache for isInitialized: -1 not yet checked, 0 a required field is missing, 1 valid.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * Cache for getSerializedSize; -1 means not yet computed.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;

  /**
   * Takes the builder's unknown fields so that fields this class cannot read survive the build.
   */
  CQGWebAPI$TimeBarParameters(GeneratedMessage.Builder builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used only for the default instance, which starts with an empty unknown-field set.
   */
  private CQGWebAPI$TimeBarParameters(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }


  public static CQGWebAPI$TimeBarParameters getDefaultInstance()
  {
    return defaultInstance;
  }

  public CQGWebAPI$TimeBarParameters getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }
  /**
   * Reads tag by tag until tag 0 (end of input) or a tag that parseUnknownField declines. A tag is
   * the field number shifted left by 3, OR'd with the wire type: 8 is field 1 as a varint and 32
   * is field 4. If a field repeats, the last value wins.
   */
  CQGWebAPI$TimeBarParameters(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try
    {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag)
        {
        case 0:
          done = true;
          break;
        default:
          // Unrecognized tags are copied into unknownFields; a false return ends the loop.
          if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) break;
          done = true;
          break;
        case 8:
          this.bitField0_ |= 1;
          this.contractId_ = input.readUInt32();
          break;
        case 16:
          this.bitField0_ |= 2;
          this.barUnit_ = input.readUInt32();
          break;
        case 24:
          this.bitField0_ |= 4;
          this.unitsNumber_ = input.readUInt32();
          break;
        case 32:
          this.bitField0_ |= 8;
          // readSInt64 undoes zigzag encoding, so a small negative value stays short: the single
          // byte 1 decodes to -1.
          this.fromUtcTime_ = input.readSInt64();
          break;
        case 40:
          this.bitField0_ |= 16;
          this.toUtcTime_ = input.readSInt64();
        }
      }
    }
    catch (InvalidProtocolBufferException e) {
      // Attaches the partly parsed message so a caller can see what was read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O failures are rewrapped as the protobuf exception type with the partial message
      // attached.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs even when parsing fails, so the unfinished message still carries the unknown fields
      // read so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return CQGWebAPI.internal_static_WebAPI_1_TimeBarParameters_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return CQGWebAPI.internal_static_WebAPI_1_TimeBarParameters_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$TimeBarParameters.class, CQGWebAPI$TimeBarParameters$Builder.class);
  }

  public Parser<CQGWebAPI$TimeBarParameters> getParserForType()
  {
    return PARSER;
  }

  public boolean hasContractId() {
    return (this.bitField0_ & 0x1) == 1;
  }

  /**
   * Returns 0 when the field was absent from parsed bytes, because initFields zeroes it first; use
   * hasContractId to tell 0 from absent.
   */
  public int getContractId() {
    return this.contractId_;
  }

  public boolean hasBarUnit() {
    return (this.bitField0_ & 0x2) == 2;
  }

  public int getBarUnit() {
    return this.barUnit_;
  }

  public boolean hasUnitsNumber() {
    return (this.bitField0_ & 0x4) == 4;
  }

  public int getUnitsNumber() {
    return this.unitsNumber_;
  }

  public boolean hasFromUtcTime() {
    return (this.bitField0_ & 0x8) == 8;
  }

  public long getFromUtcTime() {
    return this.fromUtcTime_;
  }

  public boolean hasToUtcTime() {
    return (this.bitField0_ & 0x10) == 16;
  }

  public long getToUtcTime() {
    return this.toUtcTime_;
  }

  private void initFields() {
    this.contractId_ = 0;
    this.barUnit_ = 0;
    this.unitsNumber_ = 0;
    this.fromUtcTime_ = 0L;
    this.toUtcTime_ = 0L;
  }
  /**
   * Contract id, bar unit and from time are required; units number and to time are optional. The
   * first call checks them in that order and caches the outcome.
   */
  public final boolean isInitialized() {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    if (!hasContractId()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasBarUnit()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasFromUtcTime()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes only the fields whose presence bits are set, in field-number order, followed by the
   * unknown fields. Calling getSerializedSize first fills the size cache.
   */
  public void writeTo(CodedOutputStream output) throws IOException
  {
    getSerializedSize();
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeUInt32(1, this.contractId_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeUInt32(2, this.barUnit_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      output.writeUInt32(3, this.unitsNumber_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      output.writeSInt64(4, this.fromUtcTime_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      output.writeSInt64(5, this.toUtcTime_);
    }
    getUnknownFields().writeTo(output);
  }

  /**
   * Sums tag plus value bytes for each present field. For example, contract id 5 takes 2 bytes
   * (tag 8, value 5), and from time -1 takes 2 bytes (tag 32, zigzag 1), so the total is 4 plus
   * the unknown fields.
   */
  public int getSerializedSize() {
    int size = this.memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeUInt32Size(1, this.contractId_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeUInt32Size(2, this.barUnit_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      size += CodedOutputStream.computeUInt32Size(3, this.unitsNumber_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      size += CodedOutputStream.computeSInt64Size(4, this.fromUtcTime_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      size += CodedOutputStream.computeSInt64Size(5, this.toUtcTime_);
    }
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  /**
   * Hands Java serialization to GeneratedMessage's replacement object.
   */
  protected Object writeReplace() throws ObjectStreamException
  {
    return super.writeReplace();
  }

  /**
   * Every parseFrom overload delegates to PARSER; the overloads that take a registry pass it
   * through for extension lookup.
   */
  public static CQGWebAPI$TimeBarParameters parseFrom(ByteString data) throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$TimeBarParameters parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$TimeBarParameters parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$TimeBarParameters parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$TimeBarParameters parseFrom(InputStream input) throws IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$TimeBarParameters parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix first, then exactly that many bytes as one message.
   */
  public static CQGWebAPI$TimeBarParameters parseDelimitedFrom(InputStream input) throws IOException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static CQGWebAPI$TimeBarParameters parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static CQGWebAPI$TimeBarParameters parseFrom(CodedInputStream input) throws IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$TimeBarParameters parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }

  public static CQGWebAPI$TimeBarParameters$Builder newBuilder() {
    return CQGWebAPI$TimeBarParameters$Builder.create();
  }
  public CQGWebAPI$TimeBarParameters$Builder newBuilderForType() {
    return newBuilder(); } 
  /**
   * Starts from an empty builder and merges the prototype's values into it.
   */
  public static CQGWebAPI$TimeBarParameters$Builder newBuilder(CQGWebAPI$TimeBarParameters prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public CQGWebAPI$TimeBarParameters$Builder toBuilder() {
    return newBuilder(this);
  }

  /**
   * The builder is tied to a parent builder so that nested edits can be reported back to it.
   */
  protected CQGWebAPI$TimeBarParameters$Builder newBuilderForType(BuilderParent parent)
  {
    CQGWebAPI$TimeBarParameters$Builder builder = new CQGWebAPI$TimeBarParameters$Builder(parent);
    return builder;
  }

  /**
   * initFields zeroes the values but sets no presence bits.
   */
  static
  {
    defaultInstance = new CQGWebAPI$TimeBarParameters(true);
    defaultInstance.initFields();
  }
}
