/*
 * Carries a request id, status code, a list of TimeBar messages, an optional cutoff time, a
 * completion flag and a text message. A report is built from a builder or by reading tags from a
 * CodedInputStream in the stream constructor. That constructor records each optional field's
 * presence in bitField0_. Readers use the has-methods for presence and the getters for values,
 * which fall back to the initFields defaults. Serialization first computes and memoizes the size,
 * then writes the present fields in field-number order followed by unknown fields, and the static
 * parseFrom methods hand their input to PARSER.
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

public final class CQGWebAPI$TimeBarReport extends GeneratedMessage
		implements CQGWebAPI$TimeBarReportOrBuilder {
	// Use CQGWebAPI$TimeBarReport.newBuilder() to construct.
	CQGWebAPI$TimeBarReport(
			GeneratedMessage.Builder builder) {
		super(builder);
		this.unknownFields = builder.getUnknownFields();
	}

	/**
	 * This constructor sets only unknownFields, so the static block must call initFields after it
	 * or the list and text would stay null.
	 */
	private CQGWebAPI$TimeBarReport(boolean noInit) {
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	/**
	 * Shared empty report with every field at its initFields default and no presence bits set.
	 */
	private static final CQGWebAPI$TimeBarReport defaultInstance;

	public static CQGWebAPI$TimeBarReport getDefaultInstance() {
		return defaultInstance;
	}

	@Override
	public final CQGWebAPI$TimeBarReport getDefaultInstanceForType() {
		return defaultInstance;
	}

	private final UnknownFieldSet unknownFields;

	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	/**
	 * Reads tag by tag until tag 0 (end of input) or an end-group tag. A tag is the field number
	 * shifted left 3 and or'd with the wire type, so 8 is field 1 as a varint and 26 is field 3
	 * length-delimited. A repeated scalar tag overwrites the earlier value, and bars are appended
	 * in order.
	 */
	CQGWebAPI$TimeBarReport(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
		initFields();
		// Local bit 0x4 marks that timeBar_ now holds a fresh ArrayList; it is separate from
		// bitField0_, where 0x4 means up_to_utc_time.
		int mutable_bitField0_ = 0;
		UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					done = true;
					break;
				default: {
					// Unrecognized tags are stored in unknownFields; a false result means an
					// end-group tag, which ends this message.
					if (!parseUnknownField(input, unknownFields,
							extensionRegistry, tag)) {
						done = true;
					}
					break;
				}
				case 8: {
					bitField0_ |= 0x00000001;
					this.requestId_ = input.readUInt32();
					break;
				}
				case 16: {
					bitField0_ |= 0x00000002;
					this.statusCode_ = input.readUInt32();
					break;
				}
				case 26: {
					// replace the shared empty list with a mutable one on the first bar
					if ((mutable_bitField0_ & 0x00000004) != 0x00000004) {
						this.timeBar_ = new ArrayList();
						mutable_bitField0_ |= 0x00000004;
					}
					this.timeBar_.add(input.readMessage(CQGWebAPI$TimeBar.PARSER, extensionRegistry));
					break;
				}
				case 32: {
					bitField0_ |= 0x00000004;
					this.upToUtcTime_ = input.readInt64();
					break;
				}
				case 40: {
					bitField0_ |= 0x00000008;
					this.isReportComplete_ = input.readBool();
					break;
				}
				case 50: {
					// Kept as raw bytes; decoding to a String waits until getTextMessage is
					// called.
					ByteString bs = input.readBytes();
					bitField0_ |= 0x00000010;
					this.textMessage_ = bs;
					break;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// Attaches the partly read message so the caller can see what was parsed before the
			// error.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
		} finally {
			// Runs on success and failure alike. It wraps the list read-only only if it was
			// replaced, since the initFields empty list is already immutable.
			if ((mutable_bitField0_ & 0x00000004) == 0x00000004) {
				this.timeBar_ = Collections.unmodifiableList(this.timeBar_);
			}
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return CQGWebAPI.internal_static_WebAPI_1_TimeBarReport_descriptor;
	}

	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return CQGWebAPI.internal_static_WebAPI_1_TimeBarReport_fieldAccessorTable
				.ensureFieldAccessorsInitialized(CQGWebAPI$TimeBarReport.class,
						CQGWebAPI$TimeBarReport$Builder.class);
	}

	public static Parser<CQGWebAPI$TimeBarReport> PARSER = new CQGWebAPI$TimeBarReport$1();

	public final Parser getParserForType() {
		return PARSER;
	}

	/**
	 * Presence bits are 0x1 request_id, 0x2 status_code, 0x4 up_to_utc_time, 0x8
	 * is_report_complete and 0x10 text_message. The repeated time_bar has no bit; it is written
	 * whenever the list has entries.
	 */
	int bitField0_;
	// required uint32 request_id = 1;
	public static final int REQUEST_ID_FIELD_NUMBER = 1;
	/**
	 * Unsigned on the wire but held in a Java int, so values above 2^31-1 read back as negative
	 * numbers.
	 */
	int requestId_;

	@Override
	public final boolean hasRequestId() {
		return ((bitField0_ & 0x00000001) == 0x00000001);
	}

	@Override
	public final int getRequestId() {
		return requestId_;
	}

	// required uint32 status_code = 2;
	public static final int STATUS_CODE_FIELD_NUMBER = 2;
	int statusCode_;

	@Override
	public final boolean hasStatusCode() {
		return ((bitField0_ & 0x00000002) == 0x00000002);
	}

	@Override
	public final int getStatusCode() {
		return statusCode_;
	}

	// repeated .TimeBar time_bar = 3;
	public static final int TIME_BAR_FIELD_NUMBER = 3;
	List timeBar_;

	@Override
	public final List getTimeBarList() {
		return timeBar_;
	}

	/**
	 * Returns the same list as getTimeBarList, since each element also serves as its own
	 * TimeBarOrBuilder view.
	 */
	@Override
	public final List getTimeBarOrBuilderList() {
		return timeBar_;
	}

	@Override
	public final int getTimeBarCount() {
		return timeBar_.size();
	}

	/**
	 * An index outside 0..count-1 throws IndexOutOfBoundsException from List.get.
	 */
	@Override
	public final CQGWebAPI$TimeBar getTimeBar(int index) {
		return (CQGWebAPI$TimeBar) timeBar_.get(index);
	}

	@Override
	public final CQGWebAPI$TimeBarOrBuilder getTimeBarOrBuilder(
			int index) {
		return (CQGWebAPI$TimeBarOrBuilder) timeBar_.get(index);
	}

	// optional int64 up_to_utc_time = 4;
	public static final int UP_TO_UTC_TIME_FIELD_NUMBER = 4;
	long upToUtcTime_;

	@Override
	public final boolean hasUpToUtcTime() {
		return ((bitField0_ & 0x00000004) == 0x00000004);
	}

	@Override
	public final long getUpToUtcTime() {
		return upToUtcTime_;
	}

	// optional bool is_report_complete = 5 [default = true];
	public static final int IS_REPORT_COMPLETE_FIELD_NUMBER = 5;
	/**
	 * Set to true by initFields, so an absent field reads as complete; hasIsReportComplete tells
	 * an absent field from an explicit true.
	 */
	boolean isReportComplete_;

	@Override
	public final boolean hasIsReportComplete() {
		return ((bitField0_ & 0x00000008) == 0x00000008);
	}

	@Override
	public final boolean getIsReportComplete() {
		return isReportComplete_;
	}

	// optional string text_message = 6;
	public static final int TEXT_MESSAGE_FIELD_NUMBER = 6;
	/**
	 * Holds either a String or the ByteString read from the wire; the two getters below swap in
	 * whichever form was last asked for.
	 */
	Object textMessage_;

	@Override
	public final boolean hasTextMessage() {
		return ((bitField0_ & 0x00000010) == 0x00000010);
	}

	/**
	 * Decodes the bytes as UTF-8 and caches the String only when they are valid. Invalid input
	 * keeps its original bytes for getTextMessageBytes and is decoded again on each call.
	 */
	@Override
	public final String getTextMessage() {
		Object ref = textMessage_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				textMessage_ = s;
			}
			return s;
		}
	}

	/**
	 * Encodes a String once and caches the ByteString, so later size and write calls reuse it.
	 */
	@Override
	public final ByteString getTextMessageBytes() {
		Object ref = textMessage_;
		if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			textMessage_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	/**
	 * Called before parsing, so any field absent from the input keeps these values.
	 */
	private void initFields() {
		requestId_ = 0;
		statusCode_ = 0;
		timeBar_ = Collections.emptyList();
		upToUtcTime_ = 0L;
		isReportComplete_ = true;
		textMessage_ = "";
	}

	/**
	 * -1 means not yet checked, 0 means a required field is missing, and 1 means complete.
	 */
	private byte memoizedIsInitialized = -1;

	/**
	 * A report is valid only when request_id and status_code are present and every bar passes its
	 * own check, and the answer is cached on the first call. For example, a report with both ids
	 * set but one bar lacking its own required field returns false and stores 0.
	 */
	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized == 1)
			return true;
		if (isInitialized == 0)
			return false;

		if (!hasRequestId()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasStatusCode()) {
			memoizedIsInitialized = 0;
			return false;
		}
		for (int i = 0; i < getTimeBarCount(); i++) {
			if (!getTimeBar(i).isInitialized()) {
				memoizedIsInitialized = 0;
				return false;
			}
		}
		memoizedIsInitialized = 1;
		return true;
	}

	public final void writeTo(CodedOutputStream output) throws IOException {
		// Computes and memoizes the sizes first, including each bar's through computeMessageSize,
		// so that length prefixes are known before writing.
		getSerializedSize();
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.writeUInt32(1, requestId_);
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			output.writeUInt32(2, statusCode_);
		}
		// Each bar is written under tag 3 as a length-delimited nested message, in list order.
		for (int i = 0; i < timeBar_.size(); i++) {
			output.writeMessage(3, (MessageLite) timeBar_.get(i));
		}
		if (((bitField0_ & 0x00000004) == 0x00000004)) {
			output.writeInt64(4, upToUtcTime_);
		}
		if (((bitField0_ & 0x00000008) == 0x00000008)) {
			output.writeBool(5, isReportComplete_);
		}
		if (((bitField0_ & 0x00000010) == 0x00000010)) {
			output.writeBytes(6, getTextMessageBytes());
		}
		getUnknownFields().writeTo(output);
	}

	/**
	 * -1 means not yet computed; once set, this class never clears it.
	 */
	private int memoizedSerializedSize = -1;

	/**
	 * Adds the tag size plus the value size for each present field. For example, request_id 5
	 * alone costs 2 bytes: one tag byte and one varint byte.
	 */
	public final int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1)
			return size;

		size = 0;
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			size += CodedOutputStream
					.computeUInt32Size(1, requestId_);
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			size += CodedOutputStream
					.computeUInt32Size(2, statusCode_);
		}
		for (int i = 0; i < timeBar_.size(); i++) {
			size += CodedOutputStream.computeMessageSize(3, (MessageLite) timeBar_.get(i));
		}
		if (((bitField0_ & 0x00000004) == 0x00000004)) {
			size += CodedOutputStream.computeInt64Size(4, upToUtcTime_);
		}
		if (((bitField0_ & 0x00000008) == 0x00000008)) {
			size += CodedOutputStream.computeBoolSize(5, isReportComplete_);
		}
		if (((bitField0_ & 0x00000010) == 0x00000010)) {
			size += CodedOutputStream.computeBytesSize(6, getTextMessageBytes());
		}
		size += getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	private static final long serialVersionUID = 0L;

	/**
	 * Delegates to GeneratedMessage, so Java serialization writes its replacement object instead
	 * of these fields.
	 */
	@Override
	protected final Object writeReplace() throws ObjectStreamException {
		return super.writeReplace();
	}

	/**
	 * Each parseFrom overload passes its input, and the extension registry when one is given, to
	 * PARSER.
	 */
	public static CQGWebAPI$TimeBarReport parseFrom(ByteString data)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static CQGWebAPI$TimeBarReport parseFrom(ByteString data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static CQGWebAPI$TimeBarReport parseFrom(byte[] data)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static CQGWebAPI$TimeBarReport parseFrom(byte[] data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static CQGWebAPI$TimeBarReport parseFrom(InputStream input)
			throws IOException {
		return PARSER.parseFrom(input);
	}

	public static CQGWebAPI$TimeBarReport parseFrom(InputStream input,
			ExtensionRegistryLite extensionRegistry) throws IOException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	/**
	 * Reads a varint length prefix and then exactly that many bytes, so several reports can follow
	 * one another in a single stream.
	 */
	public static CQGWebAPI$TimeBarReport parseDelimitedFrom(InputStream input)
			throws IOException {
		return PARSER.parseDelimitedFrom(input);
	}

	public static CQGWebAPI$TimeBarReport parseDelimitedFrom(InputStream input,
			ExtensionRegistryLite extensionRegistry) throws IOException {
		return PARSER.parseDelimitedFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$TimeBarReport parseFrom(CodedInputStream input)
			throws IOException {
		return PARSER.parseFrom(input);
	}

	public static CQGWebAPI$TimeBarReport parseFrom(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws IOException {
		return PARSER.parseFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$TimeBarReport$Builder newBuilder() {
		return CQGWebAPI$TimeBarReport$Builder.create();
	}

	@Override
	public final CQGWebAPI$TimeBarReport$Builder newBuilderForType() {
		return newBuilder();
	}

	/**
	 * Copies the prototype's fields into a fresh builder.
	 */
	public static CQGWebAPI$TimeBarReport$Builder newBuilder(CQGWebAPI$TimeBarReport prototype) {
		return newBuilder().mergeFrom(prototype);
	}

	@Override
	public final CQGWebAPI$TimeBarReport$Builder toBuilder() {
		return newBuilder(this);
	}

	/**
	 * Creates a builder tied to the given parent, so that nested edits can be reported to it.
	 */
	@Override
	protected final CQGWebAPI$TimeBarReport$Builder newBuilderForType(BuilderParent parent) {
		CQGWebAPI$TimeBarReport$Builder builder = new CQGWebAPI$TimeBarReport$Builder(parent);
		return builder;
	}

	static {
		// Builds the shared default instance when the class loads; initFields must follow because
		// the constructor leaves the fields unset.
		defaultInstance = new CQGWebAPI$TimeBarReport(true);
		defaultInstance.initFields();
	}
}
