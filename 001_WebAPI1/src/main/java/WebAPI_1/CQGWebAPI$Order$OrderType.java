/*
 * Protocol buffer enum of order types, where each constant stores a descriptor index and a wire
 * number. valueOf(int) converts wire numbers, valueOf(descriptor) converts descriptors, and
 * getDescriptor returns the enum type at position one of the Order message descriptor.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$Order$OrderType implements ProtocolMessageEnum{
	//Contains Order Type
	MKT(0, 1),
	LMT(1, 2),
	STP(2, 3),
	STL(3, 4);

	public static final int MKT_VALUE = 1;
	public static final int LMT_VALUE = 2;
	public static final int STP_VALUE = 3;
	public static final int STL_VALUE = 4;


	public final int getNumber(){
		return this.value;
	}

	/**
	 * Numbers 1 to 4 map to constants; any other number, including 0, gives null.
	 */
	public static CQGWebAPI$Order$OrderType valueOf(int value){
		switch(value){
		case 1: return MKT;
		case 2: return LMT;
		case 3: return STP;
		case 4: return STL;
		default: return null;
		}
	}

	public static Internal.EnumLiteMap internalGetValueMap(){
		return internalValueMap;
	}
	private static Internal.EnumLiteMap internalValueMap = 
			new CQGWebAPI$Order$OrderType$1();

	public final Descriptors.EnumValueDescriptor getValueDescriptor(){
		return getDescriptor().getValues().get(index);
	}

	public final Descriptors.EnumDescriptor getDescriptorForType(){
		return getDescriptor();
	}

	public static final Descriptors.EnumDescriptor getDescriptor(){
		return CQGWebAPI$Order.getDescriptor().getEnumTypes().get(1);
	}

	/**
	 * Cached array so that lookups by descriptor index avoid calling values() again.
	 */
	private static final CQGWebAPI$Order$OrderType[] VALUES = values();

	/**
	 * Accepts only descriptors from this enum type; for example, index 3 returns STL.
	 */
	public static CQGWebAPI$Order$OrderType valueOf(Descriptors.EnumValueDescriptor desc){
		if(desc.getType() != getDescriptor()){
			throw new IllegalArgumentException(
					"EnumValueDescriptor is not for this type."
					);
		}
		return VALUES[desc.getIndex()];
	}

	private final int index;
	private final int value;

	/**
	 * index is the descriptor position, which is always one less than value, the wire number.
	 */
	private CQGWebAPI$Order$OrderType(int index, int value){
		this.index = index;
		this.value = value;
		
	}
}
