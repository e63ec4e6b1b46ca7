/*
 * Holds a logon result as a protocol buffer message with eight fields: a numeric result code, four
 * text fields, two protocol version numbers and a signed user id. The parsing constructor reads
 * wire tags from a CodedInputStream, stores each value and sets that field's bit in bitField0_.
 * The has methods test those bits, and writeTo and getSerializedSize emit only fields whose bit is
 * set. Text fields are kept as either a String or a ByteString and are converted lazily in both
 * directions by their getters. Static parseFrom methods go through PARSER, and builders come from
 * the companion Builder class.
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

public final class CQGWebAPI$LogonResult extends GeneratedMessage implements CQGWebAPI$LogonResultOrBuilder {
  /**
   * Used when a builder produces a message; it takes over the builder's unknown fields so that
   * data not described by this message survives re-serialization.
   */
  CQGWebAPI$LogonResult(GeneratedMessage.Builder builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Creates the default instance's shell without setting any field; the static block calls
   * initFields on it afterwards.
   */
  private CQGWebAPI$LogonResult(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

  /**
   * Shared instance with every field at its default and no presence bit set, so every has method
   * on it returns false.
   */
  private static final CQGWebAPI$LogonResult defaultInstance;
   public static CQGWebAPI$LogonResult getDefaultInstance() 
   {
      return defaultInstance;
   }
   public final CQGWebAPI$LogonResult getDefaultInstanceForType()
   {
      return defaultInstance;
   }

   private final UnknownFieldSet unknownFields;
   public final UnknownFieldSet getUnknownFields()
   {
      return this.unknownFields;
   }
   CQGWebAPI$LogonResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
   {
      // Defaults are set first so that fields absent from the input read as 0 or the empty string.
      initFields();
      UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

      try {
    	  boolean done = false;
    	  while (!done) {
            // A tag is the field number shifted left three bits combined with the wire type. For
            // example, 18 is (2 << 3) | 2, which is field 2 as length-delimited bytes, and 64 is
            // (8 << 3) | 0, which is field 8 as a varint. readTag returns 0 at the end of input.
            int tag = input.readTag();
            switch(tag) {
            case 0:
               done = true;
               break;
            default:
               // Tags this message does not declare are kept in the unknown-field set; a false
               // return, such as for an end-group tag, stops the loop.
               if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                  done = true;
               }
               break;
            // If a field occurs more than once, the later value overwrites the earlier one and the
            // presence bit stays set.
            case 8:
               this.bitField0_ |= 1;
               this.resultCode_ = input.readUInt32();
               break;
            case 18:
               // Text is stored as raw bytes here and decoded only by the getters, so invalid
               // UTF-8 does not fail parsing.
               ByteString bs = input.readBytes();
               this.bitField0_ |= 2;
               this.baseTime_ = bs;
               break;
            case 26:
               bs = input.readBytes();
               this.bitField0_ |= 4;
               this.sessionToken_ = bs;
               break;
            case 34:
               bs = input.readBytes();
               this.bitField0_ |= 8;
               this.textMessage_ = bs;
               break;
            case 42:
               bs = input.readBytes();
               this.bitField0_ |= 16;
               this.redirectUrl_ = bs;
               break;
            case 48:
               this.bitField0_ |= 32;
               this.protocolVersionMinor_ = input.readUInt32();
               break;
            case 56:
               this.bitField0_ |= 64;
               this.protocolVersionMajor_ = input.readUInt32();
               break;
            case 64:
               this.bitField0_ |= 128;
               // readSInt32 reverses zigzag encoding, so a wire value of 1 becomes -1 and a wire
               // value of 2 becomes 1.
               this.userId_ = input.readSInt32();
            }
         }
      } catch (InvalidProtocolBufferException  e) {
         // The partly filled message is attached so that callers can see what was read before the
         // error.
         throw e.setUnfinishedMessage(this);
      } catch (IOException  e) {
         // Other I/O errors are wrapped, so this constructor only ever throws
         // InvalidProtocolBufferException.
         throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
      } finally {
         // Runs on both success and failure, so the unknown fields gathered so far are always
         // stored.
         this.unknownFields = unknownFields.build();
         this.makeExtensionsImmutable();
      }

   }
   public static final Descriptors.Descriptor getDescriptor() { return CQGWebAPI.internal_static_WebAPI_1_LogonResult_descriptor; }
   /**
    * Reflection table linking the descriptor's fields to this class and its builder; it is
    * initialised on first use.
    */
   protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return CQGWebAPI.internal_static_WebAPI_1_LogonResult_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$LogonResult.class, CQGWebAPI$LogonResult$Builder.class);
   }

   /**
    * Shared parser behind every static parseFrom and parseDelimitedFrom method.
    */
   public static Parser<CQGWebAPI$LogonResult> PARSER = new CQGWebAPI$LogonResult$1();

   public final Parser getParserForType() {
      return PARSER;
   }

   /**
    * Holds one presence bit per field, in field-number order: 1 resultCode, 2 baseTime, 4
    * sessionToken, 8 textMessage, 16 redirectUrl, 32 protocolVersionMinor, 64
    * protocolVersionMajor, 128 userId.
    */
   int bitField0_;
   public static final int RESULT_CODE_FIELD_NUMBER = 1;
   int resultCode_;
   /**
    * Presence is tracked separately because 0 is also the default; getResultCode returns 0 when
    * the field is absent.
    */
   public final boolean hasResultCode() { return (this.bitField0_ & 1) == 1;  }
   public final int getResultCode() 
   {
      return this.resultCode_;
   }

   public static final int BASE_TIME_FIELD_NUMBER = 2;
   /**
    * Holds either a String or a ByteString; each getter switches the stored form to the one it was
    * asked for.
    */
   Object baseTime_;
   public final boolean hasBaseTime() { return (this.bitField0_ & 2) == 2;  }
   /**
    * Decodes stored bytes as UTF-8 and caches the String only when the bytes are valid UTF-8.
    * Otherwise it returns the decoded text but keeps the original bytes, so getBaseTimeBytes and
    * writeTo still emit them unchanged.
    */
   public final String getBaseTime()
   {
      Object ref = this.baseTime_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         if (bs.isValidUtf8()) {
            this.baseTime_ = s;
         }

         return s;
      }
   }

   /**
    * Encodes a cached String back to UTF-8 and stores the bytes, so later serialization does not
    * encode it again.
    */
   public final ByteString getBaseTimeBytes()
   {
      Object ref = this.baseTime_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.baseTime_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   public static final int SESSION_TOKEN_FIELD_NUMBER = 3;
   Object sessionToken_;
   public final boolean hasSessionToken() { return (this.bitField0_ & 4) == 4;  }
   /**
    * Uses the same lazy decoding and caching as getBaseTime.
    */
   public final String getSessionToken()
   {
      Object ref = this.sessionToken_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         if (bs.isValidUtf8()) {
            this.sessionToken_ = s;
         }

         return s;
      }
   }

   /**
    * Uses the same re-encoding and caching as getBaseTimeBytes.
    */
   public final ByteString getSessionTokenBytes()
   {
      Object ref = this.sessionToken_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.sessionToken_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   public static final int TEXT_MESSAGE_FIELD_NUMBER = 4;
   Object textMessage_;
   public final boolean hasTextMessage() { return (this.bitField0_ & 8) == 8;  }
   public final String getTextMessage()
   {
      Object ref = this.textMessage_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         if (bs.isValidUtf8()) {
            this.textMessage_ = s;
         }

         return s;
      }
   }

   public final ByteString getTextMessageBytes()
   {
      Object ref = this.textMessage_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.textMessage_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   public static final int REDIRECT_URL_FIELD_NUMBER = 5;
   Object redirectUrl_;
   public final boolean hasRedirectUrl() { return (this.bitField0_ & 16) == 16;  }
   public final String getRedirectUrl()
   {
      Object ref = this.redirectUrl_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         if (bs.isValidUtf8()) {
            this.redirectUrl_ = s;
         }

         return s;
      }
   }

   public final ByteString getRedirectUrlBytes()
   {
      Object ref = this.redirectUrl_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.redirectUrl_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   public static final int PROTOCOL_VERSION_MINOR_FIELD_NUMBER = 6;
   /**
    * Read as an unsigned 32-bit varint into a Java int, so wire values above Integer.MAX_VALUE
    * appear negative.
    */
   int protocolVersionMinor_;
   public final boolean hasProtocolVersionMinor() { return (this.bitField0_ & 32) == 32;  }
   public final int getProtocolVersionMinor() 
   {
      return this.protocolVersionMinor_;
   }

   public static final int PROTOCOL_VERSION_MAJOR_FIELD_NUMBER = 7;
   int protocolVersionMajor_;
   public final boolean hasProtocolVersionMajor() { return (this.bitField0_ & 64) == 64;  }
   public final int getProtocolVersionMajor() 
   {
      return this.protocolVersionMajor_;
   }

   public static final int USER_ID_FIELD_NUMBER = 8;
   /**
    * Encoded as sint32 (zigzag), unlike the uint32 fields, so negative ids stay short on the wire.
    */
   int userId_;
   public final boolean hasUserId() { return (this.bitField0_ & 128) == 128;  }
   public final int getUserId() 
   {
      return this.userId_;
   }

   /**
    * Resets every field value to its default but leaves bitField0_ alone. Both the parsing
    * constructor and the default instance depend on it, because the noInit constructor leaves the
    * text fields null.
    */
   private void initFields() { this.resultCode_ = 0; this.baseTime_ = ""; this.sessionToken_ = ""; this.textMessage_ = ""; this.redirectUrl_ = ""; this.protocolVersionMinor_ = 0; this.protocolVersionMajor_ = 0; this.userId_ = 0; }
   /**
    * -1 means not yet checked, 0 means a required field is missing, and 1 means all required
    * fields are present.
    */
   private byte memoizedIsInitialized = -1;
   /**
    * Requires resultCode, baseTime, protocolVersionMinor and protocolVersionMajor; sessionToken,
    * textMessage, redirectUrl and userId may be absent. The first answer is cached and returned on
    * every later call.
    */
   public final boolean isInitialized()
   {
      byte isInitialized = this.memoizedIsInitialized;
      if (isInitialized == 1) {
         return true;
      } else if (isInitialized == 0) {
         return false;
      } else if (!this.hasResultCode()) {
         this.memoizedIsInitialized = 0;
         return false;
      } else if (!this.hasBaseTime()) {
         this.memoizedIsInitialized = 0;
         return false;
      } else if (!this.hasProtocolVersionMinor()) {
         this.memoizedIsInitialized = 0;
         return false;
      } else if (!this.hasProtocolVersionMajor()) {
         this.memoizedIsInitialized = 0;
         return false;
      } else {
         this.memoizedIsInitialized = 1;
         return true;
      }
   }

   public final void writeTo(CodedOutputStream output) throws IOException
   {
      // Computes and caches the size before writing; this also converts any String text fields to
      // bytes through their getters.
      this.getSerializedSize();
      if ((this.bitField0_ & 1) == 1) {
         output.writeUInt32(1, this.resultCode_);
      }

      if ((this.bitField0_ & 2) == 2) {
         output.writeBytes(2, this.getBaseTimeBytes());
      }

      if ((this.bitField0_ & 4) == 4) {
         output.writeBytes(3, this.getSessionTokenBytes());
      }

      if ((this.bitField0_ & 8) == 8) {
         output.writeBytes(4, this.getTextMessageBytes());
      }

      if ((this.bitField0_ & 16) == 16) {
         output.writeBytes(5, this.getRedirectUrlBytes());
      }

      if ((this.bitField0_ & 32) == 32) {
         output.writeUInt32(6, this.protocolVersionMinor_);
      }

      if ((this.bitField0_ & 64) == 64) {
         output.writeUInt32(7, this.protocolVersionMajor_);
      }

      if ((this.bitField0_ & 128) == 128) {
         output.writeSInt32(8, this.userId_);
      }

      // Unknown fields from parsing are written after the known ones, so they survive a round
      // trip.
      this.getUnknownFields().writeTo(output);
   }

   /**
    * -1 means the size has not been computed yet.
    */
   private int memoizedSerializedSize = -1;
   /**
    * Adds up each present field's tag, length prefix and value bytes, plus the unknown fields. For
    * example, resultCode 0 costs 2 bytes: one tag byte and one varint byte. The result is cached
    * on the first call and reused after that, so it relies on field values not changing once
    * computed.
    */
   public final int getSerializedSize()
   {
      int size = this.memoizedSerializedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeUInt32Size(1, this.resultCode_);
         }

         if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeBytesSize(2, this.getBaseTimeBytes());
         }

         if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeBytesSize(3, this.getSessionTokenBytes());
         }

         if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeBytesSize(4, this.getTextMessageBytes());
         }

         if ((this.bitField0_ & 16) == 16) {
            size += CodedOutputStream.computeBytesSize(5, this.getRedirectUrlBytes());
         }

         if ((this.bitField0_ & 32) == 32) {
            size += CodedOutputStream.computeUInt32Size(6, this.protocolVersionMinor_);
         }

         if ((this.bitField0_ & 64) == 64) {
            size += CodedOutputStream.computeUInt32Size(7, this.protocolVersionMajor_);
         }

         if ((this.bitField0_ & 128) == 128) {
            // With zigzag encoding, -1 takes one byte, whereas a negative int32 encoded as a plain
            // varint takes ten.
            size += CodedOutputStream.computeSInt32Size(8, this.userId_);
         }

         size += this.getUnknownFields().getSerializedSize();
         this.memoizedSerializedSize = size;
         return size;
      }
   }

   private static final long serialVersionUID = 0L;
   /**
    * Java serialization writes the superclass's replacement object instead of these fields.
    */
   protected final Object writeReplace() throws ObjectStreamException {
      return super.writeReplace();
   }

   public static CQGWebAPI$LogonResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }
   public static CQGWebAPI$LogonResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }
   public static CQGWebAPI$LogonResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }
   public static CQGWebAPI$LogonResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }
   public static CQGWebAPI$LogonResult parseFrom(InputStream input) throws IOException {
      return PARSER.parseFrom(input);
   }
   public static CQGWebAPI$LogonResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
   }
   /**
    * Reads a varint length prefix and then that many bytes as one message, so several messages can
    * follow each other in one stream.
    */
   public static CQGWebAPI$LogonResult parseDelimitedFrom(InputStream input) throws IOException {
      return PARSER.parseDelimitedFrom(input);
   }
   public static CQGWebAPI$LogonResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
   }
   public static CQGWebAPI$LogonResult parseFrom(CodedInputStream input) throws IOException {
      return PARSER.parseFrom(input);
   }
   public static CQGWebAPI$LogonResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
   }
   public static CQGWebAPI$LogonResult$Builder newBuilder() {
      return CQGWebAPI$LogonResult$Builder.create();
   }

   public final CQGWebAPI$LogonResult$Builder newBuilderForType() {
      return newBuilder();
   }

   /**
    * Starts from an empty builder and merges the prototype's fields into it.
    */
   public static CQGWebAPI$LogonResult$Builder newBuilder(CQGWebAPI$LogonResult prototype) {
      return newBuilder().mergeFrom(prototype);
   }

   public final CQGWebAPI$LogonResult$Builder toBuilder() {
      return newBuilder(this);
   }

   /**
    * Creates a builder attached to a parent, for use when this message is edited inside an
    * enclosing builder.
    */
   protected final CQGWebAPI$LogonResult$Builder newBuilderForType(BuilderParent parent) {
      return new CQGWebAPI$LogonResult$Builder(parent);
   }

   static {
      // Built once when the class loads; initFields is needed because the noInit constructor
      // leaves the text fields null.
      defaultInstance = new CQGWebAPI$LogonResult(true);
      defaultInstance.initFields();
   }
}
