/*
 * Protocol buffer enum for order side, with two constants that each store a descriptor index and a
 * wire number. valueOf(int) decodes wire numbers, the descriptor methods use the index, and
 * getDescriptor returns the first enum type of the Order message descriptor.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$Order$Side implements ProtocolMessageEnum {
	BUY(0, 1),
	SELL(1, 2);

	public static final int BUY_VALUE = 1;
	public static final int SELL_VALUE = 2;


	public final int getNumber(){
		return this.value;
	}

	/**
	 * Only 1 and 2 are accepted; any other number gives null.
	 */
	public static CQGWebAPI$Order$Side valueOf(int value){
		switch(value){
		case 1: return BUY;
		case 2: return SELL;
		default: return null;
		}
	}

	public static Internal.EnumLiteMap internalGetValueMap(){
		return internalValueMap;
	}
	private static Internal.EnumLiteMap internalValueMap =
			new CQGWebAPI$Order$Side$1();

	public final Descriptors.EnumValueDescriptor getValueDescriptor(){
		return getDescriptor().getValues().get(index);
	}

	public final Descriptors.EnumDescriptor getDescriptorForType(){
		return getDescriptor();
	}

	public static final Descriptors.EnumDescriptor getDescriptor(){
		return CQGWebAPI$Order.getDescriptor().getEnumTypes().get(0);
	}

	private static final CQGWebAPI$Order$Side[] VALUES = values();

	/**
	 * A descriptor from another enum type throws; otherwise, for example, index 1 returns SELL.
	 */
	public static CQGWebAPI$Order$Side valueOf(Descriptors.EnumValueDescriptor desc){
		if(desc.getType() != getDescriptor()){
			throw new IllegalArgumentException(
					"EnumValueDescriptor is not for this type.");
		}
		return VALUES[desc.getIndex()];
	}

	private final int index;
	private final int value;
	/**
	 * index locates the descriptor value; value is what is written on the wire.
	 */
	private CQGWebAPI$Order$Side(int index, int value){
		this.index = index;
		this.value = value;
		
	}
	
}
