/*
 * Holds a request with an optional unsigned request id (field 1) and a repeated list of
 * UserAttribute messages (field 2), and converts it to and from the protobuf wire format. Bytes
 * are decoded by the stream constructor, and every static parseFrom or parseDelimitedFrom
 * delegates to PARSER. Presence of the id is tracked in bitField0_, so hasRequestId, writeTo and
 * getSerializedSize all test the same bit. isInitialized and getSerializedSize cache their results
 * in the two memoized fields. These caches rely on the message not changing after construction;
 * changes go through a builder from newBuilder or toBuilder.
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CQGWebAPI$ModifyUserAttributeRequest extends GeneratedMessage
   implements CQGWebAPI$ModifyUserAttributeRequestOrBuilder {
   /**
    * Keeps fields whose tags this class does not recognise, so writeTo and getSerializedSize can
    * carry them through unchanged.
    */
   private final UnknownFieldSet unknownFields;
   /**
    * Entry point for the static parse methods; each of them casts its result to this class.
    */
   public static Parser PARSER = new CQGWebAPI$ModifyUserAttributeRequest$1();
   /**
    * Bit value 1 records that requestId_ was actually set, which tells an explicit 0 apart from an
    * absent id.
    */
   int bitField0_;
   public static final int REQUEST_ID_FIELD_NUMBER = 1;
   int requestId_;
   public static final int USER_ATTRIBUTE_FIELD_NUMBER = 2;
   /**
    * Elements are UserAttribute messages; after parsing this is either an unmodifiable list or the
    * shared empty list from initFields.
    */
   List userAttribute_;
   /**
    * Cache for isInitialized: -1 means not yet computed, 0 means false and 1 means true.
    */
   private byte memoizedIsInitialized;
   /**
    * Cache for getSerializedSize; -1 means the size has not been computed yet.
    */
   private int memoizedSerializedSize;
   private static final long serialVersionUID = 0L;
   private static final CQGWebAPI$ModifyUserAttributeRequest defaultInstance;

   CQGWebAPI$ModifyUserAttributeRequest(GeneratedMessage.Builder builder) {
      super(builder);
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      this.unknownFields = builder.getUnknownFields();
   }

   /**
    * Used only by the static block to build defaultInstance, which then gets its field values from
    * initFields.
    */
   private CQGWebAPI$ModifyUserAttributeRequest(boolean noInit) {
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      this.unknownFields = UnknownFieldSet.getDefaultInstance();
   }

   public static CQGWebAPI$ModifyUserAttributeRequest getDefaultInstance() {
      return defaultInstance;
   }

   public CQGWebAPI$ModifyUserAttributeRequest getDefaultInstanceForType() {
      return defaultInstance;
   }

   public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
   }

   /**
    * Reads tags until tag 0 (end of input); a tag is (field number << 3) | wire type, so 8 =
    * (1<<3)|0 is the varint id and 18 = (2<<3)|2 is a length-delimited attribute.
    */
   CQGWebAPI$ModifyUserAttributeRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      this.initFields();
      int mutableBitField = 0;
      UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();

      try {
         boolean done = false;

         while(true) {
            while(!done) {
               int tag = input.readTag();
               switch(tag) {
               case 0:
                  done = true;
                  break;
               case 8:
                  this.bitField0_ |= 1;
                  this.requestId_ = input.readUInt32();
                  break;
               case 18:
                  // initFields left an immutable empty list, so bit 2 makes sure a fresh ArrayList
                  // replaces it only once, before the first attribute is added.
                  if ((mutableBitField & 2) != 2) {
                     this.userAttribute_ = new ArrayList();
                     mutableBitField |= 2;
                  }

                  this.userAttribute_.add(input.readMessage(CQGWebAPI$UserAttribute.PARSER, extensionRegistry));
                  break;
               default:
                  // parseUnknownField stores the field in unknownFieldsBuilder; when it returns
                  // false (an end-group tag), parsing stops.
                  if (!this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                     done = true;
                  }
               }
            }

            return;
         }
      } catch (InvalidProtocolBufferException e) {
         InvalidProtocolBufferException original = e;
         // Attaches the partly parsed message so callers can inspect what was read before the
         // error.
         throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
         // Plain I/O failures are rethrown as InvalidProtocolBufferException with the same
         // message, so callers only see that one type.
         InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e.getMessage());
         throw wrapped.setUnfinishedMessage(this);
      } finally {
         // Runs on success and on failure, so even a partial message ends with a read-only list
         // and a built unknown-field set.
         if ((mutableBitField & 2) == 2) {
            this.userAttribute_ = Collections.unmodifiableList(this.userAttribute_);
         }

         this.unknownFields = unknownFieldsBuilder.build();
         this.makeExtensionsImmutable();
      }
   }

   public static final Descriptors.Descriptor getDescriptor() {
      return CQGWebAPI.internal_static_WebAPI_1_ModifyUserAttributeRequest_descriptor;
   }

   protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return CQGWebAPI.internal_static_WebAPI_1_ModifyUserAttributeRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$ModifyUserAttributeRequest.class, CQGWebAPI$ModifyUserAttributeRequest$Builder.class);
   }

   public Parser getParserForType() {
      return PARSER;
   }

   public final boolean hasRequestId() {
      if ((this.bitField0_ & 1) == 1) {
         return true;
      } else {
         return false;
      }
   }

   public final int getRequestId() {
      return this.requestId_;
   }

   /**
    * Returns the stored list itself; after parsing it is unmodifiable.
    */
   public final List getUserAttributeList() {
      return this.userAttribute_;
   }

   /**
    * Returns the same list as getUserAttributeList.
    */
   public final List getUserAttributeOrBuilderList() {
      return this.userAttribute_;
   }

   public final int getUserAttributeCount() {
      return this.userAttribute_.size();
   }

   /**
    * Index must be in 0 to getUserAttributeCount()-1; otherwise the list's get throws.
    */
   public final CQGWebAPI$UserAttribute getUserAttribute(int index) {
      return (CQGWebAPI$UserAttribute)this.userAttribute_.get(index);
   }

   public final CQGWebAPI$UserAttributeOrBuilder getUserAttributeOrBuilder(int index) {
      return (CQGWebAPI$UserAttributeOrBuilder)this.userAttribute_.get(index);
   }

   private void initFields() {
      this.requestId_ = 0;
      this.userAttribute_ = Collections.emptyList();
   }

   /**
    * The request id is required, and every nested attribute must also report itself initialized.
    * The first failure caches 0 and returns false at once.
    */
   public final boolean isInitialized() {
      byte isInitialized = this.memoizedIsInitialized;
      if (isInitialized == 1) {
         return true;
      } else if (isInitialized == 0) {
         return false;
      } else if (!this.hasRequestId()) {
         this.memoizedIsInitialized = 0;
         return false;
      } else {
         for(int i = 0; i < this.getUserAttributeCount(); ++i) {
            if (!this.getUserAttribute(i).isInitialized()) {
               this.memoizedIsInitialized = 0;
               return false;
            }
         }

         this.memoizedIsInitialized = 1;
         return true;
      }
   }

   /**
    * Calls getSerializedSize first to fill the size caches, including those of nested messages,
    * which writeMessage needs for length prefixes. Fields are written in number order, then the
    * unknown fields.
    */
   public final void writeTo(CodedOutputStream output) throws IOException {
      this.getSerializedSize();
      if ((this.bitField0_ & 1) == 1) {
         output.writeUInt32(1, this.requestId_);
      }

      for(int i = 0; i < this.userAttribute_.size(); ++i) {
         output.writeMessage(2, (MessageLite)this.userAttribute_.get(i));
      }

      this.getUnknownFields().writeTo(output);
   }

   /**
    * Example: requestId_ = 5 adds 1 tag byte + 1 varint byte = 2. One attribute whose encoding is
    * 10 bytes adds 1 tag + 1 length + 10 = 12. With no unknown fields the total is 14, which is
    * then cached.
    */
   public final int getSerializedSize() {
      int size = this.memoizedSerializedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeUInt32Size(1, this.requestId_);
         }

         for(int i = 0; i < this.userAttribute_.size(); ++i) {
            size += CodedOutputStream.computeMessageSize(2, (MessageLite)this.userAttribute_.get(i));
         }

         size += this.getUnknownFields().getSerializedSize();
         this.memoizedSerializedSize = size;
         return size;
      }
   }

   /**
    * Java serialization hands off to the superclass's replacement object rather than writing this
    * instance's fields directly.
    */
   protected final Object writeReplace() throws java.io.ObjectStreamException {
      return super.writeReplace();
   }

   public static CQGWebAPI$ModifyUserAttributeRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (CQGWebAPI$ModifyUserAttributeRequest)PARSER.parseFrom(data);
   }

   public static CQGWebAPI$ModifyUserAttributeRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (CQGWebAPI$ModifyUserAttributeRequest)PARSER.parseFrom(data, extensionRegistry);
   }

   public static CQGWebAPI$ModifyUserAttributeRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (CQGWebAPI$ModifyUserAttributeRequest)PARSER.parseFrom(data);
   }

   public static CQGWebAPI$ModifyUserAttributeRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (CQGWebAPI$ModifyUserAttributeRequest)PARSER.parseFrom(data, extensionRegistry);
   }

   public static CQGWebAPI$ModifyUserAttributeRequest parseFrom(InputStream input) throws InvalidProtocolBufferException {
      return (CQGWebAPI$ModifyUserAttributeRequest)PARSER.parseFrom(input);
   }

   public static CQGWebAPI$ModifyUserAttributeRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (CQGWebAPI$ModifyUserAttributeRequest)PARSER.parseFrom(input, extensionRegistry);
   }

   /**
    * Reads a varint length prefix first, then parses exactly that many bytes as one message.
    */
   public static CQGWebAPI$ModifyUserAttributeRequest parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
      return (CQGWebAPI$ModifyUserAttributeRequest)PARSER.parseDelimitedFrom(input);
   }

   public static CQGWebAPI$ModifyUserAttributeRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (CQGWebAPI$ModifyUserAttributeRequest)PARSER.parseDelimitedFrom(input, extensionRegistry);
   }

   public static CQGWebAPI$ModifyUserAttributeRequest parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
      return (CQGWebAPI$ModifyUserAttributeRequest)PARSER.parseFrom(input);
   }

   public static CQGWebAPI$ModifyUserAttributeRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (CQGWebAPI$ModifyUserAttributeRequest)PARSER.parseFrom(input, extensionRegistry);
   }

   public static CQGWebAPI$ModifyUserAttributeRequest$Builder newBuilder() {
      return CQGWebAPI$ModifyUserAttributeRequest$Builder.create();
   }

   public CQGWebAPI$ModifyUserAttributeRequest$Builder newBuilderForType() {
      return newBuilder();
   }

   /**
    * Starts from an empty builder and merges every field of prototype into it.
    */
   public static CQGWebAPI$ModifyUserAttributeRequest$Builder newBuilder(CQGWebAPI$ModifyUserAttributeRequest prototype) {
      return newBuilder().mergeFrom(prototype);
   }

   public CQGWebAPI$ModifyUserAttributeRequest$Builder toBuilder() {
      return newBuilder(this);
   }

   /**
    * Builder tied to a parent builder, used when this message is edited as part of an enclosing
    * one.
    */
   protected final CQGWebAPI$ModifyUserAttributeRequest$Builder newBuilderForType(BuilderParent parent) {
      CQGWebAPI$ModifyUserAttributeRequest$Builder builder = new CQGWebAPI$ModifyUserAttributeRequest$Builder(parent);
      return builder;
   }

   static {
      // The default instance has no request id and an empty attribute list.
      defaultInstance = new CQGWebAPI$ModifyUserAttributeRequest(true);
      defaultInstance.initFields();
   }
}
