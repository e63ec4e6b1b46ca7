/*
 * Immutable protocol buffer message holding one open position: an id, a quantity, a price and
 * three 64-bit date or time values. The stream constructor reads tags until end of input, stores
 * each known field and sets its bit in bitField0_, and keeps unrecognised fields so writeTo can
 * emit them again. The has methods test those bits, isInitialized requires the first five fields,
 * and writeTo and getSerializedSize encode only fields whose bit is set. Parsing runs through
 * PARSER, and building runs through the companion builder class that newBuilder creates.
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

public final class CQGWebAPI$OpenPosition extends GeneratedMessage implements CQGWebAPI$OpenPositionOrBuilder {
	/**
	 * Shared empty instance, built once in the static block and returned by both default-instance
	 * getters.
	 */
	private static final CQGWebAPI$OpenPosition defaultInstance;
	/**
	 * Fields whose tags this class does not recognise, kept so that re-serialising the message
	 * does not drop them.
	 */
	private final UnknownFieldSet unknownFields;

	public static final int ID_FIELD_NUMBER = 1;
	public static final int QTY_FIELD_NUMBER = 2;
	public static final int PRICE_FIELD_NUMBER = 3;
	public static final int TRADE_DATE_FIELD_NUMBER = 4;
	public static final int STATEMENT_DATE_FIELD_NUMBER = 5;
	public static final int TRADE_UTC_TIME_FIELD_NUMBER = 6;
	/**
	 * All parseFrom and parseDelimitedFrom overloads delegate to this parser and cast its result
	 * to this class.
	 */
	public static Parser PARSER = new CQGWebAPI$OpenPosition$1();
	/**
	 * Presence bits: 1 id, 2 qty, 4 price, 8 tradeDate, 16 statementDate, 32 tradeUtcTime. A field
	 * counts as set only when its bit is on, even if its value is zero.
	 */
	int bitField0_;
	int id_;
	int qty_;
	double price_;
	long tradeDate_;
	long statementDate_;
	long tradeUtcTime_;
	/**
	 * -1 means not yet checked, 0 means a required field is missing, 1 means complete.
	 */
	private byte memoizedIsInitialized = -1;
	/**
	 * Stays -1 until the first computation; it can be cached because fields never change after
	 * construction.
	 */
	private int memoizedSerializedSize = -1;

	private static final long serialVersionUID = 0L;

	static {
		(defaultInstance = new CQGWebAPI$OpenPosition(true)).initFields();
	}
	
	/**
	 * A tag is the field number shifted left three bits, ORed with the wire type. So 8 is field 1
	 * as a varint (1<<3|0), 25 is field 3 as a fixed 64-bit value (3<<3|1), and 48 is field 6 as a
	 * varint.
	 */
	CQGWebAPI$OpenPosition(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		initFields();
		UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
		try{
			boolean done = false;
			while(!done){
				int tag = input.readTag();
				switch(tag){
				// readTag returns 0 at end of input, which ends the loop.
				case 0:
					done = true;
					break;
				default:
					// Unrecognised tags are copied into unknownFields; a false return also stops
					// the loop.
					if(!parseUnknownField(input, unknownFields,
							extensionRegistry, tag)){
						done = true;
					}
					break;
				case 8:
					bitField0_ |= 1;
					// readSInt32 reverses ZigZag encoding, so a wire value of 3 becomes -2 and 2
					// becomes 1.
					id_ = input.readSInt32();
					break; 
				case 16:
					bitField0_ |= 2;
					// The unsigned 32-bit value is held in a Java int, so numbers above 2147483647
					// read back as negative.
					qty_ = input.readUInt32();
					break; 
				case 25:
					bitField0_ |= 4;
					price_ = input.readDouble();
					break;
				case 32:
					bitField0_ |= 8;
					tradeDate_ = input.readSInt64();
					break;
				case 40:
					bitField0_ |= 16;
					statementDate_ = input.readSInt64();
					break;
				case 48:
					bitField0_ |= 32;
					tradeUtcTime_ = input.readSInt64();
					break;  
				}
			}
		}
		catch(InvalidProtocolBufferException e){
			// Attaches whatever was decoded so far, so callers can inspect the partial message.
			throw e.setUnfinishedMessage(this);
		}
		catch(IOException e){
			throw new InvalidProtocolBufferException(
					e.getMessage()).setUnfinishedMessage(this);
		}finally{
			// Runs on failure too, so a partially parsed message still has its unknown fields set.
			this.unknownFields = unknownFields.build();
			makeExtensionsImmutable();
		}
	}


	/**
	 * Used by the builder when it builds; the unknown fields come from the builder.
	 */
	CQGWebAPI$OpenPosition(GeneratedMessage.Builder builder) {
		super(builder);
		this.unknownFields = builder.getUnknownFields();
	}


	/**
	 * Only for the default instance; it skips initFields here because the static block calls it
	 * right after.
	 */
	private CQGWebAPI$OpenPosition(boolean noInit) {
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
	}



	public static CQGWebAPI$OpenPosition getDefaultInstance() {
		return defaultInstance;
	}



	public final CQGWebAPI$OpenPosition getDefaultInstanceForType() {
		return defaultInstance;
	}



	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}



	public static final Descriptors.Descriptor getDescriptor() {
		return CQGWebAPI.internal_static_WebAPI_1_OpenPosition_descriptor;
	}



	/**
	 * Reflection access to the fields; both this class and its builder class are bound on first
	 * use.
	 */
	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return CQGWebAPI.internal_static_WebAPI_1_OpenPosition_fieldAccessorTable
				.ensureFieldAccessorsInitialized(CQGWebAPI$OpenPosition.class, CQGWebAPI$OpenPosition$Builder.class);
	}



	public final Parser getParserForType() {
		return PARSER;
	}



	/**
	 * Each has method masks its own bit. The getters return the stored value, which is zero for an
	 * absent field because initFields zeroes everything.
	 */
	public final boolean hasId() {
		return (1 == (bitField0_ & 0x00000001));
	}



	public final int getId() {
		return id_;
	}



	public final boolean hasQty() {
		return (2 == (bitField0_ & 0x00000002));
	}



	public final int getQty() {
		return qty_;
	}



	public final boolean hasPrice() {
		return (4 == (bitField0_ & 0x00000004));
	}



	public final double getPrice() {
		return price_;
	}



	public final boolean hasTradeDate() {
		return (8 == (bitField0_ & 0x00000008));
	}



	public final long getTradeDate() {
		return tradeDate_;
	}



	public final boolean hasStatementDate() {
		return (16 == (bitField0_ & 0x00000010));
	}



	public final long getStatementDate() {
		return statementDate_;
	}



	public final boolean hasTradeUtcTime() {
		return (32 == (bitField0_ & 0x00000020));
	}



	public final long getTradeUtcTime() {
		return tradeUtcTime_;
	}



	/**
	 * Sets the defaults the getters report for fields that never appeared on the wire.
	 */
	private void initFields() {
		id_ = 0;
		qty_ = 0;
		price_ = 0.0;
		tradeDate_ = 0;
		statementDate_ = 0;
		tradeUtcTime_ = 0;	
	}



	/**
	 * Requires fields 1 through 5; tradeUtcTime is optional. The result is cached, so a message
	 * that lacks price returns false on every later call without checking again.
	 */
	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if(isInitialized == 1){ return true; }
		if(isInitialized == 0){ return false; }

		if(!hasId()){
			memoizedIsInitialized = 0;
			return false;
		}
		if(!hasQty()){
			memoizedIsInitialized = 0;
			return false;
		}
		if(!hasPrice()){
			memoizedIsInitialized = 0;
			return false;
		}
		if(!hasTradeDate()){
			memoizedIsInitialized = 0;
			return false;
		}
		if(!hasStatementDate()){
			memoizedIsInitialized = 0;
			return false;
		}

		memoizedIsInitialized = 1;
		return true;
	}
	/**
	 * Calls getSerializedSize first so the size cache is filled. Fields are written in
	 * field-number order, followed by the unknown fields.
	 */
	public final void writeTo(CodedOutputStream output) throws IOException {
		getSerializedSize();
		if(1 == (bitField0_ & 0x00000001)){
			output.writeSInt32(1, id_);
		}
		if(2 == (bitField0_ & 0x00000002)){
			output.writeUInt32(2, qty_);
		}
		if(4 == (bitField0_ & 0x00000004)){
			output.writeDouble(3, price_);
		}
		if(8 == (bitField0_ & 0x00000008)){
			output.writeSInt64(4, tradeDate_);
		}
		if(16 == (bitField0_ & 0x00000010)){
			output.writeSInt64(5, statementDate_);
		}
		if(32 == (bitField0_ & 0x00000020)){
			output.writeSInt64(6, tradeUtcTime_);
		}

		getUnknownFields().writeTo(output);
	}

	/**
	 * Each present field adds its tag plus its payload. For example, price always adds 9 bytes (a
	 * 1-byte tag and 8 bytes for the double), and an id of 5 adds 2 bytes (tag 8, then ZigZag
	 * value 10 in one byte).
	 */
	public final int getSerializedSize(){
		int size = memoizedSerializedSize;
		if(size != -1)
			return size;

		size = 0;
		if(1 == (bitField0_ & 0x00000001)){
			size += CodedOutputStream.computeSInt32Size(1, id_);
		}
		if(2 == (bitField0_ & 0x00000002)){
			size += CodedOutputStream.computeUInt32Size(2, qty_);
		}
		if(4 == (bitField0_ & 0x00000004)){
			size += CodedOutputStream.computeDoubleSize(3, price_);
		}
		if(8 == (bitField0_ & 0x00000008)){
			size += CodedOutputStream.computeSInt64Size(4, tradeDate_);
		}
		if(16 == (bitField0_ & 0x00000010)){
			size += CodedOutputStream.computeSInt64Size(5, statementDate_);
		}
		if(32 == (bitField0_ & 0x00000020)){
			size += CodedOutputStream.computeSInt64Size(6, tradeUtcTime_);
		}

		size += getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	/**
	 * Java serialisation is handed to GeneratedMessage.
	 */
	protected final java.lang.Object writeReplace()
			throws java.io.ObjectStreamException{
		return super.writeReplace();
	}

	public static CQGWebAPI$OpenPosition parseFrom(
			ByteString data)
					throws InvalidProtocolBufferException {
		return (CQGWebAPI$OpenPosition) PARSER.parseFrom(data);
	}
	public static CQGWebAPI$OpenPosition parseFrom(
			ByteString data,
			ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException{
		return (CQGWebAPI$OpenPosition) PARSER.parseFrom(data, extensionRegistry);
	}
	public static CQGWebAPI$OpenPosition parseFrom(byte[] data)
			throws InvalidProtocolBufferException {
		return (CQGWebAPI$OpenPosition) PARSER.parseFrom(data);
	}

	public static CQGWebAPI$OpenPosition parseFrom(byte[] data,
			ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
		return (CQGWebAPI$OpenPosition)  PARSER.parseFrom(data, extensionRegistry);
	}
	public static CQGWebAPI$OpenPosition parseFrom(InputStream input)
			throws IOException {
		return (CQGWebAPI$OpenPosition) PARSER.parseFrom(input);
	}
	public static CQGWebAPI$OpenPosition parseFrom(InputStream input,
			ExtensionRegistryLite extensionRegistry)
					throws IOException {
		return (CQGWebAPI$OpenPosition) PARSER.parseFrom(input, extensionRegistry);
	}
	/**
	 * Reads a varint length prefix first, so several messages can share one stream.
	 */
	public static CQGWebAPI$OpenPosition parseDelimitedFrom(InputStream input)
			throws IOException {
		return (CQGWebAPI$OpenPosition) PARSER.parseDelimitedFrom(input);
	}
	public static CQGWebAPI$OpenPosition parseDelimitedFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
					throws IOException {
		return (CQGWebAPI$OpenPosition) PARSER.parseDelimitedFrom(input, extensionRegistry);
	}
	public static CQGWebAPI$OpenPosition parseFrom(
			CodedInputStream input)
					throws IOException {
		return (CQGWebAPI$OpenPosition) PARSER.parseFrom(input);
	}
	public static CQGWebAPI$OpenPosition parseFrom(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
					throws IOException {
		return (CQGWebAPI$OpenPosition) PARSER.parseFrom(input, extensionRegistry);
	}

	public static CQGWebAPI$OpenPosition$Builder newBuilder() {
		return CQGWebAPI$OpenPosition$Builder.create();
	}
	public final CQGWebAPI$OpenPosition$Builder newBuilderForType() {
		return newBuilder();
	}
	/**
	 * Starts an empty builder and merges every field of the prototype into it.
	 */
	public static CQGWebAPI$OpenPosition$Builder newBuilder(CQGWebAPI$OpenPosition prototype) {
		return newBuilder().mergeFrom(prototype);
	}
	public final CQGWebAPI$OpenPosition$Builder toBuilder() {
		return newBuilder(this);
	}

	/**
	 * Creates a builder tied to a parent, which it can notify when it changes.
	 */
	@Override
	protected final CQGWebAPI$OpenPosition$Builder newBuilderForType(BuilderParent parent) {
		CQGWebAPI$OpenPosition$Builder builder = new CQGWebAPI$OpenPosition$Builder(parent);
		return builder;
	}

}
