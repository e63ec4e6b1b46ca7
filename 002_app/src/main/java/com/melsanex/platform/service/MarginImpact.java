/*
 * Mutable holder for the figures a confirmation dialog shows: trade value as preformatted text,
 * commission, and both the change in and the new level of buying power and maintenance excess.
 * Fields are package-visible so OrderConfirmationDialog reads them directly; only the setters are
 * public.
 */
package com.melsanex.platform.service;

public final class MarginImpact {
	 double commission;
	 double buyPowerChange;
	 double maintExcessChange;
	 double newBuyPower;
	 double newMaintExcess;
	String tradeValue;

	public final void setTradeValue(String tradeValue) {
		this.tradeValue = tradeValue;
	}

	public final void setCommission(double commission) {
		this.commission = commission;
	}

	public final void setBuyPowerChange(double buyPowerChange) {
		this.buyPowerChange = buyPowerChange;
	}

	public final void setMaintExcessChange(double maintExcessChange) {
		this.maintExcessChange = maintExcessChange;
	}

	public final void setNewBuyPower(double newBuyPower) {
		this.newBuyPower = newBuyPower;
	}

	public final void setNewMaintExcess(double newMaintExcess) {
		this.newMaintExcess = newMaintExcess;
	}
}
