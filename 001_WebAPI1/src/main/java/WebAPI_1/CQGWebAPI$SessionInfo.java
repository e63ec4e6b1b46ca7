/*
 * Immutable protobuf message for one session record. It holds a required numeric id and name,
 * optional from and to times as signed 64-bit values, an optional primary flag, and repeated day
 * and holiday sub-messages. The stream constructor, reached through PARSER and the static
 * parseFrom methods, fills the fields and sets presence bits in bitField0_. The has-methods read
 * those bits, and writeTo and getSerializedSize emit only fields whose bit is set, plus every list
 * element. The serialized size and the isInitialized result are cached after the first call, which
 * relies on the message never changing after construction.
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
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CQGWebAPI$SessionInfo extends
	GeneratedMessage
	implements CQGWebAPI$SessionInfoOrBuilder {
	// Use SessionInfo.newBuilder() to construct.
	CQGWebAPI$SessionInfo(GeneratedMessage.Builder builder) {
		// The builder's unknown fields are carried over, so tags this class does not recognise
		// survive a build and re-serialize round trip.
		super(builder);
		this.unknownFields = builder.getUnknownFields();
	}
	/**
	 * Used only by the static block. Fields stay at Java defaults, with name_ and the lists null,
	 * until initFields runs.
	 */
	private CQGWebAPI$SessionInfo(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

	private static final CQGWebAPI$SessionInfo defaultInstance;
	public static CQGWebAPI$SessionInfo getDefaultInstance() {
		return defaultInstance;
	}

	public final CQGWebAPI$SessionInfo getDefaultInstanceForType() {
		return defaultInstance;
	}

	private final UnknownFieldSet unknownFields;
	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}
	CQGWebAPI$SessionInfo(
		CodedInputStream input,
		ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		// Runs first so absent fields read as 0, "" or empty lists rather than null.
		initFields();
		// Local bits here mean "list replaced by a growable ArrayList": 0x10 for session_day and
		// 0x20 for session_holiday. They are unrelated to bitField0_, where 0x10 marks is_primary.
		int mutable_bitField0_ = 0;
		UnknownFieldSet.Builder unknownFields =
			UnknownFieldSet.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				// readTag returns 0 at end of input. A tag is the field number shifted left by 3,
				// ORed with the wire type. For example, 42 = 5<<3 | 2 is field 5,
				// length-delimited, and 56 = 7<<3 | 0 is field 7 as a varint.
				int tag = input.readTag();
				switch (tag) {
					case 0:
						done = true;
						break;
					// Placing default first does not change which case matches. Unrecognised tags
					// are kept in unknownFields, and a false return, which parseUnknownField gives
					// for an end-group tag, stops the loop.
					default: {
						if (!parseUnknownField(input, unknownFields,
												extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					case 8: {
						this.bitField0_ |= 0x00000001;
						// If the same scalar tag appears twice, the later value overwrites the
						// earlier one, and the has-bit simply stays set.
						this.sessionId_ = input.readUInt32();
						break;
					}
					case 16: {
						this.bitField0_ |= 0x00000002;
						// sint64 uses zigzag encoding, so a wire value of 1 decodes to -1 and 2
						// decodes to 1. This keeps small negative times short.
						this.fromUtcTime_ = input.readSInt64();
						break;
					}
					case 24: {
						this.bitField0_ |= 0x00000004;
						this.toUtcTime_ = input.readSInt64();
						break;
					}
					case 34: {
						// The name is stored as raw bytes here. UTF-8 decoding is deferred to
						// getName.
						ByteString bs = input.readBytes();
						this.bitField0_ |= 0x00000008;
						this.name_ = bs;
						break;
					}
					case 42: {
						// The first session_day entry swaps the immutable empty list from
						// initFields for an ArrayList. Later entries append to it, so entries keep
						// wire order.
						if (!((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
							this.sessionDay_ = new ArrayList();
							mutable_bitField0_ |= 0x00000010;
						}
						this.sessionDay_.add(input.readMessage(
							CQGWebAPI$SessionDay.PARSER, extensionRegistry));
						break;
					}
					case 50: {
						if (!((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
							this.sessionHoliday_ = new ArrayList();
							mutable_bitField0_ |= 0x00000020;
						}
						this.sessionHoliday_.add(input.readMessage(
							CQGWebAPI$SessionHoliday.PARSER, extensionRegistry));
						break;
					}
					case 56: {
						this.bitField0_ |= 0x00000010;
						this.isPrimary_ = input.readBool();
						break;
					}
					}
			}
		} catch (InvalidProtocolBufferException e) {
			// The partly filled message is attached to the exception so callers can inspect what
			// was read before the failure.
			throw e.setUnfinishedMessage(this);
		} catch (java.io.IOException e) {
			throw new InvalidProtocolBufferException(
				e.getMessage()).setUnfinishedMessage(this);
		} finally {
			// Because this runs in finally, the lists become read-only even when parsing fails and
			// the unfinished message escapes through the exception.
			if (((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
				this.sessionDay_ = java.util.Collections.unmodifiableList(this.sessionDay_);
			}
			if (((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
				this.sessionHoliday_ = java.util.Collections.unmodifiableList(this.sessionHoliday_);
			}
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}
	public static final Descriptors.Descriptor
		getDescriptor() {
		return CQGWebAPI.internal_static_WebAPI_1_SessionInfo_descriptor;
	}

	protected final GeneratedMessage.FieldAccessorTable
		internalGetFieldAccessorTable() {
		return CQGWebAPI.internal_static_WebAPI_1_SessionInfo_fieldAccessorTable
			.ensureFieldAccessorsInitialized(
				CQGWebAPI$SessionInfo.class,
				CQGWebAPI$SessionInfo$Builder.class);
	}

	/**
	 * Every static parseFrom and parseDelimitedFrom overload delegates to this parser.
	 */
	public static Parser<CQGWebAPI$SessionInfo> PARSER =
		new CQGWebAPI$SessionInfo$1();
	public final Parser<CQGWebAPI$SessionInfo> getParserForType() {
		return PARSER;
	}

	/**
	 * Presence bits: 0x01 session_id, 0x02 from_utc_time, 0x04 to_utc_time, 0x08 name, 0x10
	 * is_primary. The repeated fields have no bit; their presence shows only as a non-zero count.
	 */
	int bitField0_;
	// required uint32 session_id = 1;
	public static final int SESSION_ID_FIELD_NUMBER = 1;
	int sessionId_;
	public final boolean hasSessionId() {
		return ((this.bitField0_ & 0x00000001) == 0x00000001);
	}
	/**
	 * Returns 0 when the field is absent. Only hasSessionId distinguishes "unset" from an explicit
	 * 0.
	 */
	public final int getSessionId() {
		return this.sessionId_;
	}

	// optional sint64 from_utc_time = 2;
	public static final int FROM_UTC_TIME_FIELD_NUMBER = 2;
	long fromUtcTime_;
	public final boolean hasFromUtcTime() {
		return ((this.bitField0_ & 0x00000002) == 0x00000002);
	}
	public final long getFromUtcTime() {
		return this.fromUtcTime_;
	}

	// optional sint64 to_utc_time = 3;
	public static final int TO_UTC_TIME_FIELD_NUMBER = 3;
	long toUtcTime_;
	public final boolean hasToUtcTime() {
		return ((this.bitField0_ & 0x00000004) == 0x00000004);
	}
	public final long getToUtcTime() {
		return this.toUtcTime_;
	}

	// required string name = 4;
	public static final int NAME_FIELD_NUMBER = 4;
	Object name_;
	public final boolean hasName() {
		return ((this.bitField0_ & 0x00000008) == 0x00000008);
	}
	/**
	 * When name_ holds bytes, they are decoded on each call. The decoded String replaces them only
	 * if the bytes are valid UTF-8, so invalid input keeps its original bytes for getNameBytes and
	 * writeTo.
	 */
	public final String getName() {
		Object ref = this.name_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				this.name_ = s;
			}
			return s;
		}
	}
	/**
	 * Encodes a String name to UTF-8 once and caches the bytes. name_ can therefore switch between
	 * String and ByteString forms without changing the value.
	 */
	public final ByteString getNameBytes() {
		Object ref = this.name_;
		if (ref instanceof String) {
			ByteString b =
				ByteString.copyFromUtf8(
					(String) ref);
			this.name_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	// repeated .WebAPI_1.SessionDay session_day = 5;
	public static final int SESSION_DAY_FIELD_NUMBER = 5;
	List<CQGWebAPI$SessionDay> sessionDay_;
	/**
	 * Returns the stored list itself. After parsing it is unmodifiable, and in the default
	 * instance it is the shared empty list.
	 */
	public final List<CQGWebAPI$SessionDay> getSessionDayList() {
		return this.sessionDay_;
	}
	public final List<? extends CQGWebAPI$SessionDayOrBuilder>
		getSessionDayOrBuilderList() {
		return this.sessionDay_;
	}
	public final int getSessionDayCount() {
		return this.sessionDay_.size();
	}
	public final CQGWebAPI$SessionDay getSessionDay(int index) {
		return this.sessionDay_.get(index);
	}
	public final CQGWebAPI$SessionDayOrBuilder getSessionDayOrBuilder(
		int index) {
		return this.sessionDay_.get(index);
	}

	// repeated .WebAPI_1.SessionHoliday session_holiday = 6;
	public static final int SESSION_HOLIDAY_FIELD_NUMBER = 6;
	List<CQGWebAPI$SessionHoliday> sessionHoliday_;
	public final List<CQGWebAPI$SessionHoliday> getSessionHolidayList() {
		return this.sessionHoliday_;
	}
	public final List<? extends CQGWebAPI$SessionHolidayOrBuilder>
		getSessionHolidayOrBuilderList() {
		return this.sessionHoliday_;
	}
	public final int getSessionHolidayCount() {
		return this.sessionHoliday_.size();
	}
	public final CQGWebAPI$SessionHoliday getSessionHoliday(int index) {
		return this.sessionHoliday_.get(index);
	}
	public final CQGWebAPI$SessionHolidayOrBuilder
		getSessionHolidayOrBuilder(int index) {
		return this.sessionHoliday_.get(index);
	}

	// optional bool is_primary = 7;
	public static final int IS_PRIMARY_FIELD_NUMBER = 7;
	boolean isPrimary_;
	public final boolean hasIsPrimary() {
		return ((this.bitField0_ & 0x00000010) == 0x00000010);
	}
	public final boolean getIsPrimary() {
		return this.isPrimary_;
	}

	private void initFields() {
		this.sessionId_ = 0;
		this.fromUtcTime_ = 0L;
		this.toUtcTime_ = 0L;
		this.name_ = "";
		this.sessionDay_ = Collections.emptyList();
		this.sessionHoliday_ = Collections.emptyList();
		this.isPrimary_ = false;
	}
	/**
	 * -1 means not yet computed, 0 means false and 1 means true. Caching is valid only because the
	 * fields never change after construction.
	 */
	private byte memoizedIsInitialized = -1;
	public final boolean isInitialized() {
		byte isInitialized = this.memoizedIsInitialized;
		if (isInitialized == 1) return true;
		if (isInitialized == 0) return false;

		if (!hasSessionId()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (!hasName()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		// Besides the two required scalars, only the holiday sub-messages are checked here. The
		// session_day entries are not visited.
		for (int i = 0; i < getSessionHolidayCount(); i++) {
			if (!getSessionHoliday(i).isInitialized()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
		}
		this.memoizedIsInitialized = 1;
		return true;
	}

	public final void writeTo(CodedOutputStream output)
throws IOException {
		// Fills memoizedSerializedSize before any bytes are written. Every later call returns the
		// cached value.
		getSerializedSize();
		if (((this.bitField0_ & 0x00000001) == 0x00000001)) {
			output.writeUInt32(1, this.sessionId_);
		}
		if (((this.bitField0_ & 0x00000002) == 0x00000002)) {
			output.writeSInt64(2, this.fromUtcTime_);
		}
		if (((this.bitField0_ & 0x00000004) == 0x00000004)) {
			output.writeSInt64(3, this.toUtcTime_);
		}
		if (((this.bitField0_ & 0x00000008) == 0x00000008)) {
			output.writeBytes(4, getNameBytes());
		}
		// Each repeated element is written as its own length-prefixed field 5 entry, in list
		// order. An empty list writes nothing.
		for (int i = 0; i < this.sessionDay_.size(); i++) {
			output.writeMessage(5, this.sessionDay_.get(i));
		}
		for (int i = 0; i < this.sessionHoliday_.size(); i++) {
			output.writeMessage(6, this.sessionHoliday_.get(i));
		}
		if (((this.bitField0_ & 0x00000010) == 0x00000010)) {
			output.writeBool(7, this.isPrimary_);
		}
		// Unknown fields kept from parsing are written last, after all known fields.
		getUnknownFields().writeTo(output);
	}

	private int memoizedSerializedSize = -1;
	public final int getSerializedSize() {
		int size = this.memoizedSerializedSize;
		// -1 is the "not computed" sentinel. For example, with session_id 5 and name "AB" set:
		// computeUInt32Size gives 1 tag byte plus 1 varint byte, 2 in total. computeBytesSize
		// gives 1 tag byte, 1 length byte and 2 data bytes, 4 in total. The result is 6 when there
		// are no unknown fields.
		if (size != -1) return size;

		size = 0;
		if (((this.bitField0_ & 0x00000001) == 0x00000001)) {
			size += CodedOutputStream
				.computeUInt32Size(1, this.sessionId_);
		}
		if (((this.bitField0_ & 0x00000002) == 0x00000002)) {
			size += CodedOutputStream
				.computeSInt64Size(2, this.fromUtcTime_);
		}
		if (((this.bitField0_ & 0x00000004) == 0x00000004)) {
			size += CodedOutputStream
				.computeSInt64Size(3, this.toUtcTime_);
		}
		if (((this.bitField0_ & 0x00000008) == 0x00000008)) {
			size += CodedOutputStream
				.computeBytesSize(4, getNameBytes());
		}
		for (int i = 0; i < this.sessionDay_.size(); i++) {
			size += CodedOutputStream
				.computeMessageSize(5, this.sessionDay_.get(i));
		}
		for (int i = 0; i < this.sessionHoliday_.size(); i++) {
			size += CodedOutputStream
				.computeMessageSize(6, this.sessionHoliday_.get(i));
		}
		if (((this.bitField0_ & 0x00000010) == 0x00000010)) {
			size += CodedOutputStream
				.computeBoolSize(7, this.isPrimary_);
		}
		size += getUnknownFields().getSerializedSize();
		this.memoizedSerializedSize = size;
		return size;
	}

	private static final long serialVersionUID = 0L;
	/**
	 * Java serialization is handed to GeneratedMessage's replacement object rather than writing
	 * these fields directly.
	 */
	protected final Object writeReplace()
		throws ObjectStreamException {
		return super.writeReplace();
	}

	public static
		CQGWebAPI$SessionInfo parseFrom(
			ByteString data)
throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}
	public static
		CQGWebAPI$SessionInfo parseFrom(
			ByteString data,
			ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}
	public static CQGWebAPI$SessionInfo parseFrom(byte[] data)
throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}
	public static
		CQGWebAPI$SessionInfo parseFrom(
			byte[] data,
			ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}
	public static CQGWebAPI$SessionInfo parseFrom(InputStream input)
throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}
	public static
		CQGWebAPI$SessionInfo parseFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}
	public static CQGWebAPI$SessionInfo parseDelimitedFrom(InputStream input)
throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input);
	}
	public static CQGWebAPI$SessionInfo parseDelimitedFrom(
		InputStream input,
		ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return PARSER.parseDelimitedFrom(input, extensionRegistry);
	}
	public static CQGWebAPI$SessionInfo parseFrom(
		CodedInputStream input)
throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input);
	}
	public static CQGWebAPI$SessionInfo parseFrom(
		CodedInputStream input,
		ExtensionRegistryLite extensionRegistry)
throws InvalidProtocolBufferException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$SessionInfo$Builder newBuilder() { return CQGWebAPI$SessionInfo$Builder.create(); }
	public final CQGWebAPI$SessionInfo$Builder newBuilderForType() { return newBuilder(); }
	public static CQGWebAPI$SessionInfo$Builder newBuilder(CQGWebAPI$SessionInfo prototype) {
		// The new builder starts as a copy of the prototype's fields, including unknown fields and
		// list contents.
		return newBuilder().mergeFrom(prototype);
	}
	public final CQGWebAPI$SessionInfo$Builder toBuilder() { return newBuilder(this); }

	@Override
	protected final CQGWebAPI$SessionInfo$Builder newBuilderForType(
		BuilderParent parent) {
		// The parent lets a builder nested inside another message's builder report changes upward.
		CQGWebAPI$SessionInfo$Builder builder = new CQGWebAPI$SessionInfo$Builder(parent);
		return builder;
	}
	static {
		// The shared default instance is built once at class load. Every field is at its default
		// and no has-bit is set.
		defaultInstance = new CQGWebAPI$SessionInfo(true);
		defaultInstance.initFields();
	}

}
