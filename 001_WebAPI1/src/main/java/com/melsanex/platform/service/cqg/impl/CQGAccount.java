/*
 * Extends Account with six monetary figures and a broker name, each reachable three ways: typed
 * getters, lookup by string name through getProperty, and display text through format. Each setter
 * keeps the old value, stores the new one and then fires a property change under the same name
 * that getProperty and format accept, so listeners and name-based readers share one set of keys.
 * Any name not handled here is passed on to Account.
 */
package com.melsanex.platform.service.cqg.impl;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Account;

public class CQGAccount extends Account
{
	/**
	 * Amounts start at 0.0, which format treats as having no value to show.
	 */
	private double iCollaterals;
	private double iMarketValueOption;
	private double iOpenTradeEquity;
	private double iCashExcess;
	private double iPurchasingPower;
	private double iTotalMargin;
	private String iBroker;

    public CQGAccount(String id) { super(id); }

	/**
	 * Doubles come back boxed, so "totalMargin" yields a Double, and any other name is resolved by
	 * Account.
	 */
	@Override public Object getProperty(String name)
	{
		switch (name)
		{
			case "collaterals":
				return getCollaterals();
			case "marketValueOption":
				return getMarketValueOption();
			case "openTradeEquity":
				return getOpenTradeEquity();
			case "cashExcess":
				return getCashExcess();
			case "purchasingPower":
				return getPurchasingPower();
			case "totalMargin":
				return getTotalMargin();
			case "broker":
				return getBroker();
		    default:
		    	return super.getProperty(name);
		}
	}

	/**
	 * A zero amount formats as an empty string, not a zero figure, so an unset value stays blank:
	 * iCashExcess 0.0 gives "" while 1500.0 goes through ComponentFactory.formatAmount. A null
	 * fieldName throws at intern. Broker skips the zero check and goes through
	 * CommonUtils.asString.
	 */
	@Override public String format(String fieldName)
	{
		switch (fieldName.intern())
		{
			case "collaterals":
				if (iCollaterals == 0) return "";
				return ComponentFactory.formatAmount(iCollaterals);
			case "marketValueOption":
				if (iMarketValueOption == 0) return "";
				return ComponentFactory.formatAmount(iMarketValueOption);
			case "openTradeEquity":
				if (iOpenTradeEquity == 0) return "";
				return ComponentFactory.formatAmount(iOpenTradeEquity);
			case "cashExcess":
				if (iCashExcess == 0) return "";
				return ComponentFactory.formatAmount(iCashExcess);
			case "purchasingPower":
				if (iPurchasingPower == 0) return "";
				return ComponentFactory.formatAmount(iPurchasingPower);
			case "totalMargin":
				if (iTotalMargin == 0) return "";
				return ComponentFactory.formatAmount(iTotalMargin);
			case "broker":
				return CommonUtils.asString((Object)iBroker);
		}
		return super.format(fieldName);
	}

	/**
	 * Always true for this account type.
	 */
	public boolean isUseAccountName() { return true; }
	
	public double getCollaterals() { return iCollaterals; }
	/**
	 * The field is assigned before the event fires, so a listener that calls the getter sees the
	 * new value; every setter below follows this order.
	 */
	public void setCollaterals(double collaterals)
	{
		double old = iCollaterals;
		iCollaterals = collaterals;
		firePropertyChange("collaterals", old, iCollaterals);
	}
	
	public double getMarketValueOption() { return iMarketValueOption; }
	public void setMarketValueOption(double marketValueOption)
	{
		double old = iMarketValueOption;
		iMarketValueOption = marketValueOption;
		firePropertyChange("marketValueOption", old, iMarketValueOption);
	}

	public double getOpenTradeEquity() { return iOpenTradeEquity; }
	public void setOpenTradeEquity(double openTradeEquity)
	{
		double old = iOpenTradeEquity;
		iOpenTradeEquity = openTradeEquity;
		firePropertyChange("openTradeEquity", old, iOpenTradeEquity);
	}

	public double getCashExcess() { return iCashExcess; }
	public void setCashExcess(double cashExcess)
	{
		double old = iCashExcess;
		iCashExcess = cashExcess;
		firePropertyChange("cashExcess", old, iCashExcess);
	}

	public double getPurchasingPower() { return iPurchasingPower; }
	public void setPurchasingPower(double purchasingPower)
	{
		double old = iPurchasingPower;
		iPurchasingPower = purchasingPower;
		firePropertyChange("purchasingPower", old, iPurchasingPower);
	}

	public double getTotalMargin() { return iTotalMargin; }
	public void setTotalMargin(double totalMargin)
	{
		double old = iTotalMargin;
		iTotalMargin = totalMargin;
		firePropertyChange("totalMargin", old, iTotalMargin);
	}

	public String getBroker() { return iBroker; }
	public void setBroker(String broker)
	{
		String old = iBroker;
		iBroker = broker;
		firePropertyChange("broker", old, iBroker);
	}
}
