/*
 * Carries a request to change user attributes: a required chain order id, a required account id
 * and a list of nested user-attribute messages, converted to and from the protobuf wire format.
 * Parsing records the scalar fields with presence bits and collects the attributes in a growable
 * list that is frozen when parsing ends. isInitialized, getSerializedSize and writeTo read the
 * same fields, and the first two memoize their answers on the assumption that the message does not
 * change afterwards. The request is initialized only when its nested attributes are initialized as
 * well.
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
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.UnknownFieldSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Request to modify user attributes.
 *
 * Protobuf type {@code WebAPI_1.ModifyUserAttributes}
 */
public final class CQGWebAPI$ModifyUserAttributes extends
        GeneratedMessage implements CQGWebAPI$ModifyUserAttributesOrBuilder {
  /**
   * Copies the builder's unknown fields so they survive into the built message.
   */
  CQGWebAPI$ModifyUserAttributes(
      GeneratedMessage.Builder builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Reserved for the default instance, whose fields are filled by initFields in the static block.
   */
  private CQGWebAPI$ModifyUserAttributes(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }
  
  private static final CQGWebAPI$ModifyUserAttributes defaultInstance;
  public static CQGWebAPI$ModifyUserAttributes getDefaultInstance() {
    return defaultInstance;
  }
  
  public CQGWebAPI$ModifyUserAttributes getDefaultInstanceForType() {
    return defaultInstance;
  }
  
  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet
      getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tags until tag 0 or a refused end-group tag. Tag 10 is field 1 as length-delimited
   * bytes, 16 is field 2 as a zigzag varint and 26 is field 3 as an embedded message. Later scalar
   * values overwrite earlier ones, while each field-3 occurrence appends one element.
   */
  CQGWebAPI$ModifyUserAttributes(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    // Local bit 0x4 records whether this parse has allocated its own list. It is separate from
    // bitField0_, which has no presence bit for the repeated field.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Any other tag, including a known number with the wrong wire type, is kept as an
          // unknown field.
          default: {
            if (!parseUnknownField(input, unknownFields,
                                   extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 10: {
            ByteString bs = input.readBytes();
            bitField0_ |= 0x00000001;
            chainOrderId_ = bs;
            break;
          }
          case 16: {
            bitField0_ |= 0x00000002;
            accountId_ = input.readSInt32();
            break;
          }
          case 26: {
            // The first attribute replaces the shared empty list from initFields with a fresh
            // ArrayList, because adding to the empty list would throw.
            if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
              userAttribute_ = new ArrayList<CQGWebAPI$UserAttribute>();
              mutable_bitField0_ |= 0x00000004;
            }
            // Each element is parsed by the nested message's own parser with the same extension
            // registry.
            userAttribute_.add(input.readMessage(CQGWebAPI$UserAttribute.PARSER, extensionRegistry));
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly parsed request, including any attributes read so far, goes along with the
      // exception.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Freezes the list only if this parse created it, on failure as well as success; otherwise
      // the shared empty list stays in place.
      if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
        userAttribute_ = Collections.unmodifiableList(userAttribute_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return CQGWebAPI.internal_static_WebAPI_1_ModifyUserAttributes_descriptor;
  }
  
  protected GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return CQGWebAPI.internal_static_WebAPI_1_ModifyUserAttributes_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CQGWebAPI$ModifyUserAttributes.class, CQGWebAPI$ModifyUserAttributes$Builder.class);
  }
  
  /**
   * Every static parse overload below delegates to this parser and casts its result.
   */
  public static Parser PARSER = new CQGWebAPI$ModifyUserAttributes$1();
  
  @Override
  public Parser getParserForType() {
    return PARSER;
  }
  
  /**
   * Presence bits: 0x1 is the chain order id and 0x2 the account id. Whether the attribute list is
   * present is shown only by its size.
   */
  int bitField0_;
  public static final int CHAIN_ORDER_ID_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a raw ByteString; the getters below switch between the two forms and
   * cache the result.
   */
  Object chainOrderId_;
  public boolean hasChainOrderId() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * Decodes the bytes as UTF-8 and caches the String only when they are valid, so malformed bytes
   * survive for re-serialization.
   */
  public String getChainOrderId() {
    Object ref = chainOrderId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs = 
          (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (bs.isValidUtf8()) {
        chainOrderId_ = s;
      }
      return s;
    }
  }
  /**
   * Encodes a cached String to UTF-8 once and keeps the bytes for later size and write calls.
   */
  public com.google.protobuf.ByteString
      getChainOrderIdBytes() {
    Object ref = chainOrderId_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b = 
          com.google.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      chainOrderId_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }
  
  public static final int ACCOUNT_ID_FIELD_NUMBER = 2;
  int accountId_;
  public boolean hasAccountId() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public int getAccountId() {
    return accountId_;
  }
  
  public static final int USER_ATTRIBUTE_FIELD_NUMBER = 3;
  List userAttribute_;
  /**
   * Returns the stored list without copying. After parsing, it is unmodifiable, or the empty list
   * when no attribute was read.
   */
  public List getUserAttributeList() {
    return userAttribute_;
  }
  public List
      getUserAttributeOrBuilderList() {
    return userAttribute_;
  }
  public int getUserAttributeCount() {
    return userAttribute_.size();
  }
  /**
   * Throws IndexOutOfBoundsException for an index outside 0 to count minus one.
   */
  public CQGWebAPI$UserAttribute getUserAttribute(int index) {
    return (CQGWebAPI$UserAttribute) userAttribute_.get(index);
  }
  public CQGWebAPI$UserAttributeOrBuilder getUserAttributeOrBuilder(
      int index) {
    return (CQGWebAPI$UserAttributeOrBuilder) userAttribute_.get(index);
  }
  
  private void initFields() {
    chainOrderId_ = "";
    accountId_ = 0;
    userAttribute_ = Collections.emptyList();
  }
  /**
   * -1 means not yet computed, 0 means false and 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;
    
    if (!hasChainOrderId()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasAccountId()) {
      memoizedIsInitialized = 0;
      return false;
    }
    for (int i = 0; i < getUserAttributeCount(); i++) {
      if (!getUserAttribute(i).isInitialized()) {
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
    // Fills the memoized size first; writing does not need the value.
    getSerializedSize();
    // Wire order is field 1, then field 2, then every attribute under field 3 in list order, then
    // the unknown fields.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeBytes(1, getChainOrderIdBytes());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeSInt32(2, accountId_);
    }
    for (int i = 0; i < userAttribute_.size(); i++) {
      output.writeMessage(3, (MessageLite) userAttribute_.get(i));
    }
    getUnknownFields().writeTo(output);
  }
  
  private int memoizedSerializedSize = -1;
  /**
   * For example, chain order id "ab" costs 4 bytes (tag, length and two bytes). Account id -1
   * costs 2 because zigzag encoding maps it to 1. Each attribute costs one tag byte, its length
   * varint and its own size.
   */
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
  
    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream
        .computeBytesSize(1, getChainOrderIdBytes());
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += CodedOutputStream
        .computeSInt32Size(2, accountId_);
    }
    for (int i = 0; i < userAttribute_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(3, (MessageLite) userAttribute_.get(i));
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }
  
  private static final long serialVersionUID = 0L;
  /**
   * Java serialization goes through the superclass's replacement object.
   */
  @Override
  protected Object writeReplace()
      throws java.io.ObjectStreamException {
    return super.writeReplace();
  }
  
  public static CQGWebAPI$ModifyUserAttributes parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return (CQGWebAPI$ModifyUserAttributes) PARSER.parseFrom(data);
  }
  public static CQGWebAPI$ModifyUserAttributes parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (CQGWebAPI$ModifyUserAttributes) PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$ModifyUserAttributes parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return (CQGWebAPI$ModifyUserAttributes) PARSER.parseFrom(data);
  }
  public static CQGWebAPI$ModifyUserAttributes parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (CQGWebAPI$ModifyUserAttributes) PARSER.parseFrom(data, extensionRegistry);
  }
  public static CQGWebAPI$ModifyUserAttributes parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (CQGWebAPI$ModifyUserAttributes) PARSER.parseFrom(input);
  }
  public static CQGWebAPI$ModifyUserAttributes parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (CQGWebAPI$ModifyUserAttributes) PARSER.parseFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$ModifyUserAttributes parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (CQGWebAPI$ModifyUserAttributes) PARSER.parseDelimitedFrom(input);
  }
  public static CQGWebAPI$ModifyUserAttributes parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (CQGWebAPI$ModifyUserAttributes) PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static CQGWebAPI$ModifyUserAttributes parseFrom(
      CodedInputStream input)
      throws java.io.IOException {
    return (CQGWebAPI$ModifyUserAttributes) PARSER.parseFrom(input);
  }
  public static CQGWebAPI$ModifyUserAttributes parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (CQGWebAPI$ModifyUserAttributes) PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static CQGWebAPI$ModifyUserAttributes$Builder newBuilder() { return CQGWebAPI$ModifyUserAttributes$Builder.create(); }
  public CQGWebAPI$ModifyUserAttributes$Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts an empty builder and merges the prototype into it.
   */
  public static CQGWebAPI$ModifyUserAttributes$Builder newBuilder(CQGWebAPI$ModifyUserAttributes prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public CQGWebAPI$ModifyUserAttributes$Builder toBuilder() { return newBuilder(this); }
  
  @Override
  protected CQGWebAPI$ModifyUserAttributes$Builder newBuilderForType(
      BuilderParent parent) {
    CQGWebAPI$ModifyUserAttributes$Builder builder = new CQGWebAPI$ModifyUserAttributes$Builder(parent);
    return builder;
  }
  
  static {
    // The default instance has no presence bits and an empty list, so it fails isInitialized.
    defaultInstance = new CQGWebAPI$ModifyUserAttributes(true);
    defaultInstance.initFields();
  }

}
