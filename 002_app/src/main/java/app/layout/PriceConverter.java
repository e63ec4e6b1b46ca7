/*
 * Converts prices between text and values for a JavaFX control, formatting and parsing through
 * CommonUtils with the number of decimals fixed at construction.
 */
package app.layout;

import com.melsanex.common.CommonUtils;

import javafx.util.StringConverter;

final class PriceConverter extends StringConverter {
	private double decimals;
	
	PriceConverter(double decimals) {
		this.decimals = decimals;
	}

	@Override
	public final String toString(Object object) {
		return CommonUtils.format(CommonUtils.toValue(object), decimals);
	}

	@Override
	public final Object fromString(String string) {
		return CommonUtils.applyDecimals(CommonUtils.parseValue(string), decimals);
	}
}
