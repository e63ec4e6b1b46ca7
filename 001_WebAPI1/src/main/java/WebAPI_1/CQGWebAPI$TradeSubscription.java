/*
 * Holds an immutable protocol buffer message with nine fields, the second being a repeated list of
 * unsigned 32-bit ints, and converts it to and from the wire format. The stream constructor reads
 * tags one at a time into fields and into the presence mask bitField0_. The has methods, writeTo
 * and getSerializedSize all read that mask, so only fields that were set are written. Tags it does
 * not recognize are kept in an unknown field set, which is written back after the known fields.
 * The static parseFrom methods delegate to PARSER, and changes go through a Builder obtained from
 * toBuilder or newBuilder(prototype).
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CQGWebAPI$TradeSubscription extends GeneratedMessage implements CQGWebAPI$TradeSubscriptionOrBuilder {

	/**
	 * Used when a builder builds the message, and takes the builder's unknown fields so they
	 * survive a round trip.
	 */
	CQGWebAPI$TradeSubscription(GeneratedMessage.Builder builder) {
	super(builder);
	unknownFields = builder.getUnknownFields();
}
	/**
	 * Makes only the default instance; its fields keep Java defaults until the static block calls
	 * initFields.
	 */
	private CQGWebAPI$TradeSubscription(boolean noInit) {
	unknownFields = UnknownFieldSet.getDefaultInstance();
}

	private final static CQGWebAPI$TradeSubscription defaultInstance;
	public static CQGWebAPI$TradeSubscription getDefaultInstance() {
	return defaultInstance;
}

	public CQGWebAPI$TradeSubscription getDefaultInstanceForType() {
	return defaultInstance;
}
	private final UnknownFieldSet unknownFields;
	@Override
	public UnknownFieldSet getUnknownFields() {
	return this.unknownFields;
}
	/**
	 * Reads tags until tag 0, which is end of input, or until parseUnknownField returns false,
	 * which ends a group. Each tag is the field number shifted left three bits, ORed with the wire
	 * type: 8 is field 1 as a varint and 42 is field 5 as length-delimited. initFields runs first,
	 * so fields absent from the input keep their defaults.
	 */
	CQGWebAPI$TradeSubscription(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	initFields();
	// Records only whether subscriptionScope_ has been replaced by a fresh ArrayList. Its bit 0x2
	// is unrelated to bit 0x2 of bitField0_, which marks publicationType.
	int mutable_bitField0_ = 0;
	UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
	try {
		boolean done = false;
		while (!done) {
			int tag = input.readTag();
			switch (tag) 
			{
				case 0:
					done = true;
					break;
				default:

					if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
						done = true;
					}

					break;
				case 8:
					bitField0_ |= 0x00000001;
				id_ = input.readUInt32();
					break;
				// Unpacked form of field 2, with one element per tag. The list is created on the
				// first element because the default set by initFields is an immutable empty list.
				case 16:
					if ((mutable_bitField0_ & 0x00000002) != 2) {
						subscriptionScope_ = new ArrayList<Integer>();
						mutable_bitField0_ |= 0x00000002;
				} subscriptionScope_.add(input.readUInt32());
					break;
				// Packed form of field 2: a length prefix followed by back-to-back varints.
				// pushLimit confines reads to that length so the loop stops at the end of the run,
				// and popLimit restores the outer limit. Both forms may appear in one input and
				// append to the same list.
				case 18:
					int length = input.readRawVarint32();
					int limit = input.pushLimit(length);
					if (!((mutable_bitField0_ & 0x00000002) == 2) && (input.getBytesUntilLimit() > 0)) {
						subscriptionScope_ = new ArrayList<Integer>();
						mutable_bitField0_ |= 0x00000002;
				}

					while (input.getBytesUntilLimit() > 0) {
						subscriptionScope_.add(input.readUInt32());
				}

					input.popLimit(limit);
					break;
				case 24:
					bitField0_ |= 0x00000002;
				publicationType_ = input.readUInt32();
					break;
				case 32:
					bitField0_ |= 0x00000004;
				accountId_ = input.readUInt32();
					break;
				case 42:
						// The value is kept as raw bytes, and getSalesSeriesNumber decodes it to a
						// String only when asked.
						ByteString raw = input.readBytes();
					bitField0_ |= 0x00000008;
				salesSeriesNumber_ = raw;

					break;
				case 48:
					bitField0_ |= 0x00000010;
				brokerageId_ = input.readUInt32();
					break;
				case 56:
					bitField0_ |= 0x00000020;
				subscribe_ = input.readBool();
					break;
				case 64:
					bitField0_ |= 0x00000040;
				// readSInt64 undoes zigzag encoding, matching writeSInt64 in writeTo.
				lastOrderUpdateUtcTime_ = input.readSInt64();
					break;
				case 72:
					bitField0_ |= 0x00000080;
				skipOrdersSnapshot_ = input.readBool();
					break;
		}
	}
	}

	catch (InvalidProtocolBufferException e) {
		// Attaches the partly filled message so the caller can see what was read before the error.
		throw e.setUnfinishedMessage(this);
} catch (IOException e) {
		// Wraps plain I/O failures so callers only ever see InvalidProtocolBufferException.
		throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
} finally {
		// Runs on success and on failure alike, so even a partial message gets a frozen list and
		// built unknown fields.
		if (((mutable_bitField0_ & 0x00000002) == 2)) {
			subscriptionScope_ = Collections.unmodifiableList(subscriptionScope_);
	}
		this.unknownFields = unknownFields.build();
		makeExtensionsImmutable();
}
}
	public static final Descriptors.Descriptor getDescriptor() {
	return CQGWebAPI.internal_static_WebAPI_1_TradeSubscription_descriptor;
}

	protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
	return CQGWebAPI.internal_static_WebAPI_1_TradeSubscription_fieldAccessorTable.ensureFieldAccessorsInitialized(CQGWebAPI$TradeSubscription.class, CQGWebAPI$TradeSubscription$Builder.class);
}

	public static Parser<CQGWebAPI$TradeSubscription> PARSER = new CQGWebAPI$TradeSubscription$1();
	public Parser<CQGWebAPI$TradeSubscription> getParserForType() {
	return PARSER;
}

	/**
	 * Presence bits for the singular fields: 0x1 id, 0x2 publicationType, 0x4 accountId, 0x8
	 * salesSeriesNumber, 0x10 brokerageId, 0x20 subscribe, 0x40 lastOrderUpdateUtcTime, 0x80
	 * skipOrdersSnapshot. The repeated list has no bit, and it is written only when non-empty.
	 */
	int bitField0_;
	public static final int ID_FIELD_NUMBER = 1;
	int id_;
	public boolean hasId() {
	return ((bitField0_ & 0x00000001) == 1);
}

	public int getId() {
	return id_;
}

	public static final int SUBSCRIPTION_SCOPE_FIELD_NUMBER = 2;
	List<Integer> subscriptionScope_;
	/**
	 * Returns the stored list itself, without copying it.
	 */
	public List<Integer> getSubscriptionScopeList() {
	return subscriptionScope_;
}

	public int getSubscriptionScopeCount() {
	return subscriptionScope_.size();
}

	public int getSubscriptionScope(int index) {
	return subscriptionScope_.get(index);
}

	public static final int PUBLICATION_TYPE_FIELD_NUMBER = 3;
	int publicationType_;
	public boolean hasPublicationType() {
	return ((bitField0_ & 0x00000002) == 2);
}

	public int getPublicationType() {
	return publicationType_;
}

	public static final int ACCOUNT_ID_FIELD_NUMBER = 4;
	int accountId_;
	public boolean hasAccountId() {
	return ((bitField0_ & 0x00000004) == 4);
}

	public int getAccountId() {
	return accountId_;
}

	public static final int SALES_SERIES_NUMBER_FIELD_NUMBER = 5;
	/**
	 * Holds either a String or a ByteString; the two getters below convert between them on demand
	 * and cache the result.
	 */
	Object salesSeriesNumber_;
	public boolean hasSalesSeriesNumber() {
	return ((bitField0_ & 0x00000008) == 8);
}

	/**
	 * Decodes the bytes as UTF-8 but caches the String only when the bytes are valid UTF-8.
	 * Otherwise the original bytes stay stored, so reserializing writes them back unchanged rather
	 * than the lossy decoded text.
	 */
	public String getSalesSeriesNumber() {
	Object ref = salesSeriesNumber_;
	if (ref instanceof String) {
			return (String) ref;
	}

		ByteString bs = (ByteString) ref;
		String s = bs.toStringUtf8();
		if (bs.isValidUtf8()) {
			salesSeriesNumber_ = s;
	}

		return s;
}

	/**
	 * Encodes a stored String as UTF-8 and caches the ByteString; both writeTo and
	 * getSerializedSize go through this method.
	 */
	public ByteString getSalesSeriesNumberBytes() {
	Object ref = salesSeriesNumber_;
	if (ref instanceof String) {
			ByteString b = ByteString.copyFromUtf8((String) ref);
			salesSeriesNumber_ = b;
			return b;
	}
	 else {
			return (ByteString) ref;
	}

}

	public static final int BROKERAGE_ID_FIELD_NUMBER = 6;
	int brokerageId_;
	public boolean hasBrokerageId() {
	return ((bitField0_ & 0x00000010) == 16);
}

	public int getBrokerageId() {
	return brokerageId_;
}

	public static final int SUBSCRIBE_FIELD_NUMBER = 7;
	boolean subscribe_;
	public boolean hasSubscribe() {
	return ((bitField0_ & 0x00000020) == 32);
}

	public boolean getSubscribe() {
	return subscribe_;
}

	public static final int LAST_ORDER_UPDATE_UTC_TIME_FIELD_NUMBER = 8;
	long lastOrderUpdateUtcTime_;
	public boolean hasLastOrderUpdateUtcTime() {
	return ((bitField0_ & 0x00000040) == 64);
}

	public long getLastOrderUpdateUtcTime() {
	return lastOrderUpdateUtcTime_;
}

	public static final int SKIP_ORDERS_SNAPSHOT_FIELD_NUMBER = 9;
	boolean skipOrdersSnapshot_;
	public boolean hasSkipOrdersSnapshot() {
	return ((bitField0_ & 0x00000080) == 128);
}

	public boolean getSkipOrdersSnapshot() {
	return skipOrdersSnapshot_;
}

	/**
	 * Sets protobuf defaults: zero, false, the empty string, and an immutable empty list.
	 */
	private void initFields() {
	id_ = 0;
	subscriptionScope_ = Collections.emptyList();
	publicationType_ = 0;
	accountId_ = 0;
	salesSeriesNumber_ = "";
	brokerageId_ = 0;
	subscribe_ = false;
	lastOrderUpdateUtcTime_ = 0;
	skipOrdersSnapshot_ = false;
}

	/**
	 * -1 means not yet checked, 0 means a required field is missing, and 1 means complete.
	 */
	private byte memoizedIsInitialized = -1;
	/**
	 * Only id and subscribe are required. For example, a message with only id set caches 0 and
	 * returns false on every later call without rechecking.
	 */
	public final boolean isInitialized() {
	byte isInitialized = memoizedIsInitialized;
	if (isInitialized == 1)
		return true;
	if (isInitialized == 0)
		return false;

	if (!hasId()) {
		memoizedIsInitialized = 0;
		return false;
}

	if (!hasSubscribe()) {
		memoizedIsInitialized = 0;
		return false;
}

	memoizedIsInitialized = 1;
	return true;
}

	@Override
	public void writeTo(CodedOutputStream output) throws IOException {
	// Computes and memoizes the size before any bytes are written.
	getSerializedSize();
	if (((bitField0_ & 0x00000001) == 1)) {
		output.writeUInt32(1, id_);
}

	// Elements are written unpacked, one tag per element, even though parsing also accepts the
	// packed form.
	for (int i = 0; i < subscriptionScope_.size(); i++) {
		output.writeUInt32(2, subscriptionScope_.get(i));
}

	if (((bitField0_ & 0x00000002) == 2)) {
		output.writeUInt32(3, publicationType_);
}

	if (((bitField0_ & 0x00000004) == 4)) {
		output.writeUInt32(4, accountId_);
}

	if (((bitField0_ & 0x00000008) == 8)) {
		output.writeBytes(5, getSalesSeriesNumberBytes());
}

	if (((bitField0_ & 0x00000010) == 16)) {
		output.writeUInt32(6, brokerageId_);
}

	if (((bitField0_ & 0x00000020) == 32)) {
		output.writeBool(7, subscribe_);
}

	if (((bitField0_ & 0x00000040) == 64)) {
		output.writeSInt64(8, lastOrderUpdateUtcTime_);
}

	if (((bitField0_ & 0x00000080) == 128)) {
		output.writeBool(9, skipOrdersSnapshot_);
}

	// Unknown fields are written last, after every known field.
	getUnknownFields().writeTo(output);
}

	/**
	 * -1 means the size has not been computed yet.
	 */
	private int memoizedSerializedSize = -1;
	public int getSerializedSize() {
	int size = memoizedSerializedSize;
	if (size != -1)
		return size;

	size = 0;
	if (((bitField0_ & 0x00000001) == 1)) {
		size += CodedOutputStream.computeUInt32Size(1, id_);
}

	{
		// Each element costs its varint length plus one tag byte, since tag 16 fits in one byte.
		// For the list [5, 300], 5 takes 1 byte and 300 takes 2, so dataSize is 3 and the list
		// adds 3 + 2 = 5 bytes.
		int dataSize = 0;
		for (int i = 0; i < subscriptionScope_.size(); i++) {
			dataSize += CodedOutputStream.computeUInt32SizeNoTag(subscriptionScope_.get(i));
	}
		size += dataSize;
		size += 1 * getSubscriptionScopeList().size();
}

	if (((bitField0_ & 0x00000002) == 2)) {
		size += CodedOutputStream.computeUInt32Size(3, publicationType_);
}

	if (((bitField0_ & 0x00000004) == 4)) {
		size += CodedOutputStream.computeUInt32Size(4, accountId_);
}

	if (((bitField0_ & 0x00000008) == 8)) {
		size += CodedOutputStream.computeBytesSize(5, getSalesSeriesNumberBytes());
}

	if (((bitField0_ & 0x00000010) == 16)) {
		size += CodedOutputStream.computeUInt32Size(6, brokerageId_);
}

	if (((bitField0_ & 0x00000020) == 32)) {
		size += CodedOutputStream.computeBoolSize(7, subscribe_);
}

	if (((bitField0_ & 0x00000040) == 64)) {
		size += CodedOutputStream.computeSInt64Size(8, lastOrderUpdateUtcTime_);
}

	if (((bitField0_ & 0x00000080) == 128)) {
		size += CodedOutputStream.computeBoolSize(9, skipOrdersSnapshot_);
}

	// Unknown fields count toward the total, because writeTo appends them.
	size += getUnknownFields().getSerializedSize();
	memoizedSerializedSize = size;
	return size;
}

	private static final long serialVersionUID = 0L;
	@Override
	protected Object writeReplace() throws java.io.ObjectStreamException {
	return super.writeReplace();
}

	public static CQGWebAPI$TradeSubscription parseFrom(ByteString data) throws InvalidProtocolBufferException {
	return PARSER.parseFrom(data);
}
 public static CQGWebAPI$TradeSubscription parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	return PARSER.parseFrom(data, extensionRegistry);
}
 public static CQGWebAPI$TradeSubscription parseFrom(byte[] data) throws InvalidProtocolBufferException {
	return PARSER.parseFrom(data);
}
 public static CQGWebAPI$TradeSubscription parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	return PARSER.parseFrom(data, extensionRegistry);
}
 public static CQGWebAPI$TradeSubscription parseFrom(InputStream input) throws InvalidProtocolBufferException {
	return PARSER.parseFrom(input);
}
 public static CQGWebAPI$TradeSubscription parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	return PARSER.parseFrom(input, extensionRegistry);
}
 public static CQGWebAPI$TradeSubscription parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
	return PARSER.parseDelimitedFrom(input);
}
 public static CQGWebAPI$TradeSubscription parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	return PARSER.parseDelimitedFrom(input, extensionRegistry);
}
 public static CQGWebAPI$TradeSubscription parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
	return PARSER.parseFrom(input);
}
 public static CQGWebAPI$TradeSubscription parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
	return PARSER.parseFrom(input, extensionRegistry);
}
 /**
  * Messages are changed on a builder; newBuilder(prototype) and toBuilder copy an existing message
  * in through mergeFrom.
  */
 public static CQGWebAPI$TradeSubscription$Builder newBuilder() {
	return CQGWebAPI$TradeSubscription$Builder.create();
}

	public CQGWebAPI$TradeSubscription$Builder newBuilderForType() {
	return newBuilder();
}

	public static CQGWebAPI$TradeSubscription$Builder newBuilder(CQGWebAPI$TradeSubscription prototype) {
	return newBuilder().mergeFrom(prototype);
}

	public CQGWebAPI$TradeSubscription$Builder toBuilder() {
	return newBuilder(this);
}

	protected CQGWebAPI$TradeSubscription$Builder newBuilderForType(BuilderParent parent) {
			// Creates a builder tied to the given parent builder.
			CQGWebAPI$TradeSubscription$Builder builder = new CQGWebAPI$TradeSubscription$Builder(parent);
			return builder;
}

	static {
	// Built once when the class loads, then filled with defaults; getDefaultInstance and
	// getDefaultInstanceForType both return it.
	defaultInstance = new CQGWebAPI$TradeSubscription(true);
	defaultInstance.initFields();
}
}
