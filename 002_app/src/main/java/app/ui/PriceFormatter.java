/*
 * Converts text typed into a Swing formatted field to a Double price and back, using the
 * instrument's display multiplier and formatting when an instrument is given.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

public final class PriceFormatter extends DefaultFormatter {
	private MWInstrument instrument;

	public PriceFormatter(MWInstrument instrument) {
		this.instrument = instrument;
		setOverwriteMode(false);
	}
	
	@Override
	public final Object stringToValue(String s) throws ParseException {
		try {
			if (s.indexOf("'")>=0) {
				// digits after the apostrophe are a three digit fraction in 320ths
				String border = s.substring(s.indexOf("'")+1);
				// The fraction is padded or cut to three digits before parsing; for example,
				// "101'16" pads to 160, giving 160/320 = 0.5 and a result of 101.5.
				if (CommonUtils.isBlank(border)) border = "0";
				else if (border.length()==1) border += "00";
				else if (border.length()==2) border += "0";
				else if (border.length()>3) border = border.substring(0,3);
				int r = CommonUtils.parseInt(border); 
				// Larger values are capped, so "101'5" pads to 500, is capped to 320, and returns
				// 102.0.
				if(r > 320) r = 320;
				double rounding = r/320.0;
				return Double.valueOf(rounding + CommonUtils.parseInt(s.substring(0, s.indexOf("'"))));
			}
			else if (instrument==null) return Double.valueOf(CommonUtils.parseDouble(s));
			else {
				double d=CommonUtils.parseDouble(s);
				// A positive multiplier means the text is in display units; with multiplier 100,
				// "12.5" becomes 0.125. A multiplier of zero or below leaves the number as typed.
				if (instrument.getDisplayMultiplier() > 0) {
					return Double.valueOf(d/instrument.getDisplayMultiplier());
				}
				else return Double.valueOf(d);
			}
		}
		catch (Exception e) {
			// Any failure, including a null s, is rethrown as a ParseException at offset 0.
			throw new ParseException(s, 0);
		}
	}

	@Override
	public final String valueToString(Object value) {
		// Without an instrument, null shows as an empty string.
		if (instrument == null) return value == null ? "" : value.toString();
		return instrument.formatValue(CommonUtils.toDouble(value));
	}
}
