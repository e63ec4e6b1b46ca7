/*
 * Holds one immutable protocol-buffers message with a required Number string, a required Name
 * string and a repeated list of Account messages, and converts it to and from the wire format. The
 * stream constructor does the parsing: it fills fields by tag, keeps unrecognized fields and
 * freezes the Account list. Every static parse method hands its work to PARSER. Each string field
 * holds either a String or a ByteString and switches lazily to whichever form a getter asks for.
 * isInitialized and getSerializedSize memoize their answers, and writeTo runs the size pass before
 * it writes.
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

import java.util.ArrayList;
import java.util.List;

public final class CQGWebAPI$SalesSeries extends GeneratedMessage implements CQGWebAPI$SalesSeriesOrBuilder {
  // Use SalesSeries.newBuilder() to construct.
  CQGWebAPI$SalesSeries(GeneratedMessage.Builder<?> builder) {
    super(builder);
    // Unknown fields are taken from the builder, so fields it kept but did not recognize reach the
    // built message and are written back out by writeTo.
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Only the static initializer calls this constructor, and the fields stay null until initFields
   * runs there.
   */
  private CQGWebAPI$SalesSeries(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }
  
  private static final CQGWebAPI$SalesSeries defaultInstance;
  public static CQGWebAPI$SalesSeries getDefaultInstance() {
    return defaultInstance;
  }
  
  public CQGWebAPI$SalesSeries getDefaultInstanceForType() {
    return defaultInstance;
  }
  
  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  CQGWebAPI$SalesSeries(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // The empty defaults are set first, so a field missing from the input reads as "" or an empty
    // list rather than null.
    initFields();
    // tracks which repeated fields were made mutable while parsing
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at end of input, which ends the loop. Each tag packs (field << 3) |
        // wireType, so Number is 1<<3|2 = 10, Name is 18 and Account is 26.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // Any other tag goes into unknownFields. parseUnknownField returns false on an
            // end-group tag, and that also stops the loop.
            if (!parseUnknownField(input, unknownFields,
                                   extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 10: {
            ByteString bs = input.readBytes();
            // This sets the presence bit for Number. The bytes are stored undecoded and become a
            // String only when getNumber asks for one.
            bitField0_ |= 0x00000001;
            number_ = bs;
            break;
          }
          case 18: {
            ByteString bs = input.readBytes();
            bitField0_ |= 0x00000002;
            name_ = bs;
            break;
          }
          case 26: {
            // The first Account replaces the shared empty list with a fresh ArrayList. Later
            // occurrences of tag 26 append to it in the order they arrive.
            if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
              account_ = new ArrayList<CQGWebAPI$Account>();
              mutable_bitField0_ |= 0x00000004;
            }
            account_.add(input.readMessage(CQGWebAPI$Account.PARSER, extensionRegistry));
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partial message is attached to the exception, so callers can see what was read before
      // the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // This runs on both success and failure. The list is wrapped read-only and the unknown
      // fields are built, so even an unfinished message attached to an exception is frozen.
      if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
        account_ = java.util.Collections.unmodifiableList(account_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_SalesSeries_descriptor;
  }
  
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_SalesSeries_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CQGWebAPI$SalesSeries.class, CQGWebAPI$SalesSeries$Builder.class);
  }
  
  /**
   * Every static parseFrom and parseDelimitedFrom overload delegates to this instance.
   */
  public static Parser<CQGWebAPI$SalesSeries> PARSER =
      new CQGWebAPI$SalesSeries$1();
  
  @Override
  public Parser<CQGWebAPI$SalesSeries> getParserForType() {
    return PARSER;
  }
  
  /**
   * Presence bits are 0x1 for Number and 0x2 for Name. The Account list has no bit; only its size
   * tells whether it has entries.
   */
  int bitField0_;
  // required string Number = 1;
  public static final int NUMBER_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString. The getters below convert between the two forms and
   * cache the result here.
   */
  Object number_;
  /**
   * <code>required string Number = 1;</code>
   */
  public boolean hasNumber() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * <code>required string Number = 1;</code>
   */
  public String getNumber() {
    Object ref = number_;
    
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      
      String s = bs.toStringUtf8();
      
      // The String is cached only when the bytes are valid UTF-8. Otherwise the raw bytes stay, so
      // writeTo emits them unchanged and each call decodes them again.
      if (bs.isValidUtf8()) {
        number_ = s;
      }
      
      return s;
    }
  }
  /**
   * <code>required string Number = 1;</code>
   */
  public ByteString getNumberBytes() {
    Object ref = number_;
    if (ref instanceof String) {
      ByteString b = ByteString
          .copyFromUtf8((String) ref);
      // The encoded bytes are cached so that repeated serialization does not encode the string
      // again.
      number_ = b;
      
      return b;
    } else {
      return (ByteString) ref;
    }
  }
  
  // required string Name = 2;
  public static final int NAME_FIELD_NUMBER = 2;
  /**
   * Uses the same String-or-ByteString caching as Number, under presence bit 0x2.
   */
  Object name_;
  /**
   * <code>required string Name = 2;</code>
   */
  public boolean hasName() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  /**
   * <code>required string Name = 2;</code>
   */
  public String getName() {
    Object ref = name_;
    
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      
      String s = bs.toStringUtf8();
      
      if (bs.isValidUtf8()) {
        name_ = s;
      }
      
      return s;
    }
  }
  /**
   * <code>required string Name = 2;</code>
   */
  public ByteString getNameBytes() {
    Object ref = name_;
    if (ref instanceof String) {
      ByteString b = ByteString
          .copyFromUtf8((String) ref);
      name_ = b;
      
      return b;
    } else {
      return (ByteString) ref;
    }
  }
  
  // repeated .WebAPI_1.Account Account = 3;
  public static final int ACCOUNT_FIELD_NUMBER = 3;
  /**
   * The list is read-only after parsing and by default (Collections.emptyList), so the getters
   * below return it directly.
   */
  List<CQGWebAPI$Account> account_;
  /**
   * <code>repeated .WebAPI_1.Account Account = 3;</code>
   */
  public List<CQGWebAPI$Account> getAccountList() {
    return account_;
  }
  /**
   * <code>repeated .WebAPI_1.Account Account = 3;</code>
   */
  public List<? extends CQGWebAPI$AccountOrBuilder> 
      getAccountOrBuilderList() {
    return account_;
  }
  /**
   * <code>repeated .WebAPI_1.Account Account = 3;</code>
   */
  public int getAccountCount() {
    return account_.size();
  }
  /**
   * <code>repeated .WebAPI_1.Account Account = 3;</code>
   */
  public CQGWebAPI$Account getAccount(int index) {
    // Throws IndexOutOfBoundsException for an index outside 0 to getAccountCount() - 1.
    return account_.get(index);
  }
  /**
   * <code>repeated .WebAPI_1.Account Account = 3;</code>
   */
  public CQGWebAPI$AccountOrBuilder getAccountOrBuilder(
      int index) {
    return account_.get(index);
  }
  
  private void initFields() {
    number_ = "";
    name_ = "";
    account_ = java.util.Collections.emptyList();
  }
    /**
     * A three-state cache: -1 means not yet checked, 0 means a required part is missing, and 1
     * means complete.
     */
    private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;
    
    if (!hasNumber()) {
      memoizedIsInitialized = 0;
      return false;
    }
    // For example, a message with Number set but no Name stops here with 0 cached, and every later
    // call returns false at once.
    if (!hasName()) {
      memoizedIsInitialized = 0;
      return false;
    }
    // Each nested Account must also be complete. A single incomplete Account makes the whole
    // message incomplete.
    for (int i = 0; i < getAccountCount(); i++) {
      if (!getAccount(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    memoizedIsInitialized = 1;
    return true;
  }
  
  @Override
  public void writeTo(CodedOutputStream output)
      throws java.io.IOException {
    // This memoizes the size of this message and, through computeMessageSize, the size of each
    // Account, so writeMessage reuses those sizes for its length prefixes.
    getSerializedSize();
    // Fields are written in field-number order and only when present. Each Account becomes its own
    // tag-3 record.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeBytes(1, getNumberBytes());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeBytes(2, getNameBytes());
    }
    for (int i = 0; i < account_.size(); i++) {
      output.writeMessage(3, account_.get(i));
    }
    getUnknownFields().writeTo(output);
  }
  
  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // A value of -1 means not yet computed. Since no field changes after construction, the cached
    // total stays valid.
    if (size != -1) return size;
    
    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      // Each string costs its tag, a length prefix and its bytes. For Number "ABC" that is 1 tag
      // byte + 1 length byte + 3 data bytes = 5.
      size += CodedOutputStream
        .computeBytesSize(1, getNumberBytes());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream
        .computeBytesSize(2, getNameBytes());
    }
    for (int i = 0; i < account_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(3, account_.get(i));
    }
    // Unknown fields kept from parsing are counted too, matching what writeTo appends.
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }
  
  private static final long serialVersionUID = 0L;
  @Override
  protected Object writeReplace()
      throws java.io.ObjectStreamException {
    // Java serialization writes whatever the superclass's writeReplace returns in place of this
    // object.
    return super.writeReplace();
  }
  
  public static CQGWebAPI$SalesSeries parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$SalesSeries parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$SalesSeries parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CQGWebAPI$SalesSeries parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$SalesSeries parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$SalesSeries parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, then exactly that many bytes as one message.
   */
  public static CQGWebAPI$SalesSeries parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return PARSER.parseDelimitedFrom(input);
  }
  public static CQGWebAPI$SalesSeries parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$SalesSeries parseFrom(
      CodedInputStream input)
      throws java.io.IOException {
    return PARSER.parseFrom(input);
  }
  public static CQGWebAPI$SalesSeries parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static CQGWebAPI$SalesSeries$Builder newBuilder() { return CQGWebAPI$SalesSeries$Builder.create(); }
  public CQGWebAPI$SalesSeries$Builder newBuilderForType() { return newBuilder(); }
  public static CQGWebAPI$SalesSeries$Builder newBuilder(CQGWebAPI$SalesSeries prototype) {
    // Starts from an empty builder and merges every set field of prototype into it.
    return newBuilder().mergeFrom(prototype);
  }
  public CQGWebAPI$SalesSeries$Builder toBuilder() { return newBuilder(this); }
  
  @Override
  protected CQGWebAPI$SalesSeries$Builder newBuilderForType(
      BuilderParent parent) {
    CQGWebAPI$SalesSeries$Builder builder = new CQGWebAPI$SalesSeries$Builder(parent);
    return builder;
  }
  
  static {
    // The default instance is built through the no-init constructor and then given empty defaults.
    // Its presence bits stay 0, so hasNumber, hasName and isInitialized all return false for it.
    defaultInstance = new CQGWebAPI$SalesSeries(true);
    defaultInstance.initFields();
  }
}
