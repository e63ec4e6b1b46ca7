/*
 * An immutable protobuf message with one required string field, symbol, stored as field 1. The
 * stream constructor decodes it, and every static parse method goes through PARSER. Bit 0 of
 * bitField0_ tracks presence, and writeTo and getSerializedSize consult it. symbol_ holds either a
 * String or the raw UTF-8 ByteString. The two getters switch it lazily to whichever form was last
 * asked for, so later calls reuse that form. Validity and size are computed once and memoized.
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

public final class CQGWebAPI$SymbolResolutionRequest extends GeneratedMessage implements CQGWebAPI$SymbolResolutionRequestOrBuilder {

	/**
	 * Keeps the builder's unknown fields so they are written out again unchanged.
	 */
	CQGWebAPI$SymbolResolutionRequest(
			GeneratedMessage.Builder<?> builder) {
		super(builder);
		unknownFields = builder.getUnknownFields();
	}
	/**
	 * Only the static initializer calls this. initFields must run afterwards to give symbol_ its
	 * default.
	 */
	private CQGWebAPI$SymbolResolutionRequest(boolean noInit) {
		unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	/**
	 * Shared instance with no bits set, so hasSymbol is false.
	 */
	private static final CQGWebAPI$SymbolResolutionRequest defaultInstance;
	@Override
	public final CQGWebAPI$SymbolResolutionRequest getDefaultInstanceForType() {
		return defaultInstance;
	}

	public static CQGWebAPI$SymbolResolutionRequest getDefaultInstance() {
		return defaultInstance;
	}

	private final UnknownFieldSet unknownFields;
	@Override
	public final UnknownFieldSet getUnknownFields() {
		return unknownFields;
	}
	/**
	 * Decodes tags until end of input: tag 0 stops the loop, tag 10 fills symbol, and all other
	 * tags go into the unknown-field set.
	 */
	CQGWebAPI$SymbolResolutionRequest(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
	throws InvalidProtocolBufferException {
		initFields();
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
				default: {
					if (!parseUnknownField(input, unknownFields,
								extensionRegistry, tag)) {
						done = true;
					}
					break;
				}
				// Tag 10 is field 1 as length-delimited data (1 << 3 | 2). The bytes are stored
				// undecoded, with no UTF-8 check here, and if the tag repeats the last occurrence
				// wins.
				case 10: {
					ByteString bs = input.readBytes();
					bitField0_ |= 0x00000001;
					symbol_ = bs;
					break;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// Attaches the partly built message so callers can see what was decoded before the
			// error.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(
					e.getMessage()).setUnfinishedMessage(this);
		} finally {
			// Runs even on error, so the unfinished message keeps the unknown fields read so far.
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}
	public static final Descriptors.Descriptor
	getDescriptor() {
		return CQGWebAPI.internal_static_WebAPI_1_SymbolResolutionRequest_descriptor;
	}

	@Override
	protected final GeneratedMessage.FieldAccessorTable
	internalGetFieldAccessorTable() {
		return CQGWebAPI.internal_static_WebAPI_1_SymbolResolutionRequest_fieldAccessorTable
		.ensureFieldAccessorsInitialized(
				CQGWebAPI$SymbolResolutionRequest.class, CQGWebAPI$SymbolResolutionRequest$Builder.class);
	}

	public static Parser<CQGWebAPI$SymbolResolutionRequest> PARSER =
		new CQGWebAPI$SymbolResolutionRequest$1();

	@Override
	public final Parser<CQGWebAPI$SymbolResolutionRequest> getParserForType() {
		return PARSER;
	}

	/**
	 * Presence bits: 0x1 marks symbol as set.
	 */
	int bitField0_;
	// required string symbol = 1;
	public static final int SYMBOL_FIELD_NUMBER = 1;
	/**
	 * Holds a String or a ByteString, whichever a getter last produced. Parsing leaves it as a
	 * ByteString.
	 */
	Object symbol_;
	@Override
	public final boolean hasSymbol() {
		return ((bitField0_ & 0x00000001) == 0x00000001);
	}
	@Override
	public final String getSymbol() {
		// When the field holds bytes, they are decoded on the first call.
		Object ref = symbol_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = 
			(ByteString) ref;
			String s = bs.toStringUtf8();
			// Only valid UTF-8 is cached as a String. Invalid bytes keep the original ByteString,
			// so re-serializing writes the exact bytes received, and each call decodes them again.
			if (bs.isValidUtf8()) {
				symbol_ = s;
			}
			return s;
		}
	}
	@Override
	public final ByteString getSymbolBytes() {
		// Encodes a String field once and caches the bytes, so writeTo and getSerializedSize reuse
		// them instead of encoding on every call.
		Object ref = symbol_;
		if (ref instanceof String) {
			ByteString b = 
			ByteString.copyFromUtf8((String) ref);
			symbol_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	private void initFields() {
		symbol_ = "";
	}
	private byte memoizedIsInitialized = -1;
	/**
	 * Result is cached in memoizedIsInitialized: -1 not checked, 0 invalid, 1 valid.
	 */
	@Override
	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized == 1) return true;
		if (isInitialized == 0) return false;

		// The only rule is that the required symbol is present. An empty but set symbol passes.
		if (!hasSymbol()) {
			memoizedIsInitialized = 0;
			return false;
		}
		memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public final void writeTo(CodedOutputStream output)
	throws IOException {
		// Fills the size memo before anything is written.
		getSerializedSize();
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.writeBytes(1, getSymbolBytes());
		}
		getUnknownFields().writeTo(output);
	}

	/**
	 * -1 means not yet computed.
	 */
	private int memoizedSerializedSize = -1;
	@Override
	public final int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) return size;

		size = 0;
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			// Tag byte plus varint length plus the UTF-8 bytes: a 3-byte symbol takes 1 + 1 + 3 =
			// 5 bytes.
			size += CodedOutputStream
			.computeBytesSize(1, getSymbolBytes());
		}
		size += getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	private static final long serialVersionUID = 0L;
	@Override
	protected final Object writeReplace()
	throws ObjectStreamException {
		// Java serialization is handed to the superclass's replacement object.
		return super.writeReplace();
	}

	public static CQGWebAPI$SymbolResolutionRequest parseFrom(
			ByteString data)
	throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}
	public static CQGWebAPI$SymbolResolutionRequest parseFrom(
			ByteString data,
			ExtensionRegistryLite extensionRegistry)
	throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}
	public static CQGWebAPI$SymbolResolutionRequest parseFrom(byte[] data)
	throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}
	public static CQGWebAPI$SymbolResolutionRequest parseFrom(
			byte[] data,
			ExtensionRegistryLite extensionRegistry)
	throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}
	public static CQGWebAPI$SymbolResolutionRequest parseFrom(InputStream input)
	throws IOException {
		return PARSER.parseFrom(input);
	}
	public static CQGWebAPI$SymbolResolutionRequest parseFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
	throws IOException {
		return PARSER.parseFrom(input, extensionRegistry);
	}
	/**
	 * Reads a varint length prefix, then one message of that length.
	 */
	public static CQGWebAPI$SymbolResolutionRequest parseDelimitedFrom(InputStream input)
	throws IOException {
		return PARSER.parseDelimitedFrom(input);
	}
	public static CQGWebAPI$SymbolResolutionRequest parseDelimitedFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
	throws IOException {
		return PARSER.parseDelimitedFrom(input, extensionRegistry);
	}
	public static CQGWebAPI$SymbolResolutionRequest parseFrom(
			CodedInputStream input)
	throws IOException {
		return PARSER.parseFrom(input);
	}
	public static CQGWebAPI$SymbolResolutionRequest parseFrom(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
	throws IOException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$SymbolResolutionRequest$Builder newBuilder() { return CQGWebAPI$SymbolResolutionRequest$Builder.create(); }
	@Override
	public final CQGWebAPI$SymbolResolutionRequest$Builder newBuilderForType() { return newBuilder(); }
	/**
	 * A fresh builder with the prototype's set fields and unknown fields merged in.
	 */
	public static CQGWebAPI$SymbolResolutionRequest$Builder newBuilder(CQGWebAPI$SymbolResolutionRequest prototype) {
		return newBuilder().mergeFrom(prototype);
	}
	@Override
	public final CQGWebAPI$SymbolResolutionRequest$Builder toBuilder() { return newBuilder(this); }

	static {
		// initFields is needed because the noInit constructor leaves symbol_ null.
		defaultInstance = new CQGWebAPI$SymbolResolutionRequest(true);
		defaultInstance.initFields();
	}
	/**
	 * Builder linked to a parent builder, for editing this message nested inside another.
	 */
	@Override
	protected final CQGWebAPI$SymbolResolutionRequest$Builder newBuilderForType(
			BuilderParent parent) {
		CQGWebAPI$SymbolResolutionRequest$Builder builder = new CQGWebAPI$SymbolResolutionRequest$Builder(parent);
		return builder;
	}
}
