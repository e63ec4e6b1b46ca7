/*
 * Status codes for the trade subscription status message. Each constant pairs its position in the
 * protobuf enum descriptor with the number it carries on the wire, and lookups work by either one.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$TradeSubscriptionStatus$StatusCode implements ProtocolMessageEnum {
	SUCCESS(0, 0), 
	DISCONNECTED(1, 1), 
	/**
	 * FAILURE sits at index 2 but is sent as 101, so the index and the wire number must not be
	 * mixed up.
	 */
	FAILURE(2, 101), ;

	public final static int SUCCESS_VALUE = 0;
	public final static int DISCONNECTED_VALUE = 1;
	public final static int FAILURE_VALUE = 101;

	public final int getNumber() {
		return value;
	}

	/**
	 * Looks up a constant by wire number. Any number other than 0, 1 or 101 yields null; for
	 * example, 2 returns null even though FAILURE has index 2.
	 */
	public static CQGWebAPI$TradeSubscriptionStatus$StatusCode valueOf(int value) {
		switch (value) {
			case 0: return SUCCESS;
			case 1: return DISCONNECTED;
			case 101: return FAILURE;
			default: return null;
		}
	}

	public static Internal.EnumLiteMap<CQGWebAPI$TradeSubscriptionStatus$StatusCode> internalGetValueMap() {
		return internalValueMap;
	}
	private static Internal.EnumLiteMap<CQGWebAPI$TradeSubscriptionStatus$StatusCode> internalValueMap = new CQGWebAPI$TradeSubscriptionStatus$StatusCode$1();

	public final Descriptors.EnumValueDescriptor getValueDescriptor() {
		// Uses the index rather than the wire number, because descriptor values are listed in
		// declaration order.
		return getDescriptor().getValues().get(index);
	}

	public final Descriptors.EnumDescriptor getDescriptorForType() {
		return getDescriptor();
	}

	public static final Descriptors.EnumDescriptor getDescriptor() {
		// The first enum type declared inside the status message's descriptor.
		return CQGWebAPI$TradeSubscriptionStatus.getDescriptor().getEnumTypes().get(0);
	}

	private static final CQGWebAPI$TradeSubscriptionStatus$StatusCode[] VALUES = values();

	/**
	 * Rejects descriptors from any other enum type, then uses the descriptor's index into VALUES,
	 * which follows declaration order.
	 */
	public static CQGWebAPI$TradeSubscriptionStatus$StatusCode valueOf(Descriptors.EnumValueDescriptor desc) {
		if (desc.getType() != getDescriptor()) {
			throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
		}
		return VALUES[desc.getIndex()];
	}

	private final int index;
	private final int value;

	private CQGWebAPI$TradeSubscriptionStatus$StatusCode(int index, int value) {
		this.index = index;
		this.value = value;
	}
}
