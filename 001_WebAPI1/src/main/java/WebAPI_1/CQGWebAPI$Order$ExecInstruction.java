/*
 * Protocol buffer enum of order execution instructions. Each constant pairs a descriptor index
 * with a wire number one greater than that index. valueOf(int) turns wire numbers into constants,
 * the descriptor methods use the index, and getDescriptor returns the enum type at position two of
 * the Order message descriptor.
 */
package WebAPI_1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum CQGWebAPI$Order$ExecInstruction implements ProtocolMessageEnum {

	AON(0, 1),
	ICEBERG(1, 2),
	QT(2, 3),
	TRAIL(3, 4),
	FUNARI(4, 5),
	MIT(5, 6),
	MLM(6, 7);

	public static final int AON_VALUE = 1;
	public static final int ICEBERG_VALUE = 2;
	public static final int QT_VALUE = 3;
	public static final int TRAIL_VALUE = 4;
	public static final int FUNARI_VALUE = 5;
	public static final int MIT_VALUE = 6;
	public static final int MLM_VALUE = 7;

	public final int getNumber(){
		return this.value;
	}

	/**
	 * Numbers outside 1 through 7 give null instead of an exception.
	 */
	public static CQGWebAPI$Order$ExecInstruction valueOf(int value){
		switch(value){
		case 1: return AON;
		case 2: return ICEBERG;
		case 3: return QT;
		case 4: return TRAIL;
		case 5: return FUNARI;
		case 6: return MIT;
		case 7: return MLM;
		default: return null;
		}
	}

	public static Internal.EnumLiteMap internalGetValueMap(){
		return internalValueMap;
	}
	private static Internal.EnumLiteMap internalValueMap =
			new CQGWebAPI$Order$ExecInstruction$1();

	public final Descriptors.EnumValueDescriptor getValueDescriptor(){
		return getDescriptor().getValues().get(index);
	}

	public final Descriptors.EnumDescriptor getDescriptorForType(){
		return getDescriptor();
	}

	public static final Descriptors.EnumDescriptor getDescriptor(){
		return CQGWebAPI$Order.getDescriptor().getEnumTypes().get(2);
	}

	/**
	 * Cached array used to map a descriptor index straight to a constant.
	 */
	private static final CQGWebAPI$Order$ExecInstruction[] VALUES = values();

	/**
	 * Throws if the descriptor comes from a different enum type; otherwise index 4, for example,
	 * gives FUNARI.
	 */
	public static CQGWebAPI$Order$ExecInstruction valueOf(Descriptors.EnumValueDescriptor desc){
		if(desc.getType() != getDescriptor()){
			throw new IllegalArgumentException(
					"EnumValueDescriptor is not for this type.");
		}
		return VALUES[desc.getIndex()];
	}

	private final int index;
	private final int value;
	/**
	 * index matches the descriptor's value order; value is the wire number.
	 */
	private CQGWebAPI$Order$ExecInstruction(int index, int value){
		this.index = index;
		this.value = value;

	}

}
