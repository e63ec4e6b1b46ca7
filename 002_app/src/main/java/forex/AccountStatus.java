/*
 * Extends Account with four amounts: posted margin, maximum deal size, available position and open
 * position. Each setter fires a property-change event with the old and new value, and format
 * renders an amount of exactly 0.0 as an empty string.
 */
package forex;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Account;

public final class AccountStatus extends Account {
	@Override
	public final String format(String s) {
		// Zero becomes blank, so an amount never set and one set to 0.0 look the same. Other keys
		// go to Account's format.
		if (s.equals("postedMargin")) {
			if (postedMargin == 0.0D)
				return "";
			else
				return CommonUtils.formatNumber(postedMargin);
		} else if (s.equals("maxDealSize")) {
			if (maxDealSize == 0.0D)
				return "";
			else
				return CommonUtils.formatNumber(maxDealSize);
		} else if (s.equals("availablePosition")) {
			if (availablePosition == 0.0D)
				return "";
			else
				return CommonUtils.formatNumber(availablePosition);
		} else if (s.equals("openPosition")) {
			if (openPosition == 0.0D)
				return "";
			else
				return CommonUtils.formatNumber(openPosition);
		} else
			return super.format(s);
	}

	public final void setPostedMargin(double d) {
		// The old value is captured before assignment so the event carries both old and new
		// values.
		double d1 = postedMargin;
		postedMargin = d;
		firePropertyChange("postedMargin", d1, postedMargin);
	}

	public final void setMaxDealSize(double d) {
		double d1 = maxDealSize;
		maxDealSize = d;
		firePropertyChange("maxDealSize", d1, maxDealSize);
	}

	/**
	 * Every field starts at 0.0, which format shows as blank until a setter assigns a value.
	 */
	private double maxDealSize;
	private double availablePosition;
	private double openPosition;
	private double postedMargin;

	public final void setOpenPosition(double d) {
		double d1 = openPosition;
		openPosition = d;
		firePropertyChange("openPosition", d1, openPosition);
	}

	public final void setAvailablePosition(double d) {
		double d1 = availablePosition;
		availablePosition = d;
		firePropertyChange("availablePosition", d1, availablePosition);
	}
}
