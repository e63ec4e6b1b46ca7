/*
 * Holds an immutable request with a required signed 32-bit session group id and two optional
 * signed 64-bit time values, and reads and writes it in the protobuf wire format. The parsing
 * constructor reads tags until the input ends, sets one presence bit in bitField0_ for each field
 * seen, and keeps unrecognised fields so writeTo sends them back out. isInitialized and
 * getSerializedSize each compute once and cache the result. writeTo fills the size cache, then
 * emits the present fields in field-number order. Every static parseFrom overload goes through
 * PARSER.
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

public final class CQGWebAPI$SessionInformationRequest extends GeneratedMessage
    implements CQGWebAPI$SessionInformationRequestOrBuilder
{
    private final UnknownFieldSet unknownFields;
    /**
     * Shared empty request built in the static block: no presence bits are set and all values are
     * zero.
     */
    private static final CQGWebAPI$SessionInformationRequest defaultInstance;

    /**
     * Builds a request from a builder's state, keeping the builder's unknown fields.
     */
    CQGWebAPI$SessionInformationRequest(final GeneratedMessage.Builder builder)
    {
        super(builder);
        unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance; the flag is ignored, and values are set afterwards by
     * initFields.
     */
    private CQGWebAPI$SessionInformationRequest(final boolean noInit)
    {
        unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static CQGWebAPI$SessionInformationRequest getDefaultInstance()
    {
        return defaultInstance;
    }

    public final CQGWebAPI$SessionInformationRequest getDefaultInstanceForType()
    {
        return defaultInstance;
    }

    final public UnknownFieldSet getUnknownFields()
    {
        return this.unknownFields;
    }

    /**
     * Parses one request; initFields runs first so any field missing from the stream reads as 0,
     * while its bit in bitField0_ stays clear to mark it absent. If the same field appears twice,
     * the later value overwrites the earlier one.
     */
    CQGWebAPI$SessionInformationRequest(
            final CodedInputStream input,
            final ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException
    {
        initFields();
        final UnknownFieldSet.Builder unknownFields =
            UnknownFieldSet.newBuilder();
        try {
        boolean done = false;
        while (!done) {
            int tag=input.readTag();
            switch (tag) {
                case 0:
                    done = true;
                    break;

                default: {
                    // Tags not handled below go into the unknown field set; a false result,
                    // returned for an end-group tag, stops the loop.
                    if (!parseUnknownField(input, unknownFields,
                                                   extensionRegistry, tag)) {
                        done = true;
                    }
                }
                break;

                // Tag 8 is field 1 as a varint (1 << 3 | 0); the ZigZag decoding in readSInt32
                // maps an encoded 3 back to -2.
                case 8:
                    bitField0_ |= 1;
                    sessionGroupId_ = input.readSInt32();
                    break;

                // Tag 16 is field 2 as a varint (2 << 3 | 0) and sets bit 2; tag 24 below is field
                // 3 (3 << 3 | 0) and sets bit 4.
                case 16:
                    bitField0_ |= 2;
                    fromUtcTime_ = input.readSInt64();
                    break;

                case 24:
                    bitField0_ |= 4;
                    toUtcTime_ = input.readSInt64();
                    break;
            }
        }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly read request to the exception, so what was parsed before the
            // error stays available.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so the unknown fields are always frozen into
            // the message.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
        getDescriptor()
    {
        return WebAPI_1.CQGWebAPI.internal_static_WebAPI_1_SessionInformationRequest_descriptor;
    }

    protected final GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable()
    {
        return WebAPI_1.CQGWebAPI.internal_static_WebAPI_1_SessionInformationRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(
                CQGWebAPI$SessionInformationRequest.class,
                CQGWebAPI$SessionInformationRequest$Builder.class);
    }

    /**
     * Shared parser behind every static parseFrom and parseDelimitedFrom overload.
     */
    public static Parser<CQGWebAPI$SessionInformationRequest> PARSER =
            new CQGWebAPI$SessionInformationRequest$1();
    public final Parser<CQGWebAPI$SessionInformationRequest> getParserForType()
    {
        return PARSER;
    }

    /**
     * Presence bits: 1 for session_group_id, 2 for from_utc_time, 4 for to_utc_time. A getter
     * returns 0 for an absent field, so the matching has method is what tells an absent field from
     * an explicit 0.
     */
    int bitField0_;
    // required sint32 session_group_id = 1;
    public static final int SESSION_GROUP_ID_FIELD_NUMBER = 1;
    int sessionGroupId_;
    public final boolean hasSessionGroupId()
    {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public final int getSessionGroupId()
    {
        return sessionGroupId_;
    }

    // optional sint64 from_utc_time = 2;
    public static final int FROM_UTC_TIME_FIELD_NUMBER = 2;
    long fromUtcTime_;
    public final boolean hasFromUtcTime()
    {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public final long getFromUtcTime()
    {
        return fromUtcTime_;
    }

    // optional sint64 to_utc_time = 3;
    public static final int TO_UTC_TIME_FIELD_NUMBER = 3;
    long toUtcTime_;
    public final boolean hasToUtcTime()
    {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public final long getToUtcTime()
    {
        return toUtcTime_;
    }

    private void initFields()
    {
        sessionGroupId_ = 0;
        fromUtcTime_ = 0L;
        toUtcTime_ = 0L;
    }
    /**
     * Cache for isInitialized: -1 unchecked, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Only session_group_id is required; both time values may be absent. The cached answer stays
     * valid because the request cannot change after construction.
     */
    public final boolean isInitialized()
    {
        final byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        if (!hasSessionGroupId()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(final CodedOutputStream output)
                        throws IOException
    {
        // Fills the size cache before writing; the bytes written here do not depend on it, because
        // no field is a nested message.
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeSInt32(1, sessionGroupId_);
        }
        // Each optional time is written only when its bit is set, so an absent value is left out
        // instead of being sent as 0.
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeSInt64(2, fromUtcTime_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeSInt64(3, toUtcTime_);
        }
        // Unknown fields from parsing are written last, which preserves them through a round trip.
        getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;
    /**
     * Adds the encoded size of each present field and of the unknown fields, caching the sum, with
     * -1 meaning not yet computed. For example, from_utc_time = -2 ZigZag-encodes to 3, which
     * costs one tag byte and one value byte: 2 bytes in all.
     */
    public final int getSerializedSize()
    {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream.computeSInt32Size(
                      1, sessionGroupId_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream.computeSInt64Size(
                      2, fromUtcTime_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream.computeSInt64Size(
                      3, toUtcTime_);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;
    protected final Object writeReplace()
                        throws ObjectStreamException
    {
        // Hands Java serialization to the superclass replacement object, which stores the protobuf
        // bytes.
        return super.writeReplace();
    }

    public static WebAPI_1.CQGWebAPI$SessionInformationRequest parseFrom(
            final ByteString data)
        throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data);
    }
    public static WebAPI_1.CQGWebAPI$SessionInformationRequest parseFrom(
            final ByteString data,
            final ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static WebAPI_1.CQGWebAPI$SessionInformationRequest parseFrom(final byte[] data)
        throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data);
    }
    public static WebAPI_1.CQGWebAPI$SessionInformationRequest parseFrom(
            final byte[] data,
            final ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static WebAPI_1.CQGWebAPI$SessionInformationRequest parseFrom(final InputStream input)
        throws IOException
    {
        return PARSER.parseFrom(input);
    }
    public static WebAPI_1.CQGWebAPI$SessionInformationRequest parseFrom(
            final InputStream input,
            final ExtensionRegistryLite extensionRegistry)
        throws IOException
    {
        return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix, then that many bytes, so several requests can be read one
     * after another from one stream.
     */
    public static WebAPI_1.CQGWebAPI$SessionInformationRequest parseDelimitedFrom(final InputStream input)
        throws IOException
    {
        return PARSER.parseDelimitedFrom(input);
    }
    public static WebAPI_1.CQGWebAPI$SessionInformationRequest parseDelimitedFrom(
            final InputStream input,
            final ExtensionRegistryLite extensionRegistry)
        throws IOException
    {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static WebAPI_1.CQGWebAPI$SessionInformationRequest parseFrom(final CodedInputStream input)
        throws IOException
    {
        return PARSER.parseFrom(input);
    }
    public static WebAPI_1.CQGWebAPI$SessionInformationRequest parseFrom(
            final CodedInputStream input,
            final ExtensionRegistryLite extensionRegistry)
            throws IOException
    {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$SessionInformationRequest$Builder newBuilder()
    {
        return CQGWebAPI$SessionInformationRequest$Builder.create();
    }
    public final CQGWebAPI$SessionInformationRequest$Builder newBuilderForType()
    {
        return newBuilder();
    }
    /**
     * Returns a fresh builder with the prototype's present fields merged in; toBuilder uses it to
     * copy the current request.
     */
    public static CQGWebAPI$SessionInformationRequest$Builder newBuilder(
            final CQGWebAPI$SessionInformationRequest prototype)
    {
        return newBuilder().mergeFrom(prototype);
    }
    public final CQGWebAPI$SessionInformationRequest$Builder toBuilder()
    {
        return newBuilder(this);
    }

    /**
     * Creates a builder linked to the given parent builder.
     */
    protected final CQGWebAPI$SessionInformationRequest$Builder newBuilderForType(
        final BuilderParent parent)
    {
        final CQGWebAPI$SessionInformationRequest$Builder builder =
            new CQGWebAPI$SessionInformationRequest$Builder(parent);
        return builder;
    }

    static {
        // The default instance is made by the no-init constructor followed by initFields, so all
        // values are 0 and no field counts as present.
        defaultInstance = new CQGWebAPI$SessionInformationRequest(
                true);
        defaultInstance.initFields();
    }
}
