/*
 * Holds a protobuf message with an unsigned 32-bit logoff reason (field 1) and two string fields,
 * a text message (field 2) and a redirect URL (field 3). The static PARSER drives the stream
 * constructor for every parseFrom and parseDelimitedFrom overload. That constructor sets one
 * presence bit in bitField0_ for each field it reads. Each string field holds either a String or a
 * UTF-8 ByteString, and its getters swap in the other form on first use. getSerializedSize
 * memoizes its total, and writeTo calls it before writing the present fields in field-number order
 * and then the unknown fields.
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

public final class CQGWebAPI$LoggedOff extends GeneratedMessage implements CQGWebAPI$LoggedOffOrBuilder
{
	/**
	 * Assigned in the static block; every static parse overload and getParserForType go through
	 * it.
	 */
	public static Parser<CQGWebAPI$LoggedOff> PARSER;

	/**
	 * Built with the no-init constructor; initFields then gives it reason 0 and empty strings,
	 * with no presence bits set.
	 */
	private static final CQGWebAPI$LoggedOff defaultInstance;

	private final UnknownFieldSet unknownFields;

	/**
	 * Takes only the unknown fields from the builder; nothing here sets the three field values or
	 * bitField0_.
	 */
	CQGWebAPI$LoggedOff(GeneratedMessage.Builder builder)
	{
		super(builder);
		this.unknownFields = builder.getUnknownFields();
	}

	/**
	 * Used only for the default instance; the flag is not read, and the fields stay unset until
	 * initFields runs in the static block.
	 */
	private CQGWebAPI$LoggedOff(final boolean noInit)
	{
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	public static CQGWebAPI$LoggedOff getDefaultInstance()
	{
		return CQGWebAPI$LoggedOff.defaultInstance;
	}

	@Override
	public final CQGWebAPI$LoggedOff getDefaultInstanceForType()
	{
		return CQGWebAPI$LoggedOff.defaultInstance;
	}

	@Override
	public final UnknownFieldSet getUnknownFields()
	{
		return this.unknownFields;
	}

	@Override
	public final Parser getParserForType()
	{
		return CQGWebAPI$LoggedOff.PARSER;
	}

	/**
	 * Reads tags until tag 0 (end of input) or a tag that parseUnknownField declines. A tag is the
	 * field number shifted left three bits plus the wire type: 8 is field 1 as a varint (1<<3|0),
	 * 18 is field 2 length-delimited (2<<3|2), and 26 is field 3 length-delimited (3<<3|2). A
	 * field that appears twice keeps its later value.
	 */
	CQGWebAPI$LoggedOff(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		// Defaults go in first, so fields missing from the input read as 0 or an empty string.
		this.initFields();
		final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
		try
		{
			boolean done = false;
			while (!done)
			{
				final int tag = input.readTag();
				switch (tag)
				{
				case 0:
				{
					done = true;
					continue;
				}
				case 8:
				{
					this.bitField0_ |= 0x1;
					this.logoffReason_ = input.readUInt32();
					continue;
				}
				case 18:
				{
					// The field is kept as raw bytes; UTF-8 checking is deferred to
					// getTextMessage.
					final ByteString bs = input.readBytes();
					this.bitField0_ |= 0x2;
					this.textMessage_ = bs;
					continue;
				}
				case 26:
				{
					final ByteString bs = input.readBytes();
					this.bitField0_ |= 0x4;
					this.redirectUrl_ = bs;
					continue;
				}
				default:
				{
					// Unrecognised fields are kept in unknownFields so they are written back out;
					// a false return ends the loop.
					if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag))
					{
						done = true;
						continue;
					}
					continue;
				}
				}
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			// Attaches the partly filled message so callers can see what was read before the
			// failure.
			throw e.setUnfinishedMessage(this);
		}
		catch (IOException e2)
		{
			// Other I/O failures are rewrapped as protocol errors that carry the partial message.
			throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
		}
		finally
		{
			// Runs on both success and failure, so a partial message also carries the unknown
			// fields collected so far.
			this.unknownFields = unknownFields.build();
			this.makeExtensionsImmutable();
		}
	}

	public static final Descriptors.Descriptor getDescriptor()
	{
		return CQGWebAPI.internal_static_WebAPI_1_LoggedOff_descriptor;
	}

	@Override
	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
	{
		return CQGWebAPI.internal_static_WebAPI_1_LoggedOff_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$LoggedOff.class, CQGWebAPI$LoggedOff$Builder.class);
	}
	
	/**
	 * Presence bits: 0x1 is the logoff reason, 0x2 the text message and 0x4 the redirect URL;
	 * writeTo and getSerializedSize emit only fields whose bit is set.
	 */
	int bitField0_;
	public static final int LOGOFF_REASON_FIELD_NUMBER = 1;
	int logoffReason_;

	@Override
	public final boolean hasLogoffReason()
	{
		return (this.bitField0_ & 0x1) == 0x1;
	}

	@Override
	public final int getLogoffReason()
	{
		return this.logoffReason_;
	}

	public static final int TEXT_MESSAGE_FIELD_NUMBER = 2;
	/**
	 * Holds either a String or a ByteString; the two getters below convert between them and cache
	 * the result.
	 */
	Object textMessage_;

	@Override
	public final boolean hasTextMessage()
	{
		return (this.bitField0_ & 0x2) == 0x2;
	}

	/**
	 * Bytes are decoded as UTF-8, and the String is cached only when the bytes are valid UTF-8, so
	 * invalid input is decoded again on each call and the raw bytes stay in place.
	 */
	@Override
	public final String getTextMessage()
	{
		final Object ref = this.textMessage_;
		if (ref instanceof String)
		{
			return (String)ref;
		}
		final ByteString bs = (ByteString)ref;
		final String s = bs.toStringUtf8();
		if (bs.isValidUtf8())
		{
			this.textMessage_ = s;
		}
		return s;
	}

	/**
	 * A cached String is encoded to UTF-8 once and the bytes replace it; serialization reads this
	 * form.
	 */
	@Override
	public final ByteString getTextMessageBytes()
	{
		final Object ref = this.textMessage_;
		if (ref instanceof String)
		{
			final ByteString b = ByteString.copyFromUtf8((String)ref);
			this.textMessage_ = b;
			return b;
		}
		return (ByteString)ref;
	}

	public static final int REDIRECT_URL_FIELD_NUMBER = 3;
	Object redirectUrl_;

	@Override
	public final boolean hasRedirectUrl()
	{
		return (this.bitField0_ & 0x4) == 0x4;
	}

	/**
	 * Same caching as getTextMessage: the decoded String is stored only when the bytes are valid
	 * UTF-8.
	 */
	@Override
	public final String getRedirectUrl()
	{
		final Object ref = this.redirectUrl_;
		if (ref instanceof String)
		{
			return (String)ref;
		}
		final ByteString bs = (ByteString)ref;
		final String s = bs.toStringUtf8();
		if (bs.isValidUtf8())
		{
			this.redirectUrl_ = s;
		}
		return s;
	}

	@Override
	public final ByteString getRedirectUrlBytes()
	{
		final Object ref = this.redirectUrl_;
		if (ref instanceof String)
		{
			final ByteString b = ByteString.copyFromUtf8((String)ref);
			this.redirectUrl_ = b;
			return b;
		}
		return (ByteString)ref;
	}

	/**
	 * Sets the field defaults used before parsing and for the default instance; the presence bits
	 * are left as they are.
	 */
	private void initFields()
	{
		this.logoffReason_ = 0;
		this.textMessage_ = "";
		this.redirectUrl_ = "";
	}

	/**
	 * -1 means not yet checked, 0 means false and 1 means true.
	 */
	private byte memoizedIsInitialized = -1;

	@Override
	public final boolean isInitialized()
	{
		final byte isInitialized = this.memoizedIsInitialized;
		if (isInitialized == 1)
		{
			return true;
		}
		if (isInitialized == 0)
		{
			return false;
		}
		// The logoff reason is the only field whose absence fails this check, so a message with
		// only text and a URL is not initialized.
		if (!this.hasLogoffReason())
		{
			this.memoizedIsInitialized = 0;
			return false;
		}
		this.memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public final void writeTo(final CodedOutputStream output)
throws IOException {
		// Computes and memoizes the size first; the byte getters it calls also swap cached Strings
		// to bytes before anything is written.
		this.getSerializedSize();
		if ((this.bitField0_ & 0x1) == 0x1)
		{
			output.writeUInt32(1, this.logoffReason_);
		}
		if ((this.bitField0_ & 0x2) == 0x2)
		{
			output.writeBytes(2, this.getTextMessageBytes());
		}
		if ((this.bitField0_ & 0x4) == 0x4)
		{
			output.writeBytes(3, this.getRedirectUrlBytes());
		}
		this.getUnknownFields().writeTo(output);
	}

	/**
	 * -1 until first computed; nothing in this class resets it.
	 */
	private int memoizedSerializedSize = -1;

	@Override
	public final int getSerializedSize()
	{
		final int size = this.memoizedSerializedSize;
		if (size != -1)
		{
			return size;
		}
		int size2 = 0;
		if ((this.bitField0_ & 0x1) == 0x1)
		{
			// For reason 3 this adds 2 bytes: one tag byte and one varint byte.
			size2 += CodedOutputStream.computeUInt32Size(1, this.logoffReason_);
		}
		if ((this.bitField0_ & 0x2) == 0x2)
		{
			// Adds a tag byte, a length varint and the UTF-8 bytes; a 5-byte text adds 1 + 1 + 5 =
			// 7.
			size2 += CodedOutputStream.computeBytesSize(2, this.getTextMessageBytes());
		}
		if ((this.bitField0_ & 0x4) == 0x4)
		{
			size2 += CodedOutputStream.computeBytesSize(3, this.getRedirectUrlBytes());
		}
		size2 += this.getUnknownFields().getSerializedSize();
		return this.memoizedSerializedSize = size2;
	}

	private static final long serialVersionUID = 0L;

	@Override
	protected final Object writeReplace()
throws java.io.ObjectStreamException {
		return super.writeReplace();
	}

	/**
	 * Each parse overload below delegates straight to PARSER and adds no checks of its own.
	 */
	public static CQGWebAPI$LoggedOff parseFrom(final ByteString data)
throws InvalidProtocolBufferException {
		return CQGWebAPI$LoggedOff.PARSER.parseFrom(data);
	}

	public static CQGWebAPI$LoggedOff parseFrom(final ByteString data, final ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return CQGWebAPI$LoggedOff.PARSER.parseFrom(data, extensionRegistry);
	}

	public static CQGWebAPI$LoggedOff parseFrom(final byte[] data)
throws InvalidProtocolBufferException {
		return CQGWebAPI$LoggedOff.PARSER.parseFrom(data);
	}

	public static CQGWebAPI$LoggedOff parseFrom(final byte[] data, final ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return CQGWebAPI$LoggedOff.PARSER.parseFrom(data, extensionRegistry);
	}

	public static CQGWebAPI$LoggedOff parseFrom(final InputStream input)
throws InvalidProtocolBufferException {
		return CQGWebAPI$LoggedOff.PARSER.parseFrom(input);
	}

	public static CQGWebAPI$LoggedOff parseFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return CQGWebAPI$LoggedOff.PARSER.parseFrom(input, extensionRegistry);
	}

	/**
	 * Reads a varint length prefix, then that many bytes as the message.
	 */
	public static CQGWebAPI$LoggedOff parseDelimitedFrom(final InputStream input)
throws InvalidProtocolBufferException {
		return CQGWebAPI$LoggedOff.PARSER.parseDelimitedFrom(input);
	}

	public static CQGWebAPI$LoggedOff parseDelimitedFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return CQGWebAPI$LoggedOff.PARSER.parseDelimitedFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$LoggedOff parseFrom(final CodedInputStream input)
throws InvalidProtocolBufferException {
		return CQGWebAPI$LoggedOff.PARSER.parseFrom(input);
	}

	public static CQGWebAPI$LoggedOff parseFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return CQGWebAPI$LoggedOff.PARSER.parseFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$LoggedOff$Builder newBuilder()
	{
		return CQGWebAPI$LoggedOff$Builder.create();
	}

	@Override
	public final CQGWebAPI$LoggedOff$Builder newBuilderForType()
	{
		return newBuilder();
	}

	public static CQGWebAPI$LoggedOff$Builder newBuilder(final CQGWebAPI$LoggedOff prototype)
	{
		// Starts from an empty builder and merges the prototype into it.
		return newBuilder().mergeFrom(prototype);
	}

	@Override
	public final CQGWebAPI$LoggedOff$Builder toBuilder()
	{
		return newBuilder(this);
	}

	@Override
	protected final CQGWebAPI$LoggedOff$Builder newBuilderForType(final BuilderParent parent)
	{
		// The builder is tied to a parent builder, for use when this message is edited as a nested
		// field.
		final CQGWebAPI$LoggedOff$Builder builder = new CQGWebAPI$LoggedOff$Builder(parent);
		return builder;
	}

	static
	{
		// PARSER is set before the default instance is created.
		CQGWebAPI$LoggedOff.PARSER = new CQGWebAPI$LoggedOff$1();
		(defaultInstance = new CQGWebAPI$LoggedOff(true)).initFields();
	}
}
