/*
 * Named account balance with a net change, formatted as currency for display and firing property
 * changes when either value is set.
 */
package com.melsanex.platform.databean;

import base.ObservableBean;
import com.melsanex.common.CommonUtils;

import java.text.DecimalFormat;

/**
 * Balance information
 */
public class Balance extends ObservableBean {
	private String iName;
	private double iBalance;
	private double iNetChange;

	public Balance(String name) {
		iName = name;
	}

	public Balance(String name, double balance) {
		iName = name;
		iBalance = balance;
	}

	public String getLabel() {
		return iName;
	}

	/**
	 * @see ObservableBean#format(java.lang.String)
	 */
	@Override
	public String format(String key) {
		Object obj = getProperty(key);
		// A zero value formats as an empty string; otherwise 1234.5 becomes "$1,234.50", while
		// "Equity Percentage" divides by 100 first, so 25 is passed to formatPercent as 0.25.
		if (CommonUtils.inArray(key, new String[]{"balance", "netChange"})) {
			double d = CommonUtils.toDouble(obj);
			if (d == 0.0f) return "";
			if (iName.equals("Equity Percentage")) return CommonUtils.formatPercent(d/100.0f);
			return cFormat.format(d);
		}
		return CommonUtils.toStringValue(obj);
	}
	
	/**
	 * @return Returns the balance.
	 */
	public double getBalance() {
		return iBalance;
	}

	/**
	 * @param balance The balance to set.
	 */
	public void setBalance(double balance) {
		double d = iBalance;
		iBalance = balance;
		// Fires with the old and new value, so listeners can compare them.
		firePropertyChange("balance", d, iBalance);
	}

	/**
	 * @return Returns the change.
	 */
	public double getNetChange() {
		return iNetChange;
	}

	/**
	 * @param change The change to set.
	 */
	public void setNetChange(double change) {
		double d = iNetChange;
		iNetChange = change;
		firePropertyChange("netChange", d, iNetChange);
	}
	/**
	 * Shared formatter with a dollar sign, comma grouping and two decimals, used by format.
	 */
	private static DecimalFormat cFormat = new DecimalFormat("$###,###,###,##0.00");
}
