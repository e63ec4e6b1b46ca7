/*
 * Buying-power amount labelled by a localized message, formatted as currency and firing a property
 * change when the amount is set.
 */
package com.melsanex.platform.databean;

import base.ObservableBean;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocalizedMessage;

import java.text.DecimalFormat;

public class BuyingPower extends ObservableBean {
	
	private LocalizedMessage iName;
	
	private double iAmount;

	public BuyingPower(LocalizedMessage name) {
		iName = name;
	}

	public String getLabel() {
		return iName.getMessage();
	}
	
	/**
	 * @see ObservableBean#format(java.lang.String)
	 */
	@Override
	public String format(String key) {
		Object obj = getProperty(key);
		// Only "amount" is formatted as currency, with zero shown as an empty string; other keys
		// use the raw property text.
		if (CommonUtils.inArray(key, new String[]{"amount"})) {
			double d = CommonUtils.toDouble(obj);
			if (d == 0.0f) return "";
			return cFormat.format(d);
		}
		return CommonUtils.toStringValue(obj);
	}
	
	/**
	 * @return Returns the amount.
	 */
	public double getAmount() {
		return iAmount;
	}

	/**
	 * @param amount The amount to set.
	 */
	public void setAmount(double amount) {
		double d = iAmount;
		iAmount = amount;
		// Listeners receive the old and new amount.
		firePropertyChange("amount", d, iAmount);
	}

	private static DecimalFormat cFormat = new DecimalFormat("$###,###,###,##0.00");
}
