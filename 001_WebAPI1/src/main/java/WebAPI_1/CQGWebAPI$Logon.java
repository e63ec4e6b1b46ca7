/*
 * Holds an immutable logon request message with six string fields, one boolean and three unsigned
 * integers, and converts it to and from the protobuf wire format. Parsing runs through the stream
 * constructor, which records each field it meets as a presence bit in bitField0_ and keeps
 * unrecognised tags in an unknown-field set; the static parse methods reach that constructor
 * through PARSER. String getters switch each field lazily between String and ByteString form,
 * while writeTo and getSerializedSize emit only fields whose presence bit is set. isInitialized
 * requires user name, password, client id and client version before the message counts as
 * complete.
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

/**
 * Instances come from a builder, from parsing a stream, or from the shared default instance.
 */
public final class CQGWebAPI$Logon extends
		GeneratedMessage implements
		CQGWebAPI$LogonOrBuilder {
	// Use Logon.newBuilder() to construct.
	CQGWebAPI$Logon(
			GeneratedMessage.Builder builder) {
		super(builder);
		// Takes over the builder's unknown fields, so tags the builder kept are written back out
		// by writeTo.
		this.unknownFields = builder.getUnknownFields();
	}

	/**
	 * Only the static initializer below calls this; it sets no field values, so initFields must
	 * follow it.
	 */
	private CQGWebAPI$Logon(boolean noInit) {
		this.unknownFields = UnknownFieldSet
				.getDefaultInstance();
	}

	/**
	 * Shared empty message: every field holds its default and bitField0_ stays zero, so every has
	 * method returns false.
	 */
	private static final CQGWebAPI$Logon defaultInstance;

	public static CQGWebAPI$Logon getDefaultInstance() {
		return defaultInstance;
	}

	public CQGWebAPI$Logon getDefaultInstanceForType() {
		return defaultInstance;
	}

	private final UnknownFieldSet unknownFields;

	@java.lang.Override
	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	CQGWebAPI$Logon(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		// Defaults are set first, so fields absent from the input read as an empty string, false
		// or 0.
		initFields();
		// Collects unrecognised tags; it is built in the finally block, so even a failed parse
		// leaves them attached to the message.
		UnknownFieldSet.Builder unknownFields = UnknownFieldSet
				.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				// readTag returns 0 at the end of input, and case 0 then ends the loop.
				int tag = input.readTag();
				// A tag is the field number shifted left three bits plus the wire type. For
				// example, field 1 as length-delimited (type 2) gives 1*8+2 = 10, and field 7 as a
				// varint gives 7*8 = 56. If a field appears twice in the input, the later value
				// overwrites the earlier one.
				switch (tag) {
				case 0:
					done = true;
					break;
				default: {
					// parseUnknownField keeps the tag in unknownFields and returns false when the
					// tag ends a group, which stops reading.
					if (!parseUnknownField(input, unknownFields,
							extensionRegistry, tag)) {
						done = true;
					}
					break;
				}
				case 10: {
					// String fields are stored as raw bytes here; decoding to a String waits until
					// a getter asks for it.
					ByteString bs = input.readBytes();
					// Field i sets presence bit i-1, so user_name uses 0x1 and client_version
					// (field 6) uses 0x20.
					bitField0_ |= 0x00000001;
					userName_ = bs;
					break;
				}
				case 18: {
					ByteString bs = input.readBytes();
					bitField0_ |= 0x00000002;
					password_ = bs;
					break;
				}
				case 26: {
					ByteString bs = input.readBytes();
					bitField0_ |= 0x00000004;
					oneTimePassword_ = bs;
					break;
				}
				case 34: {
					ByteString bs = input.readBytes();
					bitField0_ |= 0x00000008;
					privateLabel_ = bs;
					break;
				}
				case 42: {
					ByteString bs = input.readBytes();
					bitField0_ |= 0x00000010;
					clientId_ = bs;
					break;
				}
				case 50: {
					ByteString bs = input.readBytes();
					bitField0_ |= 0x00000020;
					clientVersion_ = bs;
					break;
				}
				case 56: {
					bitField0_ |= 0x00000040;
					dropConcurrentSession_ = input.readBool();
					break;
				}
				case 64: {
					bitField0_ |= 0x00000080;
					// A uint32 is held in a Java int, so wire values of 2^31 and above read back
					// as negative numbers.
					collapsingLevel_ = input.readUInt32();
					break;
				}
				case 72: {
					bitField0_ |= 0x00000100;
					protocolVersionMinor_ = input.readUInt32();
					break;
				}
				case 80: {
					bitField0_ |= 0x00000200;
					protocolVersionMajor_ = input.readUInt32();
					break;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// Attaches this partly filled message to the exception so the caller can see what was
			// read before the failure.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			// Plain I/O failures are rethrown as InvalidProtocolBufferException, the only checked
			// exception this constructor declares.
			throw new InvalidProtocolBufferException(
					e.getMessage()).setUnfinishedMessage(this);
		} finally {
			// Runs whether parsing ended normally or by exception, so the message is always left
			// with a built unknown-field set.
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return CQGWebAPI.internal_static_WebAPI_1_Logon_descriptor;
	}

	@Override
	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		// Binds the reflective field accessors for this class and its builder before returning the
		// table.
		return CQGWebAPI.internal_static_WebAPI_1_Logon_fieldAccessorTable
				.ensureFieldAccessorsInitialized(CQGWebAPI$Logon.class,
						CQGWebAPI$Logon$Builder.class);
	}

	/**
	 * Every static parseFrom and parseDelimitedFrom method delegates here and casts the result.
	 */
	public static Parser PARSER = new CQGWebAPI$Logon$1();

	@java.lang.Override
	public Parser getParserForType() {
		return PARSER;
	}

	/**
	 * Holds one presence bit per field and is read by the has methods, writeTo and
	 * getSerializedSize; zero means no field was set.
	 */
	int bitField0_;
	// required string user_name = 1;
	public static final int USER_NAME_FIELD_NUMBER = 1;
	Object userName_;

	/**
	 * <code>required string user_name = 1;</code>
	 */
	public boolean hasUserName() {
		return ((bitField0_ & 0x00000001) == 0x00000001);
	}

	/**
	 * <code>required string user_name = 1;</code>
	 */
	public String getUserName() {
		// Returns a cached String directly. Otherwise it decodes the UTF-8 bytes and caches the
		// String only when those bytes are valid, so malformed input keeps its original bytes for
		// serialization.
		Object ref = userName_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				userName_ = s;
			}
			return s;
		}
	}

	/**
	 * <code>required string user_name = 1;</code>
	 */
	public ByteString getUserNameBytes() {
		// Works the other way from getUserName: it encodes a cached String once and stores the
		// ByteString in its place, so the field holds whichever form was asked for last.
		Object ref = userName_;
		if (ref instanceof String) {
			ByteString b = ByteString
					.copyFromUtf8((String) ref);
			userName_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	// required string password = 2;
	public static final int PASSWORD_FIELD_NUMBER = 2;
	Object password_;

	/**
	 * <code>required string password = 2;</code>
	 */
	public boolean hasPassword() {
		return ((bitField0_ & 0x00000002) == 0x00000002);
	}

	/**
	 * <code>required string password = 2;</code>
	 */
	public String getPassword() {
		// Uses the same lazy String/ByteString caching as getUserName, as do the other string
		// getters below.
		Object ref = password_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				password_ = s;
			}
			return s;
		}
	}

	/**
	 * <code>required string password = 2;</code>
	 */
	public ByteString getPasswordBytes() {
		Object ref = password_;
		if (ref instanceof String) {
			ByteString b = ByteString
					.copyFromUtf8((String) ref);
			password_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	// optional string one_time_password = 3;
	public static final int ONE_TIME_PASSWORD_FIELD_NUMBER = 3;
	Object oneTimePassword_;

	/**
	 * <code>optional string one_time_password = 3;</code>
	 */
	public boolean hasOneTimePassword() {
		return ((bitField0_ & 0x00000004) == 0x00000004);
	}

	/**
	 * <code>optional string one_time_password = 3;</code>
	 */
	public String getOneTimePassword() {
		Object ref = oneTimePassword_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				oneTimePassword_ = s;
			}
			return s;
		}
	}

	/**
	 * <code>optional string one_time_password = 3;</code>
	 */
	public ByteString getOneTimePasswordBytes() {
		Object ref = oneTimePassword_;
		if (ref instanceof String) {
			ByteString b = ByteString
					.copyFromUtf8((String) ref);
			oneTimePassword_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	// optional string private_label = 4;
	public static final int PRIVATE_LABEL_FIELD_NUMBER = 4;
	Object privateLabel_;

	/**
	 * <code>optional string private_label = 4;</code>
	 *
	 * <pre>
	 * Private label (also partner) name.
	 * </pre>
	 */
	public boolean hasPrivateLabel() {
		return ((bitField0_ & 0x00000008) == 0x00000008);
	}

	/**
	 * <code>optional string private_label = 4;</code>
	 *
	 * <pre>
	 * Private label (also partner) name.
	 * </pre>
	 */
	public String getPrivateLabel() {
		Object ref = privateLabel_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				privateLabel_ = s;
			}
			return s;
		}
	}

	/**
	 * <code>optional string private_label = 4;</code>
	 *
	 * <pre>
	 * Private label (also partner) name.
	 * </pre>
	 */
	public ByteString getPrivateLabelBytes() {
		Object ref = privateLabel_;
		if (ref instanceof String) {
			ByteString b = ByteString
					.copyFromUtf8((String) ref);
			privateLabel_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	// required string client_id = 5;
	public static final int CLIENT_ID_FIELD_NUMBER = 5;
	Object clientId_;

	/**
	 * <code>required string client_id = 5;</code>
	 *
	 * <pre>
	 * Your client application ID.
	 * </pre>
	 */
	public boolean hasClientId() {
		return ((bitField0_ & 0x00000010) == 0x00000010);
	}

	/**
	 * <code>required string client_id = 5;</code>
	 *
	 * <pre>
	 * Your client application ID.
	 * </pre>
	 */
	public String getClientId() {
		Object ref = clientId_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				clientId_ = s;
			}
			return s;
		}
	}

	/**
	 * <code>required string client_id = 5;</code>
	 *
	 * <pre>
	 * Your client application ID.
	 * </pre>
	 */
	public ByteString getClientIdBytes() {
		Object ref = clientId_;
		if (ref instanceof String) {
			ByteString b = ByteString
					.copyFromUtf8((String) ref);
			clientId_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	// required string client_version = 6;
	public static final int CLIENT_VERSION_FIELD_NUMBER = 6;
	Object clientVersion_;

	/**
	 * <code>required string client_version = 6;</code>
	 *
	 * <pre>
	 * your application's version. Try to use a standard versioning format
	 * based on [major version].[minor version].[build]
	 * </pre>
	 */
	public boolean hasClientVersion() {
		return ((bitField0_ & 0x00000020) == 0x00000020);
	}

	/**
	 * <code>required string client_version = 6;</code>
	 *
	 * <pre>
	 * your application's version. Try to use a standard versioning format
	 * based on [major version].[minor version].[build]
	 * </pre>
	 */
	public String getClientVersion() {
		Object ref = clientVersion_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				clientVersion_ = s;
			}
			return s;
		}
	}

	/**
	 * <code>required string client_version = 6;</code>
	 *
	 * <pre>
	 * your application's version. Try to use a standard versioning format
	 * based on [major version].[minor version].[build]
	 * </pre>
	 */
	public ByteString getClientVersionBytes() {
		Object ref = clientVersion_;
		if (ref instanceof String) {
			ByteString b = ByteString
					.copyFromUtf8((String) ref);
			clientVersion_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	// optional bool drop_concurrent_session = 7;
	public static final int DROP_CONCURRENT_SESSION_FIELD_NUMBER = 7;
	boolean dropConcurrentSession_;

	/**
	 * <code>optional bool drop_concurrent_session = 7;</code>
	 *
	 * <pre>
	 * Drop existing connection if user opened the another one.
	 * </pre>
	 */
	public boolean hasDropConcurrentSession() {
		return ((bitField0_ & 0x00000040) == 0x00000040);
	}

	/**
	 * <code>optional bool drop_concurrent_session = 7;</code>
	 *
	 * <pre>
	 * Drop existing connection if user opened the another one.
	 * </pre>
	 */
	public boolean getDropConcurrentSession() {
		// Returns false when the field was absent; use hasDropConcurrentSession to tell an absent
		// field from an explicit false.
		return dropConcurrentSession_;
	}

	// optional uint32 collapsing_level = 8;
	public static final int COLLAPSING_LEVEL_FIELD_NUMBER = 8;
	int collapsingLevel_;

	/**
	 * <code>optional uint32 collapsing_level = 8;</code>
	 */
	public boolean hasCollapsingLevel() {
		return ((bitField0_ & 0x00000080) == 0x00000080);
	}

	/**
	 * <code>optional uint32 collapsing_level = 8;</code>
	 */
	public int getCollapsingLevel() {
		// Returns 0 when the field was absent, so use hasCollapsingLevel to tell an absent field
		// from an explicit 0.
		return collapsingLevel_;
	}

	// optional uint32 protocol_version_minor = 9;
	public static final int PROTOCOL_VERSION_MINOR_FIELD_NUMBER = 9;
	int protocolVersionMinor_;

	/**
	 * <code>optional uint32 protocol_version_minor = 9;</code>
	 *
	 * <pre>
	 * Protocol version settings.
	 * </pre>
	 */
	public boolean hasProtocolVersionMinor() {
		return ((bitField0_ & 0x00000100) == 0x00000100);
	}

	/**
	 * <code>optional uint32 protocol_version_minor = 9;</code>
	 *
	 * <pre>
	 * Protocol version settings.
	 * </pre>
	 */
	public int getProtocolVersionMinor() {
		return protocolVersionMinor_;
	}

	// optional uint32 protocol_version_major = 10;
	public static final int PROTOCOL_VERSION_MAJOR_FIELD_NUMBER = 10;
	int protocolVersionMajor_;

	/**
	 * <code>optional uint32 protocol_version_major = 10;</code>
	 */
	public boolean hasProtocolVersionMajor() {
		return ((bitField0_ & 0x00000200) == 0x00000200);
	}

	/**
	 * <code>optional uint32 protocol_version_major = 10;</code>
	 */
	public int getProtocolVersionMajor() {
		return protocolVersionMajor_;
	}

	/**
	 * Gives every field its default value; it runs before parsing and on the default instance, and
	 * it leaves bitField0_ untouched.
	 */
	private void initFields() {
		userName_ = "";
		password_ = "";
		oneTimePassword_ = "";
		privateLabel_ = "";
		clientId_ = "";
		clientVersion_ = "";
		dropConcurrentSession_ = false;
		collapsingLevel_ = 0;
		protocolVersionMinor_ = 0;
		protocolVersionMajor_ = 0;
	}

	/**
	 * Tri-state memo: -1 means not yet checked, 0 means a required field is missing, and 1 means
	 * complete.
	 */
	private byte memoizedIsInitialized = -1;

	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized == 1)
			return true;
		if (isInitialized == 0)
			return false;

		// Only the four required fields are checked; optional fields never change the result.
		if (!hasUserName()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasPassword()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasClientId()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasClientVersion()) {
			memoizedIsInitialized = 0;
			return false;
		}
		memoizedIsInitialized = 1;
		return true;
	}

	public void writeTo(CodedOutputStream output)
			throws IOException {
		// Computes and memoizes the size before any byte is written.
		getSerializedSize();
		// Fields go out in field-number order, and only when their presence bit is set, so a
		// default value that was never set is not emitted.
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.writeBytes(1, getUserNameBytes());
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			output.writeBytes(2, getPasswordBytes());
		}
		if (((bitField0_ & 0x00000004) == 0x00000004)) {
			output.writeBytes(3, getOneTimePasswordBytes());
		}
		if (((bitField0_ & 0x00000008) == 0x00000008)) {
			output.writeBytes(4, getPrivateLabelBytes());
		}
		if (((bitField0_ & 0x00000010) == 0x00000010)) {
			output.writeBytes(5, getClientIdBytes());
		}
		if (((bitField0_ & 0x00000020) == 0x00000020)) {
			output.writeBytes(6, getClientVersionBytes());
		}
		if (((bitField0_ & 0x00000040) == 0x00000040)) {
			output.writeBool(7, dropConcurrentSession_);
		}
		if (((bitField0_ & 0x00000080) == 0x00000080)) {
			output.writeUInt32(8, collapsingLevel_);
		}
		if (((bitField0_ & 0x00000100) == 0x00000100)) {
			output.writeUInt32(9, protocolVersionMinor_);
		}
		if (((bitField0_ & 0x00000200) == 0x00000200)) {
			output.writeUInt32(10, protocolVersionMajor_);
		}
		// Unknown tags from parsing or from the builder are written after all known fields.
		getUnknownFields().writeTo(output);
	}

	/**
	 * -1 marks a size that has not been computed yet.
	 */
	private int memoizedSerializedSize = -1;

	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;

		size = 0;
		// Example: a user name of "abc" adds 1 tag byte, 1 length byte and 3 data bytes, for 5 in
		// total. A collapsing level of 300 adds 1 tag byte plus a 2-byte varint, for 3.
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			size +=
					CodedOutputStream
							.computeBytesSize(1, getUserNameBytes());
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			size +=
					CodedOutputStream
							.computeBytesSize(2, getPasswordBytes());
		}
		if (((bitField0_ & 0x00000004) == 0x00000004)) {
			size +=
					CodedOutputStream
							.computeBytesSize(3, getOneTimePasswordBytes());
		}
		if (((bitField0_ & 0x00000008) == 0x00000008)) {
			size +=
					CodedOutputStream
							.computeBytesSize(4, getPrivateLabelBytes());
		}
		if (((bitField0_ & 0x00000010) == 0x00000010)) {
			size +=
					CodedOutputStream
							.computeBytesSize(5, getClientIdBytes());
		}
		if (((bitField0_ & 0x00000020) == 0x00000020)) {
			size +=
					CodedOutputStream
							.computeBytesSize(6, getClientVersionBytes());
		}
		if (((bitField0_ & 0x00000040) == 0x00000040)) {
			size +=
					CodedOutputStream
							.computeBoolSize(7, dropConcurrentSession_);
		}
		if (((bitField0_ & 0x00000080) == 0x00000080)) {
			size +=
					CodedOutputStream
							.computeUInt32Size(8, collapsingLevel_);
		}
		if (((bitField0_ & 0x00000100) == 0x00000100)) {
			size +=
					CodedOutputStream
							.computeUInt32Size(9, protocolVersionMinor_);
		}
		if (((bitField0_ & 0x00000200) == 0x00000200)) {
			size +=
					CodedOutputStream
							.computeUInt32Size(10, protocolVersionMajor_);
		}
		// Unknown fields count toward the size, matching what writeTo emits.
		size += getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	private static final long serialVersionUID = 0L;

	@java.lang.Override
	protected Object writeReplace()
			throws java.io.ObjectStreamException {
		return super.writeReplace();
	}

	/**
	 * These overloads differ only in the input source and the optional extension registry; all of
	 * them go through PARSER.
	 */
	public static CQGWebAPI$Logon parseFrom(
			ByteString data)
			throws InvalidProtocolBufferException {
		return (CQGWebAPI$Logon) PARSER.parseFrom(data);
	}

	public static CQGWebAPI$Logon parseFrom(
			ByteString data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return (CQGWebAPI$Logon) PARSER.parseFrom(data, extensionRegistry);
	}

	public static CQGWebAPI$Logon parseFrom(byte[] data)
			throws InvalidProtocolBufferException {
		return (CQGWebAPI$Logon) PARSER.parseFrom(data);
	}

	public static CQGWebAPI$Logon parseFrom(byte[] data,
												   ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return (CQGWebAPI$Logon) PARSER.parseFrom(data, extensionRegistry);
	}

	public static CQGWebAPI$Logon parseFrom(
			InputStream input) throws IOException {
		return (CQGWebAPI$Logon) PARSER.parseFrom(input);
	}

	public static CQGWebAPI$Logon parseFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return (CQGWebAPI$Logon) PARSER.parseFrom(input, extensionRegistry);
	}

	/**
	 * The delimited forms first read a varint length prefix, so several messages can share one
	 * stream.
	 */
	public static CQGWebAPI$Logon parseDelimitedFrom(
			InputStream input) throws IOException {
		return (CQGWebAPI$Logon) PARSER.parseDelimitedFrom(input);
	}

	public static CQGWebAPI$Logon parseDelimitedFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return (CQGWebAPI$Logon) PARSER.parseDelimitedFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$Logon parseFrom(
			CodedInputStream input) throws IOException {
		return (CQGWebAPI$Logon) PARSER.parseFrom(input);
	}

	public static CQGWebAPI$Logon parseFrom(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return (CQGWebAPI$Logon) PARSER.parseFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$Logon$Builder newBuilder() {
		return CQGWebAPI$Logon$Builder.create();
	}

	public CQGWebAPI$Logon$Builder newBuilderForType() {
		return newBuilder();
	}

	/**
	 * Starts from an empty builder and merges the prototype's fields into it; toBuilder uses this
	 * to copy the current message.
	 */
	public static CQGWebAPI$Logon$Builder newBuilder(
			CQGWebAPI$Logon prototype) {
		return newBuilder().mergeFrom(prototype);
	}

	public CQGWebAPI$Logon$Builder toBuilder() {
		return newBuilder(this);
	}

	@java.lang.Override
	protected CQGWebAPI$Logon$Builder newBuilderForType(
			BuilderParent parent) {
		// Creates a builder tied to a parent builder, for editing this message inside an enclosing
		// builder.
		CQGWebAPI$Logon$Builder builder = new CQGWebAPI$Logon$Builder(
				parent);
		return builder;
	}

	static {
		// Built with the no-init constructor, after which initFields fills in the defaults;
		// bitField0_ stays 0.
		defaultInstance = new CQGWebAPI$Logon(true);
		defaultInstance.initFields();
	}
}
