/*
 * A protobuf enum with two constants, each holding two numbers: index, its position among the
 * descriptor's values, and value, its wire number. valueOf(int) converts wire numbers, and
 * valueOf(descriptor) and getValueDescriptor convert through the index. The descriptor is the
 * first enum type declared in the TimeAndSalesParameters message.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$TimeAndSalesParameters$Level
implements ProtocolMessageEnum {
	/**
	 * The first argument is the index and the second the wire number, so the two differ: TRADES
	 * has index 0 and number 1.
	 */
	TRADES(0, 1),
	TRADES_BBA_VOLUMES(1, 3),
	
	;

	private static Internal.EnumLiteMap<CQGWebAPI$TimeAndSalesParameters$Level>
	internalValueMap =
		new CQGWebAPI$TimeAndSalesParameters$Level$1();
	@Override
	public final int getNumber() { return value; }

	/**
	 * Maps by wire number, so 1 gives TRADES, 3 gives TRADES_BBA_VOLUMES, and any other number,
	 * such as 2, gives null.
	 */
	public static CQGWebAPI$TimeAndSalesParameters$Level valueOf(int value) {
		switch (value) {
		case 1: return TRADES;
		case 3: return TRADES_BBA_VOLUMES;
		default: return null;
		}
	}

	public static Internal.EnumLiteMap<CQGWebAPI$TimeAndSalesParameters$Level>
	internalGetValueMap() {
		return internalValueMap;
	}
	@Override
	public final Descriptors.EnumValueDescriptor
	getValueDescriptor() {
		// Uses index, not wire number: TRADES_BBA_VOLUMES (number 3) is at position 1 in the
		// descriptor's value list.
		return getDescriptor().getValues().get(index);
	}
	@Override
	public final Descriptors.EnumDescriptor
	getDescriptorForType() {
		return getDescriptor();
	}
	public static final Descriptors.EnumDescriptor
	getDescriptor() {
		return CQGWebAPI$TimeAndSalesParameters.getDescriptor().getEnumTypes().get(0);
	}

	private static final CQGWebAPI$TimeAndSalesParameters$Level[] VALUES = values();
	public static CQGWebAPI$TimeAndSalesParameters$Level valueOf(
			Descriptors.EnumValueDescriptor desc) {
		// A descriptor from another enum type is rejected before its index is used.
		if (desc.getType() != getDescriptor()) {
			throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
		}
		return VALUES[desc.getIndex()];
	}

	private final int index;
	private final int value;

	private CQGWebAPI$TimeAndSalesParameters$Level(int index, int value) { this.index = index; this.value = value; }

	public static final int TRADES_VALUE = 1;
	public static final int TRADES_BBA_VOLUMES_VALUE = 3;

}
