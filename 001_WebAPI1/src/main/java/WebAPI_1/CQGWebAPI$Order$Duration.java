/*
 * Protocol buffer enum of order durations. Each constant carries a descriptor index and a wire
 * number one greater than that index. valueOf(int) maps wire numbers back to constants,
 * getValueDescriptor uses the index, and getDescriptor returns the enum type at position three of
 * the Order message descriptor.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$Order$Duration implements ProtocolMessageEnum {

	DAY(0, 1),
	GTC(1, 2),
	GTD(2, 3),
	GTT(3, 4),
	FAK(4, 5),
	FOK(5, 6),
	ATO(6, 7),
	ATC(7, 8);

	public static final int DAY_VALUE = 1;
	public static final int GTC_VALUE = 2;
	public static final int GTD_VALUE = 3;
	public static final int GTT_VALUE = 4;
	public static final int FAK_VALUE = 5;
	public static final int FOK_VALUE = 6;
	public static final int ATO_VALUE = 7;
	public static final int ATC_VALUE = 8;

	public final int getNumber(){
		return this.value;
	}

	/**
	 * Returns null rather than throwing for an unknown number such as 0 or 9.
	 */
	public static CQGWebAPI$Order$Duration valueOf(int value){
		switch(value){
		case 1: return DAY;
		case 2: return GTC;
		case 3: return GTD;
		case 4: return GTT;
		case 5: return FAK;
		case 6: return FOK;
		case 7: return ATO;
		case 8: return ATC;
		default: return null;
		}
	}

	public static Internal.EnumLiteMap internalGetValueMap(){
		return internalValueMap;
	}
	private static Internal.EnumLiteMap internalValueMap =
			new CQGWebAPI$Order$Duration$1();

	public final Descriptors.EnumValueDescriptor getValueDescriptor(){
		return getDescriptor().getValues().get(index);
	}

	public final Descriptors.EnumDescriptor getDescriptorForType(){
		return getDescriptor();
	}

	public static final Descriptors.EnumDescriptor getDescriptor(){
		return CQGWebAPI$Order.getDescriptor().getEnumTypes().get(3);
	}

	/**
	 * Cached once so that descriptor lookups can index by position without copying the values()
	 * array each time.
	 */
	private static final CQGWebAPI$Order$Duration[] VALUES = values();

	/**
	 * Rejects descriptors that belong to any other enum type, then maps by index; for example,
	 * index 2 gives GTD.
	 */
	public static CQGWebAPI$Order$Duration valueOf(Descriptors.EnumValueDescriptor desc){
		if(desc.getType() != getDescriptor()){
			throw new IllegalArgumentException(
					"EnumValueDescriptor is not for this type.");
		}
		return VALUES[desc.getIndex()];
	}

	private final int index;
	private final int value;
	/**
	 * index is the position in the descriptor's value list; value is the number sent on the wire.
	 */
	private CQGWebAPI$Order$Duration(int index, int value){
		this.index = index;
		this.value = value;
		
	}
	
}
