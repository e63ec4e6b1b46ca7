/*
 * Holds a protobuf message with a single optional text field, number 1, stored as either a String
 * or UTF-8 bytes. The static PARSER drives the stream constructor for every parse overload. That
 * constructor records presence in bit 0x1 of bitField0_ and keeps any unrecognised fields.
 * Serialization memoizes the size and writes the text only when that bit is set. The message has
 * no required field, so isInitialized always returns true.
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

public final class CQGWebAPI$Logoff extends GeneratedMessage implements CQGWebAPI$LogoffOrBuilder
{
	/**
	 * Declared with the raw Parser type, so each parse overload casts its result.
	 */
	public static Parser PARSER;

	/**
	 * Holds an empty text with its presence bit unset.
	 */
	private static final CQGWebAPI$Logoff defaultInstance;

	private final UnknownFieldSet unknownFields;

	/**
	 * Takes only the unknown fields from the builder; nothing here sets textMessage_ or
	 * bitField0_.
	 */
	CQGWebAPI$Logoff(GeneratedMessage.Builder builder)
	{
		super(builder);
		this.unknownFields = builder.getUnknownFields();
	}

	private CQGWebAPI$Logoff(final boolean noInit)
	{
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	public static CQGWebAPI$Logoff getDefaultInstance()
	{
		return CQGWebAPI$Logoff.defaultInstance;
	}

	@Override
	public final CQGWebAPI$Logoff getDefaultInstanceForType()
	{
		return CQGWebAPI$Logoff.defaultInstance;
	}

	@Override
	public final UnknownFieldSet getUnknownFields()
	{
		return this.unknownFields;
	}

	@Override
	public final Parser getParserForType()
	{
		return CQGWebAPI$Logoff.PARSER;
	}

	/**
	 * Tag 10 is field 1 with the length-delimited wire type (1<<3|2); tag 0, or a tag that
	 * parseUnknownField declines, ends the loop.
	 */
	CQGWebAPI$Logoff(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		// The default is set first, so a missing text reads as an empty string.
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
				case 10:
				{
					// The field is kept as raw bytes; UTF-8 checking is deferred to
					// getTextMessage.
					final ByteString bs = input.readBytes();
					this.bitField0_ |= 0x1;
					this.textMessage_ = bs;
					continue;
				}
				default:
				{
					// Unrecognised fields are kept so they are written back out; a false return
					// stops parsing.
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
			// Attaches the partly filled message for callers that inspect the failure.
			throw e.setUnfinishedMessage(this);
		}
		catch (IOException e2)
		{
			throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
		}
		finally
		{
			// Runs on both success and failure, so a partial message also keeps the unknown fields
			// read so far.
			this.unknownFields = unknownFields.build();
			this.makeExtensionsImmutable();
		}
	}

	public static final Descriptors.Descriptor getDescriptor()
	{
		return CQGWebAPI.internal_static_WebAPI_1_Logoff_descriptor;
	}

	@Override
	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
	{
		return CQGWebAPI.internal_static_WebAPI_1_Logoff_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$Logoff.class, CQGWebAPI$Logoff$Builder.class);
	}
	
	/**
	 * Only bit 0x1, for the text message, is used.
	 */
	int bitField0_;
	public static final int TEXT_MESSAGE_FIELD_NUMBER = 1;
	Object textMessage_;

	@Override
	public final boolean hasTextMessage()
	{
		return (this.bitField0_ & 0x1) == 0x1;
	}

	/**
	 * A cached String is returned directly; bytes are decoded and cached only when they are valid
	 * UTF-8.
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
	 * A cached String is converted to bytes once and the bytes are stored in its place.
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

	private void initFields()
	{
		this.textMessage_ = "";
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
		// There are no required fields, so any message reaching this point is marked initialized.
		this.memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public final void writeTo(final CodedOutputStream output)
throws IOException {
		// Memoizes the size before writing; the byte getter also replaces a cached String with
		// bytes.
		this.getSerializedSize();
		if ((this.bitField0_ & 0x1) == 0x1)
		{
			output.writeBytes(1, this.getTextMessageBytes());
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
			// A present but empty text adds 2 bytes: one tag byte and a zero length.
			size2 += CodedOutputStream.computeBytesSize(1, this.getTextMessageBytes());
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
	 * Each overload below delegates to PARSER and casts the result from the raw type.
	 */
	public static CQGWebAPI$Logoff parseFrom(final ByteString data)
throws InvalidProtocolBufferException {
		return (CQGWebAPI$Logoff)CQGWebAPI$Logoff.PARSER.parseFrom(data);
	}

	public static CQGWebAPI$Logoff parseFrom(final ByteString data, final ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return (CQGWebAPI$Logoff)CQGWebAPI$Logoff.PARSER.parseFrom(data, extensionRegistry);
	}

	public static CQGWebAPI$Logoff parseFrom(final byte[] data)
throws InvalidProtocolBufferException {
		return (CQGWebAPI$Logoff)CQGWebAPI$Logoff.PARSER.parseFrom(data);
	}

	public static CQGWebAPI$Logoff parseFrom(final byte[] data, final ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return (CQGWebAPI$Logoff)CQGWebAPI$Logoff.PARSER.parseFrom(data, extensionRegistry);
	}

	public static CQGWebAPI$Logoff parseFrom(final InputStream input)
throws InvalidProtocolBufferException {
		return (CQGWebAPI$Logoff)CQGWebAPI$Logoff.PARSER.parseFrom(input);
	}

	public static CQGWebAPI$Logoff parseFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return (CQGWebAPI$Logoff)CQGWebAPI$Logoff.PARSER.parseFrom(input, extensionRegistry);
	}

	/**
	 * Reads a varint length prefix, then that many bytes as the message.
	 */
	public static CQGWebAPI$Logoff parseDelimitedFrom(final InputStream input)
throws InvalidProtocolBufferException {
		return (CQGWebAPI$Logoff)CQGWebAPI$Logoff.PARSER.parseDelimitedFrom(input);
	}

	public static CQGWebAPI$Logoff parseDelimitedFrom(final InputStream input, final ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return (CQGWebAPI$Logoff)CQGWebAPI$Logoff.PARSER.parseDelimitedFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$Logoff parseFrom(final CodedInputStream input)
throws InvalidProtocolBufferException {
		return (CQGWebAPI$Logoff)CQGWebAPI$Logoff.PARSER.parseFrom(input);
	}

	public static CQGWebAPI$Logoff parseFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return (CQGWebAPI$Logoff)CQGWebAPI$Logoff.PARSER.parseFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$Logoff$Builder newBuilder()
	{
		return CQGWebAPI$Logoff$Builder.create();
	}

	@Override
	public final CQGWebAPI$Logoff$Builder newBuilderForType()
	{
		return newBuilder();
	}

	public static CQGWebAPI$Logoff$Builder newBuilder(final CQGWebAPI$Logoff prototype)
	{
		// Starts from an empty builder and merges the prototype into it.
		return newBuilder().mergeFrom(prototype);
	}

	@Override
	public final CQGWebAPI$Logoff$Builder toBuilder()
	{
		return newBuilder(this);
	}

	@Override
	protected final CQGWebAPI$Logoff$Builder newBuilderForType(final BuilderParent parent)
	{
		// The builder is tied to a parent builder, for use when this message is edited as a nested
		// field.
		final CQGWebAPI$Logoff$Builder builder = new CQGWebAPI$Logoff$Builder(parent);
		return builder;
	}

	static
	{
		// PARSER is set before the default instance is created.
		CQGWebAPI$Logoff.PARSER = new CQGWebAPI$Logoff$1();
		(defaultInstance = new CQGWebAPI$Logoff(true)).initFields();
	}
}
