/*
 * Account with day-trader and option-level attributes; each setter fires a property change
 * carrying the old and new values.
 */
package evvetia;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Account;

public final class TraderAccount extends Account {
	private boolean dayTrader = false;
	private int optionLevel = 0;

	public TraderAccount(String p_accountID) {
		super(p_accountID);
	}

	/**
	 * The dayTrader attribute is shown as Y or N; every other attribute is formatted by the base
	 * account.
	 */
	@Override
	public final String format(String p_attr) {
		if (CommonUtils.contains(p_attr, new String[]{"dayTrader"})) {
			return this.getBoolean(p_attr) ? "Y" : "N";
		} else {
			return super.format(p_attr);
		}
	}

	public final void setOptionLevel(int p_optionLevel) {
		int old = this.optionLevel;
		this.optionLevel = p_optionLevel;
		this.firePropertyChange("optionLevel", old, this.optionLevel);
	}

	public final void setDayTrader(boolean p_dayTrader) {
		boolean old = this.dayTrader;
		this.dayTrader = p_dayTrader;
		this.firePropertyChange("dayTrader", old, this.dayTrader);
	}
}
