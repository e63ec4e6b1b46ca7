/*
 * Holds one order request: a required request id, optional new order, modify order, cancel order,
 * activate order and modify user attributes parts, and an on-behalf-of user string. The
 * CodedInputStream constructor reads wire bytes and sets a bit in bitField0_ for each field it
 * sees. The has methods, isInitialized, getSerializedSize and writeTo all consult those same bits,
 * so a field counts as present only when its bit is set. Static parse overloads delegate to
 * PARSER, builders come from newBuilder or toBuilder, and validity and serialized size are each
 * computed once and memoized.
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

public final class CQGWebAPI$OrderRequest
  extends GeneratedMessage
  implements CQGWebAPI$OrderRequestOrBuilder
{
  /**
   * Shared instance with every field at its default value and no presence bits set; it is built in
   * the static block at the end.
   */
  private static final CQGWebAPI$OrderRequest defaultInstance;
  /**
   * Holds fields read from the wire whose tags this type does not handle; writeTo emits them
   * again, so they survive a round trip.
   */
  private final UnknownFieldSet unknownFields;
  
  CQGWebAPI$OrderRequest(GeneratedMessage.Builder builder)
  {
    super(builder);
    // The builder's unknown fields become this message's own.
    this.unknownFields = builder.getUnknownFields();
  }
  
  /**
   * Used only by the static block for the default instance; it skips initFields, which that block
   * then calls.
   */
  private CQGWebAPI$OrderRequest(boolean noInit)
  {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }
  
  public static CQGWebAPI$OrderRequest getDefaultInstance()
  {
    return defaultInstance;
  }
  
  public final CQGWebAPI$OrderRequest getDefaultInstanceForType()
  {
    return defaultInstance;
  }
  
  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }
  
  CQGWebAPI$OrderRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    // Defaults are set first so that any field absent from the input reads as its default value
    // rather than null.
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    boolean done = false;
    try
    {
      // Read tagged fields until end of input or an unparseable tag
      while (!done)
      {
        // A tag packs the field number and wire type as number*8+type: 8 is field 1 as a varint,
        // 18 is field 2 length-delimited (2*8+2), and 58 is field 7 (7*8+2). readTag returns 0 at
        // end of input.
        int tag = input.readTag();
        switch (tag)
        {
        case 0: 
          done = true;
          break;
        // Tags not listed below go into unknownFields; a false return, such as on an end-group
        // tag, ends the loop.
        default: 
          if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
            done = true;
          }
          break;
        case 8: 
          this.bitField0_ |= 0x1;
          this.requestId_ = input.readUInt32();
          break;
        // If field 2 appears more than once, the later copy is merged into the earlier one through
        // a builder instead of replacing it; the other nested message cases below follow the same
        // pattern.
        case 18: 
        {
          CQGWebAPI$NewOrder$Builder subBuilder = null;
          if ((this.bitField0_ & 0x2) == 2) {
            subBuilder = this.newOrder_.toBuilder();
          }
          this.newOrder_ = ((CQGWebAPI$NewOrder)input.readMessage(CQGWebAPI$NewOrder.PARSER, extensionRegistry));
          if (subBuilder != null)
          {
            subBuilder.mergeFrom(this.newOrder_);
            this.newOrder_ = subBuilder.buildPartial();
          }
          this.bitField0_ |= 0x2;
          break;
        }
        case 26: 
        {
          CQGWebAPI$ModifyOrder$Builder subBuilder = null;
          if ((this.bitField0_ & 0x4) == 4) {
            subBuilder = this.modifyOrder_.toBuilder();
          }
          this.modifyOrder_ = input.readMessage(CQGWebAPI$ModifyOrder.PARSER, extensionRegistry);
          if (subBuilder != null)
          {
            subBuilder.mergeFrom(this.modifyOrder_);
            this.modifyOrder_ = subBuilder.buildPartial();
          }
          this.bitField0_ |= 0x4;
          break;
        }
        case 34: 
        {
          CQGWebAPI$CancelOrder$Builder subBuilder = null;
          if ((this.bitField0_ & 0x8) == 8) {
            subBuilder = this.cancelOrder_.toBuilder();
          }
          this.cancelOrder_ = ((CQGWebAPI$CancelOrder)input.readMessage(CQGWebAPI$CancelOrder.PARSER, extensionRegistry));
          if (subBuilder != null)
          {
            subBuilder.mergeFrom(this.cancelOrder_);
            this.cancelOrder_ = subBuilder.buildPartial();
          }
          this.bitField0_ |= 0x8;
          break;
        }
        case 42: 
        {
          CQGWebAPI$ActivateOrder$Builder subBuilder = null;
          if ((this.bitField0_ & 0x10) == 16) {
            subBuilder = this.activateOrder_.toBuilder();
          }
          this.activateOrder_ = ((CQGWebAPI$ActivateOrder)input.readMessage(CQGWebAPI$ActivateOrder.PARSER, extensionRegistry));
          if (subBuilder != null)
          {
            subBuilder.mergeFrom(this.activateOrder_);
            this.activateOrder_ = subBuilder.buildPartial();
          }
          this.bitField0_ |= 0x10;
          break;
        }
        case 50: 
        {
          CQGWebAPI$ModifyUserAttributes$Builder subBuilder = null;
          if ((this.bitField0_ & 0x20) == 32) {
            subBuilder = this.modifyUserAttributes_.toBuilder();
          }
          this.modifyUserAttributes_ = ((CQGWebAPI$ModifyUserAttributes)input.readMessage(CQGWebAPI$ModifyUserAttributes.PARSER, extensionRegistry));
          if (subBuilder != null)
          {
            subBuilder.mergeFrom(this.modifyUserAttributes_);
            this.modifyUserAttributes_ = subBuilder.buildPartial();
          }
          this.bitField0_ |= 0x20;
          break;
        }
        case 58: 
        {
          // Kept as raw bytes; getOnBehalfOfUser decodes them to a String on first read.
          ByteString bs = input.readBytes();
          this.bitField0_ |= 0x40;
          this.onBehalfOfUser_ = bs;
          break;
        }
        }
      }
    }
    catch (InvalidProtocolBufferException e)
    {
      // Attaches the partly parsed message so callers can see what was read before the failure.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      // Other I/O errors are rewrapped so callers only ever see InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs even when parsing fails, so the unknown fields collected so far are frozen into the
      // message.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  
  public static final Descriptors.Descriptor getDescriptor()
  {
    return CQGWebAPI.internal_static_WebAPI_1_OrderRequest_descriptor;
  }
  
  protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    // Binds reflective field access to this class and its builder the first time it is needed.
    return CQGWebAPI.internal_static_WebAPI_1_OrderRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$OrderRequest.class, CQGWebAPI$OrderRequest$Builder.class);
  }
  
  /**
   * Parser used by every parseFrom and parseDelimitedFrom overload below.
   */
  public static Parser PARSER = new CQGWebAPI$OrderRequest$1();
  /**
   * Presence bits: 0x1 request id, 0x2 new order, 0x4 modify order, 0x8 cancel order, 0x10
   * activate order, 0x20 modify user attributes, 0x40 on-behalf-of user.
   */
  int bitField0_;
  public static final int REQUEST_ID_FIELD_NUMBER = 1;
  int requestId_;
  public static final int NEW_ORDER_FIELD_NUMBER = 2;
  CQGWebAPI$NewOrder newOrder_;
  public static final int MODIFY_ORDER_FIELD_NUMBER = 3;
  CQGWebAPI$ModifyOrder modifyOrder_;
  public static final int CANCEL_ORDER_FIELD_NUMBER = 4;
  CQGWebAPI$CancelOrder cancelOrder_;
  public static final int ACTIVATE_ORDER_FIELD_NUMBER = 5;
  CQGWebAPI$ActivateOrder activateOrder_;
  public static final int MODIFY_USER_ATTRIBUTES_FIELD_NUMBER = 6;
  CQGWebAPI$ModifyUserAttributes modifyUserAttributes_;
  public static final int ON_BEHALF_OF_USER_FIELD_NUMBER = 7;
  /**
   * Holds either a String or a ByteString, and the two getters below switch it to the form they
   * return.
   */
  Object onBehalfOfUser_;
  
  public final Parser getParserForType()
  {
    return PARSER;
  }
  
  public final boolean hasRequestId()
  {
    return (this.bitField0_ & 0x1) == 1;
  }
  
  public final int getRequestId()
  {
    return this.requestId_;
  }
  
  public final boolean hasNewOrder()
  {
    return (this.bitField0_ & 0x2) == 2;
  }
  
  public final CQGWebAPI$NewOrder getNewOrder()
  {
    // After parsing, an absent field reads as the default NewOrder instance, so use hasNewOrder to
    // tell absence apart from an empty message.
    return this.newOrder_;
  }
  
  public final CQGWebAPI$NewOrderOrBuilder getNewOrderOrBuilder()
  {
    // The built message serves as its own OrBuilder view; the getters for the other nested parts
    // below work the same way.
    return this.newOrder_;
  }
  
  public final boolean hasModifyOrder()
  {
    return (this.bitField0_ & 0x4) == 4;
  }
  
  public final CQGWebAPI$ModifyOrder getModifyOrder()
  {
    return this.modifyOrder_;
  }
  
  public final CQGWebAPI$ModifyOrderOrBuilder getModifyOrderOrBuilder()
  {
    return this.modifyOrder_;
  }
  
  public final boolean hasCancelOrder()
  {
    return (this.bitField0_ & 0x8) == 8;
  }
  
  public final CQGWebAPI$CancelOrder getCancelOrder()
  {
    return this.cancelOrder_;
  }
  
  public final CQGWebAPI$CancelOrderOrBuilder getCancelOrderOrBuilder()
  {
    return this.cancelOrder_;
  }
  
  public final boolean hasActivateOrder()
  {
    return (this.bitField0_ & 0x10) == 16;
  }
  
  public final CQGWebAPI$ActivateOrder getActivateOrder()
  {
    return this.activateOrder_;
  }
  
  public final CQGWebAPI$ActivateOrderOrBuilder getActivateOrderOrBuilder()
  {
    return this.activateOrder_;
  }
  
  public final boolean hasModifyUserAttributes()
  {
    return (this.bitField0_ & 0x20) == 32;
  }
  
  public final CQGWebAPI$ModifyUserAttributes getModifyUserAttributes()
  {
    return this.modifyUserAttributes_;
  }
  
  public final CQGWebAPI$ModifyUserAttributesOrBuilder getModifyUserAttributesOrBuilder()
  {
    return this.modifyUserAttributes_;
  }
  
  public final boolean hasOnBehalfOfUser()
  {
    return (this.bitField0_ & 0x40) == 64;
  }
  
  /**
   * Bytes that are not valid UTF-8 decode with replacement characters, so they stay stored as-is
   * and getOnBehalfOfUserBytes and writeTo still produce the exact original bytes.
   */
  public final String getOnBehalfOfUser()
  {
    Object ref = this.onBehalfOfUser_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bs = (ByteString)ref;
    
    // Cache the decoded string only when the bytes are valid UTF-8
    String s = bs.toStringUtf8();
    if (bs.isValidUtf8()) {
      this.onBehalfOfUser_ = s;
    }
    return s;
  }
  
  public final ByteString getOnBehalfOfUserBytes()
  {
    Object ref = this.onBehalfOfUser_;
    if ((ref instanceof String))
    {
      // The encoding is cached by replacing the String, so later calls from writeTo and
      // getSerializedSize reuse the same bytes.
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.onBehalfOfUser_ = b;
      return b;
    }
    return (ByteString)ref;
  }
  
  /**
   * Sets values only; presence bits are left alone, so has methods stay false for fields set here.
   */
  private void initFields()
  {
    this.requestId_ = 0;
    this.newOrder_ = CQGWebAPI$NewOrder.getDefaultInstance();
    this.modifyOrder_ = CQGWebAPI$ModifyOrder.getDefaultInstance();
    this.cancelOrder_ = CQGWebAPI$CancelOrder.getDefaultInstance();
    this.activateOrder_ = CQGWebAPI$ActivateOrder.getDefaultInstance();
    this.modifyUserAttributes_ = CQGWebAPI$ModifyUserAttributes.getDefaultInstance();
    this.onBehalfOfUser_ = "";
  }
  
  /**
   * Three-state memo for isInitialized: -1 means not yet checked, 0 means something required is
   * missing, and 1 means complete.
   */
  private byte memoizedIsInitialized = -1;
  
  public final boolean isInitialized()
  {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }
    // Request id is the only required field at this level; nested parts are checked only when
    // present, so a request with only field 1 set passes.
    if (!hasRequestId())
    {
      this.memoizedIsInitialized = ((byte)0);
      return false;
    }
    if ((hasNewOrder()) && (!getNewOrder().isInitialized()))
    {
      this.memoizedIsInitialized = ((byte)0);
      return false;
    }
    if ((hasModifyOrder()) && (!getModifyOrder().isInitialized()))
    {
      this.memoizedIsInitialized = ((byte)0);
      return false;
    }
    if ((hasCancelOrder()) && (!getCancelOrder().isInitialized()))
    {
      this.memoizedIsInitialized = ((byte)0);
      return false;
    }
    if ((hasActivateOrder()) && (!getActivateOrder().isInitialized()))
    {
      this.memoizedIsInitialized = ((byte)0);
      return false;
    }
    if ((hasModifyUserAttributes()) && (!getModifyUserAttributes().isInitialized()))
    {
      this.memoizedIsInitialized = ((byte)0);
      return false;
    }
    this.memoizedIsInitialized = ((byte)1);
    return true;
  }
  
  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Fills the size memos, including those of nested messages, before writeMessage emits their
    // length prefixes.
    getSerializedSize();
    // Fields are written in ascending field number from 1 to 7, followed by any unknown fields.
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeUInt32(1, this.requestId_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeMessage(2, this.newOrder_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      output.writeMessage(3, this.modifyOrder_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      output.writeMessage(4, this.cancelOrder_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      output.writeMessage(5, this.activateOrder_);
    }
    if ((this.bitField0_ & 0x20) == 32) {
      output.writeMessage(6, this.modifyUserAttributes_);
    }
    if ((this.bitField0_ & 0x40) == 64) {
      // Goes through the bytes getter so that a String value is encoded once and then cached.
      output.writeBytes(7, getOnBehalfOfUserBytes());
    }
    getUnknownFields().writeTo(output);
  }
  
  /**
   * -1 marks the size as not yet computed; the memo stays valid because field values do not change
   * after construction.
   */
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;
  
  public final int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    // Example: with only request id 5 set and no unknown fields, the size is 2, one tag byte (8)
    // plus one varint byte.
    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeUInt32Size(1, this.requestId_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeMessageSize(2, this.newOrder_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      size += CodedOutputStream.computeMessageSize(3, this.modifyOrder_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      size += CodedOutputStream.computeMessageSize(4, this.cancelOrder_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      size += CodedOutputStream.computeMessageSize(5, this.activateOrder_);
    }
    if ((this.bitField0_ & 0x20) == 32) {
      size += CodedOutputStream.computeMessageSize(6, this.modifyUserAttributes_);
    }
    if ((this.bitField0_ & 0x40) == 64) {
      size += CodedOutputStream.computeBytesSize(7, getOnBehalfOfUserBytes());
    }
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }
  
  protected final Object writeReplace()
    throws ObjectStreamException
  {
    // Java serialization goes through the superclass's replacement object instead of this class's
    // fields.
    return super.writeReplace();
  }
  
  public static CQGWebAPI$OrderRequest parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return (CQGWebAPI$OrderRequest)PARSER.parseFrom(data);
  }
  
  public static CQGWebAPI$OrderRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (CQGWebAPI$OrderRequest)PARSER.parseFrom(data, extensionRegistry);
  }
  
  public static CQGWebAPI$OrderRequest parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return (CQGWebAPI$OrderRequest)PARSER.parseFrom(data);
  }
  
  public static CQGWebAPI$OrderRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (CQGWebAPI$OrderRequest)PARSER.parseFrom(data, extensionRegistry);
  }
  
  public static CQGWebAPI$OrderRequest parseFrom(InputStream input)
    throws IOException
  {
    return (CQGWebAPI$OrderRequest)PARSER.parseFrom(input);
  }
  
  public static CQGWebAPI$OrderRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (CQGWebAPI$OrderRequest)PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static CQGWebAPI$OrderRequest parseDelimitedFrom(InputStream input)
    throws IOException
  {
    // Reads a varint length prefix first, so several messages can be read one after another from
    // the same stream.
    return (CQGWebAPI$OrderRequest)PARSER.parseDelimitedFrom(input);
  }
  
  public static CQGWebAPI$OrderRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (CQGWebAPI$OrderRequest)PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  
  public static CQGWebAPI$OrderRequest parseFrom(CodedInputStream input)
    throws IOException
  {
    return (CQGWebAPI$OrderRequest)PARSER.parseFrom(input);
  }
  
  public static CQGWebAPI$OrderRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (CQGWebAPI$OrderRequest)PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static CQGWebAPI$OrderRequest$Builder newBuilder()
  {
    return CQGWebAPI$OrderRequest$Builder.create();
  }
  
  public final CQGWebAPI$OrderRequest$Builder newBuilderForType()
  {
    return newBuilder();
  }
  
  public static CQGWebAPI$OrderRequest$Builder newBuilder(CQGWebAPI$OrderRequest prototype)
  {
    // Copies every set field of prototype into a fresh builder; toBuilder uses this to return an
    // editable copy.
    return newBuilder().mergeFrom(prototype);
  }
  
  public final CQGWebAPI$OrderRequest$Builder toBuilder()
  {
    return newBuilder(this);
  }
  
  protected final CQGWebAPI$OrderRequest$Builder newBuilderForType(BuilderParent parent)
  {
    // The builder is tied to a parent so that changes to a nested builder can be reported to the
    // enclosing one.
    CQGWebAPI$OrderRequest$Builder builder = new CQGWebAPI$OrderRequest$Builder(parent);
    return builder;
  }
  
  static
  {
    // The default instance has no presence bits set, so its isInitialized returns false because
    // the request id is missing.
    defaultInstance = new CQGWebAPI$OrderRequest(true);
    defaultInstance.initFields();
  }
}
