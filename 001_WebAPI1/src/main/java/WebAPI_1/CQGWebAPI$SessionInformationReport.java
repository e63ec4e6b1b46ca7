/*
 * Holds an immutable message with one required signed 32-bit session group id and a repeated list
 * of nested session info messages, and reads and writes it in the protobuf wire format. The
 * parsing constructor walks tags until the input ends. It records which scalar fields were present
 * in bitField0_, gathers list entries, then freezes the list and keeps unrecognised fields so they
 * are written back out. The size and the required-field check are each computed once and cached,
 * and writeTo fills the size cache before it writes. Every static parseFrom overload goes through
 * PARSER, and builders come from newBuilder or toBuilder.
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

public final class CQGWebAPI$SessionInformationReport extends GeneratedMessage
    implements CQGWebAPI$SessionInformationReportOrBuilder
{
    private final UnknownFieldSet unknownFields;
    /**
     * Shared empty message returned by getDefaultInstance; it is built in the static block through
     * the no-init constructor, so its list is the immutable empty list and no presence bit is set.
     */
    private static final CQGWebAPI$SessionInformationReport defaultInstance;

    /**
     * Builds a message from a builder's state; the superclass takes the shared parts, and the
     * builder's unknown fields are kept as they are.
     */
    CQGWebAPI$SessionInformationReport(final GeneratedMessage.Builder builder)
    {
        super(builder);
        unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance; the flag is ignored, and field values are set afterwards
     * by initFields in the static block.
     */
    private CQGWebAPI$SessionInformationReport(final boolean noInit)
    {
        unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static CQGWebAPI$SessionInformationReport getDefaultInstance()
    {
        return defaultInstance;
    }

    public final CQGWebAPI$SessionInformationReport getDefaultInstanceForType()
    {
        return defaultInstance;
    }

    final public UnknownFieldSet getUnknownFields()
    {
        return this.unknownFields;
    }

    /**
     * Parses one message; initFields runs first so that any field absent from the stream reads as
     * zero or an empty list. Bit 2 of mutable_bitField0_ records whether sessionInfo_ has already
     * been replaced by a growable list during this parse, and it is kept apart from bitField0_,
     * which carries presence bits into the finished message.
     */
    CQGWebAPI$SessionInformationReport(
            final CodedInputStream input,
            final ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException
    {
        initFields();
        int mutable_bitField0_ = 0;
        final UnknownFieldSet.Builder unknownFields =
            UnknownFieldSet.newBuilder();
        try {
        boolean done = false;
        while (!done) {
            // A tag is (field number << 3) | wire type, and 0 means end of input.
            int tag=input.readTag();
            switch (tag) {
                case 0:
                    done = true;
                    break;

                default: {
                    // Any tag not handled below is stored in the unknown field set; a false
                    // result, returned for an end-group tag, ends the loop.
                    if (!parseUnknownField(input, unknownFields,
                                                   extensionRegistry, tag)) {
                        done = true;
                    }
                }
                break;

                // Tag 8 is field 1 with varint wire type (1 << 3 | 0); readSInt32 undoes ZigZag,
                // so an encoded 1 becomes -1.
                case 8:
                    bitField0_ |= 1;
                    sessionGroupId_ = input.readSInt32();
                    break;

                // Tag 18 is field 2, length-delimited (2 << 3 | 2). The default list from
                // initFields is immutable, so the first entry swaps in an ArrayList, and each
                // later entry is appended, keeping wire order.
                case 18: {
                    if ((mutable_bitField0_ & 2) != 2) {
                        sessionInfo_ =
                new ArrayList<>();
                        mutable_bitField0_ |= 2;
                    }
                    sessionInfo_.add(
                input.readMessage(CQGWebAPI$SessionInfo.PARSER, extensionRegistry));
                    break;
                }
            }
        }
        } catch (InvalidProtocolBufferException e) {
            // The partly parsed message is attached to the exception so callers can see what was
            // read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs even on failure so the list is never left mutable; it is wrapped only when this
            // parse created it, because the empty default is already unmodifiable.
            if ((mutable_bitField0_ & 2) == 2) {
                sessionInfo_ = Collections
                                                          .unmodifiableList(sessionInfo_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
        getDescriptor()
    {
        return WebAPI_1.CQGWebAPI.internal_static_WebAPI_1_SessionInformationReport_descriptor;
    }

    protected final GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable()
    {
        return WebAPI_1.CQGWebAPI.internal_static_WebAPI_1_SessionInformationReport_fieldAccessorTable.ensureFieldAccessorsInitialized(
                CQGWebAPI$SessionInformationReport.class,
                CQGWebAPI$SessionInformationReport$Builder.class);
    }

    /**
     * Shared parser used by every static parseFrom and parseDelimitedFrom overload below.
     */
    public static Parser<CQGWebAPI$SessionInformationReport> PARSER =
            new CQGWebAPI$SessionInformationReport$1();
    public final Parser<CQGWebAPI$SessionInformationReport> getParserForType()
    {
        return PARSER;
    }

    /**
     * Presence bits for scalar fields: bit 1 is set when session_group_id was read or built. The
     * repeated field needs no bit, because an empty list means absent.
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

    // repeated .WebAPI_1.SessionInfo session_info = 2;
    public static final int SESSION_INFO_FIELD_NUMBER = 2;
    List<CQGWebAPI$SessionInfo> sessionInfo_;
    public final List<CQGWebAPI$SessionInfo> getSessionInfoList()
    {
        // Returns the list frozen at construction, so callers cannot add entries; changes go
        // through a builder.
        return sessionInfo_;
    }
    public final List<? extends WebAPI_1.CQGWebAPI$SessionInfoOrBuilder>
        getSessionInfoOrBuilderList()
    {
        // Same list as getSessionInfoList; it can be viewed this way because each SessionInfo is
        // also a SessionInfoOrBuilder.
        return sessionInfo_;
    }
    public final int getSessionInfoCount()
    {
        return sessionInfo_.size();
    }
    public final CQGWebAPI$SessionInfo getSessionInfo(final int index)
    {
        // Throws IndexOutOfBoundsException when index is negative or not below
        // getSessionInfoCount.
        return sessionInfo_.get(index);
    }
    public final CQGWebAPI$SessionInfoOrBuilder
        getSessionInfoOrBuilder(final int index)
    {
        return sessionInfo_.get(index);
    }

    private void initFields()
    {
        sessionGroupId_ = 0;
        sessionInfo_ = Collections.emptyList();
    }
    /**
     * Cache for isInitialized: -1 not yet checked, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Returns true only when session_group_id is present and every nested SessionInfo is itself
     * initialized; an empty list passes. The answer is stored, which stays valid because the
     * message cannot change after construction.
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
        for (int i = 0; i < getSessionInfoCount(); i++) {
            if (!getSessionInfo(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    public final void writeTo(final CodedOutputStream output)
                        throws IOException
    {
        // Fills the memoized sizes first; computing this message's size also computes each nested
        // message's size, which writeMessage needs for the length prefix it writes before each
        // entry.
        getSerializedSize();
        // Fields are written in field-number order and only when present, so an unset id is left
        // out rather than written as 0.
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeSInt32(1, sessionGroupId_);
        }
        for (int i = 0; i < sessionInfo_.size(); i++) {
            output.writeMessage(2, sessionInfo_.get(i));
        }
        // Unknown fields kept during parsing are written last, so they survive a parse-and-write
        // round trip.
        getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;
    /**
     * Sums the encoded size of each present field and of the unknown fields, then caches it, with
     * -1 meaning not yet computed. For an id of -1, ZigZag gives 1, so the field takes one tag
     * byte plus one value byte: 2 bytes.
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
        for (int i = 0; i < sessionInfo_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(2,
                    sessionInfo_.get(i));
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;
    protected final Object writeReplace()
                        throws ObjectStreamException
    {
        // Hands Java serialization to the superclass replacement, which stores the message in its
        // protobuf byte form.
        return super.writeReplace();
    }

    public static WebAPI_1.CQGWebAPI$SessionInformationReport parseFrom(
            final ByteString data)
        throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data);
    }
    public static WebAPI_1.CQGWebAPI$SessionInformationReport parseFrom(
            final ByteString data,
            final ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static WebAPI_1.CQGWebAPI$SessionInformationReport parseFrom(final byte[] data)
        throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data);
    }
    public static WebAPI_1.CQGWebAPI$SessionInformationReport parseFrom(
            final byte[] data,
            final ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException
    {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static WebAPI_1.CQGWebAPI$SessionInformationReport parseFrom(final InputStream input)
        throws IOException
    {
        return PARSER.parseFrom(input);
    }
    public static WebAPI_1.CQGWebAPI$SessionInformationReport parseFrom(
            final InputStream input,
            final ExtensionRegistryLite extensionRegistry)
        throws IOException
    {
        return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * share one stream.
     */
    public static WebAPI_1.CQGWebAPI$SessionInformationReport parseDelimitedFrom(final InputStream input)
        throws IOException
    {
        return PARSER.parseDelimitedFrom(input);
    }
    public static WebAPI_1.CQGWebAPI$SessionInformationReport parseDelimitedFrom(
            final InputStream input,
            final ExtensionRegistryLite extensionRegistry)
        throws IOException
    {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static WebAPI_1.CQGWebAPI$SessionInformationReport parseFrom(final CodedInputStream input)
        throws IOException
    {
        return PARSER.parseFrom(input);
    }
    public static WebAPI_1.CQGWebAPI$SessionInformationReport parseFrom(
            final CodedInputStream input,
            final ExtensionRegistryLite extensionRegistry)
            throws IOException
    {
        return PARSER.parseFrom(input, extensionRegistry);
    }

    public static CQGWebAPI$SessionInformationReport$Builder newBuilder()
    {
        return CQGWebAPI$SessionInformationReport$Builder.create();
    }
    public final CQGWebAPI$SessionInformationReport$Builder newBuilderForType()
    {
        return newBuilder();
    }
    /**
     * Starts from an empty builder and merges the prototype's fields into it.
     */
    public static CQGWebAPI$SessionInformationReport$Builder newBuilder(
            final CQGWebAPI$SessionInformationReport prototype)
    {
        return newBuilder().mergeFrom(prototype);
    }
    public final CQGWebAPI$SessionInformationReport$Builder toBuilder()
    {
        return newBuilder(this);
    }

    /**
     * Creates a builder linked to the given parent builder.
     */
    protected final CQGWebAPI$SessionInformationReport$Builder newBuilderForType(
        final BuilderParent parent)
    {
        final CQGWebAPI$SessionInformationReport$Builder builder =
            new CQGWebAPI$SessionInformationReport$Builder(parent);
        return builder;
    }

    static {
        // The default instance is made by the no-init constructor followed by initFields, which
        // gives an id of 0 and an empty immutable list.
        defaultInstance = new CQGWebAPI$SessionInformationReport(
                true);
        defaultInstance.initFields();
    }
}
